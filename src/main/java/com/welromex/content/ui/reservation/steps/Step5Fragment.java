/*
 * Shows the last reservation screen: a summary of services, date and time, branch, room and
 * people, either while a new reservation is being built or when an existing one is viewed. After
 * onCreateView binds the views, onActivityCreated picks the mode from the host activity, gathers
 * the service list, sets translated labels and fills the summary. The private getters then read
 * each value either from CreateReservationActivity fields or from the ViewReservationActivity's
 * reservation. In create mode the done button and edit icons call back into the creating activity;
 * in view mode they are hidden and the note cannot be edited. A nested adapter and holder draw one
 * row per service.
 */
package com.welromex.content.ui.reservation.steps;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.reservation.CreateReservationActivity;
import com.welromex.content.ui.reservation.ViewReservationActivity;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds no data of its own beyond the chosen mode and service list; everything shown is read from
 * the host activity, so the host must be either CreateReservationActivity or
 * ViewReservationActivity.
 */
public class Step5Fragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Set only in create mode, in onActivityCreated; the click handlers rely on it, which works
     * because their views are hidden in view mode.
     */
    private CreateReservationActivity mCreateReservationActivity;
    /**
     * Set only in view mode; the getters read the reservation through it.
     */
    private ViewReservationActivity mViewReservationActivity;
    /**
     * In create mode a new list of the selected child services; in view mode the reservation's own
     * list, handed to the adapter as is.
     */
    private List<Service> mServices;
    /**
     * Starts true and becomes false only when the host is a ViewReservationActivity, so any other
     * host is treated as create mode and cast to CreateReservationActivity.
     */
    private boolean isAddReservation = true;
    @BindView(R.id.services_view)
    View mServicesView;
    @BindView(R.id.datetime_view)
    View mDateTimeView;
    @BindView(R.id.branch_view)
    View mBranchView;
    @BindView(R.id.room_view)
    View mRoomView;
    @BindView(R.id.people_view)
    View mPeopleView;
    @BindView(R.id.services_list_view)
    View mServicesListView;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.date_textView)
    TextView mDateTextView;
    @BindView(R.id.time_textView)
    TextView mTimeTextView;
    @BindView(R.id.shop_name_textView)
    TextView mShopNameTextView;
    @BindView(R.id.address_textView)
    TextView mShopAddessTextView;
    @BindView(R.id.working_hour_textView)
    TextView mWorkingHourTextView;
    @BindView(R.id.shop_imageView)
    ImageView mShopImageView;
    @BindView(R.id.services_recyclerView)
    RecyclerView mServiceRecyclerView;
    @BindView(R.id.edit_services_imageView)
    ImageView mEditServicesImageView;
    @BindView(R.id.edit_date_imageView)
    ImageView mEditDateImageView;
    @BindView(R.id.edit_branch_imageView)
    ImageView mEditBranchImageView;
    @BindView(R.id.edit_room_imageView)
    ImageView mEditRoomImageView;
    @BindView(R.id.note_editText)
    EditText mNoteEditText;
    @BindView(R.id.adults_editText)
    EditText mAdultsEditText;
    @BindView(R.id.chills_editText)
    EditText mChillsEditText;
    @BindView(R.id.empty_textView)
    TextView mEmptyServicesLabel;
    @BindView(R.id.room_info_view)
    View mRoomInfoView;
    @BindView(R.id.room_imageView)
    ImageView mRoomImageView;
    @BindView(R.id.room_name_textView)
    TextView mRoomNameTextView;
    @BindView(R.id.room_description_textView)
    TextView mRoomDescriptionTextView;
    @BindView(R.id.surcharge_textView)
    TextView mSurchargeTextView;
    @BindView(R.id.room_status)
    TextView mRoomStatusTextView;
    @BindView(R.id.done_button)
    Button mDoneButton;

    //translation
    @BindView(R.id.services_title_textView)
    TextView mServicesLabel;
    @BindView(R.id.datetime_title_textView)
    TextView mDateTimeLabel;
    @BindView(R.id.shop_textView)
    TextView mShopLabel;
    @BindView(R.id.room_textView)
    TextView mRoomLabel;
    @BindView(R.id.time_description_textView)
    TextView mTimeNoteLabel;
    @BindView(R.id.note_textView)
    TextView mNoteLabel;
    @BindView(R.id.reservation_note_textView)
    TextView mNoteDescriptionTextView;
    @BindView(R.id.adults_label)
    TextInputLayout mAdultsLabel;
    @BindView(R.id.chills_label)
    TextInputLayout mChillsLabel;

    public Step5Fragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all state comes from the host activity once it exists.
     */
    public static Step5Fragment newInstance() {
        return new Step5Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reservation_step5, container, false);
        // Must run before onActivityCreated, which uses every bound view.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Forwards only while a listener is attached; onDetach clears it, so calls after detaching do
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to implement the listener, or attaching fails at once with a
        // RuntimeException.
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
        // Mode is decided first because translateLanguage and showSummary both branch on
        // isAddReservation and read the activity fields set below.
        if (getActivity() instanceof ViewReservationActivity) {
            isAddReservation = false;
            mEditServicesImageView.setVisibility(View.GONE);
            mEditDateImageView.setVisibility(View.GONE);
            mEditBranchImageView.setVisibility(View.GONE);
            mEditRoomImageView.setVisibility(View.GONE);
            mNoteEditText.setEnabled(false);
            // The note box shows the saved message instead of taking input.
            mNoteEditText.setText(((ViewReservationActivity) getActivity()).mReservation.getMessage());
        }

        // Filled before showSummary, which checks it for emptiness and hands it to the adapter.
        mServices = new ArrayList<>();
        if (isAddReservation) {
            mCreateReservationActivity = (CreateReservationActivity) getActivity();
            // Flattens one level: only children with a selected count above zero are kept, and the
            // top-level services are never added themselves. For example, a parent with children
            // counted 2 and 0 adds just the first child.
            for (Service service : mCreateReservationActivity.mServices) {
                // A parent with no children list is skipped rather than iterated.
                if (service.getChilds() == null) continue;
                for (Service child : service.getChilds()) {
                    if (child.getCountSelected() > 0) {
                        mServices.add(child);
                    }
                }
            }
        } else {
            mViewReservationActivity = (ViewReservationActivity) getActivity();
            // Replaces the empty list made above with the reservation's list.
            mServices = mViewReservationActivity.mReservation.getServices();
        }

        translateLanguage();
        showSummary();
    }

    private void translateLanguage() {
        NailSpaApplication translation = NailSpaApplication.getInstance();
        mServicesLabel.setText(translation.getStringTranslated("services"));
        mDateTimeLabel.setText(translation.getStringTranslated("date_time"));
        mShopLabel.setText(translation.getStringTranslated("branch"));
        mRoomLabel.setText(translation.getStringTranslated("room"));
        mTimeNoteLabel.setText(translation.getStringTranslated(""));
        mNoteLabel.setText(translation.getStringTranslated("note"));
        mNoteDescriptionTextView.setText(translation.getStringTranslated("note_for_staff"));
        if (isAddReservation) {
            // The button label is the translated "create_x" template filled with the creating
            // activity's title.
            mDoneButton.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x"), mCreateReservationActivity.mTitle));
        } else {
            // In view mode nothing can be submitted, so the button is removed, which also keeps
            // addReservation from running there.
            mDoneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these getters reads the same value from the source that matches the mode, so
     * showSummary needs no mode checks of its own.
     */
    private Float getAmount() {
        if (isAddReservation) {
            return mCreateReservationActivity.mAmount;
        } else {
            return mViewReservationActivity.mReservation.mAmount;
        }
    }

    private Step2Fragment.DateTime getDateTime() {
        if (isAddReservation) {
            return mCreateReservationActivity.getDateTime();
        } else {
            return mViewReservationActivity.mReservation.getDateTime();
        }
    }

    private int totalMinus() {
        if (isAddReservation) {
            return mCreateReservationActivity.mTotalMinutes;
        } else {
            return mViewReservationActivity.mReservation.getTotalMinus();
        }
    }

    private Shop getShop() {
        if (isAddReservation) {
            return mCreateReservationActivity.getShopSelected();
        } else {
            return mViewReservationActivity.mReservation.getShop();
        }
    }

    private Table getRoom() {
        if (isAddReservation) {
            return mCreateReservationActivity.getRoom();
        } else {
            return mViewReservationActivity.mReservation.getRoom();
        }
    }

    private void showSummary() {
        // With no services the list and the total are hidden and a "not_selected_item" message is
        // shown; the amount text is only set when services exist.
        if (mServices.isEmpty()) {
            mEmptyServicesLabel.setVisibility(View.VISIBLE);
            mEmptyServicesLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_selected_item"));
            mServicesListView.setVisibility(View.GONE);
        } else {
            mEmptyServicesLabel.setVisibility(View.GONE);
            mServicesListView.setVisibility(View.VISIBLE);
            // Builds HTML such as "<label>: <b>120</b> <unit>", with the total label from key
            // "total", the amount formatted by Utils and the app's currency unit.
            mAmountTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s: <b>%s</b> %s", NailSpaApplication.getInstance().getStringTranslated("total"), Utils.formatNumber(getAmount()), NailSpaApplication.getInstance().mCurrencyUnit)));
            mServiceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mServiceRecyclerView.setAdapter(new ServicesAdapter(mServices, getActivity()));
        }

        Step2Fragment.DateTime dateTime = getDateTime();
        // The day name comes with the date, and only the date is rendered as dd/MM/yyyy, in bold.
        mDateTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s, <b>%s</b>", dateTime.name, Utils.formatDateString(dateTime.date, "dd/MM/yyyy"))));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime.date);
        // Calendar.HOUR runs from 0 to 11; (HOUR + 11) % 12 + 1 turns it into a 12-hour clock
        // value. HOUR 0 gives (0 + 11) % 12 + 1 = 12, and HOUR 3 gives 14 % 12 + 1 = 3. The am or
        // pm suffix is a translated string picked by AM_PM.
        String from = String.format(Locale.getDefault(), "%02d:%02d", (calendar.get(Calendar.HOUR) + 11) % 12 + 1, calendar.get(Calendar.MINUTE)) + " " + NailSpaApplication.getInstance().getStringTranslated(calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm");
        // Read before the duration is added, since the add below changes the calendar.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // A total of zero or less shows only the start time.
        int totalMinutes = totalMinus();
        if (totalMinutes > 0) {
            // This moves the calendar to the end time: 10:30 plus 45 minutes gives "11:15" with
            // "am". From here on the calendar holds the end rather than the start.
            calendar.add(Calendar.MINUTE, totalMinutes);
            String to = String.format(Locale.getDefault(), "%02d:%02d", (calendar.get(Calendar.HOUR) + 11) % 12 + 1, calendar.get(Calendar.MINUTE)) + " " + NailSpaApplication.getInstance().getStringTranslated(calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm");
            // Shows "<from> <b>start</b> <to> <b>end</b>" with both words translated.
            mTimeTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b> %s <b>%s</b>", NailSpaApplication.getInstance().getStringTranslated("from"), from, NailSpaApplication.getInstance().getStringTranslated("to"), to)));
        } else {
            mTimeTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>", NailSpaApplication.getInstance().getStringTranslated("from"), from)));
        }

        //show shop info
        Shop shop = getShop();
        // The shop value is used without a null check, so a shop must be present in both modes.
        mShopNameTextView.setText(shop.getName());
        mShopAddessTextView.setText(shop.getAddress());

        // The weekday is taken from the start time, before any duration was added.
        mWorkingHourTextView.setText(shop.getWorkingTime(dayOfWeek, true));
        String shopImage = "";
        // Image order: the shop logo if not empty, then the shop picture, then the company profile
        // logo; any load error shows the launcher icon.
        if (shop.logo != null && !shop.logo.isEmpty()) {
            shopImage = shop.logo;
        } else if (shop.getPicture() != null) {
            shopImage = shop.getPicture();
        }
        // An empty string here means neither the logo nor the picture was usable.
        if (!shopImage.isEmpty()) {
            Picasso.get().load(shopImage).fit().centerCrop().error(R.mipmap.ic_launcher).into(mShopImageView);
        } else {
            Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).fit().centerCrop().error(R.mipmap.ic_launcher).into(mShopImageView);
        }

        //show room info
        Table room = getRoom();
        // A null room is a valid choice in this flow: the "select_later" status is shown and the
        // room details are hidden.
        if (room == null) {
            mRoomStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("select_later"));
            mRoomStatusTextView.setVisibility(View.VISIBLE);
            mRoomInfoView.setVisibility(View.GONE);
        } else {
            mRoomStatusTextView.setVisibility(View.GONE);
            mRoomInfoView.setVisibility(View.VISIBLE);

            // Uses the room picture when present, otherwise the company logo, with the same error
            // fallback as the shop image.
            if (room.picture != null && !room.picture.isEmpty()) {
                Picasso.get().load(room.picture).fit().centerCrop().error(R.mipmap.ic_launcher).into(mRoomImageView);
            } else {
                Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).fit().centerCrop().error(R.mipmap.ic_launcher).into(mRoomImageView);
            }
            mRoomNameTextView.setText(room.name);
            // A null or empty description hides the line instead of leaving blank space.
            if (room.description != null && !room.description.isEmpty()) {
                mRoomDescriptionTextView.setText(room.description);
                mRoomDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                mRoomDescriptionTextView.setVisibility(View.GONE);
            }
            // Only a positive surcharge is shown. The "x_surcharge" template is first filled with
            // the translated "room" and then used as the label before the formatted amount and
            // currency unit.
            if (room.surcharge > 0) {
                mSurchargeTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s: <b>%s</b> %s", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("x_surcharge"), NailSpaApplication.getInstance().getStringTranslated("room")), Utils.formatNumber(room.surcharge), NailSpaApplication.getInstance().mCurrencyUnit)));
                mSurchargeTextView.setVisibility(View.VISIBLE);
            } else {
                mSurchargeTextView.setVisibility(View.GONE);
            }
        }

        // People entry is shown only in create mode, and only when the creating activity asks for
        // it; view mode always hides it.
        if (getActivity() instanceof CreateReservationActivity && ((CreateReservationActivity) getActivity()).isSelectPeople) {
            mPeopleView.setVisibility(View.VISIBLE);
        } else {
            mPeopleView.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only in create mode, since the button is hidden in view mode.
     */
    @OnClick(R.id.done_button)
    public void addReservation() {
        // When people are required, an empty adults field or a value of 0 sets an error on the
        // field and stops here without creating. The children field is copied as typed, empty or
        // not.
        if (mCreateReservationActivity.isSelectPeople) {
            String adults = mAdultsEditText.getText().toString();
            if (adults.isEmpty() || Integer.parseInt(adults) == 0) {
                mAdultsEditText.setError(NailSpaApplication.getApplication().getStringTranslated("please_input_adults"));
                return;
            }
            mCreateReservationActivity.mAdults = adults;
            mCreateReservationActivity.mChildren = mChillsEditText.getText().toString();
        }
        // Passes the note text and the same service list shown in the summary; the creating
        // activity does the actual creation.
        mCreateReservationActivity.createReservation(mNoteEditText.getText().toString(), mServices);
    }

    /**
     * Each edit icon jumps back to the matching step, using the step index stored on the creating
     * activity. The icons are hidden in view mode, so mCreateReservationActivity is set whenever
     * this runs.
     */
    @OnClick({R.id.edit_services_imageView, R.id.edit_date_imageView, R.id.edit_branch_imageView, R.id.edit_room_imageView})
    public void editClick(View view) {
        switch (view.getId()) {
            case R.id.edit_services_imageView:
                mCreateReservationActivity.nextStep(true, mCreateReservationActivity.mServicesIndex);
                break;
            case R.id.edit_date_imageView:
                mCreateReservationActivity.nextStep(true, mCreateReservationActivity.mDateIndex);
                break;
            case R.id.edit_branch_imageView:
                mCreateReservationActivity.nextStep(true, mCreateReservationActivity.mBranchIndex);
                break;
            case R.id.edit_room_imageView:
                mCreateReservationActivity.nextStep(true, mCreateReservationActivity.mRoomIndex);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed stops calling into the old host after detaching.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Draws the summary rows from the list it is given, without filtering or sorting it.
     */
    public static class ServicesAdapter extends RecyclerView.Adapter<ServicesHolder> {

        private List<Service> mServices;
        private Context mContext;

        public ServicesAdapter(List<Service> services, Context context) {
            mServices = services;
            mContext = context;
        }

        @NonNull
        @Override
        public ServicesHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates with the parent but without attaching, as RecyclerView adds the row itself.
            return new ServicesHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_services_select_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ServicesHolder servicesHolder, int i) {
            Service service = mServices.get(i);
            servicesHolder.name_textView.setText(String.valueOf(service.getName()));
            // The price is stored as a string and parsed here, so a value that is not numeric
            // makes Float.parseFloat throw while binding.
            servicesHolder.price_textView.setText(Utils.formatNumber(Float.parseFloat(service.getPrice())));
            servicesHolder.currency_label.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            // The selected count is shown as "x" followed by the number, for example "x2".
            servicesHolder.amount_textView.setText(String.format(Locale.getDefault(), "x%s", String.valueOf(service.getCountSelected())));

            // With a positive new price, the normal price moves to the struck-through old-price
            // view and the main price shows the new one; otherwise the old-price view is hidden.
            // Because holders are reused, both branches set visibility.
            if (service.mNewPrice > 0) {
                servicesHolder.price_old_textView.setVisibility(View.VISIBLE);
                servicesHolder.price_old_textView.setText(Utils.formatNumber(service.getPriceFloat()));
                // OR-ing in the strike-through flag keeps the paint flags already set on the view.
                servicesHolder.price_old_textView.setPaintFlags(servicesHolder.price_old_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                servicesHolder.price_textView.setText(Utils.formatNumber(service.getNewPrice()));
            } else {
                servicesHolder.price_old_textView.setVisibility(View.GONE);
            }

            // The staff line is hidden only when neither staff member is set.
            if (service.techStaff == null && service.consultantStaff == null){
                servicesHolder.staff_textView.setVisibility(View.GONE);
            }else {
                servicesHolder.staff_textView.setVisibility(View.VISIBLE);
                String staffs = "";
                if (service.techStaff != null){
                    staffs = String.format(Locale.getDefault(),"%s: %s", NailSpaApplication.getInstance().getStringTranslated("technician"),service.techStaff.getName());
                }
                if (service.consultantStaff != null){
                    // The separator is added only when a technician part came first: both give
                    // "technician: A | consultant: B", a consultant alone gives "consultant: B".
                    staffs += String.format(Locale.getDefault(),"%s%s: %s", !staffs.isEmpty()?" | " : "",NailSpaApplication.getInstance().getStringTranslated("consultant"),service.consultantStaff.getName());
                }
                servicesHolder.staff_textView.setText(staffs);
            }

            // Falls back to the company logo when the service has no picture, and to the launcher
            // icon if loading fails.
            if (service.getPicture() != null && !service.getPicture().isEmpty()) {
                Picasso.get().load(service.getPicture()).fit().centerInside().error(R.mipmap.ic_launcher).into(servicesHolder.icon_imageView);
            } else {
                Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).fit().centerInside().error(R.mipmap.ic_launcher).into(servicesHolder.icon_imageView);
            }
        }

        @Override
        public int getItemCount() {
            return mServices.size();
        }
    }

    /**
     * Looks up every row view once per holder, so binding does no further lookups.
     */
    public static class ServicesHolder extends RecyclerView.ViewHolder {
        TextView name_textView, price_textView, amount_textView, options_textView,currency_label,staff_textView,price_old_textView;
        ImageView icon_imageView;

        public ServicesHolder(@NonNull View itemView) {
            super(itemView);
            name_textView = itemView.findViewById(R.id.name_textView);
            price_textView = itemView.findViewById(R.id.price_textView);
            amount_textView = itemView.findViewById(R.id.amount_textView);
            icon_imageView = itemView.findViewById(R.id.icon_imageView);
            options_textView = itemView.findViewById(R.id.options_textView);
            currency_label = itemView.findViewById(R.id.unit_label);
            staff_textView = itemView.findViewById(R.id.staff_textView);
            price_old_textView = itemView.findViewById(R.id.price_old_textView);
        }
    }
}
