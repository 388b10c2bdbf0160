/*
 * Shows an order's payment page in a WebView with JavaScript turned on, and lets the host swap the
 * page without replacing the fragment. The URL goes from newInstance through the argument Bundle
 * into mUrl in onCreate, and onCreateView loads it once the WebView exists. setUrlPayment writes
 * the same field and Bundle, so a URL set before the view is created is loaded there. The progress
 * bar hides when a page finishes and reappears on each later load.
 */
package com.welromex.content.ui.quickorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.welromex.nailsandspa.R;

/**
 * The online payment page of a saved order (argument "url", the server's payment gateway page),
 * shown in a WebView. setUrlPayment loads another order's page in the same fragment.
 */
public class PaymentFragment extends Fragment {
    private static final String ARG_URL = "url";
    private String mUrl;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private OnFragmentInteractionListener mListener;

    /**
     * The URL is kept in the arguments, not just a field, because the FragmentManager restores
     * arguments when it recreates the fragment, and onCreate reads it back from there.
     */
    public static PaymentFragment newInstance(String url) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) mUrl = getArguments().getString(ARG_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        mWebView = view.findViewById(R.id.webView);
        mProgressBar = view.findViewById(R.id.progressBar);
        // The SuppressLint annotation only silences the lint warning this call raises.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including those started by setUrlPayment, which
                // shows the bar again first.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        if (mUrl != null) mWebView.loadUrl(mUrl);
        return view;
    }

    /**
     * Loads the payment page of another order, now or once the view exists.
     */
    public void setUrlPayment(String url) {
        mUrl = url;
        // Rewriting the argument makes a later onCreate, after recreation, load this URL rather
        // than the one given to newInstance.
        if (getArguments() != null) getArguments().putString(ARG_URL, url);
        if (mWebView != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
