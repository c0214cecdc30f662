/*
 * Shows the installed version name and asks a server whether a newer build exists. When one does,
 * it asks the user, downloads the package into the cache folder and opens the system installer.
 * initData runs a silent check at start-up. A click on the version row either reuses the cached
 * result in info or runs a check started by the user, which reports every outcome by toast. The
 * download callbacks share proDialog, httpHandler and isStart, so one download drives one progress
 * dialog.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.UpdateFirmware;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 关于和版本检测
 *
 */
public class AboutActivity extends BaseFragmentActivity {
    private TextView tv_version;
    private TextView tv_lastVersion;
    private ImageView img_new;

    /**
     * Kept so the cancel button on the progress dialog can stop the running download.
     */
    HttpHandler<File> httpHandler;

    /**
     * Last parsed server answer. It is null until a check succeeds, and a parse failure sets it
     * back to null, so the next click on the version row queries the server again.
     */
    private UpdateFirmware info;
    public ProgressDialog proDialog = null;
    /**
     * True until the first progress callback has set the dialog maximum. It is reset on failure or
     * cancel so that the next download sizes its bar again.
     */
    boolean isStart = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_lastVersion = (TextView) findViewById(R.id.tv_lastVersion);
        img_new = (ImageView) findViewById(R.id.img_new);
    }

    @Override
    protected void initData() {
        tv_version.setText(Tool.getClientVersionName(mActivity));
        checkVersion(false);
    }

    /**
     * fromUser decides whether the "already latest" and failure toasts appear. The automatic check
     * at start-up shows nothing except the update prompt.
     */
    private void checkVersion(final boolean fromUser) {
        FinalHttp fHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Sent as the numeric version code, not as the display name shown in tv_version.
        params.put("appVersion", "" + Tool.getClientVersionCode(mActivity));
        params.put("client_os","android");
        params.put("appType", "4");
        fHttp.configTimeout(10000);
        fHttp.post(ConstantsUrl.getInstance().getLASTER_VERSION_INFO(), params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (fromUser) {
                    showToast("获取最新版本信息失败");
                }
                if (isMyProDialogShowing()) {
                    dismissMyProDialog();
                }
            }

            @Override
            public void onSuccess(String json) {
                try {
                    info = ResolveJsonHelper.getModel(json, UpdateFirmware.class);
                    // The server version is parsed as a float and compared with the integer
                    // version code. For example, "12" against code 11 gives 12.0 > 11, so the
                    // update is offered. A non-numeric value throws and ends in the catch below.
                    if (Float.parseFloat(info.getVersion()) > Tool.getClientVersionCode(mActivity)) {
                        tv_lastVersion.setVisibility(View.GONE);
                        img_new.setVisibility(View.VISIBLE);
                        isAcceptDialog(info);
                    } else {
                        tv_lastVersion.setVisibility(View.VISIBLE);
                        img_new.setVisibility(View.GONE);
                        if (fromUser)
                            showToast("当前已经是最新版本");
                    }
                } catch (Exception e) {
                    // Any parse or comparison error clears info, so onClick does not reuse a bad
                    // result.
                    info = null;
                    if (fromUser)
                        showToast("获取最新版本信息失败");
                } finally {
                    // Runs on every outcome, so the wait dialog opened by onClick is always
                    // closed.
                    if (isMyProDialogShowing()) {
                        dismissMyProDialog();
                    }
                }

            }
        });
    }

    /**
     * The dialog is built on whichever activity AppManager reports as current. It cannot be
     * cancelled, so the user must choose between download and cancel.
     */
    public void isAcceptDialog(final UpdateFirmware newVersion) {
        new AlertDialog.Builder(AppManager.getAppManager().currentActivity()).setTitle("温馨提示：").setCancelable(false)
                .setMessage("检测到新版本，是否马上下载安装?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The file name is the text after the last slash of the URL, so
                // ".../files/rec.apk" gives "rec.apk". The file is saved under
                // Constants.FILEPATH_CACHE.
                String apkName = newVersion.getApkUrl().substring(newVersion.getApkUrl().lastIndexOf("/") + 1, newVersion.getApkUrl().length());
                downloadLastApk(newVersion.getApkUrl(), Constants.FILEPATH_CACHE + "/" + apkName);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    public void downloadLastApk(String apkUrl, String savePath) {
        FinalHttp http = new FinalHttp();
        httpHandler = http.download(apkUrl, savePath, new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }
                isStart = true;
                showToast("下载安装包失败");
            }

            @Override
            public void onStart() {

                super.onStart();

                // Created in onStart once the download has begun. onFailure and onSuccess later
                // dismiss it and clear the field.
                proDialog = new ProgressDialog(AppManager.getAppManager().currentActivity());
                proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                proDialog.setTitle("下载安装包");
                proDialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (httpHandler != null) {
                            // Stopping the handler ends the download. isStart is reset so that a
                            // later download sets the bar maximum again.
                            httpHandler.stop();
                            isStart = true;
                        }
                    }
                });
                proDialog.show();

            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                proDialog.dismiss();
                proDialog = null;
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // Passes the saved file to the package installer through ACTION_VIEW with the APK
                // MIME type. NEW_TASK lets it launch from whatever activity is current.
                i.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppManager.getAppManager().currentActivity().startActivity(i);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

                if (isStart) {
                    // Sizes are shown in KB. A 5,242,880-byte package gives a maximum of 5120, and
                    // 1,048,576 bytes received sets the progress to 1024.
                    proDialog.setMax((int) (count / 1024));
                    isStart = false;
                }
                proDialog.setProgress((int) (current / 1024));
            }

        });
    }

    public void onClick(View v) {
        // The parent handles the back row.
        super.onClick(v);
        if (v.getId() == R.id.line_function) {
            Tool.startOtherActivity(mActivity, FunctionIntroduceActivity.class);
        } else if (v.getId() == R.id.line_version) {
            // A cached result is checked again without a network call, so the prompt can reappear
            // after the user cancelled it.
            if (info != null) {
                if (Float.parseFloat(info.getVersion()) > Tool.getClientVersionCode(mActivity)) {
                    tv_lastVersion.setVisibility(View.GONE);
                    img_new.setVisibility(View.VISIBLE);
                    isAcceptDialog(info);
                } else {
                    tv_lastVersion.setVisibility(View.VISIBLE);
                    img_new.setVisibility(View.GONE);
                    showToast("当前已经是最新版本");
                }
            } else {
                // checkVersion's callbacks close this wait dialog. fromUser=true makes every
                // outcome produce a toast.
                showMyProDialog("请稍后");
                checkVersion(true);
            }
        }
    }
}
