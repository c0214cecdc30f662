/*
 * Shows a prompt dialog built from a fixed layout, whose ensure and cancel buttons both go to one
 * inner click handler. The handler always dismisses the dialog first, then calls onEnsure or
 * onCancel on the optional ConfirmationListener.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class CMConfirmationDialog extends Dialog {

    private View contentView;
    private LayoutInflater mInflater;
    private TextView promptTxt;
    private View ensureBtn;
    private View cancelBtn;
    private ConfirmationListener conClickListener;
    private InsideClickListener insideClickListener;

    public interface ConfirmationListener {
        void onEnsure();

        void onCancel();
    }

    public CMConfirmationDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.basic_confirmation_dialog_layout, null);
        promptTxt = (TextView) contentView.findViewById(R.id.prompt_text);
        ensureBtn = contentView.findViewById(R.id.ensure_btn);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        insideClickListener = new InsideClickListener();
        ensureBtn.setOnClickListener(insideClickListener);
        cancelBtn.setOnClickListener(insideClickListener);
        // A color value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
    }

    /**
     * A null prompt leaves the layout's existing text in place.
     */
    public void setPrompt(String prompt) {
        if (null != prompt) {
            promptTxt.setText(prompt);
        }
    }

    public void setConfirmationListener(ConfirmationListener listener) {
        conClickListener = listener;
    }

    public void hideAllBtn() {
        // The lookup searches the dialog's content, which the constructor has already set through
        // init.
        findViewById(R.id.all_btn).setVisibility(View.GONE);
    }

    /**
     * ensureBtn is held as a View, so the cast requires the layout's ensure button to be a
     * TextView or a subclass of it.
     */
    public void setEnsureBtnText(String text) {
        ((TextView) ensureBtn).setText(text);
    }

    public void setCancelBtnText(String text) {
        ((TextView) cancelBtn).setText(text);
    }

    /**
     * Dismisses before dispatching, so the listener runs with the dialog already closing. An id
     * matching neither case only dismisses.
     */
    private class InsideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View clickView) {
            CMConfirmationDialog.this.dismiss();
            switch (clickView.getId()) {
                case R.id.ensure_btn:
                    if (null != conClickListener) {
                        conClickListener.onEnsure();
                    }
                    break;
                case R.id.cancel_btn:
                    if (null != conClickListener) {
                        conClickListener.onCancel();
                    }
                    break;
            }
        }
    }
}
