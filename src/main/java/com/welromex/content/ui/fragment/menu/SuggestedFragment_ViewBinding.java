/*
 * Binds the title and list views of SuggestedFragment's inflated layout into its annotated fields,
 * and clears them on unbind. unbind may run only once.
 */
package com.welromex.content.ui.fragment.menu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class SuggestedFragment_ViewBinding implements Unbinder {
  private SuggestedFragment target;

  public SuggestedFragment_ViewBinding(SuggestedFragment target, View source) {
    this.target = target;

    // Throws naming the field when the id is missing or is not a ListView.
    target.mSuggestedListView = Utils.findRequiredViewAsType(source, R.id.suggested_apps_listView, "field 'mSuggestedListView'", ListView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SuggestedFragment target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuggestedListView = null;
    target.mTitleTextView = null;
  }
}
