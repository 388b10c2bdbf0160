package com.welromex.content.shared.observablescrollview;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages shown under a toolbar that hides and shows with their scrolling.
 */
public abstract class BaseFragment extends Fragment {
}
