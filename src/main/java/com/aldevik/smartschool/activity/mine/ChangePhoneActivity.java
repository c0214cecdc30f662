/*
 * Screen for entering a new phone number to rebind: initUi finds the title, back button, input
 * field and rebind button, then sets the title. onClick acts only on the back button, which
 * finishes the activity.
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

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	private Context mContext = this;
	// title
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	private EditText etNewPhone;
	private WaveView btnReBind;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		initUi();
	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		// The text typed into etNewPhone is not read anywhere in this class.
		etNewPhone = (EditText) findViewById(R.id.etNewPhone);
		btnReBind = (WaveView) findViewById(R.id.btnReBind);
		
		tvTitle.setText(res.getString(R.string.change_binding_phone));

		btnTitleLeft.setWaveClickListener(this);
		btnReBind.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// A click on btnReBind has no case here, so it falls to default without any action.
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
