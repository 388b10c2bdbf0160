/*
 * Shows the rooms (Table objects) of the shop chosen earlier in a two-column grid and passes the
 * picked room's index to the reservation activity before it advances. Rooms the activity already
 * holds are shown straight away; otherwise they are fetched for the selected shop. A failed or
 * unsuccessful fetch skips the step by calling nextStep. The adapter's binding and the holders'
 * clicks share the selection through mCurrentSelectedRoom and mCurrentImageViewRoomImageView.
 */
package com.welromex.content.ui.reservation.steps;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.content.ui.reservation.CreateReservationActivity;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Step4Fragment extends Fragment {

    @BindView(R.id.next_button) Button mNextButton;
    @BindView(R.id.rooms_recyclerView) RecyclerView mRoomsRecyclerView;
    @BindView(cc.solart.turbo.R.id.loading_progress) ProgressBar mLoadingProgressBar;

    /**
     * Grid position of the chosen room, seeded from the activity and written back to it; nextStep
     * passes it on without any check.
     */
    private int mCurrentSelectedRoom;
    private ImageView mCurrentImageViewRoomImageView;

    private OnFragmentInteractionListener mListener;
    /**
     * When the activity's mRooms is non-null, this is the same list object, so refilling it after
     * a fetch also refills the activity's list.
     */
    private List<Table> mRooms;

    public Step4Fragment() {
    }

    public static Step4Fragment newInstance() {
        return new Step4Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_step4, container, false);
        ButterKnife.bind(this, view);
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
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        translateLanguage();

        mCurrentSelectedRoom = ((CreateReservationActivity) getActivity()).mCurrentSelectedRoom;
        mRooms = ((CreateReservationActivity) getActivity()).mRooms;

        // A non-empty cached list skips the network. A null or empty one triggers a fetch, which
        // builds the grid itself on success.
        if (mRooms != null && !mRooms.isEmpty()) {
            initRoomsRecyclerView();
        } else {
            getListSalesPlaces();
        }
    }

    private void translateLanguage() {
        mNextButton.setText(((CreateReservationActivity) getActivity()).getNextTitleButton());
    }

    private void initRoomsRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRoomsRecyclerView.setLayoutManager(gridLayoutManager);
        mRoomsRecyclerView.setHasFixedSize(true);
        mRoomsRecyclerView.setAdapter(new RoomAdapter());
    }

    private void getListSalesPlaces() {
        // The bar stays visible until one of the two callbacks hides it.
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getListSalesPlacesShopId(APIs.getApplicationId(getActivity()), ((CreateReservationActivity) getActivity()).getShopSelected().getId()).enqueue(new Callback<Table.Response>() {
            @Override
            public void onResponse(Call<Table.Response> call, Response<Table.Response> response) {
                // Once the view is gone the bound widgets can't be used, so a late reply is
                // ignored.
                if (getView() == null) {
                    return;
                }
                if (response.isSuccessful() && response.body().success) {
                    if (response.body().success) {
                        // On success with an empty room list, the grid is not built and the step
                        // does not advance; the user sees an empty area and must press next.
                        if (!response.body().data.isEmpty()) {
                            if (mRooms != null) {
                                // Reuses the existing list object so that the activity, when it
                                // shares this list, also sees the new rooms.
                                mRooms.clear();
                            } else {
                                mRooms = new ArrayList<>();
                            }
                            for (Table restaurantArea : response.body().data) {
                                mRooms.add(restaurantArea);
                            }
                            initRoomsRecyclerView();
                        }
                    } else {
                        nextStep();
                    }
                } else {
                    // An unsuccessful reply skips the room choice: nextStep stores the current
                    // index and advances.
                    nextStep();
                }
                mLoadingProgressBar.setVisibility(View.GONE);
                mRoomsRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Table.Response> call, Throwable t) {
                if (getView() == null) {
                    return;
                }
                // A network failure also skips the step automatically, without showing any
                // message.
                nextStep();
                mLoadingProgressBar.setVisibility(View.GONE);
                mRoomsRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs from the button and from the fetch fallbacks. Unlike the shop step, it never checks the
     * index before passing it on.
     */
    @OnClick(R.id.next_button)
    public void nextStep() {
        ((CreateReservationActivity) getActivity()).mCurrentSelectedRoom = mCurrentSelectedRoom;
        ((CreateReservationActivity) getActivity()).nextStep(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class RoomAdapter extends RecyclerView.Adapter<RoomHolder> {

        @NonNull
        @Override
        public RoomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RoomHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_room, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RoomHolder holder, int position) {
            Table room = mRooms.get(position);
            holder.name_textView.setText(room.name);
            if (room.picture != null && !room.picture.isEmpty()) {
                Picasso.get().load(room.picture).into(holder.content_view);
            }
            // Remembers the tick of the bound selected row so that a later click on another row
            // can hide it.
            if (mCurrentSelectedRoom == position) {
                holder.selected_imageView.setVisibility(View.VISIBLE);
                mCurrentImageViewRoomImageView = holder.selected_imageView;
            } else {
                holder.selected_imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mRooms.size();
        }
    }

    /**
     * Row views for one room. Both the picture layout and the root send clicks to onClick, which
     * moves the tick only when a different row is tapped.
     */
    class RoomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name_textView;
        ImageView selected_imageView;
        ImageLinearLayout content_view;

        RoomHolder(View view) {
            super(view);
            name_textView = view.findViewById(R.id.name_textView);
            content_view = view.findViewById(R.id.content_view);
            selected_imageView = view.findViewById(R.id.selected_imageView);
            content_view.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentSelectedRoom != getAdapterPosition()) {
                mCurrentSelectedRoom = getAdapterPosition();
                if (mCurrentImageViewRoomImageView != null) {
                    mCurrentImageViewRoomImageView.setVisibility(View.INVISIBLE);
                }
                selected_imageView.setVisibility(View.VISIBLE);
                mCurrentImageViewRoomImageView = selected_imageView;
            }
        }
    }
}
