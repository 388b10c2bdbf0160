/*
 * Connects DetailBillActivity's view fields to views found by ID under a source view, and routes
 * clicks on the done button to doneDetailBill. unbind reverses this by clearing every field and
 * detaching the listener.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class DetailBillActivity_ViewBinding implements Unbinder {
	private DetailBillActivity target;

	private View view7f0902fe;

	public DetailBillActivity_ViewBinding(DetailBillActivity target) {
		// Uses the window's decor view as the root to search.
		this(target, target.getWindow().getDecorView());
	}

	public DetailBillActivity_ViewBinding(final DetailBillActivity target, View source) {
		this.target = target;

		View view;
		target.mItemsTextView = Utils.findRequiredViewAsType(source, R.id.items_textView, "field 'mItemsTextView'", TextView.class);
		target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.service_listView, "field 'mServicesListView'", ListView.class);
		target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
		target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
		// Looked up once, then cast to Button and kept so unbind can later detach its listener.
		view = Utils.findRequiredView(source, R.id.done_button, "field 'mDoneButton' and method 'doneDetailBill'");
		target.mDoneButton = Utils.castView(view, R.id.done_button, "field 'mDoneButton'", Button.class);
		view7f0902fe = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so the done action is not started
		// twice by quick taps.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.doneDetailBill();
			}
		});
	}

	@Override
	public void unbind() {
		DetailBillActivity target = this.target;
		// A second unbind throws instead of silently clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mItemsTextView = null;
		target.mServicesListView = null;
		target.mTotalTextView = null;
		target.mTotalLabel = null;
		target.mDoneButton = null;

		view7f0902fe.setOnClickListener(null);
		view7f0902fe = null;
	}
}
