/*
 * Binds eleven views of SaigonTasteChangeInfoActivity: the language row and its labels, the bottom
 * sheet with the language list, a dim view, and four profile labels. Each one is stored in the
 * matching activity field, and unbind sets them back to null. Lookups start from the given source
 * view, or from the window's decor view when only the activity is passed. A missing id or a wrong
 * view type fails the lookup and reports the field name.
 */
package com.welromex.content.ui.saigontaste.newui.profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class SaigonTasteChangeInfoActivity_ViewBinding implements Unbinder {
  private SaigonTasteChangeInfoActivity target;

  @UiThread
  public SaigonTasteChangeInfoActivity_ViewBinding(SaigonTasteChangeInfoActivity target) {
    // The decor view contains the whole inflated layout, so it works as the root once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaigonTasteChangeInfoActivity_ViewBinding(SaigonTasteChangeInfoActivity target, View source) {
    this.target = target;

    target.layoutChangeLanguage = Utils.findRequiredViewAsType(source, R.id.layout_change_language, "field 'layoutChangeLanguage'", LinearLayout.class);
    target.mLanguageLabel = Utils.findRequiredViewAsType(source, R.id.language_label, "field 'mLanguageLabel'", TextView.class);
    target.mLanguageTextView = Utils.findRequiredViewAsType(source, R.id.language_textView, "field 'mLanguageTextView'", TextView.class);
    // bottomSheet and mDimView are fetched as plain View with no type check, because their fields
    // are declared as View.
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.mSelectLanguageLabel = Utils.findRequiredViewAsType(source, R.id.select_language_label, "field 'mSelectLanguageLabel'", TextView.class);
    target.mLanguageRecyclerView = Utils.findRequiredViewAsType(source, R.id.language_recyclerView, "field 'mLanguageRecyclerView'", RecyclerView.class);
    target.mDimView = Utils.findRequiredView(source, R.id.dim_view, "field 'mDimView'");
    target.lbFullName = Utils.findRequiredViewAsType(source, R.id.full_name_label, "field 'lbFullName'", TextView.class);
    target.lbChangePass = Utils.findRequiredViewAsType(source, R.id.tv_change_pass, "field 'lbChangePass'", TextView.class);
    target.lbBirthday = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'lbBirthday'", TextView.class);
    target.lbPhone = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'lbPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    SaigonTasteChangeInfoActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be released together with the layout.
    target.layoutChangeLanguage = null;
    target.mLanguageLabel = null;
    target.mLanguageTextView = null;
    target.bottomSheet = null;
    target.mSelectLanguageLabel = null;
    target.mLanguageRecyclerView = null;
    target.mDimView = null;
    target.lbFullName = null;
    target.lbChangePass = null;
    target.lbBirthday = null;
    target.lbPhone = null;
  }
}
