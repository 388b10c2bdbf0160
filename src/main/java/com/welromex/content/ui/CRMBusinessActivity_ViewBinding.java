/*
 * Connects CRMBusinessActivity's view fields to the views in its layout and wires the search
 * button to searchAction; unbind reverses both. The one-argument constructor uses the window's
 * decor view as the search root, and each lookup fails with an error naming the field when an id
 * is missing or has the wrong type.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CRMBusinessActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null.
   */
  private CRMBusinessActivity target;

  /**
   * The search button, kept so unbind can remove its click listener.
   */
  private View searchButtonView;

  public CRMBusinessActivity_ViewBinding(CRMBusinessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CRMBusinessActivity_ViewBinding(final CRMBusinessActivity target, View source) {
    this.target = target;

    target.mCRMListView = Utils.findRequiredViewAsType(source, R.id.crm_listView, "field 'mCRMListView'", ListView.class);
    target.mPagingRecyclerView = Utils.findRequiredViewAsType(source, R.id.paging_recyclerView, "field 'mPagingRecyclerView'", RecyclerView.class);
    target.mCustomerAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.customer_editText, "field 'mCustomerAutoCompleteTextView'", AutoCompleteTextView.class);
    target.mCustomerLabel = Utils.findRequiredViewAsType(source, R.id.customer_label, "field 'mCustomerLabel'", TextView.class);
    target.mFromDateLabel = Utils.findRequiredViewAsType(source, R.id.from_date_label, "field 'mFromDateLabel'", TextView.class);
    target.mToDateLabel = Utils.findRequiredViewAsType(source, R.id.to_date_label, "field 'mToDateLabel'", TextView.class);
    target.mFromDateEditText = Utils.findRequiredViewAsType(source, R.id.from_date_textView, "field 'mFromDateEditText'", EditText.class);
    target.mToDateEditText = Utils.findRequiredViewAsType(source, R.id.to_date_textView, "field 'mToDateEditText'", EditText.class);
    View view;
    // A single lookup serves both the field and the click method, so the error message names both.
    view = Utils.findRequiredView(source, R.id.search_button, "field 'mSearchButton' and method 'searchAction'");
    target.mSearchButton = Utils.castView(view, R.id.search_button, "field 'mSearchButton'", Button.class);
    searchButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap runs searchAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAction();
      }
    });
    target.mSearchView = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
    target.mHeaderView = Utils.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.mNoCRMTextView = Utils.findRequiredViewAsType(source, R.id.no_crm_textView, "field 'mNoCRMTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CRMBusinessActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCRMListView = null;
    target.mPagingRecyclerView = null;
    target.mCustomerAutoCompleteTextView = null;
    target.mCustomerLabel = null;
    target.mFromDateLabel = null;
    target.mToDateLabel = null;
    target.mFromDateEditText = null;
    target.mToDateEditText = null;
    target.mSearchButton = null;
    target.mSearchView = null;
    target.mHeaderView = null;
    target.mNoCRMTextView = null;

    // Removing the listener drops the button's reference to the activity through the click
    // callback.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
