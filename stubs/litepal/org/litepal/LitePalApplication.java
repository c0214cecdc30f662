// Stands in for LitePal's LitePalApplication: the Application that hands its context to the small ORM below.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * Gives null before any instance exists, while LitePal throws GlobalException.
     */
    public static Context getContext() {
        return sContext;
    }
}
