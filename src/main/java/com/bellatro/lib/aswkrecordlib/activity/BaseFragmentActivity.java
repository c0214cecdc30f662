/*
 * Base activity that, on creation, builds a reusable loading dialog (an animated image plus a text
 * line), opens the "config" preferences, and then runs the initView and initData hooks. The show
 * and dismiss methods act directly when called on the main thread and otherwise post a message to
 * baseHandler, whose handleMessage repeats the same checks on the main thread. Toasts always go
 * through the handler, so they may be requested from any thread. Clicking the view with id
 * line_back ends the activity through AppManager.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.view.ToastCustom;

/**
 * 自定义的BaseActivity，实现对Activity的管理，技术要点：
 * 不需要调用finishActivity，onDestroy自处理。
 */
public class BaseFragmentActivity extends BaseActivity {
    protected SharedPreferences sp;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        // The dialog and the preferences are set up before initView and initData, so subclasses
        // overriding those hooks can already show the dialog and read sp.
        initMyProgressDialog();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        initView();
        initData();
    }

    protected void initView() {

    }

    protected void initData() {
    }

    /**
     * Message codes for baseHandler; each what value selects one branch in handleMessage.
     */
    private static final int BASE_SHOW_MESSAGE = 0x0000;
    private static final int BASE_SHOW_MYDIALOG = 0x0001;
    private static final int BASE_DISMISS_MYDIALOG = 0x0002;

    /**
     * 显示加载框自定义
     */
    public Dialog paperProgressDialog;
    public View dialogView;
    public ImageView proImage;
    public TextView proText;
    public LayoutInflater baseLayoutInflater;
    public Animation hyperspaceJumpAnimation;

    /**
     * Must run before any show or dismiss call, since those use proImage without a null check; the
     * same animation object is reused on every show.
     */
    public void initMyProgressDialog() {
        baseLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);
        proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
        proText = (TextView) dialogView.findViewById(R.id.progress_text);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.paper_loading_anim);
        buildMyProDialog(dialogView);
    }

    /**
     * The dialog can be closed with the back key but not by touching outside it, and its content
     * is wrapped to its own size.
     */
    public void buildMyProDialog(View contentView) {
        paperProgressDialog = new Dialog(this, R.style.paper_loading_dialog);
        paperProgressDialog.setCancelable(true);
        paperProgressDialog.setCanceledOnTouchOutside(false);
        paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public boolean isMyProDialogShowing() {
        return (paperProgressDialog != null && paperProgressDialog.isShowing());
    }

    @Override
    public void setDialogText() {
        proText.setText("-");
    }

    public void showMyProDialog() {
        // Off the main thread this posts BASE_SHOW_MYDIALOG with no text, so the handler keeps the
        // current label, because isEmpty on a null obj is true. A show while the dialog is already
        // visible is ignored, as is a show before the dialog exists.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
        } else {
            if (paperProgressDialog == null || paperProgressDialog.isShowing() == true) {
                Log.v("对话框为null或者对话框正在显示", "yes");
                return;
            }
            proImage.startAnimation(hyperspaceJumpAnimation);
            paperProgressDialog.show();
        }
    }

    public void showMyProDialog(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG, message));
        } else {
            if (paperProgressDialog == null || paperProgressDialog.isShowing() == true) {
                Log.v("对话框为null或者对话框正在显示", "yes");
                return;
            }
            // An empty or null message keeps the previous label, e.g. showMyProDialog("") after
            // showMyProDialog("Saving") still shows "Saving".
            if (!TextUtils.isEmpty(message) && proText != null) {
                proText.setText(message);
            }
            proImage.startAnimation(hyperspaceJumpAnimation);
            paperProgressDialog.show();
        }
    }

    public void dismissMyProDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posted dismissals go through the same handler as posted shows, so they run in the
            // order they were sent.
            baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
        } else {
            if (paperProgressDialog == null || paperProgressDialog.isShowing() == false) {
                Log.v("对话框为null或者对话框已被隐藏", "yes");
                return;
            }

            // Stopping the animation first leaves the image still while hidden; the next show
            // starts it again.
            proImage.clearAnimation();
            paperProgressDialog.dismiss();
        }
    }

    // 子线程中显示
    public void showToast(String str) {
        // Even a call made on the main thread is delivered on a later pass of the message loop,
        // not at once.
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, str));
    }

    // 子线程中显示
    public void showToast(int str) {
        // The resource text is looked up now, on the caller's thread; only its display is
        // deferred.
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(str)));
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper and handleMessage runs where views may be changed.
     */
    private Handler baseHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == BASE_SHOW_MESSAGE) {
                String content = (String) msg.obj;
                ToastCustom.makeText(mContext, content, 2.0).show();
            } else if (msg.what == BASE_SHOW_MYDIALOG) {
                String message = (String) msg.obj;
                if (paperProgressDialog == null || paperProgressDialog.isShowing() == true) {
                    Log.v("对话框为null或者对话框正在显示", "yes");
                } else {
                    if (!TextUtils.isEmpty(message) && proText != null) {
                        proText.setText(message);
                    }
                    proImage.startAnimation(hyperspaceJumpAnimation);
                    paperProgressDialog.show();
                }
            } else if (msg.what == BASE_DISMISS_MYDIALOG) {
                if (paperProgressDialog == null || paperProgressDialog.isShowing() == false) {
                    Log.v("对话框为null或者对话框已被隐藏", "yes");
                } else {
                    proImage.clearAnimation();
                    paperProgressDialog.dismiss();
                }
            }
            super.handleMessage(msg);
        }
    };

    public String getResourcesString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored here; a subclass handling more views can override
        // and call super to keep the back behaviour.
        if (v.getId() == R.id.line_back) {
            AppManager.getAppManager().finishActivity(this);
        }
    }
}
