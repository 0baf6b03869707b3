/*
 * Breaks an image into randomly jittered, rotated square tiles, each filled with the color sampled
 * at its centre. process lays a grid of tileSize cells over the image and shuffles the cell order
 * with randomizeIndices. For each cell it builds a Polygon, rotates and translates it, and
 * scan-converts its edges at SUPERSAMPLE resolution through convertSegment into per-row min/max
 * arrays. Coverage from those spans is averaged back to real pixels, and calcAlphaBlend sets how
 * strongly the tile color is mixed in. Later tiles paint over earlier ones in the shared pixel
 * array.
 */
package com.evlalix;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CubismFilter extends ImageFilter {

	/**
	 * randomizeIndices makes RANDOMNESS times the tile count random swaps.
	 */
	int RANDOMNESS = 5;
	/**
	 * Subpixels per pixel along each axis; coverage sums are later divided by SUPERSAMPLE squared.
	 */
	int SUPERSAMPLE = 4;

	CubismFilter() {}

	/**
	 * Projects (x, y) onto the unit vector vec and multiplies by oneOverDist, so alpha is the
	 * fraction of the edge length travelled, clamped to [0.2, 1]; e.g. a point one full edge
	 * length along vec gives 1. A zero oneOverDist, from a degenerate edge, gives full opacity.
	 */
	float calcAlphaBlend(float[] vec, float oneOverDist, float x, float y)

	{
		float alpha;
		if (oneOverDist == 0) {
			alpha = 1.0f;
		} else {
			alpha = (vec[0] * x + vec[1] * y) * oneOverDist;
			if (alpha < 0.2) {
				alpha = 0.2f;
			} else if (alpha > 1) {
				alpha = 1.0f;
			}
		}
		return alpha;
	}

	/**
	 * For each row from y1 up to but not including y2, records the edge's x crossing in min and
	 * max at index row minus offset, skipping crossings outside [xmin, xmax]. Edges with equal y
	 * add nothing. Row minus offset must stay within the arrays, which are changed in place and
	 * also returned.
	 */
	int[][] convertSegment(int x1, int y1, int x2, int y2, int offset, int[] min, int[] max, int xmin, int xmax)

	{

		// Swap endpoints so the loop always walks downward in y.
		if (y1 > y2) {
			int t;
			t = y2;
			y2 = y1;
			y1 = t;
			t = x2;
			x2 = x1;
			x1 = t;
		}
		// y2 >= y1
		int ydiff = y2 - y1;
		if (ydiff > 0) {
			double xinc = (x2 - x1) / (double) ydiff;
			double xstart = x1 + 0.5 * xinc; // Take pixel centers into account.
			for (int y = y1; y < y2; y++) {
				if (xstart < xmin || xstart > xmax) {
					continue;
				}
				if (xstart < min[y - offset])
				{
					min[y - offset] = (int) xstart;
				}
				if (xstart > max[y - offset]) {
					max[y - offset] = (int) xstart;
				}
				xstart += xinc;
			}
		}
		return new int[][]{min, max};
	}

	/**
	 * Orders the bounds, then returns an int in [low, high); e.g. (0, 5) yields 0 to 4, which
	 * randomizeIndices uses as array positions.
	 */
	int randomIntNumber(int lowestNumber, int highestNumber) {
		int temp;
		if (lowestNumber > highestNumber) {
			temp = lowestNumber;
			lowestNumber = highestNumber;
			highestNumber = temp;
		}
		return (int) ((highestNumber - lowestNumber) * Math.random()) + lowestNumber;
	}

	/**
	 * Float counterpart of randomIntNumber, returning a value in [low, high).
	 */
	float randomFloatNumber(float lowestNumber, float highestNumber) {
		float temp;
		if (lowestNumber > highestNumber) {
			temp = lowestNumber;
			lowestNumber = highestNumber;
			highestNumber = temp;
		}
		return (float) ((highestNumber - lowestNumber) * Math.random()) + lowestNumber;
	}

	/**
	 * Shuffles indices in place by random pair swaps, drawing both positions from [0, count), so
	 * count must not exceed indices.length; a swap of a position with itself changes nothing.
	 */
	int[] randomizeIndices(int count, int[] indices) {
		for (int i = 0; i < RANDOMNESS * count; i++) {
			int i1 = randomIntNumber(0, count);
			int i2 = randomIntNumber(0, count);
			int t = indices[i1];
			indices[i1] = indices[i2];
			indices[i2] = t;
		}
		return indices;
	}

	/**
	 * Vertex list whose rotate and translate change the shared QPoint objects in place, so
	 * rotating about the origin must come before moving.
	 */
	class Polygon extends ArrayList<QPoint> {
		/**
		 * Applies the standard rotation matrix about the origin by theta radians, keeping the old
		 * coordinates before overwriting them.
		 */
		void rotate(double theta) {
			float ct = (float) Math.cos(theta);
			float st = (float) Math.sin(theta);
			for (int i = 0; i < size(); i++) {
				float ox = get(i).x, oy = get(i).y;
				get(i).x = ct * ox - st * oy;
				get(i).y = st * ox + ct * oy;
			}
		}

		void translate(float tx, float ty) {
			for (int i = 0; i < size(); i++) {
				float ox = get(i).x, oy = get(i).y;
				get(i).x = ox + tx;
				get(i).y = oy + ty;
			}
		}

		// Determine extent of polygon.
		float[] extents() {
			// Returns {minX, minY, maxX, maxY}, or null for an empty polygon.
			if (size() == 0)
				return null;
			float x1, y1, x2, y2;
			x1 = x2 = get(0).x;
			y1 = y2 = get(0).y;
			for (int i = 0; i < size(); i++) {
				QPoint point = get(i);
				if (point.x < x1)
					x1 = point.x;
				if (point.x > x2)
					x2 = point.x;
				if (point.y < y1)
					y1 = point.y;
				if (point.y > y2)
					y2 = point.y;
			}
			return new float[]{x1, y1, x2, y2};
		}
	}

	/**
	 * Grid cell size in pixels, read by process.
	 */
	int tileSize = 10;

	/**
	 * amt 1 to 10 maps to tileSize 1, 3, 6, 8, 10, 15, 20, 40, 50, 60; other values keep the
	 * current size.
	 */
	@Override
	void setAmt(int amt) {
		super.setAmt(amt);
		if (amt == 5) {
			tileSize = 10;
		} else if (amt == 1) {
			tileSize = 1;
		} else if (amt == 3) {
			tileSize = 6;
		} else if (amt == 4) {
			tileSize = 8;
		} else if (amt == 2) {
			tileSize = 3;

		} else if (amt == 10) {
			tileSize = 60;

		} else if (amt == 7) {
			tileSize = 20;

		} else if (amt == 6) {
			tileSize = 15;

		} else if (amt == 8) {
			tileSize = 40;

		} else if (amt == 9) {
			tileSize = 50;

		}
	}

	public Bitmap process(Bitmap bitmap)

	{
		// Tiles are drawn at twice their jittered cell size, so neighbours overlap.
		int tileSaturation = 2;
		int x, y, i, j;
		int count;
		int numTiles;
		int rows, cols;
		float width, height;
		float theta;
		float px, py;
		int rgb;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Ceiling division, e.g. w=25 and tileSize=10 give 3 columns; the extra row and column
		// make 25x25 give 16 tiles.
		cols = (tileSize + w - 1) / tileSize;
		rows = (tileSize + h - 1) / tileSize;
		numTiles = (rows + 1) * (cols + 1);

		int[] indices = new int[numTiles];
		for (i = 0; i < numTiles; i++) {
			indices[i] = i;
		}
		indices = randomizeIndices(numTiles, indices);

		count = 0;
		Polygon poly = new Polygon();
		int[] inPixels = new int[w * h];
		bitmap.getPixels(inPixels, 0, w, 0, 0, w, h);
		while (count < numTiles) {
			// Decodes the shuffled cell number into row i and column j of the (cols+1)-wide grid.
			i = indices[count] / (cols + 1);
			j = indices[count] % (cols + 1);

			// The centre lands within a quarter tile of the cell corner, and each side varies by
			// up to an eighth of tileSize.
			px = tileSize * j + tileSize / 4.0f - randomFloatNumber(0, tileSize / 2.0f);
			py = tileSize * i + tileSize / 4.0f - randomFloatNumber(0, tileSize / 2.0f);
			width = tileSize + randomFloatNumber(0, tileSize / 4.0f) - tileSize / 8.0f;
			height = tileSize + randomFloatNumber(0, tileSize / 4.0f) - tileSize / 8.0f;
			width *= tileSaturation;
			height *= tileSaturation;
			theta = randomFloatNumber(0, ImageMath.TWO_PI);

			// One Polygon is reused for every tile, so it must be emptied first.
			poly.clear();

			// Corners are built around the origin so rotate spins the tile about its own centre
			// before translate moves it.
			poly.add(new QPoint(-width / 2, -height / 2));
			poly.add(new QPoint(width / 2, -height / 2));
			poly.add(new QPoint(width / 2, height / 2));
			poly.add(new QPoint(-width / 2, height / 2));

			poly.rotate(theta);
			poly.translate(px, py);

			// Sample the tile color at its centre, clamped to the image.
			int ix = (int) px, iy = (int) py;
			if (ix < 0)
				ix = 0;
			if (ix >= w)
				ix = w - 1;
			if (iy < 0)
				iy = 0;
			if (iy >= h)
				iy = h - 1;
			rgb = inPixels[iy * w + ix];

			// The edge from corner 0 to corner 1 gives the direction vec for calcAlphaBlend; (sx,
			// sy) is its start.
			int sx = (int) (poly.get(0).x), sy = (int) (poly.get(0).y);
			int ex = (int) (poly.get(1).x), ey = (int) (poly.get(1).y);

			float[] vec = new float[2];
			float dist;
			dist = (float) Math.sqrt((ex - sx) * (ex - sx) + (ey - sy) * (ey - sy));
			float oneOverDist = 0;
			// A zero-length edge leaves oneOverDist at 0, which calcAlphaBlend treats as full
			// opacity.
			if (dist > 0) {
				oneOverDist = 1 / dist;
				vec[0] = (ex - sx) * oneOverDist;
				vec[1] = (ey - sy) * oneOverDist;
			}

			// Find extent of polygon.
			float[] extents = poly.extents();
			int minX = (int) extents[0], minY = (int) extents[1], maxX = (int) extents[2], maxY = (int) extents[3];
			int j0, i0, iwidth, iheight;
			i0 = minY;
			j0 = minX;
			// Bounding box in subpixels, e.g. a 20-pixel-tall box with SUPERSAMPLE 4 gives 80 scan
			// rows.
			iwidth = (maxX - minX) * SUPERSAMPLE;
			iheight = (maxY - minY) * SUPERSAMPLE;

			// Initialize arrays for scan-line algorithm.
			int[] minScanlines = new int[iheight];
			int[] maxScanlines = new int[iheight];
			// Starting min to the right of max means rows no edge touches have an empty span.
			for (y = 0; y < iheight; y++) {
				minScanlines[y] = maxX * SUPERSAMPLE; // Min scanline point placed at far right.
				maxScanlines[y] = minX * SUPERSAMPLE; // Max scanline point placed at far left.
			}

			// Scan convert the polygon into arrays.
			if (poly.size() > 0) {
				// Grab coords of previous (ie. last) point.
				int polyNpts = poly.size();
				int xs = (int) (poly.get(polyNpts - 1).x), ys = (int) (poly.get(polyNpts - 1).y);
				int xe = (int) (poly.get(0).x), ye = (int) (poly.get(0).y);
				// Offsets and x limits are in subpixels, so the truncated vertex coordinates are
				// scaled to match.
				xs *= SUPERSAMPLE;
				ys *= SUPERSAMPLE;
				xe *= SUPERSAMPLE;
				ye *= SUPERSAMPLE;
				convertSegment(xs, ys, xe, ye, i0 * SUPERSAMPLE, minScanlines, maxScanlines, j0 * SUPERSAMPLE, j0 * SUPERSAMPLE + iwidth);
				// Walks consecutive vertex pairs (0,1), (1,2), (2,3); the break stops before a
				// pair running past the end.
				for (int it = 0; it < poly.size(); ) {
					int xs1 = (int) (poly.get(it).x), ys1 = (int) (poly.get(it).y);
					it++;
					if (it == poly.size()) {
						break;
					}
					int xe1 = (int) (poly.get(it).x), ye1 = (int) (poly.get(it).y);
					xs1 *= SUPERSAMPLE;
					ys1 *= SUPERSAMPLE;
					xe1 *= SUPERSAMPLE;
					ye1 *= SUPERSAMPLE;
					convertSegment(xs1, ys1, xe1, ye1, i0 * SUPERSAMPLE, minScanlines, maxScanlines, j0 * SUPERSAMPLE, j0 * SUPERSAMPLE + iwidth);
				}
			}

			// Now draw in portions of scan lines to achieve anti-aliasing.
			int pixel_transparency = 0;
			int[] vals = new int[iwidth]; // Temp array for src transparency values.
			for (y = 0; y < iheight; y++) {
				// Reset the accumulated coverage at the start of each pixel row.
				if (y % SUPERSAMPLE == 0)
					for (x = 0; x < iwidth; x++)
						vals[x] = pixel_transparency;
				float yy;
				// Real-pixel row of this subpixel row, used for the alpha gradient.
				yy = y / (float) SUPERSAMPLE + i0;
				// Draw line (ie. specify transparency vals) from minX[y] to maxX[y].
				for (x = minScanlines[y]; x < maxScanlines[y]; x++) {
					int thex = x - j0 * SUPERSAMPLE;
					// A fully covered pixel collects 255 times SUPERSAMPLE squared across its rows
					// and columns.
					vals[thex] += 255;
				}

				if ((y + 1) % SUPERSAMPLE == 0) // Condense line to image plane.
				{
					// Rows outside the image are skipped; continue moves on to the next subpixel
					// row.
					int they = y / SUPERSAMPLE + i0;
					if (they < 0 || they >= h)
						continue;
					// In order to convert subsampled (ie. virtual) pixel values into real pixel values, we must
					// create a 'weighted-average' of subsampled pixels. So grab 'SUPERSAMPLE' number of pixels
					// and average them.
					for (int m = 0; m < iwidth; m += SUPERSAMPLE) {
						int thex = m / SUPERSAMPLE + j0;
						if (thex < 0 || thex >= w)
							continue;
						int val = 0;
						for (int n = m; n < SUPERSAMPLE + m; n++)
							val += vals[n];
						// E.g. 8 of 16 subpixels covered gives 127; this value only decides
						// whether to paint, while alpha sets the strength.
						val /= SUPERSAMPLE * SUPERSAMPLE;
						if (val > 0) {
							float xx = m / SUPERSAMPLE + j0;
							// Alpha grows with distance along the first edge, so each tile shades
							// from faint to solid across itself.
							float alpha = calcAlphaBlend(vec, oneOverDist, xx - sx, yy - sy);
							int buf = inPixels[they * w + thex];

							// With t=alpha, the result moves from the existing pixel toward the
							// tile color.
							inPixels[they * w + thex] = ImageMath.mixColors(alpha, buf, rgb);
						}
					}

				}
			}
			count++;
		}
		// Writes into the input bitmap, which must be mutable, and returns that same object.
		bitmap.setPixels(inPixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
