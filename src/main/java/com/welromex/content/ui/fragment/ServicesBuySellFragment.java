/*
 * Shows a list of services with their buy/sell prices for a chosen date and a chosen times value,
 * and reloads it from the server when the user picks another date or times. The list comes from
 * setServiceList or, failing that, from the application, and BuySellPricesAdapter draws it. The
 * first service's apply date and total times set up the date label and the times spinner. A date
 * pick (onDateSet) or a spinner change calls loadBuySellServicesTime, which refills the same list
 * in place and then updates mCurrentDate, mCurrentTimes, the labels and the spinner through
 * refreshDateTimes and changeItemTimesSpinner. The hosting activity must implement
 * OnFragmentInteractionListener.
 */
package com.welromex.content.ui.fragment;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.BuySellPricesAdapter;
import com.welromex.content.adapter.TimesSpinnerArrayAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.WrapContentListView;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnDateSetListener so that the picker opened from the date label reports its result
 * through onDateSet.
 */
public class ServicesBuySellFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * The same tag is used to show the picker and to find it again in onResume.
     */
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private OnFragmentInteractionListener mListener;

    /**
     * The adapter holds this same list instance, so loads clear and refill it rather than replace
     * it. Element 0 carries the apply date and total times that the header and spinner read.
     */
    private List<Service> mServiceList;

    private TimesSpinnerArrayAdapter mTimesSpinnerArrayAdapter;
    /**
     * Spinner labels that count down from the total times to 1.
     */
    private CharSequence[] mTimes;
    /**
     * The times value of the last successful load, kept as a string so the spinner can be put back
     * to it when a load fails.
     */
    private String mCurrentTimes;
    private ACProgressFlower mACProgressFlower;
    /**
     * The date whose prices are shown. It comes from the first service or from today, and a load
     * changes it only when that load succeeds.
     */
    private Date mCurrentDate;
    private BuySellPricesAdapter mBuySellPricesAdapter;

    @BindView(R.id.date_textView)
    TextView mDateTextView;

    @BindView(R.id.times_spinner)
    Spinner mTimesSpinner;

    @BindView(R.id.apply_from_textView)
    TextView mApplyFromTextView;

    @BindView(R.id.service_listView)
    WrapContentListView mServicesListView;

    public ServicesBuySellFragment() {
        // Required empty public constructor
    }

    public static ServicesBuySellFragment newInstance() {
        return new ServicesBuySellFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_services_buy_sell, container, false);
        ButterKnife.bind(this, view);
        // A list passed in through setServiceList before the view is built is kept. A null or
        // empty one is replaced by the application's services.
        if (mServiceList == null || mServiceList.isEmpty())
            mServiceList = NailSpaApplication.getInstance().getServices();

        mServicesListView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            // Only services with a non-zero parent ID open a detail screen.
            if (mServiceList.get(position).getParentID() != 0) {
                if (mServiceList != null && position < mServiceList.size()) {
                    showServiceDetail(mServiceList.get(position));
                }
            }
        });

        // The adapter is built on the current mServiceList instance, so replacing that reference
        // later does not reach the adapter.
        mBuySellPricesAdapter = new BuySellPricesAdapter(getActivity(), mServiceList);
        mServicesListView.setAdapter(mBuySellPricesAdapter);

        // Must run after the list is chosen, because the spinner and the date are read from its
        // first element.
        initTimesSpinner();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Takes effect on screen only if called before onCreateView, where the adapter is bound to the
     * list.
     */
    public void setServiceList(List<Service> serviceList) {
        this.mServiceList = serviceList;
    }

    private void showServiceDetail(Service service) {
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        // The service is passed to the detail screen as JSON under the key "service_json".
        intent.putExtra("service_json", new Gson().toJson(service));
        startActivity(intent);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker still held by the activity's fragment manager is found by its tag, and its
        // listener is pointed back at this fragment so that its result reaches onDateSet.
        FragmentManager fm = getActivity().getFragmentManager();
        DatePickerDialog datePickerDialog = (DatePickerDialog) fm.findFragmentByTag(TAG_DATE_PICKER);
        if (datePickerDialog != null) {
            datePickerDialog.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        DecimalFormat df = new DecimalFormat("00");
        // The picker's month is zero-based, so one is added. For example, month 0 and day 5 become
        // "01" and "05".
        String buyDate = year + "/" + df.format(month + 1) + "/" + df.format(day);
        // Times "0" marks a load for a new date, and the response branch then rebuilds the spinner
        // from the times the server returns.
        loadBuySellServicesTime(Utils.getDate(buyDate, "yyyy/MM/dd"), "0");
    }

    private void initTimesSpinner() {
        int times = 0;
        if (mServiceList != null && !mServiceList.isEmpty()) {
            // The first service's apply date is read in "yyyy-MM-dd" form.
            mCurrentDate = Utils.getDate(mServiceList.get(0).getApplyDate(), "yyyy-MM-dd");
            times = mServiceList.get(0).getTotalTimes();
        }
        mTimes = new CharSequence[times];
        int index = times;
        // For times 3: i=3 fills mTimes[0]="3", i=2 fills [1]="2", and i=1 fills [2]="1". Times 0
        // leaves the array empty.
        for (int i = times; i >= 1; i--) {
            mTimes[index - i] = i + "";
        }
        mTimesSpinnerArrayAdapter = new TimesSpinnerArrayAdapter(getActivity(), R.layout.list_item_spinner, mTimes);
        mTimesSpinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
        // The adapter's remembered selection starts at 0, matching the spinner's initial position,
        // so the first onItemSelected call for position 0 triggers no load.
        mTimesSpinnerArrayAdapter.setSelection(0);
        mTimesSpinner.setAdapter(mTimesSpinnerArrayAdapter);
        mTimesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Loads only when the position differs from the remembered one. refreshDateTimes
                // updates the adapter's selection before the spinner's, so its own selection
                // change causes no reload.
                if (mTimesSpinnerArrayAdapter.getSelection() != pos) {
                    // The listener reads the field, so after changeItemTimesSpinner swaps in a new
                    // adapter it still uses the current one.
                    loadBuySellServicesTime(mCurrentDate, mTimesSpinner.getSelectedItem().toString());
                }
                mTimesSpinnerArrayAdapter.setSelection(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });
        mCurrentTimes = times + "";
        // Null leaves the spinner selection as it is.
        refreshDateTimes(null);
    }

    /**
     * Rebuilds the spinner's labels for a new total times. It keeps the listener installed by
     * initTimesSpinner and resets the selection to position 0.
     */
    private void changeItemTimesSpinner(int times) {
        mTimes = new CharSequence[times];
        int index = times;
        for (int i = times; i >= 1; i--) {
            mTimes[index - i] = i + "";
        }
        mTimesSpinnerArrayAdapter = new TimesSpinnerArrayAdapter(getActivity(), R.layout.list_item_spinner, mTimes);
        mTimesSpinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
        mTimesSpinnerArrayAdapter.setSelection(0);
        mTimesSpinner.setAdapter(mTimesSpinnerArrayAdapter);
    }

    private void refreshDateTimes(String times) {
        if (mCurrentDate == null) {
            // With no date from the first service, today is shown.
            mCurrentDate = Calendar.getInstance().getTime();
        }
        String day = (String) DateFormat.format("dd", mCurrentDate);
        String monthString = (String) DateFormat.format("MM", mCurrentDate);
        String year = (String) DateFormat.format("yyyy", mCurrentDate);
        // Shown to the user as dd/MM/yyyy, while requests use yyyy-MM-dd.
        mDateTextView.setText(String.format("%s/%s/%s", day, monthString, year));
        if (mServiceList == null || mServiceList.isEmpty()) {
            Toast.makeText(getActivity(),
                    String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("no_x_to_display"),
                            NailSpaApplication.getInstance().getServicesName()),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Keeps the first five characters of the applied-from time, so "08:30:00" shows as
            // "08:30". A null or empty value shows "00:00".
            mApplyFromTextView.setText(
                    mServiceList.get(0).getAppliedFrom() != null && !mServiceList.get(0).getAppliedFrom().isEmpty() ?
                            mServiceList.get(0).getAppliedFrom().substring(0, 5) : "00:00");

            if (times != null && !times.isEmpty()) {
                // Looks up the label's position. With a total of 3, the labels are "3","2","1", so
                // times "2" gives position 1.
                int spinnerIndex = mTimesSpinnerArrayAdapter.getPosition(times + "");
                // The adapter's selection is set before the spinner's, so the onItemSelected check
                // finds equal positions and does not load again.
                mTimesSpinnerArrayAdapter.setSelection(spinnerIndex);
                mTimesSpinner.setSelection(spinnerIndex);
            }
        }
    }

    private void loadBuySellServicesTime(Date buyDate, String times) {
        showProgressDialog();
        String day = (String) DateFormat.format("dd", buyDate);
        String monthString = (String) DateFormat.format("MM", buyDate);
        String year = (String) DateFormat.format("yyyy", buyDate);
        // The server expects the date as yyyy-MM-dd.
        String buyDateString = String.format("%s-%s-%s", year, monthString, day);
        RetrofitAPI.getInstance(getActivity())
                .getBuySellServiceByTime(APIs.getApplicationId(getActivity()), times, buyDateString, "0")
                .enqueue(new Callback<ServicesResponse>() {
                    @Override
                    public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                        // A load counts as successful only when the HTTP call succeeds, the body's
                        // success flag is set and the data is non-empty. Any other response is
                        // reported as no data.
                        if (response.isSuccessful() && response.body().success && response.body().data != null
                                && !response.body().data.isEmpty()) {
                            // Refilling the shared instance keeps the adapter's reference valid
                            // before notifyDataSetChanged.
                            mServiceList.clear();
                            for (Service service : response.body().data) {
                                mServiceList.add(service);
                            }
                            mBuySellPricesAdapter.notifyDataSetChanged();
                            // The date is committed only here, so a failed load leaves the
                            // previous date shown.
                            mCurrentDate = buyDate;
                            int timesResponse = response.body().times;
                            // The server's date and times are stored on the new first service,
                            // where initTimesSpinner and refreshDateTimes read them.
                            mServiceList.get(0).setApplyDate(response.body().date);
                            mServiceList.get(0).setTotalTimes(response.body().times);

                            // A new date ("0") rebuilds the spinner to the returned count and
                            // records that count as the current times. A specific times value is
                            // recorded and selected as it is.
                            if (times.equalsIgnoreCase("0")) {
                                refreshDateTimes(null);
                                changeItemTimesSpinner(timesResponse);
                                mCurrentTimes = timesResponse + "";
                            } else {
                                mCurrentTimes = times;
                                refreshDateTimes(times);
                            }
                        } else {
                            // The spinner is put back on the last loaded times value, undoing the
                            // user's change.
                            refreshDateTimes(mCurrentTimes);
                            Utils.showDialog(ServicesBuySellFragment.this.getActivity(),
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"),
                                    null);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<ServicesResponse> call, Throwable t) {
                        // A network failure is handled like an empty response: the previous times
                        // value is restored and the error dialog is shown.
                        dismissProgressDialog();
                        refreshDateTimes(mCurrentTimes);
                        Utils.showDialog(ServicesBuySellFragment.this.getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"),
                                null);
                    }
                });
    }

    @OnClick(R.id.date_textView)
    public void changeDate() {
        showDatePicker();
    }

    private void showDatePicker() {
        String monthString = DateFormat.format("MM", mCurrentDate).toString();
        // The picker takes a zero-based month, so one is subtracted from the "MM" value.
        int currentMonth = Integer.parseInt(monthString);
        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(this,
                        Integer.parseInt(DateFormat.format("yyyy", mCurrentDate).toString()),// initial year
                        currentMonth - 1, // initial month
                        Integer.parseInt(DateFormat.format("dd", mCurrentDate).toString()) // inital day
                );
        datePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated("selected_Date_price_list"));
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, 0);
        // maximum date that can be selected: today
        datePickerDialog.setMaxDate(maxDate);
        datePickerDialog.show(getActivity().getFragmentManager(), TAG_DATE_PICKER);
    }

    private void showProgressDialog() {
        // Built once and then reused by every later load.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading_"))
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // Skips show when the dialog is already up, for example when a second load starts before
        // the first ends.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
