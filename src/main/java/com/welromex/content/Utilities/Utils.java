package com.welromex.content.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.welromex.content.object.Skin;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity;
import com.welromex.nailsandspa.BuildConfig;
import com.welromex.nailsandspa.NailSpaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by every screen: dialogs, numbers and dates in the company's format, the skin
 * colours, preferences, the network check, the keyboard, HTML and the way to the main screen.
 */
public class Utils {

    /**
     * Date and time as the server writes them.
     */
    public static final String SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Extra that carries the SaigonTaste start-up data; its presence chooses the SaigonTaste home.
     */
    public static final String EXTRA_SAIGONTASTE_DATA = "saigontaste_data";

    /**
     * Average speed used for delivery estimates, in metres per minute (about 20 km/h).
     */
    private static final int METERS_PER_MINUTE = 333;

    /**
     * Largest side, in pixels, of an image after reduceImageSize.
     */
    private static final int MAX_IMAGE_SIZE = 1080;

    // region Dialogs

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getTranslated("ok", android.R.string.ok, context), onClickListener)
                // A dialog whose button does something can only be closed through that button.
                .setCancelable(onClickListener == null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static void showDialog(Context context, int title, int message, DialogInterface.OnClickListener onClickListener) {
        showDialog(context, context.getString(title), context.getString(message), onClickListener);
    }

    public static void showDialog(Context context, int title, String message, DialogInterface.OnClickListener onClickListener) {
        showDialog(context, context.getString(title), message, onClickListener);
    }

    /**
     * The "no" button only closes the dialog.
     */
    public static void showDialogYesNo(Context context, String title, String message, DialogInterface.OnClickListener yesListener) {
        showDialogYesNo(context, title, message, yesListener, null);
    }

    public static void showDialogYesNo(Context context, String title, String message,
                                       DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        showDialogYesNo(context, title, message, yesListener, noListener,
                getTranslated("yes", android.R.string.yes, context), getTranslated("no", android.R.string.no, context));
    }

    public static void showDialogYesNo(Context context, String title, String message,
                                       DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener,
                                       String yesText, String noText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(yesText, yesListener)
                .setNegativeButton(noText, noListener)
                .setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Told when start-up data can be had neither from the server nor from the cache.
     */
    public static void showDialogCanNotGetData(Context context, DialogInterface.OnClickListener onClickListener) {
        showDialog(context, getTranslated("sorry", 0, context), getTranslated("can_not_get_data", 0, context), onClickListener);
    }

    public static void showDialogConnectPlayServicesFailed(Context context, DialogInterface.OnClickListener onClickListener) {
        showDialog(context, getTranslated("sorry", 0, context),
                getTranslated("can_not_connect_google_play_services", 0, context), onClickListener);
    }

    /**
     * The phrase in the user's language; the framework string fallbackRes when there is none.
     */
    private static String getTranslated(String key, int fallbackRes, Context context) {
        String text = NailSpaApplication.getInstance().getStringTranslated(key);
        if (TextUtils.isEmpty(text) && fallbackRes != 0) {
            text = context.getString(fallbackRes);
        }
        return text;
    }

    public static int getWidthOfDialog(Activity activity) {
        return getScreenWidth(activity) * 9 / 10;
    }

    /**
     * The given listener, else the parent fragment or the activity when it implements the type,
     * else null.
     */
    public static <T> T hostListener(Fragment fragment, T given, Class<T> type) {
        if (given != null) return given;
        if (type.isInstance(fragment.getParentFragment())) return type.cast(fragment.getParentFragment());
        if (type.isInstance(fragment.getActivity())) return type.cast(fragment.getActivity());
        return null;
    }

    // endregion

    // region Preferences, network, skin and navigation

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Paints the status bar, the toolbar and its title with the skin the server sent. Either view
     * may be null; without a skin nothing changes.
     */
    public static void applySkinFromServer(Activity activity, Toolbar toolbar, TextView titleTextView) {
        Skin skin = NailSpaApplication.getInstance().getSkin();
        if (skin == null) {
            return;
        }
        int backgroundColor = skin.getPrimaryDarkColor();
        int fontColor = skin.getTabFontColor();
        activity.getWindow().setStatusBarColor(backgroundColor);
        if (toolbar != null) {
            toolbar.setBackgroundColor(backgroundColor);
            toolbar.setTitleTextColor(fontColor);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.mutate().setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                overflowIcon.mutate().setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (titleTextView != null) {
            titleTextView.setTextColor(fontColor);
        }
    }

    /**
     * Tints the map's land and water with the skin's colours. False when there is no skin or the
     * map refuses the style, so the caller can fall back to a map type.
     */
    public static boolean setGoogleMapColor(GoogleMap googleMap, Context context) {
        Skin skin = NailSpaApplication.getInstance().getSkin();
        if (googleMap == null || skin == null) {
            return false;
        }
        String style = String.format(Locale.US,
                "[{\"featureType\":\"landscape\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"%s\"}]},"
                        + "{\"featureType\":\"water\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"%s\"}]},"
                        + "{\"featureType\":\"road\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#ffffff\"}]}]",
                toHexColor(skin.getPrimaryLightColor()), toHexColor(skin.getDimPrimaryDarkColor()));
        try {
            return googleMap.setMapStyle(new MapStyleOptions(style));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String toHexColor(int color) {
        return String.format(Locale.US, "#%06x", color & 0xFFFFFF);
    }

    /**
     * Opens the main screen and closes the caller. A bundle with "saigontaste_data" goes to the
     * SaigonTaste home, any other to Main2Activity; the bundle is handed on as extras.
     */
    public static void moveToMainActivity(Activity activity) {
        moveToMainActivity(activity, null);
    }

    public static void moveToMainActivity(Activity activity, Bundle bundle) {
        Class<?> mainClass = bundle != null && bundle.containsKey(EXTRA_SAIGONTASTE_DATA)
                ? SaigonTasteHomeActivity.class : Main2Activity.class;
        Intent intent = new Intent(activity, mainClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Starts the app again from its launcher activity, which reloads everything.
     */
    public static void restartApplication(Context context) {
        restartApplication(context, false);
    }

    /**
     * isRenewConnection also drops the REST client, so the restarted app connects anew (to the
     * server and application id chosen after the restart).
     */
    public static void restartApplication(Context context, boolean isRenewConnection) {
        if (isRenewConnection) {
            RetrofitAPI.release();
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static String getCurrentVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    // endregion

    // region Keyboard and views

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, false);
    }

    /**
     * isClearFocus also takes the focus away from the field that had it.
     */
    public static void hideKeyboard(Activity activity, boolean isClearFocus) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (isClearFocus) {
            view.clearFocus();
        }
    }

    public static void showKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Draws the view, as laid out now, into a new bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Sends the page shown in the web view to Android's printing. A short document is printed on
     * a small page (A6), a long one on A4.
     */
    public static void printWebView(Activity activity, WebView webView, String jobName, boolean isShortDocument) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(isShortDocument ? PrintAttributes.MediaSize.ISO_A6 : PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), attributes);
    }

    // endregion

    // region Text

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The text without the blank lines (and spaces) Html.fromHtml leaves at its end.
     */
    public static CharSequence noTrailingWhiteLines(CharSequence text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * The address of the first image in the HTML, or null when it has none.
     */
    public static String getImgTagFromString(String html) {
        if (html == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("<img[^>]*\\ssrc\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE).matcher(html);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Latin text without accents, e.g. "Hồ Chí Minh" gives "Ho Chi Minh".
     */
    public static String removeAccent(String text) {
        if (text == null) {
            return "";
        }
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd')
                .replace('Đ', 'D');
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidWebAddress(String address) {
        return !TextUtils.isEmpty(address) && Patterns.WEB_URL.matcher(address).matches();
    }

    /**
     * Adds "http://" to an address written without a scheme.
     */
    public static String formatWebAddress(String address) {
        if (address == null) {
            return "";
        }
        address = address.trim();
        String lower = address.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return address;
        }
        return "http://" + address;
    }

    // endregion

    // region Numbers

    /**
     * The number in the company's format (its pattern, decimal and grouping symbols).
     */
    public static String formatNumber(float number) {
        return NailSpaApplication.getInstance().getDecimalFormat().format(number);
    }

    public static String formatNumber(double number) {
        return NailSpaApplication.getInstance().getDecimalFormat().format(number);
    }

    /**
     * The number written plainly, as the server reads it: no grouping, '.' for decimals, no
     * trailing zeros ("12.5", "100").
     */
    public static String formatFloat(float number) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(number);
    }

    /**
     * Reads a number typed in the company's format; 0 when the text holds none.
     */
    public static float parseNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return NailSpaApplication.getInstance().getDecimalFormat().parse(text.trim()).floatValue();
        } catch (ParseException e) {
            try {
                return Float.parseFloat(text.trim());
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * Reads a plain number ("12.5"); 0 when the text holds none.
     */
    public static double parseDouble(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // endregion

    // region Dates and times

    /**
     * A date written as the server writes it ("yyyy-MM-dd HH:mm:ss"); null when it is not one.
     */
    public static Date getDate(String date) {
        return getDate(date, SERVER_DATE_TIME_FORMAT);
    }

    public static Date getDate(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time in milliseconds written in the format.
     */
    public static String getDate(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(milliseconds));
    }

    public static String getDateTimeNowWithFormat() {
        return getDateTimeNowWithFormat(SERVER_DATE_TIME_FORMAT);
    }

    public static String getDateTimeNowWithFormat(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /**
     * Negative when the first server date is earlier, 0 when equal, positive when later. A date that
     * is missing or unreadable counts as earlier than any other.
     */
    public static int compareTwoDate(String first, String second) {
        Date firstDate = getDate(first);
        Date secondDate = getDate(second);
        if (firstDate == null && secondDate == null) {
            return 0;
        }
        if (firstDate == null) {
            return -1;
        }
        if (secondDate == null) {
            return 1;
        }
        return firstDate.compareTo(secondDate);
    }

    /**
     * Calendar days from the first date to the second: 1 when the second is tomorrow, -1 when it is
     * yesterday.
     */
    public static long calculateDays(Date from, Date to) {
        // Rounded, so a day made shorter or longer by daylight saving still counts as one.
        return Math.round((startOfDay(to) - startOfDay(from)) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatDateString(String date, String inputFormat, String outputFormat) throws ParseException {
        Date parsed = new SimpleDateFormat(inputFormat, Locale.US).parse(date);
        return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(parsed);
    }

    public static String formatDateString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * The date written as the server writes it, which getDate(String) reads back.
     */
    public static String formatDateString(Date date) {
        return new SimpleDateFormat(SERVER_DATE_TIME_FORMAT, Locale.US).format(date);
    }

    /**
     * A time of day "HH:mm[:ss]" as "HH:mm"; "" for none. A time without ':' throws.
     */
    public static String parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String[] parts = time.trim().split(":");
        return String.format(Locale.US, "%02d:%02d", Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    /**
     * A shop's time of day ("HH:mm[:ss]", given in the shop's zone GMT+timeZone) as "HH:mm" in that
     * zone.
     */
    public static String formatGMTTime(String time, int timeZone) {
        try {
            return parseTime(time);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * A shop's time of day given in the zone GMT+timeZone, converted to the device's zone, as
     * "HH:mm".
     */
    public static String convertGMTTime(String time, int timeZone) {
        try {
            String hourMinute = parseTime(time);
            if (hourMinute.isEmpty()) {
                return "";
            }
            SimpleDateFormat shopFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            shopFormat.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timeZone)));
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dayFormat.setTimeZone(shopFormat.getTimeZone());
            Date date = shopFormat.parse(dayFormat.format(new Date()) + " " + hourMinute);
            SimpleDateFormat localFormat = new SimpleDateFormat("HH:mm", Locale.US);
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date);
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    // endregion

    // region Distances

    /**
     * Straight-line distance in metres; -1 (unknown) when either point is missing.
     */
    public static float calculateDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return -1;
        }
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * The distance as text ("850m", "1.2km"); null when either point is missing.
     */
    public static String calculateDistanceString(LatLng from, LatLng to) {
        float distance = calculateDistance(from, to);
        if (distance < 0) {
            return null;
        }
        if (distance < 1000) {
            return String.format(Locale.getDefault(), "%d%s", (int) distance, NailSpaApplication.getInstance().getStringTranslatedParse("m"));
        }
        return String.format(Locale.getDefault(), "%.1f%s", distance / 1000, NailSpaApplication.getInstance().getStringTranslatedParse("km"));
    }

    /**
     * Minutes a delivery takes over that many metres, at least 1.
     */
    public static int estimateMinutesByMeter(int meters) {
        return Math.max(1, (int) Math.ceil(meters / (double) METERS_PER_MINUTE));
    }

    /**
     * The same estimate as text: "25 min", or "1 h 10 min".
     */
    public static String estimateTimeByMeter(int meters) {
        int minutes = estimateMinutesByMeter(meters);
        String minuteText = NailSpaApplication.getInstance().getStringTranslatedParse("min");
        if (minutes < 60) {
            return String.format(Locale.getDefault(), "%d %s", minutes, minuteText);
        }
        return String.format(Locale.getDefault(), "%d %s %d %s", minutes / 60,
                NailSpaApplication.getInstance().getStringTranslatedParse("h"), minutes % 60, minuteText);
    }

    // endregion

    // region Files

    /**
     * A copy of the image whose longest side is at most 1080 px, as JPEG in the cache; the file
     * itself when it is already that small or cannot be read as an image.
     */
    public static File reduceImageSize(File file, Context context) {
        if (file == null || !file.exists()) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0 || longest <= MAX_IMAGE_SIZE) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        float scale = MAX_IMAGE_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File reduced = new File(context.getCacheDir(), "reduced_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(reduced)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            bitmap.recycle();
        }
        return reduced;
    }

    /**
     * The file path behind a content Uri (MediaStore DATA column), or the Uri's own path.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    // endregion
}
