/*
 * Builds a CustomDialog in code: a white vertical layout with an optional title, an optional
 * message and a right-aligned row of buttons. Builder setters store string resource ids, where
 * zero means that part is left out, so create must follow the setters. Each create call builds a
 * new dialog. Each button calls its listener with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE, or dismisses the dialog when no listener was given.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和确定/取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		/**
		 * The Activity supplies both the context for every view and the display metrics used for
		 * padding.
		 */
		private final Activity mActivity;
		private int mTitle;
		private int mMessage;
		private int mPositiveText;
		private int mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder setTitle(int title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mActivity);
			// Padding is 16 dp converted to pixels; at density 2 that gives 32 px.
			int pad = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(mActivity);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setPadding(pad, pad, pad, pad);
			if (mTitle != 0) {
				TextView title = new TextView(mActivity);
				title.setText(mTitle);
				title.setTextColor(Color.BLACK);
				title.setTextSize(18);
				root.addView(title);
			}
			if (mMessage != 0) {
				TextView message = new TextView(mActivity);
				message.setText(mMessage);
				message.setTextColor(Color.DKGRAY);
				message.setPadding(0, pad, 0, pad);
				root.addView(message);
			}
			LinearLayout buttons = new LinearLayout(mActivity);
			buttons.setGravity(Gravity.END);
			// The negative button is added first, so it sits to the left of the positive one in
			// the right-aligned row.
			if (mNegativeText != 0) {
				buttons.addView(button(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE));
			}
			if (mPositiveText != 0) {
				buttons.addView(button(dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE));
			}
			root.addView(buttons);
			dialog.setContentView(root);
			return dialog;
		}

		private Button button(final CustomDialog dialog, int text, final DialogInterface.OnClickListener listener,
							  final int which) {
			Button button = new Button(mActivity);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When a listener is given, the dialog stays open unless that listener
					// dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
