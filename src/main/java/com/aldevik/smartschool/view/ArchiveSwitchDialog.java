/*
 * Shows a two-button confirmation prompt with an image, a prompt line and a description, all
 * filled by setters after construction. Confirm reports to the optional ConfirmListener and then
 * closes the dialog; cancel closes it without any callback.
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

public class ArchiveSwitchDialog extends Dialog implements View.OnClickListener{
    private View contentView;
    private LayoutInflater inflater;

    private ImageView ivPrompt;
    private TextView tvPrompt;
    private TextView tvDescription;
    private Button btnConfirm;
    private Button btnCancel;

    public ArchiveSwitchDialog(Context context){
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_archive_switch,null);
        ivPrompt = (ImageView)contentView.findViewById(R.id.ivPrompt);
        tvPrompt = (TextView)contentView.findViewById(R.id.tvPrompt);
        tvDescription = (TextView)contentView.findViewById(R.id.tvDescription);
        btnConfirm = (Button)contentView.findViewById(R.id.btnConfirm);
        btnCancel = (Button)contentView.findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A transparent window background leaves only the inflated layout's own drawing visible,
        // instead of the default dialog window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(contentView);
    }

    /**
     * Each setter checks its view for null, so a view missing from the inflated layout turns the
     * call into a no-op instead of throwing.
     */
    public void setPromptText(String promptText){
        if(tvPrompt != null){
            tvPrompt.setText(promptText);
        }
    }

    public void setPromptTextColor(int textColor){
        if(tvPrompt != null){
            tvPrompt.setTextColor(textColor);
        }
    }

    public void setPromptImage(int resId){
        if(ivPrompt != null){
            ivPrompt.setImageResource(resId);
        }
    }

    public void setPromptDescription(String promptDescription){
        if(tvDescription != null){
            tvDescription.setText(promptDescription);
        }
    }

    /**
     * Takes a drawable resource id and replaces the button's whole background drawable, not just
     * its colour.
     */
    public void setConfirmBtnBackground(int resId){
        if(btnConfirm != null){
            btnConfirm.setBackgroundResource(resId);
        }
    }

    public void setConfirmBtnText(String btnText){
        if(btnConfirm != null){
            btnConfirm.setText(btnText);
        }
    }

    public void setCancelBtnBackground(int resId){
        if(btnCancel != null){
            btnCancel.setBackgroundResource(resId);
        }
    }

    public void setCancelBtnText(String btnText){
        if(btnCancel != null){
            btnCancel.setText(btnText);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses without a callback. Confirm calls onEnsure before dismiss, so the
        // callback runs while the dialog is still showing.
        switch (v.getId()){
            case R.id.btnCancel:
                this.dismiss();
                break;

            case R.id.btnConfirm:
                if(this.listener != null){
                    this.listener.onEnsure();
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Optional; without it, confirm only dismisses.
     */
    private ConfirmListener listener;
    public void setConfirmListener(ConfirmListener listener){
        this.listener = listener;
    }
    /**
     * Single callback, fired only by the confirm button.
     */
    public interface ConfirmListener{
        void onEnsure();
    }
}
