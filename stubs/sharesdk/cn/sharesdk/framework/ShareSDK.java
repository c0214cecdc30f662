// Stands in for ShareSDK (social-network sharing service, not to be had here): initSDK sets nothing up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Does nothing, unlike ShareSDK's own initSDK, which initializes the SDK.
     */
    public static void initSDK(Context context) {
    }
}
