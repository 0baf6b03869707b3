package com.evlalix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalix.oilpainting.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class CubismActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

	SurfaceView mSurfaceView;
	Camera mCamera;
	Dialog dialog;
	Handler handler;

	Bitmap bitmap;
	String tmpdir;
	String tmpfile;
	SharedPreferences settings;
	
	boolean bitmapfromcamera;
	
	int currentfilter;
	int FT_CUBISM = 0;
	int FT_OILPAINTING = 1;
	int FT_SOFTGLOW = 2;
	int FT_STAINGLASS = 3;
	int FT_ALL = 4;
    int mode = FT_OILPAINTING;
	String[] filternames =  {"cubism", "oil painting", "soft glow", "stained glass"} ;
	
	int currentamt = defaultamt;
	int widtho;
	
    int screenWidth() {
    	DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }
    
    int screenHeight() {
    	DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

	
    boolean isBusy() {
      return busy;
    }
    @Override
    public void onPause() { //save preferences
        super.onPause();
        SharedPreferences.Editor editor = settings.edit();
        // The filter choice is saved only in FT_ALL mode. The amount is saved in every mode.
        if(mode == FT_ALL) {
            editor.putInt("filter", currentfilter);
        }
        editor.putInt("amt", currentamt);
        // Commit the edits!
        editor.commit();
    }
    
    int RESULT_LOAD_IMAGE = 1;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
        	RelativeLayout layc = (RelativeLayout)findViewById(R.id.layoutcamera);
            mSurfaceView.setVisibility(SurfaceView.GONE);
            layc.setVisibility(RelativeLayout.GONE);
            
            RelativeLayout laygallery = (RelativeLayout)findViewById(R.id.layoutgallery);
            laygallery.setVisibility(RelativeLayout.VISIBLE);
        	
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
 
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
 
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            bitmap = BitmapFactory.decodeFile(picturePath);
            // An empty path column or an undecodable file both lead back to the camera view.
            if(picturePath == null || bitmap == null) {
            	Toast.makeText(this, "Image could not be loaded from Gallery", 10).show();
            	setToCamera();
            } else {
            	// Clearing this flag makes setToBitmap fit the image to the screen by aspect
            	// ratio, and skip the temporary save and the rotation.
            	bitmapfromcamera = false;
	            ImageView imageView = (ImageView) findViewById(R.id.image);
	            imageView.setImageBitmap(bitmap);
	            imageView.setVisibility(ImageView.VISIBLE);
	            Button btoilify = (Button)findViewById(R.id.btoilify);;
	            btoilify.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if(!isBusy()) {
	                    	RelativeLayout laygallery = (RelativeLayout)findViewById(R.id.layoutgallery);
	                    	laygallery.setVisibility(RelativeLayout.GONE);
	                        setToBitmap();
	                      }
	                }
	            });
	            Button btdiscard = (Button)findViewById(R.id.btdiscard);;
	            btdiscard.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if(!isBusy()) {
	                  	  setToCamera();
	                      }
	                }
	            });
            }

        }
    }
    
    void saveToSD(Bitmap bitmap, String path, String filename, int imagerotation) {
    	long ctime = System.currentTimeMillis();
        File exturl = Environment.getExternalStorageDirectory();
        // path is appended directly to the storage root, so it must begin with "/".
        File filepath = new File(exturl.getAbsoluteFile()+path);
        if(!filepath.exists()) filepath.mkdirs();
        String fdelete = filepath.getAbsolutePath() + "/" + filename;
        try {
	        FileOutputStream out = new FileOutputStream(fdelete );
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        out.flush();
	        out.close();
        } catch (IOException ioe) {
        }
        //write the media info for this new file to the gallery
        File fd = new File(fdelete);
        // The size is read from the file on disk after the stream is closed.
        long fsize = fd.length();
        ContentValues values = new ContentValues(6);
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_ADDED, ctime);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, imagerotation);
        values.put(MediaStore.Images.Media.DATA, fdelete);
        values.put(MediaStore.Images.Media.SIZE, fsize);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    void saveToGallery(Bitmap bitmap, String ps, int imagerotation) {
    	String filename = (String) DateFormat.format("yyyyMMdd_kkmmss", new Date());
    	// Two saves in the same second with the same suffix write to the same file name.
    	filename = filename + ps + ".jpg";
        saveToSD(bitmap, "/"+Environment.DIRECTORY_DCIM+"/Camera", filename, imagerotation);
    }
    
    public InputStream ugetResourceAsStream(String file) {
    	InputStream is = null;
    	try {
    		is = CubismActivity.class.getResourceAsStream("/"+file);
    		// If the file is not at the classpath root, the /assets/ prefix is tried next. The
    		// result is null when both lookups miss.
    		if(is == null) is = CubismActivity.class.getResourceAsStream("/assets/"+file);
    	} catch (Exception e) {
    		System.err.println("Error: " + e.getMessage()+" " + file);
    	}
    	return is;
    }
    
    int getCameraAngle() {
    	int angle = 0;
        // Portrait maps to 90 degrees. Landscape and any other orientation keep 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // So set to portrait as much as possible
        	angle = 90;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	//landscape keeps angle 0
        }    
        return angle;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h){
    	// The preview is stopped around setDisplayOrientation, since older platform versions
    	// reject the call while a preview is running.
    	if(mCamera != null) {
	        mCamera.stopPreview();
	        mCamera.setDisplayOrientation(getCameraAngle());
	        mCamera.startPreview();
    	}
    }
    boolean busy = false;

    public void surfaceCreated(SurfaceHolder holder){
        try {
        	mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
        } catch (Exception exception){
        	// Any error while building the dialog or releasing the camera is swallowed here.
        	try {
    		  // Create the Dialog here
    		  dialog = new Dialog(this);
    		  dialog.setTitle("Camera Problem");
    		  dialog.setContentView(R.layout.infodialog);
    		  dialog.setCancelable(true);
	          TextView tv;
	          tv = (TextView) dialog.findViewById(R.id.cpInfo);
	          tv.setText("Unfortunately your camera could not be accessed. Perhaps restart your phone.");
        	  dialog.show();
	   		  Button bt = (Button)dialog.findViewById(R.id.btSend);
	   		  bt.setVisibility(Button.GONE);
	   		  bt = (Button)dialog.findViewById(R.id.btQuit);
	   		  bt.setVisibility(Button.GONE);
	   		  RelativeLayout layc = (RelativeLayout)findViewById(R.id.layoutcamera);
	   		  layc.setVisibility(RelativeLayout.GONE);
        	    mCamera.release();
        	    mCamera = null;
        	} catch (Exception e) {}
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder){
    	// Surface will be destroyed when we return, so stop the preview.
    	if(mCamera != null){
    	    mCamera.stopPreview();
    	    mCamera.release();
    	    mCamera = null;
    	}
    }
    byte watermark[];
    
    void waterMark(Bitmap bmapo) {
    	// The watermark is decoded from bytes on every call and drawn at the top-left corner, so
    	// bmapo must be mutable.
    	Bitmap watermarker = BitmapFactory.decodeByteArray(watermark, 0, watermark.length);
        Canvas cw = new Canvas(bmapo);
        Paint pw = new Paint();
        cw.drawBitmap(watermarker, 0.0f, 0.0f, pw);
        watermarker.recycle();
    }
    
    ProgressDialog pd;
    
    void setToBitmap() {
    	pd = ProgressDialog.show(this, capitalize(filternames[currentfilter])+" in Progress", "Please wait..", true, false, null);
          // busy makes the gallery buttons ignore clicks while the worker thread replaces bitmap.
          // The progress dialog is shown as non-cancelable for the same reason.
          busy = true;
          
          new Thread(new Runnable() {

                public void run() {

                    int wo = 0, ho = 0;
                    if(!bitmapfromcamera) {
	                    if(screenWidth() < screenHeight()) {
	                    	wo = screenWidth();
		                    // Multiplying before dividing keeps the aspect ratio in integer math.
		                    // For example, a 4000x3000 image on a 1080-wide screen gives
		                    // 1080*3000/4000 = 810.
		                    ho = wo * bitmap.getHeight()/ bitmap.getWidth();
	                    }
	                    else {
	                    	ho = screenHeight();
		                    wo = ho * bitmap.getWidth()/ bitmap.getHeight();
	                    }
                    }
                    else {
                    	if(getCameraAngle() == 0) {
                    		wo = screenWidth();
                    		ho = screenHeight();
                    	} else {
                    		// With angle 90 the frame is scaled to swapped screen sizes and turned
                    		// 90 degrees below, so on a 1080x1920 portrait screen it becomes
                    		// 1920x1080, then 1080x1920.
                    		wo = screenHeight(); //swap for camera
                    		ho = screenWidth();
                    	}
                    	// The unfiltered camera frame is written to the temporary file before
                    	// scaling, with orientation 0.
                    	saveToSD(bitmap, "/"+tmpdir, tmpfile, 0);
                    }
                    // The quarter-size reduction applies whenever widtho differs from the screen's
                    // longer side. For example, on a 1080x1920 portrait screen with widtho not
                    // 1920, a 1080x810 target becomes 270x202.
                    if((screenWidth() > screenHeight() && widtho != screenWidth())
                            || (screenWidth() <= screenHeight() && widtho != screenHeight())) {
                        wo = wo / 4;
                        ho = ho / 4;
                    }
                    Bitmap bmapn = Bitmap.createScaledBitmap(bitmap, wo, ho, false);

                    // The old bitmap is recycled right after the scaled copy exists, which frees
                    // its pixel memory before the next large allocation.
                    bitmap.recycle();bitmap = null;
                    
                    bitmap = bmapn;
                    
                    if(bitmapfromcamera && getCameraAngle() != 0) { //spin it for the camera bitmap
	                    Matrix matrix = new Matrix();
	                    matrix.postRotate(getCameraAngle());
	                    Bitmap bmapn2 = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);

	                    bitmap.recycle();bitmap = null;
	                    bitmap = bmapn2;

                    }
                    ImageFilter filterproc = null;
                    // currentfilter must be one of the four filter constants. FT_ALL is a mode,
                    // not a filter index, and filternames is indexed by the same value.
                    if(currentfilter == FT_CUBISM) filterproc = new CubismFilter();
        			else if(currentfilter == FT_OILPAINTING) filterproc = new OilFilter();	
        			else if(currentfilter == FT_SOFTGLOW) filterproc = new GlowFilter();	
        			else if(currentfilter == FT_STAINGLASS) filterproc = new StainGlassFilter();	
                    filterproc.setAmt(currentamt);
                    bitmap = filterproc.process(bitmap);
                    waterMark(bitmap);
                    // The worker thread only sends message 0. Screen updates are left to the
                    // handler on the main thread, which reads the result from the bitmap field.
                    handler.sendEmptyMessage(0);
                }
            }).start();
    	
    }
    
    @Override
    public void onPictureTaken(byte[] data, Camera arg1) {
        //when done, write data bytearray to bitmap
        if(data != null) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // Purgeable, shareable decoding lets the platform drop and re-decode the pixels under
        // memory pressure.
        options.inPurgeable = true;
        options.inInputShareable = true;
        // This is a 32 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[32 * 1024]; 
        	bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        	bitmapfromcamera = true;
        	setToBitmap();
        }
    }    

}
