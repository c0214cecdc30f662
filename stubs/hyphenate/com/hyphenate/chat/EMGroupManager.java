// Stands in for the Hyphenate IM SDK's group manager: groups live on the IM server, so the device holds none.
package com.hyphenate.chat;

public class EMGroupManager {
    /**
     * An empty body here, while the Hyphenate SDK loads the stored groups into memory.
     */
    public void loadAllGroups() {
    }
}
