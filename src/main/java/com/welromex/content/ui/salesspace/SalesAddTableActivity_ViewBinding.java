/*
 * Puts the views of SalesAddTableActivity's layout into the activity's fields and wires two rows
 * to the activity's click handlers, and unbind undoes both. The constructor looks each required
 * view up by id under the source view and casts it to the field's type. It keeps the two clickable
 * views in its own fields so that unbind can detach their listeners later. unbind may run only
 * once, because it clears target and a second call finds it null and throws.
 */
package com.welromex.content.ui.salesspace;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.welromex.nailsandspa.R;

public class SalesAddTableActivity_ViewBinding implements Unbinder {
  private SalesAddTableActivity target;
  /**
   * Holds the all-items row so unbind can remove its click listener; view7f09086c does the same
   * for the selected row.
   */
  private View view7f0900af;
  private View view7f09086c;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set, or the
   * required lookups below fail.
   */
  public SalesAddTableActivity_ViewBinding(SalesAddTableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SalesAddTableActivity_ViewBinding(final SalesAddTableActivity target, View source) {
    this.target = target;

    // A required lookup throws with this description when the id is absent or the view has another
    // type, so a layout change surfaces here at bind time.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mUnitLabel = Utils.findRequiredViewAsType(source, R.id.price_label, "field 'mUnitLabel'", TextView.class);
    View view;
    // One lookup serves both the field and the click listener, which is why the description names
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.all_item_view, "field 'mAllItemView' and method 'showAllProducts'");
    target.mAllItemView = Utils.castView(view, R.id.all_item_view, "field 'mAllItemView'", LinearLayout.class);
    view7f0900af = view;
    // The debouncing listener drops a second click that arrives right after the first, so
    // showAllProducts is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showAllProducts();
      }
    });
    target.mAllItemTextView = Utils.findRequiredViewAsType(source, R.id.all_item_textView, "field 'mAllItemTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selected_view, "field 'mSelectedView' and method 'showSelectedItems'");
    target.mSelectedView = Utils.castView(view, R.id.selected_view, "field 'mSelectedView'", LinearLayout.class);
    view7f09086c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showSelectedItems();
      }
    });
    target.mSelectedTextView = Utils.findRequiredViewAsType(source, R.id.selected_textView, "field 'mSelectedTextView'", TextView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.mSelectedFrameLayout = Utils.findRequiredView(source, R.id.selected_frameLayout, "field 'mSelectedFrameLayout'");
  }

  @Override
  public void unbind() {
    SalesAddTableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails at the check above instead of
    // running again.
    this.target = null;

    target.mNameTextView = null;
    target.mUnitLabel = null;
    target.mAllItemView = null;
    target.mAllItemTextView = null;
    target.mSelectedView = null;
    target.mSelectedTextView = null;
    target.mAmountTextView = null;
    target.mViewPager = null;
    target.mSmartTabLayout = null;
    target.mSelectedFrameLayout = null;

    // Removing the listeners matters because each anonymous listener holds the activity, and a
    // view that outlives it would keep it reachable.
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
    view7f09086c.setOnClickListener(null);
    view7f09086c = null;
  }
}
