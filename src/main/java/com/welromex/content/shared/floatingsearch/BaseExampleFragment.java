package com.welromex.content.shared.floatingsearch;

import androidx.fragment.app.Fragment;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * Base of the fragments that carry a floating search bar. The host activity hands the back key to
 * onActivityBackPress first: true means the fragment used it (for example to close its search).
 * A host that implements BaseExampleFragmentCallbacks can tie a fragment's search bar to its
 * drawer.
 */
public abstract class BaseExampleFragment extends Fragment {

    public interface BaseExampleFragmentCallbacks {
        void onAttachSearchViewToDrawer(FloatingSearchView searchView);
    }

    public abstract boolean onActivityBackPress();
}
