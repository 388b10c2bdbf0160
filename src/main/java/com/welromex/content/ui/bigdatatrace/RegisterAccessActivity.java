/*
 * Collects one crop registration for a land whose name and id arrive as intent extras, then posts
 * it to the server as a multipart form. On start it sends separate asynchronous requests for a
 * registration code, the product list and the user's contracts, and each reply fills its own
 * widget whenever it arrives. Picking items in the autocomplete fields sets the id fields, and
 * text watchers reset those ids as soon as the text is edited. Choosing a product loads its
 * procedures and derives the expected yield and harvest date. save checks the inputs, falls back
 * to matching a typed product code, and submits.
 */
package com.welromex.content.ui.bigdatatrace;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Contract;
import com.welromex.content.ui.bigdatatrace.object.Procedure;
import com.welromex.content.ui.bigdatatrace.object.ProductLand;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the date-set callback itself, so the start-date and harvest-date fields share one
 * picker, and onDateSet tells them apart by which field currently has focus.
 */
public class RegisterAccessActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Fragment tag used when the date picker dialog is shown through the fragment manager.
     */
    private static final String TAG_DATE_PICKER = "DatePickerDialog";

    @BindView(R.id.land_name_textView)
    TextView mLandNameTextView;
    @BindView(R.id.verify_code_textView)
    TextView mCodeTextView;

    @BindView(R.id.amount_label)
    TextInputLayout mAmountLabel;
    @BindView(R.id.amount_editText)
    EditText mAmountEditText;
    @BindView(R.id.date_label)
    TextInputLayout mDateLabel;
    @BindView(R.id.date_editText)
    EditText mDateEditText;
    @BindView(R.id.product_label)
    TextInputLayout mProductLabel;
    @BindView(R.id.product_autoComplete)
    InstantAutoComplete mProductAutoComplete;
    @BindView(R.id.quantity_label)
    TextInputLayout mQuantityLabel;
    @BindView(R.id.quantity_editText)
    EditText mQuantityEditText;
    @BindView(R.id.unit_spinner)
    Spinner mUnitSpinner;
    @BindView(R.id.procedure_label)
    TextInputLayout mProcedureLable;
    @BindView(R.id.procedure_autoComplete)
    InstantAutoComplete mProcedureAutoComplete;
    @BindView(R.id.contract_label)
    TextInputLayout mContractLabel;
    @BindView(R.id.contract_editText)
    InstantAutoComplete mContractAutoComplete;
    @BindView(R.id.save_button)
    Button mSaveButton;
    @BindView(R.id.harvest_date_editText)
    EditText mHarvestEditText;
    @BindView(R.id.harvest_date_label)
    TextInputLayout mHarvestLabel;
    @BindView(R.id.focus_editText)
    EditText mFocusEditText;

    /**
     * Built lazily on the first showProgressDialog call and then reused for every later save.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Registration code from the server; save refuses to submit while it is null or empty, sends
     * it as both registration_name and code, and replaces it when the server rejects a save and
     * returns a new code.
     */
    private String mCode;

    /**
     * Cached product list, used by save to resolve a product code that was typed rather than
     * picked from the dropdown.
     */
    private List<ProductLand> mProductLands;
    /**
     * Parsed start date; it stays null until a start date is picked, and while null
     * calculateEstimate fills the quantity but not the harvest date.
     */
    private Date startDate;

    /**
     * -1 means no product is resolved; any edit of the product text resets it to -1.
     */
    private int mProductId = -1;
    /**
     * -1 means no procedure is selected; it is sent as process_arable_id whatever its value.
     */
    private int mProcedureId = -1;
    private ArrayAdapter<String> unitsAdapter;
    /**
     * 0 means no contract; save adds contract_id only when this is positive.
     */
    private int mContractId;
    /**
     * Last product picked from the dropdown, holding the per-unit estimate and the cultivation
     * length; editing the product text does not clear it.
     */
    private ProductLand mProductLand;
    private List<Contract> mContracts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_access);
        // Binding must come before any method below that touches the annotated view fields.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The three network calls started here and in initWidgets are asynchronous, so their
        // results can land in any order after onCreate returns.
        getCodeVerify();
        initWidgets();
        loadBundle();
        getContractByUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initWidgets() {
        // The position of each unit in this list is what save sends as planing_unit, so reordering
        // entries changes the submitted values; position 0 is the placeholder.
        unitsAdapter = new ArrayAdapter<>(this, R.layout.default_spinner_item_padding_5dp, new String[]{
                "---", "kg", "tấn", "ml", "lít", "gr"
        });
        unitsAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mUnitSpinner.setAdapter(unitsAdapter);
        getMstProductList();
        // Gaining focus opens the picker, preset to the date already in the field when there is
        // one and to today otherwise.
        mDateEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (!mDateEditText.getText().toString().trim().isEmpty()) {
                    showDatePicker(Utils.getDate(mDateEditText.getText().toString(), "dd/MM/yyyy"),
                            NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_trong"));
                } else {
                    showDatePicker(null, NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_trong"));
                }
            }
        });

        // Same as the start-date field, but with the harvest title; onDateSet only writes the text
        // here and does not recompute anything.
        mHarvestEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (!mHarvestEditText.getText().toString().trim().isEmpty()) {
                    showDatePicker(Utils.getDate(mHarvestEditText.getText().toString(), "dd/MM/yyyy"),
                            NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_thu_hoach"));
                } else {
                    showDatePicker(null, NailSpaApplication.getInstance().getStringTranslated("ngay_du_dinh_thu_hoach"));
                }
            }
        });

        mProductAutoComplete.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mProductAutoComplete.showDropDown();
            }
        });

        // Picking a product sets the product and its id, moves focus to the amount, requests that
        // product's procedures, recomputes the estimate and preselects the product's unit by
        // matching its unit string against the adapter entries.
        mProductAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            mProductLand = (ProductLand) parent.getItemAtPosition(position);
            mProductId = mProductLand.id;
            mAmountEditText.requestFocus();
            getProcessArableByProduct(mProductId);
            calculateEstimate();
            int unitPosition = unitsAdapter.getPosition(mProductLand.estimate_unit_string);
            mUnitSpinner.setSelection(unitPosition);
        });

        mAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The estimate is recomputed on every edit of the amount, so the quantity field
                // follows the typed amount.
                calculateEstimate();
            }
        });

        mProductAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the product text drops the resolved product id and clears the
                // procedure field, because procedures belong to one product.
                mProductId = -1;
                restartProcedure();
            }
        });

        mProcedureAutoComplete.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mProcedureAutoComplete.showDropDown();
            }
        });

        // The procedure id is set only by an explicit pick from the dropdown.
        mProcedureAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            mProcedureId = ((Procedure) parent.getItemAtPosition(position)).id;
            mAmountEditText.requestFocus();
        });

        mContractAutoComplete.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mContractAutoComplete.showDropDown();
            }
        });

        // After a contract is picked, focus moves to the separate focus field and the keyboard is
        // hidden, so the contract dropdown does not reopen.
        mContractAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            mContractId = ((Contract) parent.getItemAtPosition(position)).id;
            mFocusEditText.requestFocus();
            Utils.hideKeyboard(this, false);
        });

        // Any edit of the contract text clears the selected contract
        mContractAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mContractId = 0;
            }
        });
    }

    /**
     * Quantity is the product's estimate per unit times the typed amount; an empty amount counts
     * as 0. With an estimate of 50 and an amount of 3 the quantity field shows 150. The harvest
     * date is the start date plus days_of_cultivation, so a 90-day product lands 90 calendar days
     * after the picked start.
     */
    private void calculateEstimate() {
        if (mProductLand == null) {
            return;
        }
        int quantity = 0;
        if (!mAmountEditText.getText().toString().trim().isEmpty()) {
            quantity = Integer.parseInt(mAmountEditText.getText().toString());
        }

        // The quantity is written before the date check, so it updates even while no start date
        // has been picked.
        mQuantityEditText.setText("" + mProductLand.estimate_quantity * quantity);
        if (startDate == null) {
            return;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(startDate);
        date.add(Calendar.DATE, mProductLand.days_of_cultivation);
        mHarvestEditText.setText(Utils.formatDateString(date.getTime(), "dd/MM/yyyy"));
    }

    /**
     * Clears the text, the dropdown choices and the id together, so no stale procedure from an
     * earlier product can be submitted.
     */
    private void restartProcedure() {
        mProcedureAutoComplete.setText("");
        mProcedureAutoComplete.setAdapter(null);
        mProcedureId = -1;
    }

    /**
     * With exactly one procedure, it is selected and the field is locked. With several, the field
     * is re-enabled, reset and filled with the list, and the first entry's text is shown while the
     * id stays -1 until the user picks one. An empty list, an unsuccessful body, an HTTP error or
     * a network failure is passed to getProcessArableError, with the server message when it is not
     * empty.
     */
    private void getProcessArableByProduct(int productId) {
        RetrofitAPI.getInstance(this).getProcessArableByProduct(productId).enqueue(new Callback<Procedure.Response>() {
            @Override
            public void onResponse(Call<Procedure.Response> call, Response<Procedure.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                        if (response.body().data.size() == 1) {
                            mProcedureId = response.body().data.get(0).id;
                            mProcedureAutoComplete.setText(response.body().data.get(0).code + " | " +
                                    response.body().data.get(0).name);
                            mProcedureAutoComplete.setEnabled(false);
                        } else {
                            // Re-enabling is needed because an earlier single-result product may
                            // have locked the field.
                            mProcedureAutoComplete.setEnabled(true);
                            restartProcedure();
                            ArrayAdapter<Procedure> adapter = new ArrayAdapter<>(RegisterAccessActivity.this,
                                    R.layout.default_spinner_item_padding_5dp, response.body().data);
                            mProcedureAutoComplete.setAdapter(adapter);
                            mProcedureAutoComplete.setText(response.body().data.get(0).code + " | " +
                                    response.body().data.get(0).name);
                        }
                    } else {
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            getProcessArableError(response.body().message);
                        } else {
                            getProcessArableError(null);
                        }
                    }
                } else {
                    getProcessArableError(null);
                }
            }

            @Override
            public void onFailure(Call<Procedure.Response> call, Throwable t) {
                getProcessArableError(null);
            }
        });
    }

    private void getProcessArableError(String message) {
    }

    /**
     * Loads the contracts of the current user into the contract dropdown and keeps the list. An
     * HTTP error or a network failure opens the retry dialog; a successful reply with an
     * unsuccessful or empty body leaves the dropdown as it is.
     */
    private void getContractByUser() {
        RetrofitAPI.getInstance(this).getContractByUser(NailSpaApplication.getInstance().getUser_2().getId())
                .enqueue(new Callback<Contract.Response>() {
            @Override
            public void onResponse(Call<Contract.Response> call, Response<Contract.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success && !response.body().data.isEmpty()) {
                        ArrayAdapter<Contract> adapter = new ArrayAdapter<>(RegisterAccessActivity.this,
                                R.layout.default_spinner_item_padding_5dp, response.body().data);
                        mContractAutoComplete.setAdapter(adapter);
                        mContracts = response.body().data;
                    }
                } else {
                    getContractError();
                }
            }

            @Override
            public void onFailure(Call<Contract.Response> call, Throwable t) {
                getContractError();
            }
        });
    }

    /**
     * Offers a retry that repeats the contract request, or closes the screen if the user declines.
     */
    private void getContractError() {
        Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_contracts_list"),
                (dialog, which) -> getContractByUser(),
                (dialog, which) -> finish());
    }

    /**
     * Tells the user there are no contracts and closes the screen once the dialog is confirmed.
     */
    private void contractEmpty() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
            NailSpaApplication.getInstance().getStringTranslated("your_contract_is_empty"),
                (dialog, which) -> finish());
    }

    /**
     * On success, stores the code and shows it in the code label. Failures are ignored, so save
     * keeps asking the user to wait until a code arrives or a rejected save supplies one.
     */
    private void getCodeVerify() {
        RetrofitAPI.getInstance(this).getCodeVerify().enqueue(new Callback<RetrofitAPI.ResponseCode>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseCode> call, Response<RetrofitAPI.ResponseCode> response) {
                if (response.isSuccessful() && response.body().success && response.body().code != null
                        && !response.body().code.isEmpty()) {
                    mCode = response.body().code;
                    mCodeTextView.setText(String.format(Locale.getDefault(), "%s: %s", "Mã đăng ký", mCode));
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseCode> call, Throwable t) {

            }
        });
    }

    /**
     * A null date opens the picker at today's date. When the company profile's is_provide_proof is
     * non-zero, days before today cannot be chosen.
     */
    private void showDatePicker(Date date, String title) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelText(R.string.cancel);
        datePickerDialog.setTitle(title);
        datePickerDialog.setCancelable(true);
        if (NailSpaApplication.getInstance().getCompanyProfile().is_provide_proof != 0) {
            datePickerDialog.setMinDate(Calendar.getInstance());
        }
        datePickerDialog.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    /**
     * Month values from the picker start at 0, hence the +1: day 5 and month 2 give "05/03/"
     * followed by the year. Only the start date updates startDate and recomputes the estimate; if
     * neither date field has focus, the pick is dropped.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (mDateEditText.isFocused()) {
            String stringDate = String.format(Locale.getDefault(), "%02d/%02d/%d",
                    dayOfMonth, monthOfYear + 1, year);
            mDateEditText.setText(stringDate);
            startDate = Utils.getDate(stringDate, "dd/MM/yyyy");
            calculateEstimate();
        } else if (mHarvestEditText.isFocused()) {
            String stringDate = String.format(Locale.getDefault(), "%02d/%02d/%d",
                    dayOfMonth, monthOfYear + 1, year);
            mHarvestEditText.setText(stringDate);
        }
    }

    /**
     * Shows the land name from the intent extras; the land id is read later, in save.
     */
    private void loadBundle() {
        if (getIntent() == null) {
            finish();
        } else {
            mLandNameTextView.setText(getIntent().getStringExtra("land_name"));
        }
    }

    /**
     * Fills the product dropdown and opens it immediately so the user can pick a product. Failures
     * and empty lists leave the dropdown empty, and save then cannot resolve a typed code.
     */
    private void getMstProductList() {
        RetrofitAPI.getInstance(this).getMstProductList().enqueue(new Callback<ProductLand.Response>() {
            @Override
            public void onResponse(Call<ProductLand.Response> call, Response<ProductLand.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    if (!response.body().data.isEmpty()) {
                        ArrayAdapter<ProductLand> adapter = new ArrayAdapter<>(RegisterAccessActivity.this,
                                R.layout.default_spinner_item_padding_5dp, response.body().data);
                        mProductLands = response.body().data;
                        mProductAutoComplete.setAdapter(adapter);
                        mProductAutoComplete.showDropDown();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductLand.Response> call, Throwable t) {

            }
        });
    }

    /**
     * Every check runs, so all field errors show at once. A missing registration code is tested
     * first, and in that case only the wait dialog appears and nothing is sent, even when every
     * field is valid.
     */
    @OnClick(R.id.save_button)
    public void save() {
        boolean isValid = true;
        // A product id of -1 is resolved by matching the typed text against product codes, ignoring
        // case.
        if (mProductId == -1) {
            // Example: with no product picked, typing "ab12" resolves to the product whose code is
            // "AB12"; the first match in list order wins.
            String productCode = mProductAutoComplete.getText().toString().trim();
            if (mProductLands != null) {
                for (ProductLand productLand : mProductLands) {
                    if (productCode.equalsIgnoreCase(productLand.code)) {
                        mProductId = productLand.id;
                        break;
                    }
                }
            }
            if (mProductId == -1) {
                isValid = false;
                Utils.showDialog(this, "", "Mã cây trồng không hợp lệ!", (dialogInterface, i) ->
                        mProductAutoComplete.requestFocus());
            }
        }

        // The start date and quantity are tested untrimmed, while the amount is trimmed, so an
        // amount of only spaces counts as missing.
        if (mDateEditText.getText().toString().isEmpty()) {
            mDateEditText.setError("Vui lòng nhập ngày bắt đầu mùa vụ");
            isValid = false;
        }

        if (mQuantityEditText.getText().toString().isEmpty()) {
            mQuantityEditText.setError("Vui lòng nhập sản lượng dự kiến");
            isValid = false;
        }

        if (mAmountEditText.getText().toString().trim().isEmpty()) {
            mAmountEditText.setError("Vui lòng nhập số lượng cây trồng");
            isValid = false;
        }

        if (mCode == null || mCode.isEmpty()) {
            Utils.showDialog(this, "", "Chúng tôi đang lấy mã ruộng, vui lòng chờ trong giây lát và thử lại!", null);
        } else if (isValid) {
            showProgressDialog();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
            builder.addFormDataPart("product_id", String.valueOf(mProductId));
            // The land id defaults to 0 when the intent carries no land_id extra.
            builder.addFormDataPart("land_id", getIntent().getIntExtra("land_id", 0) + "");
            builder.addFormDataPart("registration_name", mCode);
            builder.addFormDataPart("code", mCode);
            builder.addFormDataPart("planing_date", mDateEditText.getText().toString());
            builder.addFormDataPart("planing_quantity", mQuantityEditText.getText().toString());
            // Sends the spinner position rather than the unit text, so "kg" goes as 1.
            builder.addFormDataPart("planing_unit", mUnitSpinner.getSelectedItemPosition() + "");
            builder.addFormDataPart("number_reg", mAmountEditText.getText().toString());
            builder.addFormDataPart("planting_harvest_date", mHarvestEditText.getText().toString());
            if (mContractId > 0) {
                builder.addFormDataPart("contract_id", String.valueOf(mContractId));
            }
            builder.addFormDataPart("process_arable_id", String.valueOf(mProcedureId));
            // A success shows a confirmation and sets RESULT_OK once it is dismissed. A rejection
            // that carries both a code and a message shows the message and adopts the new code, so
            // the next save sends it. Any other reply gets the generic error. The progress dialog
            // is dismissed in every branch.
            RetrofitAPI.getInstance(this).addEditProductRegistration(builder.build())
                    .enqueue(new Callback<RetrofitAPI.ResponseCode>() {
                @Override
                public void onResponse(Call<RetrofitAPI.ResponseCode> call, Response<RetrofitAPI.ResponseCode> response) {
                    if (response.isSuccessful() && response.body().success) {
                        Utils.showDialog(RegisterAccessActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                "Đăng kí truy xuất thành công. Vui lòng chờ chúng tôi xác nhận thông tin Ruộng của bạn!",
                                (dialogInterface, i) -> {
                            RegisterAccessActivity.this.setResult(RESULT_OK);
                            finish();
                        });
                    } else if (response.body() != null && !response.body().success && response.body().code != null &&
                            !response.body().code.isEmpty() && response.body().message != null) {
                        Utils.showDialog(RegisterAccessActivity.this, "", response.body().message, null);
                        mCode = response.body().code;
                        mCodeTextView.setText(String.format(Locale.getDefault(), "%s: %s", "Mã đăng ký", response.body().code));
                    } else {
                        saveError();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<RetrofitAPI.ResponseCode> call, Throwable t) {
                    saveError();
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * The translated text is used as a format pattern with one argument, filled with the fixed
     * registration label.
     */
    private void saveError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"),
                        "Đăng kí truy xuất"), null);
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until a save callback dismisses
     * it. It is not shown again while already visible, or while the activity is finishing.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing() && !isFinishing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing once the activity is finishing, and dismisses the dialog only when it exists
     * and is showing.
     */
    public void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
