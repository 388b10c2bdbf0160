/*
 * Binds the galleries list view into the activity's field. The one-argument constructor searches
 * the window's decor view, so it needs setContentView to have run. unbind clears the field once
 * and throws on a second call.
 */
package com.welromex.content.ui.gallery;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // The decor view is the root of the whole window, so any view set by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    target.mGalleryListView = Utils.findRequiredViewAsType(source, R.id.galleries_listView, "field 'mGalleryListView'", ListView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGalleryListView = null;
  }
}
