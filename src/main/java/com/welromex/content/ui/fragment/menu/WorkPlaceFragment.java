/*
 * Shows the workplace menu: a grid of tiles taken from the application-wide graphical items,
 * filtered by code and by the current user's rights, plus a user info header with avatar and
 * points. onActivityCreated finds the views, builds the filtered list and then wires the
 * RecyclerView, whose touch listener maps a tapped tile's code to the activity to open. onStart
 * and onResume refresh the avatar and points from the cached user each time the fragment comes
 * back. The host activity must implement OnFragmentInteractionListener, because onAttach rejects
 * any other host.
 */
package com.welromex.content.ui.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.adapter.WorkPlaceAdapter;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.loyalty.ItemsActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.mycart.MyCartActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class WorkPlaceFragment extends Fragment {

    /**
     * Tiles actually shown, in the same order as the application list. The adapter gets this same
     * list, and the click handler reads it by position, so a tapped position maps to the tile that
     * was drawn there.
     */
    private List<GraphicalStuff> mGraphicalStuffs;
    private RecyclerView mRecyclerView;
    private WorkPlaceAdapter mWorkPlaceAdapter;
    private UserInfoView mUserInfoView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WorkPlaceFragment() {
    }

    /**
     * No arguments are passed, because every value the fragment shows is read from the
     * NailSpaApplication singleton during the lifecycle.
     */
    public static WorkPlaceFragment newInstance() {
        WorkPlaceFragment fragment = new WorkPlaceFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_work_place, container, false);
        return rootView;
    }

    /**
     * Forwards the uri to the host only while the fragment is attached; after onDetach the call is
     * ignored.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails right away with a RuntimeException
        // instead of failing later in onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is not null here because onCreateView returned the inflated root.
        View rootView = getView();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mUserInfoView = (UserInfoView) rootView.findViewById(R.id.user_info_view);
        // Must run before setupRecyclerView, which reads the list size to pick the column count
        // and hands this same list to the adapter.
        loadGraphicalStuff();

        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no user loaded the avatar is left as it was.
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            mUserInfoView.showAvatarUrl(NailSpaApplication.getInstance().getUser_2().getAvatarUrl(),getActivity());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Points come from the cached user on every resume, so a balance changed in another screen
        // shows up on return.
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            updateMyPoints(NailSpaApplication.getInstance().getUser_2().getBalanceFormated());
        }
    }

    /**
     * Safe to call from a background callback because it posts to the UI thread; returns without
     * doing anything once the fragment is detached and getActivity is null.
     */
    public void updateMyPoints(final String points) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUserInfoView.setPointsValue(points);
            }
        });
    }

    /**
     * Relies on mUserInfoView, which is only set in onActivityCreated.
     */
    public void reloadMyPoints(Activity activity) {
        mUserInfoView.loadMyPoints(activity, true);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Keeps CART and LOYALTY tiles always, ITEMS only when the application has items, and either
     * cashier code only for an admin of a loyalty company; any other code is dropped.
     */
    private void loadGraphicalStuff() {
        mGraphicalStuffs = new ArrayList<>();
        for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            switch (graphicalStuff.getCode()) {
                case "CART":
                    mGraphicalStuffs.add(graphicalStuff);
                    break;
                case "LOYALTY":
                    mGraphicalStuffs.add(graphicalStuff);
                    break;
                case "ITEMS":
                    if (NailSpaApplication.getInstance().isHasItems()) {
                        mGraphicalStuffs.add(graphicalStuff);
                    }
                    break;
                case "CASHIERTREE":
                case "CASHIER":
                    // All three conditions must hold, and the user null check comes before isAdmin
                    // so a missing user simply hides the cashier tile.
                    if (NailSpaApplication.getInstance().getCompanyProfile().isLoyalty()
                            && NailSpaApplication.getInstance().getUser_2() != null
                            && NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                        mGraphicalStuffs.add(graphicalStuff);
                    }
                    break;
            }
        }
    }

    private void setupRecyclerView() {
        // One tile gets a single full-width column; two or more get two columns, so three tiles
        // show as two rows with one tile in the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mGraphicalStuffs.size() > 1 ? 2 : 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mWorkPlaceAdapter = new WorkPlaceAdapter(getActivity(), mGraphicalStuffs);
        mRecyclerView.setAdapter(mWorkPlaceAdapter);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent;
                        // Each tile code opens its own activity and passes the tile's name as the
                        // "title" extra; both cashier codes open the same screen.
                        switch (mGraphicalStuffs.get(position).getCode()) {
                            case "ITEMS":
                                intent = new Intent(getActivity(), ItemsActivity.class);
                                intent.putExtra("title", mGraphicalStuffs.get(position).getName());
                                startActivity(intent);
                                break;
                            case "LOYALTY":
                                intent = new Intent(getActivity(), LoyaltyActivity.class);
                                intent.putExtra("title", mGraphicalStuffs.get(position).getName());
                                startActivity(intent);
                                break;
                            case "CASHIERTREE":
                            case "CASHIER":
                                intent = new Intent(getActivity(), CashierActivity.class);
                                intent.putExtra("title", mGraphicalStuffs.get(position).getName());
                                startActivity(intent);
                                break;
                            case "CART":
                                intent = new Intent(getActivity(), MyCartActivity.class);
                                intent.putExtra("title", mGraphicalStuffs.get(position).getName());
                                startActivity(intent);
                                break;
                        }


                    }
                })
        );
    }

}
