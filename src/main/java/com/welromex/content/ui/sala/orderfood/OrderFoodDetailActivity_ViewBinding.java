/*
 * Binds OrderFoodDetailActivity's image, name text and web view fields to views by id, and clears
 * them again on unbind. The one-argument constructor searches the activity window's decor view;
 * findRequiredViewAsType fails if a view is missing or has another type, naming the field in its
 * message.
 */
package com.welromex.content.ui.sala.orderfood;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class OrderFoodDetailActivity_ViewBinding implements Unbinder {
  private OrderFoodDetailActivity target;

  public OrderFoodDetailActivity_ViewBinding(OrderFoodDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderFoodDetailActivity_ViewBinding(OrderFoodDetailActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.text_textView, "field 'nameTextView'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    OrderFoodDetailActivity target = this.target;
    // Unbinding works only once; a second call finds the target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameTextView = null;
    target.webView = null;
  }
}
