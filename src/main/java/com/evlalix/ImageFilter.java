/*
 * Base filter holding strength level amt; its process returns null.
 */
package com.evlalix;

import android.graphics.Bitmap;

public class ImageFilter {

    int amt = 5;

    Bitmap process(Bitmap bitmap){
        return null;
    }

    void setAmt(int amt){
        this.amt = amt;
    }

}
