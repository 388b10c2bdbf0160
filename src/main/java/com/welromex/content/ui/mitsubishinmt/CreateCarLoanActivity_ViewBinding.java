/*
 * Finds the car-loan screen's views in a layout, stores them into the fields of
 * CreateCarLoanActivity, and sets those fields back to null on unbind. The one-argument
 * constructor uses the activity window's decor view as the source and passes it to the
 * two-argument one. That constructor looks up all 25 views through ButterKnife's
 * Utils.findRequiredViewAsType. The only state is the target reference: unbind reads it, clears
 * it, then nulls each view field, so a second unbind throws. Construct this only after the
 * activity's content view is set, because every lookup is required.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CreateCarLoanActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, and that null is how a
   * repeated unbind is detected.
   */
  private CreateCarLoanActivity target;

  /**
   * The activity's content view must already be set; otherwise the decor view lacks these ids and
   * the first required lookup fails.
   */
  public CreateCarLoanActivity_ViewBinding(CreateCarLoanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception if the id is absent from source or the view is not of the
   * given class. The quoted string names the field in that failure message, and the first failing
   * lookup stops all the ones after it.
   */
  public CreateCarLoanActivity_ViewBinding(CreateCarLoanActivity target, View source) {
    this.target = target;

    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_your_phone_id, "field 'layoutPhone'", LinearLayout.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.tvCarModel = Utils.findRequiredViewAsType(source, R.id.tv_car_model, "field 'tvCarModel'", TextView.class);
    target.spinnerCarModel = Utils.findRequiredViewAsType(source, R.id.spinner_car_model, "field 'spinnerCarModel'", Spinner.class);
    target.edtOption = Utils.findRequiredViewAsType(source, R.id.edt_option, "field 'edtOption'", EditText.class);
    target.imgCar = Utils.findRequiredViewAsType(source, R.id.img_car, "field 'imgCar'", ImageView.class);
    target.tvFinalPrice = Utils.findRequiredViewAsType(source, R.id.tv_final_price, "field 'tvFinalPrice'", TextView.class);
    target.tvUpperLoan = Utils.findRequiredViewAsType(source, R.id.tv_upper_loan, "field 'tvUpperLoan'", TextView.class);
    target.tvBasicInterest = Utils.findRequiredViewAsType(source, R.id.tv_basic_interest, "field 'tvBasicInterest'", TextView.class);
    target.edtLoan = Utils.findRequiredViewAsType(source, R.id.edt_loan, "field 'edtLoan'", EditText.class);
    target.edtMonthlyIncome = Utils.findRequiredViewAsType(source, R.id.edt_monthly_income, "field 'edtMonthlyIncome'", EditText.class);
    target.spinnerLoanPeriod = Utils.findRequiredViewAsType(source, R.id.spinner_loan_period, "field 'spinnerLoanPeriod'", Spinner.class);
    target.tvLoanPeriod = Utils.findRequiredViewAsType(source, R.id.tv_loan_period, "field 'tvLoanPeriod'", TextView.class);
    target.tvMonthlyPayment = Utils.findRequiredViewAsType(source, R.id.tv_monthly_payment, "field 'tvMonthlyPayment'", TextView.class);
    target.layoutStatus = Utils.findRequiredViewAsType(source, R.id.layout_status, "field 'layoutStatus'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.layoutContactSupport = Utils.findRequiredViewAsType(source, R.id.layout_contact_support, "field 'layoutContactSupport'", LinearLayout.class);
    target.tvFinanialOrganization = Utils.findRequiredViewAsType(source, R.id.tv_finanial_organization, "field 'tvFinanialOrganization'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tvContactPhone'", TextView.class);
    target.tvContactEmail = Utils.findRequiredViewAsType(source, R.id.tv_contact_email, "field 'tvContactEmail'", TextView.class);
    target.layoutContact = Utils.findRequiredViewAsType(source, R.id.layout_contact_id, "field 'layoutContact'", LinearLayout.class);
    target.edtContact = Utils.findRequiredViewAsType(source, R.id.edt_contact, "field 'edtContact'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.id_btn_submit, "field 'btnSubmit'", Button.class);
    target.btnMessage = Utils.findRequiredViewAsType(source, R.id.id_btn_message, "field 'btnMessage'", Button.class);
  }

  @Override
  public void unbind() {
    // Reading the target into a local and nulling this.target before the views means any later
    // unbind call hits the null check and throws instead of clearing again.
    CreateCarLoanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every view field reads null, so code in the activity that runs later must
    // not touch these views.
    target.layoutPhone = null;
    target.edtPhone = null;
    target.tvCarModel = null;
    target.spinnerCarModel = null;
    target.edtOption = null;
    target.imgCar = null;
    target.tvFinalPrice = null;
    target.tvUpperLoan = null;
    target.tvBasicInterest = null;
    target.edtLoan = null;
    target.edtMonthlyIncome = null;
    target.spinnerLoanPeriod = null;
    target.tvLoanPeriod = null;
    target.tvMonthlyPayment = null;
    target.layoutStatus = null;
    target.tvStatus = null;
    target.layoutContactSupport = null;
    target.tvFinanialOrganization = null;
    target.tvContactName = null;
    target.tvContactPhone = null;
    target.tvContactEmail = null;
    target.layoutContact = null;
    target.edtContact = null;
    target.btnSubmit = null;
    target.btnMessage = null;
  }
}
