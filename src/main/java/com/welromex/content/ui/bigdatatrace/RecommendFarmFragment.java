/*
 * Shows the signed-in user's recommended lands, fetched from the server and filtered by a type
 * passed in the arguments, above an optional loyalty card panel with the customer id and point
 * balance. Arguments are read in onCreate, views are bound in onCreateView, and the list, adapter
 * and pull-to-refresh are set up in onActivityCreated. Each onResume then reloads the points and
 * lands, or shows a login prompt when no user is signed in. The fragment and its adapter share
 * mLandList, so rows appear only by mutating that list and notifying the adapter. A row tap is
 * routed by the land's type to a screen or dialog; some routes store data on the application
 * instance for the next screen to read.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.MemberShipCardActivity;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.object.ArableStep;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendFarmFragment extends Fragment {

    /**
     * Used both to look up and to show the cooperative dialog, so a second tap finds the instance
     * already added under this tag and reuses it.
     */
    private static final String TAG_UPDATE_COOPERATIVE = "set_cooperative";
    /**
     * Argument key for mType, which is sent to the server as the list filter and also chooses the
     * empty-state text and whether the all-lands button shows: 0, 1, or any other value.
     */
    public static final String TYPE_INT = "type_int";
    private int mType = 0;
    public static final String IS_SHOW_LOYALTY = "show_loyalty";
    /**
     * Read from the arguments; when false, onResume hides the loyalty panel whatever the company
     * profile says.
     */
    private boolean isShowLoyaltyView = false;

    /**
     * The bound views are null until ButterKnife.bind runs in onCreateView, so they are first used
     * in onActivityCreated.
     */
    @BindView(R.id.farm_recyclerView)
    RecyclerView mLandRecyclerView;
    @BindView(R.id.membership_card_imageView)
    ImageView mMemberCardImageView;
    @BindView(R.id.membership_card_label)
    TextView mMCLabel;

    /**
     * Label, value and separator of the customer id row; setLoyaltyUI gives all three the card's
     * text color.
     */
    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;
    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.customer_id_2dots)
    TextView mCustomerId2dots;

    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;
    @BindView(R.id.my_point_label)
    TextView mMyPointLabel;
    @BindView(R.id.my_point_2dots)
    TextView mMyPoint2dots;

    /**
     * Container of the whole loyalty card; onActivityCreated, onResume and loadCustomerInfo each
     * set its visibility.
     */
    @BindView(R.id.loyalty_view)
    View mLoyaltyView;
    @BindView(R.id.all_button)
    Button mAllButton;

    /**
     * Overlay for the loading, empty, error and login states; its being GONE means the list is
     * showing, which the refresh listener checks before reloading.
     */
    @BindView(R.id.status_view)
    StatusView mStatusView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The same list object is handed to the adapter, so it must be changed in place with clear and
     * add; assigning a new list here would leave the adapter showing the old one.
     */
    private List<Land> mLandList;
    /**
     * Status labels from the server, indexed by land.type - 1 when a row is bound; replaced by the
     * response list whenever lands arrive.
     */
    private List<String> mStatusList;
    /**
     * Built on the first showProgressDialog call and reused by later calls.
     */
    private ACProgressFlower mACProgressFlower;

    public RecommendFarmFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both values in the argument bundle rather than in fields, so they are read back in
     * onCreate even when the system recreates the fragment through the empty constructor.
     */
    public static RecommendFarmFragment newInstance(int type, boolean is_show_loyalty) {
        RecommendFarmFragment fragment = new RecommendFarmFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_INT, type);
        args.putBoolean(IS_SHOW_LOYALTY, is_show_loyalty);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep 0 and false.
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE_INT, 0);
            isShowLoyaltyView = getArguments().getBoolean(IS_SHOW_LOYALTY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommend_farm, container, false);
        // Fills the @BindView fields and wires the @OnClick methods to the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Forwards to the host listener only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context throws at
        // once.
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
        // Dropped so the fragment holds no reference to the activity it has left.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial visibility only; onResume sets it again from the user and company profile.
        mLoyaltyView.setVisibility(isShowLoyaltyView ? View.VISIBLE : View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner stops at once because the StatusView shows progress instead.
            mSwipeRefreshLayout.setRefreshing(false);
            // A reload starts only when no overlay is showing, so pulling during loading, the
            // empty state, the error state or the login prompt does nothing.
            if (mStatusView.getVisibility() == View.GONE) {
                getLandListRecommend(true);
            }
        });

        // Creates mLandList and the adapter, which getLandListRecommend in onResume relies on.
        initFieldRecyclerView();

    }

    /**
     * Runs on every return to the foreground, so points and lands are fetched again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            if (isShowLoyaltyView) {
                // The panel is shown only when the company profile enables loyalty; the user check
                // repeats the outer one.
                if (NailSpaApplication.getInstance().getUser_2() != null && NailSpaApplication.getInstance().getCompanyProfile().isLoyalty()) {
                    float my_point = NailSpaApplication.getInstance().getUser_2().getBalance();
                    // A cached balance of exactly 0 forces a fetch, showing the placeholder until
                    // the server answers; any other value is shown at once from the cache.
                    if (my_point == 0) {
                        loadMyPoints(true);
                    } else {
                        updateMyPoints(Utils.formatNumber(my_point));
                    }
                    mLoyaltyView.setVisibility(View.VISIBLE);
                    // Fills the customer id and then calls loadMyPoints(false), which only goes to
                    // the server when the credit is still -1.
                    loadCustomerInfo();
                } else {
                    mLoyaltyView.setVisibility(View.GONE);
                }
                // Styles the card from the graphical settings even when the panel was just hidden.
                setLoyaltyUI();
            } else {
                mLoyaltyView.setVisibility(View.GONE);
            }
            getLandListRecommend(true);
        } else {
            mLoyaltyView.setVisibility(View.GONE);
            // The overlay stays visible, which also keeps pull-to-refresh from reloading while
            // signed out.
            mStatusView.setVisibility(View.VISIBLE);
            showLoginRequire();
        }
    }

    @OnClick(R.id.openMembershipCard_button)
    public void openMembershipCard() {
        Intent intent = new Intent(getActivity(), MemberShipCardActivity.class);
        startActivity(intent);
    }

    /**
     * Prefers the user's customer id; an empty id falls back to the stored preference customer_id,
     * or to a placeholder when that is not stored either.
     */
    public void loadCustomerInfo() {
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            mLoyaltyView.setVisibility(View.VISIBLE);
            if (!NailSpaApplication.getInstance().getUser_2().getCustomerId().isEmpty()) {
                mCustomerIdTextView.setText(NailSpaApplication.getInstance().getUser_2().getCustomerId());
            } else {
                mCustomerIdTextView.setText(Utils.getSharedPreferences(getActivity()).getString("customer_id", "..."));
            }
            loadMyPoints();
        } else {
            mLoyaltyView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first graphical item whose code matches LOYALTYCARD ignoring case; with no match
     * the card keeps its layout defaults.
     */
    private void setLoyaltyUI() {
        GraphicalStuff loyaltyGraphicalStuff = null;
        for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            if (graphicalStuff.getCode().equalsIgnoreCase("LOYALTYCARD")) {
                loyaltyGraphicalStuff = graphicalStuff;
                break;
            }
        }

        // xử lý member card view
        if (loyaltyGraphicalStuff == null) {
            return;
        }
        // The image loads only for a non-empty URL; the placeholder and error drawable are the
        // same card icon.
        if (!TextUtils.isEmpty(loyaltyGraphicalStuff.getPicture())) {
            Picasso.get()
                    .load(loyaltyGraphicalStuff.getPicture())
                    .placeholder(com.welromex.saigontaste.R.drawable.ic_membership_card)
                    .error(com.welromex.saigontaste.R.drawable.ic_membership_card)
                    .into(mMemberCardImageView);
        }

        // The card name and text color come from the item's description, parsed into a
        // MembershipCard.
        GraphicalStuff.MembershipCard membershipCard = GraphicalStuff.MembershipCard.parse(loyaltyGraphicalStuff.description);
        if (!TextUtils.isEmpty(membershipCard.card_name)) {
            mMCLabel.setText(membershipCard.card_name);
        }

        int textColor;
        // Color.parseColor takes strings such as #FFFFFF or #AARRGGBB; an empty value falls back
        // to black. All seven card text views get the same color.
        if (!TextUtils.isEmpty(membershipCard.preview_text_color)) {
            textColor = Color.parseColor(membershipCard.preview_text_color);
        } else {
            textColor = Color.BLACK;
        }
        mMCLabel.setTextColor(textColor);
        mCustomerIdLabel.setTextColor(textColor);
        mMyPointLabel.setTextColor(textColor);
        mCustomerId2dots.setTextColor(textColor);
        mMyPoint2dots.setTextColor(textColor);

        mCustomerIdTextView.setTextColor(textColor);
        mMyPointsTextView.setTextColor(textColor);
    }

    /**
     * Non-forced load: the server is asked only when the user's credit is still -1.
     */
    public void loadMyPoints() {
        loadMyPoints(false);
    }

    /**
     * Without an activity, with a finishing activity or when offline, the text becomes N/A. With a
     * user whose credit is -1, or when forced, the placeholder ... is shown while the request
     * runs. Otherwise the cached formatted balance is shown without a request.
     */
    public void loadMyPoints(boolean forceLoad) {
        if (getActivity() == null || getActivity().isFinishing() || !Utils.isNetworkAvailable(getActivity())) {
            updateMyPoints("N/A");
        } else {
            User _user = NailSpaApplication.getInstance().getUser_2();
            if (_user != null && (_user.getCredit() == -1 || forceLoad)) {
                if (_user.getCredit() != -1 && !forceLoad) {
                    updateMyPoints(_user.getBalanceFormated());
                } else {
                    updateMyPoints("...");
                }
                // Asks for the loyalty totals by application id and the user's id as a string.
                RetrofitAPI.getInstance(getActivity())
                        .getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), NailSpaApplication.getInstance().getUser_2().getId() + "")
                        .enqueue(new Callback<User.Loyalty.Response>() {
                            @Override
                            public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                                // All four conditions must hold; any other response, like a
                                // network failure, clears the text rather than leaving the
                                // placeholder.
                                if (response.isSuccessful()
                                        && response.body() != null
                                        && response.body().success
                                        && response.body().data != null) {
                                    // The current user is read again at response time, so a user
                                    // signed out meanwhile gets no update.
                                    User _user = NailSpaApplication.getInstance().getUser_2();
                                    if (_user != null) {
                                        // Debit and credit are stored on the user, and the shown
                                        // text is then the user's formatted balance.
                                        _user.setDebit(response.body().data.debit);
                                        _user.setCredit(response.body().data.credit);
                                        updateMyPoints(NailSpaApplication.getInstance().getUser_2().getBalanceFormated());
                                    }
                                } else {
                                    updateMyPoints("");
                                }
                            }

                            @Override
                            public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                                updateMyPoints("");
                            }
                        });
            } else {
                updateMyPoints(NailSpaApplication.getInstance().getUser_2().getBalanceFormated());
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; when detached it does nothing.
     */
    public void updateMyPoints(String value) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> mMyPointsTextView.setText(value));
    }

    /**
     * The message and tap action depend on mType: 0 and values other than 1 show a message with no
     * tap action, while 1 invites the user to tap and opens CreateLandActivity.
     */
    private void showEmptyFarm() {
        mStatusView.setIconDrawable(com.welromex.saigontaste.R.drawable.ic_field);
        mStatusView.setShowProgressBar(View.GONE);
        if (mType == 0) {
            mStatusView.setStatusText("Bạn chưa có ruộng nào đang trong quá trình canh tác");
            mStatusView.setOnClick(null);
            mStatusView.setOnClickListener(null);
        } else if (mType == 1) {
            mStatusView.setStatusText("Nhấn để tạo ruộng mới");
            mStatusView.setEnabled(true);
            mStatusView.setOnClickListener(view -> {
                        Intent intent = new Intent(getActivity(), CreateLandActivity.class);
                        startActivity(intent);
                    }
            );
        } else {
            mStatusView.setStatusText("Bạn chưa có ruộng nào sắp thu hoạch");
            mStatusView.setOnClick(null);
            mStatusView.setOnClickListener(null);
        }

    }

    /**
     * Tapping checks the network first; online it moves to login, offline it shows a dialog titled
     * with the company name.
     */
    private void showLoginRequire() {
        mStatusView.setIconDrawable(R.mipmap.ic_launcher);
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText("Vui lòng đăng nhập hoặc đăng ký để bắt đầu canh tác");
        mStatusView.setEnabled(true);
        mStatusView.setOnClickListener(view -> {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        NavigationUtils.moveToLogin(getActivity(), false, 1);
                    } else {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
                    }
                }
        );
    }

    /**
     * The all-lands button shows only for type 1. A one-column vertical staggered grid lays the
     * rows out as a plain list.
     */
    private void initFieldRecyclerView() {
        mLandList = new ArrayList<>();
        if (mType == 1) {
            mAllButton.setVisibility(View.VISIBLE);
        } else {
            mAllButton.setVisibility(View.GONE);
        }
        StaggeredGridLayoutManager mLandsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLandRecyclerView.setLayoutManager(mLandsLayoutManager);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size.
        mLandRecyclerView.setHasFixedSize(true);
        RecommendLandsAdapter landsAdapter = new RecommendLandsAdapter(mLandList);
        mLandRecyclerView.setAdapter(landsAdapter);
    }

    /**
     * Reads the list it was given, which is the fragment's mLandList object under the same name,
     * so the fragment's changes show here after a notify.
     */
    private class RecommendLandsAdapter extends RecyclerView.Adapter<RecommendLandHolders> {
        private List<Land> mLandList;

        RecommendLandsAdapter(List<Land> list) {
            mLandList = list;
        }

        @Override
        public RecommendLandHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_land_recommend, null);
            return new RecommendLandHolders(view);
        }

        @Override
        public void onBindViewHolder(RecommendLandHolders holder, int position) {
            Land land = mLandList.get(position);
            // The area is formatted and placed in an HTML string with a superscript 2 after m,
            // which Utils.fromHtml turns into styled text.
            holder.name_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(),
                    "Thanh Long | %s m<sup><small>2</small></sup> | Ba Lê",
                    Utils.formatNumber(land.area))));
            holder.name1_textView.setText(land.toString());
            // Status label by zero-based index: a land of type 1 reads entry 0, type 6 reads entry
            // 5, so list_land_type needs at least land.type entries.
            holder.status_textView.setText(mStatusList.get(land.type - 1));

            // Colors and hint text follow the same zero-based index: types 1 and 2 share the done
            // style, 3 adds a hint to start farming, 4 uses the waiting style, 5 shows the
            // next-step label on the accent color, and 6 uses the active style with a hint to
            // start harvesting.
            switch (land.type - 1) {
                case 0:
                case 1:
                    holder.next_step_label.setText("");
                    holder.description_label.setText("");
                    holder.status_textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                    holder.backgroundView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_done));
                    break;
                case 2://cho canh tac
                    holder.next_step_label.setText("");
                    holder.description_label.setText("để bắt đầu canh tác");
                    holder.status_textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                    holder.backgroundView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_done));
                    break;
                case 3:
                    holder.next_step_label.setText("");
                    holder.description_label.setText("");
                    holder.status_textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                    holder.backgroundView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_waiting));
                    break;
                case 4:
                    holder.next_step_label.setText(NailSpaApplication.getInstance().getStringTranslated("next_step"));
                    holder.description_label.setText("");
                    holder.status_textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                    holder.backgroundView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    break;
                case 5:// sap cho thu hoach
                    holder.next_step_label.setText("");
                    holder.status_textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                    holder.backgroundView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_active));
                    holder.description_label.setText("để bắt đầu thu hoạch");
                    break;
            }

            // The address is prefixed with the translated address label, for example Address: then
            // the value.
            holder.address_textView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("address"), land.address));
            // The description uses the process description in parentheses when set; otherwise the
            // history entries, one per line; otherwise it is hidden.
            if (land.productProcessArable != null) {
                holder.description_textView.setVisibility(View.VISIBLE);
                holder.description_textView.setText(String.format(Locale.getDefault(), "(%s)", land.productProcessArable.getDescription()));
            } else {
                if (land.history != null && !land.history.isEmpty()) {
                    StringBuilder historyText = new StringBuilder();
                    int index = 1;
                    for (String entry : land.history) {
                        historyText.append(entry);
                        // A newline goes only between entries: with 3 entries, index 1 and 2 pass
                        // the check and 3 does not, giving two newlines.
                        if (index++ < land.history.size()) {
                            historyText.append("\n");
                        }
                    }
                    holder.description_textView.setText(historyText.toString());
                    holder.description_textView.setVisibility(View.VISIBLE);
                } else {
                    holder.description_textView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mLandList.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the item id.
            return position;
        }
    }

    /**
     * Finds the row's views once when created and makes the whole row clickable.
     */
    class RecommendLandHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name_textView;
        TextView name1_textView;
        TextView address_textView;
        TextView status_textView;
        TextView next_step_label;
        TextView description_textView;
        TextView description_label;
        View backgroundView;

        RecommendLandHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            name_textView = itemView.findViewById(R.id.name_textView);
            name1_textView = itemView.findViewById(R.id.name1_textView);
            address_textView = itemView.findViewById(R.id.address_textView);
            status_textView = itemView.findViewById(R.id.status_textView);
            next_step_label = itemView.findViewById(R.id.next_step_label);
            description_textView = itemView.findViewById(R.id.description_textView);
            description_label = itemView.findViewById(R.id.description_label);
            backgroundView = itemView.findViewById(R.id.backgroundView);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's current adapter position to executeLandActive, which reads the
            // land from the fragment's mLandList at that index.
            executeLandActive(getAdapterPosition());
        }
    }

    /**
     * Bound to the all-lands button, which initFieldRecyclerView shows only for type 1.
     */
    @OnClick(R.id.all_button)
    public void showAllFarm() {
        Intent intent = new Intent(getActivity(), LandListActivity.class);
        startActivity(intent);
    }

    /**
     * Routes by land.type as sent by the server, counted from 1 here rather than from 0 as in the
     * adapter; type 4 and any value not listed do nothing on tap.
     */
    private void executeLandActive(int position) {
        final Land land = mLandList.get(position);
        switch (land.type) {
            case 1:
                Intent intent = new Intent(getActivity(), UpdateFieldActivity.class);
                // The application's mCurrentEditField is reset before the update screen opens; the
                // land's name becomes the title and its id is passed as land_id.
                NailSpaApplication.getInstance().mCurrentEditField = null;
                intent.putExtra("title", land.name);
                intent.putExtra("land_id", land.id);
                startActivity(intent);
                break;
            case 2:
                // Looked up through the activity's framework fragment manager by tag, so an
                // existing dialog instance is shown again instead of building a new one.
                UpdateCooperativeFragment updateCooperativeFragment = (UpdateCooperativeFragment) getActivity().getFragmentManager().findFragmentByTag(TAG_UPDATE_COOPERATIVE);
                if (updateCooperativeFragment == null) {
                    updateCooperativeFragment = UpdateCooperativeFragment.newInstance();
                }

                updateCooperativeFragment.show(getActivity().getFragmentManager(), TAG_UPDATE_COOPERATIVE);
                break;
            case 3:
                // Opens RegisterAccessActivity with the land's name and id as extras.
                Intent intentWaitingStep = new Intent(getActivity(), RegisterAccessActivity.class);
                intentWaitingStep.putExtra("land_name", land.name);
                intentWaitingStep.putExtra("land_id", land.id);
                startActivity(intentWaitingStep);
                break;
            case 5:
                // Starts a chain of two requests, the registration and then its steps, before
                // LandRegisteredActivity opens.
                getLandRegisteredById(land);
                break;
            case 6:
                // Stamp registration needs the land's registration data; without it an error
                // dialog asks the user to register from the land list.
                if (mLandList.get(position).data == null || mLandList.get(position).data.btProductRegistration == null) {
                    Utils.showDialog(getActivity(), "Lỗi", "Không thể lấy thông tin đăng ký truy xuất. \nVui lòng vào danh sách ruộng, chọn ruộng và đăng kí sinh tem. \nCảm ơn!", null);
                } else {
                    // With no history the stamp screen opens directly; otherwise the last history
                    // entry is shown in a yes/no dialog and yes opens the same screen. Either way
                    // the land is stored in the application's mLand and its stamp total and
                    // packing go as total_tem and kg_per_tem.
                    if (mLandList.get(position).history == null || mLandList.get(position).history.isEmpty()) {
                        Intent registryStampIntent = new Intent(getActivity(), RegistryStampActivity.class);
                        registryStampIntent.putExtra("total_tem", mLandList.get(position).total_tem);
                        registryStampIntent.putExtra("kg_per_tem", mLandList.get(position).packing);
                        NailSpaApplication.getInstance().mLand = mLandList.get(position);
                        startActivity(registryStampIntent);
                    } else {
                        // The last entry is at size - 1; the list is known to be non-empty in this
                        // branch.
                        String lastHistory = mLandList.get(position).history.get(mLandList.get(position).history.size() - 1);
                        Utils.showDialogYesNo(getActivity(), "Đăng ký sinh tem", lastHistory + ". Bạn có muốn tiếp tục đăng ký sinh tem không?",
                                (dialogInterface, i) -> {
                                    Intent registryStampIntent = new Intent(getActivity(), RegistryStampActivity.class);
                                    registryStampIntent.putExtra("total_tem", mLandList.get(position).total_tem);
                                    registryStampIntent.putExtra("kg_per_tem", mLandList.get(position).packing);
                                    NailSpaApplication.getInstance().mLand = mLandList.get(position);
                                    startActivity(registryStampIntent);
                                });
                    }
                }
                break;
        }
    }

    /**
     * Shows the blocking progress dialog, then asks for the land's registration for the current
     * user. On success it stores the result in mCurrentLandRegistered and starts the step request.
     */
    public void getLandRegisteredById(final Land land) {
        showProgressDialog();
        RetrofitAPI.getInstance(getActivity())
                .arableLandByLandId(NailSpaApplication.getInstance().getUser_2().getId(), land.id)
                .enqueue(new Callback<LandRegistered.Response>() {
                    @Override
                    public void onResponse(Call<LandRegistered.Response> call, Response<LandRegistered.Response> response) {
                        // Responses that arrive after the fragment has left its activity are
                        // ignored.
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            // A server message is shown when present and non-empty; otherwise a
                            // translated try-again text is shown.
                            if (response.body().success && response.body().landRegistered != null) {
                                NailSpaApplication.getInstance().mCurrentLandRegistered = response.body().landRegistered;
                                getListArableStepByLandId(land);
                            } else if (response.body().message != null && !response.body().message.isEmpty()) {
                                canNotGetRegisteredLand(response.body().message);
                            } else {
                                canNotGetRegisteredLand(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                            }
                        } else {
                            canNotGetRegisteredLand(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                        }

                        // Dismissed after the success or error path has been started, so the step
                        // request runs after the dialog is gone.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<LandRegistered.Response> call, Throwable t) {
                        if (getActivity() == null) return;
                        canNotGetRegisteredLand(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Needs mCurrentLandRegistered to be set first by getLandRegisteredById, because the fetched
     * steps are written into it before LandRegisteredActivity opens.
     */
    public void getListArableStepByLandId(Land land) {
        RetrofitAPI.getInstance(getActivity())
                .getListArableStepByLandId(land.id)
                .enqueue(new Callback<ArableStep.Response>() {
                    @Override
                    public void onResponse(Call<ArableStep.Response> call, Response<ArableStep.Response> response) {
                        if (getActivity() == null) return;
                        // Needs both HTTP success and the body's success flag; anything else shows
                        // the same error dialog as a failed call.
                        if (response.isSuccessful() && response.body().success) {
                            NailSpaApplication.getInstance().mCurrentLandRegistered.allSteps = response.body().data.step_info;

                            Intent landRegisteredIntent = new Intent(getActivity(), LandRegisteredActivity.class);
                            landRegisteredIntent.putExtra("title", "Cung Cấp Bằng Chứng");
                            // The step is passed only when land.productProcessArable is set.
                            if (land.productProcessArable != null) {
                                landRegisteredIntent.putExtra("view_step", land.productProcessArable.step);
                            }
                            startActivity(landRegisteredIntent);
                        } else {
                            Utils.showDialog(getActivity(), "", "Bị lỗi khi lấy danh sách các công đoạn canh tác. Vui lòng thử lại sau!", null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArableStep.Response> call, Throwable t) {
                        if (getActivity() == null) return;
                        Utils.showDialog(getActivity(), "", "Bị lỗi khi lấy danh sách các công đoạn canh tác. Vui lòng thử lại sau!", null);
                    }
                });
    }

    /**
     * Shows message in a dialog whose title is the translated sorry text.
     */
    public void canNotGetRegisteredLand(String message) {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), message, null);
    }

    /**
     * Needs an attached activity. The dialog is built once and made non-cancelable so it stays up
     * until dismissProgressDialog runs, and it is shown only if not already showing.
     */
    public void showProgressDialog() {
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();

                mACProgressFlower.setCancelable(false);
            }

            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    /**
     * Dismisses only when the dialog has been built and the activity is not finishing.
     */
    public void dismissProgressDialog() {
        if (!getActivity().isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks it for null.
     */
    private OnFragmentInteractionListener mListener;

    // LOAD LAND FROM SERVER API
    private void getLandListRecommend(boolean reload) {
        // Without a signed-in user the call returns before touching any view.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            return;
        }

        // A reload empties the shared list and notifies the adapter first, so old rows disappear
        // while the request runs.
        if (reload) {
            mLandList.clear();
            mLandRecyclerView.getAdapter().notifyDataSetChanged();
        }

        // Labels are emptied before the request; since the list is empty too, no row is bound
        // against them until the response refills both.
        if (mStatusList == null) {
            mStatusList = new ArrayList<>();
        } else {
            mStatusList.clear();
        }

        // SHOW LOADING
        mStatusView.setVisibility(View.VISIBLE);
        // The overlay shows a spinner with no text, which also blocks pull-to-refresh until a
        // non-empty result hides it.
        mStatusView.setShowProgressBar(View.VISIBLE);
        mStatusView.setStatusText("");

        RetrofitAPI.getInstance(getActivity())
                .getLandListRecommend(NailSpaApplication.getInstance().getUser_2().getId(), mType)
                .enqueue(new Callback<Land.Response>() {
                    @Override
                    public void onResponse(Call<Land.Response> call, Response<Land.Response> response) {
                        // Success needs both HTTP success and the body's success flag; otherwise
                        // the error state is shown.
                        if (response.isSuccessful() && response.body().success) {
                            // HIDE LOADING
                            List<Land> landList = response.body().lands;
                            // An empty result switches the overlay to the empty state, and the
                            // overlay stays visible.
                            if (landList.isEmpty()) {
                                showEmptyFarm();
                            } else {
                                mStatusView.setVisibility(View.GONE);
                                // The labels are assigned before any row is added, because binding
                                // a row reads mStatusList.
                                mStatusList = response.body().list_land_type;
                                // Each land is appended to the shared list and the adapter is
                                // notified after every append.
                                for (Land land : landList) {
                                    mLandList.add(land);
                                    mLandRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                            }
                        } else {
                            loadLandsError(NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server"));
                        }
                    }

                    @Override
                    public void onFailure(Call<Land.Response> call, Throwable t) {
                        loadLandsError(NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server"));
                        t.printStackTrace();
                    }
                });

    }

    /**
     * Hides the spinner and shows the message with a reload text; the overlay stays visible, so
     * pull-to-refresh is ignored and tapping the overlay, which reloads, is how the user retries.
     */
    private void loadLandsError(String message) {
        // HIDE LOADING
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(message);
        mStatusView.setReloadText(NailSpaApplication.getInstance().getStringTranslated("reload"));
        mStatusView.setOnClick(view -> getLandListRecommend(true));
    }
}
