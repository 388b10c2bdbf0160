/*
 * Shows a form where the user can ask for a car loan, or view and cancel a loan request that
 * already exists. An existing request arrives in the "CAR_SELECTED" extra and addNewType picks the
 * mode: 0 for a new request, 1 for a pending one that can be cancelled, 2 for an approved one that
 * is read-only. In mode 0 the product list is fetched, and changing the product, the period, the
 * loan or the option calls calculateMonthlyPayment, whose response fills the price, limit,
 * interest and payment fields. The submit button validates the input and sends
 * createFinancialSupportRequest, or in mode 1 calls cancelFinancialSupportRequest. A successful
 * create or cancel finishes the screen with RESULT_OK.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.common.NumberTextWatcher;
import com.welromex.content.ui.mitsubishinmt.model.CreateResult;
import com.welromex.content.ui.mitsubishinmt.model.LoanCarCreated;
import com.welromex.content.ui.mitsubishinmt.model.MonthlyPayment;
import com.welromex.content.ui.mitsubishinmt.model.SupportCar;
import com.welromex.content.ui.reservation.ChatViewActivity;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single click handler serves both the submit and the message buttons, and onClick tells them
 * apart by view id.
 */
public class CreateCarLoanActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.img_car)
    ImageView imgCar;
    @BindView(R.id.spinner_car_model)
    Spinner spinnerCarModel;
    @BindView(R.id.tv_car_model)
    TextView tvCarModel;
    @BindView(R.id.spinner_loan_period)
    Spinner spinnerLoanPeriod;
    @BindView(R.id.tv_loan_period)
    TextView tvLoanPeriod;
    @BindView(R.id.tv_basic_interest)
    TextView tvBasicInterest;
    @BindView(R.id.tv_final_price)
    TextView tvFinalPrice;
    @BindView(R.id.tv_upper_loan)
    TextView tvUpperLoan;
    @BindView(R.id.tv_monthly_payment)
    TextView tvMonthlyPayment;
    @BindView(R.id.edt_option)
    EditText edtOption;
    @BindView(R.id.edt_loan)
    EditText edtLoan;
    @BindView(R.id.edt_monthly_income)
    EditText edtMonthlyIncome;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.layout_your_phone_id)
    LinearLayout layoutPhone;
    @BindView(R.id.edt_contact)
    EditText edtContact;
    @BindView(R.id.layout_contact_id)
    LinearLayout layoutContact;
    @BindView(R.id.tv_finanial_organization)
    TextView tvFinanialOrganization;
    @BindView(R.id.tv_contact_name)
    TextView tvContactName;
    @BindView(R.id.tv_contact_phone)
    TextView tvContactPhone;
    @BindView(R.id.tv_contact_email)
    TextView tvContactEmail;
    @BindView(R.id.layout_contact_support)
    LinearLayout layoutContactSupport;
    @BindView(R.id.id_btn_submit)
    Button btnSubmit;
    @BindView(R.id.id_btn_message)
    Button btnMessage;
    @BindView(R.id.layout_status)
    LinearLayout layoutStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    /**
     * Holds the "title" extra, which is also shown as the action bar title.
     */
    private String mNameString;
    private SimpleSpinnerAdapter mSimpleSpinnerAdapter;
    /**
     * The loan period as the label text of the period spinner. It starts at "1" to match the first
     * entry and is sent unchanged to both the payment and the create calls.
     */
    private String loanPeriodSelected = "1";
    /**
     * Holds the result of the most recent successful monthly payment calculation.
     */
    private MonthlyPayment mMonthPaymentSelected;
    /**
     * Set to 1 when an existing request is passed in, and raised to 2 in onCreate when that
     * request's status is "1". The spinner and text listeners recalculate only while it is 0.
     */
    private int addNewType = 0;// 0: add new / 1: cancel / 2:view detail
    /**
     * Either the request being viewed or, for a new request, an empty LoanCarCreated. A non-empty
     * car_model is what onCreate and onClick use to tell an existing request from a new one.
     */
    private LoanCarCreated mCarModel;
    /**
     * The product whose id is sent to the server. It stays null until the product list arrives,
     * and while it is null no recalculation runs and submit is refused.
     */
    private SupportCar mSupportCarSelected;
    private SpinnerAdapter mModelCarAdapter;
    /**
     * Backing list of mModelCarAdapter. The product fetch clears and refills this same instance,
     * so notifyDataSetChanged is enough to show the new rows.
     */
    private ArrayList<SupportCar> mListSupportCar = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_car_loan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // When a "title" extra is present, it replaces the action bar title.
            if (getIntent() != null & getIntent().getStringExtra("title") != null) {
                mNameString = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(mNameString);
            }
        }
        // The phone field is shown only when the stored user has no phone. Its visibility later
        // decides whether submit validates the phone.
        if (TextUtils.isEmpty(NailSpaApplication.getInstance().getUser_2().getPhone())) {
            layoutPhone.setVisibility(View.VISIBLE);
        }
        // A null extra means a new request: products are fetched and an empty model is created, so
        // later field reads do not hit null.
        mCarModel = (LoanCarCreated) getIntent().getSerializableExtra("CAR_SELECTED");
        if (mCarModel == null) {
            getFinancialSupportProductList();
            mCarModel = new LoanCarCreated();
        } else {
            // Pending request: the spinners are swapped for read-only text views and the numeric
            // inputs are disabled.
            addNewType = 1;
            tvCarModel.setVisibility(View.VISIBLE);
            spinnerCarModel.setVisibility(View.GONE);
            tvLoanPeriod.setVisibility(View.VISIBLE);
            spinnerLoanPeriod.setVisibility(View.GONE);
            edtOption.setEnabled(false);
            edtMonthlyIncome.setEnabled(false);
            edtLoan.setEnabled(false);
        }
        btnSubmit.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        // Formats income with grouping separators. Its callback is empty, so editing income does
        // not trigger a recalculation.
        edtMonthlyIncome.addTextChangedListener(new NumberTextWatcher(edtMonthlyIncome, "#,###", new NumberTextWatcher.onTextChangeDone() {
            @Override
            public void onDone() {

            }
        }));
        // In mode 0, once a product is chosen, a loan edit triggers a recalculation. Commas and
        // dots are both stripped, so "12,500,000" or "12.500.000" becomes "12500000". No progress
        // dialog is shown on this path, but the callback still dismisses one.
        edtLoan.addTextChangedListener(new NumberTextWatcher(edtLoan, "#,###", new NumberTextWatcher.onTextChangeDone() {
            @Override
            public void onDone() {
                if (addNewType == 0 && mSupportCarSelected != null) {
                    String loan = edtLoan.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                    String option = edtOption.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                    calculateMonthlyPayment(mSupportCarSelected.id, loan, loanPeriodSelected, option);
                }

            }
        }));
        // Option edits recalculate the same way as loan edits, using the current loan text and
        // period.
        edtOption.addTextChangedListener(new NumberTextWatcher(edtOption, "#,###", new NumberTextWatcher.onTextChangeDone() {
            @Override
            public void onDone() {
                if (addNewType == 0 && mSupportCarSelected != null) {
                    String loan = edtLoan.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                    String option = edtOption.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                    calculateMonthlyPayment(mSupportCarSelected.id, loan, loanPeriodSelected, option);
                }
            }

        }));

        // The adapter is created here over this list. The fetch started above delivers its
        // callback on the main thread only after onCreate returns, so it fills this instance.
        mListSupportCar = new ArrayList<>();
        mModelCarAdapter = new SpinnerAdapter(this, mListSupportCar);
        spinnerCarModel.setAdapter(mModelCarAdapter);
        spinnerCarModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (addNewType == 0) {
                    // The freshly built SupportCar is replaced at once by the list entry at the
                    // chosen position.
                    mSupportCarSelected = new SupportCar();
                    mSupportCarSelected = mListSupportCar.get(position);
                    // The picture loads only when the URL is valid; otherwise the previous image
                    // stays. Failed loads show the photo placeholder.
                    if (URLUtil.isValidUrl(mSupportCarSelected.picture)) {
                        Picasso.get().load(mSupportCarSelected.picture)
                                .error(com.welromex.saigontaste.R.drawable.ic_photos)
                                .into(imgCar);
                    }
                    String loan = edtLoan.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                    String option = edtOption.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                    // The dialog opened here is closed in the calculateMonthlyPayment callback, on
                    // success and on failure alike.
                    showProgressDialog();
                    calculateMonthlyPayment(mSupportCarSelected.id, loan, loanPeriodSelected, option);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Period choices "1" to "10". Each label is both what is shown and what is sent, so a
        // stored loan_period of "3" maps to position 2 through indexOf.
        ArrayList<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("6");
        list.add("7");
        list.add("8");
        list.add("9");
        list.add("10");
        mSimpleSpinnerAdapter = new SimpleSpinnerAdapter(this, list);
        spinnerLoanPeriod.setAdapter(mSimpleSpinnerAdapter);
        spinnerLoanPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only mode 0 reacts. The label is stored even before a product exists, but a
                // recalculation needs a selected product.
                if (addNewType == 0) {
                    String period = parent.getItemAtPosition(position).toString();
                    loanPeriodSelected = period;
                    if (mSupportCarSelected != null) {
                        String loan = edtLoan.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                        String option = edtOption.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                        showProgressDialog();
                        calculateMonthlyPayment(mSupportCarSelected.id, loan, loanPeriodSelected, option);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Fills the form from an existing request. New requests reach the else branch because
        // their empty model has no car_model.
        if (mCarModel != null && !TextUtils.isEmpty(mCarModel.car_model)) {
            tvCarModel.setText(mCarModel.car_model);
            tvLoanPeriod.setText(mCarModel.loan_period);
            for (int i = 0; i < mListSupportCar.size(); i++) {
                if (mListSupportCar.get(i).name.equals(mCarModel.car_model)) {
                    spinnerCarModel.setSelection(i);
                    break;
                }
            }
            Picasso.get().load(mCarModel.car_picture)
                    .error(com.welromex.saigontaste.R.drawable.ic_photos)
                    .into(imgCar);
            edtOption.setText(mCarModel.option);
            // Double.parseDouble throws on null or non-numeric text, so final_price, upper_loan
            // and monthly_payment must hold plain numbers.
            tvFinalPrice.setText(Utils.formatNumber(Double.parseDouble(mCarModel.final_price)));
            tvUpperLoan.setText(Utils.formatNumber(Double.parseDouble(mCarModel.upper_loan)));
            // The decimal point is shown as a comma, so "7.5" is displayed as "7,5" followed by
            // the per-year percent suffix.
            tvBasicInterest.setText(mCarModel.basic_interest.replace(".", ",").concat(getString(R.string.tv_percent_year)));
            edtLoan.setText(mCarModel.loan);
            edtMonthlyIncome.setText(mCarModel.monthly_income);
            spinnerLoanPeriod.setSelection(list.indexOf(mCarModel.loan_period));
            tvMonthlyPayment.setText(Utils.formatNumber(Double.parseDouble(mCarModel.monthly_payment)));
            btnSubmit.setText(getString(R.string.cancel));
            // The status defaults to waiting. A status of exactly "1" switches the screen to
            // approved mode, where submit only goes back.
            tvStatus.setText(getString(R.string.tv_waiting));
            if (mCarModel.status.equals("1")) {
                addNewType = 2;
                tvStatus.setText(getString(R.string.tv_approved));
                layoutContactSupport.setVisibility(View.VISIBLE);
                // In approved mode mSupporter is read without a null check, so an approved request
                // must carry its supporter details.
                tvFinanialOrganization.setText(mCarModel.mSupporter.financial_organization_name);
                tvContactName.setText(mCarModel.mSupporter.person_in_charge);
                tvContactPhone.setText(mCarModel.mSupporter.phone);
                tvContactEmail.setText(mCarModel.mSupporter.email);
                btnSubmit.setText(getString(R.string.back));
            } else {
                layoutContactSupport.setVisibility(View.GONE);
            }
            // The contact entry field is for new requests only.
            layoutContact.setVisibility(View.GONE);
        } else {
            // A new request has no status, supporter or chat thread yet, so those sections and the
            // message button are hidden.
            layoutContactSupport.setVisibility(View.GONE);
            layoutStatus.setVisibility(View.GONE);
            btnMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the products for this application id into the shared list and also keeps a copy on the
     * application object. It selects the first product and shows that product's price plus the
     * option as the final price, e.g. price "500000000" with an empty option, which counts as "0",
     * shows 500000000 formatted.
     */
    private void getFinancialSupportProductList() {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getFinancialSupportProductList(APIs.getApplicationId(getApplicationContext())).enqueue(new Callback<SupportCar.Response>() {
            @Override
            public void onResponse(Call<SupportCar.Response> call, Response<SupportCar.Response> response) {
                // The body's success flag is read only after isSuccessful, since an unsuccessful
                // response has no parsed body.
                if (response.isSuccessful() && response.body().success) {
                    mListSupportCar.clear();
                    mListSupportCar.addAll(response.body().data);
                    // An empty product list leaves mSupportCarSelected null, so submit later
                    // reports that it cannot submit.
                    if (mListSupportCar.size() > 0) {
                        NailSpaApplication.getApplication().mListSupportCar = new ArrayList<>();
                        NailSpaApplication.getApplication().mListSupportCar.addAll(mListSupportCar);
                        mModelCarAdapter.notifyDataSetChanged();
                        mSupportCarSelected = mListSupportCar.get(0);
                        String option = edtOption.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                        tvFinalPrice.setText(Utils.formatNumber(Double.parseDouble(mSupportCarSelected.price) + Double.parseDouble(option.isEmpty() ? "0" : option)));
                    }
                }
                // The progress dialog is dismissed on both outcomes. A network failure leaves the
                // list empty and no product selected.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<SupportCar.Response> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks the server for the payment figures for the given product, loan, period and option. It
     * does not open a progress dialog itself; callers that want one call showProgressDialog first.
     * Each successful response overwrites all four display fields, so after several quick edits
     * the screen shows whichever response arrives last.
     */
    private void calculateMonthlyPayment(String product, String loan, String loan_period, String option) {
        RetrofitAPI.getInstance(this).calculateMonthlyPayment(APIs.getApplicationId(getApplicationContext()), product, loan, loan_period, option).enqueue(new Callback<MonthlyPayment.Response>() {
            @Override
            public void onResponse(Call<MonthlyPayment.Response> call, Response<MonthlyPayment.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    mMonthPaymentSelected = new MonthlyPayment();
                    mMonthPaymentSelected = response.body().data;
                    // The three money figures are parsed as doubles before formatting, and
                    // non-numeric values throw.
                    tvFinalPrice.setText(Utils.formatNumber(Double.parseDouble(mMonthPaymentSelected.final_price)));
                    tvUpperLoan.setText(Utils.formatNumber(Double.parseDouble(mMonthPaymentSelected.upper_loan)));
                    tvBasicInterest.setText(mMonthPaymentSelected.basic_interest.replace(".", ",").concat(getString(R.string.tv_percent_year)));
                    tvMonthlyPayment.setText(Utils.formatNumber(Double.parseDouble(mMonthPaymentSelected.monthly_payment)));
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<MonthlyPayment.Response> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the request with the application id, the current user id, and the trimmed phone and
     * contact text read at call time. The phone text is sent even when its field is hidden. The
     * product id is passed after option, in the order the API method declares.
     */
    private void createFinancialSupportRequest(String product, String loan, String loan_period, String option, String income) {
        showProgressDialog();
        String id = APIs.getApplicationId(getApplicationContext());
        String user = String.valueOf(NailSpaApplication.getInstance().getUser_2().getId());
        String string_phone = edtPhone.getText().toString().trim();
        String string_contact = edtContact.getText().toString().trim();
        RetrofitAPI.getInstance(this).createFinancialSupportRequest(id, loan, loan_period, option,
                product, user, income, string_phone, string_contact).enqueue(new Callback<CreateResult.Response>() {
            @Override
            public void onResponse(Call<CreateResult.Response> call, Response<CreateResult.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    // Success and rejection both show a dialog whose OK finishes the screen with
                    // RESULT_OK, so the caller is told to refresh in either case.
                    showDialogOK("", getString(R.string.successfully_submitted), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                } else {
                    showDialogOK("", getString(R.string.can_not_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                }
                dismissProgressDialog();
            }

            // A network failure only closes the progress dialog, and the screen stays open so the
            // user can try again.
            @Override
            public void onFailure(Call<CreateResult.Response> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Cancels the request with the given id. On success the screen finishes with RESULT_OK. On
     * rejection OK calls onBackPressed, which leaves without setting a result.
     */
    private void cancelFinancialSupportRequest(String loan_id) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).cancelFinancialSupportRequest(loan_id).enqueue(new Callback<RetrofitAPI.ResponseResult>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseResult> call, Response<RetrofitAPI.ResponseResult> response) {
                if (response.isSuccessful() && response.body().success) {
                    showDialogOK("", getString(R.string.cancelled), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                } else {
                    showDialogOK("", getString(R.string.can_not_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseResult> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. Only the message and submit buttons are registered
        // with this listener.
        switch (view.getId()) {
            case R.id.id_btn_message:
                Intent i = new Intent(this, ChatViewActivity.class);
                // MESSAGE_TYPE 100 is passed as given to the chat screen.
                i.putExtra("MESSAGE_TYPE", 100);
                // The loan id is attached only when viewing an existing request (a new request
                // hides this button).
                if (mCarModel != null && !TextUtils.isEmpty(mCarModel.car_model)) {
                    i.putExtra("FINANCIAL_SUPPORTER", mCarModel.id);
                }
                startActivity(i);

                break;
            case R.id.id_btn_submit:
                // In mode 1 submit acts as cancel and needs a confirmation first. The negative
                // button does nothing.
                if (addNewType == 1) {
                    showDialogConfirm("", getString(R.string.confirm_cancel), getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelFinancialSupportRequest(mCarModel.id);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else if (addNewType == 2) {
                    // In approved mode the submit button reads "back" and just leaves.
                    onBackPressed();
                } else {
                    // The phone is checked only when its field is visible. It must be non-empty
                    // and at least 10 characters after trimming.
                    if (layoutPhone.isShown()) {
                        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
                            edtPhone.setError(getString(R.string.is_required));
                            showDialogOK("", getString(R.string.required_msg), null);
                            return;
                        } else if (edtPhone.getText().toString().trim().length() < 10) {
                            edtPhone.setError(getString(R.string.is_required));
                            showDialogOK("", getString(R.string.register_phone_invalid), null);
                            return;
                        }
                    }
                    // The loan and income checks compare the formatted text, so only an exact "0"
                    // is rejected besides empty text. Only the first failing field is flagged.
                    if (TextUtils.isEmpty(edtLoan.getText().toString()) || edtLoan.getText().toString().equals("0")) {
                        edtLoan.setError(getString(R.string.is_required));
                        showDialogOK("", getString(R.string.required_msg), null);
                        return;
                    } else if (TextUtils.isEmpty(edtMonthlyIncome.getText().toString()) || edtMonthlyIncome.getText().toString().equals("0")) {
                        edtMonthlyIncome.setError(getString(R.string.is_required));
                        showDialogOK("", getString(R.string.required_msg), null);
                        return;
                    } else {
                        showDialogConfirm("", getString(R.string.confirm_submit), getString(R.string.submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The values are read when the confirm button is tapped, not when
                                // submit was clicked, and their separators are stripped as in the
                                // watchers.
                                String loan = edtLoan.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                                String option = edtOption.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                                String income = edtMonthlyIncome.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", "");
                                // The product is still null if the list failed to load or came
                                // back empty.
                                if (mSupportCarSelected == null) {
                                    showDialogOK("", getString(R.string.can_not_submit), null);
                                    return;
                                }
                                createFinancialSupportRequest(mSupportCarSelected.id, loan, loanPeriodSelected, option, income);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }
                }
                break;
        }
    }
}
