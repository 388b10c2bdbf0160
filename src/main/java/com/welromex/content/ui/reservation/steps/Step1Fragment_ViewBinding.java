/*
 * Connects the step-one fragment to its layout. It finds the next button, pager, tab strip and
 * three text views, and sends next-button clicks to nextStep through a debouncing listener. unbind
 * undoes this once, clearing the fields and removing the click listener.
 */
package com.welromex.content.ui.reservation.steps;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.welromex.nailsandspa.R;

public class Step1Fragment_ViewBinding implements Unbinder {
    private Step1Fragment target;

    /**
     * Kept so that unbind can detach the listener from the same button.
     */
    private View nextButtonView;

    public Step1Fragment_ViewBinding(final Step1Fragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click method, so the message names both in case
        // the id is missing.
        view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
        target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
        nextButtonView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not
        // advance twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextStep();
            }
        });

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
        target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
        target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
        target.mDetailTextView = Utils.findRequiredViewAsType(source, R.id.detail_textView, "field 'mDetailTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        Step1Fragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNextButton = null;
        target.mViewPager = null;
        target.mSmartTabLayout = null;
        target.mAmountTextView = null;
        target.mTotalLabel = null;
        target.mDetailTextView = null;

        // Removing the listener stops the button from calling back into a fragment whose view
        // fields are now null.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
