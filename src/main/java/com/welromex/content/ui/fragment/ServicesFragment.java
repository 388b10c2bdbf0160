/*
 * Lists service entries in one ListView and opens a detail screen with a shared-image transition
 * when one is tapped. The host activity must implement OnFragmentInteractionListener, or onAttach
 * throws. onCreateView picks the list: one handed in with setServiceList, or else the
 * application's services. It gives that list to a ServicesAdapter with this fragment as the click
 * callback. A tap sends the service to ServiceDetailsActivity as JSON.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welromex.content.adapter.ServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * The services section of the start-up screen: packages and services in one list, without search.
 * A tap opens the service detail.
 */
public class ServicesFragment extends Fragment implements ServiceDetailsActivity.AnimalItemClick {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Read once when the view is built. A list that is null or empty at that point is replaced by
     * the application's services.
     */
    private List<Service> mServiceList;

    public ServicesFragment() {
        // Required empty public constructor
    }

    public static ServicesFragment newInstance() {
        return new ServicesFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        TextView titleTextView = view.findViewById(R.id.title_textView);
        titleTextView.setText(NailSpaApplication.getInstance().getServicesName());

        // A list handed in through setServiceList is kept; otherwise the application's services
        // are shown.
        if (mServiceList == null || mServiceList.isEmpty()) {
            // A list that was set but is empty is also replaced, so the screen never starts with
            // an empty list of its own.
            mServiceList = NailSpaApplication.getInstance().getServices();
        }
        ListView listView = view.findViewById(R.id.service_listView);
        // The adapter keeps this list reference, and passing this lets its item taps reach
        // OnAnimalItemClick.
        listView.setAdapter(new ServicesAdapter(getActivity(), mServiceList, this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This takes effect only before onCreateView. Afterwards the adapter still holds the earlier
     * list, so the screen does not change.
     */
    public void setServiceList(List<Service> serviceList) {
        mServiceList = serviceList;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void OnAnimalItemClick(int pos, Service service, ImageView imageView) {
        Intent detailIntent = new Intent(getActivity(), ServiceDetailsActivity.class);
        // Gson turns the service into a JSON string, so the detail screen receives text, not the
        // same Service object.
        detailIntent.putExtra("service_json", new Gson().toJson(service));
        // The image's transition name is passed along so the detail screen can give its image the
        // same name. The shared-element animation pairs the two views by that name.
        detailIntent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(imageView));
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(getActivity(), imageView, ViewCompat.getTransitionName(imageView));
        // The options bundle starts the scene transition from the tapped image into the detail
        // screen.
        startActivity(detailIntent, options.toBundle());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
