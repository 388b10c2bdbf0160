/*
 * Looks up the description text view and the video view of a ReviewVideoActivity in a view tree
 * and assigns them to its fields. By default the tree is the window's decor view.
 * findRequiredViewAsType fails when an id is missing or has the wrong type, and names the field in
 * the message. unbind clears both fields.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ReviewVideoActivity_ViewBinding implements Unbinder {
  private ReviewVideoActivity target;

  public ReviewVideoActivity_ViewBinding(ReviewVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReviewVideoActivity_ViewBinding(ReviewVideoActivity target, View source) {
    this.target = target;

    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mDescriptionTextView'", TextView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    ReviewVideoActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionTextView = null;
    target.mVideoView = null;
  }
}
