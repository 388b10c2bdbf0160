/*
 * Fetches the current user's notifications from the server in pages through Retrofit and lists
 * them in a vertical RecyclerView. reloadCRMList resets the paging state and requests a first page
 * of twice the page size. After that, the scroll listener asks for further pages whenever the
 * bottom is reached and neither isLoading nor isEndList is set. The callbacks share the counters
 * mItemLoaded and mTotalItem, which set the next request's offset and decide when the list has
 * ended. Tapping a row stores its Reservation in the application singleton and opens
 * ChatViewActivity.
 */
package com.welromex.content.ui.saigontaste.newui.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reservation;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.reservation.ChatViewActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTasteNotificationFragment extends Fragment {

    /**
     * Page size for scroll loads. The first page after a reload requests twice this, which is 30.
     */
    private static final int LENGTH_LOAD_MORE = 15;

    private OnFragmentInteractionListener mListener;

    private RecyclerView recyclerView;

    /**
     * Starts true, so scrolling can't start a second request before the first response arrives.
     */
    private boolean isLoading = true;
    private boolean isEndList = false;
    /**
     * Count of items received since the last reload, sent as the offset of the next request.
     */
    private int mItemLoaded = 0;
    /**
     * -1 means the total is unknown. It is taken from the first successful response after a
     * reload.
     */
    private int mTotalItem = -1;
    private List<Reservation> mReservationList = new ArrayList<>();

    private NotificationAdapter mAdapter;

    public static SaigonTasteNotificationFragment newInstance() {
        SaigonTasteNotificationFragment fragment = new SaigonTasteNotificationFragment();
        return fragment;
    }

    public SaigonTasteNotificationFragment() {
        // The adapter is created with the fragment, so it already exists when the first response
        // arrives. It reads mReservationList directly.
        mAdapter = new NotificationAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saigon_taste_notification, container, false);
        recyclerView = view.findViewById(R.id.rv);
        // Loading starts here. The adapter and scroll listener are attached later, in
        // onActivityCreated.
        reloadCRMList();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        // Loads the next page when the list is scrolled to its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) returns false once the bottom is reached. The two flags
                // stop overlapping requests and any request past the end.
                if (!isLoading && !isEndList && !view.canScrollVertically(1)) {
                    loadCRMList();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reloadCRMList() {
        // The reset runs on the UI thread, which is where Retrofit's Android callbacks run and
        // where the adapter reads the list, so they don't interleave.
        this.getActivity().runOnUiThread(() -> {
            isEndList = false;
            mItemLoaded = 0;
            mTotalItem = -1;
            mReservationList.clear();
            loadCRMList(LENGTH_LOAD_MORE * 2);
        });
    }

    private void loadCRMList() {
        loadCRMList(LENGTH_LOAD_MORE);
    }

    private void loadCRMList(int max_data) {
        isLoading = true;
        int contact_id = NailSpaApplication.getInstance().getUser_2() == null ? 0 : NailSpaApplication.getInstance().getUser_2().getId();
        // Requests up to max_data items starting at offset mItemLoaded. A user that isn't set
        // sends contact id 0.
        Call<Reservation.Response> call = RetrofitAPI.getInstance(getActivity())
                .getListNotification(APIs.getApplicationId(getActivity()), contact_id, String.format(Locale.getDefault(), "%d,%d", 4, 6), mItemLoaded, max_data);
        call.enqueue(new Callback<Reservation.Response>() {
            @Override
            public void onResponse(Call<Reservation.Response> call, Response<Reservation.Response> response) {
                if (response.body() != null && response.body().success && response.body().data != null) {
                    for (Reservation reservation : response.body().data) {
                        // Example: with a total of 40, the first page of 30 brings mItemLoaded to
                        // 30, so the list isn't ended. The next request, from offset 30 for 15,
                        // returns 10, which brings mItemLoaded to 40, and 40 >= 40 sets isEndList.
                        mItemLoaded++;
                    }
                    if (mTotalItem == -1) {
                        mTotalItem = response.body().total_data;
                    }
                    if (mItemLoaded >= mTotalItem) {
                        isEndList = true;
                    }
                    // Each page is appended; reloadCRMList clears the list before the first one.
                    mReservationList.addAll(response.body().data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A failed or unsuccessful reply leaves the list as it is.
                    errorGetReservationList();
                }
                // Cleared on both branches so the next scroll to the bottom can load again.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<Reservation.Response> call, Throwable t) {
                errorGetReservationList();
                isLoading = false;
            }
        });
    }

    private void errorGetReservationList() {
        // If the first request of a reload fails, mTotalItem is still -1, and 0 >= -1 marks the
        // end. Scroll loads then stop until reloadCRMList runs again.
        if (mItemLoaded >= mTotalItem) {
            isEndList = true;
        }
    }

    /**
     * Lets the host activity receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class NotificationAdapter extends RecyclerView.Adapter<NotificationHolder> {

        @Override
        public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_saigon_taste_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(NotificationHolder holder, int position) {
            // Any exception while binding is swallowed, which leaves the row's views as they were.
            try {
                Reservation reservation = mReservationList.get(position);
                // An empty subject falls back to the last message as the row title.
                if (reservation.getSubject().isEmpty()) {
                    holder.tv_name.setText(reservation.mLastMessage);
                } else {
                    holder.tv_name.setText(reservation.getSubject());
                }
                holder.tv_description.setText(reservation.mLastMessage);
                try {
                    // Converts the server's "yyyy-MM-dd HH:mm:ss" timestamp for display. On a
                    // ParseException, the raw string is shown instead.
                    holder.tv_time.setText(Utils.formatDateString(reservation.getCreated(), "yyyy-MM-dd HH:mm:ss", "HH:mm - dd/MM/yyy"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.tv_time.setText(reservation.getCreated());
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            return mReservationList.size();
        }

    }

    private class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name;
        TextView tv_description;
        TextView tv_time;

        public NotificationHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row can still receive a tap after a reload has cleared the list, so the position
            // is checked against both NO_POSITION and the list size.
            if (position != RecyclerView.NO_POSITION && position < mReservationList.size()) {
                // The chosen reservation reaches ChatViewActivity through the application
                // singleton, not through the Intent.
                NailSpaApplication.getInstance().mReservation = mReservationList.get(position);
                Intent intent = new Intent(getActivity(), ChatViewActivity.class);
                startActivity(intent);
            }
        }
    }

}
