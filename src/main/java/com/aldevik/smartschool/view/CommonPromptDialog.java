/*
 * A one-button prompt dialog: init inflates a layout with an image, a title, a description and a
 * confirm button on a transparent window, and the public setters fill those views. Pressing
 * confirm calls the optional ConfirmListener's onEnsure and then dismisses, so the listener runs
 * while the dialog is still showing.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class CommonPromptDialog extends Dialog implements View.OnClickListener{

    private LayoutInflater inflater;
    private View contentView;

    private ImageView ivPrompt;
    private TextView tvPrompt;
    private TextView tvDescription;
    private Button btnConfirm;

    private ConfirmListener listener;

    public CommonPromptDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_common_prompt, null);
        ivPrompt = (ImageView) contentView.findViewById(R.id.ivPrompt);
        tvPrompt = (TextView) contentView.findViewById(R.id.tvPrompt);
        tvDescription = (TextView) contentView.findViewById(R.id.tvDescription);
        btnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
    }

    public void setPromptText(String promptText) {
        // Each setter checks its view for null, so a layout lacking that id turns the call into a
        // no-op rather than a crash.
        if (tvPrompt != null) {
            tvPrompt.setText(promptText);
        }
    }

    public void setPromptTextColor(int textColor) {
        if (tvPrompt != null) {
            tvPrompt.setTextColor(textColor);
        }
    }

    public void setPromptImage(int resId) {
        if (ivPrompt != null) {
            ivPrompt.setImageResource(resId);
        }
    }

    public void setPromptDescription(String promptDescription) {
        if (tvDescription != null) {
            tvDescription.setText(promptDescription);
        }
    }

    /**
     * Takes a drawable resource id, not a color value.
     */
    public void setConfirmBtnBackground(int resId) {
        if (btnConfirm != null) {
            btnConfirm.setBackgroundResource(resId);
        }
    }

    public void setConfirmBtnText(String btnText) {
        if (btnConfirm != null) {
            btnConfirm.setText(btnText);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.btnConfirm:
                if (listener != null) {
                    listener.onEnsure();
                }
                dismiss();
                break;
        }
    }

    /**
     * Can be set or replaced at any time before the click; with none set, confirm just closes the
     * dialog.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 监听回调
     */
    public interface ConfirmListener{
        void onEnsure();
    }

}
