/*
 * Shows the services page in a WebView under a title taken from the application's services name.
 * The page text is read from the local database by the key "services". Text that begins with
 * "http" is loaded as an address, and anything else is rendered as HTML. The host activity must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welromex.content.db.DBHelper;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * Services of a company whose services type is 0: the services page as HTML, cached in the local
 * database under "services" by MainBaseActivity, or a web address when the content is one.
 */
public class ServicesWebFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed is a no-op while the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;

    public ServicesWebFragment() {
        // Required empty public constructor
    }

    public static ServicesWebFragment newInstance() {
        return new ServicesWebFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_services_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTextView = view.findViewById(R.id.title_textView);
        titleTextView.setText(NailSpaApplication.getInstance().getServicesName());

        // A missing entry comes back as null and becomes an empty string, so the startsWith check
        // below cannot fail and the page is left blank.
        String content = new DBHelper(getActivity()).getHTMLContent("services");
        if (content == null) content = "";
        WebView webView = view.findViewById(R.id.content_webView);
        // JavaScript is switched off, so scripts in the cached HTML or the loaded page do not run.
        webView.getSettings().setJavaScriptEnabled(false);
        // The prefix test also matches "https", so any stored text starting with those letters is
        // treated as an address and fetched.
        if (content.startsWith("http")) {
            webView.loadUrl(content);
        } else {
            // An empty base URL is given, so relative links in the stored HTML have no base to
            // resolve against.
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
