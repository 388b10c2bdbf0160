/*
 * Builds a start-up screen from server-defined sections and shows loyalty details on a membership
 * card. On resume, the fragment reads the startup entries held by the application object. Each
 * entry picks a section type, a target container ("session") and an optional delay in seconds, and
 * becomes a child fragment placed in the top, middle or bottom container. Delayed sections run
 * through three Handler fields, and onStop clears their pending work. The points balance either
 * comes from the cached user or is fetched over Retrofit, and updateMyPoints also passes it to a
 * WORKPLACE child when asked. The public showGallery and showStartup swap between the section
 * layout and a full gallery view.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.db.DBHelper;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.User;
import com.welromex.content.object.VideoYoutube;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.LockableScrollView;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.MemberShipCardActivity;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.content.ui.fragment.menu.SuggestedFragment;
import com.welromex.content.ui.fragment.menu.WebContentFragment;
import com.welromex.content.ui.fragment.menu.WorkPlaceFragment;
import com.welromex.content.ui.skillupcity.ArticleChainFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs a host that is both a Main2Activity (cast in onViewCreated) and an
 * OnFragmentInteractionListener (checked in onAttach).
 */
public class StartUpFragment extends Fragment {


    private static final String TAG = "StartUpFragment";

    /**
     * The video parsed last by parseYoutubeVideoJsonObject. Each video entry overwrites it, so
     * showVideo copies it before posting.
     */
    private VideoYoutube mVideoYoutube;

    /**
     * Becomes true once the public showGallery runs. No method in this class sets it back to
     * false.
     */
    public boolean isShowingGallery = false;

    /**
     * Factory with no arguments. The fragment carries no Bundle state, and everything it shows is
     * read from the application object when it resumes.
     */
    public static StartUpFragment newInstance() {
        return new StartUpFragment();
    }

    public StartUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start_up, container, false);
        // Binds the @BindView fields to this inflated view. Every method that touches those fields
        // must run after this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers this fragment on the host so the activity can reach it. A host that isn't a
        // Main2Activity fails here with ClassCastException.
        super.onViewCreated(view, savedInstanceState);
        ((Main2Activity) getActivity()).mStartUpFragment = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loyalty row is shown only when a user is logged in and the company profile enables
        // loyalty. A zero balance is treated as not yet known and triggers a fetch that also
        // updates the WORKPLACE child. For example, a balance of 12.5 is formatted and shown at
        // once with no network call.
        if (NailSpaApplication.getInstance().getUser_2() != null && NailSpaApplication.getInstance().getCompanyProfile().isLoyalty()) {
            float balance = NailSpaApplication.getInstance().getUser_2().getBalance();
            if (balance == 0) {
                loadMyPoints(true);
            } else {
                updateMyPoints(Utils.formatNumber(balance), true);
            }
            mLoyaltyView.setVisibility(View.VISIBLE);
        } else {
            mLoyaltyView.setVisibility(View.GONE);
        }
        // Order matters. setLanguage sets the default labels before setLoyaltyUI, which may
        // replace the card label with card_name. loadCustomerInfo runs last, and with a logged-in
        // user it applies the same loyalty check to the view. It also starts
        // its own points load without changeSkin.
        showStartUp();
        setLanguage();
        setLoyaltyUI();
        loadCustomerInfo();
    }

    /**
     * Forwards a Uri to the host listener. It does nothing between onDetach and the next onAttach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when attached to a host that doesn't implement the listener.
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
        // Cleared so onButtonPressed doesn't reach a detached host.
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels delayed menu, gallery and services placements that haven't fired yet. The next
        // onResume runs showStartUp again and reschedules them.
        if (mMenuHandler != null) {
            mMenuHandler.removeCallbacksAndMessages(null);
        }

        if (mGalleryHandler != null) {
            mGalleryHandler.removeCallbacksAndMessages(null);
        }

        if (mServicesHandler != null) {
            mServicesHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Styles the loyalty card from the first GraphicalStuff whose code equals "LOYALTYCARD",
     * ignoring case. Without such an entry, the labels keep the text and colors set earlier.
     */
    private void setLoyaltyUI() {
        GraphicalStuff loyaltyCard = null;
        for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            if (graphicalStuff.getCode().equalsIgnoreCase("LOYALTYCARD")) {
                loyaltyCard = graphicalStuff;
                break;
            }
        }
        if (loyaltyCard == null) {
            return;
        }

        if (!TextUtils.isEmpty(loyaltyCard.getPicture())) {
            // Picasso loads the card picture asynchronously. The membership-card drawable shows
            // while it loads and stays if the load fails.
            Picasso.get().load(loyaltyCard.getPicture())
                    .placeholder(com.welromex.saigontaste.R.drawable.ic_membership_card)
                    .error(com.welromex.saigontaste.R.drawable.ic_membership_card).into(mMemberCardImageView);
        }

        // The card settings are parsed from the entry's description field.
        GraphicalStuff.MembershipCard membershipCard = GraphicalStuff.MembershipCard.parse(loyaltyCard.description);

        // Overrides the "membership_card" label set by setLanguage, but only when card_name is
        // non-empty.
        if (!TextUtils.isEmpty(membershipCard.card_name)) {
            mMCLabel.setText(membershipCard.card_name);
        }

        // Black is the default. A configured value goes through Color.parseColor, which accepts
        // strings such as "#RRGGBB" and throws IllegalArgumentException on an unknown format.
        int previewTextColor = Color.BLACK;
        if (!TextUtils.isEmpty(membershipCard.preview_text_color)) {
            previewTextColor = Color.parseColor(membershipCard.preview_text_color);
        }
        // The same color is applied to the labels, the colon separators and the two values, so the
        // whole card text reads in one color.
        mMCLabel.setTextColor(previewTextColor);
        mCustomerIdLabel.setTextColor(previewTextColor);
        mMyPointLabel.setTextColor(previewTextColor);
        mCustomerId2dots.setTextColor(previewTextColor);
        mMyPoint2dots.setTextColor(previewTextColor);

        mCustomerIdTextView.setTextColor(previewTextColor);
        mMyPointsTextView.setTextColor(previewTextColor);
    }

    private void setLanguage() {
        // Sets the default translated labels. setLoyaltyUI may later replace the card label.
        mMyPointLabel.setText(NailSpaApplication.getInstance().getPointsString());
        mCustomerIdLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
        mMCLabel.setText(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
    }

    private OnFragmentInteractionListener mListener;
    @BindView(R.id.startup_view)
    View mStartUpView;
    @BindView(R.id.gallery_view)
    View mGalleryView;

    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;
    @BindView(R.id.loyalty_view)
    View mLoyaltyView;
    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;
    @BindView(R.id.my_point_label)
    TextView mMyPointLabel;
    @BindView(R.id.customer_id_2dots)
    TextView mCustomerId2dots;
    @BindView(R.id.my_point_2dots)
    TextView mMyPoint2dots;

    @BindView(R.id.membership_card_label)
    TextView mMCLabel;
    @BindView(R.id.membership_card_imageView)
    ImageView mMemberCardImageView;

    /**
     * Scroll container whose scrolling can be switched off through setScrollingEnabled. Its
     * background takes the skin color in loadCustomerInfo.
     */
    @BindView(R.id.main_view)
    LockableScrollView mMainScrollView;

    /**
     * The gallery child that receives onActivityResult. It is set by showGallery or by a PROMOTION
     * menu entry.
     */
    private Fragment galleryFragment;
    /**
     * Used as both the fragment tag and the back-stack name for the full gallery view.
     */
    private static final String TAG_FRAGMENT_GALLERY = "gallery_fm";

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Switches from the section layout to the full gallery view and fills it with the given
     * images.
     */
    public void showGallery(ArrayList<ImageModel> images, String style, int view_id, String category) {
        mStartUpView.setVisibility(View.GONE);
        mGalleryView.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right,
                com.welromex.saigontaste.R.anim.enter_from_right,
                com.welromex.saigontaste.R.anim.exit_to_left);
        // A gallery fragment already attached under this tag is reused instead of being created
        // again.
        galleryFragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_GALLERY);
        transaction.replace(R.id.gallery_view, galleryFragment == null ? GalleryShowFragment.newInstance() : galleryFragment, TAG_FRAGMENT_GALLERY);

        transaction.addToBackStack(TAG_FRAGMENT_GALLERY);
        transaction.commit();
        // Running the transaction right away attaches the fragment, so the lookup below finds it
        // and loadAndShowPhotos acts on an added fragment.
        getChildFragmentManager().executePendingTransactions();
        galleryFragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_GALLERY);
        if (galleryFragment != null) {
            ((GalleryShowFragment) galleryFragment).loadAndShowPhotos(images, view_id, category, style);
            ((GalleryShowFragment) galleryFragment).setFullScreen(false);
        }

        // Stays true after this call. See the field.
        isShowingGallery = true;
    }

    /**
     * Reverses the visibility swap of showGallery. It doesn't pop the gallery transaction from the
     * child back stack.
     */
    public void showStartup() {
        mGalleryView.setVisibility(View.GONE);
        mStartUpView.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the customer part of the loyalty card. The row's visibility depends on the loyalty
     * flag only when a user is logged in.
     */
    public void loadCustomerInfo() {
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            mLoyaltyView.setVisibility(NailSpaApplication.getInstance().getCompanyProfile().isLoyalty() ? View.VISIBLE : View.GONE);
            // Requires getCustomerId() to be non-null. An empty id falls back to the "customer_id"
            // value saved in shared preferences, shown as "..." when none was saved.
            if (!NailSpaApplication.getInstance().getUser_2().getCustomerId().isEmpty()) {
                mCustomerIdTextView.setText(NailSpaApplication.getInstance().getUser_2().getCustomerId());
            } else {
                mCustomerIdTextView.setText(Utils.getSharedPreferences(getActivity()).getString("customer_id", "..."));
            }
            // Starts a points load without changeSkin, so the WORKPLACE child isn't updated from
            // here.
            loadMyPoints();

        } else {
            mLoyaltyView.setVisibility(View.GONE);
        }

        // Without a skin, the scroll view keeps its layout background.
        if (NailSpaApplication.getInstance().getSkin() != null) {
            mMainScrollView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getMainScreenBackgroundColor());
        }
    }

    @OnClick(R.id.membership_card_imageView)
    public void openMembershipCard() {
        // Tapping the card image opens the membership card screen.
        Intent intent = new Intent(getActivity(), MemberShipCardActivity.class);
        startActivity(intent);
    }

    /**
     * Lets callers freeze the start-up scroll, for example while a child handles its own gestures.
     */
    public void setScrollingEnabled(boolean enabled) {
        mMainScrollView.setScrollingEnabled(enabled);
    }

    /**
     * Shorthand that refreshes points without touching the WORKPLACE child.
     */
    public void loadMyPoints() {
        loadMyPoints(false);
    }

    /**
     * Shows "N/A" when there is no live activity or no network. A credit of -1 or a true
     * changeSkin starts a server fetch. Otherwise the cached formatted balance is shown at once.
     */
    public void loadMyPoints(final boolean changeSkin) {
        if (getActivity() == null || getActivity().isFinishing() || !Utils.isNetworkAvailable(getActivity())) {
            updateMyPoints("N/A", changeSkin);
            return;
        }
        final User user = NailSpaApplication.getInstance().getUser_2();
        if (user != null && (user.getCredit() == -1 || changeSkin)) {
            if (user.getCredit() != -1 && !changeSkin) {
                updateMyPoints(user.getBalanceFormated(), changeSkin);
            } else {
                // "..." stays visible while the loyalty request is in flight.
                updateMyPoints("...", changeSkin);
            }
            // Asks the server for the user's totals by application id and user id, as a string.
            // The answer arrives asynchronously through the callback below.
            RetrofitAPI.getInstance(getActivity()).getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), "" + NailSpaApplication.getInstance().getUser_2().getId())
                    .enqueue(new Callback<User.Loyalty.Response>() {
                        @Override
                        public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null && response.body().success && response.body().data != null) {
                                    // Re-reads the current user, because the logged-in user may
                                    // have changed while the request ran. With no user, the totals
                                    // are dropped and the label is left unchanged.
                                    User user = NailSpaApplication.getInstance().getUser_2();
                                    if (user != null) {
                                        user.setDebit(response.body().data.debit);
                                        // The stored debit and credit replace the old values, so a
                                        // later call whose credit isn't -1 uses the cache.
                                        user.setCredit(response.body().data.credit);
                                        updateMyPoints(NailSpaApplication.getInstance().getUser_2().getBalanceFormated(), changeSkin);
                                    }

                                } else {
                                    // A body without success or data, an HTTP error, or a network
                                    // failure all blank the points label.
                                    updateMyPoints("", changeSkin);
                                }
                            } else {
                                updateMyPoints("", changeSkin);
                            }
                        }

                        @Override
                        public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                            updateMyPoints("", changeSkin);
                        }
                    });
        } else {
            updateMyPoints(NailSpaApplication.getInstance().getUser_2().getBalanceFormated(), changeSkin);
        }
    }

    /**
     * Sets the points text on the UI thread through the activity. With changeSkin, it also pushes
     * the value to the WORKPLACE child, which parseMenuJsonObject adds under that tag.
     */
    public void updateMyPoints(final String points, final boolean changeSkin) {
        // Without an activity there is no UI thread to post to, so the value is dropped.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            mMyPointsTextView.setText(points);
        });

        if (changeSkin) {
            WorkPlaceFragment fragment = (WorkPlaceFragment) getChildFragmentManager().findFragmentByTag("WORKPLACE");
            if (fragment != null) {
                fragment.updateMyPoints(points);
            }
        }
    }

    /**
     * Walks the startup entries in order and places each section, either at once or after
     * lazy_load seconds.
     */
    private void showStartUp() {

        // Missing or empty startup data leaves the containers untouched.
        if (NailSpaApplication.getInstance().getStartUpData() == null || NailSpaApplication.getInstance().getStartUpData().isEmpty()) {
            Log.d(TAG, "Is not content any data of startup screen");
            return;
        }


        boolean isUserLogon = NailSpaApplication.getInstance().getUser_2() != null;

        // type is reset for each entry, so if reading "type" throws, this entry is switched
        // on "", which falls to default. If a
        // later key such as lazy_load is missing, type is already set, lazy_load stays 0 and the
        // section is placed at once.
        for (JSONObject jsonObject : NailSpaApplication.getInstance().getStartUpData()) {
            String type = "";
            int lazy_load = 0;
            boolean isFullScreen = false;
            boolean isAfterLogon = false;

            try {
                // With no logged-in user, is_logged_on isn't read at all. With one, a missing
                // is_logged_on throws before type is read, so the entry is skipped.
                if(isUserLogon && jsonObject.getInt("is_logged_on") == 1){
                    isAfterLogon = true;
                    type = jsonObject.getString("type_after_logged_on");
                    lazy_load = jsonObject.getInt("lazy_load_after_logged_on");

                    if(!jsonObject.isNull("is_full_screen_after_logged_on")){
                        isFullScreen = jsonObject.getInt("is_full_screen_after_logged_on") == 1;
                    }

                } else {
                    type = jsonObject.getString("type");
                    lazy_load = jsonObject.getInt("lazy_load");

                    if(!jsonObject.isNull("is_full_screen")){
                        isFullScreen = jsonObject.getInt("is_full_screen") == 1;
                    }
                }

            } catch (JSONException e) {
                // Only isFullScreen is reset here. Any type or lazy_load read before the failure
                // keeps its value.
                isFullScreen = false;
            }
            switch (type) {
                case "gallery":
                    // The parse methods pick the "_after_logged_on" object only when a user is
                    // logged in and is_logged_on is 1 for this entry.
                    parseGalleryJsonObject(jsonObject, isAfterLogon, lazy_load, isFullScreen);
                    break;
                case "video":
                    parseYoutubeVideoJsonObject(jsonObject, isAfterLogon, lazy_load);
                    break;
                // Services sections ignore the logged-on and full-screen settings and use only the
                // id and the delay.
                case "service":
                    parseServicesJsonObject(jsonObject, lazy_load);
                    break;
                case "menu":

                    // Menus with no delay are placed during this loop. Others go to mMenuHandler,
                    // for example lazy_load 3 posts after 3000 ms.
                    if(lazy_load == 0) {
                        parseMenuJsonObject(jsonObject, isAfterLogon, isUserLogon, isFullScreen);
                    } else{

                        // Final copies are needed because the lambda can only capture effectively
                        // final locals, and these two are reassigned above.
                        boolean finalIsAfterLogon = isAfterLogon;
                        boolean finalIsFullScreen = isFullScreen;
                        if (mMenuHandler == null) mMenuHandler = new Handler();
                        mMenuHandler.postDelayed(() -> parseMenuJsonObject(jsonObject, finalIsAfterLogon, isUserLogon, finalIsFullScreen), lazy_load * 1000);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a section id to its container. For example, "start_up_middle_session" gives
     * R.id.middle_view. An unknown or empty id falls back to the top container.
     */
    private int getOrderView(String session){
        switch (session) {
            case "start_up_top_session": return R.id.top_view;
            case "start_up_middle_session": return R.id.middle_view;
            case "start_up_bottom_session": return R.id.bottom_view;
        }

        return R.id.top_view;
    }

    /**
     * Created lazily on first delayed use. Each of the three handlers holds the pending placements
     * for one section type, so onStop can clear them.
     */
    private Handler mGalleryHandler;
    private Handler mMenuHandler;
    private Handler mServicesHandler;

    /**
     * The menu object name is both the switch key and the fragment tag, so an existing child with
     * that tag is reused. isAfterLogon picks the "_after_logged_on" object. WORKPLACE, QUICKDEAL
     * and LOYALTY need a logged-in user, and PROMOTION needs mPromotionResponse. An unknown name
     * leaves fragment null, and nothing is added.
     */
    private void parseMenuJsonObject(JSONObject jsonObject, boolean isAfterLogon, boolean isUserLogon, boolean isFullScreen) {
        String objectMenu;
        String session;
        try {
            // The menu name picks both the fragment to build and its tag. The entry's id picks the
            // container.
            objectMenu = jsonObject.getString(isAfterLogon ? "object_after_logged_on" : "object");
            session = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Reusing a child found by tag keeps its state when onResume runs this again.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(objectMenu);
        if (fragment == null) {

            switch (objectMenu) {
                case "ARTICLECHAIN":
                    fragment = ArticleChainFragment.newInstance(); break;
                case "SUGGESTED":
                    fragment = SuggestedFragment.newInstance(true); break;
                case "NAVIGATOR":
                    fragment = NavigatorFragment.newInstance();
                    ((NavigatorFragment) fragment).isStartup = true;
                    ((NavigatorFragment) fragment).isFullScreen = isFullScreen;
                    break;
                case "WORKPLACE":
                    if(isUserLogon){
                        fragment = WorkPlaceFragment.newInstance();
                    }
                    break;

                case "QUICKDEAL":
                    if(isUserLogon){
                        fragment = QuickDealFragment.newInstance();
                        ((QuickDealFragment)fragment).setStartUpFragment(this);
                    }
                    break;

                case "LOYALTY":
                    // Without a logged-in user these cases leave fragment null, so the section
                    // stays empty.
                    if(isUserLogon) fragment = LoyaltyFragment.newInstance();
                    break;

                case "QRSCAN":
                    fragment = QRCodeFragment.newInstance(); break;

                case "PROMOTION":
                    if(NailSpaApplication.getInstance().mPromotionResponse != null){
                        fragment = GalleryShowFragment.newInstance();
                        // Stored so onActivityResult reaches this promotion gallery.
                        galleryFragment = fragment;
                    }
                    break;

                case "ABOUT":
                    String title = NailSpaApplication.getInstance().getStringTranslated("about_us");
                    // The title of a GraphicalStuff entry with code ABOUT replaces the translated
                    // "about_us" title. The first match wins.
                    for (GraphicalStuff stuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                        if (stuff.getCode().equalsIgnoreCase("ABOUT")) {
                            title = stuff.getName();
                            break;
                        }
                    }

                    // The page HTML is read from the local database under the key "about".
                    String aboutHtml = new DBHelper(getActivity()).getHTMLContent("about");
                    fragment = WebContentFragment.newInstance(title, aboutHtml, true, true);
                    break;
                case "HELP":
                    String helpHtml = new DBHelper(getActivity()).getHTMLContent("how_does_it_work");
                    fragment = WebContentFragment.newInstance(NailSpaApplication.getInstance().getStringTranslated("how_does_it_work"), helpHtml, false, true);
                    break;

                case "NEWS":
                    String newsTitle = NailSpaApplication.getInstance().getStringTranslated("news");
                    for (GraphicalStuff stuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                        // This loop doesn't break, so the last GraphicalStuff entry matching
                        // "NEWS" gives the title.
                        if (stuff.getCode().equalsIgnoreCase(objectMenu)) {
                            newsTitle = stuff.getName();
                        }
                    }
                    fragment = NewsFragment.newInstance(true, newsTitle, "all");
                    break;
                case "TERMS":
                    String termsHtml = new DBHelper(getActivity()).getHTMLContent("term");
                    fragment = WebContentFragment.newInstance(NailSpaApplication.getInstance().getStringTranslated("terms_n_conditions"), termsHtml, false, true);
                    break;
            }
        }

        // A reused fragment that is already added is left where it is. This includes skipping the
        // promotion setup below.
        if(fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.replace(getOrderView(session), fragment, objectMenu);

            transaction.addToBackStack(objectMenu);
            transaction.commit();
            // Runs the commit now, so the promotion gallery is attached before loadAndShowPhotos
            // and setHeaderText are called on it.
            getChildFragmentManager().executePendingTransactions();

            if(objectMenu.equalsIgnoreCase("PROMOTION")){
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                for(PromotionResponse.Promotion  promotion : NailSpaApplication.getInstance().mPromotionResponse.promotions){
                    // Only large promotions go into the gallery. Others are skipped.
                    if(promotion.type == PromotionResponse.Promotion.TYPE_LARGE){
                        ImageModel imageModel = new ImageModel();
                        imageModel.setName(promotion.name);
                        imageModel.setUrl(promotion.picture);
                        imageModel.setCaption(promotion.name);
                        imageModel.setmDescription(promotion.description);

                        imageModels.add(imageModel);
                    }
                }
                GalleryShowFragment galleryShowFragment = (GalleryShowFragment) fragment;
                // View id 0 and the category "promotion" set these images apart from start-up
                // galleries, which use their object_id.
                galleryShowFragment.loadAndShowPhotos(imageModels, 0, "promotion", NailSpaApplication.getInstance().mPromotionResponse.promotion_large_style);

                String title = NailSpaApplication.getInstance().getStringTranslated("promotions");
                for (GraphicalStuff stuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                    // A GraphicalStuff entry with code PROMOTION overrides the translated
                    // "promotions" header. The first match wins.
                    if (stuff.getCode().equalsIgnoreCase("PROMOTION")) {
                        title = stuff.getName();
                        break;
                    }
                }
                galleryShowFragment.setHeaderText(title, this);

                // A full-screen flag takes effect only in the top container. In other containers
                // it sets full screen to false.
                if(isFullScreen) galleryShowFragment.setFullScreen(session.equalsIgnoreCase("start_up_top_session"));
            }
        }
    }

    /**
     * Posting defers the scroll until the view's queued work has run. The target is the view's own
     * bottom coordinate.
     */
    public void scrollToBottom() {
        mMainScrollView.post(() -> {
            mMainScrollView.smoothScrollTo(0, mMainScrollView.getBottom());
        });
    }

    /**
     * mVideoYoutube is overwritten for each video entry. showVideo always posts its work, so it
     * captures the field's current value before posting.
     * Malformed JSON skips the entry silently.
     */
    private void parseYoutubeVideoJsonObject(JSONObject jsonObject, boolean isVip, int lazy_load) {
        String objectVideo;
        try {
            // The object is re-serialised to a string so Gson can map it onto VideoYoutube.
            objectVideo = jsonObject.getJSONObject(isVip ? "object_after_logged_on" : "object").toString();
            mVideoYoutube = new Gson().fromJson(objectVideo, VideoYoutube.class);
            if (mVideoYoutube != null) {
                // The entry's id becomes the session passed to getOrderView.
                showVideo(jsonObject.getString("id"), lazy_load);
            }
        } catch (JSONException e) {
        }
    }

    private void parseServicesJsonObject(JSONObject jsonObject, int lazy_load) {
        try {
            // A missing id skips the services section without logging.
            showServices(jsonObject.getString("id"), lazy_load);
        } catch (JSONException e) {
        }
    }

    private void parseGalleryJsonObject(JSONObject jsonObject, boolean isVip, int lazy_load, boolean isFullScreen) {
        try {
            // An empty array gives a null list, so no gallery is placed for that entry.
            JSONArray jsonArray = jsonObject.getJSONArray(isVip ? "object_after_logged_on" : "object");
            final List<Picture> list;
            if (jsonArray.length() > 0) {
                Type type = new TypeToken<List<Picture>>() {
                }.getType();
                list = new GsonBuilder().create().fromJson(jsonArray.toString(), type);
            } else {
                list = null;
            }
            if (list != null) {
                final ArrayList<ImageModel> images = new ArrayList<>();
                // Each picture's title, URL and caption are copied into the ImageModel that the
                // gallery expects.
                for (Picture picture : list) {
                    ImageModel image = new ImageModel();
                    image.setName(picture.getTitle());
                    image.setUrl(picture.getPictureUrl());
                    image.setCaption(picture.getCaption());
                    images.add(image);
                }

                // object_id becomes the gallery's fragment tag, so two entries with the same
                // object_id share one fragment.
                int object_view_id = jsonObject.getInt(isVip ? "object_id_after_logged_on" : "object_id");
                String showing_style = jsonObject.getString(isVip ? "showing_style_after_logged_on" : "showing_style");

                // Every start-up gallery gets the category "Start Up".
                showGallery(jsonObject.getString("id"), images, object_view_id, "Start Up", showing_style, lazy_load, isFullScreen);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Places the services list in the section's container. The list kind depends on the company
     * profile: 0 is the web version, 1 is the list version, and any other value is the buy/sell
     * version.
     */
    private void showServices(String session, int lazy_load) {

        if (lazy_load == 0) {

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            int view_id = getOrderView(session);

            // A "services" child that already exists is reused, and the fresh instance built below
            // is then not used.
            Fragment existingFragment = getChildFragmentManager().findFragmentByTag("services");

            if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 0) {
                fragmentTransaction.replace(view_id, existingFragment == null ? ServicesWebFragment.newInstance() : existingFragment, "services");
            } else if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 1) {
                ServicesFragment servicesFragment = ServicesFragment.newInstance();
                servicesFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                fragmentTransaction.replace(view_id, existingFragment == null ? servicesFragment : existingFragment, "services");
            } else {//buy sell
                ServicesBuySellFragment servicesBuySellFragment = ServicesBuySellFragment.newInstance();
                servicesBuySellFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                fragmentTransaction.replace(view_id, existingFragment == null ? servicesBuySellFragment : existingFragment, "services");
            }

            fragmentTransaction.addToBackStack("services");

            // commitAllowingStateLoss doesn't throw if the state was already saved. The same path
            // runs from delayed callbacks.
            fragmentTransaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        } else {

            // Runs the same steps as above when the delay fires, so the profile and services list
            // are read at that time, not at scheduling.
            Runnable servicesRunnable = () -> {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                int view_id = getOrderView(session);

                Fragment existingFragment = getChildFragmentManager().findFragmentByTag("services");

                if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 0) {
                    fragmentTransaction.replace(view_id, existingFragment == null ? ServicesWebFragment.newInstance() : existingFragment, "services");
                } else if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 1) {
                    ServicesFragment servicesFragment = ServicesFragment.newInstance();
                    servicesFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                    fragmentTransaction.replace(view_id, existingFragment == null ? servicesFragment : existingFragment, "services");
                } else {//buy sell
                    ServicesBuySellFragment servicesBuySellFragment = ServicesBuySellFragment.newInstance();
                    servicesBuySellFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                    fragmentTransaction.replace(view_id, existingFragment == null ? servicesBuySellFragment : existingFragment, "services");
                }

                fragmentTransaction.addToBackStack("services");

                fragmentTransaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            };

            if (mServicesHandler == null) mServicesHandler = new Handler();
            // lazy_load is in seconds. For example, 2 posts after 2000 ms.
            mServicesHandler.postDelayed(servicesRunnable, lazy_load * 1000);
        }
    }

    /**
     * Places or reuses the GalleryShowFragment tagged with object_view_id in the session's
     * container, then loads its photos.
     */
    private void showGallery(final String session, final List<ImageModel> images, final int object_view_id, final String category, final String showing_style, int lazy_load, boolean isFullScreen) {

        if(lazy_load == 0){
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            int view_id = getOrderView(session);
            // For example, object_id 42 looks up and tags the fragment as "42".
            Fragment galleryShowFragment = getChildFragmentManager().findFragmentByTag("" + object_view_id);
            if (galleryShowFragment == null)
                galleryShowFragment = GalleryShowFragment.newInstance();

            fragmentTransaction.replace(view_id, galleryShowFragment, "" + object_view_id);
            fragmentTransaction.addToBackStack("" + object_view_id);
            fragmentTransaction.commitAllowingStateLoss();
            // Runs the commit now, so the fragment is added before the cast call below loads
            // photos.
            getChildFragmentManager().executePendingTransactions();
            ((GalleryShowFragment) galleryShowFragment).loadAndShowPhotos((ArrayList<ImageModel>) images, object_view_id, category, showing_style);

            // Full screen applies only in the top container. Other containers pass false.
            if(isFullScreen){
                ((GalleryShowFragment) galleryShowFragment).setFullScreen(session.equalsIgnoreCase("start_up_top_session"));
            }
        } else{

            // Same steps as the immediate branch, run by mGalleryHandler after the delay.
            Runnable galleryRunnable = () -> {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                int view_id = getOrderView(session);
                Fragment galleryShowFragment = getChildFragmentManager().findFragmentByTag("" + object_view_id);
                if (galleryShowFragment == null)
                    galleryShowFragment = GalleryShowFragment.newInstance();

                fragmentTransaction.replace(view_id, galleryShowFragment, "" + object_view_id);
                fragmentTransaction.addToBackStack("" + object_view_id);
                fragmentTransaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
                ((GalleryShowFragment) galleryShowFragment).loadAndShowPhotos((ArrayList<ImageModel>) images, object_view_id, category, showing_style);

                if(isFullScreen){
                    ((GalleryShowFragment) galleryShowFragment).setFullScreen(session.equalsIgnoreCase("start_up_top_session"));
                }
            };

            if (mGalleryHandler == null) mGalleryHandler = new Handler();
            mGalleryHandler.postDelayed(galleryRunnable, lazy_load * 1000);
        }
    }

    private void showVideo(final String session, int lazy_load) {
        // Copies the field now, because a later video entry overwrites mVideoYoutube before this
        // delayed work runs.
        final VideoYoutube video = mVideoYoutube;
        // Even a lazy_load of 0 is posted, so the video is placed after showStartUp returns.
        new Handler().postDelayed(() -> {
        try {
            String id = "video";
            // The YouTube id is both the fragment argument and the tag. "video" is the tag used
            // when there is no parsed video.
            if(video != null) id = video.getYoutubeId();
            Fragment youtubeFragment = getChildFragmentManager().findFragmentByTag(id);
            if (youtubeFragment == null) {
                youtubeFragment = YoutubeFragment.newInstance(id);
            }
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.replace(getOrderView(session), youtubeFragment, id);
            fragmentTransaction.addToBackStack(id);
            fragmentTransaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }, lazy_load * 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results only to the gallery fragment set by showGallery or a PROMOTION menu.
        // Other children don't receive them here.
        galleryFragment.onActivityResult(requestCode, resultCode, data);
    }
}
