/*
 * Shows lottery draws in a blurred dialog, either a list handed in from outside or the signed-in
 * customer's picks fetched from the server. mLotteries is shared by reference with LotteryAdapter,
 * so refilling it through setLotteryList changes what the list shows. setTitle and any preset list
 * must come before the dialog is created: mTitle is read only in onCreateDialog, and mAdapter and
 * the views are null until then. The ARG_IS_SELECTED argument picks the mode, and in that mode the
 * request's answer also goes through setLotteryList.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.Lottery;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lottery rows (date and six pairs). In results mode the list comes from setLotteryList; in
 * "your choices" mode (newInstance(true)) the signed-in customer's picks are loaded from the
 * server.
 */
public class ResultsLotteryFragment extends BlurDialogFragment {
    private static final String ARG_IS_SELECTED = "is_selected";
    /**
     * Only the first page is requested (offset 0, up to 50 rows), so picks beyond 50 are not
     * shown.
     */
    private static final int PAGE_LENGTH = 50;

    /**
     * The same instance is handed to LotteryAdapter. Clearing and refilling it, rather than
     * replacing it, is what lets the adapter see new data.
     */
    private final List<Lottery> mLotteries = new ArrayList<>();
    private String mTitle = "";
    /**
     * Still null before onCreateDialog; setLotteryList uses that as its sign that no views exist
     * yet to refresh.
     */
    private LotteryAdapter mAdapter;
    private TextView mEmptyTextView;
    private ProgressBar mProgressBar;

    public static ResultsLotteryFragment newInstance(boolean isSelected) {
        ResultsLotteryFragment fragment = new ResultsLotteryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SELECTED, isSelected);
        fragment.setArguments(args);
        return fragment;
    }

    public ResultsLotteryFragment() {
    }

    /**
     * A null list empties the rows. If called before the dialog is built, the list is only stored,
     * and onCreateDialog sets the empty label later.
     */
    public void setLotteryList(List<Lottery> lotteries) {
        mLotteries.clear();
        if (lotteries != null) {
            mLotteries.addAll(lotteries);
        }
        // mEmptyTextView is created together with mAdapter, so this one check covers both updates.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            updateEmpty();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    private boolean isSelected() {
        // A fragment made with the plain constructor has no arguments and so works in results
        // mode.
        return getArguments() != null && getArguments().getBoolean(ARG_IS_SELECTED, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_results_lottery_layout, null);

        TextView titleTextView = dialogLayout.findViewById(R.id.title_textView);
        titleTextView.setText(mTitle);
        mEmptyTextView = dialogLayout.findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));
        mProgressBar = dialogLayout.findViewById(R.id.loading_progressBar);

        ListView listView = dialogLayout.findViewById(R.id.lottery_listView);
        mAdapter = new LotteryAdapter(getActivity(), mLotteries);
        listView.setAdapter(mAdapter);

        Button closeButton = dialogLayout.findViewById(R.id.close_dialog_btn);
        closeButton.setText(NailSpaApplication.getInstance().getStringTranslated("close"));
        closeButton.setOnClickListener(v -> dismiss());

        // In results mode the rows are already in mLotteries, so the spinner is hidden at once; in
        // picks mode it stays up until the request ends.
        if (isSelected()) {
            loadSelectedLottery();
        } else {
            mProgressBar.setVisibility(View.GONE);
            updateEmpty();
        }

        builder.setView(dialogLayout);
        return builder.create();
    }

    private void updateEmpty() {
        mEmptyTextView.setVisibility(mLotteries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadSelectedLottery() {
        // With no signed-in customer, no request is made; the empty label reflects whatever
        // mLotteries already holds.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            mProgressBar.setVisibility(View.GONE);
            updateEmpty();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // While waiting, the empty label is hidden so it does not show next to the spinner.
        mEmptyTextView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(getActivity())
                .getCustomerSelectedLottery(APIs.getApplicationId(getActivity()),
                        String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()), 0, PAGE_LENGTH)
                .enqueue(new Callback<Lottery.Response>() {
                    @Override
                    public void onResponse(Call<Lottery.Response> call, Response<Lottery.Response> response) {
                        // The answer may arrive after the fragment has left its activity;
                        // returning here keeps the callback from touching views that are gone.
                        if (getActivity() == null) return;
                        mProgressBar.setVisibility(View.GONE);
                        // All three checks are needed: an HTTP success code, a parsed body, and
                        // the body's own success flag. A null data field still ends up as an empty
                        // list.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            setLotteryList(response.body().data);
                        } else {
                            // After a refused answer the rows stay as they were, and only the
                            // label is brought in line with them.
                            updateEmpty();
                        }
                    }

                    @Override
                    public void onFailure(Call<Lottery.Response> call, Throwable t) {
                        if (getActivity() == null) return;
                        mProgressBar.setVisibility(View.GONE);
                        updateEmpty();
                    }
                });
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Settings read by BlurDialogFragment: the background is scaled down by 2 and blurred with
     * radius 3, without dimming and with the action bar included.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * One row per draw: the date, then the six pairs as two digits each, e.g. "05 12 23 34 45 56".
     */
    private static class LotteryAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Lottery> mLotteries;

        LotteryAdapter(Context context, List<Lottery> lotteries) {
            this.mLotteries = lotteries;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mLotteries.size();
        }

        @Override
        public Lottery getItem(int position) {
            return mLotteries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across changes to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row is reused, and both texts are set on every call, so no value is left
            // over from an earlier draw.
            if (vi == null) {
                vi = inflater.inflate(R.layout.list_item_two_item, parent, false);
            }
            TextView nameTextView = vi.findViewById(R.id.name_textView);
            TextView descriptionTextView = vi.findViewById(R.id.description_textView);
            Lottery lottery = getItem(position);
            nameTextView.setText(lottery.getOnDate());
            // Locale.US keeps the digits ASCII. %02d pads each value to two digits, so 5 becomes
            // "05", while values of 100 or more print in full.
            descriptionTextView.setText(String.format(Locale.US, "%02d %02d %02d %02d %02d %02d",
                    lottery.getPair1(), lottery.getPair2(), lottery.getPair3(),
                    lottery.getPair4(), lottery.getPair5(), lottery.getPair6()));
            return vi;
        }
    }
}
