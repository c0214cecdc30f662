// Stands in for ShareSDK's OnekeyShare (sharing service not to be had here): keeps what is to be shared, and show only tells the user it was not shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setVenueName(String venueName) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void show(Context context) {
        // This only shows a toast, and the setters keep nothing but the title; OnekeyShare itself
        // opens its share menu and posts the content it was given.
        Toast.makeText(context, "Sharing is not available: \"" + title + "\" was not shared", Toast.LENGTH_LONG).show();
    }
}
