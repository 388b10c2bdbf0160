/*
 * Shows one page in a WebView with JavaScript on. The page comes from the "url" extra or, when
 * that is empty, from the "content" extra as HTML. Back walks the page history before closing the
 * screen.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.R;

/**
 * Shows an information page in a WebView: the "url" extra is loaded, or else the "content" extra
 * is shown as HTML. The toolbar shows the "title" extra.
 */
public class WebInfoActivity extends BaseActivity {

    @BindView(R.id.id_web_info)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else if (!TextUtils.isEmpty(content)) {
            // The HTML string is loaded as UTF-8 with no base URL; if both extras are empty,
            // nothing is loaded.
            mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through pages opened inside the WebView and closes the screen only
        // when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
