package com.welromex.content.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welromex.nailsandspa.BuildConfig;
import com.welromex.nailsandspa.NailSpaApplication;

/**
 * Where the app's server lives and which application it asks for. All three are settings kept in
 * the shared preferences, so one build can be pointed at any server:
 * <ul>
 * <li>"application_id": the company's application id sent with every request
 * (default BuildConfig.APPLICATION_ID_DEFAULT);</li>
 * <li>"host_name": the server's host, read by RetrofitAPI as well
 * (default BuildConfig.HOST_NAME_DEFAULT);</li>
 * <li>"schema": "http" or "https". With none stored, a host saved with an "http://" prefix means
 * http, anything else https.</li>
 * </ul>
 */
public class APIs {

    public static final String PREF_APPLICATION_ID = "application_id";
    public static final String PREF_HOST_NAME = "host_name";
    public static final String PREF_SCHEMA = "schema";

    private static final String API_PATH = "/mobile_module/api/";
    private static final String DEFAULT_SCHEMA = "https";

    /**
     * Cached schema; null means "not read yet" and is filled from the preferences on the next call.
     */
    private static String sSchema;

    /**
     * Application context remembered from the calls that take one, so that getSchema and setSchema
     * (which take none) can reach the preferences.
     */
    private static Context sContext;

    public static String getApplicationId(Context context) {
        remember(context);
        String applicationId = Utils.getSharedPreferences(context).getString(PREF_APPLICATION_ID, "");
        return TextUtils.isEmpty(applicationId) ? BuildConfig.APPLICATION_ID_DEFAULT : applicationId;
    }

    public static void setApplicationId(Context context, String applicationId) {
        remember(context);
        Utils.getSharedPreferences(context).edit().putString(PREF_APPLICATION_ID, applicationId).apply();
    }

    /**
     * The server's bare host, as HttpUrl.Builder.host and the callers' "scheme://" + host need it: a
     * host stored with its "http://" or "https://" prefix (which also chooses the schema) loses it.
     */
    public static String getHostName(Context context) {
        remember(context);
        String hostName = Utils.getSharedPreferences(context).getString(PREF_HOST_NAME, "");
        return TextUtils.isEmpty(hostName) ? BuildConfig.HOST_NAME_DEFAULT
                : hostName.replaceFirst("^https?://", "").replaceFirst("/+$", "");
    }

    public static void setHostName(Context context, String hostName) {
        remember(context);
        Utils.getSharedPreferences(context).edit().putString(PREF_HOST_NAME, hostName).apply();
        // The schema may follow the host ("http://..."), so it is worked out again.
        sSchema = null;
    }

    /**
     * isBare true gives the scheme alone ("https"), for HttpUrl.Builder.scheme; false gives the
     * prefix of a web address ("https://").
     */
    public static String getSchema(boolean isBare) {
        if (sSchema == null) {
            sSchema = readSchema();
        }
        return isBare ? sSchema : sSchema + "://";
    }

    /**
     * Stores the schema to use ("http" or "https", a trailing "://" is dropped). null forgets the
     * stored one, so the next getSchema works it out from the host again.
     */
    public static void setSchema(String schema) {
        SharedPreferences preferences = getPreferences();
        if (TextUtils.isEmpty(schema)) {
            sSchema = null;
            if (preferences != null) {
                preferences.edit().remove(PREF_SCHEMA).apply();
            }
        } else {
            sSchema = schema.replace("://", "").toLowerCase();
            if (preferences != null) {
                preferences.edit().putString(PREF_SCHEMA, sSchema).apply();
            }
        }
    }

    /**
     * Full address of an API method for this application, for the calls that take a whole URL,
     * e.g. "getServices/" gives "https://host/mobile_module/api/getServices/{app id}".
     */
    public static String getApiWithApplicationId(Context context, String method) {
        return getSchema(false) + getHostName(context) + API_PATH + method + getApplicationId(context);
    }

    private static String readSchema() {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return DEFAULT_SCHEMA;
        }
        String schema = preferences.getString(PREF_SCHEMA, "");
        if (!TextUtils.isEmpty(schema)) {
            return schema;
        }
        String hostName = preferences.getString(PREF_HOST_NAME, "");
        return hostName.startsWith("http://") ? "http" : DEFAULT_SCHEMA;
    }

    private static void remember(Context context) {
        if (sContext == null && context != null) {
            try {
                sContext = context.getApplicationContext();
            } catch (RuntimeException e) {
                // an instance made by NailSpaApplication.getInstance/releaseInstance has no base
                // context
            }
        }
    }

    private static SharedPreferences getPreferences() {
        if (sContext == null) {
            remember(NailSpaApplication.getApplication());
        }
        return sContext == null ? null : Utils.getSharedPreferences(sContext);
    }
}
