/*
 * Binds the three views that SaigonTasteSearchActivity annotates with @BindView, looking each up
 * by id in a source view and failing if one is missing or of the wrong type. The single-argument
 * constructor uses the activity window's decor view as that source. unbind nulls those fields and
 * may run only once: a second call throws IllegalStateException because target has already been
 * cleared.
 */
package com.welromex.content.ui.saigontaste.newui.search;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class SaigonTasteSearchActivity_ViewBinding implements Unbinder {
  private SaigonTasteSearchActivity target;

  public SaigonTasteSearchActivity_ViewBinding(SaigonTasteSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaigonTasteSearchActivity_ViewBinding(SaigonTasteSearchActivity target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_search_id, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SaigonTasteSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mProgressSearching = null;
    target.mListView = null;
  }
}
