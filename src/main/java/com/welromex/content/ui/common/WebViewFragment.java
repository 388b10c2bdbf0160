/*
 * Loads one web page from the fragment arguments into a WebView with JavaScript and DOM storage
 * on, and shows a loading view until the page finishes. In onViewCreated the address is completed
 * and, for feedback pages, tied to the signed-in customer before loading.
 */
package com.welromex.content.ui.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welromex.content.object.User;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * A web page as a main-screen tab (codes WEBVIEW1-3). Arguments: "url", and "feedback" for a
 * feedback page, whose address gets "-{customerId}" appended; a guest then sees no page.
 */
public class WebViewFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_FEEDBACK = "feedback";

    private WebView mWebView;

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View loadingView = view.findViewById(R.id.loading_progressBar);
        mWebView = view.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Fires for every finished page, including links followed inside the view; hiding
                // a view that is already hidden does nothing.
                loadingView.setVisibility(View.GONE);
            }
        });

        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        // Without an address nothing is loaded and the WebView stays blank.
        if (url == null || url.isEmpty()) return;
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        if (getArguments().getBoolean(ARG_FEEDBACK, false)) {
            User user = NailSpaApplication.getInstance().getUser_2();
            if (user == null) return;
            // For customer id 42, an address ending in "feedback" becomes one ending in
            // "feedback-42".
            url = url + "-".concat(user.getCustomerId());
        }
        // Shown just before loading; onPageFinished above hides it again.
        loadingView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }
}
