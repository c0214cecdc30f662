// Stands in for the Hyphenate IM SDK's conversation listener.
package com.hyphenate;

public interface EMConversationListener {
    void onCoversationUpdate();
}
