/*
 * Static helpers for clamping, linear interpolation, channel-wise ARGB mixing and smooth stepping.
 */
package com.evlalix;

public class ImageMath {

    public final static float TWO_PI = (float) (2 * Math.PI);

    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static int lerp(float t, int a, int b) {
        return (int) (a + t * (b - a));
    }

    /**
     * Interpolates each 8-bit channel separately, from rgb1 at t=0 to rgb2 at t=1; e.g. t=0.5
     * between red 0 and 200 gives 100, with truncation toward zero.
     */
    public static int mixColors(float t, int rgb1, int rgb2) {
        int a1 = (rgb1 >> 24) & 0xff;
        int r1 = (rgb1 >> 16) & 0xff;
        int g1 = (rgb1 >> 8) & 0xff;
        int b1 = rgb1 & 0xff;
        int a2 = (rgb2 >> 24) & 0xff;
        int r2 = (rgb2 >> 16) & 0xff;
        int g2 = (rgb2 >> 8) & 0xff;
        int b2 = rgb2 & 0xff;

        a1 = lerp(t, a1, a2);
        r1 = lerp(t, r1, r2);
        g1 = lerp(t, g1, g2);
        b1 = lerp(t, b1, b2);

        return (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
    }

    /**
     * Returns 0 below a, 1 at or above b, and 3x²-2x³ of the normalised position in between;
     * halfway gives 0.5.
     */
    public static float smoothStep(float a, float b, float x) {
        if (x < a) {
            return 0;
        }
        if (x >= b) {
            return 1;
        }
        x = (x - a) / (b - a);
        return x * x * (3 - 2 * x);
    }

}
