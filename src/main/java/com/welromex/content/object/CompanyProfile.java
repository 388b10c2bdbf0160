package com.welromex.content.object;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.reservation.CreateReservationActivity;

import java.util.List;

/**
 * The company (application) profile read by Gson from the "profile" object of getCompanyProfile.
 * It decides which screens, tabs, flags and formats the app uses. Integer flags are 1 for on and
 * 0 for off.
 */
public class CompanyProfile {
    /**
     * The application types the code treats specially: "Mobile Shop Style ..." (e.g. "Mobile Shop
     * Style Agri") are shop-style apps, and a type containing "Group" is a group of applications
     * the user picks or types an id from.
     */
    private static final String TYPE_SHOP_STYLE = "Mobile Shop Style";
    private static final String TYPE_GROUP = "Group";

    @SerializedName("id")
    private int id;

    @SerializedName("app_id")
    public String app_id;

    @SerializedName("name")
    private String name;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("company_address")
    public String mCompanyAddress = "";

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("website")
    private String website;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("logo")
    public String logoUrl = "";

    @SerializedName("facebook_fanpage")
    public String facebook_fanpage = "";

    @SerializedName("pinterest_account")
    public String mPinterestAccount = "";

    @SerializedName("link_on_google_play")
    private String linkOnGooglePlay;

    @SerializedName("link_on_apple_store")
    private String linkOnAppleStore;

    /**
     * Application type, e.g. "Mobile Shop Style Agri". Null until the server sends it.
     */
    @SerializedName("type")
    public String type;

    /**
     * "1" locks the app (the start-up chain stops with a message).
     */
    @SerializedName("locked")
    public String locked;

    /**
     * Last change of the configuration. A new value makes the start-up chain reload everything.
     */
    @SerializedName("modified")
    public String modified;

    @SerializedName("currency")
    public String currency;

    /**
     * 0 puts the menu in the left drawer, any other value on the desktop.
     */
    @SerializedName("menu_type")
    public Integer menu_type;

    /**
     * 1 puts the tabs of the main screen at the top.
     */
    @SerializedName("tab_position")
    public Integer tab_position;

    /**
     * 1 shows the shops map first, 2 the list style with pictures.
     */
    @SerializedName("shop_startup_type")
    public int shop_startup_type;

    @SerializedName("service_showing_type")
    public int service_showing_type;

    /**
     * Seconds the new-order ring lasts; 0 means the default.
     */
    @SerializedName("time_ring")
    public int time_ring;

    @SerializedName("introduction_screen_last_update")
    public String introduction_screen_last_update;

    @SerializedName("skip_introduction_screen")
    public int skip_introduction_screen;

    /**
     * For group apps: 0 lets the user type an application id, otherwise the user browses a list.
     */
    @SerializedName("browser_able")
    public int browser_able;

    /**
     * How users register: 0 only the company registers users, 1 by email, 2 by the full form,
     * 5 by picking a user type first.
     */
    @SerializedName("user_registration_by")
    public int userRegistrationBy = 1;

    @SerializedName("facebook_authentication")
    private int facebookAuthentication;

    @SerializedName("facebook_authentication_account_kit")
    public int facebook_authentication_account_kit;

    @SerializedName("force_logon")
    private int forceLogon;

    @SerializedName("show_on_app")
    public int show_on_app;

    @SerializedName("tab1_name")
    public String mTap1Name;

    @SerializedName("tab2_name")
    public String mTap2Name;

    @SerializedName("tab3_name")
    public String mTap3Name;

    @SerializedName("tab4_name")
    public String mTap4Name;

    @SerializedName("tab5_name")
    public String mTap5Name;

    @SerializedName("tab1_code")
    private String tab1Code;

    @SerializedName("tab2_code")
    private String tab2Code;

    @SerializedName("tab3_code")
    private String tab3Code;

    @SerializedName("tab4_code")
    private String tab4Code;

    @SerializedName("tab5_code")
    private String tab5Code;

    @SerializedName("tab1_picture")
    private String pictureTab1;

    @SerializedName("tab2_picture")
    private String pictureTab2;

    @SerializedName("tab3_picture")
    private String pictureTab3;

    @SerializedName("tab4_picture")
    private String pictureTab4;

    @SerializedName("tab5_picture")
    private String pictureTab5;

    /**
     * 0 plain services, 1 services with a price list, 2 buy/sell items.
     */
    @SerializedName("services_type")
    private int servicesType;

    @SerializedName("show_below_member_ship_card")
    public int show_below_member_ship_card;

    @SerializedName("service_buy_online")
    public int service_buy_online;

    @SerializedName("show_shop_service")
    public int show_shop_service;

    @SerializedName("enable_category")
    public int enable_category;

    @SerializedName("is_gps_app_tracking")
    public int is_gps_app_tracking;

    @SerializedName("is_default_marker")
    public int is_default_marker;

    @SerializedName("is_delivery")
    public Integer is_delivery;

    @SerializedName("is_provide_proof")
    public int is_provide_proof;

    @SerializedName("business_code")
    public String business_code;

    @SerializedName("is_loyalty")
    private int loyalty;

    @SerializedName("lottery_available")
    private int lotteryAvailable;

    @SerializedName("lottery_name")
    private String lotteryName;

    /**
     * 1 is the pairs style of the lottery screen.
     */
    @SerializedName("lottery_style")
    private int lotteryStyle;

    @SerializedName("direct_ads_in_lottery")
    private int directAdsInLottery;

    @SerializedName("admod_in_lottery")
    private int adModInLottery;

    /**
     * Percentage (0 to 100) of starts that show mobile ads instead of the company's own.
     */
    @SerializedName("mixed_big_sized_adv")
    private int mixedBigSizedAdv;

    /**
     * Gallery style of the introduction screens, e.g. "Carousel", "Rotary", "Slider", "Flip".
     */
    @SerializedName("introduction_style")
    private String introductionStyle;

    @SerializedName("decimal_symbol")
    private String decimalSymbol;

    @SerializedName("digit_grouping_symbol")
    private String digitGroupingSymbol;

    @SerializedName("no_of_digits_after_decimal")
    private int digitsAfterDecimal = 2;

    @SerializedName("width_image_resize")
    public int width_image_resize = 1024;

    @SerializedName("height_image_resize")
    public int height_image_resize = 1024;

    /**
     * 1 when prices are before tax, so vat (percent) is added on top.
     */
    @SerializedName("price_is_before_tax")
    public int price_is_before_tax;

    @SerializedName("vat")
    public float vat;

    /**
     * Cash value of one point; 1 means a point is worth one currency unit.
     */
    @SerializedName("point_to_cash")
    public float point_to_cash = 1;

    /**
     * Points can be spent only when the balance is above this value.
     */
    @SerializedName("point_over")
    public float point_over;

    @SerializedName("card_policy_en")
    public String cardPolicyEn = "";

    @SerializedName("card_policy_vi")
    public String cardPolicyVi = "";

    @SerializedName("term")
    public String term = "";

    @SerializedName("term_phrase_1")
    public String term_phrase_1 = "";

    @SerializedName("term_phrase_2")
    public String term_phrase_2 = "";

    @SerializedName("privacy")
    public String privacy = "";

    @SerializedName("privacy_policy")
    public String privacy_policy = "";

    @SerializedName("privacy_policy_phrase_1")
    public String privacy_policy_phrase_1 = "";

    @SerializedName("terms_of_use")
    public String terms_of_use = "";

    @SerializedName("terms_of_use_phrase_1")
    public String terms_of_use_phrase_1 = "";

    @SerializedName("promotion_medium_style_auto_play")
    public int promotion_medium_style_auto_play;

    @SerializedName("list_discount")
    public List<DiscountLevel> list_discount;

    @SerializedName("reservation_step")
    public List<CreateReservationActivity.StepReservation> reservation_step;

    private LatLng mLatLng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Falls back to the application name when no company name is set.
     */
    public String getCompanyName() {
        return companyName == null || companyName.isEmpty() ? getName() : companyName;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getWebsite() {
        return website == null ? "" : website;
    }

    public String getLinkOnGooglePlay() {
        return linkOnGooglePlay == null ? "" : linkOnGooglePlay;
    }

    public String getLinkOnAppleStore() {
        return linkOnAppleStore == null ? "" : linkOnAppleStore;
    }

    /**
     * The company's position, or null when latitude or longitude is missing or not a number.
     */
    public LatLng getLatLng() {
        if (mLatLng == null && latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
            try {
                mLatLng = new LatLng(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
            } catch (NumberFormatException e) {
                mLatLng = null;
            }
        }
        return mLatLng;
    }

    public String getTap3Name() {
        return mTap3Name == null ? "" : mTap3Name;
    }

    public String getTab1Code() {
        return tab1Code;
    }

    public String getTab2Code() {
        return tab2Code;
    }

    public String getTab3Code() {
        return tab3Code;
    }

    public String getTab4Code() {
        return tab4Code;
    }

    public String getTab5Code() {
        return tab5Code;
    }

    public String getPictureTab1() {
        return pictureTab1;
    }

    public String getPictureTab2() {
        return pictureTab2;
    }

    public String getPictureTab3() {
        return pictureTab3;
    }

    public String getPictureTab4() {
        return pictureTab4;
    }

    public String getPictureTab5() {
        return pictureTab5;
    }

    public int getServicesType() {
        return servicesType;
    }

    public String getLotteryName() {
        return lotteryName == null ? "" : lotteryName;
    }

    public int getLotteryStyle() {
        return lotteryStyle;
    }

    public String getIntroductionStyle() {
        return introductionStyle == null ? "" : introductionStyle;
    }

    public int getMixedBigSizedAdv() {
        return mixedBigSizedAdv;
    }

    /**
     * DecimalFormat pattern with grouping and the company's number of decimals, e.g. "#,###"
     * for 0 and "#,###.##" for 2. The separators actually shown come from getDecimalSymbol and
     * getDigitGroupingSymbol.
     */
    public String getFormatDigitString() {
        StringBuilder pattern = new StringBuilder("#,###");
        if (digitsAfterDecimal > 0) {
            pattern.append('.');
            for (int i = 0; i < digitsAfterDecimal; i++) {
                pattern.append('#');
            }
        }
        return pattern.toString();
    }

    /**
     * Never empty: "," unless the company sets another symbol.
     */
    public String getDecimalSymbol() {
        return decimalSymbol == null || decimalSymbol.isEmpty() ? "," : decimalSymbol;
    }

    /**
     * Never empty: "." unless the company sets another symbol.
     */
    public String getDigitGroupingSymbol() {
        return digitGroupingSymbol == null || digitGroupingSymbol.isEmpty() ? "." : digitGroupingSymbol;
    }

    public boolean isForceLogon() {
        return forceLogon == 1;
    }

    public boolean isGroupType() {
        return type != null && type.toLowerCase().contains(TYPE_GROUP.toLowerCase());
    }

    public boolean shopStyleApp() {
        return type != null && type.toLowerCase().startsWith(TYPE_SHOP_STYLE.toLowerCase());
    }

    public boolean isLotteryAvailable() {
        return lotteryAvailable == 1;
    }

    public boolean isLoyalty() {
        return loyalty == 1;
    }

    /**
     * True when users are registered by the company only (user_registration_by 0): the app then
     * offers no sign-up.
     */
    public boolean isUserRegistration() {
        return userRegistrationBy == 0;
    }

    public boolean isFacebookAuthentication() {
        return facebookAuthentication == 1;
    }

    public boolean isHasDirectAdsInLottery() {
        return directAdsInLottery == 1;
    }

    public boolean isHasAdModInLottery() {
        return adModInLottery == 1;
    }

    /**
     * True when a point is worth exactly one currency unit.
     */
    public boolean pointEquaCash() {
        return point_to_cash == 1;
    }
}
