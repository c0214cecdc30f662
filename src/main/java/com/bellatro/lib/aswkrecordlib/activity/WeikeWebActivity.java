/*
 * Shows the title extra in the header and loads the url extra into a WebView with JavaScript
 * enabled; the header's left area finishes the activity.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;

/**
 * Shows a weike page of the server (lesson share page, catalog viewer): extras "url" and "title".
 */
public class WeikeWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weike_web);
        ((TextView) findViewById(R.id.wk_tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.wk_rl_titleLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.wkapp_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView rather than opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
