/*
 * Holds a user's profile as Gson maps it from JSON, and lets it move between Android components as
 * a Parcelable. Derived getters turn raw fields into display values: email and phone fall back on
 * each other, credit and debit give a balance floored at zero, and a "lat,lng" string becomes a
 * map point. Nested classes wrap the server's reply shapes and model tenant records and nearby
 * shops, and Tenant also opens the create, edit, detail and photo screens. User, Tenant and
 * NearestShop each rebuild themselves from a Parcel by reading fields in exactly the order their
 * writeToParcel writes them.
 */
package com.welromex.content.object;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.mobilepos.ClientDetailActivity;
import com.welromex.content.ui.mobilepos.ClientPhotosActivity;
import com.welromex.content.ui.mobilepos.CreateTenantUserActivity;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {

    public static final int USER_TYPE_NORMAL = 1;
    public static final int USER_TYPE_SHIPPER = 2;
    public static final int USER_OFFLINE = 0;
    public static final int USER_ONLINE = 1;

    public static final int MANAGER_USER = 1;
    public static final int STAFF_USER = 2;

    public static final int TAG_NORMAL = 0;
    public static final int TAG_IS_FACEBOOK = 1;
    public static final int TAG_IS_LOGIN_BY_PHONE = 2;
    @Expose
    public int total_product;
    @Expose
    public int driverRegistration = 0;
    // User type 1 - Customer, 2 - Shipper
    @SerializedName("user_type")
    public int user_type;
    @SerializedName("id")
    private int mId;
    @SerializedName("type")
    public int type;
    @SerializedName("level")
    public int level;
    @SerializedName("company_id")
    private String mCompanyId;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("coop_code")
    public String coop_code;
    @SerializedName("coop_business_code")
    public String coop_business_code;
    @SerializedName("fullname")
    public String mFullName;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("birthday")
    private String mBirthday;
    @SerializedName("access_menus")
    private String mAccessMenus;
    @SerializedName("is_admin_app")
    private int isAdmin;
    @SerializedName("is_facebook")
    public int isFacebook;
    @SerializedName("customer_id")
    private String mCustomerId;
    @SerializedName("picture")
    private String mAvatarUrl;
    @SerializedName("rating")
    private int rating;
    @SerializedName("country")
    public String country;
    @SerializedName("province_code")
    public String provinceCode;
    @SerializedName("is_view_tree")
    public int isViewTree;
    @SerializedName("cooperative_id")
    public String cooperative_id;
    @SerializedName("farmer_code")
    public String farmer_code;
    @SerializedName("farmer_name")
    public String farmer_name;
    @SerializedName("coop_name")
    public String coop_name;
    @SerializedName("allow_user_rate")
    public String allow_user_rate;
    @SerializedName("user_rate")
    public String user_rate;
    @SerializedName("type_name")
    public String type_name;
    @SerializedName("is_admin")
    public int is_admin;

    public String getBirthday() {
        return mBirthday;
    }

    public void setmBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    @SerializedName("lat_lng")
    private String lat_lng;

    @SerializedName("number_plate")
    public String number_plate;

    @SerializedName("address")
    public String address;

    @SerializedName("status")
    public int status;
    // Nhóm tính năng default
    @SerializedName("startup_menu")
    public String startup_menu;
    @SerializedName("additional_phones")
    public String additional_phones;
    @SerializedName("is_online")
    public int is_online;

    @SerializedName("sponsor_url")
    public String sponsor_url;
    //  sử lý ngôn ngữ
    @SerializedName("app_language")
    public int language_id;
    @SerializedName("language_name")
    public String language_name;
    @SerializedName("language_icon")
    public String language_icon;

    @SerializedName("suggest_change_password")
    public String suggest_change_password;

    @SerializedName("is_ready")
    public String is_ready;

    @SerializedName("shop_list")
    public List<Shop> shop_list;
    @SerializedName("level_discount_name")
    public String level_discount_name;

    /**
     * Both start at -1, so a user whose points were never set has credit minus debit equal to 0,
     * and getBalance reports 0; setCredit and setDebit replace these values, and usedPoint grows
     * debit.
     */
    private float credit = -1, debit = -1;


    @SerializedName("contact_email")
    private String contact_email;

    @SerializedName("representative")
    public String representative;

    public List<Coupon> mCoupons;
    private int totalItems;
    private List<Lottery> lotteries;

    public User() {

    }

    /**
     * Only id, name and login email are set here; every other field keeps its default, with credit
     * and debit still at -1.
     */
    public User(int id, String fullName, String email) {
        this.mId = id;
        this.mFullName = fullName;
        this.mEmail = email;
    }

    /**
     * Android calls this to rebuild a User from a Parcel through the protected constructor, and to
     * size arrays of parcelled users.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * A cashier needs type 1 and a level above 1. For example, type 1 with level 2 is a cashier,
     * while type 1 with level 1 only passes isIssuer; so every cashier also passes isIssuer.
     */
    public boolean isCashier() {
        return type == 1 && level > 1;
    }

    public boolean isIssuer() {
        return type == 1;
    }

    public int getId() {
        return mId;
    }

    /**
     * Reads fields in the same order and with the same types that writeToParcel writes them;
     * adding, removing or reordering a field on one side without the other shifts every later
     * read. Fields that writeToParcel skips, such as contact_email, coop_code or representative,
     * come back as their defaults.
     */
    protected User(Parcel in) {
        mId = in.readInt();
        type = in.readInt();
        level = in.readInt();
        mCompanyId = in.readString();
        mEmail = in.readString();
        mFullName = in.readString();
        mPhone = in.readString();
        mBirthday = in.readString();
        mAccessMenus = in.readString();
        isAdmin = in.readInt();
        isFacebook = in.readInt();
        mCustomerId = in.readString();
        mAvatarUrl = in.readString();
        rating = in.readInt();
        country = in.readString();

        provinceCode = in.readString();
        isViewTree = in.readInt();
        cooperative_id = in.readString();
        farmer_code = in.readString();
        farmer_name = in.readString();

        is_admin = in.readInt();
        lat_lng = in.readString();

        number_plate = in.readString();
        address = in.readString();
        status = in.readInt();
        // Tính năng
        startup_menu = in.readString();
        additional_phones = in.readString();
        is_online = in.readInt();
        user_type = in.readInt();
        sponsor_url = in.readString();
        language_id = in.readInt();
        language_name = in.readString();
        language_icon = in.readString();
        shop_list = in.createTypedArrayList(Shop.CREATOR);
        level_discount_name = in.readString();
        mCoupons = in.createTypedArrayList(Coupon.CREATOR);
        totalItems = in.readInt();
        // Lotteries are written with writeList rather than writeTypedList, so they are read back
        // with readList into a fresh list using Lottery's class loader; the field is therefore
        // never null after unparcelling.
        lotteries = new ArrayList<>();
        in.readList(lotteries, Lottery.class.getClassLoader());
        // Credit and debit are the last two values written, so they must stay the last two read.
        credit = in.readFloat();
        debit = in.readFloat();
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Returns mEmail unchecked, whereas getEmail validates it; getPhone shows this value may hold
     * a phone number instead of an address.
     */
    public String getUsername() {
        return mEmail;
    }

    /**
     * Prefers contact_email when it is non-empty, then mEmail only if it is non-empty and passes
     * Utils.isValidEmail, and otherwise returns an empty string, never null. For example, with no
     * contact_email and mEmail "+1234567890", the result is "".
     */
    public String getEmail() {
        if (contact_email != null && !this.contact_email.isEmpty()) {
            return contact_email;
        }

        if (mEmail != null && !mEmail.isEmpty()
                && Utils.isValidEmail(mEmail)) {
            return mEmail;
        }

        return "";
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getFullName() {
        return mFullName == null ? "" : mFullName;
    }

    /**
     * With mPhone empty and mEmail "+1234567890", the phone-number check accepts mEmail and
     * returns it; if neither source yields a number, the result is an empty string.
     */
    public String getPhone() {

        // if mPhone is not empty -> get mPhone
        if (!TextUtils.isEmpty(mPhone)) {
            return mPhone;
        }
        // if mPhone is empty && mEmail is global phone number -> get mEmail
        if (PhoneNumberUtils.isGlobalPhoneNumber(mEmail)) {
            return mEmail;
        }

        return "";
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public void setIsFacebook(int value) {
        isFacebook = value;
    }

    public String getCustomerId() {
        return mCustomerId == null ? "" : mCustomerId;
    }

    public float getCredit() {
        return credit;
    }

    public void setCredit(float credit) {
        this.credit = credit;
    }

    public float getDebit() {
        return debit;
    }

    public void setDebit(float debit) {
        this.debit = debit;
    }

    /**
     * Points spent are added to debit, which lowers getBalance. For example, credit 100 and debit
     * 20, after usedPoint(30), give debit 50 and a balance of 50.
     */
    public void usedPoint(float points) {
        this.debit += points;
    }

    /**
     * Works on local copies of credit and debit and clamps negatives to zero. For example, credit
     * 100 and debit 30 give 70, while credit 10 and debit 30 give -20, which is returned as 0.
     */
    public float getBalance() {
        float credit = this.credit;
        float debit = this.debit;

        if (credit - debit < 0) {
            return 0;
        }

        return credit - debit;
    }

    /**
     * Formats the zero-floored balance through Utils.formatNumber.
     */
    public String getBalanceFormated() {
        return Utils.formatNumber(getBalance());
    }

    public String getAvatarUrl() {
        return mAvatarUrl == null ? "" : mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    /**
     * Creates the list on first access, so callers can add to the result without a null check; the
     * created list is kept in the field.
     */
    public List<Lottery> getLotteries() {
        if (lotteries == null) {
            this.lotteries = new ArrayList<>();
        }
        return lotteries;
    }

    /**
     * Expects exactly two comma-separated decimals. "10.5,106.7" gives LatLng(10.5, 106.7), while
     * "10.5" or "1,2,3" give null. A non-numeric part throws inside the try, the stack trace is
     * printed, and the method returns null.
     */
    public LatLng getLatLng() {
        LatLng latLng = null;

        try {
            if (lat_lng != null && !lat_lng.isEmpty()) {
                String[] parts = lat_lng.split(",");
                if (parts.length == 2)
                    latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return latLng;
    }

    public void setLotteries(List<Lottery> lotteries) {
        this.lotteries = lotteries;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Inherits success, error, errors, messages and profile from the nested Response, and adds the
     * "data" array as users.
     */
    public static class UserListResponse extends Response {
        @SerializedName("data")
        public List<User> users;
    }

    public static class UserActiveResponse extends Response {
        @SerializedName("data")
        public User user;
    }

    /**
     * Stands alone rather than extending Response, and carries both a "status" and a "success"
     * flag plus the list of files from the edit reply.
     */
    public static class EditUserResponse {
        @SerializedName("status")
        public boolean status;

        @SerializedName("success")
        public boolean success;

        @SerializedName("file")
        public List<String> file;

        @SerializedName("data")
        public User data;

        @SerializedName("message")
        public String message;
    }

    public static class UserShort {

        @SerializedName("user_id")
        public String user_id;

        @SerializedName("customer_id")
        public String customer_id;

        @SerializedName("fullname")
        public String fullname;

        @SerializedName("phone")
        public String phone;

        @SerializedName("email")
        public String email;

        /**
         * Adds the email when it is non-empty and uses the phone only when there is no email. For
         * example, fullname "Alex", empty email and phone "0901" give "Alex - 0901"; with neither,
         * the result is just the name.
         */
        @Override
        public String toString() {
            String contact = "";

            if (email != null && !email.isEmpty()) {
                contact = " - " + email;
            } else if (phone != null && !phone.isEmpty()) {
                contact = " - " + phone;
            }

            return fullname + contact;
        }

        public static class Response {
            @SerializedName("success")
            public boolean success;

            @SerializedName("data")
            public ArrayList<UserShort> data;
        }

    }

    /**
     * The common reply shape: "profile" maps to a User, and "errors" groups messages per form
     * field for email and password.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("error")
        public String error;

        @SerializedName("errors")
        public Errors errors;

        @SerializedName("mess")
        public String mess;

        @SerializedName("message")
        public String message;

        @SerializedName("profile")
        public User user;

        @SerializedName("list_nearest_shop")
        public ArrayList<NearestShop> mListNearestShop;

        public static class Errors {
            @SerializedName("email")
            public List<String> email;

            @SerializedName("password")
            public List<String> password;
        }
    }

    /**
     * Unlike User.getBalance, this balance is not floored: credit 10 and debit 30 give -10.
     */
    public static class Loyalty {
        @SerializedName("credit")
        public float credit;

        @SerializedName("debit")
        public float debit;

        public float getBalance() {
            return credit - debit;
        }

        public static class Response {
            @SerializedName("success")
            public boolean success;

            @SerializedName("data")
            public Loyalty data;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeString(mCompanyId);
        dest.writeString(mEmail);
        dest.writeString(mFullName);
        dest.writeString(mPhone);
        dest.writeString(mBirthday);
        dest.writeString(mAccessMenus);
        dest.writeInt(isAdmin);
        dest.writeInt(isFacebook);
        dest.writeString(mCustomerId);
        dest.writeString(mAvatarUrl);
        dest.writeInt(rating);
        dest.writeString(country);
        dest.writeString(provinceCode);
        dest.writeInt(isViewTree);
        dest.writeString(cooperative_id);
        dest.writeString(farmer_code);
        dest.writeString(farmer_name);
        dest.writeInt(is_admin);
        dest.writeString(lat_lng);
        dest.writeString(number_plate);
        dest.writeString(address);
        dest.writeInt(status);
        // Tính năng
        dest.writeString(startup_menu);
        dest.writeString(additional_phones);
        dest.writeInt(is_online);
        dest.writeInt(user_type);
        dest.writeString(sponsor_url);
        dest.writeInt(language_id);
        dest.writeString(language_name);
        dest.writeString(language_icon);
        dest.writeTypedList(shop_list);
        dest.writeString(level_discount_name);
        dest.writeTypedList(mCoupons);
        dest.writeInt(totalItems);
        dest.writeList(lotteries);
        dest.writeFloat(credit);
        dest.writeFloat(debit);
    }

    /**
     * A tenant record that can be parcelled and that launches its own screens. In each launcher,
     * requestCode 0 means a plain startActivity, and any other value asks for a result.
     */
    public static class Tenant implements Parcelable {

        /**
         * Used as the intent extra key for a boolean: createNew puts true and edit puts false, so
         * CreateTenantUserActivity can tell creating from editing.
         */
        public static final String TAG = "tenant_user";
        public static final String TAG_USER_ID = "tenant_id";
        public static final Creator<Tenant> CREATOR = new Creator<Tenant>() {
            @Override
            public Tenant createFromParcel(Parcel in) {
                return new Tenant(in);
            }

            @Override
            public Tenant[] newArray(int size) {
                return new Tenant[size];
            }
        };
        public static final int REQUEST_EDIT = 111;

        @SerializedName("id")
        public int id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("user_id")
        public int user_id;
        @SerializedName("fullname")
        public String fullname;
        @SerializedName("email")
        public String email;
        @SerializedName("tel")
        public String tel;
        @SerializedName("additional_phones")
        public String additional_phones;
        @SerializedName("picture")
        public String avatar;

        private int type;
        private boolean isFavorite = false;

        /**
         * Builds a name-only tenant whose type is set to 1; tenants from a parcel take type from
         * the parcel instead.
         */
        public Tenant(String fullname) {
            this.fullname = fullname;
            this.type = 1;
        }

        /**
         * Must mirror writeToParcel below field for field; isFavorite travels as one byte, where
         * any non-zero value reads as true.
         */
        protected Tenant(Parcel in) {
            id = in.readInt();
            app_id = in.readString();
            user_id = in.readInt();
            fullname = in.readString();
            email = in.readString();
            tel = in.readString();
            additional_phones = in.readString();
            type = in.readInt();
            isFavorite = in.readByte() != 0;
            avatar = in.readString();
        }

        /**
         * With requestCode 0 it always starts from the activity, even if a fragment is given.
         * Otherwise it prefers the fragment, so the result goes to that fragment's
         * onActivityResult, and falls back to the activity.
         */
        public static void createNew(Fragment fragment, Activity activity, int requestCode) {
            Intent intent = new Intent(activity, CreateTenantUserActivity.class);
            intent.putExtra(TAG, true);
            if (requestCode == 0) {
                activity.startActivity(intent);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }

        public void edit(Activity activity) {
            edit(activity, 0);
        }

        /**
         * Only the create-or-edit flag is put on the intent; no tenant data is attached here.
         */
        public void edit(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, CreateTenantUserActivity.class);
            intent.putExtra(TAG, false);
            if (requestCode == 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }

        public void viewDetail(Activity activity) {
            viewDetail(activity, 0);
        }

        /**
         * Stores this tenant in the application singleton's mClient field before launching, which
         * is how ClientDetailActivity can get at it; the assignment has to happen before the
         * activity starts.
         */
        public void viewDetail(Activity activity, int requestCode) {
            NailSpaApplication.getInstance().mClient = this;
            Intent intent = new Intent(activity, ClientDetailActivity.class);
            if (requestCode == 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }

        public void viewPhotos(Activity activity) {
            viewPhotos(activity, 0);
        }

        /**
         * Launches ClientPhotosActivity with an empty intent.
         */
        public void viewPhotos(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ClientPhotosActivity.class);
            if (requestCode == 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }

        public int getType() {
            return type;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(app_id);
            dest.writeInt(user_id);
            dest.writeString(fullname);
            dest.writeString(email);
            dest.writeString(tel);
            dest.writeString(additional_phones);
            dest.writeInt(type);
            dest.writeByte((byte) (isFavorite ? 1 : 0));
            dest.writeString(avatar);
        }

        public static class Response {
            @SerializedName("success")
            public boolean success;
            @SerializedName("data")
            public List<Tenant> data;
        }

        public static class ResponseClient {
            @SerializedName("success")
            public boolean success;

            @SerializedName("message")
            public String message;

            @SerializedName("data")
            public Tenant data;

        }

    }

    /**
     * A shop near the user, returned in Response.mListNearestShop; distances are kept as strings
     * exactly as the server sends them.
     */
    public static class NearestShop implements Parcelable {

        @SerializedName("id")
        public String shopId;

        @SerializedName("name")
        public String name;

        @SerializedName("address")
        public String address;

        @SerializedName("distance")
        public String distance;

        @SerializedName("gift_distance")
        public String gift_distance;

        /**
         * gift_distance is read before distance, which matches the write order in writeToParcel
         * rather than the field declaration order.
         */
        protected NearestShop(Parcel in) {
            shopId = in.readString();
            name = in.readString();
            address = in.readString();
            gift_distance = in.readString();
            distance = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shopId);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(gift_distance);
            dest.writeString(distance);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NearestShop> CREATOR = new Creator<NearestShop>() {
            @Override
            public NearestShop createFromParcel(Parcel in) {
                return new NearestShop(in);
            }

            @Override
            public NearestShop[] newArray(int size) {
                return new NearestShop[size];
            }
        };
    }
}
