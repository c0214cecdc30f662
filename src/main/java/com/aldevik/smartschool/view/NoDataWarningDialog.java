/*
 * Shows a modal warning message with a single confirm button, in a dialog whose window background
 * is transparent. The button is a WaveView, and the dialog registers itself as that button's wave
 * click listener. One onClick method serves both WaveView.WaveClickListener and
 * View.OnClickListener, because the two interfaces declare the same signature. Pressing confirm
 * first notifies the optional ConfirmListener and then dismisses the dialog.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class NoDataWarningDialog extends Dialog implements WaveView.WaveClickListener,View.OnClickListener {
    private View contentView;
    private LayoutInflater inflater;
    private WaveView btnSure;
    private ConfirmListener listener;
    private TextView tvMessage;

    public NoDataWarningDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.dialog_no_data_warning, null);
        btnSure = (WaveView) contentView.findViewById(R.id.btnSure);
        tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
        btnSure.setWaveClickListener(this);
        // A transparent window background lets the inflated layout's own shape show with no
        // backing color around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(contentView);
    }

    public void setMessage(String msg){
        // Guards against a layout that has no tvMessage view, in which case findViewById returned
        // null.
        if(tvMessage != null)
            tvMessage.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached when the WaveView reports its click, which only happens after its ripple
            // animation finishes; the listener runs before the dialog is dismissed.
            case R.id.btnSure:
                if(listener != null)
                    listener.onEnsure();
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface ConfirmListener{
        public void onEnsure();
    }

    public void setConfirmListener(ConfirmListener listener){
        this.listener = listener;
    }

}
