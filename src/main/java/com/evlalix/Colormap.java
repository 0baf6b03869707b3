/*
 * Declares one mapping from a float value to an int color.
 */
package com.evlalix;

public interface Colormap {

    public int getColor( float f );

}
