/*
 * General settings screen that links to the language, chat background and function pages. It also
 * has a receiver-mode switch and rows for font size, chat data transfer and clearing space. initUi
 * binds every row to this activity. onClick finishes on back, opens the three linked pages through
 * Tool.startOtherActivity, and flips the receiver-mode view's selected state. Rows without a case,
 * such as font size and the clear actions, fall to default.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;

public class CommonActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	private Context mContext = this;
	// title
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	private WaveView btnMultiLanguage;
	private WaveView btnFontsSize;
	private WaveView btnChatBackground;
	private TextView tvReceiverMode;
	private WaveView btnFunctions;
	private WaveView btnChatDataTransfer;
	private WaveView btnClearCloudSpace;
	private WaveView btnClearAll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initUi();
	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnMultiLanguage = (WaveView) findViewById(R.id.btnMultiLanguage);
		btnFontsSize = (WaveView) findViewById(R.id.btnFontsSize);
		btnChatBackground = (WaveView) findViewById(R.id.btnChatBackground);
		tvReceiverMode = (TextView) findViewById(R.id.tvReceiverMode);
		btnFunctions = (WaveView) findViewById(R.id.btnFunctions);
		btnChatDataTransfer = (WaveView) findViewById(R.id.btnChatDataTransfer);
		btnClearCloudSpace = (WaveView) findViewById(R.id.btnClearCloudSpace);
		btnClearAll = (WaveView) findViewById(R.id.btnClearAll);

		tvTitle.setText(res.getString(R.string.common));

		btnTitleLeft.setWaveClickListener(this);
		btnMultiLanguage.setWaveClickListener(this);
		btnFontsSize.setWaveClickListener(this);
		btnChatBackground.setWaveClickListener(this);
		// tvReceiverMode is a TextView, so it gets an ordinary click listener instead of a wave
		// listener; both kinds of click reach the same onClick.
		tvReceiverMode.setOnClickListener(this);
		btnFunctions.setWaveClickListener(this);
		btnChatDataTransfer.setWaveClickListener(this);
		btnClearCloudSpace.setWaveClickListener(this);
		btnClearAll.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnMultiLanguage:
			Tool.startOtherActivity(mContext, MultiLanguageActivity.class);
			break;
		case R.id.btnChatBackground:
			Tool.startOtherActivity(mContext, ChatBackgroundActivity.class);
			break;
		case R.id.tvReceiverMode:
			// The switch state lives only in the view's selected flag; nothing in this class saves
			// it or reads it back.
			setSelection(tvReceiverMode);
			break;
		case R.id.btnFunctions:
			Tool.startOtherActivity(mContext, FunctionActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 接收模式开启关闭
	 * 
	 * @param view
	 */
	public void setSelection(View view)
	{
		// Flips the flag each call, the same as view.setSelected(!view.isSelected()), so two taps
		// return the view to where it started. It works on any View passed in.
		if (view.isSelected() == true)
		{
			// open->close
			view.setSelected(false);
		}
		else
		{
			// close->open
			view.setSelected(true);
		}
	}
}
