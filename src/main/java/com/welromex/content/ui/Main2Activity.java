/*
 * Runs the app's main tabbed screen: it inflates its content into the base layout, picks a top or
 * bottom tab strip, and fills a swipe-locked pager with up to five pages whose fragment classes
 * come from the company profile's tab codes. onCreate must call initWidgets, setSmartTabLayout and
 * initViewPager in that order, because each one uses views or fields that the one before it set.
 * Back presses and tab clicks go through clickCurrentTab, so a page can leave an inner view first.
 * Login, cart, online status and prompts read shared state from the application object and from
 * preference keys such as gps_tracker and main_cart_ids.
 */
package com.welromex.content.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Skin;
import com.welromex.content.object.User;
import com.welromex.content.products.ProductsListFragment;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.services.ConnectivityReceiver;
import com.welromex.content.shared.HackyViewPager;
import com.welromex.content.shared.TintableImageView;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.bigdatatrace.RecommendFarmFragment;
import com.welromex.content.ui.bigdatatrace.TransportFragment;
import com.welromex.content.ui.bigdatatrace.product.ProductCategoryFragment;
import com.welromex.content.ui.bigdatatrace.product.ProductsFragment;
import com.welromex.content.ui.common.WebViewFragment;
import com.welromex.content.ui.customview.SearchBoxView;
import com.welromex.content.ui.delivery.deliverynow.DeliveryNowFragment;
import com.welromex.content.ui.delivery.shopproducts.ProductByShopFragment;
import com.welromex.content.ui.fragment.CategoriesServiceFragment;
import com.welromex.content.ui.fragment.CategoriesShopFragment;
import com.welromex.content.ui.fragment.GalleryShowFragment;
import com.welromex.content.ui.fragment.NavigatorFragment;
import com.welromex.content.ui.fragment.OrderHistoryFragment;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.content.ui.fragment.OrderShipperFragment;
import com.welromex.content.ui.fragment.PackageServicesFragment;
import com.welromex.content.ui.fragment.QRCodeFragment;
import com.welromex.content.ui.fragment.QuickDealFragment;
import com.welromex.content.ui.fragment.ServicesBuySellFragment;
import com.welromex.content.ui.fragment.ServicesCategoriesFragment;
import com.welromex.content.ui.fragment.ServicesFragment;
import com.welromex.content.ui.fragment.ServicesSearchFragment;
import com.welromex.content.ui.fragment.ServicesSearchPagingFragment;
import com.welromex.content.ui.fragment.ServicesWebFragment;
import com.welromex.content.ui.fragment.ShopCategoryIconFragment;
import com.welromex.content.ui.fragment.ShopsFragment;
import com.welromex.content.ui.fragment.ShopsListMapsFragment;
import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.content.ui.fragment.SliderDetailsFragment;
import com.welromex.content.ui.fragment.StartUpFragment;
import com.welromex.content.ui.fragment.SupplierDetailFragment;
import com.welromex.content.ui.fragment.SupplierFragment;
import com.welromex.content.ui.fragment.YoutubeFragment;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.content.ui.fragment.menu.SuggestedFragment;
import com.welromex.content.ui.fragment.menu.WebContentFragment;
import com.welromex.content.ui.fragment.menu.WorkPlaceFragment;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.FullScreenGalleryActivity;
import com.welromex.content.ui.gallery.GalleryMultiStyleActivity;
import com.welromex.content.ui.gallery.InvertedRotaryFragment;
import com.welromex.content.ui.gallery.NewRotaryFragment;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.gallery.RotaryActivity;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderActivity;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.content.ui.gallery.TikTokFragment;
import com.welromex.content.ui.gallery.carousel.CarouselActivity;
import com.welromex.content.ui.martargi.AgriMarketFragment;
import com.welromex.content.ui.martargi.AgriMeFragment;
import com.welromex.content.ui.martargi.AgriNewsFragment;
import com.welromex.content.ui.martargi.AgriSalesFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.content.ui.saigontaste.home.HomeSaigonTasteFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Hosts the fragments that can appear as tab pages or inside them; they reach the activity through
 * their interaction interfaces. Several of those callbacks have empty bodies here, such as
 * onFragmentInteraction, onCloseSliderDetails and onAttachSearchViewToDrawer.
 */
public class Main2Activity extends MainBaseActivity implements View.OnClickListener, GalleryShowFragment.OnFragmentInteractionListener, StartUpFragment.OnFragmentInteractionListener, ServicesFragment.OnFragmentInteractionListener, ServicesWebFragment.OnFragmentInteractionListener, SliderDetailsFragment.OnCloseSliderDetails, GalleryShowFragment.OnOpenDetails, ServicesBuySellFragment.OnFragmentInteractionListener, YoutubeFragment.OnFragmentInteractionListener, WorkPlaceFragment.OnFragmentInteractionListener, LoyaltyFragment.OnFragmentInteractionListener, QuickDealFragment.OnFragmentInteractionListener, NewsFragment.OnFragmentInteractionListener, SuggestedFragment.OnFragmentInteractionListener,
        WebContentFragment.OnFragmentInteractionListener, SupplierFragment.OnFragmentInteractionListener, CoverFlowFragment.OnFragmentInteractionListener, CarouselFragment.OnFragmentInteractionListener, InvertedRotaryFragment.OnFragmentInteractionListener, NewRotaryFragment.OnFragmentInteractionListener, TikTokFragment.OnFragmentInteractionListener, SliderFragment.OnFragmentInteractionListener, RotaryFragment.OnFragmentInteractionListener, SwipeStackFragment.OnFragmentInteractionListener, FlipCurlFragment.OnFragmentInteractionListener,
        ServicesCategoriesFragment.OnFragmentInteractionListener, ProductsListFragment.OnFragmentInteractionListener, BaseExampleFragment.BaseExampleFragmentCallbacks, ServicesSearchFragment.OnFragmentInteractionListener, QRCodeFragment.OnFragmentInteractionListener, PackageServicesFragment.OnFragmentInteractionListener, ServicesSearchPagingFragment.OnFragmentInteractionListener,
        SupplierDetailFragment.OnFragmentInteractionListener, ShopsFragment.OnFragmentInteractionListener, NavigatorFragment.OnFragmentInteractionListener, ShopsListMapsFragment.OnFragmentInteractionListener, ShopsPagingFragment.OnFragmentInteractionListener, ShopCategoryIconFragment.OnFragmentInteractionListener, OrderHistoryFragment.OnFragmentInteractionListener, OrderMapsFragment.OnFragmentInteractionListener, CategoriesServiceFragment.OnFragmentInteractionListener,
        CategoriesShopFragment.OnFragmentInteractionListener, OrderShipperFragment.OnFragmentInteractionListener, RecommendFarmFragment.OnFragmentInteractionListener, TransportFragment.OnFragmentInteractionListener, AgriMarketFragment.OnFragmentInteractionListener, AgriSalesFragment.OnFragmentInteractionListener, AgriNewsFragment.OnFragmentInteractionListener, AgriMeFragment.OnFragmentInteractionListener, HomeSaigonTasteFragment.OnFragmentInteractionListener, ProductByShopFragment.OnFragmentInteractionListener, DeliveryNowFragment.OnFragmentInteractionListener, ProductCategoryFragment.OnFragmentInteractionListener, ProductsFragment.OnFragmentInteractionListener {

    // Intent extra key whose value picks a notification action in onCreate. Only "NEW_ORDER" is
    // handled; it opens the orders page for the id carried in "new_order_id".
    public static final String START_NOTIFICATION = "notificationType";
    // Boolean intent extra. When it is true, both a back press and openPOSScreen just finish this
    // activity, so the user returns to the screen that launched it.
    public static final String FROM_POS = "is_from_pos";

    // Locked in initWidgets, so swiping does not change pages; pages change only through tab
    // clicks or setCurrentItem calls.
    private HackyViewPager mViewPager;
    public SmartTabLayout mSmartTabLayout;
    private FragmentPagerItemAdapter mAdapter;
    // Armed by the first back press and reset 2000 ms later by a posted runnable; a second press
    // inside that window exits the app.
    private boolean mBackToExit = false;
    // Kept so the exit hint can be cancelled at once when the second back press closes the app.
    private Toast mExitToast;
    private View mContentToolbarDefault;
    private SwitchButton mOnlineSwitchButton;
    // These public fragment references are read here but never assigned in this class. While
    // mStartUpFragment is null, promotions and galleries open as separate activities instead of
    // inside the startup page.
    public StartUpFragment mStartUpFragment;
    public YoutubeFragment mYoutubeFragment;
    public PackageServicesFragment mPackageServicesFragment;
    public ShopsListMapsFragment mShopsListMapsFragment;
    // Checked before hideSupplierTab is called in updateLoginSuccessUi.
    private boolean isShowingSupplier = false;
    public CompanyProfile mCurrentSupplierCompanyProfile;
    public OrderHistoryFragment mOrderHistoryFragment;
    public OrderMapsFragment mOrderMapsFragment;
    public OrderShipperFragment mOrderShipperFragment;
    public TransportFragment mTransportFragment;
    private RoundedImageView mAvatarImageView;
    public View mCartView;
    private TextView mTotalSelectedItemsView;
    private SearchBoxView mSearchBoxView;
    public CategoriesShopFragment mCategoriesShopFragment;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ConnectivityReceiver mConnectivityReceiver;
    private NailSpaApplication mNailSpaApplication;
    private SharedPreferences mPreferences;
    // Limits the logon prompt to one showing for each instance of this activity, on top of the
    // persistent show_logon preference.
    private boolean isShowedRequest = false;
    // Counts brightness toggles during a blink; once it passes 30, the blinking stops and the
    // saved brightness is restored.
    private int mCountBlinked = 0;
    // Window brightness saved by blinksScreen and written back when the blink cycle ends.
    private float currentBrightness = 0;
    // Titles in pager order. A title is added only when a page is added, so index i names page i;
    // onPageSelected uses this for analytics.
    private List<String> mTitleTabs;
    private View mMenuView;
    // Pager position of the STARTUP tab, which showPromotions jumps to; it stays 0 when no tab has
    // that code.
    private int startupIndex = 0;
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content layout is inflated against the base layout's main_view and then added to
        // root_view below.
        View mainView = inflater.inflate(R.layout.include_content_main2, findViewById(R.id.main_view));
        ViewGroup contentView = findViewById(R.id.root_view);
        contentView.addView(mainView);
        mPreferences = Utils.getSharedPreferences(this);
        mNailSpaApplication = NailSpaApplication.getApplication();
        // initWidgets has to run first: setSmartTabLayout changes the layout params of mViewPager
        // and mMenuView, which initWidgets looks up.
        initWidgets();
        setSmartTabLayout();
        // The receiver for connectivity and location-provider changes is registered only when the
        // user has turned on the gps_tracker preference (false when unset) and the company profile
        // enables GPS tracking.
        if (mPreferences.getBoolean("gps_tracker", false) && mNailSpaApplication.getCompanyProfile().is_gps_app_tracking == 1) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.location.PROVIDERS_CHANGED");
            mConnectivityReceiver = new ConnectivityReceiver();
            registerReceiver(mConnectivityReceiver, intentFilter);
        }
        // Needs mSmartTabLayout, which setSmartTabLayout picked just before.
        initViewPager();
        if (getIntent() != null) {
            // "start_class" holds a fully qualified class name. It is resolved by reflection and
            // started with all of this intent's extras, on top of this activity. If the class is
            // not found, the stack trace is printed and nothing is started.
            if (getIntent().getStringExtra("start_class") != null) {
                String nextActivity = getIntent().getStringExtra("start_class");
                Class<?> activityClass;
                if (nextActivity != null) {
                    try {
                        activityClass = Class.forName(nextActivity);
                    } catch (ClassNotFoundException e) {
                        activityClass = null;
                        e.printStackTrace();
                    }
                } else activityClass = null;
                if (activityClass != null) {
                    Intent intent = new Intent(this, activityClass);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                }
            } else if (getIntent().getStringExtra(START_NOTIFICATION) != null) {
                // For "NEW_ORDER" the order id defaults to -1 when absent, and the order is shown
                // without the screen blink.
                switch (getIntent().getStringExtra(START_NOTIFICATION)) {
                    case "NEW_ORDER":
                        int orderId = getIntent().getIntExtra("new_order_id", -1);
                        showNewOrder(orderId, false);
                        break;
                }
            }
        }
        // Nammu is set up before any permission request; its results arrive through
        // onRequestPermissionsResult below.
        Nammu.init(this);
        requestPermission();
        FirebaseAnalytics.getInstance(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the application's current one; onDestroy clears it again.
        mNailSpaApplication.setCurrentActivity(this);
        // Brings the server-side online flag in line with the stored gps_tracker preference (true
        // when unset). For example, preference true and user.is_online 0 checks the switch, and
        // updateOnline sends 1 to the server. Nothing happens when no user is logged in or the
        // switch is hidden.
        if (mOnlineSwitchButton.getVisibility() == View.VISIBLE && mNailSpaApplication.getUser_2() != null) {
            boolean is_online_check = mPreferences.getBoolean("gps_tracker", true);
            boolean is_online = mNailSpaApplication.getUser_2().is_online == 1;
            if (is_online != is_online_check) {
                mOnlineSwitchButton.setChecked(is_online_check);
                updateOnline(is_online_check);
            }
        }
        // One-shot flag on the application: it is consumed here by closing the drawer and
        // selecting page index 2, then cleared so the jump happens once.
        if (mNailSpaApplication.isShowRegisterTem) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            mNailSpaApplication.isShowRegisterTem = false;
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on to Nammu so its pending permission callbacks can run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the current-activity reference set in onResume.
        mNailSpaApplication.setCurrentActivity(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Reports every drawer item as handled without acting on it.
        return true;
    }

    // Has the signature of a dialog button callback. It opens the system overlay-permission
    // settings for this package and, if the dialog's prompt checkbox is checked, stores
    // request_popup as true.
    private void openOverlayPermissionSettings(MaterialDialog dialog, DialogAction which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        if (dialog.isPromptCheckBoxChecked()) {
            mPreferences.edit().putBoolean("request_popup", true).apply();
        }
    }

    // Same checkbox handling as above, without opening the settings screen.
    private void rememberRequestPopup(MaterialDialog dialog, DialogAction which) {
        if (dialog.isPromptCheckBoxChecked()) {
            mPreferences.edit().putBoolean("request_popup", true).apply();
        }
    }

    // Can be called off the UI thread, so the work is posted to it. It selects page 1 with
    // animation, then after 1000 ms asks the order maps fragment to load the given order. If that
    // fragment is still null by then, nothing is loaded and there is no blink.
    public void showNewOrder(int orderId, boolean isShowDialog) {
        runOnUiThread(() -> {
            mViewPager.setCurrentItem(1, true);
            new Handler().postDelayed(() -> {
                if (mOrderMapsFragment != null) {
                    mOrderMapsFragment.getListOrder(orderId);
                    if (isShowDialog) blinksScreen();
                }
            }, 1000);
        });
    }

    // Saves the window's current brightness before the blink cycle changes it, then starts the
    // cycle at full brightness.
    private void blinksScreen() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        currentBrightness = layoutParams.screenBrightness;
        setScreenBrightness(100);
    }

    // brightness is a percentage that becomes a window fraction (100 gives 1.0f, 10 gives 0.1f).
    // Each call posts the next one after 500 ms. The posted lambda reads mCountBlinked after the
    // increment, so the values go 100, 10, 100 and so on. Calls with the count at 0 through 30
    // make 31 toggles, roughly 15.5 s. The call with the count at 31 restores the saved brightness
    // and resets the count for the next blink.
    private void setScreenBrightness(int brightness) {
        if (mCountBlinked > 30) {
            mCountBlinked = 0;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = currentBrightness;
            getWindow().setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = brightness / 100f;
            getWindow().setAttributes(layoutParams);
            new Handler().postDelayed(() -> setScreenBrightness(mCountBlinked % 2 == 0 ? 100 : 10), 500L);
            mCountBlinked++;
        }
    }

    @Override
    public void onBackPressed() {
        // Order of back handling: leave to the caller when started from POS, exit YouTube full
        // screen, close the drawer, let the current page leave an inner view, and only then exit
        // on a second press within 2 s.
        if (getIntent().getBooleanExtra(FROM_POS, false)) {
            finish();
            return;
        } else {
            if (mYoutubeFragment != null && mYoutubeFragment.isStartFullScreen) {
                mYoutubeFragment.setFullScreen(false);
                return;
            }
        }
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (clickCurrentTab(mViewPager.getCurrentItem())) return;
        else if (mBackToExit) {
            // Clears the whole fragment back stack, cancels the pending hint, and finishAffinity
            // closes this activity and those below it in the task.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mExitToast.cancel();
            finishAffinity();
        } else {
            mBackToExit = true;
            // First press only arms the exit and shows the translated hint; the runnable below
            // disarms it after 2000 ms.
            mExitToast = Toast.makeText(this, mNailSpaApplication.getStringTranslated("back_click_again"), Toast.LENGTH_SHORT);
            mExitToast.show();
            Handler handler = new Handler();
            handler.postDelayed(() -> mBackToExit = false, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A GPS-settings result goes straight to the transport fragment and skips super.
        if (requestCode == TransportFragment.COD_REQUEST_GPS && mTransportFragment != null) mTransportFragment.onActivityResult(requestCode, resultCode, data);
        else if (TikTokFragment.SHARE_FB_CALLBACK == 999) {
            TikTokFragment.SHARE_FB_CALLBACK = 0;
            mStartUpFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // A successful gallery-picker result carries gl_id (-1 when absent), gl_name and
            // gl_style. The drawer is closed, page 0 is selected and the chosen gallery is loaded.
            if (resultCode == RESULT_OK && requestCode == REQUEST_SHOW_GALLERY && data != null) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                mViewPager.setCurrentItem(0);
                int id = data.getIntExtra("gl_id", -1);
                String name = data.getStringExtra("gl_name");
                String style = data.getStringExtra("gl_style");
                showGallery(id, name, style);
            }
        }
    }

    private void initWidgets() {
        mSearchBoxView = findViewById(R.id.search_box);
        // For "Mobile Shop Style Agri" only the search box is used, so mCartView, mAvatarImageView
        // and mTotalSelectedItemsView stay null. loadMainCart checks the search box's visibility
        // first and updateLoginSuccessUi checks the type, so they never reach those null views.
        switch (NailSpaApplication.getInstance().getApplicationType()) {
            case "Mobile Shop Style Agri":
                mSearchBoxView.setVisibility(View.VISIBLE);
                findViewById(R.id.title_profile_view).setVisibility(View.GONE);
                break;
            default:
                mCartView = findViewById(R.id.cart_view);
                mAvatarImageView = findViewById(R.id.avatar_roundedImageView);
                mSearchBoxView.setVisibility(View.GONE);
                mTotalSelectedItemsView = findViewById(R.id.total_selected_textView);
                findViewById(R.id.cart_imageView).setOnClickListener(this);
                findViewById(R.id.items_view).setOnClickListener(this);
                break;
        }
        mOnlineSwitchButton = findViewById(R.id.online_switchButton);
        mViewPager = findViewById(R.id.viewPager);
        // With the pager locked, page changes come only from tab clicks and code.
        mViewPager.setLocked(true);
        mMenuView = findViewById(R.id.menu_view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the cart icon and the item-count view open the main cart.
        if (id == R.id.cart_imageView || id == R.id.items_view) {
            openMainCart();
        }
    }

    private void onOnlineSwitchClick(View v) {
        // Sends the switch state to the server and stores it as gps_tracker, the value onResume
        // later compares with the user's online flag.
        updateOnline(mOnlineSwitchButton.isChecked());
        mPreferences.edit().putBoolean("gps_tracker", mOnlineSwitchButton.isChecked()).apply();
    }

    private void showLandGuidePrompt(DialogInterface dialogInterface, int i) {
        // Clears show_create_land_guide first so the guide is not offered again, then highlights
        // the toolbar's second child with a tap-target prompt in the skin's light primary color.
        Toolbar toolbar = findViewById(R.id.toolbar);
        mPreferences.edit().putBoolean("show_create_land_guide", false).apply();
        new MaterialTapTargetPrompt.Builder(Main2Activity.this)
                .setTarget(toolbar.getChildAt(1))
                .setPrimaryText("Vào danh sách Ruộng của bạn")
                .setSecondaryText("Nhấn vào menu và chọn \"Danh Sách Ruộng\" để xem danh sách Ruộng của bạn!")
                .setBackgroundColour(mNailSpaApplication.getSkin().getPrimaryLightColor())
                .setFocalRadius(R.dimen.default_action_bar_height)
                .setIcon(R.drawable.ic_menu)
                .show();
    }

    private void dismissLandGuidePrompt(DialogInterface dialogInterface, int i) {
        // Declining still clears the flag, so the guide is not offered again.
        mPreferences.edit().putBoolean("show_create_land_guide", false).apply();
    }

    @Override
    public void openPOSScreen(String code, List<GraphicalStuff.ChildStuff> itemsAtMainScreen, boolean isDialog) {
        // When opened from POS, finishing returns to that screen instead of opening another one.
        if (getIntent().getBooleanExtra(FROM_POS, false)) {
            finish();
            return;
        }
        // Always passes false for isDialog, whatever the caller asked for.
        super.openPOSScreen(code, itemsAtMainScreen, false);
    }

    private void setSmartTabLayout() {
        // tab_position 1 puts the tab strip at the bottom: the top strip is hidden, the pager is
        // placed above menu_view, and menu_view is pinned to the parent's bottom. Null or any
        // other value keeps the top strip.
        if (mCompanyProfile.tab_position != null && mCompanyProfile.tab_position == 1) {
            mSmartTabLayout = findViewById(R.id.smartTabLayoutBottom);
            findViewById(R.id.smartTabLayout).setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.menu_view);
            mViewPager.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMenuView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mMenuView.setLayoutParams(params);
        } else {
            mSmartTabLayout = findViewById(R.id.smartTabLayout);
            findViewById(R.id.smartTabLayoutBottom).setVisibility(View.GONE);
        }
        final Skin skin = mNailSpaApplication.getSkin();
        // With no skin, the tab strip keeps its layout defaults: no indicator color and no
        // background image.
        if (skin == null) return;
        // Skin colors are hex strings parsed with Color.parseColor; an empty value falls back to
        // white.
        mSmartTabLayout.setSelectedIndicatorColors(!TextUtils.isEmpty(skin.main_menu_selected_icon_filter_color) ? Color.parseColor(skin.main_menu_selected_icon_filter_color) : Color.WHITE);
        String photo = skin.getBackgroundMainMenu();
        // Loads asynchronously into the target field below; holding it in a field keeps the target
        // reachable while Picasso is loading.
        if (photo != null && !photo.isEmpty()) Picasso.get().load(photo).into(target);
    }

    // On success the bitmap becomes the tab strip background; on failure the skin's dark primary
    // color is used when a skin exists.
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mSmartTabLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            e.printStackTrace();
            if (mNailSpaApplication.getSkin() != null) {
                mSmartTabLayout.setBackgroundColor(mNailSpaApplication.getSkin().getPrimaryDarkColor());
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Called for each tab when the strip binds to the pager; it builds the tab's icon and
        // label views.
        mSmartTabLayout.setCustomTabView((container, position, adapter) -> {
            View tabView = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
            TextView customTabText = tabView.findViewById(R.id.custom_tab_text);
            if (mNailSpaApplication.getSkin() != null)
                customTabText.setTextColor(mNailSpaApplication.getSkin().getTabFontColor());
            else customTabText.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
            customTabText.setText(adapter.getPageTitle(position));
            TintableImageView customTabIcon = tabView.findViewById(R.id.custom_tab_icon);
            Skin skin = mNailSpaApplication.getSkin();
            //icon
            int[][] iconStates = new int[][]{new int[]{android.R.attr.state_selected}, // selected
                    new int[]{-android.R.attr.state_selected}, // not selected
            };

            int[] iconColor = new int[]{
                    skin != null && skin.main_menu_selected_icon_filter_color != null && !skin.main_menu_selected_icon_filter_color.isEmpty() ? Color.parseColor(skin.main_menu_selected_icon_filter_color) : ContextCompat.getColor(this, R.color.White),
                    skin != null && skin.main_menu_normal_icon_filter_color != null && !skin.main_menu_normal_icon_filter_color.isEmpty() ? Color.parseColor(skin.main_menu_normal_icon_filter_color) : ContextCompat.getColor(this, R.color.white_20),
            };
            ColorStateList iconTabColorStateList = new ColorStateList(iconStates, iconColor);
            customTabIcon.setColorFilter(iconTabColorStateList);

            //text
            int[][] textStates = new int[][]{new int[]{android.R.attr.state_selected}, // selected
                    new int[]{-android.R.attr.state_selected}, // not selected
            };

            int[] textColor = new int[]{
                    skin != null && skin.main_menu_selected_font_color != null && !skin.main_menu_selected_font_color.isEmpty() ? Color.parseColor(skin.main_menu_selected_font_color) : ContextCompat.getColor(this, R.color.White),
                    skin != null && skin.main_menu_font_color != null && !skin.main_menu_font_color.isEmpty() ? Color.parseColor(skin.main_menu_font_color) : ContextCompat.getColor(this, R.color.white_20),
            };
            ColorStateList textTabColorStateList = new ColorStateList(textStates, textColor);
            // This state list replaces the plain text color set a few lines above, so selection
            // changes the label color.
            customTabText.setTextColor(textTabColorStateList);
            // Icons come from the company profile's tab pictures, or from bundled drawables when a
            // picture is empty. Positions 3 and 4 share the same fallback, and only position 1
            // loads without fit and centerInside.
            switch (position) {
                case 0:
                    String tab1Picture = mCompanyProfile.getPictureTab1();
                    if (!tab1Picture.isEmpty()) {
                        Picasso.get().load(tab1Picture).fit().centerInside().into(customTabIcon);
                    } else customTabIcon.setImageDrawable(ContextCompat.getDrawable(this, com.welromex.saigontaste.R.drawable.ic_menu_home));
                    break;
                case 1:
                    String tab2Picture = mCompanyProfile.getPictureTab2();
                    if (!tab2Picture.isEmpty()) {
                        Picasso.get().load(tab2Picture).into(customTabIcon);
                    } else
                        customTabIcon.setImageDrawable(ContextCompat.getDrawable(this, com.welromex.saigontaste.R.drawable.ic_menu_location));
                    break;
                case 2:
                    String tab3Picture = mCompanyProfile.getPictureTab3();
                    if (!tab3Picture.isEmpty()) {
                        Picasso.get().load(tab3Picture).fit().centerInside().into(customTabIcon);
                    } else
                        customTabIcon.setImageDrawable(ContextCompat.getDrawable(this, com.welromex.saigontaste.R.drawable.ic_menu_shop));
                    break;
                case 3:
                    String tab4Picture = mCompanyProfile.getPictureTab4();
                    if (!tab4Picture.isEmpty()) {
                        Picasso.get().load(tab4Picture).fit().centerInside().into(customTabIcon);
                    } else
                        customTabIcon.setImageDrawable(ContextCompat.getDrawable(this, com.welromex.saigontaste.R.drawable.ic_supplier));
                    break;
                case 4:
                    String tab5Picture = mCompanyProfile.getPictureTab5();
                    if (!tab5Picture.isEmpty()) {
                        Picasso.get().load(tab5Picture).fit().centerInside().into(customTabIcon);
                    } else
                        customTabIcon.setImageDrawable(ContextCompat.getDrawable(this, com.welromex.saigontaste.R.drawable.ic_supplier));
                    break;
            }
            return tabView;
        });
        final FragmentPagerItems.Creator creator = new FragmentPagerItems.Creator(this);
        // Cleared on a repeat call so titles from an earlier build do not pile up ahead of the new
        // pages.
        if (mTitleTabs == null) mTitleTabs = new ArrayList<>();
        else mTitleTabs.clear();
        // A company-supplied tab name is passed through the translation parser; otherwise the
        // translated defaults "home", "find_us" and "services" are used.
        String tap1Title = mCompanyProfile.mTap1Name != null && !mCompanyProfile.mTap1Name.isEmpty() ? NailSpaApplication.getInstance().getStringTranslatedParse(mCompanyProfile.mTap1Name) : mNailSpaApplication.getStringTranslated("home");
        String tap2Title = mCompanyProfile.mTap2Name != null && !mCompanyProfile.mTap2Name.isEmpty() ? NailSpaApplication.getInstance().getStringTranslatedParse(mCompanyProfile.mTap2Name) : mNailSpaApplication.getStringTranslated("find_us");
        String tap3Title = mCompanyProfile.mTap3Name != null && !mCompanyProfile.mTap3Name.isEmpty() ? NailSpaApplication.getInstance().getStringTranslatedParse(mCompanyProfile.mTap3Name) : mNailSpaApplication.getStringTranslated("services");
        // The first three tabs are always attempted. Tabs 4 and 5 are added only when both their
        // code and a non-empty name are set.
        getContentByCode(creator, mCompanyProfile.getTab1Code(), tap1Title, 0);
        getContentByCode(creator, mCompanyProfile.getTab2Code(), tap2Title, 1);
        getContentByCode(creator, mCompanyProfile.getTab3Code(), tap3Title, 2);
        if (mCompanyProfile.getTab4Code() != null && mCompanyProfile.mTap4Name != null && !mCompanyProfile.mTap4Name.isEmpty()) {
            getContentByCode(creator, mCompanyProfile.getTab4Code(), NailSpaApplication.getInstance().getStringTranslatedParse(mCompanyProfile.mTap4Name), 3);
        }
        if (mCompanyProfile.getTab5Code() != null && mCompanyProfile.mTap5Name != null && !mCompanyProfile.mTap5Name.isEmpty()) {
            getContentByCode(creator, mCompanyProfile.getTab5Code(), NailSpaApplication.getInstance().getStringTranslatedParse(mCompanyProfile.mTap5Name), 4);
        }
        mAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        mViewPager.setAdapter(mAdapter);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mSmartTabLayout.setViewPager(mViewPager);
        // Every tab click runs clickCurrentTab for the clicked position, so a page showing an
        // inner view returns to its top level; the boolean result is discarded here.
        mSmartTabLayout.setOnTabClickListener(this::clickCurrentTab);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs a SELECT_CONTENT analytics event with the position as id and the tab title
                // as name. Positions with no title are skipped.
                if (position < mTitleTabs.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(position));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mTitleTabs.get(position));
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean clickCurrentTab(int position) {
        // Maps a pager position to the configured tab code; positions outside 0 to 4 get "" and
        // return false. The result is true only when the page had an inner view to leave.
        final String code;
        switch (position) {
            case 0:
                code = mCompanyProfile.getTab1Code();
                break;
            case 1:
                code = mCompanyProfile.getTab2Code();
                break;
            case 2:
                code = mCompanyProfile.getTab3Code();
                break;
            case 3:
                code = mCompanyProfile.getTab4Code();
                break;
            case 4:
                code = mCompanyProfile.getTab5Code();
                break;
            default:
                code = "";
                break;
        }
        if (code != null && !code.isEmpty()) {
            switch (code) {
                case "STARTUP":
                    if (mStartUpFragment != null && mStartUpFragment.isShowingGallery) {
                        mStartUpFragment.showStartup();
                        return true;
                    }
                    break;
                case "SHOPS":
                    if (mCategoriesShopFragment != null && mCategoriesShopFragment.mCurrentShowStyle.equalsIgnoreCase("fm_shops")) {
                        mCategoriesShopFragment.showCategories(true);
                        return true;
                    }
                    break;
                case "SERVICES":
                    // With the services list showing, this returns true. It goes back to
                    // categories unless there is exactly one package service and show_shop_service
                    // is not 1; in that case the press is consumed with no change.
                    if (mPackageServicesFragment != null && mPackageServicesFragment.mCurrentShowStyle.equalsIgnoreCase("fm_services")) {
                        if (NailSpaApplication.getInstance().mPackageServices.size() != 1 || NailSpaApplication.getInstance().getCompanyProfile().show_shop_service == 1) {
                            mPackageServicesFragment.showCategories(true);
                        }
                        return true;
                    }
                    break;
                case "SAIGONTASTE":
                    // Always checks page 0 for a HomeSaigonTasteFragment, whatever the clicked
                    // position.
                    Fragment fragment = mAdapter.getPage(0);
                    if (fragment != null && fragment instanceof HomeSaigonTasteFragment) {
                        ((HomeSaigonTasteFragment) fragment).hideGallery();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    private void getContentByCode(FragmentPagerItems.Creator creator, String code, String title, int positionInTab) {
        // Each recognised code adds exactly one page and then records its title. An unknown code,
        // or a web tab with no link, adds neither.
        switch (code) {
            case "STARTUP":
                startupIndex = positionInTab;
                creator.add(title, StartUpFragment.class);
                break;
            case "SERVICES":
                // Service type 0 gives the web page. Type 1 gives the package list when
                // service_showing_type is 0 or 3 and the search page otherwise. Any other type
                // gives the buy/sell page.
                int service_type = mCompanyProfile.getServicesType();
                if (service_type == 0) creator.add(title, ServicesWebFragment.class);
                else if (mNailSpaApplication.getCompanyProfile().getServicesType() == 1) {
                    if (mNailSpaApplication.getCompanyProfile().service_showing_type == 0 || mNailSpaApplication.getCompanyProfile().service_showing_type == 3)
                        creator.add(title, PackageServicesFragment.class);
                    else creator.add(title, ServicesSearchFragment.class);
                } else creator.add(title, ServicesBuySellFragment.class);
                break;
            case "SHOPS":
                // enable_category 1 shows shop categories; otherwise the shop list with maps.
                if (mNailSpaApplication.getCompanyProfile().enable_category == 1)
                    creator.add(title, CategoriesShopFragment.class);
                else creator.add(title, ShopsListMapsFragment.class);
                break;
            case "WEBVIEW1":
            case "WEBVIEW2":
            case "WEBVIEW3":
                // the last graphical stuff with this code supplies the link
                String link = null;
                for (GraphicalStuff stuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                    if (stuff.getCode().equals(code)) {
                        link = stuff.description;
                    }
                }
                if (TextUtils.isEmpty(link)) return;
                Bundle bundle = new Bundle();
                // A link without "http" is treated as a path on the API host: "feedback" becomes
                // schema + host + "/feedback", and the feedback flag is set. Only such relative
                // links get the feedback check.
                if (!link.contains("http")) {
                    link = APIs.getSchema(false).concat(APIs.getHostName(this)).concat("/").concat(link);
                    if (link.contains("feedback")) {
                        bundle.putBoolean("feedback", true);
                    }
                }
                bundle.putString("url", link);
                creator.add(title, WebViewFragment.class, bundle);
                break;
            case "TRANSPORT":
                creator.add(title, TransportFragment.class);
                break;
            case "AGRIMARKET":
                creator.add(title, AgriMarketFragment.class);
                break;
            case "SHOPPRODUCTS":
                creator.add(title, ProductByShopFragment.class);
                break;
            case "PRODUCTS":
                creator.add(title, ServicesCategoriesFragment.class);
                break;
            case "AGRIPROFILE":
                creator.add(title, AgriMeFragment.class);
                break;
            case "ORDERS":
                creator.add(title, OrderShipperFragment.class);
                break;
            case "HISTORYORDERS":
                creator.add(title, OrderHistoryFragment.class);
                break;
            case "AGRINEWS":
                creator.add(title, AgriNewsFragment.class);
                break;
            case "TRUYXUAT":
                // Both trace codes open RecommendFarmFragment: "TRUYXUAT" with type_int 2,
                // "DKTRUYXUAT" with type_int 1 and show_loyalty. RECOMMENDFARM below passes no
                // arguments.
                Bundle traceBundle = new Bundle();
                traceBundle.putInt("type_int", 2);
                creator.add(title, RecommendFarmFragment.class, traceBundle);
                break;
            case "DKTRUYXUAT":
                Bundle registerTraceBundle = new Bundle();
                registerTraceBundle.putInt("type_int", 1);
                registerTraceBundle.putBoolean("show_loyalty", true);
                creator.add(title, RecommendFarmFragment.class, registerTraceBundle);
                break;
            case "AGRIPSALES":
                creator.add(title, AgriSalesFragment.class);
                break;
            case "NEWS":
                creator.add(title, NewsFragment.class);
                break;
            case "DELIVERYNOW":
                creator.add(title, DeliveryNowFragment.class);
                break;
            case "SAIGONTASTE":
                creator.add(title, HomeSaigonTasteFragment.class);
                break;
            case "RECOMMENDFARM":
                creator.add(title, RecommendFarmFragment.class);
                break;
            case "PRODUCTCATEGORY":
                creator.add(title, ProductCategoryFragment.class);
                break;
            default:
                return;
        }
        // Reached only after a page was added, which keeps mTitleTabs aligned with pager
        // positions.
        mTitleTabs.add(title);
    }

    @Override
    protected void showPromotions(String base64Json) {
        // After the base class handles the payload, the pager jumps to the startup tab.
        super.showPromotions(base64Json);
        mViewPager.setCurrentItem(startupIndex);
        final ArrayList<ImageModel> imageModels = new ArrayList<>();
        // On hosts containing "bigdatatrace" every promotion is shown; on other hosts only those
        // of TYPE_LARGE.
        boolean isApp = APIs.getHostName(this).contains("bigdatatrace");

        for (PromotionResponse.Promotion promotion : mNailSpaApplication.mPromotionResponse.promotions) {
            if (promotion.type == PromotionResponse.Promotion.TYPE_LARGE || isApp) {
                ImageModel model = new ImageModel();
                model.setName(promotion.name);
                model.setUrl(promotion.picture);
                model.setCaption(promotion.name);
                imageModels.add(model);
            }
        }
        // Without a startup fragment, a HomeSaigonTasteFragment on page 0 shows the images itself;
        // otherwise they open full screen from the first image.
        if (mStartUpFragment == null) {
            Fragment fragment = mAdapter.getPage(0);
            if (fragment != null && fragment instanceof HomeSaigonTasteFragment) {
                ((HomeSaigonTasteFragment) fragment).showGallery(imageModels, mNailSpaApplication.mPromotionResponse.showing_style);
            } else {
                Intent intent = new Intent(this, PhotoDetailActivity.class);
                intent.putParcelableArrayListExtra("data", imageModels);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        } else
            mStartUpFragment.showGallery(imageModels, mNailSpaApplication.mPromotionResponse.showing_style, 999, "promotionsorking ");
    }

    @Override
    public void onCloseSliderDetails() {

    }

    @Override
    public void onOpenDetails(ArrayList<ImageModel> images, int pos) {
        // Opens the photo detail screen with the given images, starting at pos.
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", images);
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void showGallery(int id, String name, String style) {
        // The blocking progress dialog is dismissed in both callbacks, including when the response
        // fails or has no pictures.
        showProgressDialog();
        RetrofitAPI.getInstance(this).
                getGalleryPictures(APIs.getApplicationId(this), id)
                .enqueue(new Callback<PictureResponse>() {
                    @Override
                    public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                        // Only a successful, non-empty picture list changes the screen; anything
                        // else just closes the progress dialog.
                        if (response.isSuccessful() && response.body().success && !response.body().pictures.isEmpty()) {
                            List<Picture> pictures = response.body().pictures;
                            ArrayList<ImageModel> imageModels = null;
                            if (!pictures.isEmpty()) {
                                imageModels = new ArrayList<>();
                                for (Picture picture : pictures) {
                                    ImageModel model = new ImageModel();
                                    model.setName(picture.getTitle());
                                    model.setUrl(picture.getPictureUrl());
                                    model.setCaption(picture.getCaption());
                                    imageModels.add(model);
                                }
                            }
                            // Without a startup fragment, the style picks an activity: Slider;
                            // Tile, CoverFlow, Flip and StackView share the multi-style one;
                            // FullScreen; Rotary and Cylinder both use RotaryActivity; Carousel.
                            // An unknown style starts nothing. The activity gets only id, name and
                            // style, not the fetched pictures.
                            if (mStartUpFragment == null) {
                                Intent intent = null;
                                switch (style) {
                                    case "Slider":
                                        intent = new Intent(Main2Activity.this, SliderActivity.class);
                                        break;
                                    case "Tile":
                                    case "CoverFlow":
                                    case "Flip":
                                    case "StackView":
                                        intent = new Intent(Main2Activity.this, GalleryMultiStyleActivity.class);
                                        break;
                                    case "FullScreen":
                                        intent = new Intent(Main2Activity.this, FullScreenGalleryActivity.class);
                                        break;
                                    case "Rotary":
                                        intent = new Intent(Main2Activity.this, RotaryActivity.class);
                                        break;
                                    case "Carousel":
                                        intent = new Intent(Main2Activity.this, CarouselActivity.class);
                                        break;
                                    case "Cylinder":
                                        intent = new Intent(Main2Activity.this, RotaryActivity.class);
                                        break;
                                }
                                if (intent != null) {
                                    intent.putExtra("gl_id", id);
                                    intent.putExtra("gl_name", name);
                                    intent.putExtra("gl_style", style);
                                    startActivity(intent);
                                }
                            } else {
                                // With a startup fragment, the fetched pictures are shown inside
                                // it with the chosen style.
                                mStartUpFragment.showGallery(imageModels, style, id, name);
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<PictureResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void updateLoginSuccessUi() {
        // The cart is reloaded before the early return, so the cart badge updates even without a
        // company type.
        super.updateLoginSuccessUi();
        loadMainCart();
        if (NailSpaApplication.getInstance().getCompanyProfile() == null || NailSpaApplication.getInstance().getCompanyProfile().type == null)
            return;
        // Avatar, prompts and online switch apply only to non-Agri app types, which are the ones
        // whose avatar and cart views were looked up in initWidgets.
        if (!NailSpaApplication.getInstance().getApplicationType().equalsIgnoreCase("Mobile Shop Style Agri")) {
            User user = mNailSpaApplication.getUser_2();
            if (user != null) {
                // A logged-in user without an avatar gets the avatar prompt and the default
                // picture dimmed with the skin color; with an avatar, the filter is cleared and
                // the picture loads, falling back to the gray icon on error.
                if (!user.isAdmin() && isShowingSupplier) hideSupplierTab();
                if (user.getAvatarUrl() == null || user.getAvatarUrl().isEmpty())
                    checkAndShowAvatarRequest();
                mOnlineSwitchButton.setVisibility(View.GONE);
                if (user.getAvatarUrl() != null && !user.getAvatarUrl().isEmpty()) {
                    mAvatarImageView.setColorFilter(null);
                    Picasso.get().load(user.getAvatarUrl()).error(com.welromex.saigontaste.R.drawable.ic_avatar_gray_no_border).fit().centerInside().into(mAvatarImageView);
                } else {
                    setDefaultNoAvatar();
                    mAvatarImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor());
                }
            } else {
                // Logged out: offer logon, hide the cart badge, and show the default avatar with
                // no filter.
                checkAndShowLogonRequest();
                if (isShowingSupplier) hideSupplierTab();
                mCartView.setVisibility(View.GONE);
                setDefaultNoAvatar();
                mAvatarImageView.setColorFilter(null);
            }
        }
    }

    private void setDefaultNoAvatar() {
        // Uses the configured no-avatar picture when there is one, otherwise the bundled gray
        // icon.
        if (NailSpaApplication.getInstance().getNoAvatarStuff() != null && !NailSpaApplication.getInstance().getNoAvatarStuff().getPicture().isEmpty()) {
            Picasso.get().load(NailSpaApplication.getInstance().getNoAvatarStuff().getPicture()).error(com.welromex.saigontaste.R.drawable.ic_avatar_gray_no_border).into(mAvatarImageView);
        } else mAvatarImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_avatar_gray_no_border);
    }

    @Override
    public void onAttachSearchViewToDrawer(FloatingSearchView searchView) {

    }

    public void showProductsByCategoryId(int categoryId, String title) {
        // Opens the products list for one category, sliding in from the right.
        Intent intent = new Intent(this, ProductsActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("title", title);
        startActivity(intent);
        overridePendingTransition(com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
    }

    private void hideSupplierTab() {
        isShowingSupplier = true;
    }

    private void checkAndShowLogonRequest() {
        CompanyProfile companyProfile = mNailSpaApplication.getCompanyProfile();
        // Shop-style apps never get this prompt. Others see it once per activity instance while
        // show_logon is true (default), and any prompt state change clears show_logon for good.
        if (companyProfile.shopStyleApp()) return;
        if (!isShowedRequest && mPreferences.getBoolean("show_logon", true)) {
            isShowedRequest = true;
            new MaterialTapTargetPrompt.Builder(Main2Activity.this)
                    .setTarget(findViewById(R.id.avatar_roundedImageView))
                    .setPrimaryText(mNailSpaApplication.getStringTranslated("logon_now"))
                    .setSecondaryText(mNailSpaApplication.getStringTranslated("logon_now_description") + (mNailSpaApplication.getCompanyProfile().isLoyalty() ? mNailSpaApplication.getStringTranslated("_or_loyalty") : ""))
                    .setBackgroundColour(mNailSpaApplication.getSkin().getPrimaryLightColor())
                    .setFocalRadius(R.dimen.default_action_bar_height)
                    .setFocalPadding(10.0F)
                    .setPromptStateChangeListener((prompt, state) -> mPreferences.edit().putBoolean("show_logon", false).apply())
                    .show();
        }
    }

    private void checkAndShowAvatarRequest() {
        CompanyProfile companyProfile = mNailSpaApplication.getCompanyProfile();
        // Unlike the logon prompt there is no per-instance guard, so it can show on every login
        // update until any prompt state change clears show_avatar.
        if (companyProfile.shopStyleApp()) return;
        if (mPreferences.getBoolean("show_avatar", true)) {
            new MaterialTapTargetPrompt.Builder(Main2Activity.this)
                    .setTarget(findViewById(R.id.avatar_roundedImageView))
                    .setPrimaryText(mNailSpaApplication.getStringTranslated("update_avatar_now"))
                    .setSecondaryText(mNailSpaApplication.getStringTranslated("update_avatar_now_description"))
                    .setBackgroundColour(mNailSpaApplication.getSkin().getPrimaryLightColor())
                    .setFocalRadius(R.dimen.default_action_bar_height)
                    .setPromptStateChangeListener((prompt, state) -> {
                        mPreferences.edit().putBoolean("show_avatar", false).apply();
                    })
                    .show();
        }
    }

    public void openMainCart() {
        Intent intent = new Intent(Main2Activity.this, CreateQuickOrderActivity.class);
        // Opens the order screen with the main-cart flag set.
        intent.putExtra("main_cart", true);
        startActivity(intent);
    }

    private void loadMainCart() {
        // The cart is built once for the application's lifetime, only while it is null and a user
        // is logged in with buy_online enabled.
        if (NailSpaApplication.getInstance().getUser_2() != null
                && mNailSpaApplication.getCompanyProfile().service_buy_online == 1
                && mNailSpaApplication.mMainCartItems == null) {
            mNailSpaApplication.mMainCartItems = new ArrayList<>();
            String mainCartIds = mPreferences.getString("main_cart_ids", "");
            if (!mainCartIds.isEmpty()) {
                // Stored as space-separated "id-amount" pairs. For example, "12-3 45-1" gives
                // items (12, 3) and (45, 1). Pieces that do not split into exactly two parts are
                // skipped.
                String[] ids = mainCartIds.split(" ");
                if (ids.length > 0) {
                    String idAmount[];
                    for (String s : ids) {
                        idAmount = s.split("-");
                        if (idAmount.length == 2) {
                            mNailSpaApplication.mMainCartItems.add(new CartData.Item(Integer.parseInt(idAmount[0]), Integer.parseInt(idAmount[1]), 1));
                        }
                    }
                }
            }
        }
        // Sums item amounts; the example above gives 4.
        int total = 0;
        if (mNailSpaApplication.mMainCartItems != null && !mNailSpaApplication.mMainCartItems.isEmpty()) {
            for (CartData.Item item : mNailSpaApplication.mMainCartItems) {
                total += item.amount;
            }
        }
        // In search-box mode the count goes to the box, and a click opens the cart only when the
        // count is above 0; otherwise it shows a "nothing selected" dialog. Otherwise the cart
        // badge is hidden at 0 and shows the total when above 0.
        if (mSearchBoxView.getVisibility() == View.VISIBLE) {
            mSearchBoxView.setCartNumber(total);
            if (total > 0) mSearchBoxView.setCartOnClick(v -> openMainCart());
            else
                mSearchBoxView.setCartOnClick(v -> Utils.showDialog(Main2Activity.this, "", NailSpaApplication.getInstance().getStringTranslatedParse("No item has been selected"), null));
        } else if (total == 0) {
            mCartView.setVisibility(View.GONE);
        } else {
            mCartView.setVisibility(View.VISIBLE);
            mTotalSelectedItemsView.setText(String.valueOf(total));
        }
    }

    private void updateOnline(boolean isOnline) {
        // The local online flag is set before the server answers; updateOnlineError handles a
        // failed update.
        Toast.makeText(this, isOnline ? mNailSpaApplication.getStringTranslated("online") : mNailSpaApplication.getStringTranslated("offline"), Toast.LENGTH_SHORT).show();
        mNailSpaApplication.getUser_2().is_online = (isOnline ? 1 : 0);
        RetrofitAPI.getInstance(Main2Activity.this).updateStatusShipper(mNailSpaApplication.getUser_2().getId(), isOnline ? 1 : 0).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // A non-success HTTP status or a false success field is treated the same as a
                // network failure.
                if (!response.isSuccessful() || !response.body().success) updateOnlineError(isOnline);
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                updateOnlineError(isOnline);
            }
        });
    }

    private void updateOnlineError(boolean isOnline) {
        // Puts the switch back to the opposite of the requested state and shows a translated error
        // dialog.
        mOnlineSwitchButton.setChecked(!isOnline);
        mPreferences.edit().putBoolean("gps_tracker", isOnline).apply();
        Utils.showDialog(Main2Activity.this, mNailSpaApplication.getStringTranslated("sorry"), mNailSpaApplication.getStringTranslated("update_status_error"), null);
    }

    public void showProgressDialog() {
        // Builds one non-cancelable spinner lazily and reuses it. It is not shown twice, and
        // nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(mNailSpaApplication.getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing while finishing or before the dialog was ever built.
        if (!isFinishing() && mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }

    private void requestPermission() {
    }
}
