/*
 * Shows a promotions image slider above a two-column grid of categories, both filled by network
 * calls started once the host activity is created. Each promotion becomes a slide, and the slides
 * auto-cycle only when there are at least two. A failed or empty promotion result hides the sales
 * area. Categories are read from and written to the mPackageServices list held by the application
 * instance, so they are fetched only when that list is empty, and the grid adapter reads positions
 * straight from it. A failed category load is retried up to three more times before a dialog
 * offers to close the host activity, and tapping a category opens a detail activity for that
 * entry.
 */
package com.welromex.content.ui.martargi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgriMarketFragment extends Fragment {
    @BindView(R.id.sales_view)
    View mSalesView;
    @BindView(R.id.sales_sliderLayout)
    SliderLayout mSalesSliderLayout;
    @BindView(R.id.custom_indicator)
    PagerIndicator mSalesIndicator;
    @BindView(R.id.categories_recyclerView)
    RecyclerView mCategoriesRecyclerView;
    /**
     * Counts category-load retries. showErrorGetPackages refetches while this is below 3, so the
     * request is made four times in all before the dialog appears. Nothing in the fragment resets
     * it.
     */
    private int mTryGet = 0;

    private OnFragmentInteractionListener mListener;

    /**
     * Used only to delay the start of the slider's auto-cycle. onDestroyView clears its pending
     * callbacks, so the delayed start cannot reach a destroyed slider.
     */
    private final Handler mSliderHandler = new Handler();

    public AgriMarketFragment() {
        // Required empty public constructor
    }

    public static AgriMarketFragment newInstance() {
        return new AgriMarketFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agri_market, container, false);
        // Binding has to come first, because every later method, including the network callbacks,
        // reads the annotated view fields.
        ButterKnife.bind(this, view);
        // With nested scrolling off, the grid does not run its own nested scroll and moves with
        // its parent layout.
        mCategoriesRecyclerView.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending 4000 ms startAutoCycle and stops any running cycle before the views go
        // away.
        mSliderHandler.removeCallbacksAndMessages(null);
        mSalesSliderLayout.stopAutoCycle();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListPromotion();

        // The adapter must be attached before getListCategories runs, because that callback calls
        // getAdapter().notifyDataSetChanged(). Attaching it first also lets already-loaded
        // categories appear without a request.
        initCategoriesRecyclerView();

        getListCategories();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Attaching to any other context fails at
        // once with a RuntimeException.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Configures the transformer, the indicator and a 6000 ms duration for the slides already
     * added, so it runs after the slides are added. With auto set to true, cycling starts 4000 ms
     * later through mSliderHandler.
     */
    private void setupSalesSlider(boolean auto) {
        mSalesSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSalesSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSalesSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mSalesSliderLayout.setDuration(6000);
        mSalesSliderLayout.setCustomIndicator(mSalesIndicator);
        mSalesIndicator.setVisibility(View.VISIBLE);

        if (auto) {
            mSliderHandler.postDelayed(() -> mSalesSliderLayout.startAutoCycle(), 4000);
        }
    }

    private void getListPromotion() {
        RetrofitAPI.getInstance(getActivity()).getListPromotion(APIs.getApplicationId(getActivity()))
                .enqueue(new Callback<PromotionResponse>() {
                    @Override
                    public void onResponse(Call<PromotionResponse> call, Response<PromotionResponse> response) {
                        if (response.isSuccessful()) {
                            // A success flag with an empty promotions list is handled like a
                            // failure, so the sales area is hidden instead of showing an empty
                            // slider.
                            if (response.body().success && !response.body().promotions.isEmpty()) {
                                for (PromotionResponse.Promotion promotion : response.body().promotions) {
                                    ImageSliderView imageSliderView = new ImageSliderView(getActivity());
                                    imageSliderView.image(promotion.picture).setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                    mSalesSliderLayout.addSlider(imageSliderView);
                                }
                                mSalesSliderLayout.setVisibility(View.VISIBLE);
                                // Cycling is enabled only for two or more slides. One promotion
                                // stays as a static image, while three promotions cycle.
                                setupSalesSlider(response.body().promotions.size() > 1);
                            } else {
                                hideSalesSlider();
                            }
                        } else {
                            hideSalesSlider();
                        }
                    }

                    @Override
                    public void onFailure(Call<PromotionResponse> call, Throwable t) {
                        hideSalesSlider();
                    }
                });
    }

    /**
     * Sets the outer sales view to GONE, so it takes no layout space. The slider layout's own
     * visibility is left unchanged.
     */
    private void hideSalesSlider() {
        mSalesView.setVisibility(View.GONE);
    }

    private void initCategoriesRecyclerView() {
        mCategoriesRecyclerView.setHasFixedSize(true);
        // Uses two vertical spans, and the staggered layout lets cells of different heights pack
        // without aligning into rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mCategoriesRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mCategoriesRecyclerView.setAdapter(new PackageProductAdapter());
    }

    /**
     * Keeps no list of its own. The item count and the items come from the shared mPackageServices
     * list, so any change to that list needs a matching notifyDataSetChanged call.
     */
    private class PackageProductAdapter extends RecyclerView.Adapter<PackageProductHolders> {
        @Override
        public PackageProductHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_agri_categories, null);
            return new PackageProductHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(PackageProductHolders holders, int position) {
            PackageServices service = NailSpaApplication.getInstance().mPackageServices.get(position);
            // Falls back to the company logo when the category picture is null or empty. Both
            // loads show the dark primary colour while loading and the launcher icon on error.
            if (service.picture != null && !service.picture.isEmpty()) {
                Picasso.get().load(service.picture).fit().centerCrop().placeholder(R.color.colorPrimaryDark).error(R.mipmap.ic_launcher).into(holders.background_imageView);
            } else {
                Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).fit().centerCrop().placeholder(R.color.colorPrimaryDark).error(R.mipmap.ic_launcher).into(holders.background_imageView);
            }
            holders.name_textView.setText(service.name);
            holders.name_en_textView.setText(service.content);
        }

        @Override
        public int getItemCount() {
            return NailSpaApplication.getInstance().mPackageServices.size();
        }
    }

    /**
     * Holds one category cell, and a tap on its main_view opens the products screen for that
     * category.
     */
    class PackageProductHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SelectableRoundedImageView background_imageView;
        public TextView name_textView;
        public TextView name_en_textView;

        PackageProductHolders(View itemView) {
            super(itemView);
            background_imageView = (SelectableRoundedImageView) itemView.findViewById(R.id.background_imageView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            name_en_textView = (TextView) itemView.findViewById(R.id.name_en_textView);
            itemView.findViewById(R.id.main_view).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the item is being removed or before layout, so
            // such clicks are ignored instead of indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Intent mainIntent = new Intent(getActivity(), AgriProductsCategoryActivity.class);
            // The category object itself goes into the intent as an extra, so PackageServices has
            // to be Parcelable or Serializable for putExtra to accept it.
            mainIntent.putExtra("category", NailSpaApplication.getInstance().mPackageServices.get(getAdapterPosition()));
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainIntent);
        }
    }

    private void getListCategories() {
        // Skips the request when the application-level list already holds categories, for example
        // when the fragment is created again. The adapter then shows the cached entries directly.
        if (NailSpaApplication.getInstance().mPackageServices.isEmpty())
            RetrofitAPI.getInstance(getActivity()).getListCategories(APIs.getApplicationId(getActivity())).enqueue(new Callback<PackageServicesResponse>() {
                @Override
                public void onResponse(Call<PackageServicesResponse> call, Response<PackageServicesResponse> response) {
                    if (response.isSuccessful() && response.body().success) {
                        // Clearing before adding means a retried or repeated load cannot leave
                        // duplicates in the shared list.
                        NailSpaApplication.getInstance().mPackageServices.clear();
                        for (PackageServices service : response.body().data) {
                            NailSpaApplication.getInstance().mPackageServices.add(service);
                        }

                        mCategoriesRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        showErrorGetPackages();
                    }
                }

                @Override
                public void onFailure(Call<PackageServicesResponse> call, Throwable t) {
                    showErrorGetPackages();
                }
            });
    }

    private void showErrorGetPackages() {
        // On the first failure the counter is 0, so it is set to 1 and the request is sent again.
        // The second and third failures set it to 2 and 3. The fourth failure finds 3 and shows
        // the dialog, whose button finishes the host activity.
        if (mTryGet < 3) {
            mTryGet++;
            getListCategories();
        } else {
            Utils.showDialog(getActivity(),
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                    (dialog, which) -> getActivity().finish());
        }
    }
}
