/*
 * Hosts the feed screen as a child NewsFragment placed into the news_container of its own layout,
 * and forwards interaction URIs to the activity. The host activity must implement
 * OnFragmentInteractionListener: onAttach enforces this and onDetach clears the reference.
 */
package com.welromex.content.ui.martargi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.nailsandspa.R;

/**
 * The news tab of the agri market: the company's whole news feed, shown by a child NewsFragment
 * (which pages the feed and opens a tapped item).
 */
public class AgriNewsFragment extends Fragment {

    private static final String TAG_NEWS = "news";

    private OnFragmentInteractionListener mListener;

    public AgriNewsFragment() {
        // Required empty public constructor
    }

    public static AgriNewsFragment newInstance() {
        return new AgriNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agri_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag lookup stops a child restored after recreation from being replaced by a fresh
        // one; a child is added only when the child fragment manager holds none under this tag.
        if (getChildFragmentManager().findFragmentByTag(TAG_NEWS) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.news_container, NewsFragment.newInstance(false, "", "all"), TAG_NEWS)
                    .commit();
        }
    }

    public void onButtonPressed(Uri uri) {
        // Calls made while detached are dropped, since onDetach clears the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host without the listener fails at once rather than at the first
            // callback.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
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
