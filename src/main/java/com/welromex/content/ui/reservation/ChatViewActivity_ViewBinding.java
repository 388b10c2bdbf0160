/*
 * Connects ChatViewActivity's annotated view fields to views found under a root view, and routes
 * clicks on the add-picture view to addPhoto. unbind reverses all of it, and a binding can be
 * unbound only once.
 */
package com.welromex.content.ui.reservation;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ChatViewActivity_ViewBinding implements Unbinder {
  private ChatViewActivity target;

  private View view7f09008a;

  @UiThread
  public ChatViewActivity_ViewBinding(ChatViewActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatViewActivity_ViewBinding(final ChatViewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, and a missing id fails with a message naming the field.
    target.mReservationView = Utils.findRequiredView(source, R.id.reservation_info_view, "field 'mReservationView'");
    target.mMessageRecyclerView = Utils.findRequiredViewAsType(source, R.id.messages_recyclerView, "field 'mMessageRecyclerView'", RecyclerView.class);
    target.layoutFooter = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'layoutFooter'", LinearLayout.class);
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.message_editText, "field 'mMessageEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_picture_imageView, "field 'mImgAddPhoto' and method 'addPhoto'");
    target.mImgAddPhoto = Utils.castView(view, R.id.add_picture_imageView, "field 'mImgAddPhoto'", ImageView.class);
    // The clicked view is kept so unbind can detach its listener.
    view7f09008a = view;
    // The debouncing listener ignores a second click that arrives before the first has finished
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto();
      }
    });
    target.mShopImageView = Utils.findRequiredViewAsType(source, R.id.shop_imageView, "field 'mShopImageView'", ImageView.class);
    target.mDateTimeTextView = Utils.findRequiredViewAsType(source, R.id.date_time_textView, "field 'mDateTimeTextView'", TextView.class);
    target.mServicesTextView = Utils.findRequiredViewAsType(source, R.id.services_textView, "field 'mServicesTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatViewActivity target = this.target;
    // A second call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReservationView = null;
    target.mMessageRecyclerView = null;
    target.layoutFooter = null;
    target.mMessageEditText = null;
    target.mImgAddPhoto = null;
    target.mShopImageView = null;
    target.mDateTimeTextView = null;
    target.mServicesTextView = null;

    view7f09008a.setOnClickListener(null);
    view7f09008a = null;
  }
}
