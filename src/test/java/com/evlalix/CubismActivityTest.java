/*
 * Drives CubismActivity through Robolectric with native graphics, so bitmaps, JPEG files and
 * canvas drawing hold real pixels. Shadow classes swap in a camera that delivers a made-up photo
 * or one that cannot open, and a content provider plays the gallery. Helpers start the activity
 * and take a photo or pick a picture. awaitWorker then idles the main looper until the painting
 * thread reports back, and any exception on that thread is caught by the handler set before each
 * test and rethrown there. The tests then read views, toasts, saved files and media inserts.
 */
package com.evlalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalix.oilpainting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubismActivityTest {

    /**
     * JPEG changes these colours slightly, so tests compare them through assertColor, which allows
     * 16 per channel.
     */
    static final int LEFT = 0xff2050a0;
    static final int RIGHT = 0xffe0c040;

    /** Robolectric's camera hands over an empty array; this one hands over a photo, as a device does. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Must be set before the camera button is pressed; takePhoto does this.
         */
        static byte[] photo;
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // The JPEG callback runs at once on the calling thread, and the shutter and raw
            // callbacks are never called.
            jpeg.onPictureTaken(photo, camera);
        }
    }

    /** A device without a camera. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Failing here sends surfaceCreated down the path that aMissingCameraIsReported checks
            // through the dialog it shows.
            throw new RuntimeException("no camera");
        }
    }

    /** The gallery app's part: it answers the picked Uri with the file path that the test sets. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider itself; tests set it before registering
         * the provider.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's columns and gets one row holding path, so it answers a
            // query for a single column, whatever Uri is asked.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * volatile, because the handler writes it on the worker thread while the test thread polls it.
     */
    static volatile Throwable workerFailure;

    @Before
    public void catchWorkerFailures() {
        workerFailure = null;
        // Recording the exception lets awaitWorker stop at once with its cause instead of waiting
        // out the timeout; the field is cleared for every test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> workerFailure = e);
    }

    static ActivityController<CubismActivity> start(boolean allFilters) {
        ActivityController<CubismActivity> controller = Robolectric.buildActivity(CubismActivity.class);
        if (allFilters) {
            // Setting mode on the built but not yet created activity lets onCreate see it, which
            // brings up the filter buttons that filterButtonsChooseTheFilterAndTheChoiceIsKept
            // checks.
            controller.get().mode = controller.get().FT_ALL;
        }
        return controller.setup();
    }

    /** Idles the main looper until the worker thread's message has cleared busy. */
    static void awaitWorker(CubismActivity activity) throws InterruptedException {
        // Polls every 10 ms for up to 60 seconds; each idle runs whatever the worker has posted to
        // the main thread, and without it busy would never clear.
        long end = System.currentTimeMillis() + 60000;
        while (activity.busy && workerFailure == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (workerFailure != null) {
            throw new AssertionError("the worker thread failed", workerFailure);
        }
        // Reached on timeout with busy still set and no failure recorded.
        assertFalse("the worker thread did not finish", activity.busy);
    }

    static Bitmap shown(CubismActivity activity) {
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The cast fails if the image holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lbamt)).getText().toString();
    }

    static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared. For example, 0x20
        // against 0x2f differs by 15 and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            int diff = ((expected >> shift) & 0xff) - ((actual >> shift) & 0xff);
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(diff) <= 16);
        }
    }

    /** 940x640, LEFT on the left half and RIGHT on the right, with a white 2x2 speck at (300, 400). */
    static byte[] photo() {
        Bitmap picture = Bitmap.createBitmap(940, 640, Bitmap.Config.ARGB_8888);
        picture.eraseColor(LEFT);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(RIGHT);
        canvas.drawRect(470, 0, 940, 640, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(300, 400, 302, 402, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG's colour changes small.
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Opens the camera on the preview surface and taps the camera button. */
    static CubismActivity takePhoto() {
        CubismActivity activity = start(false).get();
        // The camera opens on the preview holder here, before the button needs it.
        activity.surfaceCreated(activity.mSurfaceHolder);
        PhotoCamera.photo = photo();
        // With PhotoCamera in place, the photo arrives during this click, so busy is already set
        // when it returns, as aPhotoIsPaintedWatermarkedAndShown checks.
        activity.findViewById(R.id.btcamera).performClick();
        return activity;
    }

    static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static File[] savedFiles() {
        File[] files = external("DCIM/Camera").listFiles();
        // listFiles gives null when the folder does not exist yet, which counts as no files.
        files = files == null ? new File[0] : files;
        // Sorting by path puts a painting before its original: with the same timestamp, the '.'
        // sorts before the 'o' of orig.
        Arrays.sort(files);
        return files;
    }

    @Test
    public void previewRunsOnTheSurface() {
        CubismActivity activity = start(false).get();
        activity.surfaceCreated(activity.mSurfaceHolder);
        ShadowCamera camera = shadowOf(activity.mCamera);
        assertSame(activity.mSurfaceHolder, camera.getPreviewDisplay());

        // A 320 by 470 surface in portrait turns the preview 90 degrees; the landscape test below
        // gets 0.
        activity.surfaceChanged(activity.mSurfaceHolder, PixelFormat.RGBA_8888, 320, 470);
        assertTrue(camera.isPreviewing());
        assertEquals(90, camera.getDisplayOrientation());

        activity.surfaceDestroyed(activity.mSurfaceHolder);
        assertFalse(camera.isPreviewing());
        // Destroying the surface stops the preview and releases the camera, and the field is
        // cleared.
        assertTrue(camera.isReleased());
        assertNull(activity.mCamera);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePreviewIsNotTurned() {
        CubismActivity activity = start(false).get();
        activity.surfaceCreated(activity.mSurfaceHolder);
        activity.surfaceChanged(activity.mSurfaceHolder, PixelFormat.RGBA_8888, 470, 320);
        assertEquals(0, shadowOf(activity.mCamera).getDisplayOrientation());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void aMissingCameraIsReported() {
        CubismActivity activity = start(false).get();
        activity.surfaceCreated(activity.mSurfaceHolder);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Unfortunately your camera could not be accessed. Perhaps restart your phone.",
                ((TextView) dialog.findViewById(R.id.cpInfo)).getText().toString());
        // Both buttons are hidden, so the dialog only informs, and the camera controls are gone
        // from the activity.
        assertEquals(View.GONE, dialog.findViewById(R.id.btSend).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btQuit).getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.layoutcamera));
        assertNull(activity.mCamera);
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void aPhotoIsPaintedWatermarkedAndShown() throws Exception {
        CubismActivity activity = takePhoto();
        assertTrue(activity.busy);
        assertTrue(activity.pd.isShowing());
        // A gallery tap while the worker is busy starts no activity.
        activity.findViewById(R.id.btgallery).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        awaitWorker(activity);
        assertFalse(activity.pd.isShowing());

        // The untouched photo is kept at full size in tmp.jpg under the package's folder.
        assertEquals(940, BitmapFactory.decodeFile(external(activity.getPackageName() + "/tmp.jpg").getPath()).getWidth());
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutsave));
        assertEquals(View.GONE, visibility(activity, R.id.layoutcamera));
        Bitmap shown = shown(activity);
        // Full size, turned upright: the photo's left half is now the top.
        assertEquals(320, shown.getWidth());
        assertEquals(470, shown.getHeight());
        // The speck lands at (119, 150) and is painted over; the edge at row 235 stays.
        assertColor(LEFT, shown.getPixel(119, 150));
        assertColor(LEFT, shown.getPixel(200, 228));
        assertColor(RIGHT, shown.getPixel(200, 242));
        // The watermark stands in the top-left corner.
        boolean marked = false;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                // LEFT's blue is 0xa0, so any pixel whose blue differs from it by more than 40 is
                // taken as the watermark.
                marked |= Math.abs(Color.blue(shown.getPixel(x, y)) - Color.blue(LEFT)) > 40;
            }
        }
        assertTrue(marked);
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void saveWritesThePaintingAndMovesTheOriginal() throws Exception {
        CubismActivity activity = takePhoto();
        awaitWorker(activity);
        activity.findViewById(R.id.btsave).performClick();

        File[] files = savedFiles();
        // Two files: the painting, and the original moved there from tmp.jpg.
        assertEquals(2, files.length);
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertTrue(files[1].getName().matches("\\d{8}_\\d{6}orig\\.jpg"));
        assertEquals(320, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
        assertEquals(940, BitmapFactory.decodeFile(files[1].getPath()).getWidth());
        assertFalse(external(activity.getPackageName() + "/tmp.jpg").exists());

        // The last insert is the painting's; the first recorded tmp.jpg when the photo came in.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // These values are compared with the painting file itself, so the recorded size must match
        // the bytes written.
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(files[0].getAbsolutePath(), values.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(files[0].getName(), values.getAsString(MediaStore.Images.Media.TITLE));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(files[0].length(), (long) values.getAsLong(MediaStore.Images.Media.SIZE));

        assertEquals("Saved to Gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutcamera));
        assertEquals(View.GONE, visibility(activity, R.id.layoutsave));
        assertEquals(View.GONE, visibility(activity, R.id.image));
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void cancelThrowsThePaintingAway() throws Exception {
        CubismActivity activity = takePhoto();
        awaitWorker(activity);
        activity.findViewById(R.id.btcancel).performClick();

        // Nothing is written, and the painting is dropped.
        assertNull(activity.bitmap);
        assertEquals(0, savedFiles().length);
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutcamera));
        assertEquals(View.GONE, visibility(activity, R.id.layoutsave));
    }

    static void pick(CubismActivity activity) {
        activity.findViewById(R.id.btgallery).performClick();
        // The pick request is caught instead of starting a gallery app, and its answer is fed back
        // below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // The Uri's authority is media, the one Gallery is registered under, so the activity's
        // lookup of the file path reaches Gallery.query.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void aGalleryPictureIsShownPaintedAndSaved() throws Exception {
        File file = external("Pictures/picture.jpg");
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(LEFT);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Gallery.path = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        CubismActivity activity = start(false).get();

        pick(activity);
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutgallery));
        assertEquals(View.GONE, visibility(activity, R.id.layoutcamera));
        // Before painting, the picture is shown at its own 200 pixel width.
        assertEquals(200, shown(activity).getWidth());
        activity.findViewById(R.id.btdiscard).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.layoutgallery));
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutcamera));

        pick(activity);
        activity.findViewById(R.id.btoilify).performClick();
        awaitWorker(activity);
        // Fitted to the 320 pixel wide screen, not turned.
        assertEquals(320, shown(activity).getWidth());
        // 200x100 scaled by 1.6 to fill 320 pixels gives 160 rows.
        assertEquals(160, shown(activity).getHeight());
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutsave));
        // Gallery pictures get no tmp.jpg, so saving below writes only the painting.
        assertFalse(external(activity.getPackageName() + "/tmp.jpg").exists());

        activity.findViewById(R.id.btsave).performClick();
        File[] files = savedFiles();
        assertEquals(1, files.length);
        assertEquals(320, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
    }

    @Test
    public void aPictureThatCannotBeLoadedLeadsBackToTheCamera() {
        // The path names a file that was never written.
        Gallery.path = external("Pictures/missing.jpg").getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        CubismActivity activity = start(false).get();

        pick(activity);
        assertEquals("Image could not be loaded from Gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(activity, R.id.layoutgallery));
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutcamera));
    }

    @Test
    public void levelButtonsSetTheLevelAndItIsKept() {
        ActivityController<CubismActivity> controller = start(false);
        CubismActivity activity = controller.get();
        activity.findViewById(R.id.btplus).performClick();
        assertEquals("    6", label(activity));
        assertEquals("Oil painting increased", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btminus).performClick();
        activity.findViewById(R.id.btminus).performClick();
        assertEquals("    4", label(activity));
        assertEquals("Oil painting reduced", ShadowToast.getTextOfLatestToast());
        // pause() runs before the second activity starts, so whatever the activity stores by then
        // is in place for it.
        controller.pause();

        CubismActivity again = start(false).get();
        assertEquals("    4", label(again));
        again.findViewById(R.id.btreset).performClick();
        assertEquals("    5", label(again));
        assertEquals("Settings reset", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelStaysWithinZeroAndTen() {
        CubismActivity activity = start(false).get();
        // Counting from here leaves out any toast shown while starting.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.btplus).performClick();
        }
        // Five steps up to 10 toast; the sixth changes nothing and says nothing.
        assertEquals("    10", label(activity));
        assertEquals(toasts + 5, ShadowToast.shownToastCount());
        for (int i = 0; i < 11; i++) {
            activity.findViewById(R.id.btminus).performClick();
        }
        assertEquals("    0", label(activity));
        // Ten steps from 10 down to 0 each toast and the eleventh does not: 5 + 10 = 15.
        assertEquals(toasts + 15, ShadowToast.shownToastCount());
    }

    @Test
    public void infoOpensTheAppPageWithTheVersion() {
        CubismActivity activity = start(false).get();
        // Only the action and address of the started intent are checked; nothing is opened.
        activity.findViewById(R.id.btskinhat).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://painter-apps.example/android/oilpainting?v=1.0", view.getDataString());
    }

    @Test
    public void filterButtonsChooseTheFilterAndTheChoiceIsKept() {
        ActivityController<CubismActivity> controller = start(true);
        CubismActivity activity = controller.get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.btsoftglow));
        assertEquals(activity.FT_CUBISM, activity.currentfilter);
        activity.findViewById(R.id.btsoftglow).performClick();
        assertEquals(activity.FT_SOFTGLOW, activity.currentfilter);
        assertEquals("Soft glow filter selected", ShadowToast.getTextOfLatestToast());
        // The chosen filter's button is fully opaque, and the others dim to 80 of 255.
        assertEquals(255, activity.findViewById(R.id.btsoftglow).getBackground().getAlpha());
        assertEquals(80, activity.findViewById(R.id.btcubism).getBackground().getAlpha());
        activity.findViewById(R.id.btplus).performClick();
        controller.pause();

        CubismActivity again = start(true).get();
        assertEquals(again.FT_SOFTGLOW, again.currentfilter);
        assertEquals("    6", label(again));
        again.findViewById(R.id.btreset).performClick();
        assertEquals(again.FT_CUBISM, again.currentfilter);
        assertEquals("    5", label(again));
    }

    /** Runs a 160x120 picture through the filter that the button picks; it is shown at 320x240. */
    static Bitmap paint(int button, Bitmap picture) throws InterruptedException {
        CubismActivity activity = start(true).get();
        activity.findViewById(button).performClick();
        // Setting the bitmap directly and marking it as not from the camera stands in for a picked
        // gallery picture, which is fitted to the screen width unturned.
        activity.bitmap = picture;
        activity.bitmapfromcamera = false;
        activity.setToBitmap();
        // setToBitmap starts the worker, and awaitWorker waits for it to post its result.
        awaitWorker(activity);
        return shown(activity);
    }

    @Test
    public void softGlowSpreadsLightIntoTheDark() throws Exception {
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff101010);
        // The white square at (100, 60) becomes (200, 120) to (280, 200) once doubled on screen.
        picture.setPixels(filled(40 * 40, Color.WHITE), 0, 40, 100, 60, 40, 40);
        Bitmap shown = paint(R.id.btsoftglow, picture);
        // Ten pixels left of the bright square against a hundred, beyond the blur's reach.
        assertTrue(Color.red(shown.getPixel(190, 160)) > Color.red(shown.getPixel(100, 200)) + 20);
    }

    static int[] filled(int n, int color) {
        int[] pixels = new int[n];
        Arrays.fill(pixels, color);
        return pixels;
    }

    @Test
    public void stainedGlassKeepsTheColourBetweenDarkLines() throws Exception {
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(LEFT);
        Bitmap shown = paint(R.id.btstainglass, picture);
        int same = 0, dark = 0, total = 0;
        // Rows 100 to 239 of the 320 wide view give 44800 pixels; over half must keep LEFT's blue
        // within 2, and over 1 percent must fall below half of it, 80.
        for (int y = 100; y < 240; y++) {
            for (int x = 0; x < 320; x++, total++) {
                int rgb = shown.getPixel(x, y);
                same += Math.abs(Color.blue(rgb) - Color.blue(LEFT)) <= 2 ? 1 : 0;
                dark += Color.blue(rgb) < Color.blue(LEFT) / 2 ? 1 : 0;
            }
        }
        assertTrue(same > total / 2);
        assertTrue(dark > total / 100);
    }

    @Test
    public void cubismRepaintsWithTilesOfThePicturesColours() throws Exception {
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The right half, columns 80 to 159, turns blue; doubled on screen, the edge lies at
        // column 160.
        picture.setPixels(filled(80 * 120, Color.BLUE), 0, 80, 80, 0, 80, 120);
        Bitmap shown = paint(R.id.btcubism, picture);
        boolean blueOnTheLeft = false, redOnTheRight = false;
        for (int y = 100; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int rgb = shown.getPixel(x, y);
                // Green stays 0, and red plus blue stays above 230 everywhere, so every tile is
                // red, blue or a bright mix of the two.
                assertEquals(0, Color.green(rgb));
                assertTrue(Color.red(rgb) + Color.blue(rgb) > 230);
                blueOnTheLeft |= x < 160 && Color.blue(rgb) > 0;
                redOnTheRight |= x >= 160 && Color.red(rgb) > 0;
            }
        }
        // Tiles cross the edge: some blue must reach the left half, and some red the right half.
        assertTrue(blueOnTheLeft && redOnTheRight);
    }
}
