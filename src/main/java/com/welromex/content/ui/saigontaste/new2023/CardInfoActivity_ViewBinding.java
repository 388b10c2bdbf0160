/*
 * Binds the card list screen's RecyclerView field from the layout and sets it to null on unbind;
 * calling unbind a second time throws.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CardInfoActivity_ViewBinding implements Unbinder {
  private CardInfoActivity target;

  public CardInfoActivity_ViewBinding(CardInfoActivity target) {
    // Searches from the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CardInfoActivity_ViewBinding(CardInfoActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_cards_id, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CardInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
