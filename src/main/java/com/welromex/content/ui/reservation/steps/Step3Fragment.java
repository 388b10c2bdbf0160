/*
 * Shows the app's shop list as a single-choice list and, when the user moves on, loads the
 * services of the chosen shop before the host reservation activity advances to its next step. The
 * chosen row index lives in mCurrentShopSelected, its shop id in mShopId and its tick image in
 * mCurrentImageViewShopSelected. The adapter's binding and the holders' clicks both update these
 * three fields. onActivityCreated seeds the index from the host activity, and nextStep writes it
 * back, fetching services only when it differs from what the activity already holds. The host must
 * be a CreateReservationActivity that also implements OnFragmentInteractionListener.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.Shop;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.reservation.CreateReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Step3Fragment extends Fragment {

    @BindView(R.id.next_button) Button mNextButton;
    @BindView(R.id.shops_recyclerView) RecyclerView mShopsRecyclerView;

    /**
     * Index into the application's shop list, not a shop id. A negative value means nothing is
     * chosen, and nextStep then refuses to go on. The initial 1 is replaced in onActivityCreated
     * by the activity's value.
     */
    private int mCurrentShopSelected = 1;
    /**
     * Tick of the row currently shown as selected, kept so that a click on another row can hide it
     * without rebinding the whole list.
     */
    private ImageView mCurrentImageViewShopSelected;

    /**
     * Id of the shop at mCurrentShopSelected, set when that row is bound or clicked; nextStep puts
     * it into the services URL.
     */
    private int mShopId = 0;

    private OnFragmentInteractionListener mListener;

    public Step3Fragment() {}

    public static Step3Fragment newInstance() {
        return new Step3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_step3, container, false);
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
        // The host must implement the listener; any other host fails here at attach time with a
        // RuntimeException.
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
        // The activity's stored choice is read before the adapter is set, so the first binding
        // pass can tick the matching row and record its shop id.
        mCurrentShopSelected = ((CreateReservationActivity) getActivity()).mCurrentShopSelected;
        initShopsRecyclerView();
    }

    private void translateLanguage() {
        // The label comes from the activity, so this step shows the text the activity supplies for
        // its next button.
        mNextButton.setText(((CreateReservationActivity) getActivity()).getNextTitleButton());
    }

    private void initShopsRecyclerView() {
        mShopsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mShopsRecyclerView.setAdapter(new ChooseShopAdapter());
    }

    @OnClick(R.id.next_button)
    public void nextStep() {
        // Any index from 0 up counts as a choice; a negative one shows the please_choose_shop
        // message and stays on this step.
        if (mCurrentShopSelected > -1) {
            // Services are fetched again only when the choice changed; otherwise the else branch
            // just advances and the activity keeps the services it already has. The activity's
            // index is updated before the request, so returning later with the same shop skips the
            // fetch even if this one failed.
            if (((CreateReservationActivity) getActivity()).mCurrentShopSelected != mCurrentShopSelected) {
                ((CreateReservationActivity) getActivity()).mCurrentShopSelected = mCurrentShopSelected;
                ((CreateReservationActivity) getActivity()).showProgressDialog();

                String url = APIs.getApiWithApplicationId(getActivity(), "getServices/");
                // Appends the shop id, e.g. mShopId 12 gives the suffix "/0/12/0/1"; Locale.UK
                // keeps the digits ASCII whatever the device locale is.
                url += String.format(Locale.UK, "/0/%d/0/1", mShopId);
                RetrofitAPI.getInstance(getActivity()).getServicesWithUrl(url).enqueue(new Callback<ServicesResponse>() {
                    @Override
                    public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                        // The fragment may be detached by the time the reply arrives, and the
                        // casts of getActivity() below would then throw.
                        if (getActivity() == null) return;

                        List<Service> servicesFiltered = new ArrayList<>();
                        // An unsuccessful reply, or one with success false, leaves
                        // servicesFiltered empty, and the activity still advances with no
                        // services.
                        if (response.isSuccessful() && response.body().success) {
                            if (response.body().data != null && !response.body().data.isEmpty() && !response.body().data.isEmpty()) {
                                for (Service service : response.body().data) {
                                    // Flattens one level: only top-level services that have
                                    // children are kept, each followed by its children in order.
                                    // For example, data [A with a1 and a2, B with none] becomes
                                    // [A, a1, a2].
                                    if (!service.getChilds().isEmpty()) {
                                        servicesFiltered.add(service);
                                        for (Service subService : service.getChilds()) {
                                            servicesFiltered.add(subService);
                                        }
                                    }
                                }
                            }
                        }

                        ((CreateReservationActivity) getActivity()).mServices = servicesFiltered;
                        ((CreateReservationActivity) getActivity()).nextStep(false);
                        ((CreateReservationActivity) getActivity()).dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<ServicesResponse> call, Throwable t) {
                        if (getActivity() == null) return;

                        // After a network failure the step advances only when the dialog button is
                        // pressed, with no services, as the activity already records the new shop.
                        // The progress dialog closes right away.
                        ((CreateReservationActivity) getActivity()).mServices = new ArrayList<>();
                        Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslatedParse("Shop does not have any items"), (dialog, which) -> ((CreateReservationActivity) getActivity()).nextStep(false));
                        ((CreateReservationActivity) getActivity()).dismissProgressDialog();
                    }
                });
            } else {
                ((CreateReservationActivity) getActivity()).nextStep(false);
            }
        } else {
            Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("please_choose_shop"), null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the detached fragment no longer holds it.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Lists NailSpaApplication's shops in their stored order, so adapter positions match the
     * indexes kept in mCurrentShopSelected.
     */
    private class ChooseShopAdapter extends RecyclerView.Adapter<ChooseShopHolder> {

        @NonNull
        @Override
        public ChooseShopHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ChooseShopHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_choose_shop, null));
        }

        @Override
        public void onBindViewHolder(@NonNull ChooseShopHolder holder, int position) {
            Shop shop = NailSpaApplication.getInstance().getShops().get(position);
            // Logo priority: the shop's non-empty logo first, then its picture. When neither gives
            // a URL, the company profile's logo is loaded.
            String logoUrl = "";
            if (shop.logo != null && !shop.logo.isEmpty()) {
                logoUrl = shop.logo;
            } else if (shop.getPicture() != null) {
                logoUrl = shop.getPicture();
            }
            if (!logoUrl.isEmpty()) {
                Picasso.get().load(logoUrl).fit().centerInside().into(holder.icon_imageView);
            } else {
                Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).fit().centerInside().into(holder.icon_imageView);
            }
            holder.name_textView.setText(shop.getName());
            holder.address_textView.setText(shop.getAddress());
            holder.distance_textView.setText(shop.getDistanceString(true));

            // Binding the chosen row records its tick and shop id. This is how mShopId gets set
            // when the choice came from the activity rather than from a click.
            if (mCurrentShopSelected == position) {
                holder.selected_imageView.setVisibility(View.VISIBLE);
                mCurrentImageViewShopSelected = holder.selected_imageView;
                mShopId = NailSpaApplication.getApplication().getShops().get(position).id;
            } else {
                holder.selected_imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return NailSpaApplication.getInstance().getShops().size();
        }
    }

    /**
     * Row views for one shop. The content area and the root both forward clicks to onClick, so a
     * tap anywhere on the row selects it.
     */
    private class ChooseShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon_imageView;
        TextView name_textView;
        TextView address_textView;
        View content_view;
        TextView distance_textView;
        ImageView selected_imageView;

        public ChooseShopHolder(View view) {
            super(view);
            icon_imageView = view.findViewById(R.id.icon_imageView);
            name_textView = view.findViewById(R.id.name_textView);
            address_textView = view.findViewById(R.id.address_textView);
            distance_textView = view.findViewById(R.id.distance_textView);
            selected_imageView = view.findViewById(R.id.selected_imageView);
            content_view = view.findViewById(R.id.content_view);
            content_view.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicking the already selected row does nothing. Otherwise the previous tick is hidden
            // and the new tick appears.
            if (mCurrentShopSelected != getAdapterPosition()) {
                mCurrentShopSelected = getAdapterPosition();
                // Position and shop id are stored together so that nextStep requests services for
                // the row that is now ticked.
                mShopId = NailSpaApplication.getInstance().getShops().get(mCurrentShopSelected).id;
                if (mCurrentImageViewShopSelected != null) {
                    mCurrentImageViewShopSelected.setVisibility(View.INVISIBLE);
                }
                selected_imageView.setVisibility(View.VISIBLE);
                mCurrentImageViewShopSelected = selected_imageView;
            }
        }
    }
}
