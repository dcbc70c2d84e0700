/*
 * Shows one web page in a WebView under a title bar with a back button. Both the title and the
 * address come from the launching Intent's extras.
 */
package com.melretor.exiubang.module.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;

/**
 * 网页：标题和地址由 title_key、url_key 传入
 */
public class WebActivity extends EActivity {

    private static final String TITLE_KEY = "title_key";
    private static final String URL_KEY = "url_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        TextView bar_title_tv = $(R.id.bar_title_tv);
        // A missing title extra gives null, which leaves the bar text empty.
        bar_title_tv.setText(getIntent().getStringExtra(TITLE_KEY));
        ImageButton top_back_btn = $(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole page; the WebView's own history is not stepped back first.
                finish();
            }
        });

        WebView webView_wv = $(R.id.webView_wv);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an outside browser.
        webView_wv.setWebViewClient(new WebViewClient());
        webView_wv.loadUrl(getIntent().getStringExtra(URL_KEY));
    }
}
