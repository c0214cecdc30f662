/*
 * Chat background settings screen, with rows for picking a preset background, choosing one from
 * the album, taking a photo and applying the choice to all chats. initUi sets the title and
 * registers this activity as the listener of the back button and all four rows. onClick, branching
 * on the view id, acts only on the back button, which finishes the activity.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class ChatBackgroundActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	private Context mContext = this;
	// title
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	private WaveView btnSelectBackground;
	private WaveView btnSelectBackgroundFromAlbum;
	private WaveView btnTakeAPicture;
	private WaveView btnUseInAllChat;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_background);
		initUi();
	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnSelectBackground = (WaveView) findViewById(R.id.btnSelectBackground);
		btnSelectBackgroundFromAlbum = (WaveView) findViewById(R.id.btnSelectBackgroundFromAlbum);
		btnTakeAPicture = (WaveView) findViewById(R.id.btnTakeAPicture);
		btnUseInAllChat = (WaveView) findViewById(R.id.btnUseInAllChat);
		
		tvTitle.setText(res.getString(R.string.chat_background));

		btnTitleLeft.setWaveClickListener(this);
		btnSelectBackground.setWaveClickListener(this);
		btnSelectBackgroundFromAlbum.setWaveClickListener(this);
		btnTakeAPicture.setWaveClickListener(this);
		btnUseInAllChat.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The four background rows have no case and reach the default branch, so tapping them has
		// no effect in this class.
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
