/*
 * Oil-paints a mutable bitmap in place. For each pixel, process clears twenty bands, sorts every
 * pixel of the round neighbourhood into a band by r + g + b while summing its channels, picks the
 * fullest band and writes that band's mean colour. setAmt chooses the radius, which sets both how
 * far the painting reaches and the cost, about radius squared reads per pixel.
 */
package com.evlalix;

import android.graphics.Bitmap;

/**
 * Paints each pixel with the mean colour of the most common intensity band among the pixels
 * within radius of it, so small details merge into strokes of the surrounding colour.
 */
public class OilFilter extends ImageFilter {

    /**
     * The default radius matches level 5.
     */
    int radius = 5;

    /**
     * Levels 1 to 10 set the radius from 1 to 10 pixels; any other level keeps the current radius.
     */
    void setAmt(int amt) {
        super.setAmt(amt);
        if (amt >= 1 && amt <= 10) {
            radius = amt;
        }
    }

    /**
     * Writes the painted picture into the given bitmap, which must be mutable, and returns it.
     */
    public Bitmap process(Bitmap bitmap) {
        int bands = 20;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] inPixels = new int[w * h];
        int[] outPixels = new int[w * h];
        bitmap.getPixels(inPixels, 0, w, 0, 0, w, h);

        int[] counts = new int[bands];
        int[] rTotal = new int[bands];
        int[] gTotal = new int[bands];
        int[] bTotal = new int[bands];
        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++, index++) {
                for (int i = 0; i < bands; i++) {
                    // The totals are shared by all pixels and must be cleared each time, or counts
                    // from the previous pixel would carry over.
                    counts[i] = rTotal[i] = gTotal[i] = bTotal[i] = 0;
                }
                for (int dy = -radius; dy <= radius; dy++) {
                    int iy = y + dy;
                    if (iy < 0 || iy >= h) {
                        continue;
                    }
                    for (int dx = -radius; dx <= radius; dx++) {
                        int ix = x + dx;
                        // Only pixels with dx * dx + dy * dy within radius * radius count: at
                        // radius 1, that is the pixel and its four direct neighbours.
                        if (ix < 0 || ix >= w || dx * dx + dy * dy > radius * radius) {
                            continue;
                        }
                        int rgb = inPixels[iy * w + ix];
                        int r = (rgb >> 16) & 0xff;
                        int g = (rgb >> 8) & 0xff;
                        int b = rgb & 0xff;
                        // Intensity 0..765 falls into one of the bands.
                        int band = (r + g + b) * bands / 766;
                        counts[band]++;
                        rTotal[band] += r;
                        gTotal[band] += g;
                        bTotal[band] += b;
                    }
                }
                int best = 0;
                for (int i = 1; i < bands; i++) {
                    // The strict comparison leaves a tie with the lower, darker band.
                    if (counts[i] > counts[best]) {
                        best = i;
                    }
                }
                // n is at least 1, because the pixel itself, at dx = dy = 0, is always counted.
                int n = counts[best];
                // Alpha is kept from the original pixel.
                outPixels[index] = (inPixels[index] & 0xff000000) | ((rTotal[best] / n) << 16)
                        | ((gTotal[best] / n) << 8) | (bTotal[best] / n);
            }
        }
        bitmap.setPixels(outPixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
