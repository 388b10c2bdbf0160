/*
 * Fills RegularActivity's four annotated view fields from the layout and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the search root. Each
 * required lookup reports the field name when its id is missing or has the wrong type.
 */
package com.welromex.content.ui.saigontaste.newui.profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class RegularActivity_ViewBinding implements Unbinder {
  private RegularActivity target;

  @UiThread
  public RegularActivity_ViewBinding(RegularActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegularActivity_ViewBinding(RegularActivity target, View source) {
    this.target = target;

    target.btnPrivacy = Utils.findRequiredViewAsType(source, R.id.v_policy, "field 'btnPrivacy'", LinearLayout.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy_id, "field 'tvPolicy'", TextView.class);
    target.btnTerm = Utils.findRequiredViewAsType(source, R.id.v_terms_info, "field 'btnTerm'", LinearLayout.class);
    target.tvTerm = Utils.findRequiredViewAsType(source, R.id.tv_term_id, "field 'tvTerm'", TextView.class);
  }

  @Override
  public void unbind() {
    RegularActivity target = this.target;
    // A second unbind throws. The binding drops its own reference before nulling the activity's
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPrivacy = null;
    target.tvPolicy = null;
    target.btnTerm = null;
    target.tvTerm = null;
  }
}
