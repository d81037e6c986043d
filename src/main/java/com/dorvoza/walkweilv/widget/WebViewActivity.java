/*
 * Activity that shows one web page with JavaScript and DOM storage enabled. initView finds and
 * configures the WebView and initData reads the intent extras, so initView must run first.
 */
package com.dorvoza.walkweilv.widget;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

/**
 * Shows the page at the "uri" extra under the "title" extra. Links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int setLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        setTitle(getIntent().getStringExtra("title"));
        String uri = getIntent().getStringExtra("uri");
        // A missing or empty uri leaves the view blank; nothing is loaded.
        if (!TextUtils.isEmpty(uri)) {
            webView.loadUrl(uri);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy. The null check covers an activity torn
        // down before initView ran.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
