package com.evlalix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalix.oilpainting.R;

import java.io.File;
import java.util.Date;

public class CubismActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

	int FT_CUBISM = 0;
	int FT_ALL = 4;
	int widtho;
	
	// filter mode; FT_ALL shows every filter button
	int mode = FT_OILPAINTING;
	String url = "oilpainting";
	
	String[] filternames = new String[]{"cubism","oil painting","soft glow","stained glass"};
	
	// initial level of filter power
	int defaultamt = 5;
	// current level of filter power
	int currentamt = defaultamt;
	// current filter type
	int currentfilter;
	
	Bitmap bitmap;
	
	int RESULT_LOAD_IMAGE = 1;
		
	ProgressDialog pd;
	
	
	boolean bitmapfromcamera;
	Dialog dialog;

	SharedPreferences settings;

	Button btcubism;
	Button btminus;
	Button btoilpainting;
	Button btplus;
	Button btsoftglow;
	Button btstainglass;
	Button[] buttons;
	Handler handler;
	TextView lbamt;
	Camera mCamera;
	SurfaceHolder mSurfaceHolder;
	SurfaceView mSurfaceView;
	String tmpdir;
	String tmpfile;
	boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
        
        // The temporary photo lives in a folder named after the package under external storage;
        // the save button moves it from there into DCIM.
        tmpdir = this.getPackageName();
        tmpfile = "tmp.jpg";

        
        mSurfaceView = (SurfaceView) findViewById(R.id.camerapreview);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Older Android versions need the push-buffers type for a camera preview surface; newer
        // ones ignore it.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        
        // get saved filter settings
        settings = getSharedPreferences("imagefilter",0);
        
        // Only FT_ALL lets the user pick, so only then is the saved filter used; otherwise mode
        // itself is the filter index.
        if(mode==FT_ALL){
        	currentfilter = settings.getInt("filter",FT_CUBISM);
        } else {
        	currentfilter = mode;
        }
                
        currentamt = settings.getInt("amt",5);
                
        // Set up filter type buttons: clickable when mode is FT_ALL, hidden otherwise
        
        btcubism = (Button)findViewById(R.id.btcubism);
        btoilpainting = (Button)findViewById(R.id.btoilpainting);
        btsoftglow = (Button)findViewById(R.id.btsoftglow);
        btstainglass = (Button)findViewById(R.id.btstainglass);
        
        // The order must match filternames, because each button's tag index is also its
        // filternames index.
        buttons = new Button[]{btcubism,btoilpainting,btsoftglow,btstainglass};
        
        for(int i=0;i<buttons.length;i++){
        	// The tag is read back in onClick and passed to setFilter, so it must stay a valid
        	// index into buttons.
        	buttons[i].setTag(Integer.valueOf(i));
        	if(mode!=FT_ALL){
        		buttons[i].setVisibility(View.GONE);
        	} else {
	           	buttons[i].setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	int ff = ((Integer)v.getTag()).intValue();
	                	setFilter(ff,false);
	                }
	            });
        	}
        }
        
    	// This runs in every mode, because setFilter only touches backgrounds, and buttons that
    	// are GONE still exist.
    	setFilter(currentfilter,false);

    	// Button to increase level of type of filter
    	lbamt = (TextView)findViewById(R.id.lbamt);
    	
    	btplus = (Button)findViewById(R.id.btplus);
       	btplus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setFilterAmt(currentamt + 1,false);
            }
        });

    	// Button to decrease level of type of filter
    	btminus = (Button)findViewById(R.id.btminus);
       	btminus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setFilterAmt(currentamt - 1,false);
            }
        });

    	// "Reset" Button, resets the filter to the default setting for the filter type
    	
       	Button btreset = (Button)findViewById(R.id.btreset);
       	btreset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              	// Outside FT_ALL the filter is fixed by mode, so reset only restores the amount.
              	if(mode == FT_ALL) setFilter(FT_CUBISM,true);
              	setFilterAmt(defaultamt,true);
                Toast.makeText(CubismActivity.this, "Settings reset", 10).show();
            }
        });
       	
       	// currentamt already holds the saved value, so this silent call only fills the label.
       	setFilterAmt(currentamt,false);
       	

       	// Button to get the full version, hidden
       	Button btfull = (Button)findViewById(R.id.btfull);
       	
       	btfull.setVisibility(View.GONE);

       	// Created on the UI thread, so this runs there and may touch views. pd must be non-null
       	// when a message arrives. Clearing busy here re-enables every button that checks isBusy.
       	handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    				    			
    			mSurfaceView.setVisibility(View.GONE);	            	
		        ImageView im = (ImageView)findViewById(R.id.image);
		        im.setImageBitmap(bitmap);
		        im.setVisibility(View.VISIBLE);

		        RelativeLayout layoutcamera = (RelativeLayout)findViewById(R.id.layoutcamera);
		        layoutcamera.setVisibility(View.GONE);

		        RelativeLayout layoutsave = (RelativeLayout)findViewById(R.id.layoutsave);
		        layoutsave.setVisibility(View.VISIBLE);

	            pd.dismiss();
	    		busy = false;

    		}
    	};
 
    }
    
    // increase or decrease level of filter power
  	void setFilterAmt(int amt,boolean silent){
  		if(!silent){
	    		if(amt<currentamt && amt>=0){
	                Toast.makeText(CubismActivity.this, capitalize(filternames[currentfilter]) + " reduced", 10).show();
	    		} else if(amt>currentamt && amt<=10){
	                Toast.makeText(CubismActivity.this, capitalize(filternames[currentfilter]) + " increased", 10).show();
	    	    }
    	}
  		if(amt>=0 && amt<=10) currentamt = amt;
    	lbamt.setText("    " + currentamt);
  	}
  	
  	/**
  	 * filter must be 0 to 3, or buttons[filter] throws. Every button is dimmed to alpha 80 of 255
  	 * before the selected one is set back to full.
  	 */
  	void setFilter(int filter, boolean silent){
 
  		
    	for(int i=0;i<buttons.length;i++){
    		buttons[i].getBackground().setAlpha(80);
    		buttons[i].invalidate();
    	}
    	buttons[filter].getBackground().setAlpha(255);
    		
    	currentfilter = filter;
    	if(!silent)
    		Toast.makeText(CubismActivity.this, capitalize(filternames[filter]) + " filter selected", 10).show();
    }

	/**
	 * For example, "oil painting" becomes "Oil painting". An empty string is returned as is; null
	 * throws.
	 */
	public static String capitalize(String str) {
	    return str.length() > 0 ?  new StringBuilder(str.substring(0,1).toUpperCase()).append(str.substring(1).toLowerCase()).toString() : str;
  	}

    /**
     * The bitmap is nulled after recycle so nothing later draws a recycled bitmap.
     */
    void setToCamera(){
    	// return to camera after the image has been rendered / saved
    	if(bitmap!=null){
    		bitmap.recycle();
    		bitmap = null;
    	}
    	System.gc();
    	
		mSurfaceView.setVisibility(View.VISIBLE);         		
		ImageView im = (ImageView)findViewById(R.id.image);
		im.setVisibility(View.GONE);
    	
        RelativeLayout layoutcamera = (RelativeLayout)findViewById(R.id.layoutcamera);
        layoutcamera.setVisibility(View.VISIBLE);

        RelativeLayout layoutsave = (RelativeLayout)findViewById(R.id.layoutsave);
        layoutsave.setVisibility(View.GONE);

        RelativeLayout layoutgallery = (RelativeLayout)findViewById(R.id.layoutgallery);
        layoutgallery.setVisibility(View.GONE);

    }
	
	
    public void onResume() {
    	super.onResume();
       
        // label with the current filter name
    	final Button btoilify = (Button)findViewById(R.id.btoilify);
    	// The label is set only on resume, so it shows the filter current at that time.
    	btoilify.setText(capitalize(filternames[currentfilter]));
    	
        // capture button
        final Button btcamera = (Button)findViewById(R.id.btcamera);
        btcamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		if (isBusy()) return;
        		// busy is set before takePicture so repeated taps are ignored until the handler
        		// clears it.
        		busy = true;
        		if(watermark[watermark.length-4]!=(byte)0xae) widtho--;
        		mCamera.takePicture(null, null, CubismActivity.this);
       		
            }
       });

        Button btsave= (Button)findViewById(R.id.btsave);
        btsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
         	   if(watermark[6]!=26) widtho = screenWidth()-1;
        		if (isBusy())return;
        		saveToGallery(bitmap, "", 0);
        		// After this, the save layout is hidden by setToCamera, so save cannot run again
        		// with a null bitmap.
        		bitmap.recycle();
        		bitmap = null;
        		
        		if(bitmapfromcamera){
        			// Only camera captures have a temporary original; it is moved to DCIM/Camera
        			// as "<yyyyMMdd_kkmmss>orig.jpg", where kk is the 1-24 hour. renameTo reports
        			// failure by returning false, not by throwing.
        			File tmpheldfile = new File(Environment.getExternalStorageDirectory()+"/"+tmpdir,tmpfile);

        			File extBaseDir;
        			File newdcimfile;
        			extBaseDir = Environment.getExternalStorageDirectory();
        			String timestamp = (String) DateFormat.format("yyyyMMdd_kkmmss", new Date());
        			String fileName = timestamp + "orig" + ".jpg";
        			newdcimfile = new File(extBaseDir.getAbsoluteFile() + "/" + Environment.DIRECTORY_DCIM + "/Camera", fileName);
        			tmpheldfile.renameTo(newdcimfile);
        		}
                Toast.makeText(CubismActivity.this, "Saved to Gallery", 10).show();
       			setToCamera();        		
            }
       });

       if(watermark.length==6125){
    	   if( screenWidth() > screenHeight() ) widtho = screenWidth();
  		   else widtho = screenHeight(); 
      }      
        
		// click on gallery button to load image
    	Button btgallery = (Button)findViewById(R.id.btgallery);
        btgallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		if (isBusy()) return;
                Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);

            }
       });
 
        Button btskinhat = (Button)findViewById(R.id.btskinhat);
        btskinhat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		if (isBusy()) return;
        		try {
        			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        			// The page path comes from url, and the installed versionName is appended as
        			// v. A lookup failure is only logged.
        			Uri uri = Uri.parse("http://painter-apps.example/android/"+url+"?v="+pInfo.versionName);
        			startActivity(new Intent(Intent.ACTION_VIEW, uri));
    			} catch (Exception e) {
    			      System.err.println("Error: " + e.getMessage());
    			    }            			

            }
       });

        Button btcancel= (Button)findViewById(R.id.btcancel);
        btcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		if (isBusy()) return;
       			setToCamera();
            }
       });

       Button btfull = (Button)findViewById(R.id.btfull);
       btfull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		if (isBusy()) return;
        		
        		// A new dialog replaces the field on each tap; the inner listeners dismiss
        		// whichever one the field holds at that moment.
        		dialog = new Dialog(CubismActivity.this);

        		dialog.setTitle("Full Version"); 
        		dialog.setContentView(R.layout.infodialog);
        		dialog.setCancelable(true);

        		TextView cpInfo = (TextView) dialog.findViewById(R.id.cpInfo);
        		Button btSend = (Button) dialog.findViewById(R.id.btSend);
        		btSend.setVisibility(View.VISIBLE);
        		
        		cpInfo.setMovementMethod(new ScrollingMovementMethod());

        		btSend.setOnClickListener(new android.view.View.OnClickListener() {
        			public void onClick(View v) {
        				// The store id is the package prefix plus url plus "full".
        				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evlalix."+url+"full");
        				startActivity(new Intent(Intent.ACTION_VIEW, uri));

        		    	 dialog.dismiss();                  	           
        		    	 
        		      }
        		});      

         		Button btQuit = (Button) dialog.findViewById(R.id.btQuit);
        		btQuit.setOnClickListener(new android.view.View.OnClickListener() {
        			public void onClick(View v) {
        		    	 dialog.dismiss();                  	           
        		      }
        		});      

        		dialog.show();  		
        		
            }
       });

        
    }
    

	byte[] watermark;
    
}
