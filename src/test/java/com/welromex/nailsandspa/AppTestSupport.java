package com.welromex.nailsandspa;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.IntroductionActivity;
import com.welromex.content.ui.Main2Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The one shared setup of the tests and the start command: the backend stand-in on this machine, the app's own
 * settings pointed at it as a user's first configuration would, and a user's way through the screens (the
 * launcher, Allow on each permission request, every activity the app starts).
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static BackendServer startBackend() throws IOException {
        return new BackendServer(Store.load()).start(80);
    }

    /**
     * The app's settings: its server on this machine over http, and the application id; and the phone's
     * location turned on, with a fix in Ho Chi Minh City.
     */
    public static void configure(String appId) {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.7770);
        here.setLongitude(106.7010);
        here.setTime(System.currentTimeMillis());
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locationManager).setProviderEnabled(provider, true);
            shadowOf(locationManager).setLastKnownLocation(provider, here);
        }
        installProviders(context);
        APIs.setHostName(context, "http://" + BackendServer.host());
        APIs.setApplicationId(context, appId);
        // the maps web services (geocoding, directions) asked of the stand-in, by the app's own setting
        Utils.getSharedPreferences(context).edit().putString(com.welromex.content.retrofit.GoogleMapsAPI.BASE_URL_PREFERENCE,
                "http://" + BackendServer.host() + BackendServer.PREFIX).apply();
    }

    /** The phone has no location fix yet. */
    public static void noLocationFix() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locationManager).setLastKnownLocation(provider, null);
        }
    }

    /** Creates the manifest's content providers, as Android does when it starts the app's process. */
    @SuppressWarnings("unchecked")
    private static void installProviders(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A login kept from an earlier session: "email:password" or "phone:+84...", for a user of the stand-in. */
    public static void storeLogin(BackendServer backend, String login) {
        JsonObject user = null;
        String key = login.startsWith("phone:") ? login.substring(6) : login.substring(0, login.indexOf(':'));
        for (JsonElement e : backend.store().table("users")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "email").equalsIgnoreCase(key) || Store.str(o, "phone").equals(key)) user = o;
        }
        if (user == null) throw new IllegalArgumentException("No such user: " + key);
        android.content.SharedPreferences.Editor editor = Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("lg_user_id", user.get("id").getAsInt())
                .putString("lg_full_name", Store.str(user, "fullname"));
        if (login.startsWith("phone:")) {
            editor.putString("login_by_phone", "1");
        } else {
            editor.putString("login_email", key).putString("login_password", login.substring(key.length() + 1));
        }
        editor.apply();
    }

    /** Runs the main looper, and lets network answers arrive, until cond holds. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        idleUntil(null, cond, timeoutMs);
    }

    /** The same on a screen, whose permission requests are answered with Allow on the way. */
    public static void idleUntil(Activity screen, BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!cond.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out after " + timeoutMs + " ms");
            shadowOf(Looper.getMainLooper()).idle();
            if (screen != null && allowPermissions(screen)) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
    }

    /** A user's way past the intro slides: Skip. */
    public static void skipIntro(Activity screen) {
        if (screen instanceof IntroductionActivity && !screen.isFinishing()) {
            tap(screen.getWindow().getDecorView(), "Skip");
        }
    }

    /** From the launcher past the splash and the intro to the main screen of the app id, signed in with the login when one is given. */
    public static Activity mainScreen(BackendServer backend, String appId, String login, long timeoutMs) throws InterruptedException {
        configure(appId);
        if (login != null) storeLogin(backend, login);
        return follow(launch(), Main2Activity.class, timeoutMs, AppTestSupport::skipIntro);
    }

    /** Taps the main screen's drawer row of a menu code. */
    public static void tapDrawerRow(Activity main, String code) {
        List<GraphicalStuff> items = com.welromex.nailsandspa.NailSpaApplication.getInstance().getGraphicalStuffs();
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode().equals(code)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + code);
    }

    /** Waits until the stand-in has answered n more requests of a path than before, then lets the answers reach the screen. */
    public static void answered(BackendServer backend, String path, long before, int n, long timeoutMs) throws InterruptedException {
        idleUntil(() -> served(backend, path) >= before + n, timeoutMs);
        long settled = System.nanoTime() + 500_000_000L;
        idleUntil(() -> System.nanoTime() > settled, timeoutMs);
    }

    /** How many requests the stand-in served whose log line starts with the given one. */
    public static long served(BackendServer backend, String line) {
        return backend.log.stream().filter(l -> l.startsWith(line)).count();
    }

    /** The app goes to the background (Home): the screen is paused, its state saved, and it is stopped. */
    public static void toBackground(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "performPause");
        ReflectionHelpers.callInstanceMethod(screen, "performSaveInstanceState", ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, new android.os.Bundle()));
        ReflectionHelpers.callInstanceMethod(screen, "performStop", ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "home"));
    }

    /** The app comes back to the front: the screen is restarted and resumed. */
    public static void toFront(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "performRestart", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(screen, "performResume", ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "front"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user closes the app: the screen is paused, stopped and destroyed. */
    public static void close(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "performPause");
        ReflectionHelpers.callInstanceMethod(screen, "performStop", ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "close"));
        ReflectionHelpers.callInstanceMethod(screen, "performDestroy");
    }

    /** The stand-in's first record of a table whose key holds the value (the live one), or null. */
    public static JsonObject record(BackendServer backend, String table, String key, String value) {
        synchronized (backend.store()) { // the stand-in's routes change its tables meanwhile
            for (JsonElement e : backend.store().table(table)) {
                if (Store.str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity screen, String text, long timeoutMs) throws InterruptedException {
        try {
            idleUntil(screen, () -> visibleTexts(screen).contains(text), timeoutMs);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + visibleTexts(screen), e);
        }
    }

    /** Starts the manifest's launcher as a launcher does. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // as on a device, an activity that finishes while it is created is destroyed without being shown
            if (controller.get().isFinishing()) {
                return controller.destroy().get();
            }
            controller.start().postCreate(null);
            if (controller.get().isFinishing()) {
                return controller.stop().destroy().get();
            }
            return controller.resume().visible().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows the screens from the given one: answers each permission request with Allow, starts each activity the
     * app starts, and lets the main looper and network answers run, until an activity of the wanted class is up.
     * Each screen reached is handed to the listener.
     */
    public static Activity follow(Activity from, Class<?> wanted, long timeoutMs, Listener listener) throws InterruptedException {
        Activity current = from;
        Deque<Activity> callers = new ArrayDeque<>();
        Map<Activity, Intent> startedForResult = new HashMap<>();
        listener.reached(current);
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!wanted.isInstance(current) || current.isFinishing()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("no " + wanted.getSimpleName() + " after " + timeoutMs + " ms; on " + current.getClass().getSimpleName()
                        + " " + visibleTexts(current));
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (allowPermissions(current)) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                continue;
            }
            ShadowActivity.IntentForResult forResult = shadowOf(current).peekNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity caller = current;
                current = start(next);
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadowOf(caller).getNextStartedActivityForResult();
                    startedForResult.put(current, next);
                    callers.push(caller);
                } else if (!caller.isFinishing()) {
                    callers.push(caller);
                }
                listener.reached(current);
            } else if (current.isFinishing() && !callers.isEmpty()) {
                // back to the screen below, with the result if it asked for one
                Activity finished = current;
                current = callers.pop();
                if (startedForResult.containsKey(finished)) {
                    shadowOf(current).receiveResult(startedForResult.get(finished), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                listener.reached(current);
            } else {
                Thread.sleep(20);
            }
        }
        return current;
    }

    /** Back from a screen that finished to the one that started it, with its result as Android hands it. */
    public static void backTo(Activity from, Activity to) throws InterruptedException {
        idleUntil(from::isFinishing, 30_000);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idleUntil(() -> true, 200);
    }

    public interface Listener {
        void reached(Activity activity);
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Answers a permission request the activity made, with Allow on each permission, as the system's permission
     * screen does when a user taps Allow. Returns false when the activity has no request waiting.
     */
    public static boolean allowPermissions(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        if (request == null || !REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] granted = new int[names.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        return true;
    }

    /** Picks the day in the date picker that the screen shows last, then taps OK. */
    @SuppressWarnings("deprecation")
    public static void pickDate(Activity screen, java.util.Calendar day) throws InterruptedException {
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog[] picker = new com.wdullaer.materialdatetimepicker.date.DatePickerDialog[1];
        idleUntil(screen, () -> {
            screen.getFragmentManager().executePendingTransactions();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof com.wdullaer.materialdatetimepicker.date.DatePickerDialog) picker[0] = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) f;
            }
            return picker[0] != null;
        }, 30_000);
        picker[0].onDayOfMonthSelected(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        click(picker[0].getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok));
    }

    /** The first shown view of the type in the tree, or null. */
    public static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown view whose text is the given one, as a user would. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + visibleTexts(root));
        click(view);
    }

    /**
     * Taps a view and lets the screen answer (a second tap in the same frame would be dropped). Butterknife drops a
     * second tap until a frame has passed, through a handler on the main looper of the test that first loaded it; a
     * later test's looper never runs it, so the frame that passed between a user's taps is told to it here.
     */
    public static void click(View view) {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews (buttons included) of a screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
