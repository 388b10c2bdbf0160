/*
 * Serves as the Android Application object and as a process-wide in-memory store that the rest of
 * the app reads through static access. On start it runs Dagger injection, initialises Nammu, and
 * publishes the resources, the package name and itself through static fields, so any screen can
 * reach it with getInstance or getApplication. Most state sits in public fields or getter/setter
 * pairs that screens fill after loading server data. The company profile drives currency, number
 * format, the ad mix and startup preferences. Translation lookups combine the user's language id,
 * a SnappyDB phrase store and Android string resources, while the weather client, decimal format,
 * ad column count and services label are built lazily and reused.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.volley.WeatherClientDefault;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.di.components.DaggerCoreComponent;
import com.welromex.content.di.provider.AppDataProvider;
import com.welromex.content.object.AdUnit;
import com.welromex.content.object.CategoryVideo;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.DirectAds;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopCategory;
import com.welromex.content.object.Skin;
import com.welromex.content.object.Staff;
import com.welromex.content.object.SuggestedApp;
import com.welromex.content.object.Suppliers;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.User;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductsCategories;
import com.welromex.content.shared.GoogleApiHelper;
import com.welromex.content.shared.openweathermap.OpenweathermapProviderType;
import com.welromex.content.ui.bigdatatrace.NewOrderDialogActivity;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.Address;
import com.welromex.content.ui.bigdatatrace.object.CategoryProduct;
import com.welromex.content.ui.bigdatatrace.object.Field;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.content.ui.mitsubishinmt.model.SupportCar;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.content.ui.saigontaste.newui.bookmark.Bookmark;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;
import com.welromex.content.ui.weatherforecast.Weather;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import org.json.JSONObject;

import pl.tajchert.nammu.Nammu;

public class NailSpaApplication extends MultiDexApplication implements HasActivityInjector {
    /**
     * The instance handed out by the static accessors; onCreate sets it and releaseInstance
     * replaces it.
     */
    private static NailSpaApplication me;
    /**
     * Set in onCreate and used by the resource-name fallbacks in the translation methods, so those
     * fallbacks need onCreate to have run.
     */
    public static Resources resources;
    public static String PACKAGE_NAME;
    private List<Shop> mShops;
    private List<Weather> mWearthers;
    private List<Service> mServices = new ArrayList<>();
    private List<GraphicalStuff> mGraphicalStuffs = new ArrayList<>();
    private List<DirectAds> mDirectAds;
    private User mUser;
    private List<CategoryVideo> mCategories;
    private Skin mSkin;
    private AdUnit mAdUnit;
    private List<JSONObject> mStartUpData;
    private List<Hobby> mHobbies;
    /**
     * The next two labels start empty so setGraphicalStuffs can tell whether a matching stuff
     * entry supplied them before it applies defaults.
     */
    private String mPointsName = "";
    private String mItemsName = "";
    private String mServicesName = "";
    private boolean mHasItems = false;
    private GoogleApiHelper googleApiHelper;
    private Activity mCurrentActivity;
    private DecimalFormat mDecimalFormat;
    @Inject
    AppDataProvider appData;
    private List<AdUnit> mAdUnits;
    private int mAdvColumnsNumber;
    private int mRandomAdType = -1; // -1 until drawn, then a random value from 0 to 100
    private GraphicalStuff mNoAvatarStuff;

    private List<SuggestedApp> mSuggestedApps;

    private SharedPreferences mPreferences;
    public String mCountryCode = "";
    private WeatherClient mClientWeatherClient;

    public List<Service> mSupplierServices = new ArrayList<>();
    public CartData.Cart mCurrentCart = null;
    public List<CartData.Item> mMainCartItems;
    public ProductsCategories mProductsCategories;
    public List<ProductList.Product> mCurrentProducts;
    public ProductList.Product mCurrentProduct;
    public Product mProduct;
    public List<ProductsCategories.Childs> mChildsProductsCategories = new ArrayList<>();
    public List<ProductList.Product> mRecentlyProducts = new ArrayList<>();
    public List<PackageServices> mPackageServices = new ArrayList<>();
    public List<PackageServices> mSupplierPackages;

    private CompanyProfile mCompanyProfile;
    public DB snappydb;

    public PromotionResponse mPromotionResponse;


    public String mUploadingArableStep;
    public ArableStep mArableStep;

    public List<ShopCategory> mShopCategories = new ArrayList<>();
    public List<Service> mShopServices = new ArrayList<>();
    public List<Integer> mShopServicesLoadedId = new ArrayList<>();
    public boolean isShopMapsFirst = false;

    /**
     * Kept as the default until setCompanyProfile sees a profile whose currency is non-null.
     */
    public String mCurrencyUnit = "VND";

    public QuickOrder mPOSQuickOrder;

    public float mCashierUsedPoint = -1f;
    public List<Brand> mBrands = new ArrayList<>();
    public List<Shop> mSingleShops = new ArrayList<>();
    public List<CategoryProduct> mCategoryProduct;
    public Land mLand;
    public Field mCurrentEditField;
    public LandRegistered mCurrentLandRegistered;

    public User.Tenant mClient;
    public List<User.Tenant> mClients;
    public Reservation mReservation;
    public boolean mCreatedReservation = false;
    public boolean loadedStuffByUser = false;
    public boolean isShowRegisterTem = false;
    public GraphicalStuff mOkIntroductionStuff;
    public List<SearchingProduct> mPopularSearchList = new ArrayList<>();
    public List<Service> mListProductOrderDB = new ArrayList<>();
    public Address addressCart;
    public List<Bookmark> mBookmarks = new ArrayList<>();

    public List<Staff> mStaffs;

    public Suppliers mSuppliers;
    public List<Service> mServiceTemp;
    public List<Product> productsCart = new ArrayList<>();
    public boolean quickDelivery = false;
    public ArrayList<SupportCar> mListSupportCar = new ArrayList<>();

    public void setFirebaseToken(String token, Context context) {
        // Uses the default shared preferences, not the Utils preferences the other settings in
        // this class use; commit writes synchronously before returning.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString("FirebaseToken", token);
        editor.commit();
    }

    public String getFirebaseToken(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no token has been stored yet.
        return defaultSharedPreferences.getString("FirebaseToken", "");
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        // This field is filled by the Dagger inject call in onCreate, so it is only usable after
        // onCreate has run.
        return activityDispatchingAndroidInjector;
    }

    @Inject
    DispatchingAndroidInjector<Activity> activityDispatchingAndroidInjector;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed before the base context is attached, so that classes in
        // secondary dex files can be loaded during startup.
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs first so appData and the activity injector are set before anything below
        // or any activity uses them.
        DaggerCoreComponent.builder().application(this).build().inject(this);
        Nammu.init(getApplicationContext());

        resources = getResources();
        PACKAGE_NAME = getApplicationContext().getPackageName();
        // The static instance is assigned only here, after the fields above are set; getInstance
        // callers before this point get a separate object.
        me = this;
        googleApiHelper = new GoogleApiHelper(me);
    }

    public static NailSpaApplication getApplication() {
        return me;
    }

    public static NailSpaApplication getInstance() {
        // Hands back the stored instance, or stores and returns a plain new object when none
        // exists yet.
        if (me == null)
            me = new NailSpaApplication();
        return me;
    }

    public void releaseInstance() {

        // Disconnects the Google API helper before the instance is swapped, because the new
        // instance starts without one.
        if (googleApiHelper != null)
            googleApiHelper.disconnect();

        // Only appData carries over to the new instance; every other cached list, profile and
        // setting starts at its default, and later getInstance calls return the new object.
        AppDataProvider currentAppData = me.appData;
        NailSpaApplication newInstance = new NailSpaApplication();
        newInstance.appData = currentAppData;
        me = newInstance;
    }

    public GoogleApiHelper getGoogleApiHelperInstance(Context context) {
        // Created lazily with the caller's context when onCreate has not already built it.
        if (googleApiHelper == null)
            googleApiHelper = new GoogleApiHelper(context);
        return googleApiHelper;
    }

    /** The application's shared SnappyDB handle, opened with the given context on first use and then reused. */
    public DB sharedSnappyDb(Context context) throws SnappydbException {
        if (snappydb == null)
            snappydb = DBFactory.open(context);
        return snappydb;
    }

    public void addProductToCart(Product product) {
        boolean isExist = false;
        // Products are matched by id ignoring case, so "AB1" and "ab1" share one cart line; a
        // match gets its countSelected raised by one and no new entry is added.
        for (Product cartProduct : productsCart) {
            if (cartProduct.getId().equalsIgnoreCase(product.getId())) {
                isExist = true;
                cartProduct.countSelected = cartProduct.countSelected + 1;
                break;
            }
        }
        if (!isExist) {
            // A product not yet in the cart has its own counter raised by one before it is
            // appended, e.g. a count of 0 becomes 1.
            product.countSelected = product.countSelected + 1;
            productsCart.add(product);
        }
    }

    public String getApplicationType() {
        // Returns an empty string when no profile is set or it has no type, so callers can compare
        // against it without a null check.
        if (mCompanyProfile == null || mCompanyProfile.type == null)
            return "";
        else
            return mCompanyProfile.type;
    }


    public GraphicalStuff getNoAvatarStuff() {
        return mNoAvatarStuff;
    }

    public void setNoAvatarStuff(GraphicalStuff graphicalStuff) {
        this.mNoAvatarStuff = graphicalStuff;
    }

    public WeatherClient getClient(Context context) {
        // The client is built once and reused; if building throws, the field stays null, this call
        // returns null and the next call tries again.
        if (mClientWeatherClient != null)
            return mClientWeatherClient;
        else {
            try {
                WeatherClient.ClientBuilder builder = new WeatherClient.ClientBuilder();
                mClientWeatherClient = builder.attach(context)
                        .config(new WeatherConfig())
                        .provider(new OpenweathermapProviderType())
                        .httpClient(WeatherClientDefault.class)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                e.printStackTrace();
            }
        }
        return mClientWeatherClient;
    }

    public void setCompanyProfile(CompanyProfile companyProfile, Context context) {
        // Storing the profile in appData is attempted, but any exception there is swallowed so the
        // local copy below is still kept.
        try {
            appData.setCompanyProfile(companyProfile);
            appData.getCompanyProfile();
        } catch (Exception e) {
        }
        this.mCompanyProfile = companyProfile;
        // A null currency leaves the previous unit, initially "VND", in place.
        if (this.mCompanyProfile.currency != null)
            mCurrencyUnit = this.mCompanyProfile.currency;
        // Clearing the cached format makes the next getDecimalFormat call rebuild it from this
        // profile's symbols.
        mDecimalFormat = null;
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        // A startup type saved in preferences wins over the profile's value; e.g. a saved 1 turns
        // maps-first on even if the profile says 0.
        int savedStartupType = sharedPreferences.getInt("shop_startup_type", -1);
        if (savedStartupType != -1)
            isShopMapsFirst = sharedPreferences.getInt("shop_startup_type", 0) == 1;
        else
            isShopMapsFirst = this.mCompanyProfile.shop_startup_type == 1;

        int typeShowing =  sharedPreferences.getInt("service_showing_type", -1);
        // When nothing is saved yet, the profile's value is persisted; otherwise the saved value
        // overwrites the profile's field, so the user's last choice is kept.
        if(typeShowing == -1)
            sharedPreferences.edit().putInt("service_showing_type", this.mCompanyProfile.service_showing_type).apply();
        else
            this.mCompanyProfile.service_showing_type = sharedPreferences.getInt("service_showing_type", 0);
        // The ring time is stored as time_ring multiplied by 1000, e.g. 20 becomes 20000; a
        // time_ring of 0 stores 15000 instead.
        sharedPreferences.edit().putInt(NewOrderDialogActivity.RING_TIME, this.mCompanyProfile.time_ring == 0 ? 15 * 1000 : this.mCompanyProfile.time_ring * 1000).apply();
    }

    public CompanyProfile getCompanyProfile() {
        return mCompanyProfile;
    }


    public User getUser_2() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public List<TranslatedPhrase> getTranslatedPhrases() {
        return appData.getTranslatedPhrases();
    }

    public void setTranslatedPhrases(List<TranslatedPhrase> translatedPhrases) {
        appData.setTranslatedPhrases(translatedPhrases);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }


    public List<Shop> getShops() {
        // Returns an empty list instead of null when no shops were set, and that list becomes the
        // stored one.
        if (mShops == null)
            mShops = new ArrayList<>();
        return mShops;
    }

    public void setShops(List<Shop> mShops) {
        this.mShops = mShops;
    }

    public List<Service> getServices() {
        return this.mServices;
    }


    public void setServices(List<Service> mServices) {
        this.mServices = mServices;
    }

    public void restartSelectedServices() {
        // Clears the selection count and item total on every child service; top-level services and
        // null child lists are skipped.
        for (Service service : this.mServices) {
            if (service.getChilds() != null) {
                for (Service serviceChild : service.getChilds()) {
                    serviceChild.setCountSelected(0);
                    serviceChild.setTotalItems(0);
                }
            }
        }
    }

    public List<GraphicalStuff> getGraphicalStuffs() {
        return mGraphicalStuffs;
    }

    public void setGraphicalStuffs(List<GraphicalStuff> mGraphicalStuffs) {
        GraphicalStuff lotteryStuff = null;
        // The loop reads the parameter list, which shadows the field; the earlier values of the
        // item and point labels are kept unless a matching code replaces them.
        for (GraphicalStuff graphicalStuff : mGraphicalStuffs) {
            if (graphicalStuff.getCode().equalsIgnoreCase("ITEMS")) {
                mItemsName = NailSpaApplication.getInstance().getStringTranslatedParse(graphicalStuff.getName());
                mHasItems = true;
            } else if (graphicalStuff.getCode().equalsIgnoreCase("LOYALTY"))
                mPointsName = NailSpaApplication.getInstance().getStringTranslatedParse(graphicalStuff.getName());
            else if (graphicalStuff.getCode().equalsIgnoreCase("LOTTERY"))
                lotteryStuff = graphicalStuff;
        }
        // The lottery entry is dropped from the passed list when the company profile does not
        // allow lotteries, which needs a profile to have been set first.
        if (lotteryStuff != null && !mCompanyProfile.isLotteryAvailable())
            mGraphicalStuffs.remove(lotteryStuff);
        // Falls back to the translated generic labels only when no ITEMS or LOYALTY entry supplied
        // a name.
        if (mItemsName.isEmpty())
            mItemsName = NailSpaApplication.getInstance().getStringTranslatedParse("Items");
        if (mPointsName.isEmpty())
            mPointsName = NailSpaApplication.getInstance().getStringTranslatedParse("Points");

        // The stored list is cleared and refilled from the passed list, so callers keep their own
        // list reference.
        this.mGraphicalStuffs.clear();
        for (GraphicalStuff graphicalStuff : mGraphicalStuffs)
            this.mGraphicalStuffs.add(graphicalStuff);
    }

    public int getAdvColumnsNumber(boolean forceCalculate, Context context) {
        // Uses the cached count unless none was computed yet or the caller forces a recount, for
        // example after rotation.
        if (mAdvColumnsNumber == 0 || forceCalculate) {
            double inches = DeviceUtil.getSixeScreenInch(context);
            // Example: an 8-inch screen gets 6 columns in portrait, and the landscape doubling
            // below makes it 12.
            if (inches >= 10.0)
                mAdvColumnsNumber = 8;
            else if (inches >= 7.5)
                mAdvColumnsNumber = 6;
            else if (inches >= 6.0)
                mAdvColumnsNumber = 4;
            else
                mAdvColumnsNumber = 2;
            if (DeviceUtil.getScreenOrientation(context) == (Configuration.ORIENTATION_LANDSCAPE))
                mAdvColumnsNumber *= 2;
        }
        return mAdvColumnsNumber;
    }

    public DecimalFormat getDecimalFormat() {
        // Built once per profile; with no profile it formats 1234.5 as "1.234,5", using comma
        // decimals and dot grouping.
        if (mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat(mCompanyProfile == null ? "#,###.##" : mCompanyProfile.getFormatDigitString());
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            // Only the first character of each profile symbol string is used.
            symbols.setDecimalSeparator(mCompanyProfile == null ? ',' : mCompanyProfile.getDecimalSymbol().charAt(0));
            symbols.setGroupingSeparator(mCompanyProfile == null ? '.' : mCompanyProfile.getDigitGroupingSymbol().charAt(0));
            mDecimalFormat.setDecimalFormatSymbols(symbols);
        }
        return mDecimalFormat;
    }

    public AdUnit getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(AdUnit mAdUnit) {
        this.mAdUnit = mAdUnit;
    }


    public Skin getSkin() {
        return mSkin;
    }

    public void setSkin(Skin mSkin) {
        this.mSkin = mSkin;
    }


    public List<CategoryVideo> getCategories() {
        return mCategories;
    }

    public void setCategories(List<CategoryVideo> mCategories) {
        this.mCategories = mCategories;
    }


    public List<DirectAds> getDirectAds() {
        return mDirectAds;
    }

    public void setDirectAds(List<DirectAds> mDirectAds) {
        this.mDirectAds = mDirectAds;
    }


    public List<JSONObject> getStartUpData() {
        return mStartUpData;
    }

    public void setStartUpData(List<JSONObject> mStartUpData) {
        this.mStartUpData = mStartUpData;
    }


    public String getStringTranslated(String value) {
        try {
            String translatedString = "";
            int selectedLanguageId = 1;
            try {
                // A missing user throws here, which sends the lookup to the saved language
                // preference, and to language 1 if that fails too.
                selectedLanguageId = NailSpaApplication.getInstance().getUser_2().language_id;
            } catch (Exception e) {
                try {
                    mPreferences = Utils.getSharedPreferences(this);
                    selectedLanguageId = mPreferences.getInt("current_language_id", 1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Phrase keys are lowercase with underscores, so "Reset Password" is looked up as
            // "reset_password".
            value = value.toLowerCase().replace(" ", "_");
            TranslatedPhrase translatedPhrase;
            // Reads the snappydb field directly, so it only works once sharedSnappyDb has opened
            // it; a null handle or missing key throws and lands in the resource fallback below.
            translatedPhrase = snappydb.getObject(value, TranslatedPhrase.class);
            // English is the default for any language id other than 2 (vi) and 3 (ja)
            translatedString = translatedPhrase.englishPhrase;
            if (selectedLanguageId == 2)
                translatedString = translatedPhrase.translated_phrase_vi;
            else if (selectedLanguageId == 3)
                translatedString = translatedPhrase.translated_phrase_ja;
            // An empty translation falls back to a string resource with the same key, or an empty
            // string; a found translation has each "<br>" turned into a line break.
            if (translatedString.isEmpty()) {
                translatedString = getStringResourceByName(value) != 0 ? resources.getString(getStringResourceByName(value)) : "";
            } else
                translatedString = translatedString.replace("<br>", "\n");
            return translatedString;
        } catch (Exception e) {
            e.printStackTrace();
            return getStringResourceByName(value) != 0 ? resources.getString(getStringResourceByName(value)) : "";
        }
    }

    public String getStringTranslatedParse(String value) {
        // Normalises the key before calling the lookup, which normalises it again to the same
        // result; an empty translation returns the caller's original text unchanged.
        String key = value.toLowerCase().replace(" ", "_");
        String translated = getStringTranslated(key);
        return (translated.isEmpty()) ? value : translated;
    }

    public String getPointsString() {
        return this.mPointsName;
    }

    public String getItemsString() {
        return this.mItemsName;
    }

    public boolean isHasItems() {
        return mHasItems;
    }


    private int getStringResourceByName(String name) {
        // getIdentifier returns 0 when no string resource has that name, which is the value the
        // callers test for.
        int resId = resources.getIdentifier(name, "string", PACKAGE_NAME);
        return resId;
    }

    public String getServicesName() {
        // Computed once and then cached while non-empty; a non-empty tab-3 name from the profile
        // is preferred over the generic "services" phrase.
        if (mServicesName.isEmpty())
            mServicesName = (mCompanyProfile != null && !mCompanyProfile.getTap3Name().isEmpty()) ?
                    getStringTranslatedParse(mCompanyProfile.getTap3Name()) : getStringTranslated("services");
        return mServicesName;
    }


    public List<SuggestedApp> getSuggestedApps() {
        return mSuggestedApps;
    }

    public void setSuggestedApps(List<SuggestedApp> mSuggestedApps) {
        this.mSuggestedApps = mSuggestedApps;
    }

    public Bitmap resizeDrawbleIcon(int drawableId, int w, int h) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(resources, drawableId);
        // Scales the decoded bitmap to exactly w by h without filtering, so the aspect ratio is
        // not preserved.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                imageBitmap, w, h, false);
        return resizedBitmap;
    }


    public List<Hobby> getHobbies() {
        return mHobbies;
    }

    public void setHobbies(List<Hobby> mHobbies) {
        this.mHobbies = mHobbies;
    }


    public List<AdUnit> getAdUnits() {
        return mAdUnits;
    }

    public void setAdUnits(List<AdUnit> mAdUnits) {
        this.mAdUnits = mAdUnits;
    }

    public boolean isShowMobileAds() {
        if (mRandomAdType == -1) {
            // The draw happens once per instance, so the ad choice stays the same for the whole
            // session.
            mRandomAdType = new Random().nextInt(101);
        }
        // The profile value acts as a percentage: 0 never shows, 100 always shows, and 30 shows
        // when the draw is below 30, e.g. a draw of 25 shows and 30 does not. The explicit 100
        // check covers a draw of 100, which is not below 100.
        return mCompanyProfile.getMixedBigSizedAdv() != 0 && (mCompanyProfile.getMixedBigSizedAdv() == 100 || (mRandomAdType < mCompanyProfile.getMixedBigSizedAdv()));
    }


    public List<Weather> getWearthers() {
        return mWearthers;
    }

    public void setWearthers(List<Weather> weathers) {
        mWearthers = weathers;
    }

    public void restartSupplierServices() {
        // Only each child's selection count is reset here; unlike restartSelectedServices, item
        // totals are left alone.
        for (Service service : mSupplierServices) {
            for (Service child : service.getChilds()) {
                child.setCountSelected(0);
            }
        }
    }

    public int getTotalSelectedSupplierServices() {
        int total = 0;
        // Sums the top-level services' counts on the instance returned by getInstance, not on the
        // children that restartSupplierServices resets.
        for (Service service : NailSpaApplication.getInstance().mSupplierServices) {
            total += service.getCountSelected();
        }
        return total;
    }
}
