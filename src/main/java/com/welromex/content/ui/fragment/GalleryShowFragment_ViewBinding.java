/*
 * Fills GalleryShowFragment's view fields from the inflated layout and connects the header click
 * to scrollToThis; unbind undoes this and may run only once.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.solart.turbo.R;

public class GalleryShowFragment_ViewBinding implements Unbinder {
    private GalleryShowFragment target;

    /**
     * Holds the header view so unbind can remove its click listener.
     */
    private View view7f090400;

    public GalleryShowFragment_ViewBinding(final GalleryShowFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing, and the quoted text names the field in that
        // error; the loading view's id comes from the cc.solart.turbo R class, the others from the
        // app's.
        target.mLoadingView = Utils.findRequiredView(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'");
        target.mRootView = Utils.findRequiredView(source, com.welromex.nailsandspa.R.id.root_view, "field 'mRootView'");
        target.mMainView = Utils.findRequiredView(source, com.welromex.nailsandspa.R.id.main_view, "field 'mMainView'");
        target.mHeaderTextView = Utils.findRequiredViewAsType(source, com.welromex.nailsandspa.R.id.header_textView, "field 'mHeaderTextView'", TextView.class);
        View headerView = Utils.findRequiredView(source, com.welromex.nailsandspa.R.id.header_view, "field 'mHeaderView' and method 'scrollToThis'");
        target.mHeaderView = headerView;
        view7f090400 = headerView;
        // The debouncing listener ignores rapid repeat taps before calling scrollToThis.
        view7f090400.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scrollToThis();
            }
        });
    }

    @Override
    public void unbind() {
        GalleryShowFragment target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingView = null;
        target.mRootView = null;
        target.mMainView = null;
        target.mHeaderTextView = null;
        target.mHeaderView = null;

        view7f090400.setOnClickListener(null);
        view7f090400 = null;
    }
}
