/*
 * Runs the first reservation step, where the user picks services and quantities while a running
 * price and duration are kept for the hosting CreateReservationActivity. Once the activity exists,
 * the fragment copies the activity's stored amount, registers itself as the activity's
 * mStep1Fragment, and requests the shop's staff list, which it stores on the activity. On resume
 * it builds one tab per top-level service that has children. The adapter's add and minus buttons
 * call back through the activity's mStep1Fragment into addAmount or minusAmount, which recount the
 * selections and refresh the totals bar. The next button writes mAmount back to the activity and
 * advances, asking first if nothing was picked.
 */
package com.welromex.content.ui.reservation.steps;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Staff;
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

/**
 * The host must be a CreateReservationActivity that also implements OnFragmentInteractionListener.
 * onAttach enforces the interface, and the many casts below rely on the class.
 */
public class Step1Fragment extends Fragment {
    @BindView(R.id.next_button)
    Button mNextButton;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.smartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.total_label)
    TextView mTotalLabel;
    @BindView(R.id.detail_textView)
    TextView mDetailTextView;

    public Step1Fragment() {
    }

    public static Step1Fragment newInstance() {
        Step1Fragment fragment = new Step1Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_step1, container, false);
        // Binding fills the @BindView fields, so every method that touches those views must run
        // after this call.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Forwards to the host only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host lacks the listener interface, rather than later on
        // first use.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // translate needs the views bound in onCreateView. mStep1Fragment must be set before any
        // adapter row or showAddItemDialog reaches this fragment through the activity.
        translate();
        // Restores the total kept on the activity, so coming back to this step keeps the earlier
        // amount.
        mAmount = ((CreateReservationActivity) getActivity()).mAmount;

        ((CreateReservationActivity) getActivity()).mStep1Fragment = this;
        getStaffByShop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, but showProductsList builds the pager only while it has no adapter
        // yet.
        showProductsList();
    }

    private void translate() {
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("continue_text"));

        mTotalLabel.setText(NailSpaApplication.getInstance().getStringTranslated("total") + ":");
    }

    private void getStaffByShop() {
        // With no shop selected, shop id 0 is sent.
        Shop shop = ((CreateReservationActivity) getActivity()).getShopSelected();
        RetrofitAPI
                .getInstance(getActivity())
                .getListStaffShopId(APIs.getApplicationId(getActivity()), shop != null ? shop.getId() : 0)
                .enqueue(new Callback<Staff.Response>() {
                    @Override
                    public void onResponse(Call<Staff.Response> call, Response<Staff.Response> response) {
                        // Only a successful HTTP status whose body reports success updates the
                        // activity; anything else leaves mStaffs as it was.
                        if (response.isSuccessful() && response.body().success) {
                            // The reply arrives asynchronously, and if the fragment has lost its
                            // activity by then, the result is dropped.
                            if (getActivity() == null) return;

                            ((CreateReservationActivity) getActivity()).mStaffs = response.body().data;
                        }
                    }

                    @Override
                    public void onFailure(Call<Staff.Response> call, Throwable t) {

                    }
                });
    }

    private void showProductsList() {
        // Checking for an existing adapter keeps tabs and child fragments from being rebuilt on
        // later resumes.
        if (mViewPager.getAdapter() == null) {
            FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
            List<Service> mServices = ((CreateReservationActivity) getActivity()).mServices;
            for (Service service : mServices) {
                // Only root services (parent id 0) become tabs, and a root with no children is
                // skipped, so no tab is empty. For example, root A with two children and root B
                // with none give a single tab, A.
                if (service.getParentID() != 0) continue;

                if (service.getChilds().isEmpty()) continue;

                Bundle args = new Bundle();
                // The cast requires getChilds to return an ArrayList.
                args.putParcelableArrayList("products", (ArrayList<Service>) service.getChilds());
                creator.add(service.getName(), ReservationServicesFragment.class, args);
            }

            // Fills the totals bar from the restored mAmount and selected counts as soon as the
            // pager is first built.
            updateAmountUI(null);

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), creator.create());
            mViewPager.setAdapter(adapter);
            // Keeps two pages on each side of the current one alive, so nearby tabs keep their
            // lists while swiping.
            mViewPager.setOffscreenPageLimit(2);

            mSmartTabLayout.setViewPager(mViewPager);
        }
    }

    @OnClick(R.id.next_button)
    public void nextStep() {
        // With nothing picked (amount 0), the user is asked whether to select services or skip,
        // unless they earlier ticked "do not show again".
        if (mAmount == 0) {
            if (Utils.getSharedPreferences(getActivity()).getBoolean("show_select_services_confirm", true)) {
                new MaterialDialog.Builder(getActivity())
                        .title(NailSpaApplication.getInstance().getCompanyProfile().getName())
                        .content(NailSpaApplication.getInstance().getStringTranslated("select_services_confirm"))
                        .positiveText(NailSpaApplication.getInstance().getStringTranslated("select"))
                        .negativeText(NailSpaApplication.getInstance().getStringTranslated("skip"))
                        .onPositive((dialog, which) -> {
                            // Choosing select only closes the dialog and leaves the user on this
                            // step, but the tick is still saved.
                            if (dialog.isPromptCheckBoxChecked()) {
                                Utils.getSharedPreferences(getActivity()).edit().putBoolean("show_select_services_confirm", false).apply();
                            }
                        })
                        .onNegative((dialog, which) -> {
                            ((CreateReservationActivity) getActivity()).mAmount = mAmount;
                            ((CreateReservationActivity) getActivity()).nextStep(false);

                            // Skip advances the same way as the no-dialog path, then saves the
                            // tick if it is set.
                            if (dialog.isPromptCheckBoxChecked()) {
                                Utils.getSharedPreferences(getActivity()).edit().putBoolean("show_select_services_confirm", false).apply();
                            }
                        })
                        .checkBoxPrompt(NailSpaApplication.getApplication().getStringTranslated("do_not_show_again"), false, null)
                        .show();
            } else {
                ((CreateReservationActivity) getActivity()).mAmount = mAmount;
                ((CreateReservationActivity) getActivity()).nextStep(false);
            }
        } else {
            ((CreateReservationActivity) getActivity()).mAmount = mAmount;
            ((CreateReservationActivity) getActivity()).nextStep(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here makes onButtonPressed a no-op after detach.
        mListener = null;
    }

    /**
     * Running price total in currency units. Only addAmount and minusAmount change it, and it is
     * copied from the activity on creation and back to it on next.
     */
    public float mAmount;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The service whose staff is being chosen, set by showAddItemDialog before the picker opens.
     */
    public Service mCurrentService;

    /**
     * The caller has already raised the service's count, and updateAmountUI copies that count into
     * the matching list entry. For example, mAmount 20 plus a price of 15 gives 35.
     */
    public void addAmount(float amount, Service service) {
        mAmount = mAmount + amount;
        updateAmountUI(service);
    }

    /**
     * Mirror of addAmount: 35 minus a price of 15 gives 20, then the totals are recounted the same
     * way.
     */
    public void minusAmount(float amount, Service service) {
        mAmount = mAmount - amount;
        updateAmountUI(service);
    }

    /**
     * Rescans every child of every service to rebuild the item count and minutes, and writes the
     * minutes to the activity. A zero total then hides the total label and amount and shows
     * "select_later"; otherwise the amount and the count are shown.
     */
    private void updateAmountUI(Service service) {
        int total = 0;
        int total_minutes = 0;

        for (Service parent : ((CreateReservationActivity) getActivity()).mServices) {
            if (parent.getChilds() != null) {
                for (Service child : parent.getChilds()) {

                    // The passed service can be a different object from the list entry with the
                    // same id, so its count is copied in by id before summing. With a null
                    // service, the loop only recounts.
                    if (service != null) {
                        if (service.getId() == child.getId()) {
                            child.setCountSelected(service.getCountSelected());
                        }
                    }

                    total += child.getCountSelected();
                    // Children with (unit 30, count 2) and (unit 45, count 1) give total 3 and
                    // total_minutes 105.
                    total_minutes += child.getUnitCount() * child.getCountSelected();
                }
            }
        }

        ((CreateReservationActivity) getActivity()).mTotalMinutes = total_minutes;

        // Visibility follows the price total, not the item count, so picks whose price sums to 0
        // still show select_later.
        if (mAmount == 0) {
            mTotalLabel.setVisibility(View.INVISIBLE);
            mAmountTextView.setVisibility(View.INVISIBLE);
            mDetailTextView.setText(NailSpaApplication.getInstance().getStringTranslated("select_later"));
        } else {
            mTotalLabel.setVisibility(View.VISIBLE);
            mAmountTextView.setVisibility(View.VISIBLE);
            mAmountTextView.setText(Utils.formatNumber(mAmount) + " " +
                    NailSpaApplication.getInstance().mCurrencyUnit);
            // Both numbers are zero-padded to two digits, so 3 items and 105 minutes print as "03
            // items (105 minutes)". The singular "item" is used when total is 0 or 1.
            mDetailTextView.setText(String.format(Locale.getDefault(), "%02d %s (%02d %s)",
                    total, NailSpaApplication.getInstance().getStringTranslated(total > 1 ? "items" : "item"),
                    total_minutes, NailSpaApplication.getInstance().getStringTranslated("minutes")));
        }
    }

    /**
     * Lists one tab's child services with add and minus buttons and staff pickers. mContext must
     * be the CreateReservationActivity, because clicks reach the fragment through its
     * mStep1Fragment.
     */
    public static class ProductSelectAdapter extends RecyclerView.Adapter<ProductSelectHolder> {
        List<Service> mProducts;
        Activity mContext;

        ProductSelectAdapter(Activity activity, List<Service> products) {
            this.mProducts = products;
            this.mContext = activity;
        }

        @Override
        public ProductSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means layout params from the row's root are not
            // applied.
            return new ProductSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_rerservation_services_select, null));
        }

        @Override
        public void onBindViewHolder(ProductSelectHolder holder, int position) {
            Service product = mProducts.get(position);
            // A picture is requested only when its URL is non-empty.
            if (product.getPicture() != null && !product.getPicture().isEmpty()) {
                Picasso.get()
                        .load(product.getPicture())
                        .fit()
                        .centerCrop()
                        .into(holder.avatar_imageView);
            }
            holder.name_textView.setText(product.getName());

            holder.unit_label.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            // An unparsable price shows 0 and is replaced with "0" on the service, so the click
            // handlers below parse it and add nothing.
            try {
                holder.price_textView.setText(Utils.formatNumber(Float.parseFloat(product.getPrice())));
            } catch (Exception e) {
                holder.price_textView.setText("0");
                product.setPrice("0");
            }

            // Without an assigned staff member, the label shows the translated role name.
            if (product.techStaff == null) {
                holder.staff_textView.setText(NailSpaApplication.getInstance().getStringTranslated("technician_staff"));
            } else {
                holder.staff_textView.setText(product.techStaff.getName());

                if (product.techStaff.getPicture() != null && !product.techStaff.getPicture().isEmpty()) {
                    Picasso.get()
                            .load(product.techStaff.getPicture())
                            .fit()
                            .centerCrop()
                            .into(holder.tech_staff_imageView);
                }
            }

            if (product.consultantStaff == null) {
                holder.consultant_textView.setText(NailSpaApplication.getInstance().getStringTranslated("consultant_staff"));
            } else {
                holder.consultant_textView.setText(product.consultantStaff.getName());

                if (product.consultantStaff.getPicture() != null && !product.consultantStaff.getPicture().isEmpty()) {
                    Picasso.get()
                            .load(product.consultantStaff.getPicture())
                            .fit()
                            .centerCrop()
                            .into(holder.consultant_imageView);
                }
            }

            // The count and the staff pickers appear only once at least one unit is selected.
            if (product.getCountSelected() == 0) {
                holder.total_selected_view.setVisibility(View.GONE);
                holder.staffs_view.setVisibility(View.GONE);
            } else {
                holder.total_selected_view.setVisibility(View.VISIBLE);
                holder.total_textView.setText(String.valueOf(product.getCountSelected()));

                holder.staffs_view.setVisibility(View.VISIBLE);
            }

            // Each tap changes the service's count first, then the fragment adjusts the total by
            // one unit price and recounts. notifyDataSetChanged redraws every row with the new
            // counts.
            holder.add_view.setOnClickListener(view -> {
                product.upCountSelected();
                ((CreateReservationActivity) mContext).mStep1Fragment.addAmount(
                        Float.parseFloat(product.getPrice()), product);
                notifyDataSetChanged();
            });

            holder.minus_view.setOnClickListener(view -> {
                product.downCountSelected();
                ((CreateReservationActivity) mContext).mStep1Fragment.minusAmount(
                        Float.parseFloat(product.getPrice()), product);
                notifyDataSetChanged();
            });

            // Tapping a staff picture opens the picker for that role.
            holder.tech_staff_imageView.setOnClickListener(view -> showAddItemDialog(product, Staff.TECHNICIAN));
            holder.consultant_imageView.setOnClickListener(view -> showAddItemDialog(product, Staff.CONSULTANT));
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        /**
         * Removes any fragment tagged "dialog" before showing the new one, so only one picker is
         * open at a time, and the back-stack entry lets back close it. On dismiss the list redraws
         * to show the chosen staff.
         */
        void showAddItemDialog(Service service, int typeStaff) {
            ((CreateReservationActivity) mContext).mStep1Fragment.mCurrentService = service;

            // Create and show the dialog.
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            android.app.Fragment prev = mContext.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            ReservationStaffFragment fragment = new ReservationStaffFragment();
            fragment.service = service;
            fragment.typeStaff = typeStaff;
            fragment.setOnDismissListener(dialog -> notifyDataSetChanged());
            fragment.show(ft, "dialog");
        }
    }

    /**
     * Binding happens in the constructor, and a binding exception is caught and printed rather
     * than thrown.
     */
    public static class ProductSelectHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_imageView)
        public ImageView avatar_imageView;
        @BindView(R.id.name_textView)
        public TextView name_textView;
        @BindView(R.id.price_textView)
        public TextView price_textView;
        @BindView(R.id.unit_label)
        public TextView unit_label;
        @BindView(R.id.add_view)
        public View add_view;
        @BindView(R.id.minus_view)
        public View minus_view;
        @BindView(R.id.total_selected_view)
        public View total_selected_view;
        @BindView(R.id.total_textView)
        public TextView total_textView;
        @BindView(R.id.staff_textView)
        public TextView staff_textView;
        @BindView(R.id.consultant_textView)
        public TextView consultant_textView;
        @BindView(R.id.tech_staff_imageView)
        public ImageView tech_staff_imageView;
        @BindView(R.id.consultant_imageView)
        public ImageView consultant_imageView;
        @BindView(R.id.staffs_view)
        public View staffs_view;

        ProductSelectHolder(View mView) {
            super(mView);
            try {
                ButterKnife.bind(this, mView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
