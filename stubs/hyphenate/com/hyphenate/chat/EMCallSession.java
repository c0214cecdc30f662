// Stands in for the Hyphenate IM SDK's call session: who calls, how, and the caller's extra data.
package com.hyphenate.chat;

public class EMCallSession {
    private final String remoteName;
    private final String ext;
    boolean answered;

    EMCallSession(String remoteName, String ext) {
        this.remoteName = remoteName;
        this.ext = ext;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getExt() {
        return ext;
    }

    public boolean isAnswered() {
        return answered;
    }
}
