/*
 * Feedback screen with a text box and a commit button. initUi finds the views, sets the title and
 * registers this activity as the listener of the back and commit buttons.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	private Context mContext = this;
	// title
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	/**
	 * The typed feedback is not read or sent anywhere in this class.
	 */
	private EditText etFeedbackContent;
	private WaveView btnCommitFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initUi();
	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		etFeedbackContent = (EditText) findViewById(R.id.etFeedbackContent);
		btnCommitFeedback = (WaveView) findViewById(R.id.btnCommitFeedback);
		
		tvTitle.setText(res.getString(R.string.advice_feedback));

		btnTitleLeft.setWaveClickListener(this);
		btnCommitFeedback.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button is handled; a commit click falls to default and does nothing here.
		switch (v.getId())
		{
		case R.id.btnTitleLeft:
			finish();
			break;

		default:
			break;
		}
	}
}
