/*
 * Sets the scale of its CrystallizeFilter parent from the strength level, starting at 20 with
 * gridType 0.
 */
package com.evlalix;

public class StainGlassFilter extends CrystallizeFilter {

    /**
     * amt 1 to 10 maps to scale 5, 9, 12, 17, 20, 25, 35, 50, 65, 80; other values keep the
     * current scale.
     */
    void setAmt(int amt) {
        super.setAmt(amt);
        if (amt == 5) {
            scale = 20.0f;
        } else if (amt == 1) {
            scale = 5.0f;

        } else if (amt == 10) {
            scale = 80.0f;

        } else if (amt == 3) {
            scale = 12.0f;

        } else if (amt == 2) {
            scale = 9.0f;

        } else if (amt == 4) {
            scale = 17.0f;

        } else if (amt == 7) {
            scale = 35.0f;

        } else if (amt == 6) {
            scale = 25.0f;

        } else if (amt == 9) {
            scale = 65.0f;

        } else if (amt == 8) {
            scale = 50.0f;

        }
    }


    StainGlassFilter(){
        scale = 20.0f;
        gridType = 0;
    }

}
