/*
 * Runs a camera-driven sync screen around a LightCommu object. Depending on the "camera" extra, it
 * opens the front or back camera once the preview surface exists and feeds every full-size preview
 * frame to LightCommu, which starts work about 2 s after setup. A handler task polls LightCommu
 * every 10 ms for FlashStatus items and sends each to a state label, a log label or a solid colour
 * painted on the second surface. When the state reaches STATE_SYNC_END, the collected sync data is
 * returned to the caller as JSON and the screen finishes.
 */
package com.elnovex.samaranchfoundation.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.framework.util.MyToast;
import com.elnovex.samaranchfoundation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommActivity extends Activity {
	
	
    protected static final String TAG = "CommActivity";
    
    private TextView mtvsyncinfo=null;
    private TextView tv_changemode=null;
    private TextView mtloginfo=null;
    private Button mbtnsave=null;
    
    private Camera mCamera=null;
    private SurfaceView msvcamera=null;
    private SurfaceHolder msfhcamera=null;
    private SurfaceHolder msfhclock=null;
    /**
     * One LightCommu for the screen's life: it receives camera frames and produces the statuses
     * that mdrawRunnable drains.
     */
    private LightCommu mlco=new LightCommu();
    
    private int mcamprefmt=-1;
    
    /**
     * "front" or "back", replaceable by the "camera" extra; any value other than "back" opens the
     * front camera in surfaceCreated, but only "front" and "back" get the camera-count check in
     * onCreate.
     */
    private String mcameratype="front";
    private String mproptype="8";
    
	/**
	 * Set by the save button and cleared by the preview callback after writing one frame, so each
	 * tap saves at most one frame.
	 */
	private boolean msavepreviewflag=false;
	/**
	 * Becomes true once lightdelaytask has run, so a recreated surface does not start the work a
	 * second time.
	 */
	private boolean mworkstartflag=false;
	
	/**
	 * Toggled by tv_changemode: while true the next tap passes 0 to setMframenum, otherwise 12.
	 */
	boolean istwe = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"[onCreate]");
        super.onCreate(savedInstanceState);
        
        //screen always on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.commacti);
        
        // Default for the "from" extra; whatever ends up here is handed to mlco.init.
        String lastnotidate="201407220000";
        
        Intent inte=this.getIntent();
        if(inte!=null && inte.hasExtra("from")){
        	lastnotidate=inte.getStringExtra("from");
        	System.out.println("lastnotidata------------------->"+lastnotidate);
        }
        if(inte!=null && inte.hasExtra("camera")){
        	this.mcameratype=inte.getStringExtra("camera");
        }
        
        if(inte!=null && inte.hasExtra("proptype")){
        	this.mproptype=inte.getStringExtra("proptype");
        }
        
        // A back camera needs at least one camera on the device and a front camera at least two.
        // When the count is short, the dialog's OK button finishes the activity, and none of the
        // views, listeners or timers below are set up.
        int canum=Camera.getNumberOfCameras();
        if(this.mcameratype.equals("back")
				&& canum<1){
		    new AlertDialog.Builder(this)  
	    		.setTitle("")  
	    		.setMessage("Back Camera Required")  
	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
	    			public void onClick(DialogInterface dialog, int which) {
	    				CommActivity.this.finish();
	    			}  
	    		}).show();
        }else if(this.mcameratype.equals("front")
				&& canum<2){
        	
		    new AlertDialog.Builder(this)  
				.setTitle("")  
				.setMessage("Front Camera Required")  
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {
						CommActivity.this.finish();
					}  
				}).show();
		
        }else{
	        mtvsyncinfo=(TextView)findViewById(R.id.tv_syncinfo);
	        
	        this.mtloginfo=(TextView)findViewById(R.id.tv_loginfo);
	        
	        tv_changemode=(TextView)findViewById(R.id.tv_changemode);
	        
	        // Each tap alternates the value 0, 12, 0, ... and confirms with a toast meaning the
	        // switch succeeded.
	        tv_changemode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if(istwe){
						mlco.getMvlidator().setMframenum(0);
					}else{
						mlco.getMvlidator().setMframenum(12);
					}
						istwe = !istwe;
						MyToast.showToast(CommActivity.this, "切换成功");
				}
			});
	        
	        msvcamera=(SurfaceView)findViewById(R.id.sfv_camera);
	        msfhcamera = msvcamera.getHolder();
	        msfhcamera.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        // The camera is opened from this callback rather than here, because setPreviewDisplay
	        // needs a surface that already exists.
	        msfhcamera.addCallback(mcamerasfcb);
	        
	        SurfaceView svclock=(SurfaceView)findViewById(R.id.sfv_clock);
	        
	        // No callback is added for the clock surface; while it is not ready, mdrawRunnable
	        // just gets a null canvas.
	        msfhclock = svclock.getHolder();
	        msfhclock.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        
	        mbtnsave=(Button)findViewById(R.id.btn_save);
	        mbtnsave.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					msavepreviewflag=true;
				}
			});
	        
	        // Must run before either timer fires, since both tasks use mlco.
	        mlco.init(null,600,12, lastnotidate,this.mproptype);
	        
	        // Work starts 2 s and drawing 1 s after setup; surfaceCreated removes and reposts
	        // both, which restarts these countdowns.
	        mTimerHandler.postDelayed(lightdelaytask, 2000);
	        
	        mTimerHandler.postDelayed(mdrawRunnable, 1000);
	        
        }

    }
    

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops both tasks so neither runs against a destroyed activity; the camera itself is
		// released in surfaceDestroyed.
		mTimerHandler.removeCallbacks(lightdelaytask);
		mTimerHandler.removeCallbacks(mdrawRunnable);
	}

	/**
	 * Produces {"id": device, "data": [{"from", "period", "steps"}, ...]} with one entry per
	 * SyncData, in order; if any put throws, the exception is printed and the object built so far
	 * is returned, possibly without "data".
	 */
	protected String createJsonResult() {
		JSONObject jsobj=new JSONObject();
		try {
			String deviceid=mlco.getSyncDevice();
			jsobj.put("id", deviceid);
			Vector<LightCommu.SyncData> sdata=mlco.getSyncData();
			JSONArray jsarray=new JSONArray();
			Iterator<LightCommu.SyncData> iter=sdata.iterator();
			while(iter.hasNext()){
				LightCommu.SyncData sd=iter.next();
				JSONObject jdataobj=new JSONObject();
				jdataobj.put("from", sd.fromtime);
				jdataobj.put("period", sd.period);
				jdataobj.put("steps", sd.steps);
				jsarray.put(jdataobj);
			}
			jsobj.put("data", jsarray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsobj.toString();
	}
    
	protected void showLog(String log) {
		mtloginfo.setText(log);
	}


	/**
	 * state is the color field of a FlashStatus whose interval is 0.
	 */
	protected void showState(int state) {
    	Log.d(TAG,"[showState]"+state);
    	String statestr="";
    	switch(state){
    	case LightCommu.STATE_IDLE:
    		statestr="idle";
    		break;
    	case LightCommu.STATE_SYNC_UP:
    		statestr="正在同步数据……";
    		break;
    	case LightCommu.STATE_CHECK_DEVICE:
    		statestr="正在获取设备信息……";
    		break;
    	case LightCommu.STATE_SET_TIME:
    		statestr="正在同步时间……";
    		break;
    	case LightCommu.STATE_SYNC_ALLDATA:
    		statestr="正在同步数据……";
    		break;
    	case LightCommu.STATE_SYNC_ONEDATA:
    		statestr="正在同步数据……";
    		break;
    	// Returns the JSON as the "syncdata" extra with RESULT_SYNC_END and finishes; the label is
    	// still set below, because finish does not end this method.
    	case LightCommu.STATE_SYNC_END:
    		statestr="同步成功，正在上传……";
    		Intent data=new Intent();
    		data.putExtra("syncdata", createJsonResult());
    		this.setResult(ShareValue.RESULT_SYNC_END, data);
    		finish();
    		break;
    	}
    	
    	// Idle and unknown codes leave the label as it was.
    	if(!statestr.isEmpty() && !statestr.equals("idle")){
    		this.mtvsyncinfo.setText(statestr);
    	}
	}


    
    /**
     * Opens the camera, hooks the preview callback and surface, and sizes the surface to the
     * preview's aspect ratio; the caller starts the preview. If opening fails, a toast (cannot
     * open camera) is shown, the activity finishes and mCamera stays null.
     */
    public void switchCamera(int cameraid) {
    	 
    	Log.d(TAG,"[switchCamera:open camera:]:"+cameraid);
	   try {
	    mCamera = Camera.open(cameraid);
	   }
	   catch (Exception e)
	   {
	    e.printStackTrace();
	    MyToast.showToast(this, "无法打开摄像头");
	    finish();
	    return;
	   }
	   Log.d(TAG,"[switchCamera:setcallback]:"+cameraid);
	   mCamera.setPreviewCallback(mpreviewcb);
	   try {
		// A failure here is only printed, and setup continues.
		mCamera.setPreviewDisplay(msfhcamera);
    	} catch (IOException e) {
    	e.printStackTrace();
    	}
    	// Any orientation other than landscape rotates the preview by 90 degrees.
    	if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
    		
    			mCamera.setDisplayOrientation(90);
    	} else {
    		
    			mCamera.setDisplayOrientation(0);
    	}
    	 
    	Size slsize=getSmallestPreviewSize(this.mCamera);
    	setCameraParameter(slsize);
    	//设置预览
    	ViewGroup.LayoutParams lp=msvcamera.getLayoutParams();
    	// Keeps the layout height and derives the width from the preview aspect ratio by integer
    	// division, e.g. height 400 and preview 176x144 give 400*176/144 = 488.
    	int favoritewidth=lp.height*slsize.width/slsize.height;
    	lp.width=favoritewidth;
    	msvcamera.setLayoutParams(lp);
    	Log.d(TAG,"[switchCamera:startPreview]");
	} 
    
	 
	/**
	 * Returns the supported preview size with the smallest width.
	 */
	private static Size getSmallestPreviewSize(Camera cam) {
		Log.d(TAG,"[getSmallestPreviewSize]:");
		List<Size> sizes = cam.getParameters().getSupportedPreviewSizes();
		Log.d(TAG,"[getSmallestPreviewSize]:"+sizes.size());
	    // Only a strictly smaller width replaces the current pick, so on a tie the first size
	    // listed wins; an empty list returns null.
	    Size smallsize = null;
	    Iterator<Size> iter=sizes.iterator();
	    while (iter.hasNext()) {
	    	Size size=iter.next();
	    	Log.d(TAG,"[getSmallestPreviewSize]:"+size.width+"x"+size.height);
	        if(smallsize==null){
	        	smallsize=size;
	        }else{
	        	if((smallsize.width)>(size.width)){
	        		smallsize=size;
	        	}
	        }
	    }
	    return smallsize;
	}
	
	/**
	 * Applies the chosen size to both preview and picture along with one fps range, then reads the
	 * parameters back to log the size the camera actually took.
	 */
	private void setCameraParameter(Camera.Size slsize) {
		Camera.Parameters parameters = mCamera.getParameters();
		List<int[]> mSupportFps = parameters.getSupportedPreviewFpsRange();
		//写到log中
		Iterator<int[]> iter=mSupportFps.iterator();
		while(iter.hasNext()){
			int[] ava=iter.next();
			Log.d(TAG, "AVA:"+ava[0]+":"+ava[1]);
		}
		//选择最大的fps
		int[] maxrate=mSupportFps.get(mSupportFps.size()-1);
		Log.v(TAG, "Preview FPS:"+maxrate[0]+":"+maxrate[1]);
		mcamprefmt=parameters.getPreviewFormat();
		Log.d(TAG,"[setCameraParameter:previewformat:]"+mcamprefmt);
		try{
			Log.d(TAG,"[setCameraParameter]:previewsize");
			// The last entry of the supported list is used. If setParameters rejects any value,
			// the exception is printed and the camera keeps its earlier parameters.
			parameters.setPreviewFpsRange(maxrate[0], maxrate[1]);
			parameters.setPictureSize(slsize.width, slsize.height);
			parameters.setPreviewSize(slsize.width, slsize.height);
			mCamera.setParameters(parameters);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reading back shows what the driver accepted, which may differ from what was requested.
		parameters=mCamera.getParameters();
		Size psize=parameters.getPreviewSize();
		Log.d(TAG,"[setCameraParameter:previewsize:]"+psize.width+"x"+psize.height);
	}
	
	/**
	 * Main-thread handler; both tasks and their removals go through it.
	 */
	protected Handler mTimerHandler=new Handler();
    Runnable lightdelaytask=new Runnable(){
		@Override
		public void run() {
			mworkstartflag=true;
			mlco.startWork();
		}
    };
    
    /**
     * After its first post this runs on the main thread every 10 ms; pretime lets the log show the
     * gap in milliseconds between painted colours.
     */
    protected Runnable mdrawRunnable=new Runnable() {
    	long pretime=0;
    	// A fixed 1080x480 region of the clock surface, repainted in one solid colour per status.
    	Rect drawrect=new Rect(0,0,1080,480);
    	
		@Override
		public void run() {
			// drain all pending statuses, then poll again shortly
			while(true){
				LightCommu.FlashStatus ft=mlco.getNextFlashStatus();
				if(ft==null){
					break;
				}
				
				// interval acts as a type tag: 0 means color carries a state code, -1 means
				// miscinfo carries log text, and any other value means color is painted.
				if(ft.interval==0){//state
					showState(ft.color);
				}else if(ft.interval==-1){//log
					showLog(ft.miscinfo);
				}else{//Status
					Paint paint=new Paint();
					paint.setColor(ft.color);
					Canvas c=msfhclock.lockCanvas(drawrect);
					// lockCanvas returns null while the surface is not ready; the colour is then
					// dropped but still logged.
					if(c!=null){
						c.drawRect(drawrect, paint);
						msfhclock.unlockCanvasAndPost(c);
					}
					long now=System.currentTimeMillis();
					Log.d(TAG,"[mdrawRunnable]run:"+now+":"+(now-pretime)+":"+Integer.toHexString(ft.color));
					pretime=now;
				}
			}
			// Reposts itself every time, so only removeCallbacks stops the loop.
			mTimerHandler.postDelayed(this, 10);
		}
	};
	
	private Camera.PreviewCallback mpreviewcb=new Camera.PreviewCallback() {
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The size is read from mCamera on each frame rather than cached, so it follows
			// whatever setCameraParameter left in place.
			Size cursize=mCamera.getParameters().getPreviewSize();

			// Drops frames shorter than one byte per pixel, e.g. a 320x240 preview needs at least
			// 76800 bytes.
			if(data.length<cursize.width*cursize.height)
				return;
			if(CommActivity.this.msavepreviewflag){
				Log.d(TAG,"[onPreviewFrame]save preview dat...");

				try {
					// Each save overwrites the same file with the raw frame bytes.
					File file=new File("/sdcard/Download/preview.dat");
					Log.d(TAG,"[onPreviewFrame]save to:"+file.getAbsolutePath());
					FileOutputStream fos=new FileOutputStream(file);
					try {
						fos.write(data);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared even when writing fails, so a failed save is not retried on the next
				// frame.
				msavepreviewflag=false;
			}
			// Every full-size frame reaches LightCommu with its dimensions, whether it was saved
			// or not.
			mlco.appendRecvCameraData(data,cursize.width,cursize.height);
		}
	};
	
	SurfaceHolder.Callback mcamerasfcb = new SurfaceHolder.Callback()
    {
        
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(TAG,"[surfaceCreated]");
            
        	// Only "back" picks the back camera; every other value opens the front one.
        	if(CommActivity.this.mcameratype.equals("back")){
        		switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        	}else{
        		switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        	}
        	// switchCamera has told the user and finished the screen when the camera could not be opened.
        	if(mCamera==null){
        		return;
        	}
        	mCamera.startPreview();
        	// Drawing starts again on a surface that comes back; the work starts once.
        	mTimerHandler.removeCallbacks(mdrawRunnable);
        	mTimerHandler.postDelayed(mdrawRunnable, 1000);
        	if(!mworkstartflag){
        		mTimerHandler.removeCallbacks(lightdelaytask);
        		mTimerHandler.postDelayed(lightdelaytask, 2000);
        	}
			
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG,"[surfaceDestroyed]");
			// There is nothing to release when switchCamera could not open the camera.
			if(mCamera==null){
				return;
			}
			mCamera.stopPreview();
	        // The callback is cleared before release, so no frame is delivered for a released
	        // camera.
	        mCamera.setPreviewCallback(null);
	        mCamera.release();
	        mCamera=null;
	        
	        // surfaceCreated posts the timers again when the surface comes back.
	        mTimerHandler.removeCallbacks(lightdelaytask);
			mTimerHandler.removeCallbacks(mdrawRunnable);
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Size and format changes are only logged; the preview keeps its earlier settings.
			Log.d(TAG,"[surfaceChanged]");			
		}
    };

}
