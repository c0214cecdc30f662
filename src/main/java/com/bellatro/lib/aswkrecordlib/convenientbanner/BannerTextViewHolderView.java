/*
 * Builds each banner page as a centered black text view showing a catalog entry's title. Tapping
 * it opens a web activity on that entry's viewer URL, or shows an error toast when the URL check
 * fails. createView must run before UpdateUI, because UpdateUI writes into the text view that
 * createView stores.
 */
package com.bellatro.lib.aswkrecordlib.convenientbanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.WeikeWebActivity;
import com.bellatro.lib.aswkrecordlib.bean.CatalogList;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

public class BannerTextViewHolderView implements CBPageAdapter.Holder<CatalogList> {
    /**
     * Set by createView and reused by every later UpdateUI call on this holder.
     */
    private TextView textView;

    @Override
    public View createView(Context context) {
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        // A plain float size is taken in scaled pixels, so this is 12sp.
        textView.setTextSize(12f);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final CatalogList data) {
        textView.setText(data.getTitle());
        String ids= data.getId();
        // The id is appended unencoded. For id 42 the URL ends with
        // /termial/micro/viewer?id=42&_method=put.
        final String URL = ConstantsUrl.BASE_URL +"/termial/micro/viewer?id="+ids+"&_method=put";
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only URLs accepted by Tool.checkURL open the web page; the rest show the
                // localized error message.
                if(Tool.checkURL(URL)){
                    Intent intent = new Intent();
                    intent.setClass(context,WeikeWebActivity.class);
                    intent.putExtra("url",URL);
                    intent.putExtra("title",data.getTitle());
                    // The next line casts the context to Activity for the fade transition, so this
                    // holder needs an Activity context.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fade,R.anim.hold);
                }else{
                    Toast.makeText(context,context.getResources().getString(R.string.wk_url_error),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
