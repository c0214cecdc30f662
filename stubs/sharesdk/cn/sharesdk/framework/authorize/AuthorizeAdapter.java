// Stands in for ShareSDK's AuthorizeAdapter: the hook for the sign-in page of a share platform; the stand-in never shows that page.
package cn.sharesdk.framework.authorize;

import android.widget.LinearLayout;

public class AuthorizeAdapter {
    private LinearLayout titleLayout;

    public void onCreate() {
    }

    public LinearLayout getTitleLayout() {
        // This is always null here, while ShareSDK returns the authorization page's title bar.
        return titleLayout;
    }
}
