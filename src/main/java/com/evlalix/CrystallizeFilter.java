/*
 * Turns a mutable bitmap into stained glass in place. process first puts one random point in each
 * square of a scale-sized grid. For every pixel it then finds the nearest and second nearest point
 * among the neighbouring squares, copies the input colour found at the nearest point, and darkens
 * that colour toward black the closer the two distances are. Math.random draws the points anew on
 * each call, so two runs give different cells.
 */
package com.evlalix;

import android.graphics.Bitmap;

/**
 * Stained glass: each pixel takes the colour of the picture at its nearest feature point, so the
 * picture falls into cells, and a dark lead line is drawn where two cells meet.
 */
public class CrystallizeFilter extends ImageFilter {

    /**
     * Cell size in pixels.
     */
    float scale;
    /**
     * Feature point layout; 0 places one point at random in each scale-sized square.
     */
    int gridType;

    /**
     * Writes the stained glass into the given bitmap, which must be mutable, and returns it.
     */
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] inPixels = new int[w * h];
        int[] outPixels = new int[w * h];
        bitmap.getPixels(inPixels, 0, w, 0, 0, w, h);

        // The grid rounds up to cover the picture: 160 pixels at scale 30 give 6 columns, the last
        // one reaching to 180.
        int cols = (int) Math.ceil(w / scale);
        int rows = (int) Math.ceil(h / scale);
        QPoint[] points = new QPoint[cols * rows];
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < cols; i++) {
                points[j * cols + i] = new QPoint((float) ((i + Math.random()) * scale),
                        (float) ((j + Math.random()) * scale));
            }
        }

        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++, index++) {
                // With one point per square, the nearest two lie in this square or the eight
                // around it.
                int cx = (int) (x / scale);
                int cy = (int) (y / scale);
                QPoint nearest = null;
                // f1 and f2 start at the largest float, so the first point looked at always
                // becomes the nearest.
                float f1 = Float.MAX_VALUE, f2 = Float.MAX_VALUE;
                for (int j = Math.max(cy - 1, 0); j <= Math.min(cy + 1, rows - 1); j++) {
                    for (int i = Math.max(cx - 1, 0); i <= Math.min(cx + 1, cols - 1); i++) {
                        QPoint p = points[j * cols + i];
                        float dx = p.x - x, dy = p.y - y;
                        float d = (float) Math.sqrt(dx * dx + dy * dy);
                        if (d < f1) {
                            f2 = f1;
                            f1 = d;
                            nearest = p;
                        } else if (d < f2) {
                            f2 = d;
                        }
                    }
                }
                // Points in the last row or column can lie past the picture, as at 180 above, so
                // the sampled position is clamped back inside.
                int px = ImageMath.clamp((int) nearest.x, 0, w - 1);
                int py = ImageMath.clamp((int) nearest.y, 0, h - 1);
                int rgb = inPixels[py * w + px];
                // Pixels almost as close to the second point as to the first lie on the border;
                // t runs from 0 there to 1 inside the cell.
                float t = ImageMath.smoothStep(0.05f, 0.15f, (f2 - f1) / scale);
                // rgb & 0xff000000 keeps only the alpha, so the line colour is black with the
                // pixel's own alpha.
                outPixels[index] = ImageMath.mixColors(t, rgb & 0xff000000, rgb);
            }
        }
        bitmap.setPixels(outPixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
