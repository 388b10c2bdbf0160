/*
 * Builds and caches a Retrofit client for the app's backend, and declares the app's HTTP endpoints
 * as methods of the nested RESTful interface. getInstance creates the client on first use with a
 * 30 second timeout and keeps it in a static field until release clears it. getInstanceWithTimeOut
 * builds a fresh client on every call without caching it, for callers that need another timeout.
 * The host comes from a stored preference, normalised by getDomain, and each build also publishes
 * its base URL in the static url field. Replies are decoded by the scalars converter for strings
 * and primitives and by Gson for the model classes, including the small shared reply envelopes
 * declared here, while isSuccess reads the common success flag from untyped JsonElement replies.
 */
package com.welromex.content.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.AdUnit;
import com.welromex.content.object.AddressJson;
import com.welromex.content.object.ApplicationObj;
import com.welromex.content.object.AreaEvent;
import com.welromex.content.object.ArticleChains;
import com.welromex.content.object.BillQRCode;
import com.welromex.content.object.CategoryVideo;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.CreateUserExperience;
import com.welromex.content.object.CustomerList;
import com.welromex.content.object.DirectAds;
import com.welromex.content.object.EventList;
import com.welromex.content.object.Experience;
import com.welromex.content.object.GalleryResponse;
import com.welromex.content.object.GeocodeVTM;
import com.welromex.content.object.GpsTrackingData;
import com.welromex.content.object.GroupLeader;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.IntroductionResponse;
import com.welromex.content.object.ItemByUser;
import com.welromex.content.object.Language;
import com.welromex.content.object.ListNotification;
import com.welromex.content.object.ListPolygon;
import com.welromex.content.object.LocationInfoByIp;
import com.welromex.content.object.Lottery;
import com.welromex.content.object.Loyalty;
import com.welromex.content.object.MemberCard;
import com.welromex.content.object.MembersEventList;
import com.welromex.content.object.ObjectEvent;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.PartOfEvent;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.object.ProItemResponse;
import com.welromex.content.object.ProductGroupItem;
import com.welromex.content.object.ProductGroupRes;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.QrCodeInfo;
import com.welromex.content.object.Reason;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.ScanHistory;
import com.welromex.content.object.SearchResult;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.ShopCategoryResponse;
import com.welromex.content.object.ShopDetailResponse;
import com.welromex.content.object.ShopDetailResponse2;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.Staff;
import com.welromex.content.object.StoreCategory;
import com.welromex.content.object.SuggestedApp;
import com.welromex.content.object.Suppliers;
import com.welromex.content.object.TimeZoneResponse;
import com.welromex.content.object.TraceVerified;
import com.welromex.content.object.Transaction;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.object.UserPicture;
import com.welromex.content.object.ValidTimeByStaff;
import com.welromex.content.object.VatRes;
import com.welromex.content.object.VerifyMemberCard;
import com.welromex.content.object.VideoYoutube;
import com.welromex.content.object.WistiaVideoCategory;
import com.welromex.content.pinterest.PinBoards;
import com.welromex.content.products.Product2;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductsCategories;
import com.welromex.content.ui.aitrainer.LanguageModel;
import com.welromex.content.ui.aitrainer.SearchResultModel;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.Address;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.District;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.Province;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.Ward;
import com.welromex.content.ui.bigdatatrace.object.CategoryProduct;
import com.welromex.content.ui.bigdatatrace.object.Contract;
import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.content.ui.bigdatatrace.object.Farmer;
import com.welromex.content.ui.bigdatatrace.object.FeeShip;
import com.welromex.content.ui.bigdatatrace.object.FieldResponse;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.content.ui.bigdatatrace.object.Procedure;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.content.ui.bigdatatrace.object.ProductLand;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.content.ui.fragment.recyclerviewheader.ShopServices;
import com.welromex.content.ui.mitsubishinmt.model.CreateResult;
import com.welromex.content.ui.mitsubishinmt.model.LoanCarCreated;
import com.welromex.content.ui.mitsubishinmt.model.MessageNMT;
import com.welromex.content.ui.mitsubishinmt.model.MonthlyPayment;
import com.welromex.content.ui.mitsubishinmt.model.SupportCar;
import com.welromex.content.ui.mobilepos.cashieroder.Voucher;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.content.ui.reservation.AddReservationResponse;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.content.ui.saigontaste.BrandWithShop;
import com.welromex.content.ui.saigontaste.contact.BrandHotLine;
import com.welromex.content.ui.saigontaste.new2023.CardDetail;
import com.welromex.content.ui.saigontaste.new2023.CardInfo;
import com.welromex.content.ui.saigontaste.new2023.EWalletDetailResponse;
import com.welromex.content.ui.saigontaste.new2023.MomoOrder;
import com.welromex.content.ui.saigontaste.new2023.TopUpResponse;
import com.welromex.content.ui.saigontaste.new2023.Transactions;
import com.welromex.content.ui.saigontaste.new2025.OTPResponse;
import com.welromex.content.ui.saigontaste.new2025.UserInfoResponse;
import com.welromex.content.ui.saigontaste.newui.bookmark.Bookmark;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.NearbyPlaceList;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.PopularSearchingProductList;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.RecommendationShopList;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.ShopCityList;
import com.welromex.content.ui.saigontaste.profile.WalletTransaction;
import com.welromex.content.ui.sala.checkin.OrderByUserByDate;
import com.welromex.content.ui.sala.orderfood.object.OrderFoodDailyMenu;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.content.ui.youtubechannel.YoutubeVideo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Shared client state lives in static members. The nested classes are the generic reply envelopes
 * that many of the endpoint methods in RESTful return.
 */
public class RetrofitAPI {
  /**
   * Base URL from the most recent build: a scheme plus a host, with path "/". Every call to
   * getInstanceWithTimeOut overwrites it, including the uncached builds, and it stays null until
   * the first build.
   */
  public static HttpUrl url;

  /**
   * Cached endpoint proxy handed to every getInstance caller. Host and timeout are fixed when the
   * proxy is created, so a changed host_name preference only takes effect after release() and the
   * next getInstance.
   */
  private static RESTful me;
  /**
   * Drops the cached proxy so the next getInstance rebuilds it and rereads the host preference.
   * Calls already created from the old proxy keep their old client and base URL.
   */
  public static void release() {
    me = null;
  }
  /**
   * Returns the cached proxy and builds it on first use with a 30 second timeout. The Context is
   * read only during that first build: getInstance(a) followed by getInstance(b) returns the same
   * object, with its host read through a.
   */
  public static RESTful getInstance(Context context) {
    // The null test makes the cache lazy. After release() the same test causes a rebuild with
    // whatever host is stored at that moment.
    if (me == null)
      me = getInstanceWithTimeOut(context, 30);
    return me;
  }

  /**
   * Creates a new Gson, OkHttpClient and Retrofit on every call and never stores the result in the
   * cache. A caller asking for 120 gets its own client with 120 second connect and read limits,
   * while getInstance keeps its 30 second proxy.
   */
  public static RESTful getInstanceWithTimeOut(Context context, int timeout) {
    // Any java.util.Date field in a reply model is parsed with this pattern, for example
    // "2021-03-04 05:06:07". A date string in another layout makes Gson throw JsonSyntaxException,
    // and Retrofit reports that as the call's failure.
    Gson gson = new GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .create();
    // Added as an application interceptor, so it logs each call once, before OkHttp follows
    // redirects or retries.
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    // Bodies carry passwords and tokens, so only request lines are logged
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
        .build();
    // getDomain never yields an empty host, because an empty preference falls back to the built-in
    // host.
    String domain = getDomain(context);
    // HttpUrl.Builder.scheme accepts only "http" or "https" and throws IllegalArgumentException
    // for any other string, so whatever APIs.getSchema returns must be one of these two.
    String schema = APIs.getSchema(true);
    url = new HttpUrl.Builder()
        .scheme(schema)
        .host(domain)
        .build();
    // Retrofit asks converter factories in the order they were added. The scalars factory claims
    // String and primitive or boxed types first, for reply bodies and for @Part values alike, and
    // everything else falls through to Gson. If the order were swapped, Gson would decode String
    // replies as JSON and send @Part strings as JSON-quoted text.
    Retrofit retrofit = new Retrofit.Builder()
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .baseUrl(url)
        .client(client)
        .build();
    // The proxy is built from the RESTful annotations. Each method's annotations are checked when
    // it is first invoked, not here.
    return retrofit.create(RESTful.class);
  }

  /**
   * Turns the stored "host_name" preference into a bare host for HttpUrl.Builder.host. An empty
   * value falls back to the built-in host.
   */
  public static String getDomain(Context context) {
    // An empty-string default means a missing preference takes the same fallback branch as one
    // explicitly stored as empty.
    String domain = Utils.getSharedPreferences(context).getString("host_name", "");
    // The empty case is tested before the scheme check so the fallback host is never put through
    // URL parsing.
    if (domain.isEmpty()) {
      domain = "app-host.example";
    } else if (domain.contains("http://") || domain.contains("https://")) {
      try {
        domain = new URL(Utils.formatWebAddress(domain)).getHost();
      } catch (MalformedURLException e) {
        // On a malformed address the stack trace is printed and the original string, scheme
        // included, is returned.
        e.printStackTrace();
      }
    }
    return domain;
  }

  /**
   * Returns true only when the HTTP status is 2xx, the body parsed to a JSON object, and that
   * object's "success" member is the JSON boolean true. {"success":true} gives true, while
   * {"success":"true"}, {"success":1}, a missing member, an array body or a 404 all give false.
   * The parameter type is written in full as retrofit2.Response because the nested Response class
   * below shadows the simple name.
   */
  public static boolean isSuccess(retrofit2.Response<JsonElement> response) {
    // isSuccessful covers status codes 200 to 299. Any other status returns false without the body
    // being examined.
    if (response.isSuccessful()) {
      // The null check covers a 2xx reply that produced no decoded body.
      JsonElement body = response.body();
      // A body that is a JSON array, primitive or null is not an envelope, so it counts as
      // failure.
      if (body != null && body.isJsonObject()) {
        JsonObject object = body.getAsJsonObject();
        // A reply without a "success" member is treated as failure rather than as success.
        if (object.has("success")) {
          JsonPrimitive primitive = object.getAsJsonPrimitive("success");
          // A number or a string in "success" is not converted; only a real JSON boolean is read.
          if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
          }
        }
      }
    }
    // Every branch that does not find a boolean "success" ends here with false.
    return false;
  }

  /**
   * Reply envelope for the avatar upload in editUserInfoAvatar. It is a static nested class,
   * unlike the envelopes below, so it can be created without a RetrofitAPI instance. Gson leaves
   * data null when the reply carries no "data" object.
   */
  public static class ResponsePicture {
    /**
     * A primitive boolean, so a reply without "success" reads as false rather than null.
     */
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public Data data;
  }

  /**
   * Holds the picture string that the avatar upload returns under "data". It is null when the key
   * is absent.
   */
  public static class Data {
    @SerializedName("picture")
    public String picture;
  }

  /**
   * Common envelope returned by most write endpoints. Gson fills only the members present in the
   * JSON, so a reply without "success" leaves it false. "errors" is typed as String: a number or
   * boolean there is read as text, but an object or array makes parsing fail.
   */
  public class Response {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("errors")
    public String errors;
  }

  /**
   * Adds the "code" string on top of the common envelope. It is returned by getContractCode,
   * getLandCode and getCodeVerify, and also by addLand and addEditProductRegistration.
   */
  public class ResponseCode extends Response {
    @SerializedName("code")
    public String code;
  }

  /**
   * Envelope for checkLandReg. cooperative_id is a primitive int, so a reply that omits it reads
   * as 0 and cannot be told apart from an explicit 0.
   */
  public class ResponseCooperativeId extends Response {
    @SerializedName("cooperative_id")
    public int cooperative_id;
  }

  /**
   * A narrower envelope without "errors". It is returned by cancelFinancialSupportRequest and by
   * the delete calls for promotion programs, product groups and products.
   */
  public class ResponseResult {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
  }

  /**
   * Envelope for getOrderStatus. data stays null when the reply has no "data" array, so callers
   * must check it before iterating.
   */
  public class ResponseStringList extends Response {
    @SerializedName("data")
    public List<String> data;
  }

  /**
   * Envelope for getListBargain. Each array element must be a whole number: a value like 2.5 makes
   * Gson's Integer parsing throw JsonSyntaxException.
   */
  public class ResponseIntList extends Response {
    @SerializedName("data")
    public List<Integer> data;
  }
  /**
   * Envelope for getNumOfItemsByUser. A missing "total" reads as 0.
   */
  public class ResponseTotal extends Response {
    @SerializedName("total")
    public int total;
  }
  /**
   * Adds a singular "error" string next to the inherited "errors". It is used by
   * receiveCustomerSelectedLottery and checkInventory.
   */
  public class ResponseError extends Response {
    @SerializedName("error")
    public String error;
  }

  public interface RESTful {
    /**
     * The raw RequestBody lets the caller pick the content type and payload. signInByAccessToken
     * posts to the same path with form fields instead.
     */
    @POST("/mobile_module/api/signIn")
    Call<User.Response> signIn(@Body RequestBody body);

    /**
     * The caller builds the whole registration payload. Its field names are not fixed here.
     */
    @POST("/mobile_module/api/signUp")
    Call<User.Response> signUp(@Body RequestBody body);

    /**
     * Separate sign-up path with the same User.Response reply shape as signUp.
     */
    @POST("/mobile_module/api/signupbyfarmer")
    Call<User.Response> signUpByFarmer(@Body RequestBody body);

    /**
     * signInByFirebaseAuthAccessToken posts form fields to this same path.
     */
    @POST("/mobile_module/api/signIn2")
    Call<User.Response> signIn2(@Body RequestBody body);

    /**
     * Reply is the shared Response envelope, so isSuccess does not apply; check its success field
     * instead.
     */
    @POST("/mobile_module/api/signOut")
    Call<Response> signOut(@Body RequestBody body);

    /**
     * The only token call with a raw ResponseBody reply. The caller must read and close it, and
     * string() can be read only once.
     */
    @POST("/mobile_module/api/createAppRegisToken")
    Call<ResponseBody> createAppRegisToken(@Body RequestBody body);

    /**
     * Same raw-body style as createAppRegisToken but decoded into the common envelope.
     */
    @POST("/mobile_module/api/updateAppRegisToken")
    Call<Response> updateAppRegisToken(@Body RequestBody body);

    /**
     * The toggle state travels in the caller-built body.
     */
    @POST("/mobile_module/api/toggleNotification")
    Call<Response> toggleNotification(@Body RequestBody body);

    /**
     * Form fields are built with toString, so user_id 5 and language_id 2 become
     * user_id=5&language_id=2. The trailing slash in the path is kept in the request URL.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/updateUserLanguage/")
    Call<Response> updateUserLanguage(@Field("user_id") int user_id, @Field("language_id") int language_id, @Field("app_id") int app_id);

    /**
     * Same path as updateUserLanguage but takes app_id as a String. A null String field is left
     * out of the form, whereas the int fields are always sent.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/updateUserLanguage/")
    Call<Response> updateUserLanguageSaigonTaste(@Field("user_id") int user_id, @Field("language_id") int language_id, @Field("app_id") String app_id);

    /**
     * Takes no parameters; the reply lists languages independently of any app or user.
     */
    @GET("/mobile_module/api/getLanguages")
    Call<LanguageModel.Response> getLanguageList();

    /**
     * The user id is the only input and goes into the path. A GET is used, so there is no body.
     */
    @GET("/mobile_module/api/activeUser/{user_id}")
    Call<User.UserActiveResponse> activeUser(@Path("user_id") int userId);

    /**
     * Uses the same User.Response reply shape as the other sign-in and sign-up calls.
     */
    @POST("/mobile_module/api/signUpWithFacebook")
    Call<User.Response> signUpWithFacebook(@Body RequestBody body);

    @FormUrlEncoded
    @POST("/mobile_module/api/signIn")
    Call<User.Response> signInByAccessToken(@Field("app_id") String app_id, @Field("email") String email, @Field("access_token") String accessToken);

    /**
     * Form variant for the signIn2 path, with the same three fields as signInByAccessToken.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/signIn2")
    Call<User.Response> signInByFirebaseAuthAccessToken(@Field("app_id") String app_id, @Field("email") String email, @Field("access_token") String accessToken);

    /**
     * Reply kept as raw ResponseBody; the caller parses and closes it.
     */
    @POST("/mobile_module/api/signUpWithForm")
    Call<ResponseBody> signUpWithForm(@Body RequestBody body);

    /**
     * get address by ip
     */
    @GET("http://ip-api.com/json")
    Call<AddressJson> getAddress();

    /**
     * reset password
     */
    @FormUrlEncoded
    @POST("mobile_module/api/resetPassword")
    Call<Response> resetPassword(@Field("new_password") String newPassword, @Field("token") String token);

    /**
     * Same path as resetPassword but identifies the account by phone instead of by token.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/resetPassword")
    Call<Response> resetPasswordWithPhone(@Field("phone") String phone, @Field("new_password") String newPassword);

    /**
     * Form post of the username and the new password only.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/changeUserPassword")
    Call<Response> changeUserPassword(@Field("username") String username, @Field("new_password") String newPassword);

    /**
     * confirm account
     */
    @FormUrlEncoded
    @POST("mobile_module/api/confirmAccount")
    Call<User.Response> confirmAccount(@Field("token") String token, @Field("app_id") String appId);

    /**
     * api forgot password
     */
    @FormUrlEncoded
    @POST("mobile_module/api/forgotPassword")
    Call<Response> forgotPassword(@Field("app_id") String appId, @Field("email") String email);


    /**
     * editUserInfo is shared by four methods, each sending a different subset of fields. This one
     * sends only user_id and phone.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/editUserInfo")
    Call<Response> updatePhoneNumber(@Field("user_id") int user_id, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("mobile_module/api/editUserInfo")
    Call<User.EditUserResponse> editUserInfo(@Field("user_id") int user_id, @Field("birthday") String birthday, @Field("contact_email") String email, @Field("phone") String phoneNumber);

    /**
     * hobbyIds travels as one string; its separator is whatever the caller uses.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/editUserInfo")
    Call<Response> editUserInfoHobbies(@Field("user_id") int user_id, @Field("hobbyIds") String hobbyIds);

    /**
     * Posts a caller-built body, for example a multipart form with the image, and decodes the
     * static ResponsePicture envelope.
     */
    @POST("mobile_module/api/editUserInfo")
    Call<ResponsePicture> editUserInfoAvatar(@Body RequestBody body);

    /**
     * get user info
     * @param userId
     */
    @GET("/mobile_module/api/getUserInfo/{user_id}")
    Call<User.Response> getUserInfo(@Path("user_id") String userId);

    /**
     * Query variant of getUserInfo. A null userId drops the user_id parameter entirely instead of
     * sending an empty value.
     */
    @GET("/mobile_module/api/v2/getUserInfo")
    Call<UserInfoResponse> getUserInfoV2(@Query("user_id") String userId);

    @GET("/mobile_module/api/getEmailWithId/{customer_id}")
    Call<User.Response> getEmailWithId(@Path("customer_id") String customerId);

    /**
     * Decodes the loyalty total into a model. getTotalLoyaltyByUser hits the same URL but returns
     * the raw body.
     */
    @GET("/mobile_module/api/getTotalLoyaltyByUser/{app_id}/{user_id}")
    Call<User.Loyalty.Response> getTotalLoyaltyByUserObject(@Path("app_id") String appId, @Path("user_id") String userId);

    /**
     * Raw-body twin of getTotalLoyaltyByUserObject, for callers that parse the JSON themselves.
     */
    @GET("/mobile_module/api/getTotalLoyaltyByUser/{app_id}/{user_id}")
    Call<ResponseBody> getTotalLoyaltyByUser(@Path("app_id") String appId, @Path("user_id") String userId);

    /**
     * Body variant of createTenantUser. The form overload below reaches the same path with fixed
     * field names.
     */
    @POST("mobile_module/api/createTenantUser")
    Call<User.Tenant.ResponseClient> createTenantUser(@Body RequestBody body);

    /**
     * Same reply shape as createTenantUser, so create and edit flows can share parsing.
     */
    @POST("mobile_module/api/editTenantUser")
    Call<User.Tenant.ResponseClient> editTenantUser(@Body RequestBody body);

    /**
     * The Java parameter is named user_id but is sent under the form name tenant_user_id.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/deleteTenantUser")
    Call<Response> deleteTenantUser(@Field("tenant_user_id") int user_id);

    /**
     * Form overload of createTenantUser. additional_phones is a single string, and a null value is
     * omitted.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/createTenantUser")
    Call<User.Tenant.ResponseClient> createTenantUser(@Field("app_id") String app_id, @Field("full_name") String name, @Field("email") String email, @Field("tel") String phoneNumber, @Field("additional_phones") String additionalPhone);

    /**
     * Lists all tenant users of the app. getTenantUserById appends the tenant id as a second
     * segment.
     */
    @GET("mobile_module/api/viewTenantUser/{app_id}")
    Call<User.Tenant.Response> getTenantUsers(@Path("app_id") String appId);

    /**
     * Both ids are path segments, so each must be non-null.
     */
    @GET("mobile_module/api/viewTenantUser/{app_id}/{tenant_user_id}")
    Call<User.Response> getTenantUserById(@Path("app_id") String appId, @Path("tenant_user_id") String tenantUserId);

    /**
     * Note the path order is user id first, then app id, unlike most endpoints here.
     */
    @GET("mobile_module/api/getListHobbies/{user_id}/{app_id}")
    Call<Hobby.Response> getListHobbies(@Path("user_id") String user_id, @Path("app_id") String app_id);

    /**
     * Decoded into ResponseTotal, where an absent total reads as 0.
     */
    @GET("/mobile_module/api/getNumOfItemsByUser/{app_id}/{user_id}")
    Call<ResponseTotal> getNumOfItemsByUser(@Path("app_id") String app_id, @Path("user_id") String user_id);

    /**
     * Brand contact data for one app, keyed by the app id in the path.
     */
    @GET("mobile_module/api/getListMailPhoneBrand/{app_id}")
    Call<BrandHotLine.Response> getListMailPhoneBrand(@Path("app_id") String app_id);

    /**
     * getListBrandWithShop requests the same URL but decodes into a model that includes shops.
     */
    @GET("mobile_module/api/getListBrand/{app_id}")
    Call<Brand.Response> getListBrand(@Path("app_id") String app_id);

    /**
     * Same request as getListBrand; only the Gson target type differs.
     */
    @GET("mobile_module/api/getListBrand/{app_id}")
    Call<BrandWithShop.Response> getListBrandWithShop(@Path("app_id") String app_id);

    // <editor-fold defaultstate="collapsed" desc="Orders">
    @FormUrlEncoded
    @POST("mobile_module/api/getListOrderBillByTime")
    Call<CartData> getListOrderBillByTime(@Field("app_id") String app_id, @Field("from_date") String from_date, @Field("to_date") String to_date);

    /**
     * Overload of getListOrderBillByTime that also sends shop_id. Being an int, shop_id is always
     * present, even when it is 0.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/getListOrderBillByTime")
    Call<CartData> getListOrderBillByTime(@Field("app_id") String app_id, @Field("shop_id") int shop_id, @Field("from_date") String from_date, @Field("to_date") String to_date);

    /**
     * getCartDataByOrderID decodes into the same CartData.Cart.Response type from a different
     * path.
     */
    @GET("mobile_module/api/getOrderById/{order_id}")
    Call<CartData.Cart.Response> getOrderById(@Path("order_id") int order_id);

    /**
     * The trailing slash is part of the path. The reply is a plain list of status strings in
     * ResponseStringList.
     */
    @GET("mobile_module/api/getOrderStatus/")
    Call<ResponseStringList> getOrderStatus();

    /**
     * update status order
     */
    @GET("/mobile_module/api/updateStatusOrder/{order_id}/{status}")
    Call<Response> updateStatusOrderByReason(@Path("order_id") int order_id, @Path("status") int status, @Query("reason_id") String reason_id, @Query("reason_text") String reason_text);

    /**
     * update status order
     */
    @GET("/mobile_module/api/updateStatusOrder/{order_id}/{status}")
    Call<Response> updateStatusOrder(@Path("order_id") int order_id, @Path("status") int status);

    /**
     * All three ids are primitive ints, so every one is always sent.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/moveOrder")
    Call<Response> moveOrder(@Field("order_id") int order_id, @Field("old_sales_places_id") int old_sales_places_id, @Field("new_sales_places_id") int new_sales_places_id);

    /**
     * Form post identifying the user and the order being denied.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/orderDenied")
    Call<Response> orderDenied(@Field("user_id") int user_id, @Field("order_id") int order_id);

    /**
     * Same reply type as getOrderById.
     */
    @GET("mobile_module/api/getCartDataByOrderID/{order_id}")
    Call<CartData.Cart.Response> getCartDataByOrderID(@Path("order_id") int order_id);

    // </editor-fold>

    @GET ("mobile_module/api/getListReason")
    Call<Reason.Response> getListReason();

    /**
     * Picture library listing for one user. addUserPictureLibrary and deleteUserPictureLibrary
     * change it.
     */
    @GET ("mobile_module/api/getListUserPictureLibrary/{user_id}")
    Call<UserPicture.Response> getListUserPictureLibrary(@Path("user_id") int user_id);

    /**
     * The caller-built body carries the picture; the reply uses UserPicture's own picture
     * envelope.
     */
    @POST ("mobile_module/api/addUserPictureLibrary")
    Call<UserPicture.ResponsePicture> addUserPictureLibrary(@Body RequestBody body);

    /**
     * Deletion parameters are in the caller-built body.
     */
    @POST ("mobile_module/api/deleteUserPictureLibrary")
    Call<Response> deleteUserPictureLibrary(@Body RequestBody body);

    /**
     * Per-app language list, unlike the parameterless getLanguageList.
     */
    @GET ("mobile_module/api/getListLanguages/{app_id}")
    Call<Language.Response> getListLanguages(@Path("app_id") String app_id);


    /**
     * Get contracts by user
     */
    @GET ("mobile_module/api/getContractByUser/{user_id}")
    Call<Contract.Response> getContractByUser(@Path("user_id") int user_id);

    /**
     * Auto incre contract code
     */
    @GET ("mobile_module/api/getContractCode")
    Call<ResponseCode> getContractCode();

    /**
     * Doubles are sent through Double.toString, so 1500.5 becomes "1500.5", but 10000000 becomes
     * "1.0E7" because values of ten million and up use exponent notation.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/addContract")
    Call<Response> addContract(@Field("user_id") int user_id, @Field("code") String code, @Field("sign_date") String sign_date,
                               @Field("sign_person") String sign_person, @Field("start_date") String start_date, @Field("end_date") String end_date,
                               @Field("contract_value") double contract_value, @Field("status") int status);

    /**
     * A GET whose answer comes back in the common envelope's success and message.
     */
    @GET ("mobile_module/api/checkCustomerSelectedLottery/{app_id}/{user_id}")
    Call<Response> checkCustomerSelectedLottery(@Path("app_id") String app_id, @Path("user_id") int user_id);

    /**
     * Form-encoded POST that also uses path segments: app and user go in the URL, while the paging
     * fields start and length go in the body.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/getCustomerSelectedLottery/{app_id}/{user_id}")
    Call<Lottery.Response> getCustomerSelectedLottery(@Path("app_id") String app_id, @Path("user_id") String user_id, @Field("start") int start, @Field("length") int length);

    /**
     * Exactly six pair fields are posted. A null pair is left out rather than sent empty.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/receiveCustomerSelectedLottery")
    Call<ResponseError> receiveCustomerSelectedLottery(@Field("app_id") String app_id, @Field("user_id") int user_id,
                                                       @Field("pair_1") String pair1, @Field("pair_2") String pair2, @Field("pair_3") String pair3,
                                                       @Field("pair_4") String pair4, @Field("pair_5") String pair5, @Field("pair_6") String pair6);

    /**
     * Product list for the financial support feature of one app.
     */
    @GET("/mobile_module/api/getFinancialSupportProductList/{appId}")
    Call<SupportCar.Response> getFinancialSupportProductList(@Path("appId") String appId);

    /**
     * Messages for one user of the app.
     */
    @GET("/mobile_module/api/getFinancialSupportRequestMessageList/{appId}/{userId}")
    Call<MessageNMT.Response> getFinancialSupportRequestMessageList(@Path("appId") String appId, @Path("userId") String userId);

    /**
     * All requests of the app, with no user filter.
     */
    @GET("/mobile_module/api/getFinancialSupportRequestList/{appId}")
    Call<LoanCarCreated.Response> getFinancialSupportRequestList(@Path("appId") String appId);

    /**
     * Every field is a String, so the caller formats ids and text. Null fields are dropped.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/createFinancialSupportRequestMessage")
    Call<MessageNMT.ResponseObject> createFinancialSupportRequestMessage(@Field("app_id") String appId, @Field("user_id") String userId, @Field("financial_support_request_id") String requestId, @Field("message") String message);

    /**
     * Loan figures are sent as strings, so the caller controls number formatting, for example
     * "300000000" rather than "3.0E8".
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/calculateMonthlyPayment")
    Call<MonthlyPayment.Response> calculateMonthlyPayment(@Field("app_id") String appId, @Field("product_id") String productId, @Field("loan") String loan, @Field("loan_period") String loanPeriod, @Field("option") String option);

    /**
     * Same string fields as calculateMonthlyPayment plus applicant details; a null field is
     * omitted from the form.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/createFinancialSupportRequest")
    Call<CreateResult.Response> createFinancialSupportRequest(@Field("app_id") String appId, @Field("loan") String loan, @Field("loan_period") String loanPeriod, @Field("option") String option, @Field("product_id") String productId, @Field("user_id") String userId, @Field("monthly_income") String monthlyIncome, @Field("phone") String phone, @Field("contact") String contact);

    /**
     * Returns ResponseResult, which has no errors member.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/cancelFinancialSupportRequest")
    Call<ResponseResult> cancelFinancialSupportRequest(@Field("request_id") String requestId);

    /**
     * Get shop categories
     */
    @GET("/mobile_module/api/getListShopCategories/{app_id}")
    Call<ShopCategoryResponse> getListShopCategories(@Path("app_id") String app_id);

    /**
     * get shop
     * @param app_id
     * @param categoryId
     */
    @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}/{category_id}")
    Call<ShopResponse> getListShop(@Path("app_id") String app_id, @Path("current_time_zone") String timezone, @Path("category_id") int categoryId, @Query("q") String q);

    /**
     * Same URL as the two-argument-plus-q getListShop overload; only the Java name differs.
     */
    @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}")
    Call<ShopResponse> searchListShop(@Path("app_id") String app_id, @Path("current_time_zone") String timezone, @Query("q") String q);

    /**
     * get all shop
     * @param app_id
     * @param q
     */
    @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}")
    Call<ShopResponse> getListShop(@Path("app_id") String app_id, @Path("current_time_zone") String timezone, @Query("q") String q);

    /**
     * Without q the URL carries no query string at all.
     */
    @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}")
    Call<ShopResponse> getListShop(@Path("app_id") String app_id, @Path("current_time_zone") String timezone);

    /**
     * The category segment is the literal text "null", so the shop id lands in the fifth segment:
     * app "12", time zone "7" and shop 5 give /mobile_module/api/getListShop/12/7/null/5.
     */
    @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}/null/{shop_id}")
    Call<ShopResponse> getListShop(@Path("app_id") String app_id, @Path("current_time_zone") String timezone, @Path("shop_id") int shopId);

    /**
     * address and coords are query parameters, and either is dropped when null.
     */
    @GET("mobile_module/api/getListShopNearest/{app_id}")
    Call<ShopResponse> getListShopNearest(@Path("app_id") String app_id, @Query("address") String address, @Query("coords") String coords);

    /**
     * Fixed literal segments "null" and "0" sit before the brand id: app "12" and brand 3 give
     * mobile_module/api/getListShop/12/null/0/3.
     */
    @GET("mobile_module/api/getListShop/{app_id}/null/0/{brand_id}")
    Call<ShopResponse> getListShopOfBrand(@Path("app_id") String app_id, @Path("brand_id") int brandId);
    /**
     * get detail shop
     * @param shopId
     */
    @GET("/mobile_module/api/getDetailShop/{shop_id}")
    Call<ShopDetailResponse> getDetailShop(@Path("shop_id") int shopId);

    /**
     * Sales places of the whole app. getListSalesPlacesShopId narrows the list by shop.
     */
    @GET("mobile_module/api/getListSalesPlaces/{app_id}")
    Call<Table.Response> getListSalesPlaces(@Path("app_id") String app_id);

    /**
     * The shop id is appended as an extra path segment.
     */
    @GET("mobile_module/api/getListSalesPlaces/{app_id}/{shop_id}")
    Call<Table.Response> getListSalesPlacesShopId(@Path("app_id") String app_id, @Path("shop_id") int shop_id);

    /**
     * Requests the same URL as getDetailShop but decodes into ShopDetailResponse2.
     */
    @GET("/mobile_module/api/getDetailShop/{shop_id}")
    Call<ShopDetailResponse2> getDetailShop2(@Path("shop_id") int shopId);


    // <editor-fold defaultstate="collapsed" desc="Like">

    @GET("/mobile_module/api/getLikedList/{app_id}/{user_id}")
    Call<Bookmark.Response> getBookmarks(@Path("app_id") String app_id, @Path("user_id") int user_id);
    /**
     * submit like: book mark shop
     * @param appId
     * @param shopId
     * @param userId
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/submitLike")
    Call<Response> submitBookmarkShop(@Field("app_id") String appId, @Field("shop_id") int shopId, @Field("user_id") int userId);

    /**
     * remove like
     * @param appId
     * @param shopId
     * @param userId
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/removeLiked")
    Call<Response> removeBookmarkShop(@Field("app_id") String appId, @Field("shop_id") int shopId, @Field("user_id") int userId);

    /**
     * submit like: book mark product
     * @param appId
     * @param productId
     * @param userId
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/submitLike")
    Call<Response> submitBookmarkProduct(@Field("app_id") String appId, @Field("product_id") int productId, @Field("user_id") int userId);

    /**
     * remove like
     * @param appId
     * @param productId
     * @param userId
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/removeLiked")
    Call<Response> removeBookmarkProduct(@Field("app_id") String appId, @Field("product_id") int productId, @Field("user_id") int userId);

    // </editor-fold>

    /**
     * Get mobile ads
     * @param appId
     */
    @GET ("mobile_module/api/getListMobileAdv/{app_id}")
    Call<AdUnit.Response> getListMobileAdv(@Path("app_id") String appId);

    /**
     * Get product list
     * @param appId
     * @param categoryId
     */
    @GET ("/mobile_module/api/getListProductByCategoryID/{app_id}/{category_id}")
    Call<ServicesResponse> getListProductByCategoryID(@Path("app_id") String appId, @Path("category_id") int categoryId);

    /**
     * Paging overload: start and length are ints, so both are always sent, for example
     * ?start=0&length=20.
     */
    @GET ("/mobile_module/api/getListProductByCategoryID/{app_id}/{category_id}")
    Call<ServicesResponse> getListProductByCategoryID(@Path("app_id") String appId, @Path("category_id") int categoryId, @Query("start") int start, @Query("length") int length);

    /**
     * The second segment is named package_id here but occupies the same position as category_id.
     * mKeyword is sent as name and dropped when null.
     */
    @GET("/mobile_module/api/getListProductByCategoryID/{app_id}/{package_id}")
    Call<ServicesResponse> getListProductByCategoryID(@Path("app_id") String app_id, @Path("package_id") int package_id, @Query("start") int start, @Query("length") int length, @Query("name") String mKeyword);

    /**
     * get detail service
     * @param serviceId
     */
    @GET ("/mobile_module/api/getDetailService/{service_id}")
    Call<Service.Response> getDetailService(@Path("service_id") String serviceId);

    /**
     *
     * @param id
     */
    @GET("/mobile_module/api/getSkin/{app_id}")
    Call<ResponseBody> getSkin(@Path("app_id") String id);

    /**
     *
     * @param id
     */
    @GET("/mobile_module/api/getStartUpScreen/{app_id}/0")
    Call<ResponseBody> getStartUpScreen(@Path("app_id") String id);

    /**
     *
     * @param id
     */
    @GET("/mobile_module/api/{content_name}/{app_id}")
    Call<ContentResponse> getWebContent(@Path("content_name") String content_name, @Path("app_id") String id);

    /**
     * @param app_id
     * @param categoryId
     */
    @GET ("/mobile_module/api/getListPromotionByShop/{app_id}/{store_id}")
    Call<PromotionResponse> getListPromotionByStore(@Path("app_id") String app_id, @Path("store_id") String categoryId);

    /**
     *
     * @param app_id
     */
    @GET("/mobile_module/api/getListPromotion/{app_id}")
    Call<PromotionResponse> getListPromotion(@Path("app_id") String app_id);

    /**
     * Trailing slash kept. The request carries no parameters, so any location lookup is based on
     * the request itself.
     */
    @GET("/mobile_module/api/getLocationInfoByIp/")
    Call<LocationInfoByIp> getLocationInfoByIp();

    /**
     * get array city with shops
     * @param app_id
     */
    @GET("/mobile_module/api/getListCityWithShop/{app_id}")
    Call<ShopCityList> getListCityWithShop(@Path("app_id") String app_id);

    /**
     * get popular searching product
     * @param app_id
     */
    @GET("/mobile_module/api/getListPopularSearchingProduct/{app_id}")
    Call<PopularSearchingProductList> getListPopularSearchingProduct(@Path("app_id") String app_id);

    /**
     * add order when customer click to tick
     */
    @POST ("/mobile_module/api/addReservation")
    Call<Response> sendMessageToShop(@Body RequestBody body);

    /**
     * Book table
     */
    @POST ("/mobile_module/api/addReservation")
    Call<ResponseBody> addReservation(@Body RequestBody body);

    /**
     * Book table
     */
    @POST ("/mobile_module/api/addReservation")
    Call<AddReservationResponse> addReservationResponse(@Body RequestBody body);

    /**
     * All five fields are strings; a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/sendMailAndNotificationAfterAddReservation")
    Call<Response> sendMailAndNotificationAfterAddReservation(@Field("app_id") String app_id, @Field("message_id") String message_id, @Field("user_id") String user_id, @Field("type") String type, @Field("shop_id") String shop_id);

    /**
     * cancel reservation
     * @param id
     */
    @FormUrlEncoded
    @POST ("mobile_module/api/cancelReservation")
    Call<Response> cancelReservation(@Field("reservation_id") int id);

    /**
     * The shop_id query is an int and so is always appended: app "7", user 3, types "2", shop 9
     * give getListReservation/7/3/2?shop_id=9.
     */
    @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
    Call<Reservation.Response> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") String type_ids, @Query("shop_id") int shopId);

    /**
     * Raw-body paging variant: app "7", user 3, types "2", start 0, length 20 give
     * getListReservation/7/3/2?start=0&length=20.
     */
    @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
    Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") String type_ids, @Query("start") int start, @Query("length") int length);

    /**
     * Detail of one reservation, by id.
     */
    @GET("mobile_module/api/getDetailReservation/{id}")
    Call<Reservation.ResponseDetail> getDetailReservation(@Path("id") int id);

    /**
     * type_ids is an int here and tenant_user_id is added as a query after the paging fields.
     */
    @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
    Call<Reservation.Response> getListReservationTenant(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") int type_ids, @Query("start") int start, @Query("length") int length, @Query("tenant_user_id") int tenant_user_id);

    /**
     * Hits the reservation list path and decodes the same Reservation.Response type as the other
     * typed overloads.
     */
    @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
    Call<Reservation.Response> getListNotification(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") String type_ids, @Query("start") int start, @Query("length") int length);

    /**
     * Adds owner plus from and to. A null from or to is dropped while owner, an int, is always
     * sent.
     */
    @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_id}")
    Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_id") String reservationTypeToShow, @Query("start") int start, @Query("length") int length, @Query("owner") int owner, @Query("from") String from, @Query("to") String to);

    /**
     * Same as the previous overload without owner.
     */
    @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_id}")
    Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_id") String reservationTypeToShow, @Query("start") int start, @Query("length") int length, @Query("from") String from, @Query("to") String to);

    /**
     * Owner filter without a date range; the reply stays raw.
     */
    @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_id}")
    Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_id") String reservationTypeToShow, @Query("start") int start, @Query("length") int length, @Query("owner") int owner);

    /**
     * Supplier list for one app in a single request, with no paging.
     */
    @GET("/mobile_module/api/getListSuppliers/{app_id}")
    Call<Suppliers> getListSuppliers(@Path("app_id") String app_id);

    /**
     * get service
     * @param app_id
     */
    @FormUrlEncoded
    @POST ("/mobile_module/api/searchAllByKeyword")
    Call<ServicesResponse> searchAllByKeyword(@Field("app_id") String app_id, @Field("keyword") String key);

    /**
     * get service
     */
    @POST ("/mobile_module/api/searchAllByKeyword")
    Call<SearchResult> searchAllByKeyword(@Body RequestBody body);


    /**
     * The caller-built body carries the shipping input. getFeeShipx returns the same reply raw.
     */
    @POST("/mobile_module/api/getFeeShip/{app_id}")
    Call<FeeShip.Response> getFeeShip(@Path("app_id") String app_id, @Body RequestBody requestBody);

    /**
     * Raw twin of getFeeShip; the caller must read and close the ResponseBody.
     */
    @POST("/mobile_module/api/getFeeShip/{app_id}")
    Call<ResponseBody> getFeeShipx(@Path("app_id") String app_id, @Body RequestBody requestBody);

    /**
     * keyword carries the recognised text; language_key selects the language on the server side.
     */
    @FormUrlEncoded
    @POST ("/mobile_module/api/searchByVoice")
    Call<SearchResultModel.Response> searchByVoice(@Field("language_key") String language_key, @Field("keyword") String voice);

    /**
     * get service
     * @param app_id
     */
    @GET ("/mobile_module/api/getServices/{app_id}/{platform}")
    Call<ResponseBody> getServices(@Path("app_id") String app_id, @Path("platform") int platform);

    /**
     * get service
     */
    @GET
    Call<ServicesResponse> getServicesWithUrl(@Url String childId);

    /**
     * get service
     * @param app_id
     */
    @GET ("/mobile_module/api/getServices/{app_id}/{platform}/{shop_id}")
    Call<ResponseBody> getServices(@Path("app_id") String app_id, @Path("platform") int platform, @Path("shop_id") int shop_id);

    /**
     * get service
     * @param app_id
     */
    @GET ("/mobile_module/api/getServices/{app_id}")
    Call<ProductsCategories> getServicesCategories(@Path("app_id") String app_id);

    /**
     * get service
     */
    @GET ("/mobile_module/api/getServices/{app_id}")
    Call<ServicesResponse> getServices(@Path("app_id") String app_id);

    /**
     * get other service
     */
    @GET ("/mobile_module/api/getServicesOfShop/{app_id}/0/null/0")
    Call<ShopServices.Response> getServicesOfShop(@Path("app_id") String app_id);

    /**
     * get hot product of site
     */
    @GET ("mobile_module/api/getListProductOfSite/en-us")
    Call<Product2.ListProductOfSite> getListProduct();


    /**
     * Get hot product of 1 category
     */
    @GET ("/mobile_module/api/getListProductOfCategories/{app_id}/{category_id}")
    Call<Product2.ListProductOfSite> getListProductOfCategories(@Path("app_id") String app_id, @Path("category_id") int categoryId);

    /**
     * get Categories package service
     */
    @GET ("/mobile_module/api/getListCategories/{app_id}")
    Call<PackageServicesResponse> getListCategories(@Path("app_id") String app_id);

    /**
     * get Categories package service
     */
    @GET ("mobile_module/api/getListCategories/{app_id}/null/{groupType}")
    Call<PackageServicesResponse> getListCategories(@Path("app_id") String app_id, @Path("groupType") int groupType);

    /**
     * Raw-body twin of getCompanyProfile, for callers that keep or parse the JSON text themselves.
     */
    @GET("/mobile_module/api/getCompanyProfile/{app_id}")
    Call<ResponseBody> getCompanyProfileString(@Path("app_id") String app_id);

    /**
     * get company profile
     */
    @GET("/mobile_module/api/getCompanyProfile/{app_id}")
    Call<CompanyProfileResponse> getCompanyProfile(@Path("app_id") String app_id);

    /**
     * Introduction screens for one app.
     */
    @GET("/mobile_module/api/getIntroductionScreen/{app_id}")
    Call<IntroductionResponse> getIntroductionScreen(@Path("app_id") String app_id);

    /**
     * Lists galleries; getGalleryPictures then loads one of them by id.
     */
    @GET("/mobile_module/api/getGalleries/{app_id}")
    Call<GalleryResponse> getGalleries(@Path("app_id") String app_id);

    /**
     * The gallery id comes from an entry returned by getGalleries.
     */
    @GET("/mobile_module/api/getGalleryPictures/{app_id}/{gallery_id}")
    Call<PictureResponse> getGalleryPictures(@Path("app_id") String app_id, @Path("gallery_id") int galleryId);

    /**
     * get Categories nmt product service
     */
    @GET ("/mobile_module/api/getListCategoriesProduct")
    Call<CategoryProduct.Response> getListCategoriesProduct();

    /**
     * get Categories nmt product service add-product-register
     */
    @GET ("/mobile_module/api/getMstProductList")
    Call<ProductLand.Response> getMstProductList();

    /**
     *  harvest-register
     * @param productId
     */
    @GET ("mobile_module/api/getProcessArableByProduct/{id}")
    Call<Procedure.Response> getProcessArableByProduct(@Path("id") int productId);

    /**
     *  regStamp
     */
    @FormUrlEncoded
    @POST ("mobile_module/api/regStamp")
    Call<Response> regStamp(@Field("user_id") int user_id, @Field("harvest_id") int harvest_id);

    /**
     *  regGenerateStamp
     */
    @FormUrlEncoded
    @POST ("mobile_module/api/regGenerateStamp")
    Call<Response> regGenerateStamp(@Field("product_registration_id") String product_registration_id,
                                    @Field("quantity") String quantity, @Field("unit") int unit,
                                    @Field("date_registration") String date_registration,
                                    @Field("comment") String comment, @Field("buyer") String buyer);

    /**
     * A state change issued as a GET with only the registration id in the path.
     */
    @GET("/mobile_module/api/finishProductReg/{product_reg_id}")
    Call<Response> finishProductReg(@Path("product_reg_id") String productRegId);

    /**
     *  receiveGpsTracker with picture
     */
    @POST("/mobile_module/api/receiveGpsTracker")
    @Multipart
    Call<Response> receiveGpsTracker(@Part("user_id") int user_id, @Part("app_id") String app_id, @Part("timestamp") String timestamp,
                                     @Part("latitude") Double latitude, @Part("longitude") Double longitude, @Part("course") int course,
                                     @Part("province") String province, @Part("district") String district, @Part("ward") String ward,
                                     @Part("type") int type, @Part("picture") RequestBody file, @Part("video_url") String video);

    /**
     * add scan history
     */
    @POST("/mobile_module/api/addScanHistory")
    Call<Response> addScanHistory(@Body RequestBody body);

    /**
     * get list items by user
     */
    @GET("mobile_module/api/getListItemsByUser/{app_id}/{user_id}")
    Call<ItemByUser.Response> getListItemsByUser(@Path("app_id") String app_id, @Path("user_id") int user_id);

    /**
     * Decoded into ResponseIntList; every element must be a whole number.
     */
    @GET ("mobile_module/api/getListBargain")
    Call<ResponseIntList> getListBargain();

    /**
     * Form variant of receiveGpsTracker with the save type in the path. latitude and longitude are
     * doubles sent through toString, so 10.7769 becomes "10.7769".
     */
    @FormUrlEncoded
    @POST ("/mobile_module/api/receiveGpsTracker/{saveType}")
    Call<Response> receiveGpsTracker(@Path("saveType") String receiveType, @Field("user_rate") String user_rate,
                                     @Field("user_id") int user_id, @Field("user_level") int user_level,
                                     @Field("user_type") String user_type, @Field("app_id") String app_id,
                                     @Field("timestamp") String timestamp, @Field("latitude") double latitude,
                                     @Field("longitude") double longitude, @Field("course") int course, @Field("province") String province, @Field("district") String district,
                                     @Field("ward") String ward);

    /**
     * receiveGpsTracker
     */
    @FormUrlEncoded
    @POST ("/mobile_module/api/receiveGpsTracker/{saveType}")
    Call<Response> receiveGpsTracker(@Path("saveType") String receiveType, @Field("user_rate") String user_rate,
                                     @Field("user_id") int user_id, @Field("user_level") int user_level,
                                     @Field("user_type") String user_type, @Field("app_id") String app_id,
                                     @Field("timestamp") String timestamp, @Field("latitude") double latitude,
                                     @Field("longitude") double longitude, @Field("course") int course, @Field("comment") String comment);

    /**
     * geocode address
     * baseUrl
     * return longitude, latitude
     */
    @GET("/geocoding/index/geocode")
    Call<GeocodeVTM> geocodeAddress(@Query("region") String region,@Query("address") String address);

    /**
     * geocode lat lng
     * baseUrl
     * return address
     */
    @GET("/geocoding/index/geocode")
    Call<GeocodeVTM> geocodeLatLng(@Query("latlng") String lat_lng);

    /**
     * delete land
     */
    @GET ("/mobile_module/api/delLand/{land_id}")
    Call<Response> delLand(@Path("land_id") int land_id);

    /**
     * land_id goes in the path and the edited fields in the caller-built body.
     */
    @POST("/mobile_module/api/editLand/{land_id}")
    Call<Response> editLand(@Path("land_id") int land_id, @Body RequestBody body);

    /**
     * add land
     */
    @POST("/mobile_module/api/addLand")
    Call<ResponseCode> addLand(@Body RequestBody body);

    /**
     * cooperative get list
     */
    @GET ("/mobile_module/api/getCooperativeList")
    Call<Cooperative.Response> getCooperativeList();

    /**
     * landList
     */
    @GET ("/mobile_module/api/landList/{user_id}")
    Call<Land.Response> landList(@Path("user_id") int user_id);

    /**
     * landList
     */
    @GET ("/mobile_module/api/landList/{user_id}")
    Call<Land.Response> landList(@Path("user_id") int user_id, @Query("land_code") String land_code);
    /**
     * getLandListRecommend
     */
    @GET ("mobile_module/api/getLandListRecommend/{user_id}/{type}")
    Call<Land.Response> getLandListRecommend(@Path("user_id") int user_id, @Path("type") int type);

    /**
     * Auto incre register code for adding land
     */
    @GET ("/mobile_module/api/getLandCode")
    Call<ResponseCode> getLandCode();

    /**
     * Parameterless code generator; the value arrives in ResponseCode.code.
     */
    @GET("/mobile_module/api/getCodeVerify")
    Call<ResponseCode> getCodeVerify();

    // <editor-fold defaultstate="collapsed" desc="Suggested Apps">
    /**
     * getListSuggestedApps
     */
    @GET ("mobile_module/api/getListSuggestedApps/{app_id}")
    Call<SuggestedApp.Response> getListSuggestedApps(@Path("app_id") String appId);
    // </editor-fold>

    /**
     * checkLandReg
     */
    @GET ("/mobile_module/api/checkLandReg/{user_id}/{land_id}")
    Call<ResponseCooperativeId> checkLandReg(@Path("user_id") int user_id, @Path("land_id") int land_id);

    /**
     * arableLandByLandId
     */
    @GET ("/mobile_module/api/arableLandByLandId/{user_id}/{land_id}")
    Call<LandRegistered.Response> arableLandByLandId(@Path("user_id") int user_id, @Path("land_id") int land_id);

    /**
     * landReg
     */
    @POST("/mobile_module/api/regLandList/{app_id}")
    Call<LandRegistered.ResponseList> regLandList(@Path("app_id") String app_id, @Body RequestBody body);

    /**
     * arableFinish
     */
    @POST("/mobile_module/api/arableStep")
    Call<Response> arableStepPost(@Query("user_id") int user_id, @Query("land_id") String land_id, @Query("step") String step, @Body RequestBody body);

    /**
     * arableStep
     */
    @GET("/mobile_module/api/arableStep")
    Call<ArableStep.Response> arableStep(@Query("user_id") int user_id, @Query("land_id") String land_id, @Query("step") String step, @Query("oridinal") int oridinal);

    /**
     * Written with its full name because the imported ArableStep is a different class from another
     * package.
     */
    @GET("/mobile_module/api/getListArableStepByLandId/{land_id}")
    Call<com.welromex.content.ui.bigdatatrace.object.ArableStep.Response> getListArableStepByLandId(@Path("land_id") int landId);

    /**
     * delImgLand
     */
    @POST("/mobile_module/api/delImgLand")
    Call<Response> delImgLand(@Body RequestBody body);

    /**
     * delImgArable
     */
    @POST("/mobile_module/api/delImgArable")
    Call<Response> delImgArable(@Body RequestBody body);

    /**
     * consumed_by is an int and is always sent; the string fields drop out when null.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/saveTransactions")
    Call<Response> saveTransactions(@Field("app_id") String app_id, @Field("user_id") String user_id, @Field("voucher_code") String voucher_code, @Field("consumed_by") int consumed_by);

    /**
     * Sends the caller-built body and decodes an OTPResponse; validateOTPActiveCard uses a
     * separate path.
     */
    @POST("/mobile_module/api/otp/send/active_card")
    Call<OTPResponse> sendOTPActiveCard(@Body RequestBody body);

    /**
     * Result reported only through the common envelope.
     */
    @POST("/mobile_module/api/otp/validate/active_card")
    Call<Response> validateOTPActiveCard(@Body RequestBody body);

    /**
     * Card activation check with a caller-built body.
     */
    @POST("/mobile_module/api/verifyActiveMemberCard")
    Call<Response> verifyActiveMemberCard(@Body RequestBody body);

    /**
     * Same pattern as the active-card OTP pair, on the login paths.
     */
    @POST("/mobile_module/api/otp/send/login")
    Call<OTPResponse> sendOTPLogin(@Body RequestBody body);

    /**
     * Result reported only through the common envelope.
     */
    @POST("/mobile_module/api/otp/validate/login")
    Call<Response> validateOTPLogin(@Body RequestBody body);

    /*Check QRCode*/
    @FormUrlEncoded
    @POST("mobile_module/api/validateQRcode")
    Call<Coupon.Response> validateQRcode(@Field("app_id") String appId, @Field("user_id") int userId, @Field("qrcode") String qrcode);

    /**
     * Three string fields; the reply is decoded into Voucher.Response.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/getVoucherInfo")
    Call<Voucher.Response> getVoucherInfo(@Field("app_id") String app_id, @Field("user_id") String user_id, @Field("voucher_code") String voucher_code);

    /**
     * Returns an untyped JsonElement, the shape RetrofitAPI.isSuccess expects, so the success flag
     * can be read without a model.
     */
    @GET ("/mobile_module/api/checkDriverStatus/{user_id}")
    Call<JsonElement> checkDriverStatus(@Path("user_id") int user_id);

    //<editor-fold desc="LoyaltyUseCoupon">

    @FormUrlEncoded
    @POST("/mobile_module/api/updateReadyStatus/")
    Call<Response> updateReadyStatus(@Field("user_id") int user_id, @Field("is_ready") String is_ready);

    /**
     * Paging goes in the form body as start and length, next to the date range strings.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/getListTransactionByUser")
    Call<Transaction.Response> getListTransaction(@Field("app_id") String app_id, @Field("user_id") int user_id, @Field("from_date") String fromDate, @Field("to_date") String toDate, @Field("start") int start, @Field("length") int length);

    /**
     * Trailing slash kept; both ids are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/receiveCoupon/")
    Call<Response> receiveCoupon(@Field("coupon_id") int coupon_id, @Field("user_id") int user_id);

    /**
     * Coupons owned by one customer, with the ids as path segments.
     */
    @GET("/mobile_module/api/getCouponByCustomer/{app_id}/{user_id}")
    Call<CouponList> getCouponByCustomer(@Path("app_id") String appId, @Path("user_id") String userId);


    /**
     * total_sell_value is a float sent through Float.toString, so 199.99f becomes "199.99".
     * itemJson is posted as one already-serialised string.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/proceedSellItems")
    Call<CartData.BillResponse> proceedSellItems(@Field("app_id") String app_id, @Field("customer_id") String customer_id, @Field("total_sell_value") float total_sell_value, @Field("itemJson") String itemJson);

    /**
     * proceedCashier has several overloads on one path. This one has no cart_id. Floats are
     * formatted with toString, so 1.0E7f would be sent as "1.0E7".
     */
    @FormUrlEncoded
    @POST("mobile_module/api/proceedCashier")
    Call<CartData.BillResponse> proceedCashier(@Field("app_id") String app_id, @Field("cashier") int cashier, @Field("current_user_id") String current_user_id, @Field("coupon_ids") String coupon_ids, @Field("original_bill_value") float original_bill_value, @Field("i_want_to_use") float i_want_to_use, @Field("amount_to_pay") float amount_to_pay, @Field("itemJson") String itemJson, @Field("user_id") int user_id, @Field("customer") String customer);

    /**
     * Same fields as the previous overload plus cart_id, with customer placed before user_id. Form
     * order follows parameter order, but the server reads fields by name.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/proceedCashier")
    Call<CartData.BillResponse> proceedCashier(@Field("app_id") String app_id, @Field("cashier") int cashier, @Field("current_user_id") String current_user_id, @Field("coupon_ids") String coupon_ids, @Field("original_bill_value") float original_bill_value, @Field("i_want_to_use") float i_want_to_use, @Field("amount_to_pay") float amount_to_pay, @Field("itemJson") String itemJson, @Field("cart_id") int cart_id, @Field("customer") String customer, @Field("user_id") int user_id);

    /**
     * Amounts are strings here, so the caller decides the text format. It adds sales place, merge
     * cart and status fields, and no itemJson is sent.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/proceedCashier")
    Call<CartData.BillResponse> proceedCashierSales(@Field("app_id") String app_id, @Field("cashier") int cashier, @Field("customer") String customer, @Field("coupon_ids") String coupon_ids,
                                                    @Field("original_bill_value") String original_bill_value, @Field("i_want_to_use") String i_want_to_use,
                                                    @Field("amount_to_pay") String amount_to_pay, @Field("cart_id") int cart_id,
                                                    @Field("sales_places_id") int sales_places_id, @Field("status_sales_places") int status_sales_places,
                                                    @Field("merge_cart_id") String merge_cart_id,
                                                    @Field("user_id") int user_id);

    /**
     * The cart-based overload with reservation_id added at the end.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/proceedCashier")
    Call<CartData.BillResponse> proceedCashierReservationId(@Field("app_id") String app_id, @Field("cashier") int cashier, @Field("current_user_id") String current_user_id, @Field("coupon_ids") String coupon_ids, @Field("original_bill_value") float original_bill_value, @Field("i_want_to_use") float i_want_to_use, @Field("amount_to_pay") float amount_to_pay, @Field("itemJson") String itemJson, @Field("cart_id") int cart_id, @Field("customer") String customer, @Field("user_id") int user_id, @Field("reservation_id") int reservationId);

    /**
     * Differs from the previous overload only by lacking cart_id and ordering user_id before
     * customer.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/proceedCashier")
    Call<CartData.BillResponse> proceedCashierReservationId(@Field("app_id") String app_id, @Field("cashier") int cashier, @Field("current_user_id") String current_user_id, @Field("coupon_ids") String coupon_ids, @Field("original_bill_value") float original_bill_value, @Field("i_want_to_use") float i_want_to_use, @Field("amount_to_pay") float amount_to_pay, @Field("itemJson") String itemJson, @Field("user_id") int user_id, @Field("customer") String customer, @Field("reservation_id") int reservation_id);

    /**
     * Prepaid variant. Every field is a String, so any null argument, such as voucher_ids or
     * cash_received, is omitted from the form.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/proceedCashier")
    Call<CartData.BillResponse> proceedCashierPrepaid(
        @Field("app_id") String app_id,
        @Field("cashier") String cashier,
        @Field("current_user_id") String current_user_id,
        @Field("coupon_ids") String coupon_ids,
        @Field("voucher_ids") String voucher_ids,
        @Field("original_bill_value") float original_bill_value,
        @Field("i_want_to_use") float i_want_to_use,
        @Field("amount_to_pay") float amount_to_pay,
        @Field("itemJson") String itemJson,
        @Field("user_id") String user_id,
        @Field("customer") String customer,
        @Field("issuer") String issuer,
        @Field("is_prepay") String is_prepay,
        @Field("staff_id") String staff_id,
        @Field("cash_received") String cash_received
    );

    /**
     * Body overload for callers that build the whole payload, for example as JSON.
     */
    @POST("mobile_module/api/proceedCashier")
    Call<CartData.BillResponse> proceedCashier(@Body RequestBody body);

    /**
     * Location filters are strings; null filters are omitted.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/getListOrder/")
    Call<CartData> getListOrder(@Field("user_id") int user_id, @Field("province") String province, @Field("district") String district, @Field("ward") String ward, @Field("lat_lng") String lat_lng);

    /**
     * Note the path order is user first, then app.
     */
    @GET("/mobile_module/api/getListOrderByUser/{user_id}/{app_id}")
    Call<CartData> getListOrderByUser(@Path("user_id") int userId, @Path("app_id") String appId);

    /**
     * Base form of the getCartDataByUser calls; the two following methods add a query filter to
     * the same URL.
     */
    @GET("/mobile_module/api/getCartDataByUser/{app_id}/{user_id}")
    Call<CartData> getCartDataByUser(@Path("app_id") String appId, @Path("user_id") String userId);

    /**
     * tenant_user_id is an int query and is always appended.
     */
    @GET("/mobile_module/api/getCartDataByUser/{app_id}/{user_id}")
    Call<CartData> getCartDataByTenantUser(@Path("app_id") String appId, @Path("user_id") int userId, @Query("tenant_user_id") int tenantUserId);

    /**
     * customer_id is a String query and is dropped when null, which yields the plain
     * getCartDataByUser request.
     */
    @GET("/mobile_module/api/getCartDataByUser/{app_id}/{user_id}")
    Call<CartData> getCartDataByCustomerId(@Path("app_id") String app_id, @Path("user_id") String current_user_id, @Query("customer_id") String customer_id);

    /**
     * saveCartDataSaigonTaste posts to the same path but decodes only the common envelope.
     */
    @POST("/mobile_module/api/saveCartData")
    Call<CartDataResponse> saveCartData(@Body RequestBody body);

    /**
     * Trailing slash kept on the cancel path.
     */
    @POST("/mobile_module/api/cancelCartData/")
    Call<Response> cancelCartData(@Body RequestBody body);

    /**
     * The caller-built body carries the cart update.
     */
    @POST("mobile_module/api/updateUserCartData")
    Call<Response> updateUserCartData(@Body RequestBody body);

    /**
     * Returns the VAT result as a VatRes model.
     */
    @POST("/mobile_module/api/calculateVAT")
    Call<VatRes> calculateVAT(@Body RequestBody body);

    //</editor-fold>

    //<editor-fold desc="FACEBOOK">
    @GET
    Call<ResponseBody> getFacebookNewFeed(@Url String url);
    //</editor-fold>

    @GET
    Call<ResponseBody> getForecastWeather(@Url String url);

    //<editor-fold desc="Language">
    @GET("mobile_module/api/getLanguageIdByUserApp/{app_id}/{user_id}")
    Call<Language.ResponseSingle> getLanguageIdByUserApp(@Path("app_id") String appId, @Path("user_id") int user_id);
    //</editor-fold>

    //<editor-fold desc="VIDEO">
    @GET("/mobile_module/api/getVideosFromYoutubeChannelID/{app_id}/{next_page}")
    Call<YoutubeVideo.Response> getVideosFromYoutubeChannelID(@Path("app_id")String appId, @Path("next_page")String nextPage);

    /**
     * Video categories for an app; getVideoByCategoryID loads the videos of one of them.
     */
    @GET("mobile_module/api/getVideoCategory/{app_id}")
    Call<CategoryVideo.Response> getVideoCategory(@Path("app_id") String app_id);

    /**
     * Paged with start and length as always-sent int queries.
     */
    @GET("mobile_module/api/getVideoByCategoryID/{id}")
    Call<VideoYoutube.Response> getVideoByCategoryID(@Path("id") int categoryId, @Query("start") int start, @Query("length") int length);
    //</editor-fold>

    //<editor-fold desc="PINTEREST">
    @GET("/mobile_module/api/getListPinterestBoard/{app_id}")
    Call<PinBoards> getListPinterestBoard(@Path("app_id") String app_id);
    //</editor-fold>

    //<editor-fold desc="WISTIA">
    @GET ("/mobile_module/api/getListWistiaVideo/1")
    Call<WistiaVideoCategory.Response> getListWistiaVideo();
    //</editor-fold>

    //<editor-fold desc="PROMOTION">
    @GET("/mobile_module/api/getListPromotionProgram/{appId}")
    Call<PromotionResponse> getListPromotionProgram(@Path("appId") String appId);


    /**
     * Add and update share the ProItemResponse reply shape.
     */
    @POST("/mobile_module/api/addPromotionProgram")
    Call<ProItemResponse> addPromotionProgram(@Body RequestBody body);

    /**
     * Same body style and reply type as addPromotionProgram.
     */
    @POST("/mobile_module/api/updatePromotionProgram")
    Call<ProItemResponse> updatePromotionProgram(@Body RequestBody body);

    /**
     * The id is sent as a string form field.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/deletePromotionProgram")
    Call<ResponseResult> deletePromotionProgram(@Field("id") String id);

    //</editor-fold>

    //<editor-fold desc="PRODUCT">
    @GET("/mobile_module/api/getListProductGroup/{app_id}")
    Call<ProductGroupRes> getListProductGroup(@Path("app_id") String appId, @Query("status") int status);

    /**
     * ResponseResult reply; the id goes as a string form field.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/deleteProductGroup")
    Call<ResponseResult> deleteProductGroup(@Field("id") String id);

    /**
     * Reply decoded as a single ProductGroupItem.
     */
    @POST("/mobile_module/api/addProductGroup")
    Call<ProductGroupItem> addProductGroup(@Body RequestBody body);

    /**
     * Same reply type as addProductGroup.
     */
    @POST("/mobile_module/api/updateProductGroup")
    Call<ProductGroupItem> updateProductGroup(@Body RequestBody body);

    /**
     * The Java parameter orderType is sent as the status query. start and length page the results.
     */
    @GET("/mobile_module/api/getListProduct/{app_id}/{parent_id}")
    Call<ProductGroupRes> getListProduct(@Path("app_id") String appId, @Path("parent_id") String parentId, @Query("status") int orderType, @Query("start") int start, @Query("length") int limit);

    /**
     * Add and update share ProductGroupItem as the reply type.
     */
    @POST("/mobile_module/api/addProduct")
    Call<ProductGroupItem> addProduct(@Body RequestBody body);

    /**
     * Same reply type as addProduct.
     */
    @POST("/mobile_module/api/updateProduct")
    Call<ProductGroupItem> updateProduct(@Body RequestBody body);

    /**
     * Same pattern as deleteProductGroup.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/deleteProduct")
    Call<ResponseResult> deleteProduct(@Field("id") String id);

    /**
     * get product id by category id
     * @param id
     */
    @GET("/mobile_module/api/getProductByCategoryID/{product_id}")
    Call<ProductList> getProductByCategoryID(@Path("product_id") int id);

    /**
     * get products by category
     * @param id
     */
    @GET ("/mobile_module/api/getListProductByCategory/{category_id}")
    Call<Product.Response> getListProductByCategory(@Path("category_id") String id);

    /**
     * A null name drops the query and requests the path with no filter.
     */
    @GET("/mobile_module/api/searchProductByName")
    Call<Product.Response> searchProductByName(@Query("name") String name);
    //</editor-fold>

    @GET("mobile_module/api/sendEmailOrder/")
    Call<Response> sendEmailOrder(@Query("order_id") int orderId, @Query("list_email") String listEmail);

    /**
     * An absolute annotation URL overrides the base URL. q is appended after the fixed query
     * parameters, so "xin chao" adds &q=xin%20chao.
     */
    @GET("https://translate.google.com/translate_tts?ie=UTF-8&tl=vi&client=tw-ob")
    Call<ResponseBody> textToSpeechFromGoogleTranslate(@Query("q") String query);

    //<editor-fold desc="SearchUser">
    @GET("/mobile_module/api/searchUserByApp/{app_id}")
    Call<CustomerList> searchUserByApp(@Path("app_id") String appId, @Query("q") String query);
    //</editor-fold>

    //<editor-fold desc="traceVerified">
    @GET("/mobile_module/api/traceVerified/{trace_code}/{verify_code}")
    Call<TraceVerified> traceVerified(@Path("trace_code") String traceCode, @Path("verify_code") String verifyCode);
    /**
     * All three values are path segments; event and part ids are ints.
     */
    @GET("/mobile_module/api/getMembersByEventIdPartId/{app_id}/{event_id}/{part_id}")
    Call<MembersEventList> getMembersByEventIdPartId(@Path("app_id") String appId, @Path("event_id") int eventId, @Path("part_id") int partId);

    /**
     * Lives under /api instead of /mobile_module/api, on the same host as everything else.
     */
    @POST("/api/editDrawingLocation/editDrawingLocation/")
    Call<Response> editDrawingLocation(@Body RequestBody body);

    /**
     * Raw reply; the caller reads and closes it.
     */
    @POST("/mobile_module/api/addMemberToEvent")
    Call<ResponseBody> addMemberToEvent(@Body RequestBody body);

    /**
     * Save, delete and member calls for event parts all take caller-built bodies.
     */
    @POST("/mobile_module/api/savePartOfEvent")
    Call<Response> savePartOfEvent(@Body RequestBody body);

    /**
     * Same caller-built-body pattern as savePartOfEvent.
     */
    @POST("/mobile_module/api/deletePartOfEvent")
    Call<Response> deletePartOfEvent(@Body RequestBody body);

    /**
     * Removes a member using the ids in the body.
     */
    @POST("/mobile_module/api/deleteMemberEvent")
    Call<Response> deleteMemberEvent(@Body RequestBody body);

    /**
     * Event creation and deletion both report through the common envelope.
     */
    @POST("/mobile_module/api/addEvent")
    Call<Response> addEvent(@Body RequestBody body);

    /**
     * Same envelope as addEvent.
     */
    @POST("/mobile_module/api/deleteEvent")
    Call<Response> deleteEvent(@Body RequestBody body);

    /**
     * Article id sent as a path segment.
     */
    @GET("/mobile_module/api/getArticleByID/{article_id}")
    Call<ArticleChains> getArticleByID(@Path("article_id") String articleId);

    /**
     * Another /api path outside mobile_module.
     */
    @GET("/api/drawingMapList/{app_id}/{user_id}")
    Call<FieldResponse> drawingMapList(@Path("app_id") String appId, @Path("user_id") int userId);

    /**
     * Written with its full name because retrofit2.http.Field is imported under the simple name
     * Field.
     */
    @GET("/api/drawingMapById/{land_id}")
    Call<com.welromex.content.ui.bigdatatrace.object.Field.Response> drawingMapById(@Path("land_id") int landId);

    /**
     * Path values are URL-encoded, slash included: a time zone like "Europe/Paris" is sent as
     * Europe%2FParis, which keeps the URL at exactly two segments after the method name.
     */
    @GET("/mobile_module/api/convertDateTimeZone/{convert_timezone}/{current_timezone}")
    Call<TimeZoneResponse> convertDateTimeZone(@Path("convert_timezone") String convertTimeZone, @Path("current_timezone") String currentTimezone);
    //</editor-fold>

    @GET("/mobile_module/api/getGraphicalStuff/{app_id}/{user_id}")
    Call<ResponseBody> getGraphicalStuff(@Path("app_id") String app_id, @Path("user_id") String user_id);

    /**
     * Form variant. product_id is an Integer, so passing null omits it from the form, while the
     * primitive fields are always sent. ordinal 3 is sent as "3.0".
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/updatePikupProductByDriver")
    Call<Product2.ResponseSingle> updatePikupProductByDriver(@Field("app_id") String app_id, @Field("product_id") Integer product_id, @Field("user_id") int user_id, @Field("name") String name, @Field("price") int price, @Field("description") String description, @Field("ordinal") double ordinal, @Field("is_active") int is_active);

    /**
     * Multipart variant. The scalars converter turns each String or number part into a plain-text
     * part, and a null product_id or picture part is skipped.
     */
    @Multipart
    @POST("/mobile_module/api/updatePikupProductByDriver")
    Call<Product2.ResponseSingle> updatePikupProductByDriver(@Part("app_id") String app_id, @Part("product_id") Integer product_id, @Part("user_id") int user_id, @Part("name") String name, @Part("price") int price, @Part("description") String description, @Part("ordinal") double ordinal, @Part("is_active") int is_active, @Part("picture") RequestBody file);

    /**
     * Third encoding for the same path, with the whole body built by the caller.
     */
    @POST("/mobile_module/api/updatePikupProductByDriver")
    Call<Product2.ResponseSingle> updatePikupProductByDriver(@Body RequestBody body);

    /**
     * Lists the products that updatePikupProductByDriver created for one user.
     */
    @GET("/mobile_module/api/getListPikupProductByDriver/{app_id}/{user_id}")
    Call<Product2.ListProductOfSite> getListPikupProductByDriver(@Path("app_id") String app_id, @Path("user_id") int user_id);

    /**
     * Each List of RequestBody becomes one part per element, all under the same name such as
     * image[]. An empty list adds no parts for that name.
     */
    @Multipart
    @POST("/mobile_module/api/updateDriverInfo")
    Call<JsonElement> updateDriverInfo(@Part("app_id") String app_id, @Part("user_id") int user_id, @Part("image[]") List<RequestBody> image, @Part("id_card_image[]") List<RequestBody> id_card_image, @Part("driving_license_image[]") List<RequestBody> driving_license_image);

    /**
     * Same repeated-part layout as updateDriverInfo, for the vehicle images.
     */
    @Multipart
    @POST("/mobile_module/api/updateVehicleInfo")
    Call<JsonElement> updateVehicleInfo(@Part("app_id") String app_id, @Part("user_id") int user_id, @Part("vehicle_registration_image[]") List<RequestBody> vehicle_registration_image, @Part("vehicle_image[]") List<RequestBody> vehicle_image, @Part("driver_with_vehicle_image[]") List<RequestBody> driver_with_vehicle_image);

    // tracking gps
    @FormUrlEncoded
    @POST("mobile_module/api/getGpsTrackingData")
    Call<GpsTrackingData.Response> getGpsTrackingData(@Field("app_id") String app_id, @Field("user_id") int user_id, @Field("from_datetime") String fromDatetime, @Field("to_datetime") String toDatetime);

    /**
     * Card id is sent as the id query.
     */
    @GET("/mobile_module/api/getMemberCardInfo")
    Call<CardDetail> getMemberCardInfo(@Query("id") String id);

    /**
     * id is an int query and is always sent.
     */
    @GET("/mobile_module/api/getEwalletDetails")
    Call<EWalletDetailResponse> getEwalletDetails(@Query("id") int id);

    /**
     * length and start are strings here and are dropped when null, unlike the int paging used
     * elsewhere.
     */
    @GET("/mobile_module/api/listMemberCardHistory")
    Call<Transactions> getListMemberCardHistory(@Query("trans_type") int trans_type, @Query("member_card_id") String id, @Query("length") String length, @Query("start") String start);

    /**
     * The user id is the only filter.
     */
    @GET("/mobile_module/api/listMemberCard")
    Call<CardInfo> getListMemberCard(@Query("user_id") String user_id);

    /**
     * The top-up request body is built by the caller.
     */
    @POST("/mobile_module/api/momoTopup")
    Call<TopUpResponse> momoTopup(@Body RequestBody request);

    /**
     * The order request body is built by the caller.
     */
    @POST("/mobile_module/api/createMomoOrder")
    Call<MomoOrder> createMomoOrder(@Body RequestBody request);

    /**
     * Note the query order here is length before start; the server reads them by name.
     */
    @GET("/mobile_module/api/getListEWalletByUser/{appId}/{userId}")
    Call<WalletTransaction.Response> getListEWalletByUser(@Path("appId") String appId, @Path("userId") int userId, @Query("length") int length, @Query("start") int start);

    /*
     * Login with phoneNumber
     */
    @GET("/mobile_module/api/checkExistUser/{phone_number}")
    Call<Response> checkExistUserByPhoneNumber(@Path("phone_number") String phoneNumber);

    /**
     * get ListMembership of a user
     */
    @GET("mobile_module/api/getListMembershipCardOfUser/{app_id}/{user_id}")
    Call<MemberCard.Response> getListMembershipCardOfUser(@Path("app_id") String app_id, @Path("user_id") int user_id);

    /**
     * Loyalty entries for one user of an app.
     */
    @GET("mobile_module/api/getListLoyaltyByUser/{app_id}/{id}")
    Call<Loyalty.Response> getListLoyaltyByUser(@Path("app_id") String appId, @Path("id") String userId);

    /**
     * Decoded into the same Service.Response type as getDetailService.
     */
    @GET ("mobile_module/api/getOtherService/{app_id}")
    Call<Service.Response> getOtherService(@Path("app_id") String app_id);

    /**
     * Dates are sent as strings in fromdate and todate, and either is dropped when null.
     */
    @GET("mobile_module/api/getResultLottery/{app_id}")
    Call<Lottery.Response> getResultLottery(@Path("app_id") String app_id, @Query("fromdate") String fromDate, @Query("todate") String toDate);

    /**
     * times, date and platform_id are all strings in the form body.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/getBuySellServiceByTime")
    Call<ServicesResponse> getBuySellServiceByTime(@Field("app_id") String app_id, @Field("times") String times, @Field("date") String date, @Field("platform_id") String platform_id);

    /**
     * get coop, farmer
     */
    @GET("/mobile_module/api/getFarmersByCooperative/{cooperative_id}")
    Call<Farmer.Response> getFarmersByCooperative(@Path("cooperative_id") int cooperative_id);

    /**
     * Farmer and cooperative ids travel in the caller-built body.
     */
    @POST("/mobile_module/api/updateCoopForFarmer")
    Call<Response> updateCoopForFarmer(@Body RequestBody body);

    /**
     * Form post with the app id in the path; message_ids is one string listing the messages.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/updateUnreadMessages/{app_id}")
    Call<Response> updateUnreadMessages(@Path("app_id") String app_id, @Field("message_ids") String messageIds);

    /**
     * Returns ResponseCode, whose code field carries the generated value.
     */
    @POST("/mobile_module/api/addEditProductRegistration")
    Call<ResponseCode> addEditProductRegistration(@Body RequestBody body);

    /**
     * Get nearby place list
     * @param latitude
     * @param longitude
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/getNeabyPlacesList/{app_id}")
    Call<NearbyPlaceList> getNeabyPlacesList(@Path("app_id") String app_id, @Query("start") int start, @Query("length") int length, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("city_id") int city_id);

    /**
     * Get recommendation shop list
     */
    @GET("/mobile_module/api/getListShopRecommendation/{app_id}/{city_id}")
    Call<RecommendationShopList> getListShopRecommendation(@Path("app_id") String app_id, @Path("city_id") String city_id);

    //<editor-fold desc="CHEKIN">
    @GET("/mobile_module/api/getListDistrictByProvinceId/{provinceId}")
    Call<District.Responses> getListDistrictByProvinceId(@Path("provinceId") String provinceId);

    /**
     * Province list; getListDistrictByProvinceId and getListWardByDistrictId walk the next two
     * levels.
     */
    @GET("/mobile_module/api/getListProvince")
    Call<Province.Responses> getListProvince();

    /**
     * The Java path name is wardId, but the value fills the segment after getListWardByDistrictId.
     */
    @GET("/mobile_module/api/getListWardByDistrictId/{wardId}")
    Call<Ward.Responses> getListWardByDistrictId(@Path("wardId") String wardId);

    /**
     * Saved addresses of one user.
     */
    @GET("/mobile_module/api/getListAddressByUser/{userId}")
    Call<Address.Responses> getListAddressByUser(@Path("userId") int userId);

    /**
     * Get OrderDailyMenu by date
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/getListDailyMenuByDate")
    Call<OrderFoodDailyMenu.Response> getListDailyMenuByDate(@Field("app_id") String app_id, @Field("user_id") int user_id, @Field("start_date") String start_date, @Field("end_date") String end_date, @Field("shop_id") String shop_id);

    /**
     * User order daily menu
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/userOrderDailyMenu")
    Call<OrderFoodDailyMenu.UserOrder.Response> userOrderDailyMenu(@Field("app_id") String app_id, @Field("user_id") int user_id, @Field("daily_menu_ids") String daily_menu_ids, @Field("ondate") String ondate);

    /**
     * Check In Daily Menu Order By User
     * @param app_id
     * @param userId
     * @param date
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/checkInDailyMenuOrderByUser")
    Call<OrderByUserByDate> checkInDailyMenuOrderByUser(@Field("app_id") String app_id, @Field("customer_id") String userId, @Field("date") String date);

    /**
     * Save Daily Menu
     */
    @POST("/mobile_module/api/saveCartData")
    Call<Response> saveCartDataSaigonTaste(@Body RequestBody body);

    /**
     * User cancel daily menu order
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/userCancelDailyMenuOrder")
    Call<Response> userCancelDailyMenuOrder(@Field("order_daily_menu_ids") String order_daily_menu_ids);
    /**
     * Check Inventory product before Checkout
     */
    @FormUrlEncoded
    @POST("mobile_module/api/checkInventory")
    Call<ResponseError> checkInventory(@Field("itemJson") String itemJson);

    /**
     * Save nearest shop for user
     */
    @POST("/mobile_module/api/saveNearestShopIdForUser")
    Call<Response> saveNearestShopIdForUser(@Body RequestBody body);

    /**
     * Save customer address
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/addCustomerAddress/{userId}")
    Call<Response> addCustomerAddress(@Path("userId") int userId,
                                      @Field("receiver") String lastName,
                                      @Field("phone_number") String phone,
                                      @Field("province") String province,
                                      @Field("district") String district,
                                      @Field("ward") String commune,
                                      @Field("full_address") String address,
                                      @Field("is_default") String isDefault
                                      );

    /**
     * Both values are query strings and are dropped when null.
     */
    @GET ("/mobile_module/api/getVerifyMemberCard")
    Call<VerifyMemberCard> checkCardStatus(@Query("membership_card_number") String number, @Query("user_id") String customerId);
    //</editor-fold>

    /**
     * Update advertisement counter
     */
    @FormUrlEncoded
    @POST("mobile_module/api/updateCounterAdvertisement")
    Call<Response> updateCounterAdvertisement(@Field("adv_id") int advId, @Field("user_id") int userId, @Field("type") String directAds);

    /**
     * Latitude and longitude are sent as strings, so the caller chooses their precision.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/checkItemInfoByQrcode")
    Call<QrCodeInfo.Response> checkItemInfoByQrcode(@Field("app_id") String app_id, @Field("user_id") int user_id, @Field("qrcode") String qrcode, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("description") String description);

    /**
     * The value of the parameter named cooperativeId fills the land_id segment.
     */
    @GET("/mobile_module/api/checkProcessArableForLand/{land_id}")
    Call<Response> checkProcessArableForLand(@Path("land_id") int cooperativeId);

    /**
     * GET check whose answer is the common envelope.
     */
    @GET("/mobile_module/api/checkOrderAccept/{order_id}")
    Call<Response> checkOrderAccept(@Path("order_id") int order_id);

    /**
     * estimate_time is an int path segment: user 4, order 8 and estimate 15 give
     * checkOrderWaiting/4/8/15.
     */
    @GET("/mobile_module/api/checkOrderWaiting/{user_id}/{order_id}/{estimate_time}")
    Call<Response> checkOrderWaiting(@Path("user_id") int user_id, @Path("order_id") int order_id, @Path("estimate_time") int estimateTime);

    /**
     * The order id is sent under the form name id.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/confirmOrder")
    Call<Response> confirmOrder(@Field("id") int order_id, @Field("user_id") int user_id, @Field("status") int status);

    /**
     * The account details go in the caller-built body.
     */
    @POST("/mobile_module/api/removeAccount")
    Call<Response> removeAccount(@Body RequestBody body);

    /**
    * Sign up shipper
    */
    @POST("/mobile_module/api/signUpShipper")
    Call<User.Response> signUpShipper(@Body RequestBody requestBody);

    /**
     * Get polygon list
     */
    @GET("/mobile_module/api/getListPolygon/{app_id}")
    Call<ListPolygon> getListPolygon(@Path("app_id") String app_id);

    //<editor-fold desc="DRIVER">
    @GET("mobile_module/api/updateStatusShipper/{user_id}/{status}")
    Call<Response> updateStatusShipper(@Path("user_id") int user_id, @Path("status") int status);

    /**
     * The reservation id is sent as id, together with the new status.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/confirmReservation")
    Call<Response> confirmReservation(@Field("id") int id, @Field("status") int status);

    /**
     * Filters for the shipper list go in the body; the app id goes in the path.
     */
    @POST("mobile_module/api/getShipperList/{app_id}")
    Call<User.UserListResponse> getShipperList(@Path("app_id") String app_id, @Body RequestBody body);
    //</editor-fold>

    /**
     * deleteAddressBookmark
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/deleteAddressBookmark")
    Call<JsonElement> deleteAddressBookmark(@Field("address_bookmark_id") int address_bookmark_id);

    /**
     * pushNotificationForCustomer
     */
    @POST("/mobile_module/api/pushNotificationForCustomer")
    Call<ResponseBody> pushNotificationForCustomer(@Body RequestBody body);

    /**
     * pushNotificationForAllCustomer
     */
    @POST("/mobile_module/api/pushNotificationForAllCustomer")
    Call<ResponseBody> pushNotificationForAllCustomer(@Body RequestBody body);

    /**
     * Raw reply; the caller must close it.
     */
    @POST("/mobile_module/api/deleteMessageAttachment")
    Call<ResponseBody> deleteMessageAttachment(@Body RequestBody body);

    //<editor-fold desc="MOBILE APPS">

    @GET("mobile_module/api/getListMobileApplicationMember/{app_id}")
    Call<ApplicationObj.Response> getListMobileApplicationMember(@Path("app_id") String app_id, @Query("q") String q, @Query("page") int page);

    /**
     * DirectAds is a fixed path segment after the app id.
     */
    @GET("mobile_module/api/getListMobileAdv/{app_id}/DirectAds")
    Call<DirectAds.Response> getListMobileDirectAdv(@Path("app_id") String app_id);

    /**
     * Areas for one user id.
     */
    @GET("mobile_module/api/getListArea/{user_id}")
    Call<AreaEvent.Response> getListArea(@Path("user_id") int user_id);

    //</editor-fold>

    @GET("mobile_module/api/getListObject/{user_id}")
    Call<ObjectEvent.Response> getListObject(@Path("user_id") int user_id);

    /**
     * Parts of one event; savePartOfEvent and deletePartOfEvent change them.
     */
    @GET("/mobile_module/api/getPartOfEventList/{app_id}/{event_id}")
    Call<PartOfEvent.Response> getPartOfEventList(@Path("app_id") String app_id, @Path("event_id") int event_id);

    /**
     * Events for one user of an app.
     */
    @GET("/mobile_module/api/getEventList/{app_id}/{user_id}")
    Call<EventList> getEventList(@Path("app_id") String app_id, @Path("user_id") int user_id);

    /**
     * Group list for one app.
     */
    @GET("/mobile_module/api/getListGroup/{app_id}")
    Call<GroupLeader.Response> getListGroup(@Path("app_id") String app_id);

    /**
     * The app id is sent twice, once as a path segment and once as a form field, so both arguments
     * should carry the same value.
     */
    @FormUrlEncoded
    @POST("mobile_module/api/findCustomer/{app_id}")
    Call<User.UserShort.Response> findCustomer(@Path("app_id") String app_id, @Field("app_id") String appId, @Field("type") String type, @Field("query") String query);

    /**
     * Bill QR Code
     */
    @GET("/mobile_module/api/billQRCode/{QRCode}")
    Call<BillQRCode> getBillQRCode(@Path("QRCode") String QRCode, @Query("user_id") int user_id);

    /**
     * Scan history for one user; entries are added with addScanHistory.
     */
    @GET("/mobile_module/api/getListScanHistory/{app_id}/{user_id}")
    Call<ScanHistory.Response> getListScanHistory(@Path("app_id") String app_id, @Path("user_id") int user_id);

    /**
     * The date is a path segment and is URL-encoded, so any slash in it becomes %2F.
     */
    @GET("/mobile_module/api/getValidTimeByStaff/{app_id}/{staff_id}/{date}")
    Call<ValidTimeByStaff> getValidTimeByStaff(@Path("app_id") String app_id, @Path("staff_id") int staff_id, @Path("date") String date);

    /**
     * getListStaffShopId narrows this list by shop.
     */
    @GET("mobile_module/api/getListStaff/{app_id}")
    Call<Staff.Response> getListStaff(@Path("app_id") String app_id);

    /**
     * The shop id is appended as an extra segment.
     */
    @GET("mobile_module/api/getListStaff/{app_id}/{shop_id}")
    Call<Staff.Response> getListStaffShopId(@Path("app_id") String app_id, @Path("shop_id") int shop_id);

    /**
     * Paging uses start and length; the Java name limit is sent as length.
     */
    @GET("/mobile_module/api/getListNotificationHistory/{app_id}")
    Call<ListNotification> getListNotificationHistory(@Path("app_id") String app_id, @Query("start") int start, @Query("length") int limit);

    /**
     * external_store is an int path segment.
     */
    @GET("/mobile_module/api/getCategoriesExternalStore/{app_id}/{external_store}")
    Call<StoreCategory.Response> getCategoriesExternalStore(@Path("app_id") String app_id, @Path("external_store") int external_store);

    /**
     * Annotation order does not matter to Retrofit; this is an ordinary form post with a raw
     * reply.
     */
    @POST("/mobile_module/api/confirmTrip")
    @FormUrlEncoded
    Call<ResponseBody> confirmTrip(@Field("app_id") String appId, @Field("accept_trip_id") int accept_trip_id);

    /**
     * Untyped JsonElement reply, suited to RetrofitAPI.isSuccess.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/removePikupProductByDriver")
    Call<JsonElement> removePikupProductByDriver(@Field("product_id") int product_id);

    //<editor-fold desc="EXPERIENCE">
    @POST("/mobile_module/api/createUserExperience")
    Call<CreateUserExperience> createUserExperience(@Body RequestBody body);

    /**
     * App-wide list, paged with start and length.
     */
    @GET("/mobile_module/api/getListUserExperience/{app_id}")
    Call<Experience.Response> getExperiences(@Path("app_id") String app_id, @Query("start") int start, @Query("length") int length);

    /**
     * Same list filtered by adding the user id as an extra path segment.
     */
    @GET("/mobile_module/api/getListUserExperience/{app_id}/{user_id}")
    Call<Experience.Response> getExperiences(@Path("app_id") String app_id, @Path("user_id") int user_id, @Query("start") int start, @Query("length") int length);

    /**
     * Detail of one experience, by id.
     */
    @GET("/mobile_module/api/getDetailUserExperience/{exp_id}")
    Call<Experience.ResponseObject> getDetailUserExperience(@Path("exp_id") int expId);
    //</editor-fold>

    @FormUrlEncoded
    @POST("/mobile_module/api/buyProduct")
    Call<Response> buyProduct(@Field("app_id") String app_id, @Field("product_id") int product_id, @Field("buyer_id") int buyer_id,
                              @Field("name") String name, @Field("tel") String tel, @Field("email") String email,
                              @Field("message") String message);

    /**
     * Same path and fields as buyProduct plus type; a null type makes it send the same form as
     * buyProduct.
     */
    @FormUrlEncoded
    @POST("/mobile_module/api/buyProduct")
    Call<Response> buyProductSpecial(@Field("app_id") String app_id, @Field("product_id") int product_id, @Field("buyer_id") int buyer_id,
                                     @Field("name") String name, @Field("tel") String tel, @Field("email") String email,
                                     @Field("message") String message, @Field("type") String type);

    /**
     * Phrases for the app in its default language. The overload below appends a language id.
     */
    @GET("/mobile_module/api/getListTranslatedPhrase/{app_id}")
    Call<TranslatedPhraseResponse> getListTranslatedPhrase(@Path("app_id") String app_id);

    /**
     * language_id is an int path segment, for example app "12" and language 2 give
     * getListTranslatedPhrase/12/2.
     */
    @GET("/mobile_module/api/getListTranslatedPhrase/{app_id}/{language_id}")
    Call<TranslatedPhraseResponse> getListTranslatedPhrase(@Path("app_id") String app_id, @Path("language_id") int language_id);
  }
}
