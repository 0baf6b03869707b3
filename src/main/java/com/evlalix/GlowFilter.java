/*
 * Adds a blurred copy of an image onto itself so bright areas glow. process copies the original
 * pixels, gets a blurred bitmap from the BlurFilter parent, then adds each blurred channel scaled
 * by 4*amount. It clamps each channel and keeps the original alpha.
 */
package com.evlalix;

import android.graphics.Bitmap;

public class GlowFilter extends BlurFilter {
    float amount = 0.06f;

    /**
     * amt 1 to 10 maps amount from 0.06 up to 0.6; other values keep the current amount.
     */
    void setAmt(int amt) {
        super.setAmt(amt);
        if (amt == 5) {
            amount = 0.2f;
        } else if (amt == 1) {
            amount = 0.06f;

        } else if (amt == 10) {
            amount = 0.6f;

        } else if (amt == 3) {
            amount = 0.15f;

        } else if (amt == 2) {
            amount = 0.1f;

        } else if (amt == 4) {
            amount = 0.17f;

        } else if (amt == 7) {
            amount = 0.4f;

        } else if (amt == 6) {
            amount = 0.3f;

        } else if (amt == 8) {
            amount = 0.5f;

        } else if (amt == 9) {
            amount = 0.55f;

        }
    }

    GlowFilter() {
        radius = 80;
    }

    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] inPixels = new int[w * h];
        int[] outPixels = new int[w * h];
        // The original pixels are copied before blurring so they survive whatever super.process
        // does to bitmap.
        bitmap.getPixels(outPixels, 0, w, 0, 0, w, h);

        Bitmap blur = super.process(bitmap);
        blur.getPixels(inPixels, 0, w, 0, 0, w, h);

        // E.g. amount 0.2 gives a=0.8, so a blurred red of 100 adds 80 before clamping.
        float a = 4 * amount;
        int y, index;
        for (y = 0, index = 0; y < h; y++) {
            for (int x = 0; x < w; x++, index++) {
                int rgb1 = outPixels[index];
                int r1 = (rgb1 >> 16) & 0xff;
                int g1 = (rgb1 >> 8) & 0xff;
                int b1 = rgb1 & 0xff;

                int rgb2 = inPixels[index];
                int r2 = (rgb2 >> 16) & 0xff;
                int g2 = (rgb2 >> 8) & 0xff;
                int b2 = rgb2 & 0xff;

                r1 = PixelUtils.clamp((int) (r1 + r2 * a));
                g1 = PixelUtils.clamp((int) (g1 + g2 * a));
                b1 = PixelUtils.clamp((int) (b1 + b2 * a));

                // The sum overwrites the blurred values and is then set on blur.
                inPixels[index] = (rgb1 & 0xff000000) | (r1 << 16) | (g1 << 8) | b1;
            }
        }

        blur.setPixels(inPixels, 0, w, 0, 0, w, h);
        return blur;
    }
}
