/*
 * Connects the card detail screen's view fields to the widgets of its inflated layout, and
 * disconnects them again. The constructor looks up each required view by id under the given root
 * view and assigns it to the matching activity field. unbind sets every one of those fields back
 * to null. Binding must happen after the activity's layout is set, and each binding object can be
 * unbound only once.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CardDetailActivity_ViewBinding implements Unbinder {
  private CardDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the lookups below fail.
   */
  public CardDetailActivity_ViewBinding(CardDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardDetailActivity_ViewBinding(CardDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException if the id is absent under the source view or the
    // view found is not of the requested class. The quoted field name is what appears in that
    // error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tvTitle'", TextView.class);
    target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tvCardNumber'", TextView.class);
    target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tvCardName'", TextView.class);
    target.tvActiveAtTitle = Utils.findRequiredViewAsType(source, R.id.tv_active_at_title, "field 'tvActiveAtTitle'", TextView.class);
    target.tvActiveAt = Utils.findRequiredViewAsType(source, R.id.tv_active_at, "field 'tvActiveAt'", TextView.class);
    target.tvActiveByTitle = Utils.findRequiredViewAsType(source, R.id.tv_active_by_title, "field 'tvActiveByTitle'", TextView.class);
    target.tvActiveBy = Utils.findRequiredViewAsType(source, R.id.tv_active_by, "field 'tvActiveBy'", TextView.class);
    target.tvBalanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvStatusTitle = Utils.findRequiredViewAsType(source, R.id.tv_status_title, "field 'tvStatusTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvCountryTitle = Utils.findRequiredViewAsType(source, R.id.tv_country_title, "field 'tvCountryTitle'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
    target.btnTopUp = Utils.findRequiredViewAsType(source, R.id.btn_top_up, "field 'btnTopUp'", Button.class);
    // The two "btn" fields here are bound as TextView, not Button. The layout views only need to
    // be TextViews, and the activity fields must accept that type.
    target.btnTransactionsHistory = Utils.findRequiredViewAsType(source, R.id.btn_transactions_history, "field 'btnTransactionsHistory'", TextView.class);
    target.btnDeActiveCard = Utils.findRequiredViewAsType(source, R.id.btn_de_active_card, "field 'btnDeActiveCard'", TextView.class);
    target.imgCard = Utils.findRequiredViewAsType(source, R.id.id_img_card, "field 'imgCard'", ImageView.class);
    target.mQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_code_imageView, "field 'mQRCodeImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CardDetailActivity target = this.target;
    // A second call finds the target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binder no longer holds the activity once the call
    // returns.
    this.target = null;

    target.tvTitle = null;
    target.tvCardNumber = null;
    target.tvCardName = null;
    target.tvActiveAtTitle = null;
    target.tvActiveAt = null;
    target.tvActiveByTitle = null;
    target.tvActiveBy = null;
    target.tvBalanceTitle = null;
    target.tvBalance = null;
    target.tvStatusTitle = null;
    target.tvStatus = null;
    target.tvCountryTitle = null;
    target.tvCountry = null;
    target.btnTopUp = null;
    target.btnTransactionsHistory = null;
    target.btnDeActiveCard = null;
    target.imgCard = null;
    target.mQRCodeImageView = null;
  }
}
