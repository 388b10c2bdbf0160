/*
 * Connects SalesAddProductOptionsFragment's @BindView fields and its AddItem click handler to an
 * inflated view; ButterKnife.bind(this, view) in the fragment runs this constructor. Each field is
 * looked up by id in the source view and checked against its declared type. The add button's view
 * is kept so unbind can detach its listener. Unbind nulls every field and can run only once per
 * binding.
 */
package com.welromex.content.ui.salesspace;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.ui.customview.AddMinusView;
import com.welromex.nailsandspa.R;

public class SalesAddProductOptionsFragment_ViewBinding implements Unbinder {
  private SalesAddProductOptionsFragment target;

  /**
   * Holds the add button view, which is both a bound field and the click source, so unbind can
   * remove its listener.
   */
  private View view7f0a00c7;

  public SalesAddProductOptionsFragment_ViewBinding(final SalesAddProductOptionsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field description if the id is absent or the
    // view is of another type.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mUnitLabel = Utils.findRequiredViewAsType(source, R.id.unit_label, "field 'mUnitLabel'", TextView.class);
    target.mSelectedLabel = Utils.findRequiredViewAsType(source, R.id.selected_label, "field 'mSelectedLabel'", TextView.class);
    target.mSelectedListView = Utils.findRequiredViewAsType(source, R.id.selected_listView, "field 'mSelectedListView'", ListView.class);
    target.mOptionsLabel = Utils.findRequiredViewAsType(source, R.id.options_label, "field 'mOptionsLabel'", TextInputLayout.class);
    target.mOptionsEditText = Utils.findRequiredViewAsType(source, R.id.options_textView, "field 'mOptionsEditText'", EditText.class);
    target.mOptionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.options_recyclerView, "field 'mOptionsRecyclerView'", RecyclerView.class);
    target.mAddMinusView = Utils.findRequiredViewAsType(source, R.id.add_minus_view, "field 'mAddMinusView'", AddMinusView.class);
    target.mNormalAddMinusView = Utils.findRequiredViewAsType(source, R.id.normal_add_minus_view, "field 'mNormalAddMinusView'", AddMinusView.class);
    target.mNormal = Utils.findRequiredView(source, R.id.normal_view, "field 'mNormal'");
    // One lookup serves both the field and the click method, so a missing button reports both
    // names.
    view = Utils.findRequiredView(source, R.id.add_button, "field 'mAddButton' and method 'AddItem'");
    target.mAddButton = Utils.castView(view, R.id.add_button, "field 'mAddButton'", Button.class);
    view7f0a00c7 = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap does not call AddItem twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AddItem();
      }
    });
  }

  @Override
  public void unbind() {
    SalesAddProductOptionsFragment target = this.target;
    // A second unbind fails fast instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mPriceTextView = null;
    target.mUnitLabel = null;
    target.mSelectedLabel = null;
    target.mSelectedListView = null;
    target.mOptionsLabel = null;
    target.mOptionsEditText = null;
    target.mOptionsRecyclerView = null;
    target.mAddMinusView = null;
    target.mNormalAddMinusView = null;
    target.mNormal = null;
    target.mAddButton = null;

    // Detaches the listener, which holds a reference to the fragment, before dropping the view.
    view7f0a00c7.setOnClickListener(null);
    view7f0a00c7 = null;
  }
}
