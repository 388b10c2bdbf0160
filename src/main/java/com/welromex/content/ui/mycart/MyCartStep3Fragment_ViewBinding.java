package com.welromex.content.ui.mycart;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Binds the MyCartStep3Fragment layout (the order QR code and its summary) and its click target;
 * unbind() reverses every assignment made here.
 */
public class MyCartStep3Fragment_ViewBinding implements Unbinder {
  private MyCartStep3Fragment target;

  private View backButtonView;

  @UiThread
  public MyCartStep3Fragment_ViewBinding(final MyCartStep3Fragment target, View source) {
    this.target = target;

    View view;
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mDetailBillListView = Utils.findRequiredViewAsType(source, R.id.detail_bill_listView, "field 'mDetailBillListView'", ListView.class);
    target.mProductsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'mProductsLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_code_imageView, "field 'mQRCodeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCartStep3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalPayTextView = null;
    target.mTotalTextView = null;
    target.mTotalPayLabel = null;
    target.mDetailBillListView = null;
    target.mProductsLabel = null;
    target.mBackButton = null;
    target.mAmountPayTextView = null;
    target.mAmountLabel = null;
    target.mQRCodeImageView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
