/*
 * Drives the app's shop, map, price-board, deal, store and product screens under Robolectric, with
 * a fresh backend server for each test. A test reaches its screen the way a user would: mainScreen
 * opens the launcher for an app id and an optional login, drawer and page open drawer rows and
 * pager tabs, press, touch and swipe deliver taps, and next follows whatever activity the app
 * started. All waiting goes through until, which advances the main looper's clock in 20 ms steps
 * while real time passes for the network, up to TIMEOUT. Assertions read visible texts, started
 * intents, dialogs and toasts, and the backend's tables and request log, which points and
 * heldItems total per user.
 */
package com.welromex.nailsandspa;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.NavigatorActivity;
import com.welromex.content.ui.ShopDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shops, maps, services and products jobs, each from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Milliseconds. until multiplies it by 1,000,000 to get a 60-second deadline in nanoseconds,
     * and the same value goes to the AppTestSupport waits.
     */
    private static final long TIMEOUT = 60_000;
    /**
     * An email and a password joined by a colon, handed to mainScreen as the login.
     */
    private static final String ADMIN = "admin@samplestore.example:admin123";
    /**
     * The same pair that signInOffersTheNearestShopsAndKeepsTheChosenOne types by hand; tests that
     * sign in with it read backend records of user id 1701.
     */
    private static final String GOLD_USER = "an@samplegold.example:an123";
    /**
     * Created anew before each test and stopped after it, so no table edits or request counts
     * carry from one test to the next.
     */
    private BackendServer backend;

    /**
     * Runs before every test, so each test starts against a freshly started server.
     */
    @Before
    public void startBackend() throws Exception {
        // The request counts passed to AppTestSupport.answered, such as the 0 and 1 in the STORE
        // test, depend on this server being new.
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // Stopped after each test, whether it passed or failed.
        backend.stop();
        // deliverySpotIsPickedOnTheMapOfTheTypedAddress sets this property; clearing it here keeps
        // later tests from sending map requests to a server that no longer runs.
        System.clearProperty("google_maps_base_url");
    }

    // ---- a user's way through the screens

    private Activity mainScreen(String appId, String login) throws InterruptedException {
        // Opening the main screen and signing in are left to AppTestSupport; this method adds only
        // the wait below.
        Activity main = AppTestSupport.mainScreen(backend, appId, login, TIMEOUT);
        // selectTab and page call getAdapter() on the pager, which would throw a
        // NullPointerException until the adapter is set, so the wait comes before returning.
        AppTestSupport.idleUntil(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null, TIMEOUT);
        return main;
    }

    /** Taps the drawer row of a menu code and waits for the screen it opens, if any. */
    private static Activity drawer(Activity main, String code) throws InterruptedException {
        // The menu's row i is taken to show item i of this list, so the search matches on the
        // item's code and clicks the row at the same index.
        List<GraphicalStuff> items = NailSpaApplication.getInstance().getGraphicalStuffs();
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode().equals(code)) {
                // The row view is built fresh from the adapter instead of taken from the list's
                // children, so the click also works when the drawer has not laid the row out; the
                // index doubles as the row id.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                // the drawer closes first on some rows, which then open their screen 300 ms later
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                // A row that opens no activity, such as STORE, returns main itself.
                return next(main);
            }
        }
        // Reached only when no item has this code, so a mistyped code fails loudly instead of
        // testing the wrong screen.
        throw new AssertionError("no drawer row " + code);
    }

    /** The screen the app started from this one, once it is up; this one when it started none. */
    private static Activity next(Activity from) throws InterruptedException {
        // Idling first lets a startActivity call the click has posted run, so the intent is queued
        // before it is peeked.
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the intent in the queue; the tests that need to consume it call
        // getNextStartedActivity themselves.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // An intent without a component is implicit, like a dial or a store link, and leaves the
        // test on the same screen.
        if (next == null || next.getComponent() == null) return from;
        try {
            // The class comes from the intent's component name; the empty lambda means nothing
            // extra is done to the new activity.
            return AppTestSupport.follow(from, Class.forName(next.getComponent().getClassName()), TIMEOUT, a -> { });
        } catch (ClassNotFoundException e) {
            // Only thrown if the intent names a class missing from the test classpath.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Titles are compared as strings through String.valueOf, so a tab with a null title reads as
     * "null" and never matches a real name.
     */
    private static void selectTab(Activity main, String title) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                // Idling after the switch lets the pager attach the page's fragment, which page
                // reads right after.
                pager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Listing no tab names, this names only the one that was wanted.
        throw new AssertionError("no tab " + title);
    }

    /**
     * Matches a whole visible text exactly, not a part of one.
     */
    private static void waitFor(View root, String text) throws InterruptedException {
        try {
            // Polls through until, so the text may arrive from the network while the looper runs.
            until(() -> AppTestSupport.visibleTexts(root).contains(text));
        } catch (AssertionError e) {
            // The timeout is rethrown with the texts then on screen, which is usually enough to
            // see why the wait failed.
            throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root), e);
        }
    }

    /** Waits until the texts shown under root satisfy the condition. */
    private static void waitShown(View root, java.util.function.Predicate<List<String>> cond) throws InterruptedException {
        try {
            // The predicate gets the full list of visible texts each round, so it can require one
            // text to be gone and another present at once.
            until(() -> cond.test(AppTestSupport.visibleTexts(root)));
        } catch (AssertionError e) {
            // As in waitFor, the texts shown at the timeout go into the message.
            throw new AssertionError("shown: " + AppTestSupport.visibleTexts(root), e);
        }
    }

    private static void waitFor(Activity screen, String text) throws InterruptedException {
        // The decor view covers the whole window, action bar included.
        waitFor(screen.getWindow().getDecorView(), text);
    }

    /**
     * Lets the main looper, its frames (layout passes come with the clock) and network answers run until cond
     * holds; permission requests of the shown screen are answered with Allow.
     */
    private static void until(BooleanSupplier cond) throws InterruptedException {
        // 60,000 ms times 1,000,000 is 60,000,000,000 ns; the long literal keeps the product from
        // overflowing int.
        long deadline = System.nanoTime() + TIMEOUT * 1_000_000L;
        // The condition is checked before any idling, so a condition already true returns at once
        // and advances nothing.
        while (!cond.getAsBoolean()) {
            // Throws AssertionError, which waitFor and waitShown catch to add what was on screen.
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            // idleFor moves the looper's clock forward 20 ms and runs tasks due by then, such as
            // delayed posts and layout passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads, like the app's network calls and the
            // backend's handlers, time to answer, which the looper's virtual clock cannot do.
            Thread.sleep(10);
        }
    }

    /** Taps the shown row or tile holding the text: its clickable view, or its row of a list. */
    private static void press(View root, String text) {
        // find returns the first visible match depth-first, so with two rows showing the same text
        // the earlier one in the view tree is tapped.
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root));
        // Climbs from the matched text toward the root until it finds something that takes a tap.
        while (view != null) {
            // A view with its own click listener is clicked directly, even when it sits inside a
            // list row.
            if (view.hasOnClickListeners()) {
                AppTestSupport.click(view);
                return;
            }
            // A list row has no click listener of its own; the list handles its taps, so the row
            // is clicked through the list with its position and id.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // getPositionForView maps the row view back to its adapter position, which may
                // differ from its child index when the list has scrolled.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                // Idling lets the item-click handler and any activity start it posts run before
                // the caller looks for the next screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // Stops once the parent is no longer a View, that is, at the window's root.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Reached when neither the text nor any ancestor has a click listener or sits in an
        // AdapterView.
        throw new AssertionError("\"" + text + "\" is in nothing a user can tap");
    }

    private static View find(View view, String text) {
        // A hidden or gone view is skipped together with all its children, so text on a page not
        // shown is never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of the CharSequence, so styled text still matches
        // a plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match depth-first is returned, and the search stops there.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity a) {
        // A shorthand for the activity's visible texts, used in assertions and their messages.
        return AppTestSupport.visibleTexts(a);
    }

    private static Dialog shownDialog() {
        // Robolectric keeps the last dialog created even after it is dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null for a dismissed dialog, so a dialog from an earlier step does not count as
        // shown.
        return d != null && d.isShowing() ? d : null;
    }

    private static List<String> dialogTexts() {
        Dialog d = shownDialog();
        // An empty list when no dialog shows, so the contains checks that call this simply fail
        // instead of throwing.
        return d == null ? new ArrayList<>() : AppTestSupport.visibleTexts(d.getWindow().getDecorView());
    }

    /** A finger's tap on a view at a point of it (down, then up 50 ms later). */
    private static void touch(View view, float x, float y) {
        // Both events share the down time t, which is how a single gesture is marked; the up event
        // is stamped 50 ms later.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatching directly to the view skips the window's routing, so the coordinates are the
        // view's own.
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // The 200 ms idle lets click handlers and anything they post with a short delay run before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A finger's swipe across a view from x1 to x2 at height y. */
    private static void swipe(View view, float x1, float x2, float y) {
        // Down, one move at the midpoint and up, 50 ms apart, as in a short flick; with x1 equal
        // to x2 the same calls make a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // The single midpoint move is what lets a list detect the horizontal drag between down and
        // up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y, 0));
        // Only idles without moving the clock; swipeRow adds a 300 ms wait for what runs later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(EditText field, String text) {
        // Focus comes first, so a field that acts on focus changes behaves as it would when a user
        // taps it.
        field.requestFocus();
        field.setText(text);
    }

    /** The keyboard's search (Enter) key in a text field, as a phone's keyboard sends it: key down, then key up. */
    private static void enter(View field) {
        // A key down and then a key up, and the tests show each one starts a search, which is why
        // they wait for two answers.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Idling runs the search request the keys triggered before the caller waits for its
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's points: the credits and the debits of their entries in the table loyalty. */
    private float[] points(String appId, String userId) {
        // Index 0 gathers the credits and index 1 the debits of the matching rows.
        float[] sums = new float[2];
        synchronized (backend.store()) { // the stand-in's routes change its tables meanwhile
            // The table is read under the store's lock, so a route that is writing to it meanwhile
            // cannot change it mid-loop.
            for (JsonElement e : backend.store().table("loyalty")) {
                JsonObject o = e.getAsJsonObject();
                // The app id is compared ignoring case, the user id exactly.
                if (Store.str(o, "app_id").equalsIgnoreCase(appId) && Store.str(o, "user_id").equals(userId)) {
                    // Each row adds to both sums; with no matching rows both stay 0, which the
                    // quick-deal test waits on.
                    sums[0] += o.get("credit").getAsFloat();
                    sums[1] += o.get("debit").getAsFloat();
                }
            }
        }
        return sums;
    }

    /** How many of an item a user holds: the amounts in the itemJson of their bills, bought less sold. */
    private int heldItems(String appId, String userId, String itemId) {
        int amount = 0;
        // The filter accepts every bill; the app, user and item checks follow in the loop.
        for (JsonObject bill : backend.store().select("bills", o -> true)) {
            // Bills of other apps or users, and bills whose itemJson is not a JSON object, are
            // skipped before any parsing.
            if (!Store.str(bill, "app_id").equalsIgnoreCase(appId) || !Store.str(bill, "user_id").equals(userId)
                    || !Store.str(bill, "itemJson").startsWith("{")) continue;
            // itemJson maps item ids to objects with an amount; a bill without this item id yields
            // null and adds nothing.
            JsonObject item = com.google.gson.JsonParser.parseString(Store.str(bill, "itemJson")).getAsJsonObject().getAsJsonObject(itemId);
            // A sell bill subtracts its amount and any other bill adds it. For example, a bill
            // with {"1702":{"amount":2}} and no sell type adds 2, and a later sell bill of 2
            // brings the total back to 0.
            if (item != null) amount += ("sell".equals(Store.str(bill, "type")) ? -1 : 1) * item.get("amount").getAsInt();
        }
        return amount;
    }

    private static void moveTo(double lat, double lng) {
        // The location service is Robolectric's shadow here, so its last known location can be set
        // directly.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is stamped now, so code that ignores stale locations still takes it.
        here.setTime(System.currentTimeMillis());
        // The same location is set for GPS and network alike, so the app gets this point whichever
        // provider it asks.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setLastKnownLocation(provider, here);
        }
    }

    private static GoogleMap map(FragmentActivity screen, int mapId) {
        // A one-element array lets the lambda hand the map back, since a lambda cannot assign a
        // local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(mapId)).getMapAsync(m -> map[0] = m);
        // The map callback is delivered on the looper, so idling is needed before map[0] is read;
        // it stays null if the map is not ready by then.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The view of a main-screen tab's page, once the tab is selected. */
    private static View page(Activity main, String title) {
        // Selecting the tab first makes sure the page's fragment exists and is current.
        selectTab(main, title);
        ViewPager pager = main.findViewById(R.id.viewPager);
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter adapter =
                (com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter) pager.getAdapter();
        // The page is read at the current item, which selectTab has just set to the wanted tab.
        return adapter.getPage(pager.getCurrentItem()).getView();
    }

    // ---- shop list and search, voice search

    @Test
    public void shopsTabSearchesByTypedAndBySpokenText() throws Exception {
        // The default app id with no login, so the shops list shows as a guest sees it.
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, null);
        View shops = page(main, "Shops");
        waitFor(shops, "Sample Spa Ha Noi");
        // The search bar's text field, found by the search library's own id inside the page.
        EditText search = shops.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);

        String listShop = "GET /mobile_module/api/getListShop/SampleStore/";
        // The number of list requests served so far, the base for counting the answers this search
        // brings.
        long sent = AppTestSupport.served(backend, listShop);
        type(search, "thao");
        enter(search);
        // One shop has to disappear and the other show up, so an unfiltered list does not pass.
        waitShown(shops, t -> !t.contains("Sample Spa Ha Noi") && t.contains("Sample Nails Thao Dien"));
        // Checked once the filter has landed, since waitShown has already seen the filtered list.
        assertFalse(AppTestSupport.visibleTexts(shops).contains("Sample Nails Le Loi"));
        // Enter's key down and key up each search: with both answers in, the shop shows once
        AppTestSupport.answered(backend, listShop, sent, 2, TIMEOUT);
        // If each of the two answers appended its rows, the shop would show twice.
        assertEquals(1, java.util.Collections.frequency(AppTestSupport.visibleTexts(shops), "Sample Nails Thao Dien"));

        // a blank search shows every shop again
        type(search, "  ");
        enter(search);
        // The Ha Noi shop returning shows the full list is back.
        waitFor(shops, "Sample Spa Ha Noi");

        // voice: the search bar's voice item (action_voice_rec) starts the recogniser, which hands back what it heard
        ((Main2Activity) main).mShopsListMapsFragment.startVoiceRecognitionActivity();
        // getNextStartedActivity removes the recogniser intent from the queue, so a later next
        // call does not follow it.
        Intent recognise = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("ha noi");
        // receiveResult feeds the recogniser's answer to the main activity's onActivityResult with
        // the heard list as its results.
        shadowOf(main).receiveResult(recognise, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The heard text is placed in the search bar but not yet searched; the Enter below starts
        // the search.
        assertEquals("ha noi", search.getText().toString());
        enter(search);
        // The same two-sided check as for the typed search: Le Loi gone, Ha Noi shown.
        waitShown(shops, t -> !t.contains("Sample Nails Le Loi") && t.contains("Sample Spa Ha Noi"));
    }

    // ---- shops by category, a shop's details and working hours

    @Test
    public void shopCategoryIconOpensItsShopsAndAShopOpensItsDetailsAndHours() throws Exception {
        // The SampleGold company opens on shop categories instead of a flat list.
        Activity main = mainScreen("SampleGold", null);
        View shops = page(main, "Shops");
        waitFor(shops, "Jewellers");
        // Both categories show before one is chosen.
        assertTrue(AppTestSupport.visibleTexts(shops).contains("Pawn shops"));

        // the shops come while the app is in the background: they show once it is back
        String listShop = "GET /mobile_module/api/getListShop/SampleGold/";
        // Counted before the tap, so the answer this category brings can be waited for.
        long sent = AppTestSupport.served(backend, listShop);
        synchronized (backend.store()) { // the stand-in answers only after the block
            // Tapping a category and sending the app to the background both happen while the
            // server still holds back its answer.
            press(shops, "Jewellers");
            AppTestSupport.toBackground(main);
        }
        // Waits for exactly one more answer than the count taken before the tap.
        AppTestSupport.answered(backend, listShop, sent, 1, TIMEOUT);
        AppTestSupport.toFront(main);
        // The page is looked up again after the return, since its view may have been rebuilt while
        // the app was away.
        View list = page(main, "Shops");
        waitFor(list, "Golden Lotus Ben Thanh");
        assertTrue(AppTestSupport.visibleTexts(list).contains("Golden Lotus Tan Dinh"));
        // A pawn shop belongs to the other category, so its absence shows the list is filtered.
        assertFalse(AppTestSupport.visibleTexts(list).contains("Phu Nhuan Pawn"));

        press(list, "Golden Lotus Tan Dinh");
        // The detail screen is matched by its simple class name, because the test does not refer
        // to its class.
        Activity detail = next(main);
        assertEquals("ShopContentActivity", detail.getClass().getSimpleName());
        // The address comes with the shop's details, so waiting for it shows they have loaded.
        waitFor(detail, "200 Hai Ba Trung, District 3");
        assertTrue(texts(detail).toString(), texts(detail).contains("Golden Lotus Tan Dinh"));
        // the shop's two photos and its video's picture in its slider
        ViewPager photos = AppTestSupport.findFirst(detail.findViewById(R.id.pictures_sliderLayout), ViewPager.class);
        assertEquals(3, photos.getAdapter().getCount());
        // The hours button opens a dialog; the check only asks that some text in it contains
        // 09:00.
        AppTestSupport.click(detail.findViewById(R.id.id_btn_show_hour));
        assertTrue(dialogTexts().toString(), dialogTexts().stream().anyMatch(t -> t.contains("09:00")));

        // back on the categories, the app is closed before a category's shops come: the late answer is dropped
        shownDialog().dismiss();
        detail.finish();
        // Back from the category's shops to the categories, on the same main screen.
        main.onBackPressed();
        View categories = page(main, "Shops");
        waitFor(categories, "Pawn shops");
        synchronized (backend.store()) { // the stand-in answers only after the block
            // The request for this category is sent while the server is held, and the app is
            // closed before its answer can land.
            press(categories, "Pawn shops");
            AppTestSupport.close(main);
        }
        // The base is sent + 1 because the earlier category already made one request; the test
        // only needs the late answer to arrive without an error.
        AppTestSupport.answered(backend, listShop, sent + 1, 1, TIMEOUT);
    }

    // ---- find us

    @Test
    public void findUsRowOpensTheShopsListAndMap() throws Exception {
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, null);
        // FINDUS opens its own activity, which the instanceof check confirms.
        Activity findUs = drawer(main, "FINDUS");
        assertTrue(findUs instanceof FindUsActivity);
        // A shop of the default company in the list shows its shops have loaded.
        waitFor(findUs, "Sample Nails Le Loi");
    }

    // ---- hotlines and parking lots

    @Test
    public void hotlinesListTheCompanyBrandsAndShopsAndParkingLotsOpenAShopsLots() throws Exception {
        Activity main = mainScreen("SampleGold", null);
        // HOTLINES opens a screen listing the company, its brands and its shops.
        Activity hotlines = drawer(main, "HOTLINES");
        // The company's contact address arrives with the company's data.
        waitFor(hotlines, "contact@samplegold.example");
        assertTrue(texts(hotlines).contains("Sample Gold"));
        waitFor(hotlines, "Golden Lotus");
        androidx.recyclerview.widget.RecyclerView rows = hotlines.findViewById(R.id.recyclerView);
        // The adapter must hold two rows; the message adds what the list has laid out so far, to
        // explain a failure.
        assertEquals("rows laid out " + rows.getChildCount() + ", height " + rows.getHeight(), 2, rows.getAdapter().getItemCount());
        // The half-second idle gives the RecyclerView time to lay out its rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The string lists each laid-out row's top, height and texts, and serves only as the
        // message of the next assertion.
        StringBuilder laidOut = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            laidOut.append(i).append(':').append(child.getTop()).append('/').append(child.getHeight()).append(AppTestSupport.visibleTexts(child)).append(' ');
        }
        // The pawn shop must be shown, which needs the second row laid out inside the list's
        // height.
        assertTrue(laidOut + " rv " + rows.getHeight(), AppTestSupport.visibleTexts(hotlines).contains("Phu Nhuan Pawn"));
        // Finishing the hotlines screen first keeps it from being the screen the next drawer tap
        // is taken from.
        hotlines.finish();

        // parking lots: the same shops, a tap opens the shop's parking screen
        Activity parking = drawer(main, "PARKINGLOTS");
        waitFor(parking, "Phu Nhuan Pawn");
        // The address is tapped instead of the name, to show a tap anywhere on the row opens the
        // shop.
        press(parking.getWindow().getDecorView(), "15 Phan Xich Long, Phu Nhuan");
        Activity lots = next(parking);
        // The parking screen shows the tapped shop's name and address.
        assertEquals("ParkingLotsActivity", lots.getClass().getSimpleName());
        assertTrue(texts(lots).toString(), texts(lots).contains("Phu Nhuan Pawn"));
        assertTrue(texts(lots).contains("15 Phan Xich Long, Phu Nhuan"));
    }

    // ---- shops and brands

    @Test
    public void brandsTabListsBrandsAndSingleShopsAndABrandOpensItsShops() throws Exception {
        Activity main = mainScreen("SampleGold", null);
        // The Brands tab shows brands and single shops side by side.
        View brands = page(main, "Brands");
        waitFor(brands, "Golden Lotus");
        assertTrue(AppTestSupport.visibleTexts(brands).contains("Phu Nhuan Pawn"));
        // Tapping a brand opens a screen with only that brand's shops.
        press(brands, "Golden Lotus");
        Activity shopsOfBrand = next(main);
        waitFor(shopsOfBrand, "Golden Lotus Ben Thanh");
        assertTrue(texts(shopsOfBrand).contains("Golden Lotus Tan Dinh"));
        // The single shop is not part of the brand, so it must be absent.
        assertFalse(texts(shopsOfBrand).contains("Phu Nhuan Pawn"));
    }

    // ---- the buy/sell price board, a service's detail: add to cart, buy now

    @Test
    public void priceBoardShowsTheChosenDateAndRoundAndRefusesADateWithoutPrices() throws Exception {
        // Prices need no login; the board is loaded by the main screen.
        Activity main = mainScreen("SampleGold", null);
        View board = page(main, "Prices");
        waitFor(board, "Gold ring 24K");
        // today's prices, as the main screen loaded them, are today's last round (2): 5,200,000 + 2 x 10,000
        assertTrue(AppTestSupport.visibleTexts(board).toString(), AppTestSupport.visibleTexts(board).contains("5.220.000"));
        // The calendar starts from the device clock, so the dates move with the day the test runs.
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // Picking a date asks the server for that day's prices.
        pickDate(main, board, yesterday);
        // yesterday's last round (2): the ring's buy price 5,200,000 + 2 x 10,000 - 5,000
        waitFor(board, "5.215.000");
        // The board shows a second figure for the same row.
        assertTrue(AppTestSupport.visibleTexts(board).contains("5.315.000"));
        // The log records each request as method, path, an arrow and the status code.
        assertTrue(backend.log.toString(), backend.log.contains("POST /mobile_module/api/getBuySellServiceByTime -> 200"));

        java.util.Calendar weekAgo = java.util.Calendar.getInstance();
        weekAgo.add(java.util.Calendar.DAY_OF_MONTH, -7);
        // Seven days back, the backend has no prices.
        pickDate(main, board, weekAgo);
        // The dialog's text says Sorry; nothing on the board changes.
        until(() -> dialogTexts().contains("Sorry"));
        // the board keeps the last date's prices
        assertTrue(AppTestSupport.visibleTexts(board).contains("5.215.000"));
    }

    private static void pickDate(Activity main, View board, java.util.Calendar day) throws InterruptedException {
        // Tapping the date label opens the date picker, which AppTestSupport then answers with the
        // given day.
        AppTestSupport.click(board.findViewById(R.id.date_textView));
        AppTestSupport.pickDate(main, day);
    }

    @Test
    public void serviceDetailAddsToTheCartAndBuysNow() throws Exception {
        // Signed in, so the cart accepts items.
        Activity main = mainScreen("SampleGold", GOLD_USER);
        View board = page(main, "Prices");
        waitFor(board, "Gold ring 24K");
        // after a date is chosen on the board
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // Choosing yesterday makes the board hold prices of a picked date before the detail opens.
        pickDate(main, board, yesterday);
        waitFor(board, "5.215.000");
        press(board, "Gold ring 24K");
        // A row of the board opens its service's detail.
        Activity detail = next(main);
        assertEquals("ServiceDetailsActivity", detail.getClass().getSimpleName());
        waitFor(detail, "Gold ring 24K");

        AppTestSupport.click(detail.findViewById(R.id.add_to_cart_imageButton));
        // The first tap shows +1 above the cart button.
        assertEquals("+1", ((TextView) detail.findViewById(R.id.up_textView)).getText().toString());
        // A second tap adds the same service again.
        AppTestSupport.click(detail.findViewById(R.id.add_to_cart_imageButton));
        // The cart is kept in the app's shared preferences as a string, here after two taps on the
        // same service.
        assertEquals(" 1702-2 ", com.welromex.content.Utilities.Utils.getSharedPreferences(detail).getString("main_cart_ids", ""));

        AppTestSupport.click(detail.findViewById(R.id.buy_now_button));
        // Peeked, not taken, so next(detail) can still follow the same intent.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("com.welromex.content.ui.quickorder.CreateQuickOrderActivity", order.getComponent().getClassName());
        // The extra marks that the order is made from the cart, not from the single service.
        assertTrue(order.getBooleanExtra("main_cart", false));
        // the order holds the cart's two rings
        Activity cart = next(detail);
        waitFor(cart, "Gold ring 24K");
        // Two taps on the same service count as two products.
        assertTrue(texts(cart).toString(), texts(cart).contains("(2 Products)"));
    }

    @Test
    public void serviceDetailAsksAGuestToSignInBeforeAddingToTheCart() throws Exception {
        // A guest: no login is passed.
        Activity main = mainScreen("SampleGold", null);
        View board = page(main, "Prices");
        waitFor(board, "Gold bar 9999");
        press(board, "Gold bar 9999");
        Activity detail = next(main);
        waitFor(detail, "Gold bar 9999");
        // Without a user, the tap asks to sign in.
        AppTestSupport.click(detail.findViewById(R.id.add_to_cart_imageButton));
        // The dialog has a Yes button, so the guest is asked before being sent to sign in.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Yes"));
        // Nothing was written to the cart, so its string is still empty.
        assertEquals("", com.welromex.content.Utilities.Utils.getSharedPreferences(detail).getString("main_cart_ids", ""));
    }

    // ---- quick deal

    @Test
    public void quickDealSellsOnlyOwnedItemsBuysWithPointsAndATapOpensTheDetail() throws Exception {
        Activity main = mainScreen("SampleGold", GOLD_USER);
        // QUICKDEAL opens a list of deals for the signed-in user.
        Activity deals = drawer(main, "QUICKDEAL");
        // a deal row shows today's buy and sell prices of its item
        waitFor(deals, "Today Buy: 5.220.000  |  Sell: 5.320.000");
        // The list's width sets where swipes start and end, as fractions of it.
        ListView list = deals.findViewById(R.id.service_listView);
        // Read after the rows have shown, so the list has been laid out and has a width.
        float width = list.getWidth();

        // right to left sells one: the user owns none yet
        swipeRow(list, 0, width * 0.8f, width * 0.1f);
        // The toast text goes into the message so a different refusal is easy to see.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().contains("not enough"));

        // left to right buys one with points
        swipeRow(list, 0, width * 0.1f, width * 0.8f);
        // A debit appears once the purchase has reached the backend.
        until(() -> points("SampleGold", "1701")[1] > 0);
        // The debit equals the deal's sell price, 5,320,000.
        assertEquals(5320000f, points("SampleGold", "1701")[1], 0.1f);
        // The purchase was written as a bill that gives the user one ring.
        assertEquals(1, heldItems("SampleGold", "1701", "1702"));

        // now it can be sold back at the buy price
        until(() -> NailSpaApplication.getInstance().getUser_2().getTotalItems() == 1);
        // The same right-to-left swipe that was refused before.
        swipeRow(list, 0, width * 0.8f, width * 0.1f);
        until(() -> heldItems("SampleGold", "1701", "1702") == 0);
        // The credits are the 20,000,000 the assertion starts from plus one sale at the buy price,
        // 5,220,000, so 25,220,000.
        assertEquals(20000000f + 5220000f, points("SampleGold", "1701")[0], 0.1f);

        // a plain tap opens the deal's detail
        View row = list.getChildAt(0);
        // A swipe with the same start and end x, at the row's middle, reaches the list as a plain
        // tap.
        swipe(list, width / 2, width / 2, row.getTop() + row.getHeight() / 2f);
        // Waits for the tap's handler to start the detail screen.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity detail = next(deals);
        // The same service detail the price board opens.
        assertEquals("ServiceDetailsActivity", detail.getClass().getSimpleName());
        waitFor(detail, "Gold ring 24K");
    }

    // ---- selling my own items for points (drawer ITEMS, a tap on the number of items)

    @Test
    public void myItemsSellForPointsNoMoreThanHeld() throws Exception {
        // The bill is inserted before the app starts, so the user owns two bars as soon as the
        // items screen loads.
        JsonObject bill = new JsonObject(); // two gold bars bought at the cashier
        bill.addProperty("app_id", "SampleGold");
        bill.addProperty("user_id", "1701");
        // The item map gives item 1702 an amount of 2; heldItems reads the same key.
        bill.addProperty("itemJson", "{\"1702\":{\"price\":\"5300000\",\"amount\":2,\"unit\":1}}");
        backend.store().insert("bills", bill);
        Activity main = mainScreen("SampleGold", GOLD_USER);
        Activity items = drawer(main, "ITEMS");
        // The label ends with the number of items held, here ": 2".
        AppTestSupport.idleUntil(() -> ((TextView) items.findViewById(R.id.total_items_textView)).getText().toString().endsWith(": 2"), TIMEOUT);
        // Tapping the count opens the selling screen.
        AppTestSupport.click(items.findViewById(R.id.total_items_textView));
        Activity sell = next(items);
        // The title names the item being sold.
        assertEquals("Sell your Gold bars", ((androidx.appcompat.app.AppCompatActivity) sell).getSupportActionBar().getTitle().toString());
        ListView list = sell.findViewById(R.id.service_listView);
        // One row for the only item held.
        until(() -> list.getChildCount() == 1);
        // nothing chosen yet: Sell only says so
        AppTestSupport.click(sell.findViewById(R.id.done_button));
        assertEquals("You have not selected any Gold bars to sell", ShadowToast.getTextOfLatestToast());
        // Three taps on up, yet the count shows 02: the count stops at the two bars held.
        for (int i = 0; i < 3; i++) AppTestSupport.click(list.getChildAt(0).findViewById(R.id.up_button));
        // The count is written with two digits.
        assertEquals("02", ((TextView) list.getChildAt(0).findViewById(R.id.count_textView)).getText().toString());

        // The sale reaches the backend, and a dialog follows once it is paid.
        AppTestSupport.click(sell.findViewById(R.id.done_button));
        // Waits until the sell bill cancels out the bought bars.
        until(() -> heldItems("SampleGold", "1701", "1702") == 0);
        // 20,000,000 plus two bars at 5,220,000 gives 30,440,000.
        assertEquals(20000000f + 2 * 5220000f, points("SampleGold", "1701")[0], 0.1f);
        // The paid dialog is an AlertDialog, read through its own shadow.
        until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog done = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's texts go into the message if it is not showing.
        assertTrue(AppTestSupport.visibleTexts(done.getWindow().getDecorView()).toString(), done.isShowing());
        // the balance after the sale, 20,000,000 + 2 x 5,220,000, written as a number
        assertTrue(AppTestSupport.visibleTexts(done.getWindow().getDecorView()).contains("Paid. The customer's Points: 30.440.000"));
        // The dialog's positive button closes the selling screen.
        AppTestSupport.click(done.getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(sell.isFinishing());
    }

    private static void swipeRow(ListView list, int position, float fromX, float toX) throws InterruptedException {
        // position minus the first visible position turns an adapter position into a child index;
        // it holds only for rows on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The swipe runs across the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        swipe(list, fromX, toX, y);
        // The extra 300 ms lets what the swipe set off on a delay run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // ---- a special order request (INTERNALSTORE); each category opens its products

    @Test
    public void internalStoreCategoryOpensItsProductsAndAProductTakesASpecialOrder() throws Exception {
        // Signed in as the admin, so the order names a buyer.
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, ADMIN);
        // INTERNALSTORE opens its categories.
        Activity categories = drawer(main, "INTERNALSTORE");
        waitFor(categories, "Nail salons");
        press(categories.getWindow().getDecorView(), "Nail salons");
        // The same screen shows the chosen category's products.
        waitFor(categories, "Manicure");
        assertTrue(texts(categories).contains("Pedicure"));
        // A product of another category must be absent.
        assertFalse(texts(categories).contains("Foot massage"));

        press(categories.getWindow().getDecorView(), "Pedicure");
        // A product opens its detail.
        Activity detail = next(categories);
        waitFor(detail, "Pedicure");
        // Buy now shows the order form on the same screen.
        AppTestSupport.click(detail.findViewById(R.id.buy_now_button));
        EditText name = detail.findViewById(R.id.edt_name);
        EditText phone = detail.findViewById(R.id.edt_tel);

        // the name is required
        type(phone, "+84901234567");
        // The phone alone is not enough: the name must be filled.
        AppTestSupport.click(detail.findViewById(R.id.btn_buy_now));
        // The name field shows an error.
        assertNotNull(name.getError());
        // No order was stored.
        assertEquals(0, backend.store().table("product_orders").size());

        type(name, "Mai Tran");
        type(detail.findViewById(R.id.edt_note), "Two sets please");
        // With the name filled, the order goes to the server.
        AppTestSupport.click(detail.findViewById(R.id.btn_buy_now));
        // The dialog confirms the order.
        until(() -> dialogTexts().contains("Your order has been sent"));
        // The first and only order row in the table.
        JsonObject order = backend.store().table("product_orders").get(0).getAsJsonObject();
        assertEquals("3", Store.str(order, "product_id"));
        // The order is marked as a special order.
        assertEquals("SPECIAL", Store.str(order, "type"));
        assertEquals("Mai Tran", Store.str(order, "name"));
        // The buyer is the signed-in user.
        assertEquals("1", Store.str(order, "buyer_id"));
    }

    // ---- services list with search

    @Test
    public void servicesListFiltersByTheSearchedName() throws Exception {
        // a company whose services show as one searchable list (services type 1, showing type 1)
        Activity main = mainScreen("SampleAlbum", null);
        // SampleAlbum shows its services as one list with a search bar.
        View services = page(main, "Services");
        waitFor(services, "Gel polish");
        EditText search = services.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        // Uppercase, so the match has to ignore case to find French tips.
        type(search, "FRENCH");
        enter(search);
        // The filter has landed once Gel polish is gone.
        until(() -> !AppTestSupport.visibleTexts(services).contains("Gel polish"));
        assertTrue(AppTestSupport.visibleTexts(services).contains("French tips"));
    }

    // ---- service categories and the paged services of a category

    @Test
    public void serviceCategoryOpensItsServicesWhichSearchOnTheServer() throws Exception {
        // SampleCatalog opens its services by category.
        Activity main = mainScreen("SampleCatalog", null);
        View services = page(main, "Services");
        waitFor(services, "Hair care");
        press(services, "Hair care");
        // The tab is read again, because the tap replaces its contents with the category's
        // services.
        View paged = page(main, "Services");
        waitFor(paged, "Shampoo");
        assertTrue(AppTestSupport.visibleTexts(paged).contains("Conditioner"));
        // A service of another category must be absent.
        assertFalse(AppTestSupport.visibleTexts(paged).contains("Face cream"));
        // The services were fetched from the server for this category.
        assertTrue(backend.log.toString(), backend.log.stream().anyMatch(l -> l.startsWith("GET /mobile_module/api/getListProductByCategoryID/SampleCatalog/1711")));

        // The services list has its own search field, which the helper below picks.
        EditText search = findFirstSearch(paged);
        String listServices = "GET /mobile_module/api/getListProductByCategoryID/SampleCatalog/1711";
        // Counted before the search, as in the shops test.
        long sent = AppTestSupport.served(backend, listServices);
        type(search, "cond");
        enter(search);
        // The server's answer has landed once Shampoo is gone.
        until(() -> !AppTestSupport.visibleTexts(paged).contains("Shampoo"));
        // Enter's key down and key up each search: with both answers in, the service shows once
        AppTestSupport.answered(backend, listServices, sent, 2, TIMEOUT);
        // With both answers in, the match still shows once.
        assertEquals(1, java.util.Collections.frequency(AppTestSupport.visibleTexts(paged), "Conditioner"));
    }

    private static EditText findFirstSearch(View root) {
        // Every visible search field under root, in depth-first order.
        List<View> found = new ArrayList<>();
        collectSearch(root, found);
        // The last one found is returned, so a field met later in the tree wins over one met
        // earlier; with none found, get(-1) throws.
        return (EditText) found.get(found.size() - 1);
    }

    private static void collectSearch(View v, List<View> out) {
        // Hidden branches are skipped, so the field of a page not shown is never picked.
        if (v.getVisibility() != View.VISIBLE) return;
        // Matched by the search library's field id.
        if (v.getId() == com.arlib.floatingsearchview.R.id.search_bar_text) out.add(v);
        if (v instanceof ViewGroup) {
            // The search goes on inside a match too, so a field nested in another view is
            // collected after it.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSearch(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ---- product categories, products, a product's detail and reviews

    @Test
    public void productCategoryOpensItsProductsAndAProductItsDetailAndReviews() throws Exception {
        Activity main = mainScreen("SampleCatalog", null);
        // The Products tab shows categories first.
        View categories = page(main, "Products");
        waitFor(categories, "Hair");
        // A category opens its subcategories on the same page.
        press(categories, "Hair");
        waitFor(categories, "Conditioner");
        // A subcategory opens a screen of its own.
        press(categories, "Conditioner");
        Activity products = next(main);
        assertEquals("ProductsActivity", products.getClass().getSimpleName());
        waitFor(products, "Conditioner 1l");
        // A product of another subcategory must be absent.
        assertFalse(texts(products).contains("Shampoo 500ml"));

        press(products.getWindow().getDecorView(), "Conditioner 1l");
        // A product opens its detail.
        Activity detail = next(products);
        assertEquals("ProductDetailActivity", detail.getClass().getSimpleName());
        waitFor(detail, "Conditioner 1l");
        // The price appears inside some text on the screen, not as a text of its own.
        assertTrue(texts(detail).toString(), texts(detail).stream().anyMatch(t -> t.contains("250.000")));
        // the reviews tab: a guest who wants to write one is asked to sign in first
        ViewPager tabs = detail.findViewById(R.id.view_pager);
        // The second tab holds the reviews.
        tabs.setCurrentItem(1);
        // The button appears only once the tab's page is built and shown.
        until(() -> detail.findViewById(R.id.write_review_button) != null && detail.findViewById(R.id.write_review_button).isShown());
        AppTestSupport.click(detail.findViewById(R.id.write_review_button));
        // The tap starts the login screen instead of the review form.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welromex.content.ui.login.LogInActivity", login.getComponent().getClassName());
    }

    // ---- suggested apps

    @Test
    public void suggestedAppsListTheCompanysAppsAndOneOpensItsStorePage() throws Exception {
        // The admin sees the company's other apps.
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, ADMIN);
        Activity suggested = drawer(main, "SUGGESTED");
        waitFor(suggested, "Sample Gold");
        assertTrue(texts(suggested).contains("Sample Salon"));
        // A tap on an app starts an intent to view its page on the Play Store.
        press(suggested.getWindow().getDecorView(), "Sample Gold");
        // The intent is taken from the queue; it is implicit, so next would not follow it.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package as its id.
        assertEquals("https://play.google.com/store/apps/details?id=example.samplegold", store.getDataString());
    }

    // ---- the supplier picker (drawer STORE)

    @Test
    public void storeRowListsSuppliersAndASupplierShowsItsCategoriesAndServices() throws Exception {
        Activity main = mainScreen("SampleGold", GOLD_USER);
        // STORE starts no activity: the supplier list shows on the main screen.
        drawer(main, "STORE");
        // The main screen's root view holds the suppliers list.
        View root = main.findViewById(R.id.root_view);
        waitFor(root, "Sample Catalog");
        assertTrue(AppTestSupport.visibleTexts(root).contains("Sample Nails & Spa"));
        // A supplier shows its categories.
        press(root, "Sample Catalog");
        waitFor(root, "Skin care");
        // A category shows its services.
        press(root, "Skin care");
        waitFor(root, "Face cream");
        // The services were fetched for this supplier's category.
        assertTrue(backend.log.toString(), backend.log.stream().anyMatch(l -> l.startsWith("GET /mobile_module/api/getListProductByCategoryID/SampleCatalog/1712")));
    }

    @Test
    public void storeRowsSuppliersThatComeAfterTheAppIsClosedOrHiddenAreDroppedOrShownOnItsReturn() throws Exception {
        // The route that lists the suppliers.
        String suppliers = "GET /mobile_module/api/getListSuppliers/SampleGold";
        // the app is closed before the suppliers come: the late answer is dropped
        Activity closed = mainScreen("SampleGold", GOLD_USER);
        synchronized (backend.store()) { // the stand-in answers only after the block
            // The drawer tap and the close happen while the server holds its answer.
            drawer(closed, "STORE");
            AppTestSupport.close(closed);
        }
        // The base is 0, as the backend is new to this test.
        AppTestSupport.answered(backend, suppliers, 0, 1, TIMEOUT);

        // a single supplier, which comes while the app is in the background: its categories show once it is back
        synchronized (backend.store()) {
            // Taking out the first supplier leaves the company one supplier.
            backend.store().company("SampleGold").getAsJsonArray("suppliers").remove(0);
        }
        // A second main screen, as the first one was closed.
        Activity main = mainScreen("SampleGold", GOLD_USER);
        synchronized (backend.store()) { // the stand-in answers only after the block
            drawer(main, "STORE");
            // The app is sent to the background before the answer.
            AppTestSupport.toBackground(main);
        }
        // The base is 1, the first screen's request.
        AppTestSupport.answered(backend, suppliers, 1, 1, TIMEOUT);
        AppTestSupport.toFront(main);
        // With a single supplier, its categories show at once without a supplier list.
        waitFor(main.findViewById(R.id.root_view), "Skin care");
    }

    // ---- the external stores: categories, an item and its buy request

    @Test
    public void externalStoreCategoryShowsItsItemsAndAnItemTakesABuyRequest() throws Exception {
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, ADMIN);
        // EXTERNALSTORE opens a screen with category tabs.
        Activity store = drawer(main, "EXTERNALSTORE");
        waitFor(store, "Red gel polish");
        // An item of the second category must not show yet.
        assertFalse(texts(store).contains("Cuticle pusher"));
        com.google.android.material.tabs.TabLayout tabs = store.findViewById(R.id.tabLayout);
        // Choosing the second tab loads its items.
        tabs.getTabAt(1).select();
        waitFor(store, "Cuticle pusher");

        press(store.getWindow().getDecorView(), "Cuticle pusher");
        Activity item = next(store);
        // The item's detail shows its brand.
        waitFor(item, "ToolPro");
        // Buy now shows the request form.
        AppTestSupport.click(item.findViewById(R.id.tv_buyNow));
        EditText name = item.findViewById(R.id.edt_name);
        // Sent without a name, the form sets an error and sends nothing.
        AppTestSupport.click(item.findViewById(R.id.btn_buy_now));
        assertNotNull(name.getError());
        type(name, "Bao Le");
        type(item.findViewById(R.id.edt_tel), "0903000111");
        // With a name and phone, the request is sent.
        AppTestSupport.click(item.findViewById(R.id.btn_buy_now));
        until(() -> dialogTexts().contains("Your order has been sent"));
        // The first order row in the table.
        JsonObject order = backend.store().table("product_orders").get(0).getAsJsonObject();
        assertEquals("3", Store.str(order, "product_id"));
        assertEquals("Bao Le", Store.str(order, "name"));
    }

    @Test
    public void backOfficeAndSecondHandStoresListTheirOwnCategories() throws Exception {
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, ADMIN);
        // BOEXTERNALSTORE shows its own categories.
        Activity backOffice = drawer(main, "BOEXTERNALSTORE");
        waitFor(backOffice, "Pedicure chair");
        // Finished so the next drawer tap starts from the main screen.
        backOffice.finish();
        // SOEXTERNALSTORE lists a different set.
        Activity secondHand = drawer(main, "SOEXTERNALSTORE");
        waitFor(secondHand, "UV lamp (used)");
    }

    // ---- the nearest-shop choice after sign-in

    @Test
    public void signInOffersTheNearestShopsAndKeepsTheChosenOne() throws Exception {
        Activity main = mainScreen("SampleGold", null);
        // The drawer's login button opens the login screen.
        AppTestSupport.click(main.findViewById(R.id.nav_login_button));
        Activity login = next(main);
        assertEquals("LogInActivity", login.getClass().getSimpleName());
        type(login.findViewById(R.id.edit_text_email), "an@samplegold.example");
        type(login.findViewById(R.id.edit_text_password), "an123");
        // Signing in starts the nearest-shop screen.
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        // Waits for the sign-in answer to start that screen.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity nearest = next(login);
        assertEquals("NearestShopActivity", nearest.getClass().getSimpleName());
        waitFor(nearest, "Golden Lotus Ben Thanh");
        // nearest first: Ben Thanh is some 600 m from the user in District 1
        List<String> shown = texts(nearest);
        // The list is sorted by distance, so Ben Thanh comes before the pawn shop.
        assertTrue(shown.toString(), shown.indexOf("Golden Lotus Ben Thanh") < shown.indexOf("Phu Nhuan Pawn"));

        // A tap on a shop chooses it.
        press(nearest.getWindow().getDecorView(), "Golden Lotus Tan Dinh");
        // The screen closes once the choice is sent.
        until(nearest::isFinishing);
        // The backend keeps the chosen shop in the user's record.
        assertEquals(1702, AppTestSupport.record(backend, "users", "id", "1701").get("nearest_shop_id").getAsInt());
    }

    // ---- pick a delivery spot on a map; choosing a shop on the map

    /** Buy now on a service, then the order's first two steps, up to its time and addresses. */
    private Activity deliveryAddresses() throws InterruptedException {
        // The same user, price board and service as in the cart test.
        Activity main = mainScreen("SampleGold", GOLD_USER);
        View board = page(main, "Prices");
        waitFor(board, "Gold ring 24K");
        press(board, "Gold ring 24K");
        Activity detail = next(main);
        waitFor(detail, "Gold ring 24K");
        // Buy now starts the order screen without going through the cart.
        AppTestSupport.click(detail.findViewById(R.id.buy_now_button));
        Activity order = next(detail);
        // Two steps of the order come before the addresses.
        for (int step = 0; step < 2; step++) {
            // Waits for the step's next button to be shown.
            until(() -> order.findViewById(R.id.next_button) != null && order.findViewById(R.id.next_button).isShown());
            View nextButton = order.findViewById(R.id.next_button);
            AppTestSupport.click(nextButton);
            // A step is done once a new next button has taken the old one's place.
            until(() -> order.findViewById(R.id.next_button) != nextButton);
        }
        // The addresses step has the map button.
        until(() -> order.findViewById(R.id.map_button) != null);
        return order;
    }

    @Test
    public void deliverySpotIsPickedOnTheMapOfTheTypedAddress() throws Exception {
        // Map requests go to the local backend, which answers the geocoding; stopBackend clears
        // the property.
        System.setProperty("google_maps_base_url", "http://" + BackendServer.host() + "/mobile_module/api/");
        // The order screen at its addresses step.
        Activity order = deliveryAddresses();
        EditText address = order.findViewById(R.id.address_textView);

        // an address the geocoder doesn't know
        type(address, "1 Nowhere Street");
        AppTestSupport.click(order.findViewById(R.id.map_button));
        // An unknown address shows a Sorry dialog and opens no map.
        until(() -> dialogTexts().contains("Sorry"));
        // Dismissed so the next dialog check does not see it.
        shownDialog().dismiss();

        type(address, "30 Thao Dien, District 2");
        // A known address opens the map screen.
        AppTestSupport.click(order.findViewById(R.id.map_button));
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity map = next(order);
        assertEquals("DigitalMapsActivity", map.getClass().getSimpleName());
        // OK returns the spot shown on the map.
        AppTestSupport.click(map.findViewById(R.id.ok_button));
        assertTrue(map.isFinishing());
        // The picked spot comes back as a result intent.
        Intent picked = shadowOf(map).getResultIntent();
        // The coordinates are compared to three decimals.
        assertEquals(10.803, picked.getDoubleExtra("new_lat", 0), 0.001);
        assertEquals(106.732, picked.getDoubleExtra("new_lng", 0), 0.001);
    }

    @Test
    public void shopIsChosenOnTheNavigatorMapForTheOrder() throws Exception {
        // the shop to choose is closed, with a foody link and an off day
        JsonObject tanDinh = AppTestSupport.record(backend, "shops", "id", "1702");
        // The shop is set closed before the order starts.
        tanDinh.addProperty("is_closed", true);
        tanDinh.addProperty("foody_link", "https://www.foody.example/golden-lotus-tan-dinh");
        // One off day with a description.
        tanDinh.add("off_days", com.google.gson.JsonParser.parseString("[{\"date\": \"2026-01-01\", \"description\": \"New Year\"}]"));
        Activity order = deliveryAddresses();
        EditText address = order.findViewById(R.id.address_textView);
        type(address, "Hai Ba Trung");
        // The receive button opens the navigator map.
        AppTestSupport.click(order.findViewById(R.id.map_receive_button));
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The navigator is cast to reach the map and its info window.
        NavigatorActivity navigator = (NavigatorActivity) next(order);
        waitFor(navigator, "Golden Lotus Tan Dinh");
        // The map, once it is ready.
        GoogleMap map = map(navigator, R.id.map);
        View mapView = navigator.findViewById(R.id.map);
        // The shop's coordinates turned into a point on the screen.
        Point spot = map.getProjection().toScreenLocation(new LatLng(10.7890, 106.6910));
        // The tap lands 10 dp above that point, with dp turned into pixels by the screen's
        // density.
        touch(mapView, spot.x, spot.y - 10 * mapView.getResources().getDisplayMetrics().density);
        // The info window is read from the activity's private field through reflection.
        View window = infoWindow(navigator);
        assertEquals("Golden Lotus Tan Dinh", ((TextView) window.findViewById(R.id.title_textView)).getText().toString());
        // Tapping the select button at (2, 2), inside its bounds, chooses the shop.
        touch(window.findViewById(R.id.select_button), 2, 2);
        // Gives the select handler time to finish the navigator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(navigator.isFinishing());
        // the chosen shop goes back in a parcel, and keeps its closed flag, foody link, time zone and off days
        Parcel parcel = Parcel.obtain();
        shadowOf(navigator).getResultIntent().<Shop>getParcelableExtra(NavigatorActivity.EXTRA_SHOP_SELECTED).writeToParcel(parcel, 0);
        // Rewinding the parcel is needed before reading what was just written.
        parcel.setDataPosition(0);
        Shop chosen = Shop.CREATOR.createFromParcel(parcel);
        // The parcel is recycled after use.
        parcel.recycle();
        assertTrue(chosen.isClosed);
        assertEquals("https://www.foody.example/golden-lotus-tan-dinh", chosen.foody_link);
        assertEquals("Asia/Ho_Chi_Minh", chosen.timezoneValue);
        assertEquals("New Year", chosen.listOffDays.get(0).description);
        // The navigator's result is handed to the order screen by hand, with the intent it was
        // started with.
        shadowOf(order).receiveResult(navigator.getIntent(), shadowOf(navigator).getResultCode(), shadowOf(navigator).getResultIntent());
        TextView receive = order.findViewById(R.id.receive_address_textView);
        // The order shows the chosen shop, by name or by address.
        until(() -> receive.getText().toString().contains("Golden Lotus Tan Dinh") || receive.getText().toString().contains("200 Hai Ba Trung"));
    }

    // ---- a shop's media: its photos and video, from the navigator's View

    @Test
    public void navigatorViewShowsTheShopsPhotosAndVideo() throws Exception {
        Activity main = mainScreen("SampleGold", null);
        // NAVIGATOR opens the shop map straight from the drawer.
        NavigatorActivity navigator = (NavigatorActivity) drawer(main, "NAVIGATOR");
        waitFor(navigator, "Golden Lotus Tan Dinh");
        // The map, read once it is ready.
        GoogleMap map = map(navigator, R.id.map);
        View mapView = navigator.findViewById(R.id.map);
        Point spot = map.getProjection().toScreenLocation(new LatLng(10.7890, 106.6910));
        // The same tap above the shop's point as in the order test.
        touch(mapView, spot.x, spot.y - 10 * mapView.getResources().getDisplayMetrics().density);
        View window = infoWindow(navigator);
        assertEquals("Golden Lotus Tan Dinh", ((TextView) window.findViewById(R.id.title_textView)).getText().toString());
        // The view button opens the shop's detail.
        touch(window.findViewById(R.id.view_button), 2, 2);
        // Gives the tap's handler time to start the detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity detail = next(navigator);
        // The shop's description shows once its details have loaded.
        waitFor(detail, "Gold rings, bars and jewellery since 1998.");
        ViewPager media = detail.findViewById(R.id.photos_viewPager);
        assertEquals(View.VISIBLE, media.getVisibility());
        // Three pages, the photos and the video.
        assertEquals(3, media.getAdapter().getCount());
        // The third page holds the video.
        media.setCurrentItem(2);
        // The video page is ready when its frame is laid out and its fragment has a view.
        until(() -> AppTestSupport.findFirst(media, android.widget.FrameLayout.class) != null
                && ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.welromex.content.ui.shopdetails.ItemPagerYoutube && f.getView() != null));
    }

    // ---- shops on a map

    @Test
    public void navigatorMarkerOpensTheTappedShopsWindowWhoseViewAndCallActOnIt() throws Exception {
        // The default company, with the admin signed in.
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, ADMIN);
        // the user is in Ha Noi: the list is sorted by distance, Ha Noi's shop first although it is the last one served
        moveTo(21.0245, 105.8520);
        // The call permission is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Opening the navigator after the move makes it sort by the new location.
        NavigatorActivity navigator = (NavigatorActivity) drawer(main, "NAVIGATOR");
        waitFor(navigator, "Sample Spa Ha Noi");

        GoogleMap map = map(navigator, R.id.map);
        View mapView = navigator.findViewById(R.id.map);
        // The user's spot is the Ha Noi shop's own point.
        Point spot = map.getProjection().toScreenLocation(new LatLng(21.0245, 105.8520));
        touch(mapView, spot.x, spot.y - 10 * mapView.getResources().getDisplayMetrics().density);
        View window = infoWindow(navigator);
        assertEquals("Sample Spa Ha Noi", ((TextView) window.findViewById(R.id.title_textView)).getText().toString());
        // The window shows the tapped shop's address.
        assertEquals("5 Hang Bai, Hoan Kiem", ((TextView) window.findViewById(R.id.address_textView)).getText().toString());

        View call = window.findViewById(R.id.call_button);
        // The call button asks to call the shop.
        touch(call, 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The permission request is answered with Allow.
        AppTestSupport.allowPermissions(navigator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The dial intent is taken from the queue.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dial);
        // The shop's number goes in a tel: link.
        assertEquals("tel:+84 28 3822 0003", dial.getDataString());

        // The window's view button opens the shop's detail.
        touch(window.findViewById(R.id.view_button), 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity detail = next(navigator);
        // The detail screen is ShopDetailsActivity.
        assertTrue(detail instanceof ShopDetailsActivity);
        waitFor(detail, "Sample Spa Ha Noi");
        // The detail shows the same number the call used.
        assertTrue(texts(detail).contains("+84 28 3822 0003"));
    }

    private static View infoWindow(NavigatorActivity navigator) throws Exception {
        // The field is private, so it is read through reflection by name.
        java.lang.reflect.Field f = NavigatorActivity.class.getDeclaredField("mInfoWindow");
        // setAccessible lets the test read a private field.
        f.setAccessible(true);
        // The window the map has shown most recently.
        return (View) f.get(navigator);
    }
}
