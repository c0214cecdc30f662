/*
 * Shows an app-update prompt whose widgets are switched among four layouts by setDialogMode:
 * forced update, Wi-Fi and non-Wi-Fi offers, and download progress. The constructor inflates the
 * layout once and binds every widget. Callers then fill text through setTitle, setMessage and
 * setFileStatus, pick a mode, and during a download push percentages through setProgress. Button
 * clicks pass through onClick to the optional ConfirmDownloadListener. The agreement checkbox
 * gates the download button by enabling or disabling it and swapping its background.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class AppUpdateDialog  extends Dialog implements View.OnClickListener {
    /**
     * Mode codes accepted by setDialogMode; any other int matches no case and leaves the layout
     * unchanged.
     */
    public static final int DIALOG_MODE_FORCE_UPDATE = 1001;//强制更新
    public static final int DIALOG_MODE_DOWNLOADING = 1002;//下载中
    public static final int DIALOG_MODE_NO_WIFI = 1003;// 非WIFI
    public static final int DIALOG_MODE_WIFI = 1004;// WIFI

    private View contentView;
    private LayoutInflater inflater;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvFileStatus;
    private LinearLayout llDownloadProgress;
    private TextView tvProgress;
    private TextView tvSize;
    private ProgressBar progressBar;
    private LinearLayout llNoWifiAgreement;
    private CheckBox checkBox;
    private View divider;
    private TextView btnDownload;
    private TextView btnDownloadLater;
    private TextView btnCancelDownload;

    /**
     * Kept so setFileStatus can resolve the size label string resource.
     */
    private Context mContext;

    public AppUpdateDialog(Context context){
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_app_update, null);
        tvTitle = (TextView)contentView.findViewById(R.id.tvTitle);
        tvMessage = (TextView)contentView.findViewById(R.id.tvMessage);
        tvFileStatus = (TextView)contentView.findViewById(R.id.tvFileStatus);
        llDownloadProgress = (LinearLayout)contentView.findViewById(R.id.llDownloadProgress);
        tvProgress = (TextView)contentView.findViewById(R.id.tvProgress);
        tvSize = (TextView)contentView.findViewById(R.id.tvSize);
        progressBar = (ProgressBar)contentView.findViewById(R.id.progressBar);
        llNoWifiAgreement = (LinearLayout)contentView.findViewById(R.id.llNoWifiAgreement);
        checkBox = (CheckBox)contentView.findViewById(R.id.checkBox);
        divider = contentView.findViewById(R.id.divider);
        btnDownload = (TextView)contentView.findViewById(R.id.btnDownload);
        btnDownloadLater = (TextView)contentView.findViewById(R.id.btnDownloadLater);
        btnCancelDownload = (TextView)contentView.findViewById(R.id.btnCancelDownload);
        btnDownload.setOnClickListener(this);
        btnDownloadLater.setOnClickListener(this);
        btnCancelDownload.setOnClickListener(this);

        // Download starts disabled, and a disabled view delivers no clicks. It stays that way
        // until the checkbox fires a checked change or a mode other than the non-Wi-Fi one enables
        // it.
        btnDownload.setEnabled(false);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the agreement enables download with the blue background; unticking greys
                // it and disables it again. The isEnabled checks only skip redundant setEnabled
                // calls.
                if(isChecked){
                    btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                    if(! btnDownload.isEnabled()){
                        btnDownload.setEnabled(true);
                    }
                } else{
                    btnDownload.setBackgroundResource(R.drawable.selector_gray_btn_bg);
                    if(btnDownload.isEnabled()){
                        btnDownload.setEnabled(false);
                    }
                }
            }
        });

        // A transparent window background leaves only the inflated layout's own drawing visible,
        // instead of the default dialog window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(contentView);
    }

    /**
     * Overloads Dialog.setTitle with a String parameter, so a String argument writes into the
     * layout's title view. A CharSequence that is not a String still reaches the inherited method
     * and sets the window title instead.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setMessage(String msg){
        tvMessage.setText(msg);
    }

    /**
     * Fills two views from the same size. The status line joins the size label resource, size and
     * updateTime with single spaces, and tvSize shows the size after a fixed prefix, so size
     * "12MB" gives "共12MB". Plain concatenation prints a null argument as "null".
     */
    public void setFileStatus(String size, String updateTime){
        tvFileStatus.setText(mContext.getString(R.string.app_size)+" "+size+" "+updateTime);
        tvSize.setText("共"+size);
    }

    /**
     * The value is not clamped here: the bar applies its own range, but the text shows any value
     * as given, so 45 reads "45%" and 120 reads "120%".
     */
    public void setProgress(int progress){
        tvProgress.setText(progress+"%");
        progressBar.setProgress(progress);
    }

    /**
     * Each case sets all seven toggled views explicitly to VISIBLE or GONE, so the layout depends
     * only on the mode and not on the previous one; the visibility checks just skip redundant
     * calls. The exception is the download button's enabled state and background, which the
     * non-Wi-Fi case leaves as they were.
     */
    public void setDialogMode(int mode){
        switch (mode){
            // Among the toggled views, only the progress row and the cancel button stay visible.
            // Download is still re-enabled with the blue background even though it is hidden.
            case DIALOG_MODE_DOWNLOADING:
                if(tvFileStatus.getVisibility() != View.GONE){
                    tvFileStatus.setVisibility(View.GONE);
                }

                if(llDownloadProgress.getVisibility() != View.VISIBLE){
                    llDownloadProgress.setVisibility(View.VISIBLE);
                }

                if(llNoWifiAgreement.getVisibility() != View.GONE){
                    llNoWifiAgreement.setVisibility(View.GONE);
                }

                if(btnCancelDownload.getVisibility() != View.VISIBLE){
                    btnCancelDownload.setVisibility(View.VISIBLE);
                }

                if(btnDownloadLater.getVisibility() != View.GONE){
                    btnDownloadLater.setVisibility(View.GONE);
                }

                if(btnDownload.getVisibility() != View.GONE){
                    btnDownload.setVisibility(View.GONE);
                }

                if(divider.getVisibility() != View.GONE){
                    divider.setVisibility(View.GONE);
                }

                btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                if(! btnDownload.isEnabled()){
                    btnDownload.setEnabled(true);
                }
                break;
            // Forced update hides download-later and cancel, leaving download as the only visible
            // action, enabled regardless of the checkbox.
            case DIALOG_MODE_FORCE_UPDATE:
                if(tvFileStatus.getVisibility() != View.VISIBLE){
                    tvFileStatus.setVisibility(View.VISIBLE);
                }

                if(llDownloadProgress.getVisibility() != View.GONE){
                    llDownloadProgress.setVisibility(View.GONE);
                }

                if(llNoWifiAgreement.getVisibility() != View.GONE){
                    llNoWifiAgreement.setVisibility(View.GONE);
                }

                if(btnCancelDownload.getVisibility() != View.GONE){
                    btnCancelDownload.setVisibility(View.GONE);
                }

                if(btnDownloadLater.getVisibility() != View.GONE){
                    btnDownloadLater.setVisibility(View.GONE);
                }

                if(btnDownload.getVisibility() != View.VISIBLE){
                    btnDownload.setVisibility(View.VISIBLE);
                }

                if(divider.getVisibility() != View.VISIBLE){
                    divider.setVisibility(View.VISIBLE);
                }

                btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                if(! btnDownload.isEnabled()){
                    btnDownload.setEnabled(true);
                }

                break;

            // Shows the agreement row and both download choices but never touches the enabled
            // state. After construction, download stays disabled until the box is ticked, but if
            // an earlier mode enabled it and the box never changed, it stays enabled.
            case DIALOG_MODE_NO_WIFI:
                if(tvFileStatus.getVisibility() != View.VISIBLE){
                    tvFileStatus.setVisibility(View.VISIBLE);
                }

                if(llDownloadProgress.getVisibility() != View.GONE){
                    llDownloadProgress.setVisibility(View.GONE);
                }

                if(llNoWifiAgreement.getVisibility() != View.VISIBLE){
                    llNoWifiAgreement.setVisibility(View.VISIBLE);
                }

                if(btnCancelDownload.getVisibility() != View.GONE){
                    btnCancelDownload.setVisibility(View.GONE);
                }

                if(btnDownloadLater.getVisibility() != View.VISIBLE){
                    btnDownloadLater.setVisibility(View.VISIBLE);
                }

                if(divider.getVisibility() != View.VISIBLE){
                    divider.setVisibility(View.VISIBLE);
                }

                if(btnDownload.getVisibility() != View.VISIBLE){
                    btnDownload.setVisibility(View.VISIBLE);
                }

                break;
            // Same as non-Wi-Fi minus the agreement row, and download is enabled directly with the
            // blue background.
            case DIALOG_MODE_WIFI:
                if(tvFileStatus.getVisibility() != View.VISIBLE){
                    tvFileStatus.setVisibility(View.VISIBLE);
                }

                if(llDownloadProgress.getVisibility() != View.GONE){
                    llDownloadProgress.setVisibility(View.GONE);
                }

                if(llNoWifiAgreement.getVisibility() != View.GONE){
                    llNoWifiAgreement.setVisibility(View.GONE);
                }

                if(btnCancelDownload.getVisibility() != View.GONE){
                    btnCancelDownload.setVisibility(View.GONE);
                }

                if(btnDownloadLater.getVisibility() != View.VISIBLE){
                    btnDownloadLater.setVisibility(View.VISIBLE);
                }

                if(btnDownload.getVisibility() != View.VISIBLE){
                    btnDownload.setVisibility(View.VISIBLE);
                }

                if(divider.getVisibility() != View.VISIBLE){
                    divider.setVisibility(View.VISIBLE);
                }

                btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                if(! btnDownload.isEnabled()){
                    btnDownload.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Later and cancel notify the listener if one is set and then dismiss either way. Download
        // only notifies and leaves the dialog open, so switching mode or dismissing is up to the
        // caller.
        switch (v.getId()){
            case R.id.btnDownloadLater:
                if(this.listener != null){
                    this.listener.onDownloadLater();
                }
                this.dismiss();
                break;
            case R.id.btnDownload:
                if(this.listener != null){
                    this.listener.onDownload();
                }
                break;

            case R.id.btnCancelDownload:
                if(this.listener != null){
                    this.listener.onCancelDownload();
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Optional; while null, clicks still dismiss where their case does but report nothing.
     */
    private ConfirmDownloadListener listener;

    public void setConfirmDownloadListener(ConfirmDownloadListener listener){
        this.listener = listener;
    }

    /**
     * One callback per button, each fired only from onClick.
     */
    public interface ConfirmDownloadListener{
        void onDownloadLater();
        void onDownload();
        void onCancelDownload();
    }

}
