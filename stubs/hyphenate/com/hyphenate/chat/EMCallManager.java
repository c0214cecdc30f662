// Stands in for the Hyphenate IM SDK's call manager: holds the current call; no audio or video flows.
package com.hyphenate.chat;

import android.content.Intent;

public class EMCallManager {
    private EMCallSession currentCallSession;

    public String getIncomingCallBroadcastAction() {
        return "com.hyphenate.action.incoming_call";
    }

    /** A call reaching this account: kept as the current call and broadcast as the SDK does. */
    public void onIncomingCall(String from, String type, String ext) {
        currentCallSession = new EMCallSession(from, ext);
        EMClient.getInstance().getContext().sendBroadcast(new Intent(getIncomingCallBroadcastAction())
                .setPackage(EMClient.getInstance().getContext().getPackageName())
                .putExtra("from", from).putExtra("type", type)
                .putExtra("to", EMClient.getInstance().getCurrentUser()));
    }

    public EMCallSession getCurrentCallSession() {
        return currentCallSession;
    }

    /**
     * Without a current call this does nothing, while the Hyphenate SDK's answerCall throws
     * EMNoActiveCallException.
     */
    public void answerCall() {
        if (currentCallSession != null) {
            currentCallSession.answered = true;
        }
    }

    public void rejectCall() {
        currentCallSession = null;
    }

    public void endCall() {
        currentCallSession = null;
    }
}
