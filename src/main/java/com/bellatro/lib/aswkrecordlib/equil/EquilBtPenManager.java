/*
 * Connects a Bluetooth pen controller, shared through static fields on MainDefine, to a
 * RecordLayout so that pen strokes are drawn while a recording runs. prepareBtPen creates and
 * starts the controller. startBtPen or SetRetObj then attaches this object's handlers. When the
 * connect message (what 7) arrives, a delayed step calibrates the sheet-to-screen mapping and
 * starts a background thread. That thread polls the controller's queue and hands each sample to
 * MainDefine, where mMotionHandler is registered. The motion handler applies marker colours,
 * converts coordinates and feeds down/move/up strokes with pressure to the layout. stopBtPen
 * reverses all of this and releases the layout.
 */
package com.bellatro.lib.aswkrecordlib.equil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.pnf.bt.lib.PNFPenController;
import com.pnf.bt.lib.PenDataClass;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.util.ToastUtil;
import com.bellatro.lib.aswkrecordlib.view.RecordLayout;

public class EquilBtPenManager {

	protected static final String TAG = "EquilBtPenManager";
	// bt pen
	final byte SLEEPVIEW_SHOWPOPUP = 0x00;
	/**
	 * Together with SLEEPVIEW_SHOWPOPUP, these are the msg.what codes mPenSleepDialogHandler
	 * switches on: 0 makes the layout's sleep notice visible and 1 hides it.
	 */
	final byte SLEEPVIEW_CLOSEPOPUP = 0x01;
	private Context mContext = null;
	/**
	 * Set true by connect message 7 and false by disconnect message 2; strokes reach the layout
	 * only while it is true.
	 */
	private boolean isConnectBt = false;
	private boolean isBtServiceOpen = false;
	private boolean isMove = false;
	private boolean isStart = false;
	/**
	 * -1 matches no marker type, so the first marker press always counts as a colour change in
	 * changeBigPenColor.
	 */
	private int penColorType = -1;

	// calibration activity
	final byte REQUEST_CALIBRATIONVIEW = 0x01;

	private View btPenSleepDialogView;
	private Dialog btPenSleepDialog;

	private PenDataClass pData;
	private PointF penConvPos;
	private RecordLayout recordLayout;

	private int recordViewWidth;
	private int recordViewHeight;

	/**
	 * Filled by lazyCheckCalibration as four corners in the order top-left, top-right,
	 * bottom-right, bottom-left; the screen corners 0 and 2 also bound the layout's draw range.
	 */
	private PointF[] calScreenPoint;
	private PointF[] calResultPoint;

	/**
	 * Pressure pair passed to the layout: the previous sample's pressure and the current one.
	 */
	private int oldPressure;
	private int newPressure;

	private RunBtReadThread mRunBtReadThread;

	/**
	 * Each handler is built with the no-argument Handler constructor, so it binds to the looper of
	 * the thread that constructs this manager; all view updates below run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mPenSleepDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != recordLayout) {
				switch (msg.what) {
				case SLEEPVIEW_SHOWPOPUP:
					recordLayout.setBtPenSleepNotice(View.VISIBLE);
					break;
				case SLEEPVIEW_CLOSEPOPUP:
					recordLayout.setBtPenSleepNotice(View.GONE);
					break;
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mPenEnvironmentHandler = new Handler() {
		// Only code 1 is acted on, and it is relayed through the sleep handler rather than
		// touching the layout directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// pen went to sleep
				if (mPenSleepDialogHandler != null) {
					mPenSleepDialogHandler.sendEmptyMessage(SLEEPVIEW_SHOWPOPUP);
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mMotionHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The message object is one pen sample; it is also kept in the pData field.
			pData = (PenDataClass) msg.obj;
			if (pData != null) {

				// marker buttons switch the pen colour
				switch (pData.MakerPenStatus) {
				case 'Q':
					changeBigPenColor(
							1,
							mContext.getResources().getColor(
									R.color.red));
					break;
				case 'R':
					changeBigPenColor(
							2,
							mContext.getResources().getColor(
									R.color.green));
					break;
				case 'S':
					changeBigPenColor(
							3,
							mContext.getResources().getColor(
									R.color.yellow));
					break;
				case 'T':
					changeBigPenColor(
							4,
							mContext.getResources().getColor(
									R.color.blue));
					break;
				case 'V':
					changeBigPenColor(
							5,
							mContext.getResources().getColor(
									R.color.purple));
					break;
				case 'X':
					changeBigPenColor(
							6,
							mContext.getResources().getColor(
									R.color.black));
					break;
				case 'Z':
					// Status 'Z' only shows this fixed toast and changes no drawing state.
					Toast.makeText(mContext, "\u84dd\u7259\u7b14\u7535\u91cf\u4f4e,\u8bf7\u5145\u7535!",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

				// Raw sheet coordinates become screen coordinates through the calibration data
				// that lazyCheckCalibration gave the controller.
				if (MainDefine.penController != null) {
					penConvPos = MainDefine.penController.getCoordinatePostionXY(
							pData.ptRaw.x, pData.ptRaw.y, pData.bRight);
				} else {
					prepareBtPen();
				}
								
				if (recordLayout.usbview.getIsRecording() && !recordLayout.usbview.getIsPaused()) {
					if (null != recordLayout) {
						recordLayout.drawCircle(penConvPos.x, penConvPos.y);
					}
					
					// If neither pen nor eraser mode is active, the user gets a hint toast and the
					// sample is not drawn.
					if (!recordLayout.usbview.isInPenMode()&&!recordLayout.usbview.isInEraserMode()) {
						ToastUtil.showToastShort(mContext,R.string.record_bule_pen);
					} else {
						switch (pData.PenStatus) {
						case 1: // pen down
							mPenSleepDialogHandler.sendEmptyMessage(SLEEPVIEW_CLOSEPOPUP);
							if (isConnectBt&&recordLayout.usbview.getIsRecording()) {
								// A pen-down starts the pair with equal values. For example, down
								// at 40 gives (40,40), a move at 55 gives (40,55), and a move at
								// 60 gives (55,60).
								oldPressure = newPressure = pData.pressure;
Log.i(TAG, "PNFDefine.PEN_DOWN--->oldPressure:"+oldPressure+"  newPressure:"+newPressure);	
								recordLayout.startDraw(penConvPos.x, penConvPos.y, oldPressure, newPressure);
							}
							
							break;
						case 2: // pen move
							mPenSleepDialogHandler.sendEmptyMessage(SLEEPVIEW_CLOSEPOPUP);
							if (isConnectBt&&recordLayout.usbview.getIsRecording()) {
								oldPressure = newPressure;
								newPressure = pData.pressure;
Log.i(TAG, "PNFDefine.PEN_MOVE--->oldPressure:"+oldPressure+"  newPressure:"+newPressure);								
								recordLayout.moveDraw(penConvPos.x, penConvPos.y, oldPressure, newPressure);
							}
							
							break;
						case 3: // pen up
							System.out.println("PEN_UP");
							mPenSleepDialogHandler.sendEmptyMessage(SLEEPVIEW_CLOSEPOPUP);
							if (isConnectBt&&recordLayout.usbview.getIsRecording()) {
								oldPressure = newPressure = pData.pressure;
Log.i(TAG, "PNFDefine.PEN_UP--->oldPressure:"+oldPressure+"  newPressure:"+newPressure);								
								recordLayout.upDraw(penConvPos.x, penConvPos.y, oldPressure, newPressure);
							}
							
							break;
						default:
							break;
						}
					}
				}else{
					ToastUtil.showToastShort(mContext, mContext.getResources().getText(R.string.toast_record).toString());
				}
				
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mPenCMHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Code 1 is received but has no effect.
			if (msg.what == 1) {

			} else if (msg.what == 2) {
				// pen disconnected
				isConnectBt = false;
				Toast.makeText(mContext, "\u84dd\u7259\u4e66\u5199\u7b14\u672a\u8fde\u63a5", Toast.LENGTH_SHORT)
						.show();

				if (null != recordLayout) {
					recordLayout.setBtPenState(isConnectBt);
					// Clearing the draw range stops the layout from limiting strokes to the old
					// calibration rectangle.
					recordLayout.setBtDrawRange(false, 0, 0, 0, 0);
					recordLayout.setBtPenSleepNotice(View.GONE);
				}
				 // Stops the polling thread and the controller's queue, so no more samples arrive
				 // until the next connect.
				 ReadBtThreadOff();
			} else if (msg.what == 3) {
				if (null != recordLayout) {
					recordLayout.setBtPenSleepNotice(View.GONE);
				}
			} else if (msg.what == 6) {
				if (null != recordLayout) {
					recordLayout.setBtPenSleepNotice(View.GONE);
				}
			} else if (msg.what == 7) {
				// pen connected
				if (recordLayout != null) {
					isConnectBt = true;
					Toast.makeText(mContext, "\u84dd\u7259\u4e66\u5199\u7b14\u5df2\u7ecf\u8fde\u63a5!",
							Toast.LENGTH_SHORT).show();
					if (null != recordLayout) {
						recordLayout.setBtPenState(isConnectBt);
					}

					Handler btPenInitHander = this;

					// give the pen time to settle before calibrating and reading
					btPenInitHander.postDelayed(new Runnable() {

						@Override
						public void run() {
							lazyCheckCalibration();
							// The layout's draw range becomes the calibrated rectangle from screen
							// corner 0 (top-left) to corner 2 (bottom-right).
							if(calScreenPoint!=null&&recordLayout != null){
								if (null != recordLayout)
									recordLayout.setBtDrawRange(true,calScreenPoint[0].x, calScreenPoint[0].y,calScreenPoint[2].x, calScreenPoint[2].y);
							}
							ReadBtThreadStart();
						}
					}, 1500);
				}
			} else if (msg.what == 25) {
				// Code 25 hides the notice through the sleep handler, while codes 3, 6 and 32 hide
				// it directly.
				mPenSleepDialogHandler.sendEmptyMessage(SLEEPVIEW_CLOSEPOPUP);
			} else if (msg.what == 32) {
				if (null != recordLayout) {
					recordLayout.setBtPenSleepNotice(View.GONE);
				}
			}
		};
	};

	private void initSleepDialog() {
		btPenSleepDialogView = LayoutInflater.from(mContext).inflate(
				R.layout.bt_pen_sleep_dialog, null);

		btPenSleepDialog = new Dialog(mContext, R.style.dialog_style);
		btPenSleepDialog.setContentView(btPenSleepDialogView);
		btPenSleepDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x00));
	}

	// rotates the pen point around the centre of the record view
	private PointF convertPointF(PointF mPenConvPos) {
		mPenConvPos.x = mPenConvPos.x + recordViewWidth / 2
				- calScreenPoint[2].x / 2;

		float degree = -135;
		float x = mPenConvPos.x;
		float y = mPenConvPos.y;

		mPenConvPos.x = (float) (x * Math.cos(degree) - y * Math.sin(degree)
				+ recordViewWidth / 2 * (1 - Math.cos(degree)) + recordViewHeight
				/ 2 * Math.sin(degree));
		mPenConvPos.y = (float) (x * Math.sin(degree) + y * Math.cos(degree)
				+ recordViewHeight / 2 * (1 - Math.cos(degree)) - recordViewWidth
				/ 2 * Math.sin(degree));

		mPenConvPos.x = mPenConvPos.x - recordViewHeight / 2 + calScreenPoint[2].x
				/ 2;
		mPenConvPos.y = mPenConvPos.y - recordViewWidth / 2 + calScreenPoint[2].y
				/ 2;

		return mPenConvPos;
	}

	/**
	 * A marker type that differs from the last one sets isBigPenColor and uses the marker colour.
	 * A repeat of the same type keeps whatever isBigPenColor the view holds now; if that is false,
	 * it falls back to the view's own penColor.
	 */
	private void changeBigPenColor(int type, int color) {
		if (recordLayout != null) {
			if (penColorType != type) {
				recordLayout.usbview.isBigPenColor = true;
				penColorType = type;
			}
			if (recordLayout.usbview.isBigPenColor) {
				recordLayout.usbview.setPaintColor(color);
			} else {
				recordLayout.usbview.setPaintColor(recordLayout.usbview.penColor);
			}
		}
	}

	/**
	 * Polling loop that runs on its own thread until cancel is called.
	 */
	private class RunBtReadThread implements Runnable {
		final int RUNNING = 0;
		final int STOPPED = 1;
		int state = RUNNING;
		Thread thread;
		public RunBtReadThread() {
			thread = new Thread(this);
			state = RUNNING;
		}
		public void run() {
			while (state != STOPPED) {
				try {
					if (MainDefine.penHandler != null && MainDefine.penController != null) {

						// Each read and its 10 ms sleep happen while holding the penHandler lock,
						// which caps polling at about 100 reads per second.
						synchronized (MainDefine.penHandler) {
							PenDataClass penMsg = MainDefine.penController
									.ReadQ();
							if (penMsg != null) {
								MainDefine.sendActivityPen(penMsg);
							}
							Thread.sleep(10);
						}
					}
				} catch (Exception e) {
					Log.e("error", "runReadThread run Exception : " + e);
				}
			}
		}
		/**
		 * Sets only the flag; the thread exits after its current iteration finishes.
		 */
		public void cancel() {
			state = STOPPED;
		}
		public void start() {
			thread.start();
		}

	}

	/**
	 * Takes the application context from BaseData and copies the view size once, so later resizes
	 * of usbview are not reflected here.
	 */
	public EquilBtPenManager(RecordLayout recordLayout) {
		super();
		mContext = BaseData.getInstance().getApplicationContext();
		this.recordLayout = recordLayout;

		recordViewWidth = recordLayout.usbview.viewWidth;
		recordViewHeight = recordLayout.usbview.viewHeight;
	}

	/**
	 * Creates and starts a controller only when none exists, so repeated calls reuse the shared
	 * instance.
	 */
	public void prepareBtPen() {
		if (MainDefine.penController == null) {
			MainDefine.penController = new PNFPenController(mContext);
			MainDefine.penController.setConnectDelay(false);
			MainDefine.penController.setCalibration(mContext);
			MainDefine.penController.startPen();
		}
	}

	/**
	 * Does the same registration as startBtPen. When no controller exists yet, only the motion
	 * handler is registered, so call prepareBtPen first.
	 */
	public void SetRetObj() {
		if (MainDefine.penController != null) {
			MainDefine.penController.SetRetObjForEnv(mPenEnvironmentHandler);
			MainDefine.penController.SetRetObjForMsg(mPenCMHandler);
		}
		MainDefine.SetRetObj(mMotionHandler);
	}

	public void startBtPen() {
		if (MainDefine.penController != null) {
			MainDefine.penController.SetRetObjForEnv(mPenEnvironmentHandler);
			MainDefine.penController.SetRetObjForMsg(mPenCMHandler);
		}
		MainDefine.SetRetObj(mMotionHandler);
	}

	/**
	 * The read thread is stopped first so no new samples are posted while the handlers and the
	 * layout are being torn down.
	 */
	public void stopBtPen() {
		
		ReadBtThreadOff();
		
		if (MainDefine.penController != null) {
			MainDefine.penController.disconnectPen();
			// Clearing the shared reference lets a later prepareBtPen build a fresh controller.
			MainDefine.penController = null;
		}
		
		// removeCallbacksAndMessages(null) also drops the delayed calibration runnable and any
		// queued pen samples.
		if(mPenEnvironmentHandler!=null){
			mPenEnvironmentHandler.removeCallbacksAndMessages(null);
			mPenEnvironmentHandler=null;
		}
		if(mPenCMHandler!=null){
			mPenCMHandler.removeCallbacksAndMessages(null);
			mPenCMHandler=null;
		}
		if(mMotionHandler!=null){
			mMotionHandler.removeCallbacksAndMessages(null);
			mMotionHandler=null;
		}
		if(mPenSleepDialogHandler!=null){
			mPenSleepDialogHandler.removeCallbacksAndMessages(null);
			mPenSleepDialogHandler=null;
		}

		if(mRunBtReadThread!=null){
			mRunBtReadThread.cancel();
			mRunBtReadThread=null;
		}
		
		if(mPenSleepDialogHandler!=null){
			mPenSleepDialogHandler.removeCallbacksAndMessages(null);
			mPenSleepDialogHandler=null;
		}
		
		// The layout is released and the handlers are nulled, so this manager cannot be started
		// again after stopping.
		if(null!= recordLayout){
			recordLayout.removeAllViews();
			recordLayout.setBackground(null);
			recordLayout.releaseResource();
			recordLayout=null;
		}
	}

	/**
	 * Stops both sides of reading: this object's polling thread and the controller's queue.
	 */
	void ReadBtThreadOff(){
		if (mRunBtReadThread != null) {
			mRunBtReadThread.cancel();
			mRunBtReadThread = null;
		}
		if(MainDefine.penController!=null)
			MainDefine.penController.EndReadQ();
	}
	
	/**
	 * Starts a thread only if none is running, so a repeated connect message does not create a
	 * second poller.
	 */
	void ReadBtThreadStart(){
		if (mRunBtReadThread == null) {
			mRunBtReadThread = new RunBtReadThread();
			mRunBtReadThread.start();
		}
		if (MainDefine.penController != null)
			MainDefine.penController.StartReadQ();
	}
	
	/**
	 * Maps the sheet rectangle MainDefine.caliSP_A4 onto the layout and gives both corner sets to
	 * the controller; without a controller it leaves the calibration untouched.
	 */
	void lazyCheckCalibration() {
		if (MainDefine.penController != null) {
			MainDefine.penController.getModelCode();

			calScreenPoint = new PointF[4];
			calResultPoint = new PointF[4];

			calResultPoint[0] = new PointF(MainDefine.caliSP_A4.left,
					MainDefine.caliSP_A4.top);
			calResultPoint[1] = new PointF(MainDefine.caliSP_A4.right,
					MainDefine.caliSP_A4.top);
			calResultPoint[2] = new PointF(MainDefine.caliSP_A4.right,
					MainDefine.caliSP_A4.bottom);
			calResultPoint[3] = new PointF(MainDefine.caliSP_A4.left,
					MainDefine.caliSP_A4.bottom);

			if (recordLayout != null) {
				// When the layout is null, MainDefine keeps its previous width and height values.
				MainDefine.iDisGetWidth = recordLayout.getWidth();
				MainDefine.iDisGetHeight = recordLayout.getHeight();
			}

			float resultW = calResultPoint[1].x - calResultPoint[0].x;
			float resultH = calResultPoint[2].y - calResultPoint[0].y;

			// A wider sheet fills the whole layout, e.g. 800x600 gives corners from (0,0) to
			// (800,600). A taller one keeps the sheet's aspect ratio against the layout height: a
			// 100x141 sheet on a 1000-high layout is about 709 wide.
			if (resultW > resultH) {
				calScreenPoint[0] = new PointF(0.0f, 0.0f);
				calScreenPoint[1] = new PointF(MainDefine.iDisGetWidth, 0.0f);
				calScreenPoint[2] = new PointF(MainDefine.iDisGetWidth,
						MainDefine.iDisGetHeight);
				calScreenPoint[3] = new PointF(0.0f, MainDefine.iDisGetHeight);
			} else {// portrait: scale the width by the sheet's aspect ratio
				calScreenPoint[0] = new PointF(0.0f, 0.0f);
				calScreenPoint[1] = new PointF(MainDefine.iDisGetHeight
						* (resultW / resultH), 0.0f);
				calScreenPoint[2] = new PointF(MainDefine.iDisGetHeight
						* (resultW / resultH), MainDefine.iDisGetHeight);
				calScreenPoint[3] = new PointF(0.0f, MainDefine.iDisGetHeight);
			}

			// The controller uses these pairs to convert later raw points in
			// getCoordinatePostionXY.
			MainDefine.penController.setCalibrationData(calScreenPoint, 0,
					calResultPoint);
		}
	}

	/**
	 * Picks MainDefine.calibrationMode from the model code: below 3 gives 1, 3 gives 2, and 4 or
	 * more depends on station position (1 gives 3, 4 gives 6, any other gives 4). Returns true
	 * only when the mode changes; for example, model 5 at station 4 with the mode already 6
	 * returns false.
	 */
	boolean changeCalibrationMode() {
		boolean flag = false;

		if (MainDefine.penController == null)
			return false;

		int modelCode = MainDefine.penController.getModelCode();

		if (modelCode < 3)
		{

			if (MainDefine.calibrationMode != 1) {
				MainDefine.calibrationMode = 1;
				flag = true;
			}

		} else {
			if (modelCode < 4) {
				if (MainDefine.calibrationMode != 2) {
					MainDefine.calibrationMode = 2;
					flag = true;
				}
			} else {
				int stationPosition = MainDefine.penController
						.getStationPostion();

				if (stationPosition == 1)
				{
					if (MainDefine.calibrationMode != 3) {
						MainDefine.calibrationMode = 3;
						flag = true;
					}
				} else if (stationPosition == 4)
				{
					if (MainDefine.calibrationMode != 6) {
						MainDefine.calibrationMode = 6;
						flag = true;
					}
				} else {
					if (MainDefine.calibrationMode != 4) {
						MainDefine.calibrationMode = 4;
						flag = true;
					}
				}
			}
		}

		return flag;
	}
}
