/*
 * Connects each @BindView field of SaigonTastePurchaseActivity to its view, found by id under a
 * root view, and clears them again on unbind. findRequiredViewAsType fails with an exception
 * naming the field when a view is absent or of another type, so the layout must contain all
 * fourteen ids with matching types.
 */
package com.welromex.content.ui.saigontaste.newui.booking;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.Utilities.ExpandableListView;
import com.welromex.nailsandspa.R;

public class SaigonTastePurchaseActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private SaigonTastePurchaseActivity target;

  public SaigonTastePurchaseActivity_ViewBinding(SaigonTastePurchaseActivity target) {
    // Uses the window's decor view as the root, so views are looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SaigonTastePurchaseActivity_ViewBinding(SaigonTastePurchaseActivity target, View source) {
    this.target = target;

    target.tvWelcome = Utils.findRequiredViewAsType(source, R.id.tv_welcome, "field 'tvWelcome'", TextView.class);
    target.tvSlogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'tvSlogan'", TextView.class);
    target.mLvOrder = Utils.findRequiredViewAsType(source, R.id.id_lv_order, "field 'mLvOrder'", ExpandableListView.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", EditText.class);
    target.edtReceiverName = Utils.findRequiredViewAsType(source, R.id.edt_receiver_name, "field 'edtReceiverName'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.tvDeliveryDate = Utils.findRequiredViewAsType(source, R.id.edt_delivery_date, "field 'tvDeliveryDate'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.edt_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.edtOrderNote = Utils.findRequiredViewAsType(source, R.id.edt_order_note, "field 'edtOrderNote'", EditText.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount_id, "field 'tvAmount'", TextView.class);
    target.btnAddMoreProduct = Utils.findRequiredViewAsType(source, R.id.btn_add_more_id, "field 'btnAddMoreProduct'", Button.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy_id, "field 'btnBuy'", Button.class);
    target.tvDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.tv_delivery_info, "field 'tvDeliveryInfo'", TextView.class);
    target.titleAmount = Utils.findRequiredViewAsType(source, R.id.title_amount_id, "field 'titleAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    SaigonTastePurchaseActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the instance cannot be unbound twice.
    this.target = null;

    target.tvWelcome = null;
    target.tvSlogan = null;
    target.mLvOrder = null;
    target.edtAddress = null;
    target.edtReceiverName = null;
    target.edtPhone = null;
    target.tvDeliveryDate = null;
    target.tvDeliveryTime = null;
    target.edtOrderNote = null;
    target.tvAmount = null;
    target.btnAddMoreProduct = null;
    target.btnBuy = null;
    target.tvDeliveryInfo = null;
    target.titleAmount = null;
  }
}
