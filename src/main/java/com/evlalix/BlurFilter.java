/*
 * Blurs a mutable bitmap in place. process reads the pixels into an array, runs blur twice with
 * the arrays and the sizes swapped, and writes the result back. Each blur pass reads rows and
 * writes them as columns, so after two passes the picture is upright again and has been averaged
 * both ways.
 */
package com.evlalix;

import android.graphics.Bitmap;

/**
 * Box blur over radius pixels either way, rows then columns, with the edge pixels repeated past
 * the border.
 */
public class BlurFilter extends ImageFilter {

    /**
     * Left at 0, the window is one pixel wide, and the two passes only turn the picture over and
     * back.
     */
    int radius;

    /**
     * Writes the blurred picture into the given bitmap, which must be mutable, and returns it.
     */
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] inPixels = new int[w * h];
        int[] outPixels = new int[w * h];
        bitmap.getPixels(inPixels, 0, w, 0, 0, w, h);
        // Each pass writes its result transposed, so the second pass blurs the columns and turns
        // the picture back.
        blur(inPixels, outPixels, w, h);
        blur(outPixels, inPixels, h, w);
        bitmap.setPixels(inPixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each row of in (w wide, h high) over a running window of 2 * radius + 1 pixels and
     * writes the row as a column of out.
     */
    void blur(int[] in, int[] out, int w, int h) {
        int size = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Edge pixels are repeated: with radius 2, the first window reads columns 0, 0, 0,
                // 1 and 2.
                int rgb = in[row + ImageMath.clamp(i, 0, w - 1)];
                a += rgb >>> 24;
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Row y of the input becomes column y of the output, whose rows are h long; each
                // channel average is rounded down.
                out[x * h + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // Slide the window one pixel right: add the pixel entering it, drop the one leaving.
                int rgb1 = in[row + ImageMath.clamp(x + radius + 1, 0, w - 1)];
                int rgb2 = in[row + ImageMath.clamp(x - radius, 0, w - 1)];
                a += (rgb1 >>> 24) - (rgb2 >>> 24);
                r += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
                g += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
                b += (rgb1 & 0xff) - (rgb2 & 0xff);
            }
        }
    }
}
