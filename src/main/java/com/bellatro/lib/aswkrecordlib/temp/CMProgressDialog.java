/*
 * A modal wait dialog with a spinning ProgressWheel and an optional prompt. show and dismiss are
 * overridden so the wheel spins while the dialog is up.
 */
package com.bellatro.lib.aswkrecordlib.temp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;

public class CMProgressDialog extends Dialog {

    private View contentView;

    private LayoutInflater mInflater;

    private ProgressWheel proWheel;

    private TextView promptTextView;

    public CMProgressDialog(Context context) {
        super(context, R.style.dialog_style);

        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        contentView = mInflater.inflate(R.layout.wk_temp_basic_progress_dialog_layout, null);

        proWheel        = (ProgressWheel) contentView.findViewById(R.id.progress_wheel);

        promptTextView  = (TextView)contentView.findViewById(R.id.pd_prompt);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(contentView);
    }

    public void setPrompt(String prompt){
        // Null or empty prompts leave the current text in place.
        if (prompt != null && !TextUtils.isEmpty(prompt)) {

            promptTextView.setText(prompt);

        }
    }

    @Override
    public void show() {

        // Started before super.show, so the wheel is already turning when the dialog first
        // appears.
        proWheel.spin();

        super.show();
    }

    @Override
    public void dismiss() {

        // Pairs with spin in show, so each show and dismiss cycle starts and stops the wheel once.
        proWheel.stopSpinning();

        super.dismiss();
    }
}
