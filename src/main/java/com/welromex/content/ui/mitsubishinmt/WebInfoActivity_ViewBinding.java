/*
 * Binds the single WebView with id id_web_info into WebInfoActivity.mWebView and sets it back to
 * null on unbind. The one-argument constructor searches the activity's decor view. A second unbind
 * throws, because target is already cleared by then.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class WebInfoActivity_ViewBinding implements Unbinder {
  private WebInfoActivity target;

  public WebInfoActivity_ViewBinding(WebInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebInfoActivity_ViewBinding(WebInfoActivity target, View source) {
    this.target = target;

    // Fails with an exception if the layout has no such id or the view is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.id_web_info, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
