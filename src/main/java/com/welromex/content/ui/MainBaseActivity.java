/*
 * Acts as the home screen of the app: it binds its views, applies the company profile and the
 * server skin, starts a batch of Retrofit requests and builds the navigation drawer. Each request
 * fills a cache when its reply arrives. The caches are shared preferences, the local database
 * through DBHelper, SnappyDB, or fields on the application singleton. The menu comes from the
 * cached graphical-stuff list. A tap in the left list or on a desktop pager page goes through
 * handleActionSelected, which maps the item's code to a screen, a dialog or a preference change.
 * Most codes first check login, admin rights and connectivity. onResume refreshes the login header
 * and the menu, and fetches the menu again once a user is known.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.LeftMenuAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.Gallery;
import com.welromex.content.object.GalleryResponse;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Introduction;
import com.welromex.content.object.IntroductionResponse;
import com.welromex.content.object.LocationInfoByIp;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.Skin;
import com.welromex.content.object.Staff;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.ContentResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.content.ui.aitrainer.VoiceSearchActivity;
import com.welromex.content.ui.bigdatatrace.FarmRecommendActivity;
import com.welromex.content.ui.bigdatatrace.LandListActivity;
import com.welromex.content.ui.bigdatatrace.LandRegisteredActivity;
import com.welromex.content.ui.bigdatatrace.contract.ContractActivity;
import com.welromex.content.ui.bigdatatrace.newui.cart.CartProductMainActivity;
import com.welromex.content.ui.bigdatatrace.newui.profile.ProfileMemberCardActivity;
import com.welromex.content.ui.bigdatatrace.search.SearchProductActivity;
import com.welromex.content.ui.common.ShopListActivity;
import com.welromex.content.ui.gallery.GalleryActivity;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.content.ui.login.RegisterFormActivity;
import com.welromex.content.ui.login.RegisterTypeSelectActivity;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.loyalty.ItemsActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.menu.desktop.DesktopMenuFragment;
import com.welromex.content.ui.menu.desktop.DesktopMenuPagerAdapter;
import com.welromex.content.ui.menu.myphotos.MyPhotoCategoriesActivity;
import com.welromex.content.ui.menu.mystore.CategoryActivity;
import com.welromex.content.ui.mitsubishinmt.CarLoanActivity;
import com.welromex.content.ui.mobilepos.ClientsActivity;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.mycart.MyCartActivity;
import com.welromex.content.ui.new2019.PromotionGalleryActivity;
import com.welromex.content.ui.new2019.dataupdater.DataUpdaterActivity;
import com.welromex.content.ui.patrol.PatrolActivity;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.content.ui.reservation.ListCRMActivity;
import com.welromex.content.ui.reservation.ListReservationActivity;
import com.welromex.content.ui.reservation.PushNotificationActivity;
import com.welromex.content.ui.saigontaste.contact.HotLinesActivity;
import com.welromex.content.ui.sala.checkin.CanteenCheckinActivity;
import com.welromex.content.ui.sala.orderfood.OrderFoodActivity;
import com.welromex.content.ui.salesspace.SalesPlacesActivity;
import com.welromex.content.ui.scanbuy.ScanBuyMainActivity;
import com.welromex.content.ui.skillupcity.ArticleChainActivity;
import com.welromex.content.ui.specialproduct.SpecialProductCategoriesActivity;
import com.welromex.content.ui.transaction.TransactionActivity;
import com.welromex.content.ui.weatherforecast.WeatherForeCastActivity;
import com.welromex.content.ui.wistia.WistiaCategoryActivity;
import com.welromex.content.ui.youtubechannel.YoutubeChannelActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.content.ui.fragment.SupplierFragment;
import com.welromex.nailsandspa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the NavigationView item listener and as the listener for desktop menu
 * fragments. Those fragments report a tapped position within the group shown on the current pager
 * page, and onMenuItemSelected resolves that position against mGroupMenuFocus.
 */
public class MainBaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DesktopMenuFragment.OnFragmentInteractionListener {
    private static final String TAG = "MainBaseActivity";
    /**
     * Request codes passed to startActivityForResult. REQUEST_SIGN_IN goes through
     * NavigationUtils.moveToLogin, REQUEST_SIGN_UP through moveRegisterActivity, and
     * REQUEST_PROFILE through moveToProfile.
     */
    private static final int REQUEST_SIGN_IN = 1;
    private static final int REQUEST_SIGN_UP = 2;
    private static final int REQUEST_PROFILE = 3;
    /**
     * Used when the GALLERY menu entry starts GalleryActivity for a result; it is public so code
     * outside this class can compare a result's request code against it.
     */
    public static final int REQUEST_SHOW_GALLERY = 5;

    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.left_menu_view)
    ImageLinearLayout mMenuLeftView;
    @BindView(R.id.header_left_menu_view)
    ImageLinearLayout mMenuLeftHeaderView;
    @BindView(R.id.logo_imageView)
    ImageView mLogoImageView;

    @BindView(R.id.nav_login_view)
    LinearLayout mLoginView;
    @BindView(R.id.nav_user_info_view)
    LinearLayout mUserInfoView;
    @BindView(R.id.id_img_logo)
    ImageView mLogoDesktopMenu;
    @BindView(R.id.nav_user_name_textView)
    TextView mUserNameTextView;
    @BindView(R.id.nav_email_textView)
    TextView mEmailTextView;
    @BindView(R.id.menu_listView)
    ListView mMenuListView;
    @BindView(R.id.menu_viewpager)
    ViewPager mMenuViewPager;
    @BindView(R.id.id_circle_indicator)
    CircleIndicator mCircleIndicator;
    @BindView(R.id.id_layout_desktop_menu)
    View layoutDesktopMenu;
    @BindView(R.id.main_title_textView)
    TextView mTitleTextView;
    @BindView(R.id.app_name_hev_textView)
    TextView mAppNameHevTextView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Created in initNavigationMenu. In desktop mode its own drawer indicator is replaced by a
     * custom icon and click listener.
     */
    private ActionBarDrawerToggle toggle;
    /**
     * Kept in step by the toggle's onDrawerOpened and onDrawerClosed overrides. The desktop
     * toolbar button reads it to choose between closing and opening the drawer.
     */
    private boolean isMenuOpened = false;

    @BindView(R.id.search_cart_view)
    View mSearchCartView;

    @BindView(R.id.search_button)
    ImageButton mSearchButton;

    @BindView(R.id.cart_view)
    RelativeLayout mLayoutCartView;
    @BindView(R.id.cart_badge_view)
    View mCartBadgeView;
    @BindView(R.id.cart_badge_textView)
    TextView mCartBadgeTextView;
    /**
     * Found by id at the end of onCreate rather than bound. updateLoginSuccessUi, first run from
     * onResume, switches it between visible and gone, so it must be set before the first resume.
     */
    public View mUserInfo;

    /**
     * Taken from the application singleton in onCreate. Its name is the title of most dialogs
     * here, so those paths need it to be non-null.
     */
    public CompanyProfile mCompanyProfile;

    /**
     * Exists only when initNavigationMenu takes the left-list branch. Callers either check it for
     * null or catch the failure, as loadGraphicalStuff does.
     */
    private LeftMenuAdapter mLeftMenuAdapter;
    private DesktopMenuPagerAdapter mDesktopMenuAdapter;
    /**
     * Holds the group of menu items on the desktop pager page now in view. It is replaced on each
     * page change and when the drawer is opened from the toolbar, and onMenuItemSelected indexes
     * into it.
     */
    private List<GraphicalStuff> mGroupMenuFocus;

    /**
     * Holds the desktop menu split into groups at separator items, one group per pager page. The
     * same list object is handed to DesktopMenuPagerAdapter, and updateLoginSuccessUi refills it
     * in place with clear and add instead of replacing it.
     */
    private List<List<GraphicalStuff>> mListDesktopMenu = new ArrayList<>();

    /**
     * Assigned at the start of loadAppData. Every network callback that writes preferences, and
     * the RECONNECT menu action, uses it.
     */
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks the annotated
        // ids up in the content view.
        setContentView(R.layout.activity_main2);

        ButterKnife.bind(this);

        // Starts empty. It is filled when a desktop pager page is selected or when the drawer is
        // opened from the toolbar.
        mGroupMenuFocus = new ArrayList<>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // This is the same view as mToolbar. Making it the support action bar is what lets
        // getSupportActionBar return non-null below.
        setSupportActionBar(toolbar);

        // Colours the toolbar and the title text from the skin that the app has already cached.
        // getSkin below only stores a newer copy and does not re-apply it to this screen.
        Utils.applySkinFromServer(this, toolbar, mTitleTextView);

        mCompanyProfile = NailSpaApplication.getInstance().getCompanyProfile();
        // With no profile, the title setup is skipped, and setLayoutAndSkin then finishes the
        // activity.
        if (mCompanyProfile != null) {
            mTitleTextView.setText(mCompanyProfile.getName());

            // The second header text shows the company name only when show_on_app equals 1; any
            // other value clears it.
            if (mCompanyProfile.show_on_app == 1) {
                mAppNameHevTextView.setText(mCompanyProfile.getName());
            } else {
                mAppNameHevTextView.setText("");
            }

            if (getSupportActionBar() != null) {
                // The native action bar title is blanked because the company name is already shown
                // in the custom mTitleTextView inside the toolbar.
                getSupportActionBar().setTitle("");
            }
        }

        // The order matters. setLayoutAndSkin may call finish, but onCreate still continues.
        // loadAppData sets mPreferences and starts the requests. initNavigationMenu then builds
        // the drawer. Retrofit on Android delivers callbacks on the main thread, so none can run
        // before onCreate returns, and loadGraphicalStuff always finds the menu setup done.
        setLayoutAndSkin();
        loadAppData();
        initNavigationMenu(mToolbar);

        // Looked up after the drawer setup; updateLoginSuccessUi in onResume depends on it being
        // non-null.
        mUserInfo = findViewById(R.id.info_view);
    }

    /**
     * Applies the logo and the skin colours and backgrounds to the drawer. finish() only schedules
     * the activity to close, so onCreate goes on with loadAppData and initNavigationMenu after
     * this returns.
     */
    public void setLayoutAndSkin() {
        if (mCompanyProfile == null) {
            finish();
            return;
        }
        String logoUrl = mCompanyProfile.logoUrl;
        // logoUrl must be non-null here; an empty string leaves the logo view with whatever the
        // layout defines.
        if (!logoUrl.isEmpty()) {
            Picasso.get().load(logoUrl).into(mLogoImageView);
        }
        Skin skin = NailSpaApplication.getInstance().getSkin();
        // Without a cached skin, the font colours and background images keep the layout defaults.
        if (skin == null) return;

        mUserNameTextView.setTextColor(skin.getMenuFontColor());
        mEmailTextView.setTextColor(skin.getMenuFontColor());
        mAppNameHevTextView.setTextColor(skin.getMenuFontColor());

        String backroundLeftMenu = skin.getBackroundLeftMenu();
        // Each background is loaded only when its URL is non-null and non-empty. Picasso loads it
        // asynchronously into the custom layout view.
        if (backroundLeftMenu != null && !backroundLeftMenu.isEmpty()) {
            Picasso.get().load(backroundLeftMenu).into(mMenuLeftView);
        }
        String backgroundHeaderLeftMenu = skin.getBackgroundHeaderLeftMenu();
        if (backgroundHeaderLeftMenu != null && !backgroundHeaderLeftMenu.isEmpty()) {
            Picasso.get().load(backgroundHeaderLeftMenu).into(mMenuLeftHeaderView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after login or a profile change, so the
        // header and menu reflect the current user.
        updateLoginSuccessUi();
    }

    /**
     * Sets which header block shows (user info or search and cart), then rebuilds either the
     * desktop groups or the left list and login header. It also triggers a user-specific menu
     * fetch if none has been made yet.
     */
    public void updateLoginSuccessUi() {
        User mUser = NailSpaApplication.getInstance().getUser_2();
        // The application id is compared case-insensitively. One specific id hides both the
        // user-info block and the search-and-cart block. For other ids, shop-style profiles show
        // search and cart, and all others show user info.
        boolean isSaigonTaste = APIs.getApplicationId(this).toLowerCase().equalsIgnoreCase("saigontaste");
        if (isSaigonTaste) {
            mUserInfo.setVisibility(View.GONE);
            mSearchCartView.setVisibility(View.GONE);
        } else {
            if (mCompanyProfile.shopStyleApp()) {
                mUserInfo.setVisibility(View.GONE);
                mSearchCartView.setVisibility(View.VISIBLE);
            } else {
                mUserInfo.setVisibility(View.VISIBLE);
                mSearchCartView.setVisibility(View.GONE);
            }
        }
        if (mCompanyProfile == null) return;

        // Desktop mode rebuilds the page groups from the filtered menu. For menu items [A, B, SEP,
        // C]: A and B join the group; SEP pushes [A, B] and starts a new group; C is the last
        // element, so [C] is pushed and the loop stops. The result is [[A, B], [C]]. Consecutive
        // separators never push an empty group, and items whose type is not MENUITEM are skipped.
        if (mCompanyProfile.menu_type != null && mCompanyProfile.menu_type != 0) {
            List<GraphicalStuff> stuffList = NailSpaApplication.getInstance().getGraphicalStuffs();
            stuffList = menuFilterByType(stuffList);
            mListDesktopMenu.clear();
            List<GraphicalStuff> group = new ArrayList<>();
            for (int i = 0; i < stuffList.size(); i++) {
                GraphicalStuff item = stuffList.get(i);
                if (item.getType().equalsIgnoreCase("MENUITEM")) {
                    if (item.isSeparator()) {
                        if (group.size() > 0) {
                            mListDesktopMenu.add(group);
                        }
                        group = new ArrayList<>();
                    } else {
                        group.add(item);
                        if (i == stuffList.size() - 1) {
                            mListDesktopMenu.add(group);
                            break;
                        }
                    }
                }
            }
            // mDesktopMenuAdapter is created only in the desktop branch of initNavigationMenu, so
            // this path relies on that branch having run.
            mDesktopMenuAdapter.flagRefresh = true;
            mDesktopMenuAdapter.notifyDataSetChanged();
        } else {
            // In left-list mode, the adapter is refreshed only when the application already holds
            // a menu list.
            if (mLeftMenuAdapter != null && NailSpaApplication.getInstance().getGraphicalStuffs() != null) {
                mLeftMenuAdapter.notifyDataSetChanged();
            }
            // When logged in, the header shows the username in the email text view and the full
            // name in the name view, and the sign-in and register block is hidden.
            if (mUser != null) {
                mLoginView.setVisibility(View.GONE);
                mUserInfoView.setVisibility(View.VISIBLE);
                mEmailTextView.setText(mUser.getUsername());
                mUserNameTextView.setText(mUser.getFullName());
            } else {
                mLoginView.setVisibility(View.VISIBLE);
                mUserInfoView.setVisibility(View.GONE);
            }
        }
        // getStuffList sets loadedStuffByUser only when a user exists. While logged out, each
        // resume fetches the menu again. After the first fetch with a user, resumes stop fetching.
        // A launch with no user therefore sends two menu requests: one from loadAppData and one
        // from this check.
        if (!NailSpaApplication.getInstance().loadedStuffByUser) {
            getStuffList();
        }
    }

    /**
     * Tapping the avatar sends a logged-out user to the login flow and a logged-in user to the
     * profile screen.
     */
    @OnClick(R.id.avatar_imageView)
    public void AvatarClick() {
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            moveLoginActivity();
        } else {
            moveToProfile();
        }
    }

    private void moveToProfile() {
        Class<?> profileActivityClass;
        // The app id is lower-cased before the switch, so case labels are written in lower case.
        String applicationId = APIs.getApplicationId(this).toLowerCase();
        switch (applicationId) {
            case "saigontaste":
                profileActivityClass = com.welromex.content.ui.saigontaste.profile.ProfileActivity.class;
                break;
            case "bigdatatrace":
                profileActivityClass = ProfileMemberCardActivity.class;
                break;
            default:
                profileActivityClass = ProfileActivity.class;

        }
        // Started for a result under REQUEST_PROFILE, with the screen class picked by the
        // application id above.
        startActivityForResult(new Intent(this, profileActivityClass), REQUEST_PROFILE);
    }

    /**
     * Opens the POS screen after checking in order: login, admin rights, then the startup-menu
     * shortcut, then connectivity. A non-admin sees an error dialog. If the user's startup_menu is
     * POS (case-insensitive) and the call comes from the main menu, only the drawer closes. The
     * new screen always gets is_main false, whatever isMain was.
     */
    public void openPOSScreen(String title, List<GraphicalStuff.ChildStuff> child_stuff, boolean isMain) {
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            if (!NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                return;
            }
            if (NailSpaApplication.getInstance().getUser_2().startup_menu != null && NailSpaApplication.getInstance().getUser_2().startup_menu.equalsIgnoreCase("POS") && isMain) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
            if (Utils.isNetworkAvailable(this)) {
                Intent intent = new Intent(MainBaseActivity.this, POSActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("is_main", false);
                // The raw cast requires the caller's list to be an ArrayList instance, and its
                // ChildStuff elements must be Parcelable for putParcelableArrayListExtra.
                intent.putParcelableArrayListExtra("child_stuff", (ArrayList) child_stuff);

                MainBaseActivity.this.startActivity(intent);
            } else {
                showDialogConnectToInternet();
            }
        } else {
            // Logged out: a yes/no dialog titled with the company name asks the user to log in,
            // and the positive button runs moveLoginActivity.
            Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                    (dialog, which) -> moveLoginActivity(), null);
        }
    }

    /**
     * Builds the drawer toggle and chooses one of two menu layouts from menu_type. A value of 0
     * gives a list in the left drawer. Any other non-null value gives a full-width paged desktop
     * menu opened from a custom toolbar icon. The login and register buttons in the drawer header
     * are wired in between.
     */
    private void initNavigationMenu(Toolbar toolbar) {

        toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // When the drawer starts to move and the list adapter still shows nothing, it is
                // refreshed. A menu that arrived after the adapter was built then appears as the
                // drawer opens.
                if (mLeftMenuAdapter != null && slideOffset != 0.0f && mLeftMenuAdapter.getCount() == 0) {
                    mLeftMenuAdapter.notifyDataSetChanged();
                }
                super.onDrawerSlide(drawerView, slideOffset);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isMenuOpened = true;
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                isMenuOpened = false;
            }
        };
        if (mDrawerLayout != null) {
            mDrawerLayout.addDrawerListener(toggle);
        }
        // Aligns the toggle's indicator with the drawer's current open or closed state after the
        // listener is attached.
        toggle.syncState();

        if (mCompanyProfile != null) {
            // menu_type is set to 0 on the shared profile object, so the checks below take the
            // left-list branch whenever a profile exists.
            mCompanyProfile.menu_type = 0;
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView == null) return;
        // The click listener reads the application's menu list at tap time rather than a copy held
        // here. Positions past its end are ignored, and separator rows are disabled instead of
        // dispatched.
        if (mCompanyProfile != null && mCompanyProfile.menu_type != null && mCompanyProfile.menu_type == 0 && mMenuListView != null) { //menu deu vao left

            navigationView.setNavigationItemSelectedListener(this);
            mLeftMenuAdapter = new LeftMenuAdapter(this, NailSpaApplication.getInstance().getGraphicalStuffs());
            // Gives the adapter the same per-code visibility rule that menuFilterByType applies in
            // desktop mode.
            mLeftMenuAdapter.onCheckCondition = this::checkConditionForShowLeftMenuItem;
            mMenuListView.setAdapter(mLeftMenuAdapter);
            mMenuListView.setOnItemClickListener((adapterView, view, position, id) -> {
                if (position >= NailSpaApplication.getInstance().getGraphicalStuffs().size()) {
                    return;
                }
                GraphicalStuff item = NailSpaApplication.getInstance().getGraphicalStuffs().get(position);
                if (item.getCode().equalsIgnoreCase("MENUSEPARATOR")) {
                    view.setEnabled(false);
                } else {
                    handleActionSelected(item);
                }
            });
        }

        // Any exception in this block is logged, and the remaining steps in it are skipped. For
        // example, a null profile at isUserRegistration means the user-info click listener is
        // never set.
        try {
            Button btnLogin = navigationView.findViewById(R.id.nav_login_button);
            if (btnLogin != null) {
                Skin skin = NailSpaApplication.getInstance().getSkin();
                if (skin != null) {
                    btnLogin.setTextColor(skin.getMenuFontColor());
                }
                btnLogin.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in"));
                btnLogin.setOnClickListener(v -> {
                    moveLoginActivity();
                });
            }

            Button btnRegister = navigationView.findViewById(R.id.nav_register_button);
            if (btnRegister != null) {
                btnRegister.setText(NailSpaApplication.getInstance().getStringTranslated("sign_up"));
                // When isUserRegistration() returns true, the register button is hidden.
                // Otherwise, a tap runs moveRegisterActivity, which picks the registration screen
                // from the profile.
                if (mCompanyProfile.isUserRegistration()) {
                    btnRegister.setVisibility(View.GONE);
                } else {
                    btnRegister.setOnClickListener(v -> moveRegisterActivity());
                }
            }
            mUserInfoView.setOnClickListener(v -> moveToProfile());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        // Desktop mode shows the pager and hides the list and its header. It locks the drawer
        // closed so a swipe cannot open it, and replaces the drawer indicator with a custom icon
        // whose click opens or closes the drawer.
        if (mCompanyProfile != null && mCompanyProfile.menu_type != null && mCompanyProfile.menu_type != 0) {//menu đổ vào desktop

            layoutDesktopMenu.setVisibility(View.VISIBLE);
            mMenuViewPager.setVisibility(View.VISIBLE);
            mMenuLeftHeaderView.setVisibility(View.GONE);
            mMenuListView.setVisibility(View.GONE);

            String logoUrl = mCompanyProfile.logoUrl;
            if (!logoUrl.isEmpty()) {
                Picasso.get().load(logoUrl).into(mLogoDesktopMenu);
            }

            // LOCK_MODE_LOCKED_CLOSED blocks opening by gesture only. The openDrawer call in the
            // toolbar listener below still opens it.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toggle.setHomeAsUpIndicator(R.drawable.ic_menu); //will replace native icon
            toggle.setDrawerIndicatorEnabled(false); //hides the native drawer indicator

            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On open, the pager returns to page 0 and the focus group is reset to match.
                    // mListDesktopMenu.get(0) needs at least one group built by
                    // updateLoginSuccessUi, otherwise it throws.
                    if (isMenuOpened) {
                        mDrawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        mMenuViewPager.setCurrentItem(0);
                        mDrawerLayout.openDrawer(GravityCompat.START);
                        mGroupMenuFocus = new ArrayList<>();
                        mGroupMenuFocus = mListDesktopMenu.get(0);
                    }
                }
            });

            // Setting the NavigationView's width to the screen width makes the desktop menu cover
            // the whole screen.
            ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
            layoutParams.width = Utils.getScreenWidth(this);
            navigationView.setLayoutParams(layoutParams);

            mMenuViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps mGroupMenuFocus on the page in view, so a position reported by a
                    // page's fragment indexes the right group.
                    mGroupMenuFocus = mListDesktopMenu.get(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The pager gets the shared group list. The CircleIndicator is attached after the
            // adapter is set because it reads the page count from the pager's adapter.
            mDesktopMenuAdapter = new DesktopMenuPagerAdapter(getSupportFragmentManager(), mListDesktopMenu);
            mMenuViewPager.setAdapter(mDesktopMenuAdapter);
            mCircleIndicator.setViewPager(mMenuViewPager);
        } else {
            // Left-list mode: shows the list and its header and hides the desktop pager and its
            // layout.
            mMenuListView.setVisibility(View.VISIBLE);
            mMenuLeftHeaderView.setVisibility(View.VISIBLE);
            layoutDesktopMenu.setVisibility(View.GONE);
            mMenuViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches one menu item by its code, compared case-sensitively by the switch. Most cases
     * check login, then connectivity, then start a screen with the item's name as the "title"
     * extra. A logged-out user gets the login yes/no dialog, and no network gives the
     * connect-to-internet dialog. Unlisted codes only close the drawer.
     */
    private void handleActionSelected(GraphicalStuff item) {
        Intent intent = null;
        Log.d("GRAPHICAL_STUFF_NAME", item.getCode());

        switch (item.getCode()) {

            // One application id (case-insensitive) opens the native network screen, and only when
            // online. Every other id opens a web view. Its URL is schema, host,
            // "/OrganizationTree/tree/", customer id, "/", application id. For customer 42 and app
            // id X, the URL ends in "/OrganizationTree/tree/42/X".
            case "MYNETWORK":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    String applicationId = APIs.getApplicationId(this);
                    if (applicationId.toLowerCase().equalsIgnoreCase("d-store")) {
                        if (Utils.isNetworkAvailable(this)) {
                            intent = new Intent(this, MyNetworkActivity.class);
                            intent.putExtra("title", item.getName());
                            startActivity(intent);
                        } else {
                            showDialogConnectToInternet();
                        }
                    } else {
                        intent = new Intent(this, WebViewActivity.class);

                        intent.putExtra("title", item.getName());
                        String treeUrl = String.format("%s%s/OrganizationTree/tree/%s/%s", APIs.getSchema(false),
                                APIs.getHostName(this), NailSpaApplication.getInstance().getUser_2().getCustomerId(), APIs.getApplicationId(this));
                        intent.putExtra("url", treeUrl);
                        startActivity(intent);
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "CART":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, MyCartActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "WISTIAVIDEOS":
                intent = new Intent(this, WistiaCategoryActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "YOUTUBECHANNEL":
                intent = new Intent(this, YoutubeChannelActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("description", item.getPicture());
                startActivity(intent);
                break;
            // Both codes share one screen; the "Type" extra carries the original code so that
            // screen can tell them apart.
            case "INTERNALSTORE":
            case "SPECIALPRODUCTS":
                intent = new Intent(this, SpecialProductCategoriesActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("Type", item.getCode());
                startActivity(intent);
                break;
            case "LOYALTY":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, LoyaltyActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            // The cashier screen needs a logged-in admin and a connection. A logged-in non-admin
            // gets an error dialog instead of the login prompt.
            case "CASHIER":
                if (NailSpaApplication.getInstance().getUser_2() != null) {

                    if (NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                        if (Utils.isNetworkAvailable(this)) {
                            intent = new Intent(this, CashierActivity.class);
                            intent.putExtra("title", item.getName());
                            startActivity(intent);
                        } else {
                            showDialogConnectToInternet();
                        }
                    } else {
                        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            // Needs login but has no connectivity check.
            case "FINANCIALSUPPORTREQUEST":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    intent = new Intent(this, CarLoanActivity.class);
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "GPSTRACKER":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, GPSTrackerActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "MYPHOTOS":
                intent = new Intent(this, MyPhotoCategoriesActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            // The course URL comes from the item's description, and an empty description silently
            // returns. A value without "http" anywhere is joined to the host name, with no schema
            // added. For description "course/view" and user id 7, it becomes host +
            // "/course/view/7". A value containing "http" only gets "/7" appended.
            case "LEARNONLINECOURSE":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    String onLineCourseUrl = item.description;
                    if (TextUtils.isEmpty(onLineCourseUrl)) return;

                    intent = new Intent(this, WebViewActivity.class);
                    if (!onLineCourseUrl.contains("http")) {
                        onLineCourseUrl = APIs.getHostName(this)
                                + "/" + onLineCourseUrl
                                + "/" + (NailSpaApplication.getInstance().getUser_2() != null ? String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()) : "0");
                    } else {
                        onLineCourseUrl = item.description + "/" + (NailSpaApplication.getInstance().getUser_2() != null ? String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()) : "0");
                    }
                    intent.putExtra("title", item.getName());
                    intent.putExtra("url", onLineCourseUrl);
                    startActivity(intent);
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "TRACE":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, FarmRecommendActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "SUGGESTED":
                intent = new Intent(this, SuggestedAppsActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "SHAREAPP":
                intent = new Intent(this, ShareAppActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "APPOINTMENT":
            case "RESERVATION":
                intent = new Intent(this, ListReservationActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "HOTLINES":
                intent = new Intent(this, HotLinesActivity.class);
                intent.putExtra("title", item.getName());
                // HOTLINES and PARKINGLOTS open the same screen; the "type" extra, 1 here and 2
                // below, tells it which list to show.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case "PARKINGLOTS":
                intent = new Intent(this, HotLinesActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case "GALLERY":
                intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("title", item.getName());
                // Started for a result under the public REQUEST_SHOW_GALLERY code.
                startActivityForResult(intent, REQUEST_SHOW_GALLERY);
                break;
            // Three codes share NewActivity; the "code" extra passes the item code so the screen
            // knows which feed to load.
            case "FACEBOOKPHOTOS":
            case "FACEBOOKVIDEOS":
            case "NEWS":
                intent = new Intent(this, NewActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("code", item.getCode());
                startActivity(intent);
                break;
            case "LOTTERY":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, LotteryActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "LANDREGISTERED":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, LandRegisteredActivity.class);
                        intent.putExtra("title", item.getName());
                        // Clears the shared mCurrentLandRegistered field on the application
                        // singleton before launching, so the new screen does not see a value left
                        // from an earlier visit.
                        NailSpaApplication.getInstance().mCurrentLandRegistered = null;
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            // Only connectivity is checked here. Whether the entry is shown at all depends on
            // checkConditionForShowLeftMenuItem, which requires an admin or a user of type 1.
            case "SALESPLACES":
                if (Utils.isNetworkAvailable(this)) {
                    intent = new Intent(this, SalesPlacesActivity.class);
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    showDialogConnectToInternet();
                }
                break;
            case "WEATHERFORECAST":
                intent = new Intent(this, WeatherForeCastActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "COUPONFINDER":
                if (Utils.isNetworkAvailable(this)) {
                    intent = new Intent(this, CouponFinderActivity.class);
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    showDialogConnectToInternet();
                }
                break;
            case "DATAUPDATER":
                intent = new Intent(this, DataUpdaterActivity.class);
                // The title comes from the translated "data_updater" phrase rather than from the
                // menu item's name.
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("data_updater"));
                startActivity(intent);
                break;
            case "NAVIGATOR":
                if (Utils.isNetworkAvailable(this)) {
                    intent = new Intent(this, NavigatorActivity.class);
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    showDialogConnectToInternet();
                }
                break;
            case "QUICKDEAL":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, QuickDealActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            // Connectivity is checked before login here, so an offline logged-out user sees the
            // connection dialog, not the login prompt.
            case "CONTRACT":
                if (Utils.isNetworkAvailable(this)) {
                    if (NailSpaApplication.getInstance().getUser_2() != null) {
                        intent = new Intent(this, ContractActivity.class);
                        intent.putExtra("description", item.getPicture());
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> moveLoginActivity(), null);
                    }
                } else {
                    showDialogConnectToInternet();
                }
                break;
            case "FIELD":
                if (Utils.isNetworkAvailable(this)) {
                    if (NailSpaApplication.getInstance().getUser_2() != null) {
                        intent = new Intent(this, LandListActivity.class);
                        intent.putExtra("title", item.getName());
                        intent.putExtra("description", item.getPicture());
                        // Started for a result with the literal request code 113, unlike the named
                        // codes at the top of the class.
                        startActivityForResult(intent, 113);
                    } else {
                        Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> moveLoginActivity(), null);
                    }
                } else {
                    showDialogConnectToInternet();
                }
                break;
            case "EVENTS":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, EventsActivity.class);
                        intent.putExtra("title", item.getName());
                        intent.putExtra("description", item.getPicture());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            // Needs only a connection. A logged-in admin gets CRMBusinessActivity; everyone else,
            // logged out included, gets ListCRMActivity.
            case "CRM":
                if (Utils.isNetworkAvailable(this)) {
                    if (NailSpaApplication.getInstance().getUser_2() != null && NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                        intent = new Intent(this, CRMBusinessActivity.class);
                    } else {
                        intent = new Intent(this, ListCRMActivity.class);
                    }
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    showDialogConnectToInternet();
                }
                break;
            case "PINTEREST":
                // mPinterestAccount must be non-null. An empty account shows a "sorry" dialog
                // instead of the boards screen.
                if (!mCompanyProfile.mPinterestAccount.isEmpty()) {
                    intent = new Intent(this, PinterestBoardsActivity.class);
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("not_have_pinterest_account"), null);
                }
                break;
            case "TRANSACTIONS":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(MainBaseActivity.this, TransactionActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            // The three web-view codes share this path, and an empty description silently returns.
            // A URL with "http" anywhere is used as is. Relative paths are built by three rules
            // below, depending on whether they contain "feedback", contain "booking", or neither.
            case "WEBVIEW1":
            case "WEBVIEW2":
            case "WEBVIEW3":

                String myDestinationViewUrl = item.description;
                if (TextUtils.isEmpty(myDestinationViewUrl)) return;

                intent = new Intent(this, WebViewActivity.class);
                if (!myDestinationViewUrl.contains("http")) {
                    // A feedback path gets schema, host, "/" prepended, and the intent gets the
                    // "feedback" flag.
                    if (myDestinationViewUrl.contains("feedback")) {
                        myDestinationViewUrl = APIs.getSchema(false).concat(APIs.getHostName(this)).concat("/").concat(myDestinationViewUrl);

                        if (myDestinationViewUrl.contains("feedback")) {
                            intent.putExtra("feedback", true);
                        }
                    } else if (myDestinationViewUrl.contains("booking")) {
                        // A booking path needs a logged-in user; otherwise the login prompt shows
                        // and nothing opens.
                        if (NailSpaApplication.getInstance().getUser_2() == null) {
                            Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                                    (dialog, which) -> moveLoginActivity(), null);
                            return;
                        }
                        // The coordinates stay 0.0 when GPSTracker cannot get a location or
                        // returns no position.
                        Double mLatitude = 0.0;
                        Double mLongitude = 0.0;
                        GPSTracker gpsTracker = new GPSTracker(this);

                        if (gpsTracker.canGetLocation() && gpsTracker.getPosition() != null) {
                            mLatitude = gpsTracker.getPosition().latitude;
                            mLongitude = gpsTracker.getPosition().longitude;
                        }

                        // Locale.UK keeps a dot as the decimal separator, and %f prints six
                        // decimals. With path "booking", user 7, app id A and position 10.5,
                        // 106.25, the URL is host +
                        // "/booking?user_id=7&app_id=A&lat=10.500000&lng=106.250000". No schema is
                        // added.
                        myDestinationViewUrl = APIs.getHostName(this) + String.format(Locale.UK, "/%s?user_id=%d&app_id=%s&lat=%f&lng=%f", myDestinationViewUrl, NailSpaApplication.getInstance().getUser_2().getId(), APIs.getApplicationId(this), mLatitude, mLongitude);
                    } else {
                        // Any other relative path is joined to the host name with a slash and no
                        // schema.
                        myDestinationViewUrl = APIs.getHostName(this) + "/" + myDestinationViewUrl;
                    }
                }
                intent.putExtra("title", item.getName());
                intent.putExtra("url", myDestinationViewUrl);
                startActivity(intent);
                break;
            case "CONTACT":
                intent = new Intent(this, ContactActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            // A logged-in user who is not an admin gets neither a screen nor a dialog here.
            case "CANTEENCHECKIN":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                        intent = new Intent(MainBaseActivity.this, CanteenCheckinActivity.class);
                        intent.putExtra("title", item.getName());
                        MainBaseActivity.this.startActivity(intent);
                    }

                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "ORDER_FOOD":
                if (NailSpaApplication.getInstance().getUser_2() != null) {

                    intent = new Intent(MainBaseActivity.this, OrderFoodActivity.class);
                    intent.putExtra("title", item.getName());
                    MainBaseActivity.this.startActivity(intent);
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "EXTERNALSTORE":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(MainBaseActivity.this, CategoryActivity.class);
                        intent.putExtra("title", item.getName());
                        // external_store_number tells CategoryActivity which store to show: 0
                        // here, 1 for BOEXTERNALSTORE and 2 for SOEXTERNALSTORE below. Unlike
                        // those two codes, this one needs login and a connection.
                        intent.putExtra("external_store_number", 0);
                        MainBaseActivity.this.startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "QUICKORDER":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(MainBaseActivity.this, QuickOrderActivity.class);
                        intent.putExtra("title", item.getName());
                        MainBaseActivity.this.startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "BOEXTERNALSTORE":
            case "SOEXTERNALSTORE":
                intent = new Intent(this, CategoryActivity.class);
                intent.putExtra("title", item.getName());
                if (item.getCode().equals("SOEXTERNALSTORE")) {
                    intent.putExtra("external_store_number", 2);
                } else {
                    intent.putExtra("external_store_number", 1);
                }
                startActivity(intent);
                break;
            case "EXPERIENCE":
                if (Utils.isNetworkAvailable(this)) {
                    intent = new Intent(this, ExperienceActivity.class);
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    showDialogConnectToInternet();
                }
                break;
            // HELP, ABOUT and TERMS show cached HTML under the keys "how_does_it_work", "about"
            // and "term", the same keys getMenuContent writes.
            case "HELP":
                moveToMenus("how_does_it_work", item.getName());
                break;
            case "ABOUT":
                moveToMenus("about", item.getName());
                break;
            case "TERMS":
                moveToMenus("term", item.getName());
                break;
            case "FINDUS":
                // The drawer is closed first and FindUsActivity starts 300 ms later, so the close
                // runs before the new screen appears.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                new Handler().postDelayed(() -> {
                    Intent findUsIntent = new Intent(this, FindUsActivity.class);
                    findUsIntent.putExtra("title", item.getName());
                    this.startActivity(findUsIntent);
                }, 300);
                break;
            case "PATROL":
                intent = new Intent(this, PatrolActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "PUSHNOTIFICATION":
                if (NailSpaApplication.getInstance().getUser_2() != null && NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, PushNotificationActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    // Logged-out users and non-admins both get the not-admin message; there is no
                    // login prompt on this path.
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                }
                break;
            case "STORE":

                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        // Instead of an activity, SupplierFragment is added over root_view after
                        // the drawer closes. It goes on the back stack, so the back button removes
                        // it.
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        new Handler().postDelayed(() -> getSupportFragmentManager().beginTransaction()
                                .add(R.id.root_view, SupplierFragment.newInstance()).addToBackStack(null).commit(), 300);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "RESERVATIONMANAGER":
                intent = new Intent(this, ShopListActivity.class);
                intent.putExtra("title", item.getName());
                // RESERVATIONMANAGER and ORDERMANAGER share ShopListActivity; the "type" extra, 1
                // or 2, selects which list it shows.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case "ORDERMANAGER":
                intent = new Intent(this, ShopListActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case "CLIENTS":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                        if (Utils.isNetworkAvailable(this)) {
                            intent = new Intent(this, ClientsActivity.class);
                            intent.putExtra("title", item.getName());
                            startActivity(intent);
                        } else {
                            showDialogConnectToInternet();
                        }
                    } else {
                        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);

                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "CASHIERTREE":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (NailSpaApplication.getInstance().getUser_2().isAdmin()) {
                        if (Utils.isNetworkAvailable(this)) {
                            intent = new Intent(this, CashierTreeActivity.class);
                            intent.putExtra("title", item.getName());
                            startActivity(intent);
                        } else {
                            showDialogConnectToInternet();
                        }
                    } else {
                        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("error"),
                                NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "VIDEOS":
                intent = new Intent(this, VideosActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            // Barcode has no action and leaves the drawer as it is.
            case "BARCODE":
                break;
            case "ITEMS":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(MainBaseActivity.this, ItemsActivity.class);

                        intent.putExtra("title", item.getName());
                        MainBaseActivity.this.startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "POSBYSCANNER":
                intent = new Intent(this, ScanBuyMainActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "POS":
                if (NailSpaApplication.getInstance().getUser_2() == null) {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                } else {
                    // Menu taps pass isMain true, which lets openPOSScreen just close the drawer
                    // when POS is already the user's startup menu.
                    openPOSScreen(item.getName(), item.childs, true);
                }
                break;

            case "EXIT":
                // Confirming finishes this activity only.
                Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("confirm_exit_application"),
                        (dialogInterface, i) -> finish(), null);
                break;
            case "SYNC":
                // Empties "last_config" and sets "is_sync_app" in the shared preferences from
                // Utils before restarting the app.
                Utils.getSharedPreferences(this).edit()
                        .putString("last_config", "")
                        .putBoolean("is_sync_app", true)
                        .apply();
                Utils.restartApplication(this);
                break;
            case "RECONNECT":
                // Sets "all_languages" through mPreferences and "is_reConnect_app" through a fresh
                // Utils.getSharedPreferences call, then uses the two-argument restart.
                mPreferences.edit().putBoolean("all_languages", true).apply();
                Utils.getSharedPreferences(this).edit().putBoolean("is_reConnect_app", true).apply();
                Utils.restartApplication(this, true);
                break;
            case "WORKPLACE":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        intent = new Intent(this, WorkPlaceActivity.class);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }

                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "REINTRODUCTION":
                DBHelper dbHelper = new DBHelper(this);
                List<Introduction> listIntro = dbHelper.getAllIntroductions(true);
                // This checks the locally cached introductions, not the server, so it reflects
                // what getIntroductions last stored: every slide, as IntroductionActivity shows
                // them when started without extras.
                if (listIntro == null || listIntro.isEmpty()) {
                    Utils.showDialog(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("introductions_is_empty"), null);
                } else {
                    startActivity(new Intent(this, IntroductionActivity.class));
                }
                break;
            case "QRCODEINFO":
                intent = new Intent(MainBaseActivity.this, QRCodeInfoActivity.class);
                intent.putExtra("title", item.getName());
                MainBaseActivity.this.startActivity(intent);
                break;
            case "PROMOTION":
                // getListPromotion stores a reply only when it holds promotions. A null here means
                // none has arrived in this process, either because the request is pending or
                // because the reply was empty or failed.
                if (NailSpaApplication.getInstance().mPromotionResponse == null) {
                    Utils.showDialog(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("no_promotion_exists"), null);
                    break;
                }
                mDrawerLayout.closeDrawer(GravityCompat.START);
                intent = new Intent(this, PromotionGalleryActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "ARTICLECHAIN":
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    intent = new Intent(this, ArticleChainActivity.class);
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                } else {
                    Utils.showDialogYesNo(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> moveLoginActivity(), null);
                }
                break;
            case "SETTING":
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("title", item.getName());
                startActivity(intent);
                break;
            case "VOICESEARCH":
                intent = new Intent(MainBaseActivity.this, VoiceSearchActivity.class);
                intent.putExtra("title", item.getName());
                MainBaseActivity.this.startActivity(intent);
                break;
            // Unknown codes, including ones sent by the server but not handled above, just close
            // the drawer.
            default:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                break;
        }
    }

    /**
     * Called by a desktop fragment with a position inside the current page's group.
     * mGroupMenuFocus must already hold that page's items.
     */
    @Override
    public void onMenuItemSelected(int pos) {
        GraphicalStuff item = mGroupMenuFocus.get(pos);
        handleActionSelected(item);
    }

    /**
     * Decides whether a menu code is visible to the current user; codes not listed are always
     * shown. Some examples: ORDERMANAGER shows for an admin, or for a non-admin whose shop_list is
     * non-empty. FIELD and TRACE hide only for user_type 2, so logged-out users see them. CASHIER
     * shows for an admin or when the company has loyalty.
     */
    private boolean checkConditionForShowLeftMenuItem(String code) {
        boolean rs = true;
        User mUser = NailSpaApplication.getInstance().getUser_2();
        switch (code) {
            case "STORE":
                // STORE is hidden from logged-out users and non-admins only under one application
                // id, compared case-insensitively; other ids always show it.
                if ((mUser == null || !mUser.isAdmin()) && APIs.getApplicationId(this).equalsIgnoreCase("SaigonTaste")) {
                    rs = false;
                }
                break;
            case "CASHIER":
                rs = (mUser != null && mUser.isAdmin()) || mCompanyProfile.isLoyalty();
                break;
            case "CALENDAR":
            case "POSBYSCANNER":
            case "POS":
            case "CASHIERTREE":
            case "CANTEENCHECKIN":
            case "PUSHNOTIFICATION":
            case "SOEXTERNALSTORE":
            case "BOEXTERNALSTORE":
            case "CLIENTS":
                rs = mUser != null && mUser.isAdmin();
                break;
            case "ORDERMANAGER":
            case "RESERVATIONMANAGER":
                rs = (mUser != null && (mUser.isAdmin() || (mUser.shop_list != null && !mUser.shop_list.isEmpty())));
                break;
            case "FIELD":
            case "TRACE":
                rs = (mUser == null || mUser.user_type != 2);
                break;

            case "SALESPLACES":
                rs = (mUser != null && (mUser.isAdmin() || mUser.type == 1));
                break;
        }
        return rs;
    }

    /**
     * Builds the desktop menu's source list. It drops RESOURCE items, keeps items whose platform
     * is "All" or "Android" (case-insensitive), then applies the visibility rule. An iOS-only menu
     * item is dropped, as is an admin-only item for a guest. getType and getPlatform must be
     * non-null on every item.
     */
    private List<GraphicalStuff> menuFilterByType(List<GraphicalStuff> list) {
        List<GraphicalStuff> listTemp = new ArrayList<>();
        for (GraphicalStuff item : list) {
            if (!item.getType().equalsIgnoreCase("RESOURCE")) {
                if (item.getPlatform().equalsIgnoreCase("All") || item.getPlatform().equalsIgnoreCase("Android")) {
                    if (checkConditionForShowLeftMenuItem(item.getCode())) {
                        listTemp.add(item);
                    }
                }
            }
        }
        return listTemp;
    }

    /**
     * The search and cart buttons belong to the block that updateLoginSuccessUi shows only for
     * shop-style profiles.
     */
    @OnClick(R.id.search_button)
    public void showSearchAll() {
        startActivity(new Intent(this, SearchProductActivity.class));
    }

    @OnClick(R.id.cart_view)
    public void showCart() {
        startActivity(new Intent(this, CartProductMainActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Login needs a connection. Offline, a dialog titled with the company name says the internet
     * cannot be reached, and nothing opens.
     */
    private void moveLoginActivity() {
        if (Utils.isNetworkAvailable(this)) {
            NavigationUtils.moveToLogin(this, false, REQUEST_SIGN_IN);
        } else {
            Utils.showDialog(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
        }
    }

    /**
     * Picks the registration screen from userRegistrationBy: 2 opens the form, 5 opens the type
     * selector, and anything else opens the default screen. The choice is started for a result
     * under REQUEST_SIGN_UP, and only when online.
     */
    private void moveRegisterActivity() {
        Intent intent;
        if (Utils.isNetworkAvailable(this)) {
            int user_registration_by = mCompanyProfile.userRegistrationBy;
            switch (user_registration_by) {
                case 2:
                    intent = new Intent(this, RegisterFormActivity.class);
                    break;
                case 5:
                    intent = new Intent(this, RegisterTypeSelectActivity.class);
                    break;
                default:
                    intent = new Intent(this, RegisterActivity.class);
                    break;
            }
            startActivityForResult(intent, REQUEST_SIGN_UP);
        } else {
            Utils.showDialog(this, mCompanyProfile.getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
        }
    }


    private void moveToMenus(String code, String title) {
        //Get cached content from the local database
        DBHelper dbHelper = new DBHelper(this);
        String content = dbHelper.getHTMLContent(code);
        // Whatever DBHelper returns for the key is passed on unchanged, including when
        // getMenuContent has not stored that page yet.
        moveToWebContentActivity(code, content, title);
    }

    private void moveToWebContentActivity(String code, String content, String title) {
        Intent intent = new Intent(this, WebContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content_menu", content);
        bundle.putString("title_menu", title);
        // Only the "about" page gets the extra "title_about" flag.
        if (code.equalsIgnoreCase("about")) {
            bundle.putBoolean("title_about", true);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showDialogConnectToInternet() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"), null);
    }

    /**
     * Consumes every NavigationView item selection without acting on it; menu taps are handled
     * through the list and pager listeners instead.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }


    /**
     * Sets mPreferences first, because the callbacks below write to it, and then starts every
     * request at once. Replies arrive in any order, and each one updates its own cache alone.
     * getServiceList may end the task when there is no profile.
     */
    private void loadAppData() {
        mPreferences = Utils.getSharedPreferences(this);
        getShopList();
        getServiceList();
        getListServicesCategories();
        getLocationInfoByIp();
        getMenuContent();
        getListPromotion();
        getIntroductions();
        getStartupScreen();
        getGalleries();
        getSkin();
        getStuffList();
        getStaffList();

        getTranslate();
    }

    /**
     * On success, the staff list replaces mStaffs on the application singleton. Failures keep the
     * previous value.
     */
    public void getStaffList() {
        RetrofitAPI.getInstance(this).getListStaff(APIs.getApplicationId(this)).
                enqueue(new Callback<Staff.Response>() {
                    @Override
                    public void onResponse(Call<Staff.Response> call, Response<Staff.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            NailSpaApplication.getInstance().mStaffs = response.body().data;
                        }
                    }

                    @Override
                    public void onFailure(Call<Staff.Response> call, Throwable t) {

                    }
                });
    }

    /**
     * Stores the raw skin JSON under "skin" without parsing it. This screen keeps the skin it
     * applied in onCreate.
     */
    private void getSkin() {
        RetrofitAPI.getInstance(this).getSkin(APIs.getApplicationId(this)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonString = response.body().string();
                        mPreferences.edit().putString("skin", jsonString).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the menu for the current user, or with an empty id when logged out, for example "7"
     * for user 7. The loadedStuffByUser flag is set before the request is sent, so a failed
     * user-specific fetch is not retried on the next resume.
     */
    private void getStuffList() {
        User mUser = NailSpaApplication.getInstance().getUser_2();
        if (mUser != null) {
            NailSpaApplication.getInstance().loadedStuffByUser = true;
        }
        RetrofitAPI.getInstance(this).getGraphicalStuff(APIs.getApplicationId(this), mUser != null ? mUser.getId() + "" : "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    try {
                        // If reading the body fails, jsonString stays empty. Gson returns null for
                        // empty input, so the menu and its cache stay unchanged.
                        jsonString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GraphicalStuff.Response res = new Gson().fromJson(jsonString, GraphicalStuff.Response.class);
                    if (res != null && res.success) {
                        loadGraphicalStuff(res.data);
                        // Only a successfully parsed menu is cached under "stuff_json", so a
                        // failed reply keeps the last good one.
                        mPreferences.edit().putString("stuff_json", jsonString).apply();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure only logs; the menu already held by the application stays in use.
                Log.d("getGraphicalStuff", t.getMessage());
            }
        });
    }

    /**
     * Takes the NOAVATAR and INTRODUCTION_OK_BUTTON items out of the list and stores them
     * separately on the application singleton. If a code appears twice, the last match is kept and
     * removed, and the earlier ones stay in the list. The rest is sorted by GraphicalStuff's
     * natural order and set as the menu. The passed list itself is modified.
     */
    private void loadGraphicalStuff(List<GraphicalStuff> graphicalStuffs) {
        if (graphicalStuffs == null) return;
        GraphicalStuff mOkButtonStuff = null;
        GraphicalStuff mNoAvatarStuff = null;
        for (GraphicalStuff item : graphicalStuffs) {
            if (item.getCode().equalsIgnoreCase("NOAVATAR")) {
                mNoAvatarStuff = item;
            } else if (item.getCode().equalsIgnoreCase("INTRODUCTION_OK_BUTTON")) {
                mOkButtonStuff = item;
            }
        }
        if (mNoAvatarStuff != null) {
            NailSpaApplication.getInstance().setNoAvatarStuff(mNoAvatarStuff);
            graphicalStuffs.remove(mNoAvatarStuff);
        }
        if (mOkButtonStuff != null) {
            NailSpaApplication.getInstance().mOkIntroductionStuff = mOkButtonStuff;
            graphicalStuffs.remove(mOkButtonStuff);
        }

        Collections.sort(graphicalStuffs);
        NailSpaApplication.getInstance().setGraphicalStuffs(graphicalStuffs);
        // In desktop mode there is no list adapter, and the resulting failure is caught. Desktop
        // page groups are rebuilt only by updateLoginSuccessUi, not here.
        try {
            mLeftMenuAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs galleries into the local database. Each item's picture URL is copied from its picture
     * object, or set to "" if there is none. New ids are inserted, and existing rows are updated
     * when compareTwoDate of local and server modified dates is negative. With local ids {1, 2, 3}
     * and server ids {2, 4}, row 4 is inserted, row 2 may be updated, and rows 1 and 3 are
     * deleted.
     */
    private void getGalleries() {
        RetrofitAPI.getInstance(this).getGalleries(APIs.getApplicationId(this)).enqueue(new Callback<GalleryResponse>() {
            @Override
            public void onResponse(Call<GalleryResponse> call, Response<GalleryResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    ArrayList<Integer> listIds = new ArrayList<>();
                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    for (Gallery item : response.body().galleries) {
                        if (item.getPictureObj() != null && item.getPictureObj().getPictureUrl() != null) {
                            item.setPicture(item.getPictureObj().getPictureUrl());
                        } else {
                            item.setPicture("");
                        }
                        Gallery exitedItem = dbHelper.getGallery(item.getId());
                        listIds.add(item.getId());
                        if (exitedItem == null) {
                            dbHelper.insertGalleries(item);
                        } else {
                            if (Utils.compareTwoDate(exitedItem.getModified(), item.getModified()) < 0) {
                                dbHelper.updateGallery(item);
                            }
                        }
                    }
                    // The delete runs only for a non-empty server list, so an empty reply never
                    // wipes the table.
                    if (!listIds.isEmpty()) {
                        dbHelper.deleteGalleriesNotIds(listIds);
                    }
                }
            }

            @Override
            public void onFailure(Call<GalleryResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Stores the raw startup screen body under "startup_string"; failures keep the previous value.
     */
    private void getStartupScreen() {
        RetrofitAPI.getInstance(this).getStartUpScreen(APIs.getApplicationId(this)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        mPreferences.edit().putString("startup_string", response.body().string()).apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Syncs introduction slides the same way as galleries: insert new ids, update newer ones,
     * delete ids the server no longer lists. A non-empty list is needed for the delete. It also
     * saves the slide colours.
     */
    private void getIntroductions() {
        RetrofitAPI.getInstance(this).getIntroductionScreen(APIs.getApplicationId(this)).enqueue(new Callback<IntroductionResponse>() {
            @Override
            public void onResponse(Call<IntroductionResponse> call, Response<IntroductionResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    ArrayList<Integer> listIds = new ArrayList<>();
                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    for (Introduction item : response.body().data) {
                        Introduction exitedItem = dbHelper.getIntroduction(item.getId());
                        listIds.add(item.getId());
                        if (exitedItem == null) {
                            dbHelper.insertIntroduction(item);
                        } else {
                            if (Utils.compareTwoDate(exitedItem.getModified(), item.getModified()) < 0) {
                                dbHelper.updateIntroduction(item);
                                try {
                                    // An updated slide's old image URL is dropped from Picasso's
                                    // cache, so a changed image under the same URL is fetched
                                    // again.
                                    Picasso.get().invalidate(exitedItem.getUrlImage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    //save introduction screen colors
                    if (response.body().intro_background_color != null)
                        mPreferences.edit().putString("intro_background_color", response.body().intro_background_color).apply();
                    // Unlike the background colour, these are written even when null. putString
                    // with null removes the key.
                    mPreferences.edit().putString("text_color", response.body().text_color).apply();
                    mPreferences.edit().putString("selected_indicator_color", response.body().selected_indicator_color).apply();
                    mPreferences.edit().putString("unselected_indicator_color", response.body().unselected_indicator_color).apply();
                    if (!listIds.isEmpty()) {
                        dbHelper.deleteIntroductionNotIds(listIds);
                    }
                }
            }

            @Override
            public void onFailure(Call<IntroductionResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Syncs shops like galleries, sending the device's time-zone id. It also replaces the shop
     * list on the application singleton. A failed call, an unsuccessful reply or an empty shop
     * list sets an empty list there but leaves the database untouched.
     */
    private void getShopList() {
        RetrofitAPI.getInstance(this).
                getListShop(APIs.getApplicationId(this), DeviceUtil.getTimeZoneID()).
                enqueue(new Callback<ShopResponse>() {
                    @Override
                    public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                        if (response.isSuccessful() && response.body().success && !response.body().shops.isEmpty()) {
                            ArrayList<Integer> listIds = new ArrayList<>();
                            DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                            for (Shop item : response.body().shops) {
                                // Each shop is asked for its status at the current time before it
                                // is stored; the return value is not used here.
                                item.getStatus(Calendar.getInstance(), false);
                                Shop exitedItem = dbHelper.getShop(item.getId());
                                listIds.add(item.getId());
                                if (exitedItem == null) {
                                    dbHelper.insertShop(item);
                                } else {
                                    if (Utils.compareTwoDate(exitedItem.getModified(), item.getModified()) < 0) {
                                        dbHelper.updateShop(item);
                                        try {
                                            // An updated shop's old picture and logo URLs are
                                            // dropped from Picasso's cache so the changed images
                                            // load again.
                                            Picasso.get().invalidate(exitedItem.getPicture());
                                            Picasso.get().invalidate(exitedItem.logo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            if (!listIds.isEmpty()) {
                                dbHelper.deleteShopNotIds(listIds);
                            }
                            NailSpaApplication.getInstance().setShops(response.body().shops);

                        } else {
                            NailSpaApplication.getInstance().setShops(new ArrayList<>());
                            Log.d(TAG, "ERROR LOAD SHOPS LIST code -> 1");
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopResponse> call, Throwable t) {
                        NailSpaApplication.getInstance().setShops(new ArrayList<>());
                        Log.d(TAG, "ERROR LOAD SHOPS LIST code -> 2");
                    }
                });

    }

    private void getListServicesCategories() {
        RetrofitAPI.getInstance(this).
                getListCategories(APIs.getApplicationId(this)).
                enqueue(new Callback<PackageServicesResponse>() {
                    @Override
                    public void onResponse(Call<PackageServicesResponse> call, Response<PackageServicesResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // The shared package-services list is refilled in place, so holders of
                            // that same list object see the new contents.
                            NailSpaApplication.getInstance().mPackageServices.clear();
                            NailSpaApplication.getInstance().mPackageServices.addAll(response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(Call<PackageServicesResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * With no profile, the whole task is closed. A services type of 0 sends no request and leaves
     * the application's services as they were.
     */
    private void getServiceList() {
        if (mCompanyProfile == null) {
            finishAndRemoveTask();
            return;
        }
        if (mCompanyProfile.getServicesType() == 0) return;
        RetrofitAPI.getInstance(this).
                getServices(APIs.getApplicationId(this)).
                enqueue(new Callback<ServicesResponse>() {
                    @Override
                    public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                        String appliedFrom = "";
                        List<Service> listServices = new ArrayList<>();
                        // Flattens the reply to parents with children, each followed by its
                        // children; childless parents are dropped. For P1[c1, c2], P2[], P3[c3]
                        // the result is [P1, c1, c2, P3, c3]. The first element then carries c3's
                        // appliedFrom (the last child seen) plus the reply's times and date.
                        if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                            List<Service> listTemp = response.body().data;
                            if (!listTemp.isEmpty()) {
                                for (Service item : listTemp) {
                                    if (!item.getChilds().isEmpty()) {
                                        listServices.add(item);
                                        for (Service child : item.getChilds()) {
                                            listServices.add(child);
                                            appliedFrom = child.getAppliedFrom();
                                        }
                                    }
                                }
                                if (!listServices.isEmpty()) {
                                    listServices.get(0).setAppliedFrom(appliedFrom);
                                }
                            }
                            if (!listServices.isEmpty()) {
                                listServices.get(0).setTotalTimes(response.body().times);
                                listServices.get(0).setApplyDate(response.body().date);
                            }
                            NailSpaApplication.getInstance().setServices(listServices);
                        } else {
                            NailSpaApplication.getInstance().setServices(listServices);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServicesResponse> call, Throwable t) {
                        // A failure, or any unsuccessful or empty reply, leaves an empty service
                        // list on the application singleton.
                        NailSpaApplication.getInstance().setServices(new ArrayList<>());
                    }
                });

    }

    /**
     * Stores the country code from an IP lookup; any unsuccessful or failed reply sets an empty
     * string.
     */
    private void getLocationInfoByIp() {
        RetrofitAPI.getInstance(this).getLocationInfoByIp().enqueue(new Callback<LocationInfoByIp>() {
            @Override
            public void onResponse(Call<LocationInfoByIp> call, Response<LocationInfoByIp> response) {
                if (response.isSuccessful()) {
                    LocationInfoByIp res = response.body();
                    if (res.success)
                        NailSpaApplication.getInstance().mCountryCode = res.result.country;
                    else
                        NailSpaApplication.getInstance().mCountryCode = "";
                } else {
                    NailSpaApplication.getInstance().mCountryCode = "";
                }
            }

            @Override
            public void onFailure(Call<LocationInfoByIp> call, Throwable t) {
                NailSpaApplication.getInstance().mCountryCode = "";
            }
        });
    }

    /**
     * Fetches four HTML pages and stores them under "about", "how_does_it_work", "term" and
     * "services". moveToMenus reads the first three. Each reply is independent, and a failure
     * keeps the cached copy.
     */
    private void getMenuContent() {
        RetrofitAPI.getInstance(this).
                getWebContent("getAboutContent", APIs.getApplicationId(this)).
                enqueue(new Callback<ContentResponse>() {
                    @Override
                    public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                            dbHelper.insertHTMLContent("about", response.body().content.about);
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentResponse> call, Throwable t) {

                    }
                });

        RetrofitAPI.getInstance(this).
                getWebContent("getHowDoesItWorkContent", APIs.getApplicationId(this)).
                enqueue(new Callback<ContentResponse>() {
                    @Override
                    public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                            dbHelper.insertHTMLContent("how_does_it_work", response.body().content.how_does_it_work);
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentResponse> call, Throwable t) {

                    }
                });

        RetrofitAPI.getInstance(this).
                getWebContent("getTermContent", APIs.getApplicationId(this)).
                enqueue(new Callback<ContentResponse>() {
                    @Override
                    public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                            dbHelper.insertHTMLContent("term", response.body().content.term);
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentResponse> call, Throwable t) {

                    }
                });

        RetrofitAPI.getInstance(this).
                getWebContent("getServiceContent", APIs.getApplicationId(this)).
                enqueue(new Callback<ContentResponse>() {
                    @Override
                    public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                            dbHelper.insertHTMLContent("services", response.body().content.services);
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentResponse> call, Throwable t) {

                    }
                });

    }

    /**
     * Only a successful, non-empty promotion list replaces the stored reply. An empty or failed
     * reply keeps the earlier one, or null, which the PROMOTION menu entry then reports as no
     * promotions.
     */
    public void getListPromotion() {
        RetrofitAPI.getInstance(this).getListPromotion(APIs.getApplicationId(this)).enqueue(new Callback<PromotionResponse>() {
            @Override
            public void onResponse(Call<PromotionResponse> call, Response<PromotionResponse> response) {
                if (response.isSuccessful() && response.body().success && !response.body().promotions.isEmpty()) {
                    NailSpaApplication.getInstance().mPromotionResponse = response.body();
                }
            }

            @Override
            public void onFailure(Call<PromotionResponse> call, Throwable t) {

            }
        });
    }

    protected void showPromotions(String url) {

    }


    private void getTranslate() {
        // The language id defaults to 1 when none is saved.
            RetrofitAPI.getInstance(this).getListTranslatedPhrase(APIs.getApplicationId(this), mPreferences.getInt("current_language_id", 1))
                    .enqueue(new Callback<TranslatedPhraseResponse>() {
                        @Override
                        public void onResponse(Call<TranslatedPhraseResponse> call, Response<TranslatedPhraseResponse> response) {
                            // Each phrase is put into the shared SnappyDB under its namespace, so
                            // a repeated namespace overwrites the earlier entry. A SnappyDB error
                            // stops the loop, and phrases already written stay in the store.
                            if (response.isSuccessful() && response.body().success) {
                                try {
                                    DB snappyDB = NailSpaApplication.getInstance().sharedSnappyDb(MainBaseActivity.this);
                                    for (TranslatedPhrase item : response.body().data) {
                                        snappyDB.put(item.getNameSpace(), item);
                                    }
                                } catch (SnappydbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {

                        }
                    });
    }


}
