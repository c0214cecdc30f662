/*
 * Shows a yes/no prompt. The constructor inflates a layout with a prompt text and two buttons. One
 * shared click listener closes the dialog and then calls onEnsure or onCancel on the registered
 * ConfirmationListener. Without a listener, both buttons simply close the dialog.
 */
package com.bellatro.lib.aswkrecordlib.temp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;

public class CMConfirmationDialog extends Dialog {

    private View contentView,ensureBtn,cancelBtn;

    private LayoutInflater mInflater;

    private TextView promptTxt;

    private InsideClickListener insideClickListener;

    private ConfirmationListener conClickListener;

    public CMConfirmationDialog(Context context) {
        super(context, R.style.dialog_style);

        init(context);
    }

    private void init(Context context) {

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = mInflater.inflate(R.layout.basic_confirmation_dialog_layout, null);

        promptTxt = (TextView) contentView.findViewById(R.id.prompt_text);

        ensureBtn   = contentView.findViewById(R.id.ensure_btn);

        cancelBtn   = contentView.findViewById(R.id.cancel_btn);

        insideClickListener = new InsideClickListener();

        ensureBtn.setOnClickListener(insideClickListener);

        cancelBtn.setOnClickListener(insideClickListener);

        // A transparent window background lets the inflated layout's own shape and margins define
        // what is seen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(contentView);

    }

    public void setConfirmationListener(ConfirmationListener listener){
        conClickListener = listener;
    }

    /**
     * Receives which of the two buttons closed the dialog; one method is called per click.
     */
    public interface ConfirmationListener {

        public void onEnsure();

        public void onCancel();
    }

    /**
     * A null prompt is ignored, so the text from the layout or an earlier call stays.
     */
    public void setPrompt(String prompt){
        if (prompt != null) {
            promptTxt.setText(prompt);
        }
    }

    private class InsideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Dismissing first means the callback runs with this dialog already closed, so it can
            // open another dialog or leave the screen.
            dismiss();

            int id = v.getId();

            if(id == R.id.ensure_btn){

                if (conClickListener != null) {
                    conClickListener.onEnsure();
                }

            }else if(id == R.id.cancel_btn){

                if (conClickListener != null) {
                    conClickListener.onCancel();
                }

            }
        }
    }
}
