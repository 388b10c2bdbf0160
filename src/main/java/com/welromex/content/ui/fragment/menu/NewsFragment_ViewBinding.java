/*
 * Binds the views of NewsFragment's inflated layout into its annotated fields, and clears them
 * again on unbind. The constructor looks up each required view by id and casts it to the field's
 * type. unbind nulls every field and may run only once.
 */
package com.welromex.content.ui.fragment.menu;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or has a
    // different view type.
    target.layoutContent=Utils.findRequiredViewAsType(source,R.id.id_layout_content,"field 'layoutContent'", LinearLayout.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.id_web_fb, "field 'mWebview'", WebView.class);
    target.mNewFeedsListView = Utils.findRequiredViewAsType(source, R.id.new_feeds_listView, "field 'mNewFeedsListView'", ListView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadingView'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be released while the fragment lives
    // on.
    target.layoutContent = null;
    target.mWebview = null;
    target.mNewFeedsListView = null;
    target.mLoadingView = null;
    target.mTitleTextView = null;
  }
}
