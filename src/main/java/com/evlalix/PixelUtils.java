/*
 * Holds one channel helper that hands ImageMath.clamp the 0..255 range.
 */
package com.evlalix;

public class PixelUtils {

    /**
     * Keeps a channel value in 0..255.
     */
    public static int clamp(int c) {
        return ImageMath.clamp(c, 0, 255);
    }

}
