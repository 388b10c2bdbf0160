package com.welromex.content.ui.gallery.tiktok;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Binds mViewPager from R.id.tiktok_viewpager_id. findRequiredViewAsType fails if that view is
 * missing or is not a VerticalViewPager.
 */
public class TiktokGalleryActivity_ViewBinding implements Unbinder {
  private TiktokGalleryActivity target;

  @UiThread
  public TiktokGalleryActivity_ViewBinding(TiktokGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TiktokGalleryActivity_ViewBinding(TiktokGalleryActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tiktok_viewpager_id, "field 'mViewPager'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TiktokGalleryActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
