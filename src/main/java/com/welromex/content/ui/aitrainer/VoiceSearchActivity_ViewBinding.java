/*
 * Wires the five views that VoiceSearchActivity marks with BindView to its fields, finding each
 * one by id and requiring it to exist with the expected type. The one-argument constructor
 * searches the activity window's decor view. unbind sets those fields back to null and can run
 * only once.
 */
package com.welromex.content.ui.aitrainer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class VoiceSearchActivity_ViewBinding implements Unbinder {
  private VoiceSearchActivity target;

  public VoiceSearchActivity_ViewBinding(VoiceSearchActivity target) {
    // Searches the whole window, so the layout must already be set with setContentView or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceSearchActivity_ViewBinding(VoiceSearchActivity target, View source) {
    this.target = target;

    target.mSpinnerLanguage = Utils.findRequiredViewAsType(source, R.id.id_spinner_language, "field 'mSpinnerLanguage'", Spinner.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.id_edt_search, "field 'edtSearch'", EditText.class);
    target.imgVoiceSearch = Utils.findRequiredViewAsType(source, R.id.id_img_voice_search, "field 'imgVoiceSearch'", ImageView.class);
    target.tvtVoiceSearch = Utils.findRequiredViewAsType(source, R.id.id_txt_voice_search, "field 'tvtVoiceSearch'", TextView.class);
    target.lvResult = Utils.findRequiredViewAsType(source, R.id.id_lv_result, "field 'lvResult'", ListView.class);
  }

  @Override
  public void unbind() {
    VoiceSearchActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call throws
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinnerLanguage = null;
    target.edtSearch = null;
    target.imgVoiceSearch = null;
    target.tvtVoiceSearch = null;
    target.lvResult = null;
  }
}
