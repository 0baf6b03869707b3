/*
 * Checks two filter steps directly, without an activity: how far OilFilter's radius reaches at two
 * levels, and the rows that CubismFilter.convertSegment writes for one slanted edge.
 */
package com.evlalix;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    /** A 5x5 detail in the middle of a flat 41x41 picture, oil-painted at the level. */
    static int paintDetail(int level) {
        Bitmap picture = Bitmap.createBitmap(41, 41, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff2050a0);
        int[] detail = new int[25];
        Arrays.fill(detail, 0xffe0c040);
        picture.setPixels(detail, 0, 5, 18, 18, 5, 5);
        OilFilter filter = new OilFilter();
        filter.setAmt(level);
        // Pixel (20, 20) is the detail's centre. At level 1, its five-pixel neighbourhood lies
        // wholly in the detail. At level 10, the circle holds 317 pixels, of which only 25 are
        // detail, so the background band wins.
        return filter.process(picture).getPixel(20, 20);
    }

    @Test
    public void aLargerOilLevelReachesFurther() {
        assertEquals(0xffe0c040, paintDetail(1));
        assertEquals(0xff2050a0, paintDetail(10));
    }

    @Test
    public void aSlantedTileEdgeMovesHalfAPixelPerRow() {
        int[] min = new int[20];
        int[] max = new int[20];
        // min starts at 100 and max at 0, so each checked row shows what the call wrote there.
        Arrays.fill(min, 100);
        new CubismFilter().convertSegment(0, 0, 10, 20, 0, min, max, 0, 100);
        assertEquals(0, min[0]);
        assertEquals(5, min[10]);
        assertEquals(9, min[19]);
        assertEquals(9, max[19]);
    }
}
