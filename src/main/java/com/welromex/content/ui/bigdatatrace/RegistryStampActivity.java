/*
 * Shows a land's product registration and lets the user ask the server to generate stamps for a
 * harvest quantity. onCreate binds the views, reads the shared land object and the counts passed
 * in the intent, then fills the form through showLandInfo. A text watcher on the harvest quantity
 * limits it to what the planted quantity still allows. The save button calls registryStamp, which
 * validates the form, shows a progress dialog, sends the request, and ends in either a success
 * dialog that closes the screen or registryError.
 */
package com.welromex.content.ui.bigdatatrace;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistryStampActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    @BindView(R.id.name_textView)
    TextView mLandNameTextView;
    @BindView(R.id.title_editText)
    AppCompatEditText mCodeEditText;
    @BindView(R.id.date_editText)
    AppCompatEditText mDateEditText;
    @BindView(R.id.num_trace_editText)
    AppCompatEditText mNumTraceEditText;
    @BindView(R.id.quantity_editText)
    AppCompatEditText mQuantityEditText;
    @BindView(R.id.products_editText)
    AppCompatEditText mProductEditText;
    @BindView(R.id.contract_editText)
    AppCompatEditText mContractEditText;
    @BindView(R.id.unit_spinner)
    Spinner mUnitSpinner;
    @BindView(R.id.date_harvest_editText)
    AppCompatEditText mDateHarvestEditText;
    @BindView(R.id.person_harvest_editText)
    AppCompatEditText mPersonHarvestEditText;
    @BindView(R.id.quantity_harvest_editText)
    AppCompatEditText mQuantityHarvestEditText;
    @BindView(R.id.comment_editText)
    AppCompatEditText mCommentEditText;

    /**
     * Built on first use and kept for the activity's lifetime, so show and dismiss always act on
     * the same dialog.
     */
    private ACProgressFlower mACProgressFlower;
    private Land mLand;
    /**
     * Planted quantity parsed from the registration; this is the upper bound for all stamps
     * together.
     */
    private double mQuantity = 0;

    public static final String TOTAL_TEM = "total_tem";
    /**
     * Number of stamps already generated; it defaults to 0 when the intent has no extra.
     */
    private int mTotalTem = 0;
    public static final String KG_PER_TEM = "kg_per_tem";
    /**
     * Quantity covered by one stamp; it defaults to 1 so the limit check is unchanged when the
     * extra is absent.
     */
    private double mKyPerTem = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registry_stamp);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The land comes from a field on the application object, so it must be set before this
        // screen starts.
        mLand = NailSpaApplication.getInstance().mLand;
        if (mLand == null) {

            // With no land the form stays empty and no watcher is attached, but the save button is
            // still bound.
            return;
        }

        if (getIntent() != null) {
            mTotalTem = getIntent().getIntExtra(TOTAL_TEM, 0);
            mKyPerTem = getIntent().getDoubleExtra(KG_PER_TEM, 1.0);
        }

        showLandInfo();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showLandInfo() {
        mLandNameTextView.setText(mLand.name);
        mCodeEditText.setText(mLand.data.btProductRegistration.code_verify);
        mDateEditText.setText(mLand.data.btProductRegistration.registration_date);
        mNumTraceEditText.setText(String.valueOf(mLand.data.btProductRegistration.number_reg));
        mQuantityEditText.setText(mLand.data.btProductRegistration.planting_quantity + " " + mLand.data.btProductRegistration.planting_unit_string);
        mProductEditText.setText(mLand.data.btProductRegistration.getName());
        mContractEditText.setText(mLand.data.btProductRegistration.contract_code);
        // planting_quantity must be numeric text, because a parse failure here is not caught.
        mQuantity = Double.parseDouble(mLand.data.btProductRegistration.planting_quantity);

        // The position in this array is sent to the server as the unit, so the order matters;
        // position 0 means no unit.
        String[] units = new String[]{"---", "kg", "tấn", "ml", "lít", "gr"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.default_spinner_item_padding_5dp, units);
        adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mUnitSpinner.setAdapter(adapter);
        // Deferred with post so the selection is made on a later turn of the message loop, after
        // the adapter has been set. Matching ignores case. On a match the spinner is locked; if
        // nothing matches it stays at position 0 and can still be changed.
        mUnitSpinner.post(() -> {
            int i = 0;
            for (String unit : units) {
                if (unit.toLowerCase().equalsIgnoreCase(mLand.data.btProductRegistration.planting_unit_string)) {
                    mUnitSpinner.setSelection(i);
                    mUnitSpinner.setEnabled(false);
                    break;
                }
                i++;
            }
        });

        // Harvest date is fixed to today in the same dd/MM/yyyy pattern that registryStamp parses.
        mDateHarvestEditText.setText(Utils.getDateTimeNowWithFormat("dd/MM/yyyy"));
        mDateHarvestEditText.setEnabled(false);

        mQuantityHarvestEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Double tonSinhTemMoi = Double.valueOf(Double.parseDouble(mQuantityHarvestEditText.getText().toString()));
                    // Example: planted 100, 8 stamps of 10 each already used (80). Typing 30 gives
                    // 110, which is over 100, so 20 kg remain, at most (int)(100/10 - 8) = 2 new
                    // stamps, and the field is reset to 20. The rerun sees 20 + 80 = 100, which is
                    // not over the limit, and stops.
                    if (tonSinhTemMoi + (mTotalTem * mKyPerTem) > mQuantity) {
                        Double kgConLai = mQuantity - (mTotalTem * mKyPerTem);
                        Utils.showDialog(RegistryStampActivity.this, "Vượt mức sản lượng dự kiến", String.format("Bạn đã sinh %d tem. Bạn chỉ được sinh tối đa %d tem mới, cho %d Kg."
                                , mTotalTem
                                , (int) (mQuantity / mKyPerTem - mTotalTem)
                                , (long) Math.floor(kgConLai)), null);
                        // The remainder is rounded down to whole kg. Setting the text runs this watcher
                        // again with the new value.
                        mQuantityHarvestEditText.setText(String.valueOf((long) Math.floor(kgConLai)));
                    }

                } catch (Exception e) {
                    // Empty or non-numeric input lands here and is ignored, so clearing the field
                    // never shows the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.save_button)
    public void registryStamp() {
        // Both checks run before any return so that every field error is shown together.
        boolean isValid = true;

        if (mQuantityHarvestEditText.getText().toString().trim().isEmpty()) {
            mQuantityHarvestEditText.setError("Nhập sản lượng dự định thu hoạch");
            isValid = false;
        }

        String date = "";

        try {
            // Converts to yyyy/MM/dd for the request; if parsing throws, date stays empty and the
            // branch below marks the field.
            date = Utils.formatDateString(mDateHarvestEditText.getText().toString().trim(), "dd/MM/yyyy", "yyyy/MM/dd");

        } catch (Exception e) {

        }

        // The date error is shown whatever the quantity check found, but the request is sent only
        // when both checks pass.
        if (date.isEmpty()) {
            mDateHarvestEditText.setError("Ngày không hợp lệ");

        } else if (isValid) {
            showProgressDialog();

            // The unit is sent as its spinner position, not its text.
            RetrofitAPI.getInstance(this).regGenerateStamp(mLand.data.btProductRegistration.id, mQuantityHarvestEditText.getText().toString(),
                    mUnitSpinner.getSelectedItemPosition(), date, mCommentEditText.getText().toString(), mPersonHarvestEditText.getText().toString())
                    .enqueue(new Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                            // Success needs both an HTTP success code and the success flag in the
                            // body; anything else is an error.
                            if (response.isSuccessful() && response.body().success) {
                                dismissProgressDialog();

                                // Closing the dialog finishes the activity.
                                Utils.showDialog(RegistryStampActivity.this, NailSpaApplication.getInstance().getStringTranslated("congratulations"), response.body().message, (dialog, which) -> finish());

                            } else {
                                // Uses the server's message when there is one; otherwise
                                // registryError falls back to a generic retry text.
                                if (response.body() != null && response.body().message != null)
                                    registryError(response.body().message);
                                else
                                    registryError(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                            // Network or parsing failures have no server message, so the generic
                            // text is shown.
                            registryError(null);
                        }
                    });
        }
    }

    /**
     * Always hides the progress dialog before reporting, so the user can act on the error.
     */
    private void registryError(String message) {
        dismissProgressDialog();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                message == null ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message, null);
    }

    private static final String TAG_DATE_PICKER = "DatePickerDialog";

    private void showDatePicker(Date defaultDate) {
        Calendar cDefault = Calendar.getInstance();
        if (defaultDate != null)
            cDefault.setTime(defaultDate);

        // The picker reports back through onDateSet on this activity.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(RegistryStampActivity.this, cDefault.get(Calendar.YEAR), cDefault.get(Calendar.MONTH), cDefault.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelText(R.string.cancel);
        datePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated("execution_date"));
        datePickerDialog.setCancelable(true);

        Calendar minDate = Calendar.getInstance();

        if (!mDateHarvestEditText.getText().toString().trim().isEmpty())
            minDate.setTime(Utils.getDate(mDateHarvestEditText.getText().toString().trim(), "dd/MM/yyyy"));

        datePickerDialog.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based, so 1 is added; the result keeps the dd/MM/yyyy pattern
        // used elsewhere.
        mDateHarvestEditText.setText(String.format(Locale.getDefault(), "%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
        mQuantityHarvestEditText.requestFocus();
    }

    public void showProgressDialog() {
        // Nothing is shown while the activity is finishing, since a window cannot be attached
        // then.
        if (isFinishing())
            return;

        if (mACProgressFlower == null) {

            ACProgressFlower.Builder builder = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY);

            mACProgressFlower = builder.build();
            // Not cancelable, so the user cannot dismiss it while a request is running.
            mACProgressFlower.setCancelable(false);
        }
        // The isShowing check stops a second show call on a dialog that is already visible.
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    public void dismissProgressDialog() {
        if (isFinishing())
            return;

        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }
}
