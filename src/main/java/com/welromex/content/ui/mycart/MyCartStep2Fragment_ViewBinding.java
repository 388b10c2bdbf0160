/*
 * Binds MyCartStep2Fragment's view fields and button handlers to an inflated layout, and undoes
 * that binding. The constructor looks up each view by id, casts it to the field's type, and wires
 * the back and next buttons to backStep and nextStep. unbind clears the same fields and listeners
 * and can run once only.
 */
package com.welromex.content.ui.mycart;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class MyCartStep2Fragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is the check that rejects a second unbind.
     */
    private MyCartStep2Fragment target;

    /**
     * Keeps the back button so that unbind can remove its click listener.
     */
    private View view7f09011f;

    /**
     * Keeps the next button so that unbind can remove its click listener.
     */
    private View view7f090671;

    public MyCartStep2Fragment_ViewBinding(final MyCartStep2Fragment target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field name when the id is missing from the layout or the view has
        // another type; the string is used only in that message.
        target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.my_coupons_listView, "field 'mCouponsListView'", ListView.class);
        target.mMyPointsTextView = Utils.findRequiredViewAsType(source, R.id.my_points_textView, "field 'mMyPointsTextView'", TextView.class);
        target.mWantToPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_editText, "field 'mWantToPayEditText'", EditText.class);
        target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
        target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_payable_label, "field 'mTotalPayLabel'", TextView.class);
        target.mMyPointLabel = Utils.findRequiredViewAsType(source, R.id.my_point_label, "field 'mMyPointLabel'", TextView.class);
        target.mMyCounponsLabel = Utils.findRequiredViewAsType(source, R.id.my_coupons_label, "field 'mMyCounponsLabel'", TextView.class);
        target.mValueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'mValueLabel'", TextView.class);
        target.mExpDateLabel = Utils.findRequiredViewAsType(source, R.id.exp_date_label, "field 'mExpDateLabel'", TextView.class);
        target.mWantLabel = Utils.findRequiredViewAsType(source, R.id.want_to_label, "field 'mWantLabel'", TextView.class);
        // The view is looked up and cast in two steps because the same reference is needed for the
        // field, the stored button and the listener.
        view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
        target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
        view7f09011f = view;
        // The debouncing listener drops clicks that come in quick succession, so a double tap
        // calls backStep only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backStep();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
        target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
        view7f090671 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextStep();
            }
        });
        // These four bindings follow the button wiring, but all lookups finish before the
        // constructor returns.
        target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
        target.mOriginalBillTextView = Utils.findRequiredViewAsType(source, R.id.original_bill_textView, "field 'mOriginalBillTextView'", TextView.class);
        target.mOriginalBillLabel = Utils.findRequiredViewAsType(source, R.id.original_bill_label, "field 'mOriginalBillLabel'", TextView.class);
        target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        MyCartStep2Fragment target = this.target;
        // A second unbind reaches here with target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call fails the check above.
        this.target = null;

        target.mCouponsListView = null;
        target.mMyPointsTextView = null;
        target.mWantToPayEditText = null;
        target.mTotalPayTextView = null;
        target.mTotalPayLabel = null;
        target.mMyPointLabel = null;
        target.mMyCounponsLabel = null;
        target.mValueLabel = null;
        target.mExpDateLabel = null;
        target.mWantLabel = null;
        target.mBackButton = null;
        target.mNextButton = null;
        target.mAmountPayTextView = null;
        target.mOriginalBillTextView = null;
        target.mOriginalBillLabel = null;
        target.mAmountLabel = null;

        // Removing the listeners stops the buttons from keeping a reference to the fragment after
        // unbind.
        view7f09011f.setOnClickListener(null);
        view7f09011f = null;
        view7f090671.setOnClickListener(null);
        view7f090671 = null;
    }
}
