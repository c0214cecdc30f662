/*
 * Builds a recording screen for handwritten pages. It inflates a layout and wires together the
 * drawing surface usbview (a BaseWriteView), the page and image container rela_showview, a
 * chronometer and four RayMenu pop-ups, and it routes the button clicks through one onClick
 * dispatch on view id. Recording state (recording, paused, review) lives in usbview, and the
 * chronometer is started, paused, resumed and stopped in the same handlers so the two stay in
 * step. Page moves are applied to rela_showview and usbview together, and the page label shows
 * usbview's current page over its page count. Images picked in an activity or taken by the camera
 * come back through insertImageView, and the container reports saved paths and page changes
 * through BgImageContainerListener.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commutil.FileUtil;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.SelectMoreImageOptimizeActivity;
import com.bellatro.lib.aswkrecordlib.bean.PreparePageBean;
import com.bellatro.lib.aswkrecordlib.interfaces.IHiddenOtherRayMenu;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.FileUtile;
import com.bellatro.lib.aswkrecordlib.util.ImageUtil;
import com.bellatro.lib.aswkrecordlib.util.RecycleBitmapDrawableUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.ToastUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.io.File;

/**
 * A LinearLayout that holds the whole recording UI. It takes an Activity rather than a plain
 * Context because it uses that activity's window manager, startActivityForResult and
 * onBackPressed.
 */
@SuppressWarnings("deprecation")
public class RecordLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Screen size in pixels, read from the default display's metrics in initView.
     */
    private float screenW;
    private float screenH;
    /**
     * Built in the constructor before initView runs, because initView attaches it to
     * penWidthSeekBar; creating it later would leave the seek bar with a null listener.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;
    private LinearLayout ll_recording;
    private Activity mActivity = null;
    private MyChronometer myChronometer;
    private BackgroundContainer rela_showview;
    private View btn_back;
    private View btn_save_action;
    private View btn_confirm_action;
    private View btn_review_action;
    private TextView tv_pageNum;
    private ImageView btn_upPage, btn_nextPage;
    private ImageView btn_deletePage;
    private RelativeLayout rela_parent_view;
    private ProgressDialog pd_loading;
    private RayMenu penOrEraserMenu;
    private RayMenu penColorMenu;
    private SeekBar penWidthSeekBar;
    private RayMenu penWidthMenu;
    private View penWidthLayout, review_save_layout;
    private RayMenu addResMenu;
    /**
     * Chooses what insertImageView does with the next returned image: the add-resource menu sets
     * insert, the background button sets replace, and the default is insert.
     */
    private final int MODE_REPLACE_IMAGE = 0;
    private final int MODE_INSERT_IMAGE = 1;
    private int mImageHandleMode = MODE_INSERT_IMAGE;
    /**
     * Cache path chosen when the camera is launched; insertImageView uses it in insert mode when
     * it is handed a null file URL.
     */
    private String photoPath = null;
    private boolean expanding = true;
    private int imageID = 0;
    private View mainView;
    private View record_waiting_layout;
    private View image_tool;
    private View ibtn_angle;
    private View ibtn_deleter;
    private View ibtn_lock;
    private View ibtn_bg;
    /**
     * One shared callback object, handed to all four RayMenus together with each menu's flag
     * constant.
     */
    public MyHiddenRayMenuCallbackImp myHiddenRayMenuCallbackImp;

    /**
     * The activity is stored before initView because inflation and the display metrics both read
     * it.
     */
    public RecordLayout(Activity context) {
        super(context);
        mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Leaves eraser or image mode for pen, clamps progress to at least 10, and maps
            // progress to width by dividing by 10: progress 35 gives width 3.5, and progress 4 is
            // raised to 10, giving 1.0. Calling setProgress here calls back into this method once
            // with 10 when clamping, and that second pass changes nothing.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (usbview.isInEraserMode() || usbview.isInImageMode()) {
                    setPenOrEraser(0);
                }
                if (progress < 10) {
                    progress = 10;
                }
                penWidthSeekBar.setProgress(progress);
                setPenSize(progress / (float) 10);
            }
        };
        myHiddenRayMenuCallbackImp = new MyHiddenRayMenuCallbackImp();
        mActivity = context;
        initView();
    }

    /**
     * Runs once from the constructor. Every child view is looked up before any menu or listener is
     * configured, because setPenOrEraser and the menu setup read those fields.
     */
    private void initView() {
        mainView = View.inflate(mActivity, R.layout.layout_record, null);
        // Display size comes from the activity's default display, so it is the full screen size
        // and not this view's size.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        bt_pen_sleep_notice_layout = mainView.findViewById(R.id.bt_pen_sleep_notice_layout);
        record_waiting_layout = mainView.findViewById(R.id.record_waiting_layout);
        usbview = (BaseWriteView) mainView.findViewById(R.id.showview);
        line_content = (LinearLayout) mainView.findViewById(R.id.ll);
        line_content.setVisibility(View.GONE);// 隐藏画面重录，完成按钮

        btn_createFile = (Button) mainView.findViewById(R.id.btn_createfile);
        bpStateCheck = (CheckBox) mainView.findViewById(R.id.btn_pen_state);
        btn_startRecorde = (Button) mainView.findViewById(R.id.btn_startRecorde);
        btn_startRecorde_big = (Button) mainView.findViewById(R.id.btn_startRecorde_big);
        myChronometer = (MyChronometer) mainView.findViewById(R.id.mychronometer);

        iv_pen_width_edit = mainView.findViewById(R.id.iv_pen_width_edit);
        ll_recording = (LinearLayout) mainView.findViewById(R.id.ll_recording);
        btn_eraser = (Button) mainView.findViewById(R.id.btn_eraser);
        btn_upPage = (ImageView) mainView.findViewById(R.id.btn_upPage);
        btn_nextPage = (ImageView) mainView.findViewById(R.id.btn_nextPage);
        btn_deletePage = (ImageView) mainView.findViewById(R.id.wk_btn_delete_page);
        tv_pageNum = (TextView) mainView.findViewById(R.id.tv_pageNum);
        rela_showview = (BackgroundContainer) mainView.findViewById(R.id.rela_showview);
        rela_showview.setFocusable(true);
        rela_showview.setFocusableInTouchMode(true);
        rela_showview.setOnClickListener(this);
        // The container calls back here for saved image paths, touches on an image item and the
        // start and end of a page change; these drive the loading overlay and the image tool bar.
        rela_showview.setIBgContainerListener(new BgImageContainerListener());
        rela_parent_view = (RelativeLayout) mainView.findViewById(R.id.rela_parent_view);
        btn_confirm_action = mainView.findViewById(R.id.btn_confirm_action);
        review_save_layout = mainView.findViewById(R.id.review_save_layout);
        btn_review_action = mainView.findViewById(R.id.btn_review_action);
        btn_save_action = mainView.findViewById(R.id.btn_save_action);
        btn_back = mainView.findViewById(R.id.btn_back);
        image_tool = mainView.findViewById(R.id.image_tools);
        // The image tool bar stays hidden until the container reports a touch on an image item.
        image_tool.setVisibility(View.GONE);
        ibtn_angle = mainView.findViewById(R.id.ibtn_angle);
        ibtn_deleter = mainView.findViewById(R.id.ibtn_deleter);
        ibtn_lock = mainView.findViewById(R.id.ibtn_lock);
        ibtn_bg = mainView.findViewById(R.id.ibtn_bg);

        /**
         * pen and eraser
         */
        penOrEraserMenu = (RayMenu) mainView.findViewById(R.id.pen_or_eraser);
        // Each menu's initial hint is its first drawable, which matches pen mode and the first
        // colour.
        penOrEraserMenu.setHintView(PEN_OR_ERASER_MENU_DRAWABLES[0]);
        penOrEraserMenu.setOnHiddenOtherRayMenuCallback(myHiddenRayMenuCallbackImp, PEN_OR_ERASER_MENU);

        /**
         * pen color
         */
        penColorMenu = (RayMenu) mainView.findViewById(R.id.pen_color_menu);
        penColorMenu.setHintView(PEN_COLOR_ITEM_DRAWABLES[0]);
        penColorMenu.setOnHiddenOtherRayMenuCallback(myHiddenRayMenuCallbackImp, PEN_COLOR_MENU);

        /**
         * add resource
         */
        addResMenu = (RayMenu) mainView.findViewById(R.id.add_res_menu);
        addResMenu.setHintView(R.drawable.add_res_icon);
        addResMenu.setOnHiddenOtherRayMenuCallback(myHiddenRayMenuCallbackImp, ADD_RES_MENU);
        // Position 0 enables pen mode on usbview and hides the image tool, then calls setHintView
        // on penOrEraserMenu, so that menu must already be assigned at this point.
        setPenOrEraser(0);// do not set before penOrEraserMenu.setHintView(int)

        // Items are added after the hints are set, and each item stores its index for its click
        // handler.
        initPenOrEraserMenu(penOrEraserMenu, PEN_OR_ERASER_MENU_DRAWABLES);

        initPenColorMenu(penColorMenu, PEN_COLOR_ITEM_DRAWABLES);

        initAddResMenu(addResMenu, ADD_RES_ITEM_DRAWABLES);

        /**
         * pen size
         */
        penWidthLayout = View.inflate(mActivity, R.layout.popup_draw_pen_style_dialog_layout, null);
        penWidthSeekBar = (SeekBar) penWidthLayout.findViewById(R.id.popup_draw_pen_seekbar);
        // The range 0 to 100 with a start value of 20 maps through the divide-by-ten rule to width
        // 2.0, which matches the setPenSize(2.0f) call below. The listener is attached only after
        // setProgress, so this first setProgress does not reach it.
        penWidthSeekBar.setMax(100);
        penWidthSeekBar.setProgress(20);
        penWidthSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        setPenSize(2.0f);

        penWidthMenu = (RayMenu) mainView.findViewById(R.id.pen_width_menu);
        // This menu holds the seek bar layout as its single item, with no click listener and with
        // animation turned off.
        penWidthMenu.addItem(penWidthLayout, null);
        penWidthMenu.setHintView(R.drawable.pen_size_icon);
        penWidthMenu.setIsAnimation(false);
        penWidthMenu.setOnHiddenOtherRayMenuCallback(myHiddenRayMenuCallbackImp, PEN_SIZE_MENU);

        /**
         * Listener
         */
        iv_pen_width_edit.setOnClickListener(this);
        btn_createFile.setOnClickListener(this);
        btn_startRecorde.setOnClickListener(this);
        btn_startRecorde_big.setOnClickListener(this);
        btn_eraser.setOnClickListener(this);
        btn_upPage.setOnClickListener(this);
        btn_nextPage.setOnClickListener(this);
        btn_deletePage.setOnClickListener(this);
        btn_confirm_action.setOnClickListener(this);
        btn_review_action.setOnClickListener(this);
        btn_save_action.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        ibtn_angle.setOnClickListener(this);
        ibtn_deleter.setOnClickListener(this);
        ibtn_lock.setOnClickListener(this);
        ibtn_bg.setOnClickListener(this);

        this.setOnClickListener(this);
        // When the chronometer fires its time-past callback, endRecord runs straight away, without
        // the progress dialog and one-second delay used by the save button.
        myChronometer.setOnTimePastListener(new MyChronometer.OnTimePastListener() {
            @Override
            public void onTimePast() {
                endRecord();
            }
        });
        // mainView was inflated with a null parent, so it is attached here as a child of this
        // layout.
        this.addView(mainView);
        getTeachInfo();
    }

    /**
     * Adds one ImageView per drawable. The loop bound comes from the field array and not from the
     * parameter, so both must have the same length. Each item keeps its index, which
     * setPenOrEraser reads as a mode: 0 pen, 1 hand, 2 eraser, 3 image.
     */
    private void initPenOrEraserMenu(RayMenu menu, int[] itemDrawables) {
        final int imgSize = PEN_OR_ERASER_MENU_DRAWABLES.length;
        for (int i = 0; i < imgSize; i++) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setPenOrEraser(position);
                }
            });
        }
    }

    /**
     * Item i pairs PEN_COLOR_ITEM_DRAWABLES[i] with PEN_COLOR_VALUES[i]; both arrays hold seven
     * entries in the same order, so index 1 pairs pen_red_icon with the second colour string.
     * Choosing a colour while erasing or in image mode switches back to pen first.
     */
    private void initPenColorMenu(RayMenu menu, int[] itemDrawables) {
        final int imgSize = PEN_COLOR_ITEM_DRAWABLES.length;
        for (int i = 0; i < imgSize; i++) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (usbview.isInEraserMode() || usbview.isInImageMode()) {
                        setPenOrEraser(0);
                    }
                    setPenPaintColor(position);
                }
            });
        }
    }

    /**
     * Index 0 opens the in-app image picker with request code 101, and index 1 starts the camera
     * with request code 102. Results are delivered to the hosting activity, not to this view.
     */
    private void initAddResMenu(RayMenu menu, int[] itemDrawables) {
        final int imgSize = ADD_RES_ITEM_DRAWABLES.length;
        for (int i = 0; i < imgSize; i++) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item, new OnClickListener() {

                @Override
                public void onClick(View v) {
                        /*录制过程中途，禁用图片*/
                    if ((usbview.getIsPaused() || usbview.getIsRecording()) && usbview.isPageExistData()) {
                        Toast.makeText(mActivity, R.string.wk_cannot_edit_by_exist_data, Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        if (!rela_showview.canInsertToPage()) {
                            Toast.makeText(mActivity, R.string.wk_cannot_insert_more_iamge, Toast.LENGTH_SHORT)
                                .show();
                        } else {
                            // The mode is set before launching so that the returned image is added
                            // as a new item rather than replacing the selected one.
                            mImageHandleMode = MODE_INSERT_IMAGE;
                            switch (position) {
                            case 0: {
                                //    图片资源
                                Intent intent = new Intent(mActivity, SelectMoreImageOptimizeActivity.class);
                                intent.setType("image/png,image/jpg,image/jpeg,image/bmp");
                                intent.putExtra("crop", true);
                                intent.putExtra("return-data", true);
                                mActivity.startActivityForResult(intent, 101);
                                break;
                            }
                            case 1: {
                                //    相机
                                Intent intent = new Intent();
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The photo goes into a new timestamped PNG in the cache folder.
                                // Any existing file with that name is deleted first, and the path
                                // is kept in photoPath for insertImageView.
                                photoPath = Constants.FILEPATH_CACHE + File.separator + FileUtile.fileTimeName() + ".png";
                                File bgfile = new File(photoPath);
                                if (bgfile.exists()) {
                                    bgfile.delete();
                                }
                                Uri bguri = Uri.fromFile(bgfile);
                                // Below API 24 a file Uri is passed directly. From API 24 on,
                                // passing file Uris in intents throws FileUriExposedException, so
                                // a MediaStore content Uri for the same path is inserted and
                                // passed instead.
                                if (Build.VERSION.SDK_INT < 24) {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, bguri);
                                } else {
                                    ContentValues contentValues = new ContentValues(1);
                                    contentValues.put(MediaStore.Images.Media.DATA, photoPath);
                                    Uri uri = getContext().getContentResolver()
                                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                }
                                mActivity.startActivityForResult(intent, 102);
                                break;
                            }
                            default:
                                break;
                            }

                        }
                    }
                }
            });
        }
    }

    public BaseWriteView usbview;
    public LinearLayout line_content;
    public Button btn_createFile, btn_startRecorde, btn_startRecorde_big;
    private Button btn_eraser;
    private CheckBox bpStateCheck;
    private View iv_pen_width_edit;
    private View bt_pen_sleep_notice_layout;

    /********
     * 是否连接蓝牙笔
     *******/
    public void setBtPenState(boolean isConnected) {
        // The null checks let this run before the views are bound. Connecting while idle only
        // restores the start icon. Disconnecting during a recording pauses both the surface and
        // the timer and shows the not-ready icon. The other two combinations change only the
        // checkbox.
        if (bpStateCheck != null) {
            bpStateCheck.setChecked(isConnected);
        }
        if (null != btn_startRecorde && usbview != null && myChronometer != null) {
            if (isConnected && !usbview.getIsRecording()) {
                btn_startRecorde.setBackgroundResource(R.drawable.record_start_record_icon);
            } else if (!isConnected && usbview.getIsRecording()) {
                btn_startRecorde.setBackgroundResource(R.drawable.record_not_prepare_icon);
                usbview.pauseRecording();
                myChronometer.pauseTime();
            }
        }
    }

    /**
     * The checkbox state serves as the connection flag set by setBtPenState; a toast is shown when
     * it reads false.
     */
    public boolean checkBtPenState() {
        boolean isConnected = bpStateCheck.isChecked();
        if (!isConnected) {
            Toast.makeText(mActivity, R.string.wk_please_connect_bluetooth_first, Toast.LENGTH_SHORT).show();
        }
        return isConnected;
    }

    /**
     * Time in milliseconds of the last accepted start-button press, used by the two-second
     * debounce.
     */
    private long time = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save_action) {
            // Acts only during a recording or a review. usbview pages start at 1 and container
            // indices start at 0, so page 3 becomes index 2; the container jumps back to the
            // current page before endRecord captures the screen.
            if (usbview.getIsRecording() || usbview.getIsReview()) {
                btn_save_action.setVisibility(GONE);
                /***** 跳转到当前页 ****/
                rela_showview.jumpToPage(usbview.getCurrentPage() - 1);

                // The dialog is created once and reused on later saves.
                if (pd_loading == null) {
                    pd_loading = new ProgressDialog(mActivity);
                    pd_loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd_loading.setMessage(v.getContext().getResources().getString(R.string.wk_please_wating));// loading中
                }
                if (!pd_loading.isShowing()) {
                    pd_loading.show();
                }

                /***** 延迟结束录制 ****/
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        endRecord();

                        if (pd_loading.isShowing()) {
                            pd_loading.dismiss();
                        }
                    }
                };

                // The Handler is created on the UI thread, so the runnable runs there after 1000
                // ms. The delete-page button reappears at once, before the recording has ended.
                Handler handler = new Handler();
                handler.postDelayed(run, 1000);
                btn_deletePage.setVisibility(VISIBLE);
            }
        } else if (id == R.id.btn_startRecorde) {
            // Presses within 2000 ms of the last accepted one are ignored and do not refresh the
            // timestamp: a press 1500 ms after an accepted one does nothing.
            if (System.currentTimeMillis() - time >= 2000) {
                time = System.currentTimeMillis();
                // A new recording starts in pen mode on page index 0, with the delete-page button
                // hidden until save. The timer is reset before usbview starts so that both count
                // from zero.
                if (!usbview.getIsRecording()) {
                    setPenOrEraser(0);
                    rela_showview.jumpToPage(0);
                    hiddenImageTool();
                    btn_deletePage.setVisibility(GONE);
                    btn_startRecorde_big.setVisibility(View.GONE);
                    review_save_layout.setVisibility(View.VISIBLE);
                    btn_save_action.setVisibility(View.VISIBLE);
                    btn_review_action.setVisibility(View.GONE);
                    myChronometer.resetTime();
                    usbview.startRecording();
                    myChronometer.startTime();
                    btn_startRecorde.setBackgroundResource(R.drawable.record_pause_record_icon);
                    tv_pageNum.setText(usbview.getCurrentPage() + "/" + usbview.pageCount());
                } else {
                    // A paused recording resumes after the container returns to the current page;
                    // a running one pauses. The icon shows the action the next press will take.
                    if (usbview.getIsPaused()) {
                        rela_showview.jumpToPage(usbview.getCurrentPage() - 1);
                        btn_startRecorde.setBackgroundResource(R.drawable.record_pause_record_icon);
                        usbview.resumeRecording();
                        myChronometer.resumeTime();
                    } else {
                        btn_startRecorde.setBackgroundResource(R.drawable.record_start_record_icon);
                        usbview.pauseRecording();
                        myChronometer.pauseTime();
                    }
                }
            }
        } else if (id == R.id.btn_startRecorde_big) {
            // The big button uses the same start, pause and resume logic, but without the
            // debounce, icon or page handling.
            if (!usbview.getIsRecording()) {
                btn_startRecorde_big.setVisibility(View.GONE);
                myChronometer.resetTime();
                usbview.startRecording();
                myChronometer.startTime();
            } else {
                if (usbview.getIsPaused()) {
                    usbview.resumeRecording();
                    myChronometer.resumeTime();
                } else {
                    usbview.pauseRecording();
                    myChronometer.pauseTime();
                }
            }
        } else if (id == R.id.iv_selectimg) {
            Tool.sendBroadcast(mActivity, "SelectOtherBoard");
        } else if (id == R.id.btn_upPage) {
            // Does nothing on page 1. usbview.upPage returns the new page number, which goes
            // straight into the label while the container moves back in step.
            if (usbview.getCurrentPage() != 1) {
                setPenOrEraser(0);
                hiddenImageTool();
                rela_showview.upPage();
                tv_pageNum.setText(usbview.upPage() + "/" + usbview.pageCount());
            }
        } else if (id == R.id.btn_nextPage) {
            hiddenImageTool();
            // On the last page, moving on needs confirmation in a dialog whose message asks about
            // adding a page. Otherwise the container and usbview advance together, and the pen
            // mode is restored.
            if (usbview.getCurrentPage() == usbview.pageCount()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle(R.string.wk_notice);
                builder.setMessage(R.string.wk_add_new_page);
                builder.setPositiveButton(R.string.wk_submit, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rela_showview.nextPage();
                        tv_pageNum.setText(usbview.nextPage() + "/" + usbview.pageCount());
                        setPenOrEraser(0);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.wk_cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                rela_showview.nextPage();
                tv_pageNum.setText(usbview.nextPage() + "/" + usbview.pageCount());
                setPenOrEraser(0);
            }
        } else if (id == R.id.wk_btn_delete_page) {
            // page and pageCount are captured before the dialog, so the confirm handler uses the
            // values from when it opened. On confirm the container drops its page, usbview moves
            // to the next page (or to the previous one when the last page is deleted), and then
            // deletes the page: deleting page 3 of 3 moves to page 2 first.
            final int page = usbview.getCurrentPage();
            final int pageCount = usbview.pageCount();
            if (pageCount == 1) {
                Toast.makeText(mActivity, R.string.wk_keep_one_page_less, Toast.LENGTH_SHORT).show();
            } else {
                hiddenImageTool();
                setPenOrEraser(0);
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle(R.string.wk_notice);
                builder.setMessage(R.string.wk_delete_page);
                builder.setPositiveButton(R.string.wk_submit, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rela_showview.removePage();
                        if (page < pageCount) {
                            usbview.nextPage();
                        } else {
                            usbview.upPage();
                        }
                        usbview.deletePage(page);
                        tv_pageNum.setText(usbview.getCurrentPage() + "/" + usbview.pageCount());
                    }
                });
                builder.setNegativeButton(R.string.wk_cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        } else if (id == R.id.iv_pen_width_edit) {
            Tool.sendBroadcast(mActivity, "RecordActivity.pen_width_edit");
        } else if (id == R.id.btn_confirm_action || id == R.id.btn_review_action || id == R.id.btn_eraser) {
            // nothing to do for these buttons
        } else if (id == R.id.ibtn_deleter) {
            if (rela_showview.isItemLocked()) {
                Toast.makeText(mActivity, R.string.wk_unlocked_first_to_edit, Toast.LENGTH_SHORT).show();
            } else {
                // The background bean's real path is cleared before the container removes the
                // selected image. A false result means nothing was selected or the data was
                // invalid.
                PreparePageBean bean = usbview.getBackgroundImgBean();
                if (bean != null) {
                    bean.setRealPath(null);
                }
                boolean flag = rela_showview.removeImage();
                if (!flag) {
                    Toast.makeText(mActivity, R.string.wk_select_first_or_data_invalid, Toast.LENGTH_SHORT).show();
                }
                hiddenImageTool();
            }
        } else if (id == R.id.ibtn_angle) {
            if (rela_showview.isItemLocked()) {
                Toast.makeText(mActivity, R.string.wk_unlocked_first_to_edit, Toast.LENGTH_SHORT).show();
            } else {
                // Each press rotates the selected item by another 90 degrees.
                boolean flag = rela_showview.rotateImageItem(90);
                if (!flag) {
                    Toast.makeText(mActivity, R.string.wk_select_first_or_data_invalid, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.ibtn_lock) {
            // The lock icon and the handle buttons change only when the container accepts the new
            // lock state.
            if (rela_showview.isItemLocked()) {
                boolean flag = rela_showview.setItemLocked(false);
                if (flag) {
                    ibtn_lock.setBackgroundResource(R.drawable.ic_unlock_black);
                    showImageHandleTool();
                }
            } else {
                boolean flag = rela_showview.setItemLocked(true);
                if (flag) {
                    ibtn_lock.setBackgroundResource(R.drawable.ic_lock_black);
                    hideImageHandleTool();
                }
            }
        } else if (id == R.id.ibtn_bg) {
            if (rela_showview.isItemLocked()) {
                Toast.makeText(mActivity, R.string.wk_unlocked_first_to_edit, Toast.LENGTH_SHORT).show();
            } else {
                // Replace mode makes insertImageView swap the selected image rather than add one;
                // it uses the same picker and request code 101 as inserting.
                mImageHandleMode = MODE_REPLACE_IMAGE;
                //    图片资源
                Intent intent = new Intent(mActivity, SelectMoreImageOptimizeActivity.class);
                intent.setType("image/png,image/jpg,image/jpeg,image/bmp");
                intent.putExtra("crop", true);
                intent.putExtra("return-data", true);
                mActivity.startActivityForResult(intent, 101);
            }
        } else if (id == R.id.btn_back) {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        }
    }

    /*************** 触摸区蓝牙画图区域绘制 ****************/
    public void setBtDrawRange(boolean isUse, float left, float top, float right, float bottom) {
        // Forwards the area in which pen input is drawn straight to the surface.
        usbview.setBtDrawRange(isUse, left, top, right, bottom);
    }

    /** 白色画笔 */
    public void setWritePen() {
        // Any exception from the surface is swallowed silently.
        try {
            usbview.setPaintColor(Color.WHITE);
        } catch (Exception e) {
        }
    }

    /**
     * These values match the positions that setPenOrEraser accepts and the order of
     * PEN_OR_ERASER_MENU_DRAWABLES.
     */
    public static final int MODE_PEN = 0;
    public static final int MODE_HAND = 1;
    public static final int MODE_ERASER = 2;
    public static final int MODE_IMAGE = 3;

    /**
     * Enables exactly one of pen, hand, eraser or image on usbview. position indexes the
     * four-entry drawable array for the hint, so only 0 to 3 are valid.
     */
    public void setPenOrEraser(int position) {
        if (position == 0) {
            usbview.enablePen();
            usbview.disableHand();
            usbview.disableEraser();
            usbview.disableImage();
            hiddenImageTool();
        } else if (position == 1) {
            usbview.disablePen();
            usbview.enableHand();
            usbview.disableEraser();
            usbview.disableImage();
            hiddenImageTool();
        } else if (position == 2) {
            usbview.disablePen();
            usbview.disableHand();
            usbview.enableEraser();
            usbview.disableImage();
            hiddenImageTool();
        } else if (position == 3) {
            //录制过程中，录制未暂停：禁用图片
            if (usbview != null && usbview.getIsRecording() && !usbview.getIsPaused()) {
                Toast.makeText(getContext(), R.string.wk_cannot_change_mode_with_recording, Toast.LENGTH_LONG).show();
                return;
            }
            if (usbview != null && usbview.isPageExistData()) {
                Toast.makeText(getContext(), R.string.wk_cannot_change_mode_with_data_exist, Toast.LENGTH_LONG).show();
                return;
            }
            usbview.disablePen();
            usbview.disableHand();
            usbview.disableEraser();
            usbview.enableImage();

        }
        penOrEraserMenu.setHintView(PEN_OR_ERASER_MENU_DRAWABLES[position]);
    }

    /**
     * Parsed with Color.parseColor; each index lines up with PEN_COLOR_ITEM_DRAWABLES.
     */
    public static final String[] PEN_COLOR_VALUES = {
        "#323232", "#ea3f3e", "#ffffff", "#07a2ef", "#23b373", "#ba30d0", "#f17800"
    };

    /**
     * Flags passed to the shared callback together with each menu.
     */
    private static final int PEN_OR_ERASER_MENU = 0;
    private static final int PEN_COLOR_MENU = 1;
    private static final int PEN_SIZE_MENU = 2;
    private static final int ADD_RES_MENU = 3;
    /**
     * Index of the last chosen colour. It is static, so every RecordLayout shares it.
     */
    public static int PEN_POSITION = 2;

    private final int[] PEN_OR_ERASER_MENU_DRAWABLES = {
        R.drawable.wk_ic_pen_write, R.drawable.wk_ic_hand_write, R.drawable.eraser_icon,
        R.drawable.wk_ic_window_touch
    };
    private final int[] PEN_COLOR_ITEM_DRAWABLES = {
        R.drawable.pen_balck_icon, R.drawable.pen_red_icon, R.drawable.pen_white_icon, R.drawable.pen_blue_icon,
        R.drawable.pen_green_icon, R.drawable.pen_pink_icon, R.drawable.pen_yellow_icon
    };

    private final int[] ADD_RES_ITEM_DRAWABLES = {
        R.drawable.image_res_icon, R.drawable.camera_res_icon
    };

    /** 画笔颜色 */
    public void setPenPaintColor(int position) {
        // position must be 0 to 6, since it indexes both seven-entry colour arrays.
        PEN_POSITION = position;
        usbview.setPaintColor(Color.parseColor(PEN_COLOR_VALUES[position]));
        penColorMenu.setHintView(PEN_COLOR_ITEM_DRAWABLES[position]);

    }

    /** 画笔粗细 */
    public void setPenSize(float penSize) {
        // From the seek bar, widths run from 1.0 at progress 10 to 10.0 at progress 100.
        usbview.setPaintWidth(penSize);
    }

    /** 设置笔为黑色画笔 写字笔 */
    public void setBlackPen() {
        try {
            usbview.setPaintColor(Color.BLACK);
            // Any exception from the surface is swallowed, as in setWritePen.
            usbview.isBigPenColor = false;
        } catch (Exception e) {
        }
    }

    /** 设置笔为蓝色画笔 */
    public void setBluePen() {
        usbview.setPaintColor(Color.BLUE);
        usbview.isBigPenColor = false;
    }

    /** 设置笔为红色画笔 */
    public void setRedPen() {
        usbview.setPaintColor(Color.RED);
        usbview.isBigPenColor = false;
    }

    /** 设置蓝牙笔休眠提示 */
    public void setBtPenSleepNotice(int visibility) {
        // Takes one of the View visibility constants, such as VISIBLE or GONE.
        bt_pen_sleep_notice_layout.setVisibility(visibility);
    }

    /**
     * Captures rela_parent_view as a bitmap, makes sure the target file exists and saves the
     * capture there. Only after a successful save does it stop and reset the timer, end the
     * recording on usbview and reset the container to page 1 of 1. If the save fails, the
     * recording stays active and a toast asks the user to check the storage permission.
     */
    private void endRecord() {

        /** 截取屏幕 */
        Bitmap bitmap = ScaleBitmapUtil.getViewBitmap(rela_parent_view, mActivity);
        // 先判读是否存冲
        FileUtil.isExistAndMakeFile(Constants.zoomImgFilePath);
        if (FileUtil.isExist(Constants.zoomImgFilePath)) {
            /** 保存 */
            boolean isSuccess = ScaleBitmapUtil.saveBitmap2file(bitmap, Constants.zoomImgFilePath);
            if (!isSuccess) {
                ToastUtil.showToastLong(mActivity, "屏幕截图保存失败！请退出并检查应用存储权限是否打开！");
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                /** 录制结束停止计时 */
                myChronometer.stopTime();
                myChronometer.resetTime();
                usbview.endRecording();
                btn_startRecorde.setBackgroundResource(R.drawable.record_start_record_icon);

                rela_showview.resetData();
                tv_pageNum.setText("1/1");
            }
        } else {
            Toast.makeText(mActivity, "不存在" + Constants.zoomImgFilePath + "路径。", Toast.LENGTH_LONG).show();
        }
    }

    private void review() {
        myChronometer.stopTime();
        usbview.review();
        btn_startRecorde.setBackgroundResource(R.drawable.record_start_record_icon);
    }

    /**
     * Starts a stroke at the given point.
     * 
     * @param x
     *            coordinate x
     * @param y
     *            coordinate y
     * @param oldPressure
     *            previous pressure value
     * @param newPressure
     *            current pressure value
     */
    public void startDraw(float x, float y, int oldPressure, int newPressure) {
        usbview.startDraw(x, y, oldPressure, newPressure);
    }

    /**
     * Continues the stroke begun by startDraw, with the same pair of pressure values.
     */
    public void moveDraw(float x, float y, int oldPressure, int newPressure) {
        usbview.moveDraw(x, y, oldPressure, newPressure);
    }

    /**
     * Ends the current stroke at the given point.
     */
    public void upDraw(float x, float y, int oldPressure, int newPressure) {
        usbview.upDraw(x, y, oldPressure, newPressure);
    }

    public void drawCircle(float x, float y) {
        // Forwards a single point to the surface's Circle method.
        usbview.Circle(x, y);
    }

    /**
     * The drawable currently set as the container's background. It is recycled before being
     * replaced and again in releaseResource.
     */
    protected BitmapDrawable backgroudDrawable;

    @SuppressLint("NewApi")
    public void setBackgroundImgFormFile(String SDCardfileUrl) {
        try {
            /**** 首先需要确保FILEPATH_CACHE png 目录存在 ****/
            Tool.generatePath(Constants.FILEPATH_CACHE);
            /**** 在确保FILEPATH_CACHE png 目录存在以后需要对图片进行缩放处理 ****/
            String filePath;
            filePath = Constants.FILEPATH_CACHE + File.separator + FileUtile.fileTimeName()
                + SDCardfileUrl.substring(SDCardfileUrl.lastIndexOf(".")).toString();
            ImageUtil.scal(SDCardfileUrl, filePath);
            /***** 获取bitmap *******/
            Bitmap bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(filePath, usbview.cacheCanvasWidth,
                usbview.cacheCanvasHeight);
            if (bitmap != null) {
                usbview.setBackgroundImgFormFilePath(filePath);
                if (backgroudDrawable != null) {
                    RecycleBitmapDrawableUtil.recycledBitmapDrawable(backgroudDrawable);
                }
                backgroudDrawable = new BitmapDrawable(null, bitmap);
                rela_showview.setBackground(backgroudDrawable);

            }

            /***** 请求系统回收资源 *****/
            System.gc();
        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.wk_cannot_load_image, Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            // The OutOfMemoryError is only logged, with this method's file name and line number
            // from a new Throwable, and no toast is shown.
            StackTraceElement ste = new Throwable().getStackTrace()[0];
            Log.e(RecordLayout.class.getSimpleName(),
                "捕获OutOfMemoryError" + ste.getFileName() + ": Line " + ste.getLineNumber());
        }
    }

    /***
     * 设置图片背景
     * 
     * @param filePath
     *            图片路径
     */
    @SuppressLint("NewApi")
    public void setPageBackground(String filePath) {
        /***** 获取bitmap *******/
        Bitmap bitmap =
                ScaleBitmapUtil.decodeSampledBitmapFromResource(filePath, usbview.cacheCanvasWidth,
                    usbview.cacheCanvasHeight);
        // Does the same swap as setBackgroundImgFormFile but without copying or scaling and
        // without any exception handling; a null decode leaves the current background in place.
        if (bitmap != null) {
            usbview.setBackgroundImgFormFilePath(filePath);
            if (backgroudDrawable != null) {
                RecycleBitmapDrawableUtil.recycledBitmapDrawable(backgroudDrawable);
            }
            backgroudDrawable = new BitmapDrawable(null, bitmap);
            rela_showview.setBackground(backgroudDrawable);

        }
    }

    /**
     * Called with the path returned by the picker, or with null after the camera so that photoPath
     * is used. It shows the overlay and requests image mode, which may be refused, then scales the
     * image into a new cache PNG. On success the background bean gets the real path and is
     * unlocked, and the overlay is left for the container's callbacks to hide; on failure or an
     * exception it is hidden here.
     */
    public void insertImageView(String fileUrl) {
        try {
            Tool.generatePath(Constants.FILEPATH_CACHE);
            showLoading();
            setPenOrEraser(MODE_IMAGE);
            String filePath = Constants.FILEPATH_CACHE + File.separator + FileUtile.fileTimeName() + ".png";
            boolean insertResult = false;
            switch (mImageHandleMode) {
            case MODE_INSERT_IMAGE: {
                if (rela_showview.canInsertToPage()) {
                    ImageUtil.scal((fileUrl == null ? photoPath : fileUrl), filePath);
                    insertResult = rela_showview.insertImageToPage(filePath);
                }
            }
            break;
            case MODE_REPLACE_IMAGE: {
                ImageUtil.scal(fileUrl, filePath);
                insertResult = rela_showview.replaceImage(filePath);
            }
            break;
            default:
                break;
            }
            if (insertResult) {
                PreparePageBean bean = usbview.getBackgroundImgBean();
                if (bean != null) {
                    bean.setRealPath(filePath);
                    bean.setLocked(false);
                }
            } else {
                hideLoading();
                Toast.makeText(getContext(), R.string.wk_insert_image_failed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.wk_cannot_load_image, Toast.LENGTH_SHORT).show();
            hideLoading();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Surface resources are released automatically when the view leaves the window; this
        // layout's own releaseResource is separate and must be called by the owner.
        usbview.releaseResource();
    }

    @SuppressLint("NewApi")
    public void releaseResource() {
        mainView.setBackgroundResource(0);
        if (backgroudDrawable != null) {
            backgroudDrawable.setCallback(null);
            RecycleBitmapDrawableUtil.recycledBitmapDrawable(backgroudDrawable);
            backgroudDrawable = null;
        }
        if (rela_showview != null) {
            rela_showview.removeAllViews();
            rela_showview.setBackground(null);
        }
        if (myChronometer != null) {
            myChronometer = null;
        }
    }

    /**
     * 教学信息回调
     */
    private void getTeachInfo() {

    }

    /**
     * Adds 0.5 before truncating, so positive results round half up: 100 px at density 3.0 gives
     * 33.33 + 0.5, which truncates to 33.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * 点击菜单以外区域时收起已展开的菜单
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each open menu is collapsed only when the touch falls outside it. The event is always
        // passed on, so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (penOrEraserMenu.isShowingRayMenu() && isShouldHideView(penOrEraserMenu, ev)) {
                penOrEraserMenu.hiddenThisRayMenu();
            }
            if (penColorMenu.isShowingRayMenu() && isShouldHideView(penColorMenu, ev)) {
                penColorMenu.hiddenThisRayMenu();
            }
            if (penWidthMenu.isShowingRayMenu() && isShouldHideView(penWidthMenu, ev)) {
                penWidthMenu.hiddenThisRayMenu();
            }
            if (addResMenu.isShowingRayMenu() && isShouldHideView(addResMenu, ev)) {
                addResMenu.hiddenThisRayMenu();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 
     * @return isOutOfRange
     */
    public boolean isShouldHideView(View v, MotionEvent event) {
        // The bounds come from v's position in the window, while getX and getY are relative to
        // this layout. The comparisons are strict, so a touch exactly on an edge counts as
        // outside. A null view returns false, so nothing is hidden.
        if (v != null) {
            int[] leftTop = {
                0, 0
            };

            v.getLocationInWindow(leftTop);

            int left = leftTop[0];

            int top = leftTop[1];

            int bottom = top + v.getHeight();

            int right = left + v.getWidth();

            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);

        }
        return false;
    }

    class MyHiddenRayMenuCallbackImp implements IHiddenOtherRayMenu {

        @Override
        public void hiddenOtherRayMenu(int RayMenuFlag) {
        }
    }

    /**
     * Receives callbacks from the container and ties them to the surface state and the loading
     * overlay.
     */
    private class BgImageContainerListener implements BackgroundContainer.IBgContainerListener {
        @Override
        public boolean savePageFilePath(String realBitmapFilePath) {
            // Hides the overlay that insertImageView left visible, then stores the final path on
            // the page bean. During a recording or a pause, usbview also reloads the page
            // background from that path. Returns false when no bean exists.
            hideLoading();
            PreparePageBean presentBean = usbview.getBackgroundImgBean();
            if (presentBean == null) {
                return false;
            }
            presentBean.setFinalPath(realBitmapFilePath);
            if (usbview.getIsRecording() || usbview.getIsPaused()) {
                usbview.resetPageBackground(realBitmapFilePath);
            }
            return true;
        }

        @Override
        public boolean isNeedSave() {
            // The container saves only while the current page holds no data.
            return !usbview.isPageExistData();
        }

        @Override
        public boolean onTouchView(int id) {
            // A touch on an item shows the image tool and is not reported as consumed.
            showImageTool();
            return false;
        }

        @Override
        public boolean changePageDone() {
            // The overlay shown when a page change starts is hidden when it finishes.
            hideLoading();
            return true;
        }

        @Override
        public boolean changePageStart() {
            showLoading();
            return true;
        }
    }

    /**
     * 展示图片工具
     */
    public void showImageTool() {
        // The tool stays hidden while a recording is running or when the page already has data.
        // Otherwise the lock state decides whether the handle buttons show, and the lock button
        // itself stays visible so the item can be unlocked.
        if (usbview != null && usbview.getIsRecording() && !usbview.getIsPaused()) {
            hiddenImageTool();
        } else if (usbview != null && usbview.isPageExistData()) {
            hiddenImageTool();
        } else {
            if (rela_showview.isItemLocked()) {
                hideImageHandleTool();
                ibtn_lock.setBackgroundResource(R.drawable.ic_lock_black);
                Toast.makeText(getContext(), R.string.wk_unlocked_first_to_edit, Toast.LENGTH_SHORT).show();
            } else {
                showImageHandleTool();
                ibtn_lock.setBackgroundResource(R.drawable.ic_unlock_black);
            }
            if (image_tool != null && image_tool.getVisibility() == GONE) {
                image_tool.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 隐藏图片工具
     */
    public void hiddenImageTool() {
        // Visibility changes only when the tool is visible, so repeated calls do nothing.
        if (image_tool != null && image_tool.getVisibility() == VISIBLE) {
            image_tool.setVisibility(GONE);
        }
    }

    /**
     * 显示图片处理工具
     */
    public void showImageHandleTool() {
        // Shows the rotate, delete and background buttons; the lock button is not affected.
        if (ibtn_angle.getVisibility() == GONE) {
            ibtn_angle.setVisibility(VISIBLE);
        }
        if (ibtn_deleter.getVisibility() == GONE) {
            ibtn_deleter.setVisibility(VISIBLE);
        }
        if (ibtn_bg.getVisibility() == GONE) {
            ibtn_bg.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏图片处理工具
     */
    public void hideImageHandleTool() {
        // Hides the same three buttons, leaving the lock button usable.
        if (ibtn_angle.getVisibility() == VISIBLE) {
            ibtn_angle.setVisibility(GONE);
        }
        if (ibtn_deleter.getVisibility() == VISIBLE) {
            ibtn_deleter.setVisibility(GONE);
        }
        if (ibtn_bg.getVisibility() == VISIBLE) {
            ibtn_bg.setVisibility(GONE);
        }
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // Shows the loading overlay that covers the page while images are inserted or pages
        // change.
        if (record_waiting_layout != null && record_waiting_layout.getVisibility() == GONE) {
            record_waiting_layout.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // Hides the overlay; calling it when already hidden has no effect.
        if (record_waiting_layout != null && record_waiting_layout.getVisibility() == VISIBLE) {
            record_waiting_layout.setVisibility(GONE);
        }
    }

}
