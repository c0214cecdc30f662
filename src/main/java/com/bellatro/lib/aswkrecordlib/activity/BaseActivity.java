/*
 * Base activity that registers itself with AppManager on creation and hands itself back on
 * destruction. It supplies a shared loading dialog, an empty-state view and toast helpers. The
 * loading dialog is inflated once in onCreate. Show and dismiss calls made off the main thread are
 * forwarded as messages to baseHandler, which repeats the same checks on its own thread. Toasts
 * always go through baseHandler, so any thread can request them.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;

/**
 * 自定义的BaseActivity，实现对Activity的管理
 * 技术要点：不需要调用finishActivity，onDestroy自处理。
 *
 */
public class BaseActivity extends AppCompatActivity {

    public Context mContext;
    public boolean isPullRefleshing = false;
    public boolean isPullLoading = false;
    public boolean isLoading = false;
    /**
     * Message codes for baseHandler. The three values must stay distinct.
     */
    private static final int BASE_SHOW_MESSAGE = 0x0000;
    private static final int BASE_SHOW_MYDIALOG = 0x0001;
    private static final int BASE_DISMISS_MYDIALOG = 0x0002;

    public RelativeLayout ll_loading;
    public ImageView wait_warm_imageview;
    public ProgressBar waitProgressbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initMyProgressDialog, which inflates and builds the dialog from
        // mContext.
        this.mContext = this;
        AppManager.getAppManager().addActivity(this);
        initMyProgressDialog();
    }

    /**
     * Empty default; subclasses override it to handle their clicks.
     */
    public void onClick(View view) {
    }

    /**
     * Must be called after setContentView with a layout that contains these ids. Until then the
     * fields stay null and isShowNodata does nothing.
     */
    public void initWaitLayout() {
        ll_loading = (RelativeLayout) findViewById(R.id.ll_loading);
        wait_warm_imageview = (ImageView) findViewById(R.id.wait_warm_imageview);
        waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
    }

    /**
     * When true, shows the loading container with the empty-data picture. When false, hides both
     * and makes the picture's background transparent.
     */
    public void isShowNodata(boolean isShow) {
        if (wait_warm_imageview != null) {
            if (isShow) {
                ll_loading.setVisibility(View.VISIBLE);
                wait_warm_imageview.setBackgroundResource(R.drawable.collect_null);
                wait_warm_imageview.setVisibility(View.VISIBLE);
            } else {
                ll_loading.setVisibility(View.GONE);
                wait_warm_imageview.setBackgroundColor(getResources().getColor(R.color.transparent));
                wait_warm_imageview.setVisibility(View.GONE);
            }
        }
    }
    // 显示加载框自定义
    public Dialog paperProgressDialog;
    public View dialogView;
    public ImageView proImage;
    public TextView proText;
    public LayoutInflater baseLayoutInflater;
    public Animation hyperspaceJumpAnimation;

    /**
     * Inflates the dialog content and loads the spinner animation. proImage and proText point into
     * that content, so later show and dismiss calls reuse the same views.
     */
    public void initMyProgressDialog() {
        baseLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);
        proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
        proText = (TextView) dialogView.findViewById(R.id.progress_text);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.paper_loading_anim);
        buildMyProDialog(dialogView);
    }

    /**
     * The back key can close the dialog, but a touch outside it cannot.
     */
    public void buildMyProDialog(View contentView) {
        paperProgressDialog = new Dialog(mContext, R.style.paper_loading_dialog);
        paperProgressDialog.setCancelable(true);
        paperProgressDialog.setCanceledOnTouchOutside(false);
        paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * False both when the dialog was never built and when it is hidden.
     */
    public boolean isMyProDialogShowing() {
        return (paperProgressDialog != null && paperProgressDialog.isShowing());
    }

    public void setDialogText() {
        proText.setText("-");
    }

    public void showMyProDialog() {
        // Calls from other threads are posted to baseHandler, which shows the dialog on its own
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
        } else {
            // A second show is skipped, so repeated calls do not restart the animation.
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
            // A null or empty message leaves the previous text in place.
            if (!TextUtils.isEmpty(message) && proText != null) {
                proText.setText(message);
            }
            proImage.startAnimation(hyperspaceJumpAnimation);
            paperProgressDialog.show();
        }
    }

    public void dismissMyProDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
        } else {
            // Dismissing a missing or hidden dialog only logs.
            if (paperProgressDialog == null || paperProgressDialog.isShowing() == false) {
                Log.v("对话框为null或者对话框已被隐藏", "yes");
                return;
            }

            proImage.clearAnimation();
            paperProgressDialog.dismiss();
        }
    }

    // 子线程中显示
    public void showToast(String str) {
        // Always posted, even from the main thread, so the toast appears once the handler
        // processes the message.
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, str));
    }

    // 子线程中显示
    public void showToast(int str) {
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(str)));
    }

    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread.
     * The posted dialog and toast work runs there.
     */
    private Handler baseHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BASE_SHOW_MESSAGE:
                    CharSequence content = (CharSequence) msg.obj;
                    // Appending "" turns the text into a String and prints "null" for a null
                    // object.
                    Toast.makeText(mContext, content + "", Toast.LENGTH_SHORT).show();
                    break;
                case BASE_SHOW_MYDIALOG:
                    // For the no-argument showMyProDialog, obj is null, so the empty check below
                    // keeps the current text.
                    String message = (String) msg.obj;
                    if (paperProgressDialog == null || paperProgressDialog.isShowing() == true) {
                        Log.v("对话框为null或者对话框正在显示", "yes");
                        break;
                    }
                    if (!TextUtils.isEmpty(message) && proText != null) {
                        proText.setText(message);
                    }
                    proImage.startAnimation(hyperspaceJumpAnimation);
                    paperProgressDialog.show();
                    break;
                case BASE_DISMISS_MYDIALOG:
                    if (paperProgressDialog == null || paperProgressDialog.isShowing() == false) {
                        Log.v("对话框为null或者对话框已被隐藏", "yes");
                        break;
                    }

                    proImage.clearAnimation();
                    paperProgressDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so subclasses need not remove themselves.
        AppManager.getAppManager().finishActivity(this);
    }
}
