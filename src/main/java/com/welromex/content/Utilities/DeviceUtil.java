package com.welromex.content.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Facts about the device (screen, time zone) and the phone's own jobs: calling, contacts and the
 * cache.
 */
public class DeviceUtil {

    /**
     * The device's time zone as its offset from GMT in hours now, e.g. "7", "-5" or "5.5" (the form
     * of the shops' own "timezone"); the server converts shop hours to it. An offset rather than a
     * zone id such as "Asia/Ho_Chi_Minh" because it travels as one segment of the request path.
     */
    public static String getTimeZoneID() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        if (offsetMinutes % 60 == 0) {
            return String.valueOf(offsetMinutes / 60);
        }
        return String.valueOf(offsetMinutes / 60.0);
    }

    /**
     * Diagonal of the screen in inches.
     */
    public static double getSixeScreenInch(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double widthInches = metrics.widthPixels / (double) metrics.xdpi;
        double heightInches = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getScreenOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return (int) convertDpToPixel(56, context);
    }

    /**
     * Height left for a page of the main screen: the screen without the status bar and the tool
     * bar, and without the tab bar when hasTabBar.
     */
    public static int getFullScreenStartupContent(Activity activity, boolean hasTabBar) {
        return getFullScreenStartupContent(activity, hasTabBar, 0);
    }

    /**
     * The same, less another extraHeight pixels the page shows above its content.
     */
    public static int getFullScreenStartupContent(Activity activity, boolean hasTabBar, int extraHeight) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int height = metrics.heightPixels - getStatusBarHeight(activity) - getActionBarHeight(activity) - extraHeight;
        if (hasTabBar) {
            height -= getActionBarHeight(activity);
        }
        return Math.max(0, height);
    }

    /**
     * The article pages of the SkillUpCity screen, which show their own title bar above the tab
     * page.
     */
    public static int getFullScreenStartupContentSkillUpCIty(Activity activity) {
        return getFullScreenStartupContent(activity, true, getActionBarHeight(activity));
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Empties the app's cache folder.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        return dir.delete();
    }

    /**
     * Calls the number; without the call permission the dialer opens with it instead.
     */
    public static void callPhone(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + phone.trim());
        Intent intent;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        activity.startActivity(intent);
    }

    /**
     * Saves the caller as a contact when the phone does not know the number yet (and contacts may
     * be written), then calls it when isCall.
     */
    public static void callAndInsertPhone(Activity activity, String phone, String email, String name, String website, boolean isCall) {
        if (!TextUtils.isEmpty(phone)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && !contactExists(activity, phone)) {
            insertNewContact(activity, phone, email, name, website);
        }
        if (isCall) {
            callPhone(activity, phone);
        }
    }

    /**
     * True when a contact has this number; false too when contacts cannot be read.
     */
    public static boolean contactExists(Context context, String phone) {
        if (TextUtils.isEmpty(phone)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        String[] projection = {ContactsContract.PhoneLookup._ID};
        try (Cursor cursor = context.getContentResolver().query(lookupUri, projection, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds a contact with the number and, where given, email, name and website. False when the
     * contacts provider refused it.
     */
    public static boolean insertNewContact(Context context, String phone, String email, String name, String website) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        if (!TextUtils.isEmpty(name)) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
        }
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());
        if (!TextUtils.isEmpty(email)) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(website)) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Website.URL, website)
                    .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK)
                    .build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
