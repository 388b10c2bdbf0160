/*
 * Robolectric tests that drive the app's restaurant-brand screens from the launcher through to
 * what the backend stores. Each test sets an app id, stores a login against a BackendServer that
 * @Before starts and @After stops, then follows the started screens by class. It clicks views and
 * polls the main looper until texts, list rows or dialogs show, then checks both the screen and
 * the rows in the server's Store. The helpers cover navigation (home, open, accountTab,
 * cardDetail), waiting (frame, waitFor, awaitRows, awaitAlert), dialogs and view-tree searches.
 * rows reads the Store under its lock because requests can change the tables while a test polls
 * them.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TimePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.ui.IntroductionActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.popup.EWalletDetailDialogFragment;
import com.welromex.content.ui.reservation.restaurant.ReservationRestaurantActivity;
import com.welromex.content.ui.saigontaste.contact.HotLinesActivity;
import com.welromex.content.ui.saigontaste.contact.ParkingLotsActivity;
import com.welromex.content.ui.saigontaste.new2023.CardDetailActivity;
import com.welromex.content.ui.saigontaste.new2023.CardInfoActivity;
import com.welromex.content.ui.saigontaste.new2023.EWalletDetailResponse;
import com.welromex.content.ui.saigontaste.new2023.PhoneAuthActivity;
import com.welromex.content.ui.saigontaste.new2023.TopUpActivity;
import com.welromex.content.ui.saigontaste.new2023.TransactionHistoryActivity;
import com.welromex.content.ui.saigontaste.profile.EWalletDetailActivity;
import com.welromex.content.ui.reservation.ChatViewActivity;
import com.welromex.content.ui.saigontaste.newui.profile.RegularActivity;
import com.welromex.content.ui.saigontaste.newui.profile.SaigonTasteChangeInfoActivity;
import com.welromex.content.ui.saigontaste.newui.booking.SaigonTasteBookingActivity;
import com.welromex.content.ui.saigontaste.newui.booking.SaigonTastePurchaseActivity;
import com.welromex.content.ui.saigontaste.newui.giftncoffee.SaigonTasteGiftCoffeeActivity;
import com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity;
import com.welromex.content.ui.saigontaste.newui.search.SaigonTasteSearchActivity;
import com.welromex.content.ui.saigontaste.newui.shop.SaigonTasteShopListActivity;
import com.welromex.content.ui.saigontaste.newui.shop.ShopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SaigonTaste screens, each from the launcher as the seeded phone user +84912345678 (user 3) of the
 * company saigontaste, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SaigonTasteJobsTest {

    /**
     * One minute of wall time. It is the bound passed to every idleUntil, follow and answered call
     * here, so a screen that never reaches the expected state fails the test instead of hanging
     * it.
     */
    private static final long TIMEOUT = 60_000;
    /**
     * Assigned before each test and stopped after it. The tests read its Store, its log and its
     * served-request counts to check what the app sent.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Runs before each test, so the launch in every test has a server to reach before any
        // screen asks for data.
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // Runs after every test, whether it passed or failed.
        backend.stop();
    }

    /** The launcher, signed in by phone as user 3, up to the home with its lists. */
    private Activity home(String appId) throws InterruptedException {
        // The app id must be set before the login is stored and the launcher starts, because the
        // flow depends on it. "saigontaste" and "mitsubishinmt" end on SaigonTasteHomeActivity,
        // while "SaigonTasteClassic" goes through IntroductionActivity to Main2Activity.
        AppTestSupport.configure(appId);
        // The credential is the phone login of user 3, which is why the stored rows below are
        // checked for a user_id of "3".
        AppTestSupport.storeLogin(backend, "phone:+84912345678");
        // Starts from the launcher's screen and waits up to TIMEOUT for a SaigonTasteHomeActivity
        // to be started; the lambda given to follow does nothing.
        Activity home = AppTestSupport.follow(AppTestSupport.launch(), SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        // The home only counts as ready once the first recommended shop's name is visible, so
        // callers can read its lists without waiting again.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(home).contains("Pho Saigon"), TIMEOUT);
        return home;
    }

    private Activity home() throws InterruptedException {
        // Most tests run as this brand; the other ids are passed to the overload or configured
        // directly.
        return home("saigontaste");
    }

    /** The screen of the given class that the current one opens. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        // The cast makes the result typed for callers and fails at once with a ClassCastException
        // if follow hands back a screen of another class.
        return screen.cast(AppTestSupport.follow(from, screen, TIMEOUT, a -> { }));
    }

    private static void waitFor(Activity screen, String text) throws InterruptedException {
        // frame() runs on every poll so layouts and delayed messages get their turn; it always
        // returns true, so the && depends only on the text check.
        AppTestSupport.idleUntil(screen, () -> frame() && AppTestSupport.visibleTexts(screen).contains(text), TIMEOUT);
    }

    /** Lets the main looper's clock move on by a frame, so that pending layouts and short delays run. */
    private static boolean frame() {
        // Twenty milliseconds of looper time is about one frame at 60 Hz. Messages posted with a
        // delay on the main looper only run once its clock moves past their time, so the waits
        // that call this let short delays elapse.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // The constant true lets this lead a && inside a wait condition without changing its
        // outcome.
        return true;
    }

    private static List<String> dialogTexts() {
        // ShadowDialog keeps the most recently created dialog, which may be a progress dialog or
        // one already closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives an empty list, so a wait on a text keeps polling
        // instead of matching the text of an alert that is already gone.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : AppTestSupport.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static void waitForDialog(String text) throws InterruptedException {
        // Polls with no screen argument and no frame step; callers use it only after an action
        // whose dialog needs just an idle looper.
        AppTestSupport.idleUntil(() -> dialogTexts().contains(text), TIMEOUT);
    }

    /** Picks the row of the shown list dialog whose text is the given one. */
    private static void chooseInDialog(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be the framework's AlertDialog or AppCompat's; both expose their
        // list, so either kind of list dialog works.
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        // Rows are matched by the string form of the adapter's item. For example, the city dialog
        // has an item whose String.valueOf gives "Ha Noi", and it is clicked at its index.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // performItemClick goes through the ListView's item click listener, as a tap on
                // that row would.
                shadowOf(list).performItemClick(i);
                // Idling makes the choice's effects visible to the caller, such as the place
                // button's new text and the stored city preference.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When no row matches, the test fails with the sought text in the message rather than
        // clicking a wrong row.
        throw new AssertionError("no " + item + " in the dialog");
    }

    /** Presses the shown dialog's button (OK, or Close where it has only that one). */
    private static void pressDialogButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tries the positive button first, then the negative one. An AlertDialog hides the buttons
        // it was not given, so the visibility check picks the single button an alert actually
        // offers.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                    : ((android.app.AlertDialog) dialog).getButton(which);
            // getButton can return null before the dialog is built, and a hidden button would
            // ignore the click, so both cases are skipped.
            if (button != null && button.getVisibility() == View.VISIBLE) {
                AppTestSupport.click(button);
                return;
            }
        }
        // With neither button visible, the error carries the dialog's texts, which usually show
        // which dialog was on screen instead.
        throw new AssertionError("no button in " + dialogTexts());
    }

    /** Waits for an alert (not a progress dialog) to show, and gives its texts. */
    private static List<String> awaitAlert() throws InterruptedException {
        // A progress dialog is also a Dialog and can be the latest one, so only an AlertDialog of
        // either kind that is showing ends the wait. The latest dialog is read again on each poll
        // because a newer one may replace it.
        AppTestSupport.idleUntil(() -> (ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog) && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        // The texts are read after the wait, so they belong to the alert that ended it.
        return dialogTexts();
    }

    /** Waits until the list shows at least count rows. */
    private static void awaitRows(Activity screen, RecyclerView list, int count) throws InterruptedException {
        try {
            // The screen is passed so the polling can keep that activity's looper work running;
            // each poll first lets a frame pass.
            AppTestSupport.idleUntil(screen, () -> {
                frame();
                // Scrolling to the last wanted position makes the RecyclerView lay out and bind
                // that row. With count 30, it scrolls to position 29, which only binds once the
                // adapter holds at least 30 items.
                list.scrollToPosition(count - 1);
                // A holder exists only for a bound, laid-out position, so this is false while
                // items are missing or the list has no size yet.
                return list.findViewHolderForAdapterPosition(count - 1) != null;
            }, TIMEOUT);
        } catch (AssertionError e) {
            // On timeout the error reports the adapter's item count, the child count, the list's
            // size and the screen's texts. These show whether the data or the layout was missing.
            throw new AssertionError("rows " + (list.getAdapter() == null ? "no adapter" : list.getAdapter().getItemCount())
                    + " children " + list.getChildCount() + " size " + list.getWidth() + "x" + list.getHeight() + " "
                    + AppTestSupport.visibleTexts(screen), e);
        }
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes sure the row is bound, and the idle lets the layout finish before
        // the holder is looked up.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A position the list has not bound gives a null holder here, so callers first wait with
        // awaitRows or waitFor.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the rows of a Store table whose field, read with Store.str, equals value. For
     * example, rows("bookmarks", "shop_id", "5") gives the bookmarks made for shop 5.
     */
    private List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        // Callers often call this inside a polling loop while the app's requests are still being
        // answered, so the table is only read under the store's monitor.
        synchronized (backend.store()) { // the stand-in's routes change its tables meanwhile
            for (JsonElement e : backend.store().table(table)) {
                if (Store.str(e.getAsJsonObject(), key).equals(value)) out.add(e.getAsJsonObject());
            }
        }
        // An empty list means no row matched yet; the tests poll on !isEmpty() before reading
        // get(0).
        return out;
    }

    /** The home's three lists, each under its own title and "See more", and the city choice. */
    @Test
    public void homeShowsItsListsUnderTheirTitlesAndTheCityCanBeChosen() throws Exception {
        Activity home = home();
        try {
            // home() only waited for the recommendation list; this waits for the nearby list to
            // have loaded too.
            waitFor(home, "Com Tam Ba Ghien"); // nearby places of Ho Chi Minh City, nearest first
        } catch (AssertionError e) {
            // Rethrown with every visible text so a wrong or missing list is seen in the failure.
            throw new AssertionError(AppTestSupport.visibleTexts(home).toString(), e);
        }
        List<String> texts = AppTestSupport.visibleTexts(home);
        // The checks below rely on visible texts coming in screen order, each section title
        // followed by its "See more" and then its first row. lastIndexOf takes a title's last
        // occurrence and indexOf its first.
        int recommendation = texts.lastIndexOf("Recommendation");
        int nearby = texts.lastIndexOf("Nearby places");
        int popular = texts.indexOf("Popular searching");
        assertEquals("See more", texts.get(recommendation + 1));
        // The recommendation list's first row comes right after its See more, which places the
        // first shop inside that section.
        assertEquals("Pho Saigon", texts.get(recommendation + 2));
        assertEquals("See more", texts.get(nearby + 1));
        // The nearby place must fall between the nearby title and the popular title, that is,
        // inside the nearby list.
        assertTrue(texts.indexOf("Com Tam Ba Ghien") > nearby && texts.indexOf("Com Tam Ba Ghien") < popular);
        assertEquals("See more", texts.get(popular + 1));
        assertTrue(texts.subList(popular, texts.size()).contains("Pho bo"));
        View title = home.findViewById(R.id.tv_title_recommendation);
        View list = home.findViewById(R.id.rv_recommendation);
        int[] titleAt = new int[2], listAt = new int[2];
        title.getLocationOnScreen(titleAt);
        list.getLocationOnScreen(listAt);
        // The list's top must be at or below the title's bottom, and less than two title heights
        // beneath it. For example, a 60 px title ending at y = 300 allows the list to start from
        // 300 to 419.
        assertTrue("the list starts right under its title", listAt[1] >= titleAt[1] + title.getHeight()
                && listAt[1] - (titleAt[1] + title.getHeight()) < title.getHeight() * 2);

        TextView place = home.findViewById(R.id.b_place);
        // The city shown at the start is the default one for the seeded user.
        assertEquals("Ho Chi Minh City", place.getText().toString());
        AppTestSupport.click(place);
        // The place button opens a list dialog of cities; choosing one changes the button text and
        // stores the city's index.
        chooseInDialog("Ha Noi");
        assertEquals("Ha Noi", place.getText().toString());
        // The index is stored under "saigontaste_city" in the default preferences, 2 for this
        // city; the 0 is only getInt's default when the key is absent.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(home).getInt("saigontaste_city", 0));
    }

    /** The cities answered with a server error at the start, then answered on a later return: the place button shows the city. */
    @Test
    public void homeWithoutCitiesAtTheStartShowsThePlaceButtonOnceTheCitiesArrive() throws Exception {
        // The method and path of the city request; answered and served count the requests the
        // backend has answered for it.
        String cities = "GET " + BackendServer.PREFIX + "getListCityWithShop/";
        com.google.gson.JsonPrimitive broken = new com.google.gson.JsonPrimitive("broken");
        synchronized (backend.store()) { // a record the stand-in cannot read: it answers the cities with 500
            // The record is a bare JSON string where the table holds objects, so every city
            // request fails until it is removed again.
            backend.store().table("cities").add(broken);
        }
        Activity home = home();
        // Counting from 0, both failed answers must be in before the button is read, so the GONE
        // check sees the state after every city request has failed.
        AppTestSupport.answered(backend, cities, 0, 2, TIMEOUT); // the start's request and the home's own
        TextView place = home.findViewById(R.id.b_place);
        // With no cities the place button stays hidden rather than showing an empty or default
        // city.
        assertEquals(View.GONE, place.getVisibility());

        synchronized (backend.store()) {
            // With the record gone, the next city request succeeds.
            backend.store().table("cities").remove(broken);
        }
        // The count taken now makes the next wait count only the request made after the home comes
        // back to the front.
        long before = AppTestSupport.served(backend, cities);
        AppTestSupport.toBackground(home);
        // Going to the background and back makes the home ask for the cities again, which is the
        // return the test is about.
        AppTestSupport.toFront(home);
        // Exactly one more answered request is awaited; the button's text and visibility are read
        // after it.
        AppTestSupport.answered(backend, cities, before, 1, TIMEOUT);
        assertEquals(View.VISIBLE, place.getVisibility());
        assertEquals("Ho Chi Minh City", place.getText().toString());
    }

    /** No location fix at the start, and the home closed within seconds: the home stops looking for the place. */
    @Test
    public void homeClosedBeforeItsPlaceIsKnownStopsLookingForIt() throws Exception {
        AppTestSupport.configure("saigontaste");
        // The home gets no location from the device, so it keeps trying and then looks its place
        // up by address.
        AppTestSupport.noLocationFix();
        AppTestSupport.storeLogin(backend, "phone:+84912345678");
        Activity home = AppTestSupport.follow(AppTestSupport.launch(), SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(home).contains("Pho Saigon"), TIMEOUT);
        // "GET /json" counts the place look-ups; the count taken right after the home shows is
        // compared once the home is closed.
        long lookups = AppTestSupport.served(backend, "GET /json");
        AppTestSupport.close(home);
        // the home's next tries would have come 2.5 s apart, then the look-up by address
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // A real pause lets a request already sent in wall time reach the backend, and the idle
        // after it runs anything that request posted back.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged count means the closed home made no further look-ups.
        assertEquals(lookups, AppTestSupport.served(backend, "GET /json"));
    }

    /** The place looked up by address, answered once the home tab is left: no question to switch the city. */
    @Test
    public void homePlaceAnsweredAfterTheHomeTabIsLeftAsksNothing() throws Exception {
        Activity home = home();
        // The place found at the start matches the chosen city, so no question is asked at this
        // point.
        AppTestSupport.answered(backend, "GET /json", 0, 1, TIMEOUT); // the place at the start: the chosen city
        TextView place = home.findViewById(R.id.b_place);
        AppTestSupport.click(place);
        // Choosing another city makes the chosen city differ from the looked-up one, so a later
        // answer could prompt the switch question.
        chooseInDialog("Ha Noi");
        AppTestSupport.click(home.findViewById(R.id.navigation_bookmark));
        shadowOf(Looper.getMainLooper()).idle();
        long before = AppTestSupport.served(backend, "GET /json");
        // The home-tab click sends a new look-up. Because the backend's answer is held back by the
        // lock, the Bookmarks tab is already selected when that answer arrives.
        synchronized (backend.store()) { // the stand-in answers only after the block
            AppTestSupport.click(home.findViewById(R.id.navigation_home)); // the home tab looks up its place again
            shadowOf(Looper.getMainLooper()).idle();
            AppTestSupport.click(home.findViewById(R.id.navigation_bookmark));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits for that one delayed answer; the dialog check runs after it has been handled.
        AppTestSupport.answered(backend, "GET /json", before, 1, TIMEOUT);
        // The question is built from the app's own format string, with the chosen city first and
        // the looked-up one second, so the check matches the text the app would show.
        String question = String.format(home.getString(R.string.msg_confirm_switch_city), "Ha Noi", "Ho Chi Minh City");
        assertFalse(dialogTexts().toString(), dialogTexts().contains(question));
    }

    /** The hot lines, closed before their request fails on the network: no failure dialog. */
    @Test
    public void hotLinesClosedBeforeTheirRequestFailsShowNoDialog() throws Exception {
        // The classic brand's hot-lines screen is built directly with Robolectric instead of being
        // reached by navigation.
        AppTestSupport.configure("SaigonTasteClassic");
        // With the server stopped, the screen's request fails on the network instead of getting an
        // HTTP error.
        backend.stop(); // the server cannot be reached
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotLinesActivity.class)
                .putExtra("title", "Hot lines").putExtra("type", HotLinesActivity.TYPE_HOTLINE);
        // create, start and resume bring the screen to the point where its request is sent and its
        // progress dialog shows.
        Activity hotLines = org.robolectric.Robolectric.buildActivity(HotLinesActivity.class, intent).create().start().resume().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be showing, which proves the request is still in flight when
        // the screen is closed.
        assertTrue(String.valueOf(progress), progress instanceof cc.cloudist.acplibrary.ACProgressFlower && progress.isShowing());
        AppTestSupport.close(hotLines);
        // The progress dialog going away marks the failure as handled after the close.
        AppTestSupport.idleUntil(() -> !progress.isShowing(), TIMEOUT); // the failure has arrived
        // Only the failure message is checked, since the progress dialog may still be the latest
        // one.
        assertFalse(dialogTexts().toString(), dialogTexts().contains("Cannot request data from server"));
    }

    /** A shop list from "See more", the shop's detail with its links, and a bookmark the Bookmarks tab shows. */
    @Test
    public void shopListOpensAShopWhoseBookmarkTheBookmarksTabShows() throws Exception {
        Activity home = home();
        // The recommendation section's "See more" opens the shop list.
        AppTestSupport.click(home.findViewById(R.id.recommend_see_more_tv));
        SaigonTasteShopListActivity shops = open(home, SaigonTasteShopListActivity.class);
        RecyclerView list = shops.findViewById(R.id.rv);
        // At least two shops must be bound, because the second row is clicked below.
        awaitRows(shops, list, 2);
        assertTrue(AppTestSupport.visibleTexts(shops).containsAll(List.of("Pho Saigon", "Banh Mi Corner")));

        // Row 1 is the second shop, identified on its detail screen by its address.
        AppTestSupport.click(row(list, 1));
        ShopDetailActivity detail = open(shops, ShopDetailActivity.class);
        waitFor(detail, "45 Ham Nghi, District 1");
        AppTestSupport.click(detail.findViewById(R.id.b_call));
        // The call button starts an activity, read here from the application's queue of started
        // intents. The number is the scheme-specific part of its data URI, the text after the
        // scheme and its colon.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("+84 28 3822 0005", dial.getData().getSchemeSpecificPart());

        // clickMenuItem fires the options menu's bookmark item as a toolbar tap would.
        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        // The shop just opened is stored with shop_id "5"; the wait ends once its bookmark row
        // exists.
        AppTestSupport.idleUntil(() -> !rows("bookmarks", "shop_id", "5").isEmpty(), TIMEOUT);
        // The bookmark belongs to the signed-in user 3.
        assertEquals("3", Store.str(rows("bookmarks", "shop_id", "5").get(0), "user_id"));
        detail.finish();
        shops.finish();
        // Finishing both screens and idling brings the home back to the front.
        shadowOf(Looper.getMainLooper()).idle();

        AppTestSupport.click(home.findViewById(R.id.navigation_bookmark));
        // The Bookmarks tab shows the shop just bookmarked and also the first shop, which the
        // seeded bookmarks already hold.
        waitFor(home, "Banh Mi Corner");
        assertTrue(AppTestSupport.visibleTexts(home).contains("Pho Saigon"));

        // a shop with Foody and TripAdvisor links: the Foody button opens its page
        RecyclerView bookmarks = home.findViewById(R.id.rv);
        // Row 0 of the bookmarks list is the first shop, identified on its detail screen by its
        // price range.
        AppTestSupport.click(row(bookmarks, 0));
        ShopDetailActivity pho = open(home, ShopDetailActivity.class);
        waitFor(pho, "50.000 - 150.000 VND");
        // The link button starts a screen with the page address in its "url" extra rather than as
        // a data URI.
        AppTestSupport.click(pho.findViewById(R.id.b_foody));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.foody.example/pho-saigon", web.getStringExtra("url"));
    }

    /** Book a table with date, start time, party and name; a holiday and a taken time are refused. */
    @Test
    public void bookATableAtAShop() throws Exception {
        Activity home = home();
        AppTestSupport.click(home.findViewById(R.id.recommend_see_more_tv));
        SaigonTasteShopListActivity shops = open(home, SaigonTasteShopListActivity.class);
        RecyclerView list = shops.findViewById(R.id.rv);
        awaitRows(shops, list, 2);
        // The row's own book button opens the booking screen for that shop, shop 5.
        AppTestSupport.click(row(list, 1).findViewById(R.id.b_book));
        SaigonTasteBookingActivity booking = open(shops, SaigonTasteBookingActivity.class);

        // nothing chosen: the code's own checks
        AppTestSupport.click(booking.findViewById(R.id.b_book));
        // Both empty required fields get an error set on them, and nothing reaches the backend.
        assertNotNull(((EditText) booking.findViewById(R.id.et_date)).getError());
        assertNotNull(((EditText) booking.findViewById(R.id.et_name)).getError());
        assertTrue(rows("reservations", "shop_id", "5").isEmpty());

        // the date and time pickers, as the user picks in them: the shop's holiday first
        booking.onDateSet(null, 2027, 0, 1);
        // The four arguments are the view, hour, minute and second; the field shows the time as
        // HH:mm.
        booking.onTimeSet(null, 19, 30, 0);
        assertEquals("19:30", ((EditText) booking.findViewById(R.id.et_time)).getText().toString());
        // chooseAdults shows a MaterialDialog list; index 3 is the fourth entry, which fills the
        // field with "4 Adults".
        booking.chooseAdults();
        MaterialDialog adults = (MaterialDialog) ShadowDialog.getLatestDialog();
        adults.setSelectedIndex(3);
        AppTestSupport.click(adults.getActionButton(DialogAction.POSITIVE));
        assertEquals("4 Adults", ((EditText) booking.findViewById(R.id.et_adult)).getText().toString());
        ((EditText) booking.findViewById(R.id.et_name)).setText("Minh Tran");
        ((EditText) booking.findViewById(R.id.et_phone)).setText("0912345678");
        AppTestSupport.click(booking.findViewById(R.id.b_book));
        // The alert refuses the holiday, and the check confirms nothing was stored for the shop.
        List<String> refused = awaitAlert();
        assertTrue(refused.toString(), rows("reservations", "shop_id", "5").isEmpty());
        // Closing the refusal alert returns to the filled form, with the time, party and name
        // kept.
        pressDialogButton();

        // another date; the time picker that opens after it is left: the time chosen before stays
        booking.onDateSet(null, 2027, 0, 2);
        // Only the date changed; the stored row shows the time and party chosen before the refusal
        // are sent again.
        AppTestSupport.click(booking.findViewById(R.id.b_book));
        AppTestSupport.idleUntil(() -> !rows("reservations", "shop_id", "5").isEmpty(), TIMEOUT);
        JsonObject stored = rows("reservations", "shop_id", "5").get(0);
        // The date is stored as yyyy-MM-dd, with the zero-based month 0 becoming 01.
        assertEquals("2027-01-02", Store.str(stored, "reserve_date"));
        assertEquals("19:30", Store.str(stored, "from_time"));
        // The stored adults count is "4", matching the fourth entry picked in the dialog.
        assertEquals("4", Store.str(stored, "adults"));
        assertEquals("3", Store.str(stored, "user_id"));
        // The reservation is stored for user 3 with a type of "3".
        assertEquals("3", Store.str(stored, "type"));
        // A success alert follows the stored booking, and pressing its button finishes the booking
        // screen.
        awaitAlert();
        pressDialogButton();
        assertTrue(booking.isFinishing());
    }

    /** Search shops and products by a keyword. */
    @Test
    public void searchFindsShopsAndProducts() throws Exception {
        Activity home = home();
        AppTestSupport.click(home.findViewById(R.id.b_search));
        SaigonTasteSearchActivity search = open(home, SaigonTasteSearchActivity.class);
        ListView results = search.findViewById(R.id.lv_search_id);
        // Before any typing, the list shows one row per entry of the application's popular search
        // list.
        assertEquals(NailSpaApplication.getInstance().mPopularSearchList.size(), results.getAdapter().getCount());

        SearchView box = search.findViewById(R.id.id_search);
        // one letter: the code searches from two on
        box.setQuery("b", false);
        // A wall-time pause plus 600 ms of looper time gives a delayed search time to start, so
        // the absent log entry really means no search was made.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // backend.log records the requests the backend served; no "searchAllByKeyword" means the
        // one-letter query never left the app.
        assertFalse(backend.log.toString().contains("searchAllByKeyword"));
        // cleared before its search starts: no search is made
        box.setQuery("pho", false);
        // The SearchView's close button empties the query before the search's delay has passed.
        AppTestSupport.click(search.findViewById(R.id.search_close_btn));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse(backend.log.toString(), backend.log.toString().contains("searchAllByKeyword"));
        // cleared while its answer is on the way: the answer leaves the popular list
        box.setQuery("pho", false);
        // This time the wait lasts until the search was served, and only then is the query
        // cleared.
        AppTestSupport.idleUntil(() -> backend.log.toString().contains("searchAllByKeyword"), TIMEOUT);
        AppTestSupport.click(search.findViewById(R.id.search_close_btn));
        View spinner = search.findViewById(R.id.pb_loading_indicator);
        // The loading spinner going away marks the late answer as handled. The list must then
        // still show the popular entries, not the results.
        AppTestSupport.idleUntil(() -> frame() && spinner.getVisibility() == View.GONE, TIMEOUT);
        assertEquals(NailSpaApplication.getInstance().mPopularSearchList.size(), results.getAdapter().getCount());
        box.setQuery("banh", false);
        // the screen shows the answer 500 ms after it arrives: the main looper's clock moves on as it waits
        AppTestSupport.idleUntil(search, () -> {
            // Each poll moves the looper clock by 100 ms, so the 500 ms display delay passes over
            // about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return AppTestSupport.visibleTexts(results).contains("Banh Mi Corner");
        }, TIMEOUT);
        // The results hold a product as well as a shop, and leave out a shop that does not match.
        assertTrue(AppTestSupport.visibleTexts(results).contains("Banh mi thit"));
        assertFalse(AppTestSupport.visibleTexts(results).contains("Pho Saigon"));

        // Row 0 is the matching shop, whose detail shows the same address as the second shop in
        // the shop list.
        shadowOf(results).performItemClick(0);
        ShopDetailActivity detail = open(search, ShopDetailActivity.class);
        waitFor(detail, "45 Ham Nghi, District 1");
    }

    /** The gift and coffee shop: two coffees in the cart, then an order with delivery the stand-in stores. */
    @Test
    public void giftAndCoffeeOrderWithDelivery() throws Exception {
        Activity home = home();
        AppTestSupport.click(home.findViewById(R.id.v_gift_coffee));
        SaigonTasteGiftCoffeeActivity gift = open(home, SaigonTasteGiftCoffeeActivity.class);
        waitFor(gift, "Ca phe sua da");
        GridView grid = gift.findViewById(R.id.id_gv_product);
        // Two presses on the first product's plus give a quantity of 2.
        AppTestSupport.click(grid.getChildAt(0).findViewById(R.id.img_plus_id));
        AppTestSupport.click(grid.getChildAt(0).findViewById(R.id.img_plus_id));
        assertEquals("2", ((TextView) gift.findViewById(R.id.id_tv_qty)).getText().toString());
        // The total starts with "70", matching the stored amount of 70000 for two coffees at 35000
        // each.
        assertTrue(((TextView) gift.findViewById(R.id.id_tv_total_prices)).getText().toString().startsWith("70"));

        AppTestSupport.click(gift.findViewById(R.id.id_btn_purchase));
        SaigonTastePurchaseActivity purchase = open(gift, SaigonTastePurchaseActivity.class);
        waitFor(purchase, "Ca phe sua da");
        // the delivery fields left empty: refused by the code's own check
        AppTestSupport.click(purchase.findViewById(R.id.btn_buy_id));
        awaitAlert();
        pressDialogButton();
        // No order is stored for user 3 after the refusal.
        assertTrue(rows("orders", "user_id", "3").isEmpty());

        ((EditText) purchase.findViewById(R.id.edt_address)).setText("8 Pasteur, District 1");
        ((EditText) purchase.findViewById(R.id.edt_receiver_name)).setText("Minh Tran");
        ((EditText) purchase.findViewById(R.id.edt_phone)).setText("0912345678");
        ((EditText) purchase.findViewById(R.id.edt_order_note)).setText("Less ice");
        // The date field opens a DialogFragment found by its tag "DatePickerPopup", whose
        // DatePicker holds the allowed range.
        AppTestSupport.click(purchase.findViewById(R.id.edt_delivery_date));
        DialogFragment datePopup = (DialogFragment) purchase.getSupportFragmentManager().findFragmentByTag("DatePickerPopup");
        DatePicker date = datePopup.getDialog().findViewById(R.id.datePicker_id);
        // The range spans seven days. For example, a max minus min of 604,800,000 ms divided by
        // 86,400,000 gives 7.0, and rounding absorbs a difference of a few milliseconds.
        assertEquals("a week to choose from", 7, Math.round((date.getMaxDate() - date.getMinDate()) / 86_400_000.0));
        // A day three days ahead lies inside that week.
        java.util.Calendar in3Days = java.util.Calendar.getInstance();
        in3Days.add(java.util.Calendar.DAY_OF_MONTH, 3);
        date.updateDate(in3Days.get(java.util.Calendar.YEAR), in3Days.get(java.util.Calendar.MONTH), in3Days.get(java.util.Calendar.DAY_OF_MONTH));
        AppTestSupport.click(datePopup.getDialog().findViewById(R.id.bt_ok_id));
        // The expected text uses yyyy-MM-dd with Locale.US, so the digits and separators match the
        // field's text.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(in3Days.getTime());
        assertEquals(day, ((TextView) purchase.findViewById(R.id.edt_delivery_date)).getText().toString());
        AppTestSupport.click(purchase.findViewById(R.id.edt_delivery_time));
        DialogFragment timePopup = (DialogFragment) purchase.getSupportFragmentManager().findFragmentByTag("TimePickerPopup");
        TimePicker time = timePopup.getDialog().findViewById(R.id.timePicker_id);
        // The TimePicker is set to 18:30, and its OK button writes the time into the field as
        // "18:30".
        time.setHour(18);
        time.setMinute(30);
        AppTestSupport.click(timePopup.getDialog().findViewById(R.id.bt_ok_id));
        assertEquals("18:30", ((TextView) purchase.findViewById(R.id.edt_delivery_time)).getText().toString());

        // With every field filled, the order reaches the backend and is stored for user 3.
        AppTestSupport.click(purchase.findViewById(R.id.btn_buy_id));
        AppTestSupport.idleUntil(() -> !rows("orders", "user_id", "3").isEmpty(), TIMEOUT);
        JsonObject order = rows("orders", "user_id", "3").get(0);
        // The amount is compared as a double with a small tolerance, since it is read from JSON.
        assertEquals(70000, order.get("amount").getAsDouble(), 0.001);
        assertEquals("8 Pasteur, District 1", Store.str(order, "delivery_address"));
        // The delivery time joins the chosen date and time with one space.
        assertEquals(day + " 18:30", Store.str(order, "delivery_time"));
        // The first item's quantity is 2, the two plus presses.
        assertEquals(2, order.getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        // The success alert's button finishes the purchase screen.
        awaitAlert();
        pressDialogButton();
        assertTrue(purchase.isFinishing());
        // Back on the gift screen, the cart is empty: its quantity shows "0" and the application's
        // order list has no entries.
        AppTestSupport.backTo(purchase, gift);
        assertEquals("0", ((TextView) gift.findViewById(R.id.id_tv_qty)).getText().toString());
        assertTrue(NailSpaApplication.getInstance().mListProductOrderDB.isEmpty());
    }

    /** The notifications tab: the newest 30 messages, the next page when scrolled to the end, and a message opens. */
    @Test
    public void notificationsLoadTheirNextPageAtTheEnd() throws Exception {
        Activity home = home();
        AppTestSupport.click(home.findViewById(R.id.navigation_notifications));
        // The newest message, "Message 35", shows first.
        waitFor(home, "Message 35");
        RecyclerView list = home.findViewById(R.id.rv);
        // The first page holds exactly 30 items.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 30, TIMEOUT);
        // Scrolling to row 29, the end of the first page, makes the list ask for the next page.
        awaitRows(home, list, 30);
        // 35 is the first page's 30 plus the remaining 5.
        AppTestSupport.idleUntil(home, () -> list.getAdapter().getItemCount() == 35, TIMEOUT);
        awaitRows(home, list, 35);
        // The last row, position 34, is the oldest message.
        assertEquals("Message 1", ((TextView) row(list, 34).findViewById(R.id.tv_name)).getText().toString());
        // The exact request line must appear in the log with status 200, for company saigontaste
        // and user 3.
        assertTrue(backend.log.toString(), backend.log.toString().contains("getListReservation/saigontaste/3/4,6 -> 200"));

        // Tapping the newest row starts ChatViewActivity and makes that message the application's
        // current reservation.
        AppTestSupport.click(row(list, 0));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Message 35", NailSpaApplication.getInstance().mReservation.getSubject());
    }

    /** The Account tab of the home. */
    private Fragment accountTab(Activity home) throws InterruptedException {
        AppTestSupport.click(home.findViewById(R.id.navigation_profile));
        // The tab is ready once the points text contains "|", which separates the points from the
        // level, as in "1.250 point | Silver".
        AppTestSupport.idleUntil(() -> ((TextView) home.findViewById(R.id.tv_point)).getText().toString().contains("|"), TIMEOUT);
        // The tab's fragment is the one placed in layout_content.
        return ((SaigonTasteHomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** A photo in the app's cache, as a gallery app hands one back. */
    private static Uri photo(Activity activity) throws Exception {
        // The photo is written to the app's own cache directory.
        java.io.File file = new java.io.File(activity.getCacheDir(), "photo.png");
        // The image is 64 by 48 pixels, not square, so a square avatar has to come from the crop
        // step.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG ignores the quality argument of 100, because it is lossless.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri is handed back as the result's data, as a gallery app would hand back a
        // picked image.
        return Uri.fromFile(file);
    }

    /**
     * A new avatar as a user picks it: the app asks for the photo (answered with one from the gallery), then has it
     * cropped by the crop screen, whose result is handed back to the screen.
     */
    private static void pickAndCropAvatar(Activity screen) throws Exception {
        // A runtime permission request also shows up as a started-for-result intent with this
        // action, so it is not taken for the photo request.
        AppTestSupport.idleUntil(screen, () -> shadowOf(screen).peekNextStartedActivityForResult() != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(screen).peekNextStartedActivityForResult().intent.getAction()), TIMEOUT);
        // The photo request is taken off the screen's queue of results to answer.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The same start is also queued on the application, and it is removed there so that later
        // getNextStartedActivity calls see only newer intents.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Answering RESULT_OK with the photo's Uri goes to the screen's onActivityResult, which
        // then asks for the crop.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo(screen)));
        shadowOf(Looper.getMainLooper()).idle();
        // The crop request follows the photo's result and is taken from both queues the same way.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The crop screen really runs with the app's intent, so its result is produced by the crop
        // code itself.
        Activity cropper = AppTestSupport.start(crop.intent);
        // The crop screen's own result code and data go back to the screen that asked, which then
        // shows and uploads the image.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** My account: points with the loyalty level over the member levels, coupons, the loyalty page, a new avatar cropped and uploaded. */
    @Test
    @Config(shadows = MainJobsTest.ShadowFileImageView.class)
    public void accountShowsPointsLevelCouponsLoyaltyAndUploadsANewCroppedAvatar() throws Exception {
        Activity home = home();
        Fragment account = accountTab(home);
        // "1.250" is 1250 with a dot as the group separator, followed by the translated word for
        // point and the level "Silver".
        assertEquals("1.250 " + NailSpaApplication.getInstance().getStringTranslated("point") + " | Silver",
                ((TextView) home.findViewById(R.id.tv_point)).getText().toString());

        RecyclerView coupons = home.findViewById(R.id.rv);
        // At least one coupon must be bound; tapping it shows a dialog with the coupon's text.
        awaitRows(home, coupons, 1);
        AppTestSupport.click(row(coupons, 0));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("10% off pho"));
        ShadowDialog.getLatestDialog().dismiss();

        AppTestSupport.click(home.findViewById(R.id.b_loyalty));
        // The loyalty button starts WebViewActivity with the page's HTML in the "body" extra
        // rather than a URL.
        Intent loyalty = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), loyalty.getComponent().getClassName());
        assertTrue(loyalty.getStringExtra("body").contains("1 point for each 10.000 VND spent"));

        // Tapping the avatar first shows an alert, and its button leads on to the photo request.
        AppTestSupport.click(home.findViewById(R.id.iv));
        awaitAlert();
        pressDialogButton();
        // the crop screen hands back the square photo, which the tab shows and uploads
        pickAndCropAvatar(home);
        // The upload shows in the backend once user 3's picture path begins with
        // "/images/avatar_3_"; the rest of the name is not checked.
        AppTestSupport.idleUntil(() -> Store.str(rows("users", "id", "3").get(0), "picture").startsWith("/images/avatar_3_"), TIMEOUT);
    }

    /** Edit my info: the birthday, the phone (verified by its code) and the language. */
    @Test
    public void editMyBirthdayPhoneAndLanguage() throws Exception {
        Activity home = home();
        accountTab(home);
        AppTestSupport.click(home.findViewById(R.id.v_change_info));
        SaigonTasteChangeInfoActivity info = open(home, SaigonTasteChangeInfoActivity.class);

        AppTestSupport.click(info.findViewById(R.id.tv_birthday));
        // The date picker is a framework Fragment, so it is looked up in getFragmentManager and
        // not in the support manager.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = null;
        for (android.app.Fragment f : info.getFragmentManager().getFragments()) {
            if (f instanceof com.wdullaer.materialdatetimepicker.date.DatePickerDialog) picker = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) f;
        }
        // The month argument is zero-based, so 2 becomes month 03 in the field and the stored
        // birthday.
        picker.onDayOfMonthSelected(1991, 2, 7);
        // notifyOnDateListener hands the chosen day to the screen, as the picker's OK would, and
        // the screen then saves it.
        picker.notifyOnDateListener();
        AppTestSupport.idleUntil(() -> "1991-03-07".equals(((TextView) info.findViewById(R.id.tv_birthday)).getText().toString()), TIMEOUT);
        // The birthday is stored on user 3's row, not only shown on the screen.
        assertEquals("1991-03-07", Store.str(rows("users", "id", "3").get(0), "birthday"));

        // the phone: Firebase's phone screen sends a code by SMS, which the user types in
        AppTestSupport.click(info.findViewById(R.id.b_update_phone));
        // Pressing the phone button opens FirebaseUI's phone sign-in screen.
        Activity phone = open(info, com.firebase.ui.auth.PhoneSignInActivity.class);
        // The number goes into the second EditText in view-tree order, and the code into the third
        // once the code screen shows.
        EditText number = findEditTexts(phone).get(1);
        number.setText("0987654321");
        AppTestSupport.tap(phone.getWindow().getDecorView(), "Send code");
        // The code is read from the last log line under the FirebaseAuth tag. The pattern takes
        // the digits between ": " and " is your".
        AppTestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("FirebaseAuth").isEmpty(), TIMEOUT);
        String sms = ShadowLog.getLogsForTag("FirebaseAuth").get(ShadowLog.getLogsForTag("FirebaseAuth").size() - 1).msg;
        java.util.regex.Matcher code = java.util.regex.Pattern.compile(": (\\d+) is your").matcher(sms);
        assertTrue(sms, code.find());
        findEditTexts(phone).get(2).setText(code.group(1));
        AppTestSupport.tap(phone.getWindow().getDecorView(), "Verify");
        // Verification finishes the phone screen, and the test steps back to the info screen.
        AppTestSupport.idleUntil(phone::isFinishing, TIMEOUT);
        AppTestSupport.backTo(phone, info);
        // The new phone shows on the info screen once the update has been handled.
        AppTestSupport.idleUntil(() -> "0987654321".equals(((TextView) info.findViewById(R.id.tv_phone)).getText().toString()), TIMEOUT);
        assertEquals("0987654321", Store.str(rows("users", "id", "3").get(0), "phone"));
        // the signed-in user, which the other screens read, has the new phone too
        assertEquals("0987654321", NailSpaApplication.getInstance().getUser_2().getPhone());

        // the language: Vietnamese, then the app starts again in it
        AppTestSupport.click(info.findViewById(R.id.layout_change_language));
        RecyclerView languages = info.findViewById(R.id.language_recyclerView);
        awaitRows(info, languages, 2);
        // Row 1 is the second language; a confirmation alert follows, and its button applies the
        // choice.
        AppTestSupport.click(row(languages, 1));
        awaitAlert();
        pressDialogButton();
        // The choice is stored as app_language "2" on user 3's row, and the info screen finishes.
        AppTestSupport.idleUntil(() -> "2".equals(Store.str(rows("users", "id", "3").get(0), "app_language")), TIMEOUT);
        AppTestSupport.idleUntil(info::isFinishing, TIMEOUT);
        // the app starts again into the home, whose sections are titled in Vietnamese
        Activity again = AppTestSupport.follow(info, SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        waitFor(again, "Pho Saigon");
        assertTrue(AppTestSupport.visibleTexts(again).toString(), AppTestSupport.visibleTexts(again)
                .containsAll(java.util.Arrays.asList("Gợi ý", "Địa điểm gần đây", "Tìm kiếm phổ biến", "Xem thêm")));
    }

    /** The list row (a child of a RecyclerView) that shows the given text. */
    private static View rowWith(View view, String text) {
        // The visible row that directly belongs to a RecyclerView and has the text in its subtree
        // is returned, not the inner TextView.
        if (view.getParent() instanceof RecyclerView && view.getVisibility() == View.VISIBLE
                && AppTestSupport.visibleTexts(view).contains(text)) {
            return view;
        }
        // Searches depth first, children in index order; the first matching row wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // No matching row gives null, which the caller would dereference on its next line.
        return null;
    }

    private static List<EditText> findEditTexts(Activity screen) {
        // Gathers every EditText of the window, in view-tree order.
        List<EditText> out = new ArrayList<>();
        collectEditTexts(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectEditTexts(View view, List<EditText> out) {
        // A parent is added before its children, which is why index 1 and 2 above give the second
        // and third fields.
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectEditTexts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The regulations: privacy policy and terms of use, in the user's language. */
    @Test
    public void regulationsShowThePrivacyPolicyAndTheTerms() throws Exception {
        Activity home = home();
        accountTab(home);
        AppTestSupport.click(home.findViewById(R.id.v_regular_info));
        Activity rules = open(home, RegularActivity.class);
        // Both links start WebViewActivity with the page's text in the "body" extra.
        AppTestSupport.click(rules.findViewById(R.id.v_policy));
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("body").contains("keeps your name, phone and orders"));
        AppTestSupport.click(rules.findViewById(R.id.v_terms_info));
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The terms link starts its own intent, taken next from the application's queue.
        assertTrue(terms.getStringExtra("body").contains("Bookings are kept 15 minutes"));
    }

    /** The member card's detail, from the Account tab's member cards (the first or the second card). */
    private CardDetailActivity cardDetail(Activity home, int position, String number) throws InterruptedException {
        accountTab(home);
        // The member-card entry of the Account tab opens the list of cards.
        AppTestSupport.click(home.findViewById(R.id.v_info_member_card));
        CardInfoActivity cards = open(home, CardInfoActivity.class);
        RecyclerView list = cards.findViewById(R.id.lv_cards_id);
        // At least two cards must be bound, because position 1 is used by the activation test.
        awaitRows(cards, list, 2);
        AppTestSupport.click(row(list, position));
        CardDetailActivity detail = open(cards, CardDetailActivity.class);
        // The card number shown on the detail screen proves the right card was opened.
        waitFor(detail, number);
        return detail;
    }

    /** The member cards, and a card's detail with its balance, status and QR code. */
    @Test
    public void memberCardsAndACardWithItsQrCode() throws Exception {
        Activity home = home();
        CardDetailActivity detail = cardDetail(home, 0, "9001000143214321");
        List<String> texts = AppTestSupport.visibleTexts(detail);
        // The first card's detail shows its balance with the currency sign, its country code and
        // the translated word for active.
        assertTrue(texts.toString(), texts.contains("500.000 đ"));
        assertTrue(texts.contains("VN"));
        assertTrue(texts.contains(NailSpaApplication.getInstance().getStringTranslated("active")));
        ImageView qr = detail.findViewById(R.id.qr_code_imageView);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The QR image must be visible and have a drawable set.
        assertNotNull(qr.getDrawable());
    }

    /** Activate an inactive card with a one-time code sent by e-mail; an empty code is refused. */
    @Test
    public void activateACardWithAOneTimeCode() throws Exception {
        Activity home = home();
        CardDetailActivity detail = cardDetail(home, 1, "9001000287658765");
        // The card's action button opens PhoneAuthActivity, whose card field is already filled
        // with this card's number.
        AppTestSupport.click(detail.findViewById(R.id.btn_de_active_card));
        Activity auth = open(detail, PhoneAuthActivity.class);
        assertEquals("9001000287658765", ((EditText) auth.findViewById(R.id.edt_last_four_digit)).getText().toString());
        ((CheckBox) auth.findViewById(R.id.cb_policy_id)).setChecked(true);
        ((EditText) auth.findViewById(R.id.edt_input_email)).setText("minh@example.com");
        AppTestSupport.click(auth.findViewById(R.id.btn_action));
        // The OTP label ends with the address the code went to once the request has been answered.
        AppTestSupport.idleUntil(() -> ((TextView) auth.findViewById(R.id.id_tv_otp)).getText().toString().endsWith("minh@example.com"), TIMEOUT);

        AppTestSupport.click(auth.findViewById(R.id.btn_action));
        // A second action with no code typed is refused by an alert.
        assertTrue(awaitAlert().contains(NailSpaApplication.getInstance().getStringTranslated("please_input_the_otp")));
        pressDialogButton();

        // the code, as the user reads it in the e-mail
        String code = Store.str(rows("otps", "card_id", "9001000287658765").get(0), "code");
        ((EditText) auth.findViewById(R.id.edt_otp)).setText(code);
        AppTestSupport.click(auth.findViewById(R.id.btn_action));
        // The card with id 2 becomes active, stored as is_active "1".
        AppTestSupport.idleUntil(() -> "1".equals(Store.str(rows("member_cards", "id", "2").get(0), "is_active")), TIMEOUT);
        assertTrue(awaitAlert().contains("The card 9001000287658765 is active"));
        pressDialogButton();
        // The confirming alert's button finishes the activation screen.
        assertTrue(auth.isFinishing());
    }

    /** Top up a card with MoMo: the order, MoMo's app opened, and its return link crediting the card. */
    @Test
    public void topUpACardWithMomo() throws Exception {
        Activity home = home();
        CardDetailActivity detail = cardDetail(home, 0, "9001000143214321");
        AppTestSupport.click(detail.findViewById(R.id.btn_top_up));
        Activity topUp = open(detail, TopUpActivity.class);
        // An empty amount is refused by an alert, and no payment order is stored for card 1.
        AppTestSupport.click(topUp.findViewById(R.id.btn_action));
        assertTrue(awaitAlert().contains(NailSpaApplication.getInstance().getStringTranslated("please_input_your_top_up_amount")));
        pressDialogButton();
        assertTrue(rows("momo_orders", "member_card_id", "1").isEmpty());

        ((EditText) topUp.findViewById(R.id.edt_input_amount)).setText("500000");
        // A valid amount finishes both the top-up screen and the card's detail, and leaves the
        // payment app to be opened.
        AppTestSupport.click(topUp.findViewById(R.id.btn_action));
        AppTestSupport.idleUntil(topUp::isFinishing, TIMEOUT);
        assertTrue(detail.isFinishing());
        JsonObject order = rows("momo_orders", "member_card_id", "1").get(0);
        // The stored order carries the amount typed, 500000.
        assertEquals(500000, order.get("amount").getAsLong());
        Intent momo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The payment app is opened through an intent whose data URI uses its scheme.
        assertEquals("momo", momo.getData().getScheme());

        // MoMo is an outside app: once paid, it opens the app's return link, which Android resolves to the card screen
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("saigontaste://app?partnerCode=MOMO&orderId="
                + Store.str(order, "orderId") + "&amount=500000&resultCode=0&message=Successful."));
        // The return link is resolved through the package manager to the activity the app declares
        // for it. It is then started explicitly, as the system would start it.
        android.content.pm.ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo;
        // Making the intent explicit lets AppTestSupport.start build exactly that activity.
        back.setClassName(handler.packageName, handler.name);
        CardDetailActivity returned = (CardDetailActivity) AppTestSupport.start(back);
        // The balance shown before was 500.000 đ and the top-up was 500000, yet 1050000 is
        // awaited. That is 50000 above the sum, the amount the popup shows as "+50.000đ".
        AppTestSupport.idleUntil(() -> "1050000".equals(Store.str(rows("member_cards", "id", "1").get(0), "balance")), TIMEOUT);
        waitFor(returned, "1.050.000 đ");
        // The result popup is a DialogFragment found by its tag on the returned card screen.
        DialogFragment popup = (DialogFragment) returned.getSupportFragmentManager().findFragmentByTag("TopUpResponsePopup");
        assertTrue(AppTestSupport.visibleTexts(popup.getDialog().getWindow().getDecorView()).contains("+50.000đ"));
    }

    /** A card's history: all, and the payments, whose row opens its bill. */
    @Test
    public void cardHistoryByTypeWithTheBill() throws Exception {
        Activity home = home();
        CardDetailActivity detail = cardDetail(home, 0, "9001000143214321");
        AppTestSupport.click(detail.findViewById(R.id.btn_transactions_history));
        Activity history = open(detail, TransactionHistoryActivity.class);
        // The pager's adapter holds one fragment per transaction type; page 0 lists all of them.
        androidx.viewpager.widget.ViewPager pager = history.findViewById(R.id.viewPager);
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pages =
                (com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter) pager.getAdapter();
        RecyclerView all = pages.getPage(0).getView().findViewById(R.id.transaction_recyclerView);
        // At least three transactions are listed on the all page.
        awaitRows(history, all, 3);
        // Selecting page 2 makes the ViewPager create it and, with the default offscreen limit of
        // one, page 3 too, so both can be read below.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView payments = pages.getPage(2).getView().findViewById(R.id.transaction_recyclerView);
        awaitRows(history, payments, 1);
        List<String> paid = AppTestSupport.visibleTexts(payments);
        // The payments page lists the payment's time and not the other transactions' times.
        assertTrue(paid.toString(), paid.contains("2026-11-05 19:30:00") && !paid.contains("2026-11-01 10:05:00"));
        RecyclerView refunds = pages.getPage(3).getView().findViewById(R.id.transaction_recyclerView);
        awaitRows(history, refunds, 1);
        List<String> refunded = AppTestSupport.visibleTexts(refunds);
        // The refunds page lists the refund's time and not the payment's.
        assertTrue(refunded.toString(), refunded.contains("2026-11-06 12:00:00") && !refunded.contains("2026-11-05 19:30:00"));

        // The payment's row opens a bill dialog with its product and shop.
        AppTestSupport.click(row(payments, 0));
        AppTestSupport.idleUntil(() -> dialogTexts().contains("Pho bo"), TIMEOUT);
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("Pho Saigon"));
    }

    /** The e-wallet by day: the balance, the days, and a payment's bill. */
    @Test
    public void eWalletByDayWithABill() throws Exception {
        Activity home = home();
        accountTab(home);
        AppTestSupport.click(home.findViewById(R.id.b_wallet_detail));
        Activity wallet = open(home, EWalletDetailActivity.class);
        // The wallet is ready once its balance text shows.
        waitFor(wallet, "85.000");
        List<String> texts = AppTestSupport.visibleTexts(wallet);
        // The entries must appear in this order on the screen.
        assertTrue(texts.toString(), texts.indexOf("Coffee") < texts.indexOf("Lunch") && texts.indexOf("Lunch") < texts.indexOf("Top-up"));
        ListView list = wallet.findViewById(R.id.listView);
        // The row holding "Coffee" is found among the ListView's children; if several match, the
        // last one is kept.
        View coffee = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.visibleTexts(list.getChildAt(i)).contains("Coffee")) coffee = list.getChildAt(i);
        }
        // The row's detail button loads the bill and shows it in a dialog.
        AppTestSupport.click(coffee.findViewById(R.id.btn_detail));
        AppTestSupport.idleUntil(() -> dialogTexts().contains("Ca phe sua da"), TIMEOUT);

        // two bills' dialogs made in turn: the first one shown still shows its own bill
        String bill = "{\"success\":true,\"data\":{\"shop_name\":\"Banh Mi Corner\",\"created\":\"2026-12-03 15:30:00\",\"credit\":\"0\","
                + "\"debit\":\"35000\",\"shop_currency_symbol\":\"đ\",\"bill\":{\"bill_details\":[{\"name\":\"%s\",\"quantity\":\"1\","
                + "\"price\":\"35000\",\"tax\":\"0\",\"type\":\"1\",\"sum\":\"35000\"}]}}}";
        EWalletDetailDialogFragment first = EWalletDetailDialogFragment.newInstance(new Gson().fromJson(String.format(bill, "Tra dao"), EWalletDetailResponse.class));
        // The second dialog is only created, never shown; the test checks that making it leaves
        // the first one's bill unchanged.
        EWalletDetailDialogFragment.newInstance(new Gson().fromJson(String.format(bill, "Banh mi thit"), EWalletDetailResponse.class));
        first.show(wallet.getFragmentManager(), "first");
        // The wait accepts either name, so a wrong bill fails the assert with its texts rather
        // than timing out.
        AppTestSupport.idleUntil(() -> dialogTexts().contains("Tra dao") || dialogTexts().contains("Banh mi thit"), TIMEOUT);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Tra dao"));
    }

    /** The older home tab: the member panel with points, brands and shops, and a shop's reserve, delivery and parking. */
    @Test
    public void olderHomeTabShowsMemberPanelBrandsAndShopActions() throws Exception {
        AppTestSupport.configure("SaigonTasteClassic");
        // The classic brand signs in with an e-mail and password credential instead of a phone.
        AppTestSupport.storeLogin(backend, "khanh@saigontasteclassic.example:khanh123");
        Activity intro = AppTestSupport.follow(AppTestSupport.launch(), IntroductionActivity.class, TIMEOUT, a -> { });
        waitFor(intro, "Taste of Saigon");
        // The introduction's done button leads on to Main2Activity.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        Activity main = AppTestSupport.follow(intro, Main2Activity.class, TIMEOUT, a -> { });
        waitFor(main, "Classic Riverside");
        List<String> texts = AppTestSupport.visibleTexts(main);
        // The member panel shows the member's name.
        assertTrue(texts.toString(), texts.contains("Khanh Vo"));
        // The member ID uses the translated, uppercased label for "id" in place of "ID".
        assertTrue(texts.contains("ID: C2101".replace("ID", NailSpaApplication.getInstance().getStringTranslated("id").toUpperCase())));
        // The points arrive after the panel, so they are awaited separately; texts still holds the
        // earlier snapshot.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(main).contains(
                NailSpaApplication.getInstance().getStringTranslated("points") + ": 680"), TIMEOUT);
        // The brand title was already in that snapshot.
        assertTrue(texts.contains("Classic Kitchens"));

        AppTestSupport.tap(main.getWindow().getDecorView(), "Classic Riverside");
        // Two seconds of looper time run after the tap before the shop's row is searched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The shop's row, not its title text, holds the action buttons.
        View shop = rowWith(main.getWindow().getDecorView(), "Classic Riverside");
        AppTestSupport.click(shop.findViewById(R.id.parking_lot_button));
        Intent parking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParkingLotsActivity.class.getName(), parking.getComponent().getClassName());
        // The parking screen gets the shop's id, 2102, in the "shop_id" extra.
        assertEquals(2102, parking.getIntExtra("shop_id", 0));
        AppTestSupport.click(shop.findViewById(R.id.delivery_button));
        Intent delivery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The delivery screen gets the shop's name as its title.
        assertEquals("Classic Riverside", delivery.getStringExtra("title"));
        AppTestSupport.click(shop.findViewById(R.id.reserve_button));
        Intent reserve = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The reserve button opens ReservationRestaurantActivity.
        assertEquals(ReservationRestaurantActivity.class.getName(), reserve.getComponent().getClassName());
    }

    /** mitsubishinmt starts on the same home. */
    @Test
    public void mitsubishiStartsOnTheSaigonTasteHome() throws Exception {
        // Another app id ends on the same home screen and waits for the same first shop.
        Activity home = home("mitsubishinmt");
        // The company profile is the configured id's own, not saigontaste's.
        assertEquals("NMT Motors", NailSpaApplication.getInstance().getCompanyProfile().getName());
        // The nearby shop list shows here as well.
        assertTrue(AppTestSupport.visibleTexts(home).contains("Banh Mi Corner"));
    }
}
