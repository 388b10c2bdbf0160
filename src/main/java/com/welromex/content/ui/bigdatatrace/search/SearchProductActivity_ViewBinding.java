/*
 * Connects SearchProductActivity's annotated fields and its click handler to the views of a
 * layout. The constructor looks up each required view and throws if one is missing or has the
 * wrong type. It attaches debouncing click listeners to the clear and back views, and both call
 * back(). References to those two views are kept so unbind can detach their listeners; unbind
 * clears the activity's fields and works only once.
 */
package com.welromex.content.ui.bigdatatrace.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class SearchProductActivity_ViewBinding implements Unbinder {
  private SearchProductActivity target;

  private View view7f090187;

  private View view7f090120;

  public SearchProductActivity_ViewBinding(SearchProductActivity target) {
    // Uses the window's decor view as the root, so the activity must have set its content view
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SearchProductActivity_ViewBinding(final SearchProductActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.result_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.search_result_textView, "field 'resultTextView'", TextView.class);
    target.inputEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'inputEditText'", EditText.class);
    view = Utils.findRequiredView(source, com.facebook.R.id.cancel_button, "field 'clearButton' and method 'back'");
    target.clearButton = Utils.castView(view, com.facebook.R.id.cancel_button, "field 'clearButton'", ImageButton.class);
    view7f090187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    target.loadingProgress = Utils.findRequiredViewAsType(source, cc.solart.turbo.R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.back_imageView, "method 'back'");
    view7f090120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchProductActivity target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.recyclerView = null;
    target.resultTextView = null;
    target.inputEditText = null;
    target.clearButton = null;
    target.loadingProgress = null;

    // Removing the listeners means these views no longer reach the activity through them.
    view7f090187.setOnClickListener(null);
    view7f090187 = null;
    view7f090120.setOnClickListener(null);
    view7f090120 = null;
  }
}
