/*
 * Binds the search screen's views and click handlers onto a SearchProductsActivity, and undoes
 * this in unbind. The constructor looks up the text field, the focus field, the product list and
 * the clear and close buttons. It wires the buttons to clearSearch and closeSearch and keeps the
 * button views so that unbind can remove their listeners. unbind may be called at most once.
 */
package com.welromex.content.ui.martargi;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class SearchProductsActivity_ViewBinding implements Unbinder {
  private SearchProductsActivity target;

  private View clearButtonView;
  private View closeButtonView;

  public SearchProductsActivity_ViewBinding(SearchProductsActivity target) {
    // With no explicit root, views are looked up from the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchProductsActivity_ViewBinding(final SearchProductsActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchAutoComplete = Utils.findRequiredViewAsType(source, R.id.search_editText, "field 'mSearchAutoComplete'", AppCompatAutoCompleteTextView.class);
    // Each required lookup throws if the id is not found, naming the field or method in the
    // message.
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'mClearSearchImageView' and method 'clearSearch'");
    target.mClearSearchImageView = Utils.castView(view, R.id.clear_button, "field 'mClearSearchImageView'", ImageView.class);
    clearButtonView = view;
    // The debouncing listener drops further clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.mFocusEditText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mFocusEditText'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.products_recyclerView, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeSearch'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SearchProductsActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchAutoComplete = null;
    target.mClearSearchImageView = null;
    target.mFocusEditText = null;
    target.rv = null;

    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
