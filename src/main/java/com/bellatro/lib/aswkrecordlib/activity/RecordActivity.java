/*
 * Runs a full-screen lesson-recording screen that takes strokes from a USB pen, a Bluetooth pen
 * manager and a board-setup popup, and feeds them into a RecordLayout. onCreate builds the layout,
 * works out the pen-to-screen scale factors, starts the USB reader and the Bluetooth pen, and
 * resets the cache directories. On API 23 and later, onResume starts a chain of permission
 * requests: storage, then microphone, then camera. The board popup opens only after the camera
 * grant, or after a 100 ms delay on older versions. USB reports are read on a background thread,
 * copied, and handed to the main thread, which turns them into start, move and up draw calls.
 * onDestroy undoes the USB, receiver, Bluetooth and file setup.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bellatro.lib.aswkplaylib.util.CheckPermission;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.equil.EquilBtPenManager;
import com.bellatro.lib.aswkrecordlib.equil.MainDefine;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.ImageUtil;
import com.bellatro.lib.aswkrecordlib.util.ToastUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.view.LineShowView;
import com.bellatro.lib.aswkrecordlib.view.MyPopupWindow;
import com.bellatro.lib.aswkrecordlib.view.PopupDialog;
import com.bellatro.lib.aswkrecordlib.view.RecordLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Also acts as the CheckPermission dialog listener, so the grant and denial callbacks below drive
 * the permission chain. The static fields are shared across instances: the last created activity's
 * values win.
 */
public class RecordActivity extends BaseActivity implements CheckPermission.IPermissionDialogListener{
	/**
	 * Used both as the action of the PendingIntent passed to requestPermission and as the filter
	 * action of usbPermissionReceiver, so the two must stay equal for a grant to reach that
	 * receiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private RecordLayout recordLayout;
	private LineShowView mLineShowView;
	private 	MyReceiver myReceiver;
    public  boolean isSelectBackground;//是否选择背景的标志位
    /**
     * Written in initData. maxWidth is the screen width minus 100 dp; maxHeight is the full screen
     * height.
     */
    public static int maxWidth=0,maxHeight=0;//画笔用的，我们规定的最大宽度与高度（点光机上变换过来的）
	/**
	 * Created in onCreate, and released and nulled in onDestroy, so it exists only while an
	 * instance is alive.
	 */
	private static MyUsbMannager myUsbMannager;//笔和usb通信的管理类
	public   static final String  DISMISS_SELECT_BOARD="dismissSelectBoard";//取消选择窗口的广播
	public  static final String   SELECT_OTHER_BOARD="SelectOtherBoard";//去选择窗口的广播
	public static final String PEN_WIDTH_EDIT = "RecordActivity.pen_width_edit";//改变画笔宽度的广播
	private MyPopupWindow popup;
	private PopupDialog penWidthPopup;
	private boolean isSelectBoard;
	/**
	 * Created by MyUsbMannager.initUsb and cancelled by cleanUSB. usbConnect and both USB
	 * receivers rely on it when they request permission.
	 */
	private PendingIntent pendingIntent;//USB权限申请用
	/**
	 * Stroke state for USB reports. isStart is set by the first 0x01 report of a stroke so that
	 * startDraw runs once. isMove marks that at least one move was drawn, and a 0x08 report ends
	 * the stroke only while it is true.
	 */
	private boolean isMove = false;//是否开始移动笔
	private boolean isStart = false;//是否按下
	/**
	 * Pen units per screen pixel, derived in initData. penData divides raw pen coordinates by
	 * them.
	 */
	private float dx = 0;
	private float dy = 0;	
	 private EquilBtPenManager equilBtPenManager = null;
	 /**
	  * Set at the start of onBackPressed so that onStop, which runs as the screen leaves, does not
	  * click the record button. It is cleared again only by the recording dialog's cancel button.
	  */
	 private boolean isClickBack;
	 /**
	  * Request code matched in onActivityResult; a successful result resets the calibration mode
	  * of the Bluetooth pen.
	  */
	 final byte REQUEST_CALIBRATIONVIEW = 1;
	 private float penWidth =2;
	 private CheckPermission mCheckPermission;
	 /**
	  * Message 2 opens the board-selection popup centred on line_content. It is posted after 100
	  * ms, either from onCreate before API 23 or after the camera permission is granted.
	  */
	 Handler myHandler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	                case 2:
	                	try {
	                		// Does nothing if the popup is already visible. Any exception from
	                		// showAtLocation is swallowed, so the message then has no effect.
	                		if(!popup.isShowing()){
	                			popup.showAtLocation((View) findViewById(R.id.line_content), Gravity.CENTER, 0,0);
	                		}	
						} catch (Exception e) {
						} 
						break;
	            	
	            }
	        }
	    };
	    
	  
	/**
	 * The order matters: initView creates recordLayout and the popup, which initData, the
	 * Bluetooth pen manager and the receivers all use. The USB manager must be built before
	 * usbConnect because its constructor creates pendingIntent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		BaseData.getInstance().copyMyFile();
		Log.e(RecordActivity.class.getName(), "1");
		registerMyReceiver();
		Log.e(RecordActivity.class.getName(), "2");
		initView();
		Log.e(RecordActivity.class.getName(), "3");
		initData();
		Log.e(RecordActivity.class.getName(), "4");
		// The constructor registers the attach and permission receivers. usbConnect then tries the
		// first attached device right away.
		myUsbMannager = new MyUsbMannager();
		// 连接笔
		myUsbMannager.usbConnect();
		// Takes recordLayout, so initView must already have run. prepareBtPen is called before
		// startBtPen.
		equilBtPenManager=new EquilBtPenManager(recordLayout);
    	if (equilBtPenManager != null) {
    		equilBtPenManager.prepareBtPen();
    		equilBtPenManager.startBtPen();
    	}		
    	
		/** 根据生命周期删除相应的缓存文件 */
		try {
			// Clears leftover files on each launch by deleting and recreating both directories.
			// onDestroy deletes recordTempDir again. A failure is only logged, and creation
			// continues.
			Tool.deleteFile(new File(Constants.recordTempDir));
			Tool.generatePathAndCheck(Constants.recordTempDir);
			Tool.deleteFile(new File(Constants.FILEPATH_CACHE));
			Tool.generatePath(Constants.FILEPATH_CACHE);
		} catch (IOException e) {
			e.printStackTrace();
		}		            
   
		// Keeps the screen awake while recording and hides the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Before API 23 there are no runtime permissions, so the popup is shown after a short
		// delay. Otherwise the popup waits for the permission chain, which onResume starts.
		if(Build.VERSION.SDK_INT < 23){
			myHandler.sendEmptyMessageDelayed(2, 100);
		}else{
			mCheckPermission = new CheckPermission();
			mCheckPermission.setPermissionDialogListener(this);
		}		
		
	}
		
	
	/**
	 * Routes the two popup-toggle actions and the pen-width action to MyReceiver. onDestroy
	 * unregisters it.
	 */
	public void registerMyReceiver(){
	    myReceiver = new MyReceiver();  
	    IntentFilter filter=new IntentFilter();  
	    filter.addAction(RecordActivity.DISMISS_SELECT_BOARD);
	    filter.addAction(RecordActivity.SELECT_OTHER_BOARD);  
	    filter.addAction(RecordActivity.PEN_WIDTH_EDIT);
	    registerReceiver(myReceiver, filter);   
	}

	
	/**
	 * Derives the drawable area and the scale factors. For example, on a 1920×1080 screen where
	 * 100 dp is 200 px, maxWidth = 1720, dx = 12000/1720 ≈ 6.98 and dy = 8500/1080 ≈ 7.87.
	 */
	public void initData(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		maxWidth = dm.widthPixels-Tool.dip2px(getApplicationContext(), 100);
		maxHeight =  dm.heightPixels;
		dx = 12000/(float)maxWidth;//点光机上有原始坐标系转换
		dy = 8500 /(float)maxHeight;			
	}

    
	/**
	 * Builds the layout in code rather than from XML. It starts on the black board and creates,
	 * but does not show, the board popup and the pen-style dialog.
	 */
	public void initView(){
		recordLayout=new RecordLayout(RecordActivity.this);
		setContentView(recordLayout);	
		popup=new MyPopupWindow(RecordActivity.this,myClickListener);		
		popup.setWidth(Tool.dip2px(RecordActivity.this, 400));//扩大宽度使留白更多
		recordLayout.setBackgroundImgFormFile(Constants.RECORD_BLACK);
		recordLayout.line_content.setVisibility(View.VISIBLE);
		// mLineShowView is assigned only when the dialog inflates its layout, so it stays null
		// until then. MyReceiver checks for that.
		penWidthPopup = new PopupDialog(RecordActivity.this, R.layout.popup_draw_pen_style_dialog_layout,
				new PopupDialog.IPopupDialogListener() {
					@Override
					public void initLayoutView(View view) {
						mLineShowView = (LineShowView) view.findViewById(R.id.wk_line_show_view);
						mLineShowView.setPaintColor(recordLayout.usbview.penColor);
						((SeekBar) view.findViewById(R.id.popup_draw_pen_seekbar)).setOnSeekBarChangeListener(mSeekBarChangeListener);
					}
				});
	}
	
	/**
	 * Only progress changes matter. They update the preview line in the pen-style dialog.
	 */
	SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The seek bar runs in tenths of a pixel: progress 25 gives a preview width of 2.5.
			mLineShowView.setPaintWidth(progress/10f);
		}
	};
    /**
     * Handles the popup's finish button and its custom-background button.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_finish) {
				// Rejects learning goals over 50 characters with a toast that shows the current
				// count, and leaves the popup open.
				if(popup.getStudygoal().length()>50){
					Toast.makeText(RecordActivity.this, "学习目标长度不能超过50个字,当前字数"+popup.getStudygoal().length()+"个", Toast.LENGTH_SHORT).show();
				}else{
					BaseData.getInstance().currentTeacher=popup.getTeacher();
					BaseData.getInstance().currentStudygoal=popup.getStudygoal();
					BaseData.getInstance().currentIsHaveHead=popup.getIsHaveHead();
					int position=popup.getSelectPosition();
					isSelectBoard=true;
					// Position 0 selects the black board and 1 the green board, both with pen
					// colour 2. Position 2 selects the white board with pen colour 0. Any other
					// position keeps the current background.
					if(position==0){
						recordLayout.setPenPaintColor(2);
						recordLayout.setBackgroundImgFormFile(Constants.RECORD_BLACK);
					}else if(position==1){
						recordLayout.setPenPaintColor(2);
						recordLayout.setBackgroundImgFormFile(Constants.RECORD_GREEN);
					}else if(position==2){
						recordLayout.setPenPaintColor(0);
						recordLayout.setBackgroundImgFormFile(Constants.RECORD_WHITE);
					}
					popup.dismiss();
					recordLayout.line_content.setVisibility(View.VISIBLE);
					// Once set, onResume no longer restarts the permission chain.
					isSelectBackground=true;
				}
			}else if(v.getId() == R.id.img_selectSelfbg){
				// Opens the image picker in background mode; the isBackGround extra tells it to
				// return the image as a background.
				Intent intent=new Intent(RecordActivity.this,SelectMoreImageActivity.class);
				intent.putExtra("isBackGround", true);
				startActivity(intent);
			}
		}
	};

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String img = intent.getStringExtra("fileUrl");
            if (img != null && !img.equals("")) {
                boolean isBackground = intent.getBooleanExtra("isBackGround", false);
                if (isBackground) {
                    BaseData.getInstance().currentBackgroundImage = img;
                    recordLayout.setBackgroundImgFormFile(img);
                    popup.img_selectSelfbg.setIsSelect(true);
                    popup.onlyCheckOne(popup.img_selectSelfbg.getId());
                } else {
                    boolean isInsertImage = intent.getBooleanExtra("isInsertImage", false);
                    if (isInsertImage) {
                        recordLayout.insertImageView(img);
                    } else {
                        BaseData.getInstance().currentLogoPath = img;
                        popup.setLogo(img);
                    }

                }
            }
        }
    }

	@Override
	public void onBackPressed() {
		// Set before anything else so that onStop, triggered by leaving, does not toggle
		// recording.
		isClickBack = true;
		if (popup != null && popup.isShowing()) {
			BaseData.getInstance().currentLogoPath = Constants.RECORD_LOGO;
			BaseData.getInstance().currentStudygoal = "";
			popup.dismiss();
			super.onBackPressed();
		}else if(recordLayout.usbview.getIsRecording()){
			AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
			   builder.setTitle("温馨提示");
			   builder.setMessage("确认退出录制？");
			   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling means the user is staying, so onStop may again pause recording when
				// the screen is hidden.
				isClickBack = false;
				   }
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				BaseData.getInstance().currentLogoPath = Constants.RECORD_LOGO;
				BaseData.getInstance().currentStudygoal = "";
				// The recording is abandoned before myBack so that nothing keeps recording after
				// the screen closes.
				recordLayout.usbview.abandonRecording();
				myBack();
				   }
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			
		}else if(!recordLayout.usbview.getIsRecording()){
		AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
		   builder.setTitle("温馨提示");
		   builder.setMessage("确认退出录制？");
		   builder.setNegativeButton("取消", null);
		   builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			BaseData.getInstance().currentLogoPath = Constants.RECORD_LOGO;
			BaseData.getInstance().currentStudygoal = "";
			myBack();
			   }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		}else
		super.onBackPressed();	
	}

	

	

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Calls the parent back handling directly. Calling onBackPressed from a dialog button would
	 * run this override again and reopen the dialog.
	 */
	private void myBack() {
		super.onBackPressed();
	}
	@Override
	protected void onStop() {
		// When the screen is hidden for any reason other than back, an active, unpaused recording
		// gets a click on btn_startRecorde through recordLayout's own handler, as if the user had
		// pressed it.
		if ((!isClickBack) && recordLayout.usbview.getIsRecording() && !recordLayout.usbview.getIsPaused()) {
			recordLayout.onClick(recordLayout.btn_startRecorde);
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the storage request, with request code 0, on every resume until a board is
		// chosen. The grant callbacks then move on to microphone and camera.
		if(Build.VERSION.SDK_INT>=23&&!isSelectBackground){
			mCheckPermission.requestPermission(RecordActivity.this,
					getResources().getString(R.string.wk_play_lib_storage_permission_needed),
					Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);			
		}	
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myUsbMannager!=null){
			myUsbMannager.myUnregisterReceiver();
			myUsbMannager.cleanUSB();
			myUsbMannager.isCanceled=true;
			myUsbMannager.closeConnection();
			myUsbMannager=null;
		}
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}		

		if(equilBtPenManager != null){
			equilBtPenManager.stopBtPen();
			equilBtPenManager = null;			
		}
		
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}		
		// Drops the background and bitmaps of the layout and its drawing view before the temp
		// directory is removed.
		recordLayout.setBackground(null);
		recordLayout.releaseResource();
		recordLayout.usbview.recycleBitmap();
		recordLayout.usbview.setBackgroundResource(0);		
		try {
			Tool.deleteFile(new File(Constants.recordTempDir));
		} catch (IOException e) {
			e.printStackTrace();
		}		
		// Asks AppManager to finish RecordActivity, then requests a garbage collection, which the
		// VM may ignore.
		AppManager.getAppManager().finishActivity(RecordActivity.class);	
		System.gc();
	}
	
	

	public boolean isSelectBackground() {
		return isSelectBackground;
	}

	public void setSelectBackground(boolean isSelectBackground) {
		this.isSelectBackground = isSelectBackground;
	}
	

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. Code 100 sets the logo and 101 inserts an image,
		// both from the "data" extra. Code 102 calls insertImageView with null. Code 103 resolves
		// a gallery Uri to a path for the background. Code 104 uses the camera cache file.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_CALIBRATIONVIEW://笔迹校准操作
				if (resultCode == RESULT_OK) {
					MainDefine.calibrationMode = 0;
					equilBtPenManager.SetRetObj();	
				}
				break;
			case 100:
				/** 设置Logo */
				if(data==null){
					Toast.makeText(this, getResources().getString(R.string.wk_invalid_picture),Toast.LENGTH_SHORT).show();
				}else{
					Bundle logoBundle = data.getExtras();
					if (logoBundle!=null) {
						BaseData.getInstance().currentLogoPath=(String)logoBundle.get("data");
						popup.setLogo((String)logoBundle.get("data"));
					}					
				}
				break;
			case 102:
				recordLayout.insertImageView(null);
				break;
			case 101:
				if(data==null){
					Toast.makeText(this, getResources().getString(R.string.wk_invalid_picture),Toast.LENGTH_SHORT).show();
				}else{
					Bundle bundle=data.getExtras();
					if (bundle!=null) {
						recordLayout.insertImageView((String)bundle.get("data"));
					}					
				}				
				break;
			case 103:
				if(data==null){
					Toast.makeText(this, getResources().getString(R.string.wk_invalid_picture),Toast.LENGTH_SHORT).show();
				}else{		
					Uri img_uri = data.getData();	
					// ImageUtil turns the content Uri into a file path before it is passed to the
					// layout as the background.
					String pathImg = ImageUtil.getImagePath(RecordActivity.this,img_uri);
					recordLayout.setBackgroundImgFormFile(pathImg);
					
				}				
				break;
			case 104:
				File fileImg = new File(Constants.IMAGE_CAMERA_CACHE);
				// The camera writes to a fixed cache path, so success is judged by whether that
				// file exists.
				if (fileImg.exists()) {
					recordLayout.setBackgroundImgFormFile(Constants.IMAGE_CAMERA_CACHE);	
				}else{
					Toast.makeText(this, getResources().getString(R.string.wk_invalid_picture),Toast.LENGTH_SHORT).show();
				}
				
				
				break;

			default:
				break;
			}
		}
	}
	
 
    /**
     * Reads the thumbnail bitmap from the "data" extra and stores it with saveBitmap, returning
     * the saved path or null.
     */
    private String takePhotoFromCamera(Intent data) {
		Bitmap mImageBitmap = (Bitmap) data.getExtras().get("data");
		String picturePath = saveBitmap(mImageBitmap);
		return picturePath;
	}
    
	/** 保存照片给照相机使用 */
	public String saveBitmap(Bitmap mImageBitmap) {
		// Writes to a single fixed cache path, deleting any earlier file first. It works only when
		// external storage is mounted.
		Log.e(getClass().getName(), "保存图片");
		File fileImg = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			fileImg = new File(Constants.IMAGE_CAMERA_CACHE);
			if (fileImg.exists()) {
				fileImg.delete();
				Log.e(getClass().getName(), "删除");
			}
			FileOutputStream out = null;
			try {
				Log.i(getClass().getName(), "开始保存");
				out = new FileOutputStream(fileImg);
				// The image is forced to 200×400 whatever its aspect ratio, then compressed as
				// JPEG at quality 70.
				Bitmap map = Bitmap.createScaledBitmap(mImageBitmap, 200, 400, true);
				map.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
				Log.i(getClass().getName(), "已经保存");
				// The source bitmap is recycled only after a successful write, so callers must not
				// use it afterwards.
				if (!mImageBitmap.isRecycled()) {
					mImageBitmap.recycle();
				}				
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return fileImg.toString();
		}else {
			Log.i(getClass().getName(), "找不到sdcard");
		}
		
		// Returned when external storage is not mounted.
		return null;
	}
	
	/**
	 * Returns the current time in milliseconds as a decimal string, for use as a file name.
	 */
	public String photoName() {
		String fileName;
		long dataTake = System.currentTimeMillis();
		fileName = String.valueOf(dataTake);
		Log.i(getClass().getName(), "time" + fileName);
		return fileName;
	}


	@Override
	public void permissionReqConfirm(String permission) {
		
		// Each grant asks for the next permission: storage leads to the microphone with code 2,
		// and the microphone leads to the camera with code 3. The request is posted to myHandler,
		// so it starts after the current result callback has returned.
		if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
			myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Resources resources=getResources();
					mCheckPermission.requestPermission(RecordActivity.this, 
							resources.getString(R.string.wk_play_lib_mic_permission_needed), Manifest.permission.RECORD_AUDIO, 2);	
				}
			});
		}
		
		if(permission.equals(Manifest.permission.RECORD_AUDIO)){
			myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Resources resources=getResources();
					mCheckPermission.requestPermission(RecordActivity.this, 
							resources.getString(R.string.wk_play_lib_camera_permission_needed), Manifest.permission.CAMERA, 3);	
				}
			});
		}
		
		if(permission.equals(Manifest.permission.CAMERA)){
			// The camera is the last link in the chain, so its grant opens the board popup the
			// same way onCreate does before API 23.
			myHandler.sendEmptyMessageDelayed(2, 100);
		}		
		
	}


	@Override
	public void permissionReqDeny(String permission) {
				
		// Denial of storage, microphone or camera shows a long toast and closes the screen. The
		// finish is posted to a new main-thread Handler, so it runs after the permission callback.
		if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
			Handler handler=new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
						Toast.makeText(RecordActivity.this, getResources().getString(R.string.wk_play_lib_storage_permisiion_denied), Toast.LENGTH_LONG).show();
						finish();
				}
			});			
		}
		if(permission.equals(Manifest.permission.RECORD_AUDIO)){
			Handler handler=new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
						Toast.makeText(RecordActivity.this, getResources().getString(R.string.wk_play_lib_micro_permisiion_denied), Toast.LENGTH_LONG).show();
						finish();
				}
			});			
		}		
		if(permission.equals(Manifest.permission.CAMERA)){
			Handler handler=new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
						Toast.makeText(RecordActivity.this, getResources().getString(R.string.wk_play_lib_camera_permisiion_denied), Toast.LENGTH_LONG).show();
						finish();
				}
			});			
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first permission in each result is examined. Code 0 is storage; codes 2 and 3
		// are microphone and camera, handled the same way.
		switch (requestCode) {
		case 0:
			if(grantResults.length >= 1){
				if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
					// If the system would still show its own rationale, the denial closes the
					// screen. If it would not, for example after "don't ask again", a dialog
					// pointing to the app settings is shown instead.
					if(mCheckPermission.shouleShowRequestPersissionDialog(this, permissions[0])){
						permissionReqDeny(permissions[0]);
					}else{
						mCheckPermission.showJumpToDetailsDialog(this, permissions[0]);
					}
				}else{
					permissionReqConfirm(permissions[0]);
				}
			}
			break;
		case 2:
		case 3:
			if(grantResults.length >= 1 && grantResults.length >= 1){
				if(grantResults[0] != PackageManager.PERMISSION_GRANTED ){
					if(mCheckPermission.shouleShowRequestPersissionDialog(this, permissions[0])){
						permissionReqDeny(permissions[0]);
					}else{
						mCheckPermission.showJumpToDetailsDialog(this, permissions[0]);
					}
				}else{
					permissionReqConfirm(permissions[0]);
				}
			}
			break;

		default:
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	/**
	 * Owns the USB pen connection. It finds the device with vendor id 3616 and product id 257,
	 * claims interface 0, and reads endpoint 0 on ReadUsbThread. It posts each packet to
	 * penHandler for penData. The connection can be opened from usbConnect, from a device-attach
	 * broadcast or from a permission-grant broadcast.
	 */
	private class MyUsbMannager { 
	    public UsbDeviceConnection usbConnection;
	    public UsbEndpoint usbEndpoint;
	    public UsbInterface usbinf;
	    private UsbRequest usbRequest;
	    private UsbDevice usbDevice;
	    private UsbManager usbManager;//USB管理类
	    private boolean usbConnected = false;
	    public UsbInterface usbInterface;
	    private boolean isCanceled = false;
	    private ReadUsbThread mReadUsbThread;
	    /**
	     * Sent once through a control transfer when ReadUsbThread starts, before any reads.
	     */
	    private byte[] modeBuffer = new byte[]{0x02,0x04,(byte) 0x80,(byte) 0xB5,0x01,0x01};	

	    /**
	     * Blocking reader. It queues one request on the endpoint, waits for it to complete, and
	     * posts a copy of the filled buffer. It ends when isCanceled is set or when usbConnection
	     * becomes null.
	     */
	    public class ReadUsbThread extends Thread {
	        @Override
	        public void run() {
	      	    // The buffer holds exactly one maximum-size packet. penData reads six bytes, so
	      	    // the packet size must be at least 6.
	      	    int packetSize = usbEndpoint.getMaxPacketSize(); 
	      	    ByteBuffer buffer = ByteBuffer.allocate(packetSize);
	      	    buffer.order(ByteOrder.nativeOrder());
	      	  
	      	  // The request is bound to the claimed endpoint. The setup transfer that follows has
	      	  // a 10 ms timeout.
	      	  usbRequest=new UsbRequest();
		   	  usbRequest.initialize(usbConnection, usbEndpoint);
		    	//获取应答
				usbConnection.controlTransfer(0x21, 9, 0x200, 0,modeBuffer, 6, 10);
				// closeConnection nulls usbConnection, so a failed queue or an exception leads to
				// the else branch on the next pass, and the loop ends there.
				while (!isCanceled) {
				    if (usbConnection != null) {
					try {
					    usbRequest.setClientData(this);
					    if (usbRequest.queue(buffer, packetSize)) {
						if ((usbConnection != null) 
							&& usbRequest.getClientData().equals(this)) {
						    // Blocks until some queued request on the connection completes. A
						    // cancel from closeConnection also wakes it, and isCanceled then keeps
						    // that result from being posted.
						    UsbRequest request = usbConnection.requestWait();
						    if (request == usbRequest && !isCanceled) {
						      // Each message carries its own copy of the packet, so a later
						      // packet cannot overwrite one that is not yet handled.
						      byte[] packet = buffer.array().clone();
						      Message message = penHandler.obtainMessage();
							  message.what = 1;
							  message.obj = packet;
							  penHandler.sendMessage(message);
						    }
						}
					    } else {
						// A request that cannot be queued ends the connection.
						closeConnection();
					    }
					    byte[] bufferArry = buffer.array();
					} catch (Exception e) {
					    e.printStackTrace();
					    closeConnection();
					}
				    } else {
					// Cleanup on this path only. Exit through isCanceled leaves the loop by its
					// condition instead.
					buffer.clear();
					usbRequest.close();
					break;
				    }
				}
	        }
	    }
	    private byte[] usbByte = null;
	    /**
	     * Only the attach action is acted on, although detach and state changes are also
	     * registered. It scans every attached device for the vendor and product ids.
	     */
	    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {//接收USB插拔的时候发送的广播
	        @Override
	        public void onReceive(Context context, Intent intent) {
	              String action = intent.getAction();
	              Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
	              if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {//判断是否是插台广播
	          		while (iterator.hasNext()) {
	          		    UsbDevice	usbDevice = (UsbDevice) iterator.next();
	          		    if (usbDevice.getVendorId() == 3616
	          			    && usbDevice.getProductId() == 257) {
	          			MyUsbMannager.this.usbDevice = usbDevice;
	        			usbInterface = usbDevice.getInterface(0);
	        			usbConnection = usbManager.openDevice(MyUsbMannager.this.usbDevice);
	        			Boolean permitToRead = usbManager.hasPermission(MyUsbMannager.this.usbDevice);
	        			// Permission is requested when missing. openDevice above then normally
	        			// gives null, and the grant is handled later by usbPermissionReceiver.
	        			if (permitToRead == false) {
	        				usbManager.requestPermission(usbDevice, pendingIntent);
	        			}
	        			if (usbConnection != null) {
	        			    usbEndpoint = usbInterface.getEndpoint(0);
	        			    if (usbConnection.claimInterface(
	        				    usbInterface, true)) {
	        				    usbConnected = true;
	        				    mReadUsbThread = new ReadUsbThread();
	        				    mReadUsbThread.start();
	        				    // Stops after the first device that is claimed, so only one reader
	        				    // thread is started per broadcast.
	        				    return;
	        			    }
	        			}
	          		    }
	          		}
	              }
	        }
	    };

	    /**
	     * This runs the same matching and claiming when a granted USB permission result arrives, and
	     * shows a toast once the interface is claimed.
	     */
	    private BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {

	    	    String action = intent.getAction();
	    	    Iterator<UsbDevice> iterator = usbManager.getDeviceList().values()
	    		    .iterator();
	    	    // Acts only on this class's own permission action with a granted result. A denial
	    	    // does nothing.
	    	    if (ACTION_USB_PERMISSION.equals(action)
	    		    && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {//USB权限申请结果的广播
	          		  while (iterator.hasNext()) {
          		    UsbDevice usbDevice = (UsbDevice) iterator.next();
          		    if (usbDevice.getVendorId() == 3616
          			    && usbDevice.getProductId() == 257) {

          			MyUsbMannager.this.usbDevice = usbDevice;
          			usbInterface = usbDevice.getInterface(0);
          			usbConnection = usbManager.openDevice(MyUsbMannager.this.usbDevice);
          			Boolean permitToRead = usbManager.hasPermission(MyUsbMannager.this.usbDevice);
          			if (permitToRead == false) {
          				usbManager.requestPermission(usbDevice, pendingIntent);
          			}
          			if (usbConnection != null) {
          			    usbEndpoint = usbInterface.getEndpoint(0);
          			    if (usbConnection.claimInterface(
          				    usbInterface, true)) {
          				    Toast.makeText(RecordActivity.this, "开始连接", Toast.LENGTH_LONG)
          					    .show();
          				    usbConnected = true;
          				    mReadUsbThread = new ReadUsbThread();
          				    mReadUsbThread.start();
          				    return;
          			    }
          			}
          		    }
          		}
	    	    }
	        }
	    };
	    
	    /**
	     * Registering the receivers and creating pendingIntent in the constructor guarantees both
	     * exist before usbConnect runs.
	     */
	    public MyUsbMannager() {
	    	initUsb();
	    }
	    private void initUsb(){    //初始化USB
	    	/*
			 * 对USB进行管理
			 */
			usbManager = (UsbManager) getSystemService(USB_SERVICE);
			// Request code -1 with flags 0. The same PendingIntent is reused for every permission
			// request.
			pendingIntent = PendingIntent.getBroadcast(RecordActivity.this, -1, new Intent(
					ACTION_USB_PERMISSION), 0);//申请USB权限时使用
			IntentFilter permissionFilter = new IntentFilter(ACTION_USB_PERMISSION);//接收USB权限结果
			try {
			    registerReceiver(usbPermissionReceiver, permissionFilter);//注册到广播接收器中
			} catch (Exception e1) {
			    		e1.printStackTrace();
			}
			// Android接收系统广播，为此需要先定义一个过滤类
			IntentFilter usbFilter = new IntentFilter();
			// USB设备插入的广播
			usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			// USB设备拔出的广播
			usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			// ACTION_USB_STATE is added to the filter, but mUsbReceiver reacts only to device
			// attachment.
			usbFilter.addAction(UsbManager.ACTION_USB_STATE);
			registerReceiver(mUsbReceiver, usbFilter);//注册到广播接收器中
	    }
	    
	    /**
	     * Must run before cleanUSB, since both receivers use usbManager.
	     */
	    public void myUnregisterReceiver(){
	    	if(null != usbPermissionReceiver){
	  		  unregisterReceiver(usbPermissionReceiver);
	  		  }
	  		  if(null != mUsbReceiver){
	  			  unregisterReceiver(mUsbReceiver);
	  		  }
	    }
	    /**
	     * Nulls the manager and cancels the shared permission PendingIntent.
	     */
	    public void cleanUSB(){
	    if(usbManager!=null){
		    usbManager = null;
		    }
		    if(pendingIntent != null) {
		    	pendingIntent.cancel();
		    	pendingIntent = null;
		    }
	    }

	    /**
	     * Synchronized, and it reads and nulls usbConnection first, so the read thread sees null
	     * on its next check. The request is cancelled before the interface is released and the
	     * connection closed. A second call finds null and does nothing.
	     */
	    private synchronized void closeConnection() {
	    	UsbDeviceConnection connection = usbConnection;
	    	usbConnection = null;
	    	if (connection != null) {
	    		// Cancelling the queued request wakes a read thread waiting in requestWait().
	    		if (usbRequest != null) {
	    			usbRequest.cancel();
	    		}
	    		// Prefers the interface recorded by the broadcast receivers and falls back to the
	    		// one from usbConnect.
	    		UsbInterface inf = usbInterface != null ? usbInterface : usbinf;
	    		if (inf != null) {
	    			connection.releaseInterface(inf);
	    		}
	    		connection.close();
	    	}
	    }

	    /**
	     * Looks only at the first device in the list. Without permission it requests it, and the
	     * connection is then completed by usbPermissionReceiver when the grant arrives.
	     */
	    private void usbConnect(){  //连接到USB设备

	    	usbDevice = null;
	    	usbManager = (UsbManager) RecordActivity.this.getSystemService(USB_SERVICE);
	    	if(usbManager!=null&&usbManager.getDeviceList().values().iterator().hasNext()){
	    		UsbDevice device=(UsbDevice) usbManager.getDeviceList().values().iterator().next();
	    		if (device.getVendorId() == 3616
	       			    && device.getProductId() == 257) {//VID & PID <Vendor ID><ProductID>
	    			usbDevice=device;
	    			usbinf=device.getInterface(0);   		
	    			System.out.println("usbinf "+device.getInterfaceCount());
	    			if(usbDevice != null) {
	    				boolean permitToRead = usbManager.hasPermission(usbDevice);//判断是否有权限
	    				if(!permitToRead){			          		
	    					usbManager.requestPermission(usbDevice, pendingIntent);//申请权限
	    					System.out.println("have no permission");			          		
	    				}else{ 
	    					usbConnection=usbManager.openDevice(usbDevice);//连接到ＵＳＢ设备
	    					//如果上面代码执行成功 ，连接到了usb设备，那么这里就不会是null值，负责一般不成功
	    					if(usbConnection!=null){
	    						usbEndpoint=usbinf.getEndpoint(0);
	    						System.out.println(usbinf.getEndpointCount());
	    						// The interface is claimed with force set to true, which detaches
	    						// any kernel driver, before the reader starts.
	    						if(usbConnection.claimInterface(usbinf, true))//这一步很重要
	    						{ 
	    							System.out.println(usbEndpoint.getDirection()==UsbConstants.USB_DIR_IN);
	    							usbConnected=true;
	    							mReadUsbThread = new ReadUsbThread();
	    							mReadUsbThread.start();
	    						}
	    					}
	    				}
	    				// Runs whenever the first device matches, so usbConnected reads true even
	    				// while permission is still pending.
	    				usbConnected=true;
	    			}
	    		}
	    	}
	    }
	    /**
	     * This runs penData on the main thread and then zeroes the packet bytes.
	     */
	    Handler penHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	      	    switch (msg.what) {
	            case 1:
	        	// Runs on the main thread. Each message holds its own packet copy, so zeroing it
	        	// after penData cannot affect another packet.
	        	usbByte = (byte[]) msg.obj;
	        	penData(usbByte);
	        	Arrays.fill(usbByte, (byte) 0);
	        	break;
	      	    }
	        }
	    };
	    /**
	     * Acts only while recording, and only on reports whose first byte is 0x40. Second byte
	     * 0x01 starts or continues a stroke and 0x08 ends it. 0x00 is accepted, but only the
	     * coordinates are computed and nothing is drawn.
	     */
	    private void penData(byte[] data) {
	    	if(recordLayout.usbview.getIsRecording()){
	    	    byte[] x = new byte[2];
	    	    byte[] y = new byte[2];
	    	    if (toHex(data[0]).equals("40")
	    		    && ((toHex(data[1]).equals("00"))
	    			    || toHex(data[1]).equals("08") || toHex(data[1])
	    			    .equals("01"))) {
	    		x[0] = data[2];
	    		x[1] = data[3];
	    		y[0] = data[4];
	    		y[1] = data[5];
	    		// Bytes 2–3 and 4–5 are little-endian 16-bit values. The pen's y becomes screen x
	    		// and its x becomes screen y.
	    		short px = byteToshort(x);
	    		short py = byteToshort(y);
	    		/*
	    		 * 可以取到py里的值，就是笔上的坐标值
	    		 */
	    		Log.d("Sunny", "x:" + px + ", y:" + py);
	    		// Worked example with dx ≈ 6.98, dy ≈ 7.87 and 60 dp = 120 px. For px = 1000 and
	    		// py = 4700, screen y = (4700 − 700)/7.87 ≈ 508 and screen x = (1000 + 5000)/6.98
	    		// + 120 ≈ 980.
	    		float pPositonX = (float) py - 700;//Y坐标轴上的坐标
	    		pPositonX = pPositonX / dy;//换算成手机屏幕上的坐标	 
	    		float pPositonY = ((float) px + 5000) / dx;//X坐标轴上的坐标
	    		pPositonY += Tool.dip2px(getApplicationContext(), 60);//X方向额外偏移60dp
	    		// Reads the usbByte field, which the handler has just set to the same array as
	    		// data.
	    		if (toHex(usbByte[0]).equals("40") && toHex(usbByte[1]).equals("01")) {
	        		if(!isStart){
	        			ToastUtil.showToastShort(RecordActivity.this, "笔按下");
	        			// startDraw runs only once per stroke. Every 0x01 report, the first one
	        			// included, then also draws a move.
	        			recordLayout.startDraw(pPositonY, pPositonX, 500, 500);//输入的参数是手机屏幕的XY坐标，没有加上背景宽度
	        			isStart = true;
	        		}
	        		ToastUtil.showToastShort(RecordActivity.this, "笔移动");
	        		recordLayout.moveDraw(pPositonY, pPositonX, 500, 500);
	        		isMove = true;
	    		}
	    		
	    		if (toHex(usbByte[0]).equals("40") && toHex(usbByte[1]).equals("08")) {
	    		    // An up report without any earlier move is ignored for drawing, and the stroke
	    		    // state stays as it was.
	    		    if (isMove) {
	    			recordLayout.upDraw(pPositonY, pPositonX, 500, 500);
	    			isStart = false;
	    			isMove = false;
	    		    }
	    		ToastUtil.showToastShort(RecordActivity.this, "笔抬起");
	    		}
	    	   }
		    }
		}

	    /**
	     * Formats a byte as two uppercase hex digits. Masking each nibble with 0x0F handles
	     * negative bytes: -128 gives "80".
	     */
	    private String toHex(byte b) {
	    	String Hex = "0123456789ABCDEF";
	    	String Result = "";
	    	Result = String.valueOf(Hex.charAt((b >> 4) & 0x0F))
	    		+ String.valueOf(Hex.charAt(b & 0x0F));
	    	return Result;

	    }

	    /**
	     * Combines b[1] as the high byte and b[0] as the low byte. {0x34, 0x12} gives 0x1234 =
	     * 4660. Results of 0x8000 and above come out negative because the type is short.
	     */
	    private short byteToshort(byte[] b) {//字节数组到SHORT类型
	    	short mask = 0xff;
	    	short temp = 0;
	    	short res = 0;
	    	for (int i = 0; i < 2; i++) {
	    		res <<= 8;
	    		temp = (short) (b[1 - i] & mask);
	    		res |= temp;
	    	}
	    	return res;
	    }
	   }
	
	
    /**
     * Handles the three broadcasts registered in registerMyReceiver, on the main thread.
     */
    public class MyReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {
        	final String action=intent.getAction();
        	// DISMISS_SELECT_BOARD and SELECT_OTHER_BOARD do the same thing: each toggles the
        	// board popup, closing it if open and opening it otherwise.
        	if(action.equals(DISMISS_SELECT_BOARD)){
        		if(popup.isShowing()){
        			popup.dismiss();
        		}else{
        			popup.showAtLocation((View) findViewById(R.id.line_content), Gravity.CENTER, 0,0);
        		}
        	}else if(action.equals(SELECT_OTHER_BOARD)){  
				if(popup.isShowing()){
	    			popup.dismiss();
	    		}else{
	    			popup.showAtLocation((View) findViewById(R.id.line_content), Gravity.CENTER, 0,0);
	    		}	
			}else if(action.equals(PEN_WIDTH_EDIT)){
				// Syncs the preview colour with the current pen colour before the dialog opens.
				// mLineShowView is still null before the dialog's first inflation.
				int color = recordLayout.usbview.penColor;
				if(mLineShowView!=null){
					mLineShowView.setPaintColor(color);
				}
				penWidthPopup.show();
			}
        }  
    }  
}
