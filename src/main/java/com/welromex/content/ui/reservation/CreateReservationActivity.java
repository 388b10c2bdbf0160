/*
 * Runs a reservation wizard: it builds an ordered list of steps, shows them as a horizontal
 * indicator strip, and swaps the fragment for each step into content_view on a tagged back stack.
 * The steps come from the company profile when it has any, and otherwise from a fixed five-step
 * list. Selections made along the way are kept in public fields: indexes into shops, dates and
 * rooms, plus total minutes and adult and child counts. createReservation reads these fields and
 * posts a multipart form. On success it fires a follow-up mail and notification request, then
 * finishes with RESULT_OK and a success extra.
 */
package com.welromex.content.ui.reservation;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Staff;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.ui.loyalty.SelectStaffFragment;
import com.welromex.content.ui.reservation.steps.ReservationServicesFragment;
import com.welromex.content.ui.reservation.steps.ReservationStaffFragment;
import com.welromex.content.ui.reservation.steps.Step1Fragment;
import com.welromex.content.ui.reservation.steps.Step2Fragment;
import com.welromex.content.ui.reservation.steps.Step3Fragment;
import com.welromex.content.ui.reservation.steps.Step4Fragment;
import com.welromex.content.ui.reservation.steps.Step5Fragment;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateReservationActivity extends AppCompatActivity implements Step1Fragment.OnFragmentInteractionListener, Step2Fragment.OnFragmentInteractionListener, Step3Fragment.OnFragmentInteractionListener, Step4Fragment.OnFragmentInteractionListener, Step5Fragment.OnFragmentInteractionListener, ReservationServicesFragment.OnFragmentInteractionListener, ReservationStaffFragment.OnFragmentInteractionListener, SelectStaffFragment.OnFragmentInteractionListener {

    /**
     * Each tag has two jobs: it is the fragment tag passed to findFragmentByTag, and it is the
     * back-stack entry name that popBackStackImmediate looks for when going back.
     */
    private static String TAG_STEP_SERVICES = "step_services";
    private static String TAG_STEP_SHOP = "step_shop";
    private static String TAG_STEP_PEOPLE = "step_people";
    private static String TAG_STEP_ROOM = "step_room";
    private static String TAG_STEP_SUMMARY = "step_summary";
    private static String TAG_STEP_DATE = "step_date";

    public float mAmount;

    /**
     * One wizard step. Server steps are filled from JSON through the SerializedName fields, and
     * initStepList then assigns step and titleString. Default steps are built with the constructor
     * and carry a local drawableId.
     */
    public class StepReservation {
        @SerializedName("id")
        public String id;

        public int step;

        @SerializedName("app_id")
        public String app_id;

        @SerializedName("name")
        public String name;

        @SerializedName("icon")
        public String icon;

        @SerializedName("type_name")
        public String type_name;

        @SerializedName("type")
        public String type;

        @SerializedName("ordinal")
        public String ordinal;

        @SerializedName("active")
        public String active;

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;

        public String titleString;

        public int drawableId;

        /**
         * Picks a fallback icon from type_name. "Branch" and "Service" share the shop icon. Any
         * other value, including "Shop", falls through to the summary icon.
         */
        public int getDefaultIcon() {
            switch (type_name) {
                case "Branch":
                case "Service":
                    return R.drawable.ic_step_shop;

                case "Sales Places":
                    return R.drawable.ic_step_room;

                case "Date Time":
                    return R.drawable.ic_step_date;

                default:
                case "Summary":
                    return R.drawable.ic_step_summary;
            }
        }

        /**
         * Used only for the default step list. step is the 1-based position and titleString is the
         * text later shown in the toolbar.
         */
        public StepReservation(int step, String name, int drawableId, String titleString) {
            this.step = step;
            this.name = name;
            this.drawableId = drawableId;
            this.titleString = titleString;
        }
    }

    /**
     * Visible steps in display order. Position p in this list is step p + 1, and it is also
     * position p in the indicator adapter.
     */
    private List<StepReservation> mReservationSteps;

    public Step1Fragment mStep1Fragment;

    /**
     * Toolbar titles, kept parallel to mReservationSteps. Server steps of type "Adults and Child"
     * are left out of both lists.
     */
    public List<String> mTitles;
    public String mTitle;

    @BindView(R.id.step_recyclerView)
    RecyclerView mStepRecyclerView;

    private ACProgressFlower mACProgressFlower;

    /**
     * Each selection index uses -1 for "nothing chosen". The getters below return null for -1 or
     * for any index outside the backing list.
     */
    public int mCurrentSelectedRoom = -1;
    public List<Table> mRooms = new ArrayList<>();

    public int mCurrentDateSelected = -1;
    public List<Step2Fragment.DateTime> mDateTimes = new ArrayList<>();

    public int mCurrentShopSelected = -1;
    public List<Staff> mStaffs = new ArrayList<>();

    public List<Service> mServices;
    /**
     * Booking length in minutes. createReservation adds it to the chosen start time to get
     * to_time.
     */
    public int mTotalMinutes = 0;
    /**
     * These four indexes record the 1-based step number at which the services, date, branch and
     * room steps were last shown. nextStep sets them.
     */
    public int mServicesIndex = 0;
    public int mDateIndex = 0;
    public int mBranchIndex = 0;
    public int mRoomIndex = 0;
    /**
     * Becomes true once the services step has been shown. After that, leaving from step 1 asks for
     * confirmation before discarding.
     */
    private boolean isEdited = false;
    private boolean isStepServer = false;
    /**
     * Set when the server list contains an "Adults and Child" step. That step gets no screen of
     * its own; the flag only adds the adults and children parts to the request.
     */
    public boolean isSelectPeople = false;
    public String mAdults = "";
    public String mChildren = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_reservation);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        // A "title" extra, when present, replaces the default reservation word. That word fills
        // the translated "create_x" pattern for the toolbar and the error dialogs.
        if (getIntent() != null & getIntent().getStringExtra("title") != null) {
            mTitle = getIntent().getStringExtra("title");
        } else {
            mTitle = getString(R.string.reservation);
        }
        toolbar.setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x"), mTitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Utils.applySkinFromServer(this, toolbar, null);

        // The step list must exist before the first nextStep. nextStep(false) moves mCurrentStep
        // from 0 to 1 and shows the first step.
        initStepList();
        nextStep(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // handle arrow click here
        if (id == android.R.id.home) {
            onBackPressed(); // go back one step, or close this activity on the first step
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only step 1 leaves the activity. From any later step, back is routed through
        // nextStep(true), which manages the fragment back stack itself instead of relying on the
        // default behaviour.
        if (mCurrentStep == 1) {
            if (isEdited) {
                Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                        NailSpaApplication.getInstance().getStringTranslated("do_you_want_to_discard_create_reservation"),
                        (dialog, which) -> finish());
            } else {
                finish();
            }
        } else {
            nextStep(true);
        }
    }


    /**
     * Fills mTitles and mReservationSteps, then attaches the indicator adapter. When the server
     * list is used, steps are renumbered consecutively. For example, [Branch, Adults and Child,
     * Service, Summary] becomes step 1 Branch, step 2 Service and step 3 Summary.
     */
    private void initStepList() {
        mTitles = new ArrayList<>();
        mReservationSteps = new ArrayList<>();
        List<StepReservation> reservationStepReservationList = NailSpaApplication.getInstance().getCompanyProfile().reservation_step;
        // A null or empty server list falls back to the fixed order: branch, services, date/time,
        // room, summary.
        if (reservationStepReservationList != null && !reservationStepReservationList.isEmpty()) {
            isStepServer = true;
            int currentStep = 1;
            for (StepReservation step : reservationStepReservationList) {
                if (step.type_name.equalsIgnoreCase("Adults and Child")) {
                    isSelectPeople = true;
                } else {
                    String stepName = getTitleByNameSpace(step.name);
                    mTitles.add(stepName);
                    step.step = currentStep;
                    step.titleString = stepName;

                    mReservationSteps.add(step);

                    currentStep++;
                }

            }
        } else {
            String branchStep = NailSpaApplication.getInstance().getStringTranslated("branch");
            mTitles.add(getTitleByNameSpace(branchStep));

            String servicesStep = NailSpaApplication.getInstance().getStringTranslated("services");
            mTitles.add(getTitleByNameSpace(servicesStep));

            String dateTime = NailSpaApplication.getInstance().getStringTranslated("date_time");
            mTitles.add(getTitleByNameSpace(dateTime));

            String roomStep = NailSpaApplication.getInstance().getStringTranslated("room");
            mTitles.add(getTitleByNameSpace(roomStep));

            String summaryStep = NailSpaApplication.getInstance().getStringTranslated("summary");
            // Unlike the other default titles, the summary title gets no "select" prefix.
            mTitles.add(summaryStep);

            // Each default step reuses the title at the same list index, so step n pairs with
            // mTitles.get(n - 1).
            mReservationSteps.add(new StepReservation(1, branchStep, R.drawable.ic_step_shop, mTitles.get(0)));
            mReservationSteps.add(new StepReservation(2, servicesStep, R.drawable.ic_step_services, mTitles.get(1)));
            mReservationSteps.add(new StepReservation(3, dateTime, R.drawable.ic_step_date, mTitles.get(2)));
            mReservationSteps.add(new StepReservation(4, roomStep, R.drawable.ic_step_room, mTitles.get(3)));
            mReservationSteps.add(new StepReservation(5, summaryStep, R.drawable.ic_step_summary, mTitles.get(4)));
        }

        // Steps are laid out horizontally, left to right, without reversal.
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        mStepRecyclerView.setLayoutManager(customLinearLayoutManager);
        mStepRecyclerView.setHasFixedSize(true);
        mStepRecyclerView.setAdapter(new StepReserviationAdapter());
    }

    /**
     * Joins the translated "select" word and the translated step name with a single space.
     */
    private String getTitleByNameSpace(String name) {
        return String.format(Locale.getDefault(), "%s %s", NailSpaApplication.getInstance().getStringTranslated("select"),
                NailSpaApplication.getInstance().getStringTranslatedParse(name));
    }

    public String getNextTitleButton() {

        // mCurrentStep is 1-based and mTitles is 0-based, so this index gives the following step's
        // title. At step 2 it reads mTitles.get(2), the third title. The caller must be on a step
        // before the last one.
        return String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("next"), mTitles.get(mCurrentStep));
    }

    /**
     * Bounds-checks against the application's shop list, not a list held here. createReservation
     * indexes that same list directly.
     */
    public Shop getShopSelected() {
        if (mCurrentShopSelected >= 0 && mCurrentShopSelected < NailSpaApplication.getInstance().getShops().size()) {
            return NailSpaApplication.getInstance().getShops().get(mCurrentShopSelected);
        }
        return null;
    }

    public Step2Fragment.DateTime getDateTime() {
        if (mCurrentDateSelected >= 0 && mCurrentDateSelected < mDateTimes.size()) {
            return mDateTimes.get(mCurrentDateSelected);
        }
        return null;
    }

    public Table getRoom() {
        if (mCurrentSelectedRoom >= 0 && mCurrentSelectedRoom < mRooms.size()) {
            return mRooms.get(mCurrentSelectedRoom);
        }
        return null;
    }


    /**
     * Moves one step forward, or back when isBack is true, with the matching slide animation.
     */
    public void nextStep(boolean isBack) {
        nextStep(isBack, 0);
    }

    /**
     * A positive currentPos jumps straight to that 1-based step with no animation. Otherwise the
     * step moves by one. The fragment is chosen by the step's type_name when server steps are in
     * use, or by a fixed number otherwise. An existing fragment with the same tag is reused, so
     * its state carries across visits.
     */
    public void nextStep(boolean isBack, int currentPos) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = null;
        String tag = "";
        if (currentPos > 0) {
            mCurrentStep = currentPos;
        } else if (isBack) {
            mCurrentStep--;
            ft.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right,
                    com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
        } else {
            mCurrentStep++;
            ft.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left,
                    com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right);
        }
        if (isStepServer) {
            // mCurrentStep - 1 turns the 1-based step into a list index.
            switch (mReservationSteps.get(mCurrentStep - 1).type_name) {
                case "Service":
                    tag = TAG_STEP_SERVICES;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step1Fragment.newInstance();
                    }
                    // Reaching the services step, by either path, marks the reservation as edited
                    // for onBackPressed.
                    isEdited = true;
                    mServicesIndex = mCurrentStep;
                    break;

                case "Branch":
                case "Shop":
                    tag = TAG_STEP_SHOP;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step3Fragment.newInstance();
                    }
                    mBranchIndex = mCurrentStep;
                    break;

                case "Sales Places":
                    tag = TAG_STEP_ROOM;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step4Fragment.newInstance();
                    }
                    mRoomIndex = mCurrentStep;
                    break;

                case "Date Time":
                    tag = TAG_STEP_DATE;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step2Fragment.newInstance();
                    }
                    mDateIndex = mCurrentStep;
                    break;
                case "Summary":
                    tag = TAG_STEP_SUMMARY;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step5Fragment.newInstance();
                    }
                    break;
            }
        } else {
            // The fixed order here has to match the default list built in initStepList: 1 shop, 2
            // services, 3 date, 4 room, 5 summary.
            switch (mCurrentStep) {
                case 1:
                    tag = TAG_STEP_SHOP;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step3Fragment.newInstance();
                    }
                    mBranchIndex = mCurrentStep;
                    break;

                case 2:
                    tag = TAG_STEP_SERVICES;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step1Fragment.newInstance();
                    }
                    isEdited = true;
                    mServicesIndex = mCurrentStep;
                    break;

                case 3:
                    tag = TAG_STEP_DATE;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step2Fragment.newInstance();
                    }
                    mDateIndex = mCurrentStep;
                    break;

                case 4:
                    tag = TAG_STEP_ROOM;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step4Fragment.newInstance();
                    }
                    mRoomIndex = mCurrentStep;
                    break;

                case 5:
                    tag = TAG_STEP_SUMMARY;
                    fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = Step5Fragment.newInstance();
                    }
                    break;
            }
        }

        //no fragment for this step, skip to the next one
        if (fragment == null) {
            // Any type_name without a case above leaves fragment null. The transaction ft is then
            // never committed, and the wizard moves one more step in the same direction instead.
            nextStep(isBack && mCurrentStep > 1);
            return;
        }

        // The toolbar shows the current step's title, for example "select Branch" on the default
        // first step.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(mReservationSteps.get(mCurrentStep - 1).titleString);

        if (isBack) {
            // Flag 0 pops every entry above the one named by tag, which leaves that step's entry
            // on top. When the pop succeeds, ft is never committed, so the reverse animations come
            // from the original forward transaction.
            boolean isPop = fragmentManager.popBackStackImmediate(tag, 0);
            fragmentManager.executePendingTransactions();
            // No entry with this tag, for instance after a jump with currentPos, so the fragment
            // is placed fresh and recorded for later pops.
            if (!isPop) {
                ft.replace(R.id.content_view, fragment, tag);
                ft.addToBackStack(tag);
                ft.commit();
            }
        } else {
            // Every forward move adds an entry, even for a reused fragment. Going back then finds
            // the most recent entry with the same tag.
            ft.replace(R.id.content_view, fragment, tag);
            ft.addToBackStack(tag);
            ft.commit();
        }

        // Rebinding recolours the strip. Positions before mCurrentStep, which include the current
        // step, take the skin colour; later positions take actionButton.
        if (mStepRecyclerView.getAdapter() != null) mStepRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the create request from the activity's selection state. A date must be selected,
     * because dateTime is dereferenced without a check. mCurrentShopSelected must also index the
     * application shop list. The progress dialog stays up until one of the callbacks dismisses it.
     */
    public void createReservation(String content, List<Service> services) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        builder.addFormDataPart("subject", "Sent from Android");
        builder.addFormDataPart("message", content);
        builder.addFormDataPart("type", String.valueOf(3));
        // The counts are sent as they were stored, and only when the server step list contained an
        // "Adults and Child" step.
        if (isSelectPeople) builder.addFormDataPart("adults", mAdults).addFormDataPart("children", mChildren);

        //from date
        Step2Fragment.DateTime dateTime = getDateTime();
        String reserveDate = "", fromTime = "", toTime = "";

        // The Calendar begins at the chosen date and time, so it yields from_time now and to_time
        // after the minutes are added.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime.date);
        reserveDate = Utils.getDate(dateTime.date.getTime(), "yyyy-MM-dd");
        builder.addFormDataPart("reserve_date", reserveDate);
        Log.d("date", reserveDate);

        // Locale.US keeps ASCII digits, and %02d pads both fields. A start of 9:05 is sent as
        // "09:05".
        fromTime = String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        builder.addFormDataPart("from_time", fromTime);
        Log.d("fromTime", fromTime);

        // The end is the start plus mTotalMinutes: 14:30 plus 90 gives "16:00". Calendar rolls
        // past midnight, so 23:30 plus 60 gives "00:30", while reserve_date keeps the start day.
        calendar.add(Calendar.MINUTE, mTotalMinutes);
        toTime = String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        builder.addFormDataPart("to_time", toTime);
        Log.d("toTime", toTime);

        String shopId = String.valueOf(NailSpaApplication.getInstance().getShops().get(mCurrentShopSelected).getId());
        builder.addFormDataPart("shop_id", shopId);
        Log.d("shop_id", shopId);

        String roomId = "";
        // sales_places_id is omitted entirely when no room is selected. Nothing is sent as a
        // placeholder.
        if (getRoom() != null) {
            roomId = String.valueOf(getRoom().id);
            builder.addFormDataPart("sales_places_id", roomId);
            Log.d("roomId", roomId);
        }

        // itemJson is a hand-built object keyed by service id, with one entry for each service
        // whose selected count is above zero. A missing consultant or technician is sent as id 0.
        // For example, one service with id 7, count 2 and unit 1 gives
        // {"7":{"price":…,"amount":2,"unit":1,"receptionist_id":0,"staff_id":0}}.
        if (services != null && !services.isEmpty()) {

            StringBuilder jsonServiceBuilder = new StringBuilder("{");
            for (Service service : services) {
                if (service.getCountSelected() > 0) {
                    jsonServiceBuilder.append(String.format(Locale.US,
                            "\"%d\":{" +
                                    "\"price\":\"%s\"," +
                                    "\"amount\":%d," +
                                    "\"unit\":%d," +
                                    "\"receptionist_id\":%d," +
                                    "\"staff_id\":%d" +
                                    "},",
                            service.getId(),
                            Utils.formatFloat(Float.parseFloat(service.getPrice())),
                            service.getCountSelected(),
                            service.getUnitCount(),
                            service.consultantStaff != null ? service.consultantStaff.getId() : 0,
                            service.techStaff != null ? service.techStaff.getId() : 0));
                }
            }

            // Strips the trailing comma after the last entry. When no service had a count, the
            // buffer is still "{" and the result is "{}".
            if (jsonServiceBuilder.length() > 1) {
                jsonServiceBuilder = new StringBuilder(jsonServiceBuilder.substring(0, jsonServiceBuilder.length() - 1));
            }

            jsonServiceBuilder.append("}");

            builder.addFormDataPart("itemJson", jsonServiceBuilder.toString());
            Log.d("itemJson", jsonServiceBuilder.toString());

            // order_bill_id goes with itemJson, so it is sent only when a non-empty services list
            // was passed.
            builder.addFormDataPart("order_bill_id", "0");
        }

        RetrofitAPI.getInstance(this).addReservationResponse(builder.build()).enqueue(new Callback<AddReservationResponse>() {
            @Override
            public void onResponse(Call<AddReservationResponse> call, Response<AddReservationResponse> response) {
                // Success requires both an HTTP success status and the success flag in the body.
                if (response.isSuccessful() && response.body().success) {
                    // The mail and notification call reuses ids returned by the create response.
                    // Its result is ignored, so the success dialog does not wait for it.
                    AddReservationResponse.DataNotify dataNotify = response.body().dataNotify;

                    //send mail
                    RetrofitAPI.getInstance(CreateReservationActivity.this).sendMailAndNotificationAfterAddReservation(
                            dataNotify.app_id, dataNotify.message_id, dataNotify.user_id,
                            dataNotify.type, dataNotify.shop_id)
                            .enqueue(new Callback<RetrofitAPI.Response>() {
                                @Override
                                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                                }

                                @Override
                                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                                }
                            });

                    Utils.showDialog(CreateReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                            NailSpaApplication.getInstance().getStringTranslated("reservation_created_to_confirm"),
                            (dialog, which) -> {
                                // The result intent is this activity's own launch intent, with a
                                // success flag added before finishing.
                                getIntent().putExtra("success", true);
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            });
                } else if (response.body() != null && response.body().errors != null && !response.body().errors.isEmpty()) {
                    // The server's error text is passed through translation and then used as a
                    // format pattern, with mTitle as its argument.
                    Utils.showDialog(CreateReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            String.format(Locale.getDefault(),
                                    NailSpaApplication.getInstance().getStringTranslatedParse(response.body().errors),
                                    mTitle), null);
                } else {
                    // Covers HTTP failures and bodies that have no error list, including a null
                    // body.
                    Utils.showDialog(CreateReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            String.format(Locale.getDefault(),
                                    NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"), mTitle), null);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<AddReservationResponse> call, Throwable t) {
                // A network or parsing failure shows the same generic error as an unsuccessful
                // response.
                Utils.showDialog(CreateReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        String.format(Locale.getDefault(),
                                NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"), mTitle), null);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Callback from the step fragment listener interfaces this activity implements; it performs no
     * action.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * ProgressDialog
     */
    public void showProgressDialog() {
        // The dialog is built once and reused across requests. Any exception while building or
        // showing it is swallowed, so the caller goes on without a visible dialog.
        try {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Back cannot dismiss the dialog; only dismissProgressDialog closes it.
                mACProgressFlower.setCancelable(false);
            }

            // Avoids calling show on a dialog that is already showing when requests overlap.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }

    /**
     * Caches the step row's label, icon and the two connector lines on either side of the icon.
     */
    private class StepReservationHolder extends RecyclerView.ViewHolder {

        public TextView name_textView;
        public ImageView icon_imageView;
        public View start_line_view, end_line_view;

        public StepReservationHolder(View itemView) {
            super(itemView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            icon_imageView = (ImageView) itemView.findViewById(R.id.icon_imageView);
            start_line_view = itemView.findViewById(R.id.start_line_view);
            end_line_view = itemView.findViewById(R.id.end_line_view);
        }
    }

    /**
     * 1-based number of the step on screen. It stays 0 until onCreate's first nextStep, and the
     * adapter compares positions against it.
     */
    private int mCurrentStep = 0;


    /**
     * Renders one indicator per entry in mReservationSteps. It has no listeners, so it only
     * displays progress.
     */
    private class StepReserviationAdapter extends RecyclerView.Adapter<StepReservationHolder> {

        @Override
        public StepReservationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, the row takes no layout params from the RecyclerView.
            View v = LayoutInflater.from(CreateReservationActivity.this).inflate(R.layout.list_item_step_reservation, null);
            return new StepReservationHolder(v);
        }

        @Override
        public void onBindViewHolder(StepReservationHolder holder, int position) {
            // Default steps show their text from name, not the toolbar titleString.
            StepReservation step = mReservationSteps.get(position);
            holder.name_textView.setText(step.name);
            // Default steps carry a local drawable. Server steps leave drawableId unset, so they
            // load the icon URL, or use the type-based fallback when the URL is empty or fails to
            // load.
            if (step.drawableId > 0) {
                holder.icon_imageView.setImageResource(step.drawableId);
            } else if (step.icon != null && !step.icon.isEmpty()) {
                Picasso.get()
                        .load(step.icon)
                        .fit()
                        .centerInside()
                        .error(step.getDefaultIcon())
                        .into(holder.icon_imageView);
            } else {
                holder.icon_imageView.setImageResource(step.getDefaultIcon());
            }
            // The first row hides its left connector and the last row hides its right one, so the
            // line joins icons only between steps. With a single step, the first-row branch
            // applies and its right line stays visible.
            if (position == 0) {
                holder.start_line_view.setVisibility(View.INVISIBLE);
                holder.end_line_view.setVisibility(View.VISIBLE);
            } else if (position == mReservationSteps.size() - 1) {
                holder.start_line_view.setVisibility(View.VISIBLE);
                holder.end_line_view.setVisibility(View.INVISIBLE);
            } else {
                holder.start_line_view.setVisibility(View.VISIBLE);
                holder.end_line_view.setVisibility(View.VISIBLE);
            }

            // Starts from the skin colour and switches to actionButton for steps after the current
            // one. For example, at step 2 positions 0 and 1 keep the skin colour and position 2
            // onward turn actionButton.
            int color = NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor();

            // The same colour is used for both lines and for the icon tint, so each row reads as
            // one state.
            if (position >= mCurrentStep) color = ContextCompat.getColor(CreateReservationActivity.this, R.color.actionButton);

            holder.start_line_view.setBackgroundColor(color);
            holder.end_line_view.setBackgroundColor(color);
            holder.icon_imageView.setColorFilter(color);
        }

        @Override
        public int getItemCount() {
            // The count matches the step list, so the strip shows exactly the steps nextStep can
            // reach.
            return mReservationSteps.size();
        }
    }

}
