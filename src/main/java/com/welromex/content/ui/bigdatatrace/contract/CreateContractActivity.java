package com.welromex.content.ui.bigdatatrace.contract;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Contract;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Desc: màn hình tạo mới hợp đồng
 */
public class CreateContractActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.contract_code_textView)
    TextView mCodeTextView;         // mã hợp đồng

    @BindView(R.id.htx_textView)
    TextView mHtxTextView;          // tên hợp tác xã

    @BindView(R.id.code_htx_textView)
    TextView mHtxCodeTextView;      // mã hợp tac xã

    @BindView(R.id.name_textView)
    TextView mNameTextView;         // tên đại diện pháp luật

    @BindView(R.id.start_textView)
    TextView mStartTextView;        // ngày bắt đầu của hợp đồng

    @BindView(R.id.end_textView)
    TextView mEndTextView;          // ngày kết thúc hợp đồng

    @BindView(R.id.value_textView)
    TextView mValueTextView;        // giá trị hợp đồng

    @BindView(R.id.contract_value_label)
    TextView mContractValueLabel;   // tag giá trị hợp đồng

    @BindView(R.id.company_code_textView)
    TextView mCompanyCodeTextView;  // mã số doanh nghiệp

    @BindView(R.id.privacy_view)
    View mPrivacyView;              // container cho checkbox điều khoản

    @BindView(R.id.submit_contract_button)
    Button mSubmitButton;           // Tạo hợp đồng

    @BindView(R.id.privacy_checkBox)    // checkBox điều khoản
    CheckBox mPrivacyCheckBox;

    private ACProgressFlower mACProgressFlower;

    private Date mStartDate;            // ngày bắt đầu hợp đồng

    private Date mEndDate;              // ngày kết thúc hợp đồng

    private double mValue = 0.0;        // giá trị hợp đồng

    private boolean isStartDate = true; // biến kiểm tra đang chọn ngày

    private Contract mContract = null;  // hợp đồng

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contract);

        ButterKnife.bind(this);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                getSupportActionBar().setTitle(String.format("Ký %s", getIntent().getStringExtra("title")));
            }
        }

        // nhận dữ liệu từ intent
        if (getIntent() != null && (mContract = getIntent().getExtras().getParcelable("contract")) != null) {
            // hiển thị dữ liệu len màn hình
            getSupportActionBar().setTitle(String.format("Chi tiết %s", getIntent().getStringExtra("title")));
            showContractInfo();
        } else {
            // Create mode fetches a code and fills the start date with today, so a new contract
            // needs only an end date before submit.
            getContractCode();
            showHTXInfo();
        }

    }

    /**
     * Desc: hiển thị các trường thông tin từ model Contract
     */
    private void showContractInfo() {
        // set  mã hợp đồng, mã doanh nghiệp, họ và tên hợp tác xã
        mCodeTextView.setText(mContract.code);

        // The cooperative, representative and business code come from the signed-in user and
        // company profile, not from mContract.
        showHTXInfo();

        // ngày bắt đầu
        String startDate;
        // Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy. If the conversion throws, the
        // raw string is shown unchanged.
        try {
            startDate = Utils.formatDateString(mContract.start_date, "yyyy-MM-dd", "dd/MM/yyyy");
        } catch (Exception e) {
            startDate = mContract.start_date;
        }
        mStartTextView.setText(startDate);

        // ngày kết thúc
        String endDate;
        try {
            endDate = Utils.formatDateString(mContract.end_date, "yyyy-MM-dd", "dd/MM/yyyy");
        } catch (Exception e) {
            endDate = mContract.end_date;
        }
        mEndTextView.setText(endDate);

        // set giá trị hợp đồng
        if (mContract.contract_value.equalsIgnoreCase("0")) {
            mValueTextView.setText("Chưa xác định");
        } else {
            mValueTextView.setText(mContract.getContractValueFormated() + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        }

        // ẩn nút submit và các điều khoản
        mSubmitButton.setVisibility(View.GONE);
        mPrivacyView.setVisibility(View.GONE);
    }

    /**
     * Desc: lấy mã hợp đồng
     */
    private void getContractCode() {
        // thiết lập ngày mặc định là ngày hiện tại
        mStartDate = Calendar.getInstance().getTime();
        // Each call resets the start date to today, replacing any date already picked. This
        // includes retries from the error dialog and from submitContract.
        mStartTextView.setText(Utils.formatDateString(mStartDate, "dd-MM-yyyy"));
        mStartTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));

        // lấy mã hợp đồng để hiển thị
        mCodeTextView.setText("...");
        // "..." marks a request in flight. submitContract treats it like an empty code, so both
        // strings must change together.
        RetrofitAPI.getInstance(this).getContractCode().enqueue(new Callback<RetrofitAPI.ResponseCode>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseCode> call, Response<RetrofitAPI.ResponseCode> response) {
                // A code is accepted only when the HTTP call succeeds, success is true and the
                // code is non-null. Anything else, including a network failure, leads to the retry
                // dialog.
                if (response.isSuccessful() && response.body().success && response.body().code != null) {
                    mCodeTextView.setText(response.body().code);
                } else {
                    // nếu không lấy được mã hợp đồng --> báo lỗi yêu cầu lấy lại cho người dùng
                    getContractCodeError();
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseCode> call, Throwable t) {
                // nếu không lấy được mã hợp đồng --> báo lỗi yêu cầu lấy lại cho người dùng
                getContractCodeError();
            }
        });
    }

    /**
     * Desc: nếu lỗi lấy mã hợp đồng, hiển thị hộp thoại với chủ đích chờ người dùng xác nhận xử lý lại việc lấy mã hợp đồng
     */
    private void getContractCodeError() {
        // ẩn mã hợp đồng và thông báo lỗi rồi chờ người dùng chọn
        mCodeTextView.setText("");
        // The cleared text makes submitContract refuse and refetch if the user declines the retry.
        Utils.showDialogYesNo(this, "Lỗi tạo mã hợp đồng",
                "Không thể lấy mã hợp đồng từ máy chủ. Bạn có muốn thử lại không?",
                (dialog, which) -> getContractCode());
    }

    /**
     * Desc: hiển thị thông tin hợp tác xã lên màn hình
     */
    private void showHTXInfo() {
        mHtxTextView.setText(NailSpaApplication.getInstance().getUser_2().coop_name);
        mHtxCodeTextView.setText(NailSpaApplication.getInstance().getUser_2().coop_business_code);
        mNameTextView.setText(NailSpaApplication.getInstance().getUser_2().representative);

        // Set translation
        mContractValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("contract_value"));

        // mã doanh nghiệp
        String business_code = NailSpaApplication.getInstance().getCompanyProfile().business_code;
        // With no business code, the field keeps whatever text the layout gives it.
        if (business_code != null) {
            mCompanyCodeTextView.setText(business_code);
        }
    }

    /**
     * Desc: gửi yêu cầu tạo hợp đồng lên máy chủ
     */
    @OnClick(R.id.submit_contract_button)
    public void submitContract() {
        // Checks run in this order and stop at the first failure. The code check comes last
        // because it also starts a new fetch.
        if (mStartDate == null) {
            Utils.showDialog(this, "", "Vui lòng chọn ngày bắt đầu hợp động", null);
            return;
        }

        if (mEndDate == null) {
            Utils.showDialog(this, "", "Vui lòng chọn ngày kết thúc hợp động", null);
            return;
        }

        if (!mPrivacyCheckBox.isChecked()) {
            Utils.showDialog(this, "", "Bạn chưa đồng ý các điều khoản của hợp đồng. Vui xem các điều khoản của hợp đồng!", null);
            return;
        }

        if (mCodeTextView.getText().toString().trim().isEmpty() || mCodeTextView.getText().toString().equalsIgnoreCase("...")) {
            Utils.showDialog(this, "", "Không lấy được mã hợp đồng từ  máy chủ. Vui lòng thử lại!", null);
            // Refetching here also resets mStartDate to today.
            getContractCode();
            return;
        }

        // lấy user name: là id của HTX
        showProgressDialog();
        // Every outcome dismisses the progress dialog: on success before the result dialog,
        // otherwise in addContractError. The creation date is today, mValue 0 means no value was
        // entered, and the status is always sent as 0.
        RetrofitAPI.getInstance(this).addContract(
                NailSpaApplication.getInstance().getUser_2().getId(),  // user name
                mCodeTextView.getText().toString(),                                                   // mã hợp đồng
                Utils.getDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd"),   // ngày tạo
                mNameTextView.getText().toString(),                                                   // tên đại diện pháp luật
                Utils.getDate(mStartDate.getTime(), "yyyy-MM-dd"),        // ngày bắt đầu hợp đồng
                Utils.getDate(mEndDate.getTime(), "yyyy-MM-dd"),          // ngày kết thúc hợp đồng
                mValue,                                                                               // giá trị hợp đồng
                0                                                                                     // trạng thái
        ).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, retrofit2.Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    dismissProgressDialog();
                    // Dang ky hop dong thanh cong
                    Utils.showDialog(CreateContractActivity.this, "Đăng ký hợp đồng thành công", "Vui lòng đợi chúng tôi xác nhận hợp đồng của bạn!", (dialog, which) -> {
                        // The caller sees RESULT_OK only once the user acknowledges the success
                        // dialog.
                        setResult(Activity.RESULT_OK);
                        finish();
                    });
                } else {
                    addContractError();
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                addContractError();
            }
        });

    }

    private void addContractError() {
        Utils.showDialog(CreateContractActivity.this, "Lỗi tạo hợp đồng", "Có lỗi khi tạo hợp đồng của bạn, vui lòng thử lai sau!", null);
        dismissProgressDialog();
    }

    /**
     * Desc: hiển thị datetime picker dialog để chọn ngày bắt đầu
     */
    @OnClick(R.id.start_textView)
    public void chooseStartDate() {
        Calendar now = Calendar.getInstance();
        if (mStartDate != null) {
            now.setTime(mStartDate);
        } else {
            now.add(Calendar.DATE, 0);
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("Chọn ngày bắt đầu");

        // Both pickers share this listener and the "choose_a_date" tag. This flag tells onDateSet
        // which date a pick belongs to, so it must be set before show().
        isStartDate = true;             // đang chọn ngày bắt đầu
        // Days before today cannot be picked. Once an end date exists it caps the start, keeping
        // the start no later than the end.
        dpd.setMinDate(Calendar.getInstance());     // Hạn chế chọn ngày hợp đồng bắt đầu là quá khứ

        // nếu ngày kết thúc hợp đồng đã được thiết lập
        if (mEndDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            dpd.setMaxDate(calendar);
        }

        // thiết lập các text title của button
        dpd.setCancelable(true);
        dpd.setCancelText("Đóng");
        dpd.setOkText("Chọn");
        dpd.show(getFragmentManager(), "choose_a_date");
    }

    /**
     * Desc: hiển thị datetime picker dialog để chọn ngày kết thúc
     */
    @OnClick(R.id.end_textView)
    public void chooseEndDate() {
        Calendar now = Calendar.getInstance();
        if (mEndDate != null) {
            now.setTime(mEndDate);
        } else {
            now.add(Calendar.DATE, 0);
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("Chọn ngày kết thúc");

        isStartDate = false;
        Calendar calendar = Calendar.getInstance();
        // The end date cannot precede the start date, or today when no start date is set.
        if (mStartDate != null) {
            calendar.setTime(mStartDate);
        }
        dpd.setMinDate(calendar);

        // thiết lập các text title của button
        dpd.setCancelable(true);
        dpd.setCancelText("Đóng");
        dpd.setOkText("Chọn");
        dpd.show(getFragmentManager(), "choose_a_date");
    }

    /**
     * Desc: hiển thị dialog nhập input để tình trị hợp đồng
     */
    @OnClick(R.id.value_textView)
    public void chooseValue() {
        new MaterialDialog.Builder(this)
                .title(NailSpaApplication.getInstance().getStringTranslated("contract_value_title"))
                .content(NailSpaApplication.getInstance().getStringTranslated("contract_value_description"))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .positiveText("Xác nhận")
                .negativeText("Nhập sau")
                .onNegative((dialog, which) -> {
                })
                .input(null, null, false, (dialog, input) -> {
                    // Blank or "0" input sets the value back to 0 and restores the hint text in
                    // the light colour.
                    if (!input.toString().trim().isEmpty() && !input.toString().trim().equalsIgnoreCase("0")) {
                        mValue = Double.parseDouble(input.toString().trim());
                        mValueTextView.setText(Utils.formatNumber(mValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                        mValueTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
                    } else {
                        mValue = 0.0;
                        mValueTextView.setText("Nhập giá trị (tùy chọn)");
                        mValueTextView.setTextColor(ContextCompat.getColor(this, R.color.textLightPrimary));
                    }
                })
                .show();
    }

    /**
     * Desc: hiển thị các điều khoản của hợp đồng.
     */
    @OnClick(R.id.privacy_textView)
    public void viewPrivacy() {
        // Only the positive button ticks the checkbox; closing leaves it as it was. The terms
        // shown are the company profile's HTML.
        new MaterialDialog.Builder(this)
                .title("Điều khoản hợp đồng")
                .content(Utils.fromHtml(NailSpaApplication.getInstance().getCompanyProfile().term))
                .positiveText("đồng ý")
                .negativeText("Đóng")
                .onPositive((dialog, which) -> mPrivacyCheckBox.setChecked(true))
                .show();
    }

    // menu toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button.
        switch (item.getItemId()) {
            // nút back trên toobar
            case android.R.id.home:
                // tắt activity nếu ấn nút hambuge bên trái trên toolbar
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // sự kiện bấm ok ở datetime picker
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are replaced, so the stored Date keeps the current time of day.
        // monthOfYear is zero-based like Calendar.MONTH, which is how both pickers are
        // initialised.
        Calendar now = Calendar.getInstance();
        now.set(year, monthOfYear, dayOfMonth);
        if (isStartDate) {
            mStartDate = now.getTime();
            mStartTextView.setText(Utils.formatDateString(mStartDate, "dd-MM-yyyy"));
            mStartTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
        } else {
            mEndDate = now.getTime();
            mEndTextView.setText(Utils.formatDateString(mEndDate, "dd-MM-yyyy"));
            mEndTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
        }
    }

    public void showProgressDialog() {
        // Built once and reused across submits. It is not cancellable, so the user cannot dismiss
        // it while the request runs.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // Showing a dialog on a finishing activity can fail, so it is skipped then. The isShowing
        // check avoids a second show.
        if ((!mACProgressFlower.isShowing()) && (!isFinishing())) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Nothing is dismissed once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

}
