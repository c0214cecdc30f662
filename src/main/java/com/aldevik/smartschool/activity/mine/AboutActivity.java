/*
 * Shows the about screen: a title, the app's version name from the package manager, and rows for
 * grading, the welcome page and system notices. onCreate inflates the layout and calls initUi,
 * which looks up the views, fills in the texts and registers this activity as the wave-click
 * listener of each row. onClick then branches on the clicked view's id.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LogoNewGuidelinesPageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class AboutActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	/**
	 * Same object as this; used for the package lookup, toasts and intents below.
	 */
	private Context  mContext = this;
	// title
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	private TextView tvVersion;
	private WaveView btnGrade;
	private WaveView btnWelcomePage;
	private WaveView btnSystemNotice;
	private TextView tvAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initUi();
	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		btnGrade = (WaveView) findViewById(R.id.btnGrade);
		btnWelcomePage = (WaveView) findViewById(R.id.btnWelcomePage);
		btnSystemNotice = (WaveView) findViewById(R.id.btnSystemNotice);
		tvAgreement = (TextView) findViewById(R.id.tvAgreement);

		tvTitle.setText(res.getString(R.string.about));

		// Kept as the value if the package lookup throws NameNotFoundException, so tvVersion is
		// always given some text.
		String verCodeName = "v1.0.0";
		try
		{
			// versionName comes from the app's own package info; GET_CONFIGURATIONS only adds
			// configuration data, which is not read here.
			verCodeName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		tvVersion.setText("v" + verCodeName);

		// tvAgreement is looked up but gets no listener, so a tap on it has no effect in this
		// class.
		btnTitleLeft.setWaveClickListener(this);
		btnSystemNotice.setWaveClickListener(this);
		btnGrade.setWaveClickListener(this);
		btnWelcomePage.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnTitleLeft:
			finish();
			break;

		// Both system notice and grading show the same "function will be open soon" toast string.
		case R.id.btnSystemNotice:
			Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnGrade:
			Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnWelcomePage:
			// The isFromAbout extra marks this launch as coming from the about screen; what that
			// changes is decided by LogoNewGuidelinesPageActivity.
			startActivity(new Intent(mContext, LogoNewGuidelinesPageActivity.class).putExtra("isFromAbout", true));
			break;

		default:
			break;
		}
	}
}
