/*
 * Shows a call screen for the user named in the intent, with the contact's nickname or the raw
 * username, a state line, and answer and hang-up buttons. The answer button appears only for
 * incoming calls; answering updates the state text and hides the button. Hang-up ends an answered
 * call or rejects one not yet answered, then closes the screen. Subclasses change only the state
 * text through getIncomingCallText.
 */
package com.aldevik.smartschool.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.im.DemoHelper;
import com.hyphenate.chat.EMCallSession;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 语音通话：来电时接听或挂断
 */
public class VoiceCallActivity extends BaseActivity implements View.OnClickListener {
    protected String username;
    protected boolean isInComingCall;
    private TextView tvCallState;
    private View btnAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        username = getIntent().getStringExtra("username");
        // Defaults to false, so without the extra the call counts as outgoing and the answer
        // button stays hidden.
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);

        EaseUser user = DemoHelper.getInstance().getContactList().get(username);
        ((TextView) findViewById(R.id.tv_call_nick)).setText(user != null && user.getNick() != null ? user.getNick() : username);
        tvCallState = (TextView) findViewById(R.id.tv_call_state);
        tvCallState.setText(getIncomingCallText());
        btnAnswer = findViewById(R.id.btn_answer_call);
        btnAnswer.setVisibility(isInComingCall ? View.VISIBLE : View.GONE);
        btnAnswer.setOnClickListener(this);
        findViewById(R.id.btn_hangup_call).setOnClickListener(this);
    }

    /**
     * Hook read once in onCreate; returns a string resource id, and VideoCallActivity overrides
     * it.
     */
    protected int getIncomingCallText() {
        return R.string.im_incoming_voice_call;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer_call:
                EMClient.getInstance().callManager().answerCall();
                tvCallState.setText(R.string.im_in_call);
                btnAnswer.setVisibility(View.GONE);
                break;
            case R.id.btn_hangup_call:
                EMCallSession session = EMClient.getInstance().callManager().getCurrentCallSession();
                // An existing, answered session is ended. No session, or an unanswered one, is
                // rejected instead; for example, pressing hang-up while the call still rings
                // declines it.
                if (session != null && session.isAnswered()) {
                    EMClient.getInstance().callManager().endCall();
                } else {
                    EMClient.getInstance().callManager().rejectCall();
                }
                finish();
                break;
            default:
                break;
        }
    }
}
