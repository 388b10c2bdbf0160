/*
 * Robolectric tests that launch the app for an app id, signed in or as a guest, against a
 * BackendServer started for each test. They then drive the main screen, and the screens it opens,
 * through the same taps, touches and activity results a device would produce. mainScreen is the
 * entry point every test uses. After it, a tap is followed by nextScreen, which takes the next
 * intent Robolectric recorded and starts it, so intents left over from start-up are drained first.
 * Results are checked in the views and, where a request changed data, in the records of
 * backend.store(). The app-wide NailSpaApplication instance keeps the signed-in user between
 * launches, so tests that sign in a second time clear it first.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.IntroductionActivity;
import com.welromex.content.ui.LotteryActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.MemberShipCardActivity;
import com.welromex.content.ui.ProfileActivity;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.content.ui.ShareAppActivity;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.bigdatatrace.newui.profile.ProfileMemberCardActivity;
import com.welromex.content.ui.mycart.MyCartActivity;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs (tabs, drawer, home sections, cart) and the profile's, each from the launcher against the
 * backend stand-in, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainJobsTest {

    /**
     * Limit in milliseconds for the polling waits that expect the app to reach a state; the
     * shorter waits in the helpers pass their own smaller values.
     */
    private static final long TIMEOUT = 60_000;
    /**
     * Set in startBackend before each test and stopped after it, so each test gets its own server
     * instance and makes its store() edits on that instance.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // JUnit runs @After methods after a failing test too, so the server is stopped either way.
        backend.stop();
    }

    // ---- the way there ---------------------------------------------------------------------------------------

    /** From the launcher to the main screen of the app id, signed in with the login when one is given. */
    private Main2Activity mainScreen(String appId, String login) throws InterruptedException {
        // AppTestSupport hands back a plain Activity; the cast throws ClassCastException if the
        // launch ends on any screen other than Main2Activity.
        Main2Activity main = (Main2Activity) AppTestSupport.mainScreen(backend, appId, login, TIMEOUT);
        // The tab and section helpers cast and read the pager's adapter, so this waits until the
        // pager has one instead of letting them meet null.
        AppTestSupport.idleUntil(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null, TIMEOUT);
        AppTestSupport.idleUntil(() -> true, 300);
        // Start-up may already have started other screens; discarding their intents here means the
        // next nextScreen or getNextStartedActivity call sees only what the test's own tap starts.
        drainStarted();
        return main;
    }

    private static void drainStarted() {
        // Each getNextStartedActivity call removes one intent from the application's queue, so the
        // empty body is enough and the loop ends once the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the start-up already opened
        }
    }

    /** The screen the app starts next, started as Android would. */
    private static Activity nextScreen() throws InterruptedException {
        // A one-element array, because a lambda can only capture effectively final locals; polling
        // consumes the intent, so the condition stores it here to keep it.
        Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, TIMEOUT);
        return AppTestSupport.start(next[0]);
    }

    /** Taps the drawer row of the menu code, as shown. */
    private static void tapDrawerRow(Activity main, String code) {
        // Rows are located by their position in the app's GraphicalStuff list, so this relies on
        // the menu adapter listing rows in that same order: a code matching list entry 3 is
        // clicked as row 3, with id 3.
        ListView menu = main.findViewById(R.id.menu_listView);
        List<GraphicalStuff> items = NailSpaApplication.getInstance().getGraphicalStuffs();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode().equals(code)) {
                View row = menu.getAdapter().getView(i, null, menu);
                // Rows for codes the app hides are still in the adapter, so a hidden row fails
                // here instead of being clicked.
                assertEquals(code + " row shown", View.VISIBLE, row.getVisibility());
                menu.performItemClick(row, i, i);
                // Runs the work the click posted to the main looper, such as starting a screen or
                // showing a dialog, before the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + code);
    }

    /**
     * Each row is built with a null convertView, so every position gets its own view, and only
     * rows left VISIBLE add their texts; this is how the tests tell shown rows from rows the app
     * hides.
     */
    private static List<String> drawerRows(Activity main) {
        ListView menu = main.findViewById(R.id.menu_listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.getVisibility() == View.VISIBLE) rows.addAll(AppTestSupport.visibleTexts(row));
        }
        return rows;
    }

    /** Taps the row of an adapter view that shows the text. */
    private static void tapListRow(AdapterView<?> list, String text) {
        // The first row whose visible texts include the text is clicked, with the adapter's own
        // item id, so a listener that reads the id gets the value a real tap would give.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.visibleTexts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger's tap on a row of a list, through the touch events the list listens to. */
    private static void touch(android.view.ViewGroup list, View row) {
        // getLeft and getTop are relative to the list, the same frame that dispatchTouchEvent on
        // the list expects. For example, a row at left 0 and top 120, sized 360 by 80, is touched
        // at 180, 160.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same point, well under Android's
        // long-press timeout, so the list reads it as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.webkit.WebView findWebView(View view) {
        // Depth-first search in child order; it returns the first WebView found, or null when the
        // tree has none.
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * With -Dsnap=true, a PNG of the screen in target/snap-NAME.png, to look at (with
     * -Drobolectric.graphicsMode=NATIVE, on a machine whose native graphics Robolectric ships).
     */
    private static void snap(Activity screen, String name) throws Exception {
        // Boolean.getBoolean reads the system property, so without -Dsnap=true the method returns
        // before touching the view.
        if (!Boolean.getBoolean("snap")) return;
        AppTestSupport.idleUntil(() -> true, 500);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of zero, so the screen must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "snap-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Dialog shownDialog() throws InterruptedException {
        // Both checks are needed, because getLatestDialog can return a dialog that is not showing,
        // and callers want one on screen.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog) {
        // Reads from the dialog window's decor view, so title, message and button texts are all
        // included.
        return AppTestSupport.visibleTexts(dialog.getWindow().getDecorView());
    }

    private JsonObject user(int id) {
        // Looks up the row of the backend's users table whose id field matches; throwing on a
        // missing row gives a clear message instead of a NullPointerException at the caller's
        // field read.
        JsonObject user = AppTestSupport.record(backend, "users", "id", String.valueOf(id));
        if (user == null) throw new AssertionError("no user " + id);
        return user;
    }

    // ---- tabs ------------------------------------------------------------------------------------------------

    @Test
    public void eachTabCodeShowsItsPageUnderItsTitle() throws Exception {
        // Every page is selected before it is read, so each assertion sees a fragment the pager
        // has created.
        Main2Activity main = mainScreen("SampleStore", null);
        ViewPager pager = main.findViewById(R.id.viewPager);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        List<String> titles = new ArrayList<>();
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Selecting the page and idling makes the pager create its fragment; getPage gives
            // back only fragments the adapter has created, and null otherwise.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(String.valueOf(adapter.getPageTitle(i)));
            pages.add(adapter.getPage(i).getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("Home", "Shops", "Services", "News", "Orders"), titles);
        assertEquals(Arrays.asList("StartUpFragment", "ShopsListMapsFragment", "ServicesWebFragment", "WebViewFragment",
                "OrderHistoryFragment"), pages);
        // the services page is titled with the company's services noun, its third tab's name
        assertEquals("Services", ((TextView) adapter.getPage(2).getView().findViewById(R.id.title_textView)).getText().toString());
        // The news tab is a WebViewFragment that gets its target through its "url" argument, built
        // from the backend's host.
        assertEquals("http://" + BackendServer.host() + "/pages/webview1.html", adapter.getPage(3).getArguments().getString("url"));
        // Finished before the next launches so that two main screens never run at once.
        main.finish();

        // FarmTrace's skin leaves its menu colours empty: the tabs take the default colours
        synchronized (backend.store()) {
            // The skin edit holds the store's monitor, the same lock the other store edits in
            // these tests take.
            JsonObject skin = backend.store().company("FarmTrace").getAsJsonObject("skin");
            for (String color : new String[]{"main_menu_selected_icon_filter_color", "main_menu_normal_icon_filter_color", "main_menu_font_color"}) {
                skin.addProperty(color, "");
            }
        }
        // the farm-trace and agri codes, each on a company whose profile has it
        assertEquals(Arrays.asList("RecommendFarmFragment", "AgriMarketFragment", "AgriNewsFragment", "AgriMeFragment",
                "RecommendFarmFragment"), pages("FarmTrace"));
        assertEquals(Arrays.asList("ProductByShopFragment", "AgriSalesFragment", "TransportFragment", "RecommendFarmFragment",
                "NewsFragment"), pages("AgriShop"));
    }

    /**
     * The same walk as the first part of the tab test, keeping only page class names; it launches
     * as a guest and finishes the screen before returning, so each call starts a fresh main
     * screen.
     */
    private List<String> pages(String appId) throws InterruptedException {
        Main2Activity main = mainScreen(appId, null);
        ViewPager pager = main.findViewById(R.id.viewPager);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            pages.add(adapter.getPage(i).getClass().getSimpleName());
        }
        main.finish();
        return pages;
    }

    // ---- drawer ----------------------------------------------------------------------------------------------

    @Test
    public void guestDrawerHidesAdminRowsAndAsksToSignInForACourse() throws Exception {
        // Launched as a guest, so no login is passed.
        Main2Activity main = mainScreen("SampleStore", null);
        List<String> rows = drawerRows(main);
        assertTrue(rows.toString(), rows.contains("Online courses"));
        // the staff's rows: the admin rows the app hides, and the rows the server gives signed-in staff only
        for (String adminOnly : new String[]{"Point of sale", "Clients", "Cashier tree", "Order manager", "Sales places", "Patrol", "QR code info"}) {
            assertFalse(adminOnly, rows.contains(adminOnly));
        }

        tapDrawerRow(main, "LEARNONLINECOURSE");
        // shownDialog is called twice, once for the failure message and once for the check; both
        // calls return the dialog that is showing.
        assertTrue(texts(shownDialog()).toString(), texts(shownDialog()).contains("Please sign in to use this feature."));
        // Null here shows that, for a guest, the course row opened no screen, only the sign-in
        // dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Signed in as the admin, the test taps each drawer row in turn and checks the screen it
     * starts, then finishes that screen so the next tap starts again from the main screen.
     */
    @Test
    public void adminDrawerRowsOpenTheirScreens() throws Exception {
        Main2Activity main = mainScreen("SampleStore", "admin@samplestore.example:admin123");
        List<String> rows = drawerRows(main);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Point of sale", "Clients", "Sales places", "Introduction")));

        tapDrawerRow(main, "REINTRODUCTION");
        Activity intro = nextScreen();
        assertTrue(intro instanceof IntroductionActivity);
        // The introduction's text comes in after the screen starts, so the test polls for it.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(intro).contains("Beautiful nails"), TIMEOUT);
        snap(intro, "reintroduction");
        intro.finish();

        tapDrawerRow(main, "SHAREAPP");
        Activity share = nextScreen();
        assertTrue(share instanceof ShareAppActivity);
        assertTrue(AppTestSupport.visibleTexts(share).toString(), AppTestSupport.visibleTexts(share).contains("Sample Nails & Spa"));
        AppTestSupport.tap(share.getWindow().getDecorView(), "Share");
        // The Share button starts a chooser. The intent the user would pick from is its
        // EXTRA_INTENT: an ACTION_SEND whose text starts with the name the screen shows, followed
        // by a space.
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent sent = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sample Nails & Spa "));
        share.finish();

        tapDrawerRow(main, "LEARNONLINECOURSE");
        Activity course = nextScreen();
        assertTrue(course instanceof WebViewActivity);
        AppTestSupport.idleUntil(() -> true, 200);
        // Robolectric's web view shadow records the last URL loaded instead of fetching it; the
        // course screen is expected to load the description page with id 1 from the backend host.
        assertEquals("http://" + BackendServer.host() + "/OnlineCourse/description/1", shadowOf(findWebView(course.getWindow().getDecorView())).getLastLoadedUrl());
        course.finish();

        tapDrawerRow(main, "FINDUS");
        // Moves the main looper's clock on by 300 ms, so delayed work the tap posted comes due
        // before nextScreen polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(nextScreen() instanceof FindUsActivity);

        tapDrawerRow(main, "EXIT");
        Dialog exit = shownDialog();
        assertTrue(texts(exit).contains("Confirm exit application"));
        // The positive button of the exit confirmation finishes the main screen; isFinishing
        // reports that without the activity being destroyed.
        AppTestSupport.click(((android.app.AlertDialog) exit).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    // ---- home start-up sections ------------------------------------------------------------------------------

    private static Fragment section(Main2Activity main, int slot) {
        // The home tab is page 0, and its sections are child fragments placed in containers, so
        // the slot is a container id such as R.id.top_view; the result is null until a fragment
        // sits in that container.
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        return adapter.getPage(0).getChildFragmentManager().findFragmentById(slot);
    }

    /**
     * The same app id is shown first to a guest and then to a signed-in member, and each sees a
     * different set of sections in the top, middle and bottom slots.
     */
    @Test
    public void homeShowsTheStartUpSectionsOfAGuestAndOfAMember() throws Exception {
        Main2Activity guest = mainScreen("SampleStore", null);
        AppTestSupport.idleUntil(() -> section(guest, R.id.bottom_view) != null, TIMEOUT);
        View home = ((FragmentPagerItemAdapter) ((ViewPager) guest.findViewById(R.id.viewPager)).getAdapter()).getPage(0).getView();
        // The home content loads from the backend after the page appears, so the test waits for
        // one of its texts.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(home).contains("Red roses"), TIMEOUT);
        assertEquals("GalleryShowFragment", section(guest, R.id.top_view).getClass().getSimpleName());
        // the ABOUT menu section opens the about page in place, with the company's text
        assertEquals("WebContentFragment", section(guest, R.id.middle_view).getClass().getSimpleName());
        assertTrue(AppTestSupport.visibleTexts(home).toString(), AppTestSupport.visibleTexts(home).contains("About"));
        assertEquals("ServicesWebFragment", section(guest, R.id.bottom_view).getClass().getSimpleName());
        snap(guest, "home-guest");
        guest.finish();

        // Clears the app-wide user, so the second launch signs in from scratch instead of starting
        // with state left by the first.
        NailSpaApplication.getInstance().setUser(null);
        Main2Activity member = mainScreen("SampleStore", "admin@samplestore.example:admin123");
        // Waiting for the class, not just for any fragment in the slot, ties the wait to the
        // member's own section.
        AppTestSupport.idleUntil(() -> section(member, R.id.middle_view) != null
                && section(member, R.id.middle_view).getClass().getSimpleName().equals("YoutubeFragment"), TIMEOUT);
        // The home page's view is reached through the top section's parent fragment.
        View memberHome = section(member, R.id.top_view).getParentFragment().getView();
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(memberHome).contains("Gold members"), TIMEOUT);
        // The video section gets its video id as a fragment argument.
        assertEquals("memberVideo1", section(member, R.id.middle_view).getArguments().getString("videoId"));
        // the membership row: the customer id, and the points the stand-in totals
        AppTestSupport.idleUntil(() -> ((TextView) memberHome.findViewById(R.id.my_points_textView)).getText().toString().startsWith("50"), TIMEOUT);
        assertEquals("C0001", ((TextView) memberHome.findViewById(R.id.customer_id_textView)).getText().toString());
        snap(member, "home-member");
    }

    @Test
    public void homeShowsAMemberTheSectionsMeantForEveryone() throws Exception {
        // SampleMart's sections have no member variant (is_logged_on 0)
        Main2Activity mart = mainScreen("SampleMart", "nam@samplemart.example:nam123");
        // Both slots must be filled before either class is read.
        AppTestSupport.idleUntil(() -> section(mart, R.id.top_view) != null && section(mart, R.id.middle_view) != null, TIMEOUT);
        assertEquals("GalleryShowFragment", section(mart, R.id.top_view).getClass().getSimpleName());
        assertEquals("WebContentFragment", section(mart, R.id.middle_view).getClass().getSimpleName());
    }

    @Test
    public void homeArticleChainSectionHoldsItsPagesAndDropsAnAnswerThatComesAfterTheAppIsClosed() throws Exception {
        // Before launching, the start-up section with id start_up_middle_session is switched to
        // the ARTICLECHAIN kind, so the middle slot holds the article chain.
        synchronized (backend.store()) {
            for (com.google.gson.JsonElement section : backend.store().company("SampleStore").getAsJsonArray("startup")) {
                if (Store.str(section.getAsJsonObject(), "id").equals("start_up_middle_session")) {
                    section.getAsJsonObject().addProperty("object", "ARTICLECHAIN");
                }
            }
        }
        Main2Activity main = mainScreen("SampleStore", null);
        AppTestSupport.idleUntil(() -> section(main, R.id.middle_view) != null, TIMEOUT);
        Fragment chain = section(main, R.id.middle_view);
        // Waits until the chain has added its own child fragments, which the next check looks for
        // in the wrong manager.
        AppTestSupport.idleUntil(() -> !chain.getChildFragmentManager().getFragments().isEmpty(), TIMEOUT);
        // the pages are the section's own, not the activity's
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.welromex.content.ui.skillupcity.article.ArticleItemFragment));

        // the home page is rebuilt and the app is closed before its articles come
        ViewPager pager = main.findViewById(R.id.viewPager);
        // With smoothScroll off, the pager jumps straight to the last of the five tabs.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The request as the backend counts it; before holds how many were already served, so the
        // wait below counts only requests made after the rebuild.
        String articles = "GET " + BackendServer.PREFIX + "getArticleByID/";
        long before = AppTestSupport.served(backend, articles);
        synchronized (backend.store()) { // the stand-in answers only after the block
            pager.setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The return to the home page and the close both happen while the store's monitor is
            // held. The article request the rebuilt page makes can therefore be answered only
            // after the activity is closed.
            AppTestSupport.close(main);
        }
        // Passes 1 as the number of answers expected beyond before, so the test ends only after
        // the late answer has reached the closed app.
        AppTestSupport.answered(backend, articles, before, 1, TIMEOUT);
    }

    // ---- main cart -------------------------------------------------------------------------------------------

    @Test
    public void addingAnItemRaisesTheCartBadgeAndTheCartListsIt() throws Exception {
        // The cart badge starts hidden, before anything is added.
        Main2Activity main = mainScreen("SampleMart", "nam@samplemart.example:nam123");
        assertEquals(View.GONE, main.findViewById(R.id.cart_view).getVisibility());
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The services tab is index 2.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        AdapterView<?> services = adapter.getPage(2).getView().findViewById(R.id.service_listView);
        tapListRow(services, "Red polish");
        Activity detail = nextScreen();
        assertTrue(detail instanceof ServiceDetailsActivity);
        // One tap on add puts one item in the cart.
        AppTestSupport.click(detail.findViewById(R.id.add_to_cart_imageButton));
        detail.finish();
        // Pausing and resuming the main screen runs its resume path, as on return from the detail
        // screen; the badge is read after that.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.cart_view).getVisibility());
        // One add gives a count of 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.total_selected_textView)).getText().toString());
        // The cart icon opens the quick-order screen, which should list the added item.
        AppTestSupport.click(main.findViewById(R.id.cart_imageView));
        Activity cart = nextScreen();
        assertTrue(cart instanceof CreateQuickOrderActivity);
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(cart).contains("Red polish"), TIMEOUT);
        snap(cart, "main-cart");
        cart.finish();

        // the drawer's Cart lists the carts the user saved on the server
        tapDrawerRow(main, "CART");
        Activity myCarts = nextScreen();
        assertTrue(myCarts instanceof MyCartActivity);
        // Waits for the saved cart's date and time from the backend's data, matched inside the
        // joined texts of the screen.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(myCarts).toString().contains("2026-12-01 10:30"), TIMEOUT);
        snap(myCarts, "my-carts");
    }

    // ---- profile ---------------------------------------------------------------------------------------------

    private static void pickBirthday(Activity profile, int year, int month, int day) throws InterruptedException {
        // The library's DatePickerDialog is a framework android.app.Fragment, so it is found
        // through the activity's framework fragment manager, polling until the profile has shown
        // it.
        DatePickerDialog[] picker = new DatePickerDialog[1];
        AppTestSupport.idleUntil(() -> {
            for (android.app.Fragment f : profile.getFragmentManager().getFragments()) {
                if (f instanceof DatePickerDialog) picker[0] = (DatePickerDialog) f;
            }
            return picker[0] != null;
        }, TIMEOUT);
        // Calling the picker's own selection callbacks sets the date as taps in its views would;
        // the month is zero-based, so 4 is the fifth month.
        picker[0].onYearSelected(year);
        picker[0].onDayOfMonthSelected(year, month, day);
        // The library's OK button hands the picked date to the profile's listener.
        AppTestSupport.click(picker[0].getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok));
    }

    private static void tapHobby(Activity profile, String name) throws InterruptedException {
        // Only children the RecyclerView has laid out are searched, so the hobby must be on
        // screen. The grid's items are tapped through touch events rather than performClick.
        RecyclerView grid = profile.findViewById(R.id.hobbies_recyclerView);
        AppTestSupport.idleUntil(() -> grid.getChildCount() > 0, TIMEOUT);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppTestSupport.visibleTexts(grid.getChildAt(i)).contains(name)) {
                touch(grid, grid.getChildAt(i));
                return;
            }
        }
        // Thrown when no laid-out child shows the name.
        throw new AssertionError("no hobby " + name);
    }

    @Test
    public void profileShowsTheUserSetsABirthdayOnceAndSendsTheHobbiesPicked() throws Exception {
        Main2Activity main = mainScreen("SampleStore", "linh@samplestore.example:linh123");
        // a signed-in customer's drawer: the loyalty company's Cashier row, no admin rows
        List<String> rows = drawerRows(main);
        assertTrue(rows.toString(), rows.contains("Cashier") && !rows.contains("Point of sale") && !rows.contains("Order manager"));
        // Tapping the avatar in the main screen's header opens this app id's profile screen.
        AppTestSupport.click(main.findViewById(R.id.avatar_imageView));
        Activity profile = nextScreen();
        assertTrue(profile instanceof ProfileActivity);
        List<String> shown = AppTestSupport.visibleTexts(profile);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Linh Nguyen", "linh@samplestore.example", "C0002")));

        TextView birthday = profile.findViewById(R.id.birthday_textView);
        // Tapping the birthday field opens the picker that pickBirthday drives.
        AppTestSupport.click(birthday);
        pickBirthday(profile, 1995, 4, 20);
        // Month 4, day 20 from the zero-based picker comes back as month 05, day 20, on the
        // screen, in the backend's user 2 record and in the app's user object.
        AppTestSupport.idleUntil(() -> birthday.getText().toString().equals("1995-05-20"), TIMEOUT);
        assertEquals("1995-05-20", Store.str(user(2), "birthday"));
        assertEquals("1995-05-20", NailSpaApplication.getInstance().getUser_2().getBirthday());
        // set once: a second tap opens no picker
        assertFalse(birthday.hasOnClickListeners());

        // Each tap toggles a hobby and sends the picked set. After two taps, hobby_ids holds both
        // ids joined by a comma.
        tapHobby(profile, "Yoga");
        tapHobby(profile, "Travel");
        AppTestSupport.idleUntil(() -> "2,3".equals(Store.str(user(2), "hobby_ids")), TIMEOUT);
        // A second tap on the same hobby unselects it, taking hobby_ids from "2,3" to "3".
        tapHobby(profile, "Yoga");
        AppTestSupport.idleUntil(() -> "3".equals(Store.str(user(2), "hobby_ids")), TIMEOUT);
        snap(profile, "profile");
    }

    /**
     * Robolectric's legacy graphics can't decode a picture file through ImageDecoder, which ImageView.setImageURI
     * uses: the view reads the file as a device would.
     */
    @Implements(android.widget.ImageView.class)
    public static class ShadowFileImageView extends org.robolectric.shadows.ShadowView {
        /**
         * Robolectric fills this with the ImageView the shadow belongs to.
         */
        @RealObject
        private android.widget.ImageView real;

        @Implementation
        protected void setImageURI(Uri uri) {
            // The URI's path is decoded as a file, so only file URIs give a picture. A null URI
            // clears the image, and a file that cannot be decoded also leaves none, since
            // decodeFile returns null then.
            real.setImageBitmap(uri == null ? null : android.graphics.BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    /**
     * Runs with ShadowFileImageView, so the cropped picture, set through setImageURI, is decoded
     * from its file.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowFileImageView.class)
    public void profileAvatarIsPickedCroppedUploadedAndShownAfterwards() throws Exception {
        Main2Activity main = mainScreen("SampleStore", "linh@samplestore.example:linh123");
        AppTestSupport.click(main.findViewById(R.id.avatar_imageView));
        Activity profile = nextScreen();
        AppTestSupport.click(profile.findViewById(R.id.edit_avatar_image_view));
        // the user has an avatar: asked before it is changed
        Dialog ask = shownDialog();
        // Confirming the dialog starts the picking.
        AppTestSupport.click(((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE));
        // Permission requests are recorded as for-result starts too, so the wait ends only once
        // the queued start is something else, the gallery chooser.
        AppTestSupport.idleUntil(profile, () -> {
            ShadowActivity.IntentForResult r = shadowOf(profile).peekNextStartedActivityForResult();
            return r != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction());
        }, TIMEOUT);

        // the gallery hands back the picture the user picked
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        // A real 300 by 200 PNG written to the app's cache, so the returned URI points at a file
        // the app can read.
        File picked = new File(profile.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the result to the profile's onActivityResult, as if the chooser
        // had returned the file's URI.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();

        // the cropper crops and answers
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(crop);
        // backing out of the crop screen returns to the profile: the camera is not opened
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(profile).peekNextStartedActivityForResult();
        // This fails only when the next queued start is a camera capture; having no start queued
        // at all also passes.
        assertFalse(next != null && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction()));
        // the picture cropped on the next try
        Activity cropper = AppTestSupport.start(crop.intent);
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload has landed once the backend's user 2 record holds a picture path under
        // /images/avatar_2_; then the app's user is checked for the same.
        AppTestSupport.idleUntil(() -> Store.str(user(2), "picture").startsWith("/images/avatar_2_"), TIMEOUT);
        AppTestSupport.idleUntil(() -> NailSpaApplication.getInstance().getUser_2().getAvatarUrl().contains("/images/avatar_2_"), TIMEOUT);
        // The status label reads Edit once the upload is done.
        assertEquals("Edit", ((TextView) profile.findViewById(R.id.upload_status_textView)).getText().toString());
        // back on the main screen, its header loads the new avatar from the server
        profile.finish();
        // Resuming the main screen makes its header load the avatar again.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Built from the record's picture path in the form the backend's request log uses;
        // backend.log is read under its own monitor while the server may be writing to it.
        String avatar = "GET " + Store.str(user(2), "picture") + " -> 200";
        AppTestSupport.idleUntil(() -> {
            synchronized (backend.log) {
                return backend.log.contains(avatar);
            }
        }, TIMEOUT);
    }

    // ---- membership card -------------------------------------------------------------------------------------

    @Test
    public void membershipCardListsTheUsersCardsAndPrintsOne() throws Exception {
        // a company with no promotions: the card list shows without its promotion footer
        Main2Activity main = mainScreen("SampleMart", "nam@samplemart.example:nam123");
        // The home page's view, where the loyalty row and the card icon live.
        View home = ((FragmentPagerItemAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getPage(0).getView();
        // The loyalty row shows once the member's data has come in; the card icon is tapped only
        // after that.
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.loyalty_view).getVisibility() == View.VISIBLE, TIMEOUT);
        AppTestSupport.click(home.findViewById(R.id.membership_card_imageView));
        Activity card = nextScreen();
        assertTrue(card instanceof MemberShipCardActivity);
        RecyclerView cards = card.findViewById(R.id.card_recyclerView);
        // Waits until the card list has bound at least one row.
        AppTestSupport.idleUntil(() -> cards.getChildCount() > 0, TIMEOUT);
        List<String> shown = AppTestSupport.visibleTexts(cards);
        assertTrue(shown.toString(), shown.contains("Mart member"));
        // This name must not appear, so the list holds only the user's own cards.
        assertFalse(shown.toString(), shown.contains("Gold card"));
        assertEquals(View.GONE, card.findViewById(R.id.promotions_view).getVisibility());
        snap(card, "membership-card");

        // printing hands the card's picture to Android's print manager (no print service under Robolectric)
        AppTestSupport.click(cards.getChildAt(0).findViewById(R.id.print_imageView));
        // The screen must still be running after the print tap.
        assertFalse(card.isFinishing());
        card.finish();
        main.finish();

        // a company whose promotions are all large ones: no footer either
        NailSpaApplication.getInstance().setUser(null);
        Main2Activity store = mainScreen("SampleStore", "linh@samplestore.example:linh123");
        // Waits until the app has stored the promotion response, so the card screen opens with the
        // promotions already known.
        AppTestSupport.idleUntil(() -> NailSpaApplication.getInstance().mPromotionResponse != null, TIMEOUT);
        // Started directly from an intent, not through the home page.
        Activity storeCard = AppTestSupport.start(new Intent(store, MemberShipCardActivity.class));
        assertEquals(View.GONE, storeCard.findViewById(R.id.promotions_view).getVisibility());

        // with the promotion gallery below a single card, leaving at once cancels the gallery's delayed load
        NailSpaApplication.getInstance().getCompanyProfile().show_below_member_ship_card = 1;
        // setup runs create, start and resume; the back press, then pause, stop and destroy,
        // follow with no idle between them.
        ActivityController<MemberShipCardActivity> single = Robolectric.buildActivity(MemberShipCardActivity.class).setup();
        single.get().onBackPressed();
        single.pause().stop().destroy();
        // Advancing the looper 600 ms lets any work the gallery delayed come due after destroy;
        // the test fails if that work throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // ---- lottery ---------------------------------------------------------------------------------------------

    private static final int[] NUMPAD = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /**
     * Selects the pair by tapping its button, then taps each digit's numpad button: "07" clicks
     * button_0, then button_7. c - '0' turns a digit character into its index, so a non-digit
     * would fall outside NUMPAD.
     */
    private static void type(Activity lottery, int pairButton, String digits) {
        AppTestSupport.click(lottery.findViewById(pairButton));
        for (char c : digits.toCharArray()) {
            AppTestSupport.click(lottery.findViewById(NUMPAD[c - '0']));
        }
    }

    private static List<String> lotteryRows(Dialog dialog) {
        List<String> rows = new ArrayList<>();
        // Returns an empty list when there is no showing dialog, list or adapter, so the method
        // can be polled before the dialog is up.
        ListView list = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.lottery_listView);
        if (list == null || list.getAdapter() == null) return rows;
        // Each row is built with a null convertView, and all of its visible texts are added.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.addAll(AppTestSupport.visibleTexts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    @Test
    public void lotteryTakesSixPairsOnceADayAndShowsResultsAndChoices() throws Exception {
        // a draw of three days ago (the seeded ones are fixed dates)
        JsonObject draw = new JsonObject();
        draw.addProperty("app_id", "SampleStore");
        // A draw dated three days before today, which falls inside the thirty days the results
        // list covers; pair_1 to pair_6 hold the drawn numbers.
        draw.addProperty("on_date", java.time.LocalDate.now().minusDays(3).toString());
        int[] drawn = {8, 16, 24, 32, 39, 44};
        for (int i = 0; i < 6; i++) draw.addProperty("pair_" + (i + 1), drawn[i]);
        backend.store().insert("lottery_results", draw);
        Main2Activity main = mainScreen("SampleStore", "admin@samplestore.example:admin123");
        tapDrawerRow(main, "LOTTERY");
        Activity lottery = nextScreen();
        assertTrue(lottery instanceof LotteryActivity);
        AppTestSupport.idleUntil(() -> lottery.findViewById(R.id.do_the_xoso_button).isShown(), TIMEOUT);

        // the draws of the last 30 days
        AppTestSupport.click(lottery.findViewById(R.id.results_button));
        // Single-digit numbers show zero-padded, so the drawn 8 appears as 08 in the row.
        AppTestSupport.idleUntil(() -> lotteryRows(ShadowDialog.getLatestDialog()).contains("08 16 24 32 39 44"), TIMEOUT);
        Dialog results = ShadowDialog.getLatestDialog();
        // A seeded draw outside the thirty-day window must not be listed.
        assertFalse(lotteryRows(results).toString(), lotteryRows(results).contains("2025-01-05"));
        results.dismiss();
        snap(lottery, "lottery");

        int[] pairs = {R.id.pair1_button, R.id.pair2_button, R.id.pair3_button, R.id.pair4_button, R.id.pair5_button};
        String[] numbers = {"07", "12", "23", "34", "40"};
        // Types the first five pairs only, leaving the sixth empty.
        for (int i = 0; i < pairs.length; i++) type(lottery, pairs[i], numbers[i]);
        // the sixth pair left empty: submit focuses it and sends nothing
        AppTestSupport.click(lottery.findViewById(R.id.do_the_xoso_button));
        // Submitting with pair six empty selects that pair's button instead, and the choices table
        // stays empty.
        assertTrue(lottery.findViewById(R.id.pair6_red_button).isSelected());
        assertEquals(0, backend.store().table("lottery_choices").size());

        type(lottery, R.id.pair6_red_button, "45");
        AppTestSupport.click(lottery.findViewById(R.id.do_the_xoso_button));
        // Waits for the success message of the second submit.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains("Your request was submitted successfully."), TIMEOUT);
        Dialog done = ShadowDialog.getLatestDialog();
        // The first row of lottery_choices is the one this submit stored, since the table was
        // empty before it.
        JsonObject stored = backend.store().table("lottery_choices").get(0).getAsJsonObject();
        // my choices list the pick
        AppTestSupport.click(lottery.findViewById(R.id.your_choices_button));
        // Comparing with the success dialog makes the wait end only on the new choices dialog,
        // whose row joins the six numbers the same way the results rows do.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != done && lotteryRows(ShadowDialog.getLatestDialog()).contains("07 12 23 34 40 45"), TIMEOUT);
        assertEquals("1", Store.str(stored, "user_id"));
        // The numbers are stored as integers, so the typed 07 is kept as 7.
        assertEquals(Arrays.asList(7, 12, 23, 34, 40, 45), Arrays.asList(stored.get("pair_1").getAsInt(), stored.get("pair_2").getAsInt(),
                stored.get("pair_3").getAsInt(), stored.get("pair_4").getAsInt(), stored.get("pair_5").getAsInt(), stored.get("pair_6").getAsInt()));
    }

    // ---- the trace app's member-card profile -----------------------------------------------------------------

    @Test
    public void traceAppOpensTheMemberCardProfileWhereBirthdayAndHobbiesAreSent() throws Exception {
        // Under the bigdatatrace app id, the avatar opens ProfileMemberCardActivity instead of
        // ProfileActivity.
        Main2Activity main = mainScreen("bigdatatrace", "farmer@bigdatatrace.example:trace123");
        AppTestSupport.click(main.findViewById(R.id.avatar_imageView));
        Activity profile = nextScreen();
        assertTrue(profile instanceof ProfileMemberCardActivity);
        List<String> shown = AppTestSupport.visibleTexts(profile);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tam Vo", "T0016")));

        AppTestSupport.click(profile.findViewById(R.id.birthday_textView));
        // Month 0 is the first month, so the backend's user 16 record should get month 01, day 09.
        pickBirthday(profile, 1988, 0, 9);
        AppTestSupport.idleUntil(() -> "1988-01-09".equals(Store.str(user(16), "birthday")), TIMEOUT);

        tapHobby(profile, "Fishing");
        // One hobby tap stores that single id.
        AppTestSupport.idleUntil(() -> "6".equals(Store.str(user(16), "hobby_ids")), TIMEOUT);
        snap(profile, "member-card-profile");
    }
}
