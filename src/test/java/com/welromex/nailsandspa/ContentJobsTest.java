/*
 * Robolectric tests that take a signed-in user (or a guest) from the launcher to the main screen,
 * open one content feature through its drawer row, and drive it the way a user would: taps, typed
 * text, dialog buttons, and hand-made activity results. The backend field is started before and
 * stopped after each test, and each test checks the backend's request log and stored records
 * alongside what the screens show. The helpers share Robolectric's global state: the latest
 * dialog, and the queue of activities and services the application has started. Call order matters
 * because nextScreen and the getNext... calls consume entries from that queue.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.ui.ContactActivity;
import com.welromex.content.ui.CreatePartOfEventActivity;
import com.welromex.content.ui.EventsActivity;
import com.welromex.content.ui.ExperienceActivity;
import com.welromex.content.ui.ListVideosActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.PartOfEventListActivity;
import com.welromex.content.ui.PinterestBoardsActivity;
import com.welromex.content.ui.QRCodeInfoActivity;
import com.welromex.content.ui.VideosActivity;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.aitrainer.VoiceSearchActivity;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.menu.myphotos.MyPhotoCategoriesActivity;
import com.welromex.content.ui.skillupcity.ArticleChainActivity;
import com.welromex.content.ui.weatherforecast.WeatherForeCastActivity;
import com.welromex.content.ui.wistia.WistiaCategoryActivity;
import com.welromex.content.ui.youtubechannel.YoutubeChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content jobs (galleries, videos, pages, events, QR scans, voice search, weather ...), each from the launcher
 * through the main screen's drawer against the backend stand-in, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Upper bound in milliseconds for every wait in this class, both the looper-idling waits and
     * the wall-clock polling in nextScreen.
     */
    private static final long TIMEOUT = 60_000;
    /**
     * Assigned anew before each test, so the log and store contents that a test reads come only
     * from its own run.
     */
    private BackendServer backend;

    /**
     * Runs before each test; the drawer, the screens and the server-side assertions all use the
     * server it starts.
     */
    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    /**
     * JUnit runs this after each test, including one that fails, so the server started for it is
     * stopped either way.
     */
    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The main screen of the app, reached from the launcher, signed in with the given login when not null. */
    private Activity mainScreen(String appId, String login) throws InterruptedException {
        // A null login skips the sign-in step; the returned activity is the main screen the drawer
        // helpers work on.
        return AppTestSupport.mainScreen(backend, appId, login, TIMEOUT);
    }

    /** Taps the drawer row of the given menu code and follows to the screen it opens. */
    private <T extends Activity> T openDrawerRow(Activity main, String code, Class<T> screen) throws InterruptedException {
        // The tap only queues the start; follow then waits for a started screen of that class, and
        // the cast returns it typed. The consumer does no setup on it.
        tapDrawerRow(main, code);
        return screen.cast(AppTestSupport.follow(main, screen, TIMEOUT, a -> { }));
    }

    /**
     * Single indirection so the static helpers below, such as chooseGallery, can tap drawer rows
     * without an instance.
     */
    private static void tapDrawerRow(Activity main, String code) {
        AppTestSupport.tapDrawerRow(main, code);
    }

    /**
     * Email and password joined by a colon, the form mainScreen takes for a login.
     */
    private static final String ADMIN = "admin@samplestore.example:admin123";

    /**
     * The admin on the build's default application id, the starting point of most tests here.
     */
    private Activity adminMain() throws InterruptedException {
        return mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, ADMIN);
    }

    /**
     * Returns once the text is visible on the screen, within TIMEOUT.
     */
    private static void waitForText(Activity screen, String text) throws InterruptedException {
        AppTestSupport.waitForText(screen, text, TIMEOUT);
    }

    /**
     * Only the latest dialog is checked, so a dialog still showing from an earlier step would
     * satisfy the wait at once. That is why each test presses a button on one dialog before
     * waiting for the next. Both the platform's and AndroidX's alert classes count.
     */
    private static void waitForDialog(Activity screen) throws InterruptedException {
        AppTestSupport.idleUntil(screen, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && (ShadowDialog.getLatestDialog() instanceof AlertDialog
                || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog), TIMEOUT);
    }

    /** The message of the alert dialog shown last (the platform's or AndroidX's). */
    private static String dialogMessage() {
        // A dialog must have been shown; with none, the view lookup below is made on null.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The shadow of a platform AlertDialog keeps the message that was set on it, so no view
        // lookup is needed.
        if (dialog instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
        // For the AndroidX dialog, the message is read from the standard message view. The method
        // returns null when that view is absent, for example in a dialog with no message.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * `which` is one of DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    private static void pressDialogButton(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Anything other than the platform's AlertDialog is cast to AndroidX's, so any other
        // dialog class fails with a ClassCastException.
        AppTestSupport.click(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which));
    }

    /** Taps the row that shows the given text: the nearest view around it that handles clicks. */
    private static void tapRow(Activity screen, String text) {
        // Finds the first visible TextView with exactly that text, in depth-first order from the
        // window's root.
        View view = findText(screen.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(screen));
        View clickable = view;
        // Climbs from the text view toward the root until a view with its own click listener is
        // found.
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            View parent = (View) clickable.getParent();
            // A ListView ancestor is treated as the row's owner: list rows are picked by item
            // click, which runs the list's OnItemClickListener with the row's position and id, not
            // by a click on the row view.
            if (parent instanceof ListView) {
                ListView list = (ListView) parent;
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                // Idling runs whatever the item click posted, such as a screen start, before the
                // caller continues.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
            clickable = parent;
        }
        // If no ancestor has a listener, the walk stops at the root view and that view is clicked.
        AppTestSupport.click(clickable);
    }

    /**
     * Pre-order depth-first search that prunes any subtree whose root is INVISIBLE or GONE, so
     * hidden duplicates of a text are never matched.
     */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so styled or spanned text matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The one-element array lets the lambda store what it finds. The wait ends as soon as a
     * WebView exists in the window, and that view is returned.
     */
    private static android.webkit.WebView webView(Activity screen) throws InterruptedException {
        android.webkit.WebView[] found = {null};
        AppTestSupport.idleUntil(screen, () -> (found[0] = findWebView(screen.getWindow().getDecorView())) != null, TIMEOUT);
        return found[0];
    }

    /**
     * Returns the first WebView in depth-first order; unlike findText, visibility is not checked.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, with no key events, and the view with that id must be an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The records of a stand-in table whose field holds the value. */
    private List<JsonObject> stored(String table, String field, String value) {
        // Scans the whole table in stored order and returns the matching records, not copies made
        // here.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.store().table(table)) {
            // Values are compared as strings through Store.str, which is why numeric ids are
            // checked below as "1" or "1801".
            if (Store.str(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The screen the given one starts next (its permission requests answered with Allow on the way). */
    private static Activity nextScreen(Activity from, long timeoutMs) throws InterruptedException {
        // Wall-clock deadline, because answers arrive from the server on other threads while the
        // main looper is idled here.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // After a permission request has been answered with Allow, one started intent is
            // dropped and the loop runs again, so the next screen is looked for only after the
            // request is out of the way.
            if (AppTestSupport.allowPermissions(from)) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is consumed and ignored. The first one that names a
            // component is launched through AppTestSupport.start, and that activity is returned.
            if (next != null && next.getComponent() != null) return AppTestSupport.start(next);
            // A short sleep between polls gives background threads time without idling in a tight
            // loop.
            Thread.sleep(20);
        }
        // On timeout the original screen comes back, so a caller's cast to the expected class
        // fails and the test stops there.
        return from;
    }

    @Test
    public void weatherForecastShowsTheDaysForThePhonesPosition() throws Exception {
        // Each test builds its own main screen on a freshly started backend, so nothing carries
        // over from other tests.
        Activity main = adminMain();
        WeatherForeCastActivity weather = openDrawerRow(main, "WEATHERFORECAST", WeatherForeCastActivity.class);
        // "Today" shows only once the forecast has been loaded and bound.
        waitForText(weather, "Today");

        RecyclerView days = weather.findViewById(R.id.forecasts_recyclerView);
        // Seven rows, one per day of the daily forecast the server returned.
        assertEquals(7, days.getAdapter().getItemCount());
        assertTrue(AppTestSupport.visibleTexts(weather).contains("Tomorrow"));
        // The log entry shows the daily-forecast endpoint was actually called and answered with
        // 200; the log is the assertion's message if it fails.
        assertTrue(backend.log.toString(), backend.log.contains("GET /data/2.5/forecast/daily -> 200"));
    }

    @Test
    public void eventsListOpenAddAPartAndDeleteAnEvent() throws Exception {
        // Covers the whole event flow on one screen stack: events, then parts of an event, then
        // creating a part, then back to delete an event.
        Activity main = adminMain();
        EventsActivity events = openDrawerRow(main, "EVENTS", EventsActivity.class);
        waitForText(events, "Spring nail art show");
        assertTrue(AppTestSupport.visibleTexts(events).contains("Spa open day"));

        // A tap on the event's row opens its parts; the cast fails unless that exact screen
        // started.
        tapRow(events, "Spring nail art show");
        PartOfEventListActivity parts = (PartOfEventListActivity) nextScreen(events, TIMEOUT);
        waitForText(parts, "Gel workshop");
        AppTestSupport.click(parts.findViewById(R.id.fab));
        // The floating button opens the creation form; the parts screen stays below it to receive
        // its result.
        CreatePartOfEventActivity create = (CreatePartOfEventActivity) nextScreen(parts, TIMEOUT);

        // a part with no name is refused
        type(create, R.id.description_editText, "Try the new colours");
        // Tapping create with the name still empty must stop at the form check before anything
        // reaches the server.
        AppTestSupport.click(create.findViewById(R.id.create_button));
        assertNotNull(((EditText) create.findViewById(R.id.name_editText)).getError());
        // No record with an empty name exists, so nothing was sent.
        assertTrue(stored("event_parts", "name", "").isEmpty());

        type(create, R.id.name_editText, "Colour bar");
        AppTestSupport.click(create.findViewById(R.id.create_button));
        // The dialog appears only after the server has saved the part, so the record must be in
        // the store by now.
        waitForDialog(create);
        // get(0) throws if the part was not stored; the event id shows the part is linked to the
        // event tapped above.
        JsonObject part = stored("event_parts", "name", "Colour bar").get(0);
        assertEquals("1", Store.str(part, "event_id"));
        assertEquals("Try the new colours", Store.str(part, "description"));
        // "leave": the list of parts shows the new one
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Choosing to leave finishes the form with a result for the parts screen.
        assertTrue(create.isFinishing());
        // Robolectric does not hand results between activities itself, so the parts screen's
        // start-for-result request is paired here with the form's result code and data.
        shadowOf(parts).receiveResult(shadowOf(parts).getNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        ListView partList = parts.findViewById(R.id.part_of_event_listView);
        // Three rows: the seeded parts plus the new one, which the list reloads after the result.
        AppTestSupport.idleUntil(parts, () -> partList.getAdapter().getCount() == 3, TIMEOUT);

        // back on the events, the second one is deleted after a confirmation
        parts.finish();
        ListView list = events.findViewById(R.id.events_listView);
        AppTestSupport.click(list.getChildAt(1).findViewById(R.id.delete_button));
        waitForDialog(events);
        // Confirming runs the delete request, and the row then leaves the list.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.idleUntil(events, () -> !AppTestSupport.visibleTexts(events).contains("Spa open day"), TIMEOUT);
        // Only the confirmed event is gone; the other event is still stored.
        assertTrue(stored("events", "name", "Spa open day").isEmpty());
        assertEquals(1, stored("events", "name", "Spring nail art show").size());
    }

    @Test
    public void contactMessageReachesTheShopAndAnEmptyOneIsRefused() throws Exception {
        // The contact form is filled as the signed-in admin, whose user id the stored message must
        // carry.
        Activity main = adminMain();
        ContactActivity contact = openDrawerRow(main, "CONTACT", ContactActivity.class);
        type(contact, R.id.contact_activity_name_textView, "Anna Admin");
        type(contact, R.id.contact_activity_email_textView, "anna@example.com");

        // Sending with no message text must set the field error shown below and send nothing.
        AppTestSupport.click(contact.findViewById(R.id.contact_activity_send_button));
        assertEquals("Please enter your message", String.valueOf(((EditText) contact.findViewById(R.id.contact_activity_message_textView)).getError()));
        // No record of type "1" in the reservations table yet, which shows the refused send never
        // reached the server.
        assertTrue(stored("reservations", "type", "1").isEmpty());

        type(contact, R.id.contact_activity_message_textView, "Do you open on Sundays?");
        AppTestSupport.click(contact.findViewById(R.id.contact_activity_send_button));
        // "Success" appears once the server has accepted the message.
        waitForText(contact, "Success");
        // get(0) throws if the message was not saved under that text. The name, email and user id
        // checks show every field went into the same record.
        JsonObject message = stored("reservations", "message", "Do you open on Sundays?").get(0);
        assertEquals("Anna Admin", Store.str(message, "name"));
        assertEquals("anna@example.com", Store.str(message, "email"));
        assertEquals("1", Store.str(message, "user_id"));
    }

    @Test
    public void videosByCategoryListTheCategorysVideos() throws Exception {
        // Categories, then subcategories on the same screen, then the list of one subcategory's
        // videos.
        Activity main = adminMain();
        VideosActivity videos = openDrawerRow(main, "VIDEOS", VideosActivity.class);
        waitForText(videos, "Tutorials");
        // The category row also shows its video count.
        assertTrue(AppTestSupport.visibleTexts(videos).contains("3 videos"));
        // Tapping a category shows its subcategories on the same screen; only the tap on the
        // subcategory below starts a new screen.
        tapRow(videos, "Tutorials");
        waitForText(videos, "Gel polish");
        tapRow(videos, "Gel polish");
        ListVideosActivity list = (ListVideosActivity) nextScreen(videos, TIMEOUT);
        waitForText(list, "Gel polish in five steps");
        assertTrue(AppTestSupport.visibleTexts(list).contains("Removing gel safely"));
        // The list holds only this subcategory's videos; a video of another subcategory is absent.
        assertFalse(AppTestSupport.visibleTexts(list).contains("Cuticle care at home"));
        // a tap plays the video in the panel's player
        tapRow(list, "Removing gel safely");
        // allTexts is used because the player panel's label is not checked for visibility. The
        // wait ends when the label names the tapped video's id.
        AppTestSupport.idleUntil(list, () -> allTexts(list.getWindow().getDecorView()).contains("\u275A\u275A gelvideo002"), TIMEOUT);
        // half a second later it plays
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(allTexts(list.getWindow().getDecorView()).contains("\u25B6 gelvideo002"));
    }

    @Test
    public void wistiaAndChannelVideoListsShow() throws Exception {
        // Two list screens checked in turn; the first is finished so the drawer can open the
        // second from the main screen.
        Activity main = adminMain();
        WistiaCategoryActivity wistia = openDrawerRow(main, "WISTIAVIDEOS", WistiaCategoryActivity.class);
        waitForText(wistia, "Training courses");
        wistia.finish();
        YoutubeChannelActivity channel = openDrawerRow(main, "YOUTUBECHANNEL", YoutubeChannelActivity.class);
        waitForText(channel, "Our December colours");
        assertTrue(AppTestSupport.visibleTexts(channel).contains("A day at the spa"));
        tapRow(channel, "A day at the spa");
        // The player screen is checked by simple class name and by the video id it was started
        // with.
        Activity player = nextScreen(channel, TIMEOUT);
        assertEquals("ReviewYoutubeActivity", player.getClass().getSimpleName());
        assertEquals("chan0000003", player.getIntent().getStringExtra("id"));
    }

    @Test
    public void myPhotosShowTheUsersPicturesAndOpenOne() throws Exception {
        // The user's own photos in a grid, then the detail screen for one of them.
        Activity main = adminMain();
        MyPhotoCategoriesActivity photos = openDrawerRow(main, "MYPHOTOS", MyPhotoCategoriesActivity.class);
        RecyclerView grid = photos.findViewById(R.id.photos_recyclerView);
        // Both the adapter count and the laid-out children must reach 2, because the checks below
        // use getChildAt(0) and getChildAt(1).
        AppTestSupport.idleUntil(photos, () -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2, TIMEOUT);
        // the pictures arrive (the picture loader hands them over in batches a moment later)
        AppTestSupport.idleUntil(photos, () -> {
            // Each poll advances the clock by 250 ms, so batches the loader posts with a delay are
            // delivered while the wait runs.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return ((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.picture_imageView)).getDrawable() != null
                    && ((android.widget.ImageView) grid.getChildAt(1).findViewById(R.id.picture_imageView)).getDrawable() != null;
        }, TIMEOUT);
        // Clicking the second photo must open the detail at position 1 with the whole list of two
        // photos.
        AppTestSupport.click(grid.getChildAt(1));
        PhotoDetailActivity detail = (PhotoDetailActivity) nextScreen(photos, TIMEOUT);
        assertEquals(1, detail.getIntent().getIntExtra("position", -1));
        assertEquals(2, detail.getIntent().getParcelableArrayListExtra("data").size());
    }

    @Test
    public void pinterestBoardsOfTheCompanysAccountShow() throws Exception {
        Activity main = adminMain();
        // The boards come from the company's account on the server, as the request path in the log
        // shows.
        PinterestBoardsActivity boards = openDrawerRow(main, "PINTEREST", PinterestBoardsActivity.class);
        waitForText(boards, "Winter nails");
        assertTrue(backend.log.contains("GET /mobile_module/api/getListPinterestBoard/SampleStore -> 200"));
    }

    @Test
    public void articleChainShowsItsPages() throws Exception {
        Activity main = adminMain();
        // The article chain opens on its first page, and the page counter shows three pages in
        // total.
        ArticleChainActivity chain = openDrawerRow(main, "ARTICLECHAIN", ArticleChainActivity.class);
        waitForText(chain, "Welcome to the team");
        assertTrue(AppTestSupport.visibleTexts(chain).contains("Page 1 of 3"));
    }

    @Test
    public void voiceSearchFindsDocumentsByTypedTextAndBySpeech() throws Exception {
        Activity main = adminMain();
        // "English" appears once the search screen's language choice is loaded, so the screen is
        // ready for input.
        VoiceSearchActivity search = openDrawerRow(main, "VOICESEARCH", VoiceSearchActivity.class);
        waitForText(search, "English");

        // nothing typed: no search
        int before = backend.log.size();
        AppTestSupport.click(search.findViewById(R.id.id_txt_voice_search));
        assertEquals(before, backend.log.size());

        type(search, R.id.id_edt_search, "gel polish");
        AppTestSupport.click(search.findViewById(R.id.id_txt_voice_search));
        // A typed search shows only the matching document; the other one is not listed.
        waitForText(search, "Gel polish guide.pdf");
        assertFalse(AppTestSupport.visibleTexts(search).contains("Hygiene checklist.pdf"));

        // the microphone: the recogniser hands back what it heard
        AppTestSupport.click(search.findViewById(R.id.id_img_voice_search));
        // The microphone starts the speech recogniser for a result, and its intent is taken from
        // the screen's queue.
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("clean tools");
        // The recogniser's answer is faked with one heard phrase, and the screen searches for it
        // in place of the typed text.
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        waitForText(search, "Hygiene checklist.pdf");
        assertFalse(AppTestSupport.visibleTexts(search).contains("Gel polish guide.pdf"));

        // A tap on a found document opens it in the web view screen with the document's path as
        // its address.
        tapRow(search, "Hygiene checklist.pdf");
        WebViewActivity page = (WebViewActivity) nextScreen(search, TIMEOUT);
        assertEquals("/documents/hygiene-checklist.pdf", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void qrItemInformationOpensTheItemsPageAndAnUnknownCodeShowsTheServersError() throws Exception {
        // The admin's QR reader: an unknown code gets the server's error, and an item code opens
        // the item's page.
        Activity main = adminMain();
        // the phone has a camera
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        QRCodeInfoActivity scanner = openDrawerRow(main, "QRCODEINFO", QRCodeInfoActivity.class);
        // The scan callbacks below are used only after the camera permission has been granted.
        AppTestSupport.idleUntil(scanner, () -> scanner.checkSelfPermission(android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED, TIMEOUT);

        // the camera reads a code that is no item
        scanner.onQRCodeRead("SOMETHING-ELSE", new PointF[0]);
        waitForDialog(scanner);
        assertEquals("This QR code is not an item of this company", dialogMessage());
        // The dialog is closed so the next scan's screen start is not held behind it.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        scanner.onQRCodeRead("ITEM-UV-LAMP-0001", new PointF[0]);
        WebViewActivity page = (WebViewActivity) nextScreen(scanner, TIMEOUT);
        assertEquals("UV lamp 48W", page.getIntent().getStringExtra("title"));
        // The page address carries the company, item and the phone's position with six decimals,
        // while the stored check keeps the same position as the server parsed it.
        assertEquals(BackendServer.host() + "/mobile_module/item/view/1/1/10.777000/106.701000", page.getIntent().getStringExtra("url"));
        JsonObject check = stored("item_checks", "qrcode", "ITEM-UV-LAMP-0001").get(0);
        assertEquals("10.777", Store.str(check, "latitude"));
        assertEquals("106.701", Store.str(check, "longitude"));
    }

    @Test
    public void newsAboutHelpTermsAndWebViewPagesGetTheirAddressOrHtml() throws Exception {
        // Three kinds of page: inline HTML, a fan-page address, and fixed addresses on the server.
        Activity main = adminMain();
        String[][] pages = {{"ABOUT", "<p>We care for your hands and feet since 2010.</p>"},
                {"HELP", "<p>Book a service, come to the shop, collect points.</p>"},
                {"TERMS", "<p>Bookings can be cancelled up to two hours before.</p>"}};
        // Each row is a drawer code and the exact HTML its page must load.
        for (String[] page : pages) {
            Activity screen = openDrawerRow(main, page[0], com.welromex.content.ui.WebContentActivity.class);
            android.webkit.WebView web = webView(screen);
            // The HTML must have been passed to loadDataWithBaseURL word for word; the code labels
            // any failure.
            assertEquals(page[0], page[1], shadowOf(web).getLastLoadDataWithBaseURL().data);
            // Each screen is finished before the next drawer row is tapped.
            screen.finish();
        }
        // These three codes all open the same kind of screen, whose address must begin with the
        // fan-page path for the company.
        for (String code : new String[]{"NEWS", "FACEBOOKPHOTOS", "FACEBOOKVIDEOS"}) {
            Activity screen = openDrawerRow(main, code, com.welromex.content.ui.NewActivity.class);
            android.webkit.WebView web = webView(screen);
            // Only once the page has loaded an address is the prefix check made.
            AppTestSupport.idleUntil(screen, () -> shadowOf(web).getLastLoadedUrl() != null, TIMEOUT);
            assertTrue(code + " " + shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                    .startsWith("https://content-portal.example/mobile_module/facebook/fanpage/SampleStore?width="));
            screen.finish();
        }
        for (String code : new String[]{"WEBVIEW1", "WEBVIEW2", "WEBVIEW3"}) {
            WebViewActivity screen = openDrawerRow(main, code, WebViewActivity.class);
            android.webkit.WebView web = webView(screen);
            // The address is built from the code in lower case; for example "WEBVIEW1" must load
            // "/pages/webview1.html" on the server's host.
            String expected = "http://" + BackendServer.host() + "/pages/" + code.toLowerCase() + ".html";
            AppTestSupport.idleUntil(screen, () -> expected.equals(shadowOf(web).getLastLoadedUrl()), TIMEOUT);
            screen.finish();
        }
    }

    @Test
    public void galleriesShowInEveryStyleAndAPhotoOpensItsDetail() throws Exception {
        // Each row names a gallery and the simple class name of the view that the start-up page
        // must show it with.
        Activity main = adminMain();
        String[][] galleries = {{"Our work", "SliderFragment"}, {"Salon tour", "RotaryFragment"},
                {"Bridal nails", "CoverFlowFragment"}, {"Spa moments", "FullScreenGalleryActivityFragment"},
                {"Quick looks", "SwipeStackFragment"}, {"Summer colours", "SliderFragment"},
                {"Page by page", "FlipCurlFragment"}, {"Around the shop", "CarouselFragment"},
                {"Our team", "NewRotaryFragment"}, {"Behind the scenes", "InvertedRotaryFragment"}};
        for (String[] gallery : galleries) {
            // Picking a gallery in the list screen finishes that screen with its choice as the
            // result.
            Activity list = chooseGallery(main, gallery[0]);
            assertTrue(list.isFinishing());
            // The choice is handed back by hand, with a request intent that names the gallery list
            // screen, since Robolectric does not deliver it.
            shadowOf(main).receiveResult(new Intent(main, com.welromex.content.ui.gallery.GalleryActivity.class),
                    shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            androidx.fragment.app.Fragment[] shown = {null};
            // The chosen gallery replaces the one shown in a gallery section of the start-up page;
            // the wait ends when a view of the expected class is there.
            AppTestSupport.idleUntil(main, () -> {
                shown[0] = shownGallery(main, gallery[1]);
                return shown[0] != null;
            }, TIMEOUT);
            // Only the "Salon tour" view is tapped into; the other styles are checked only for the
            // class that shows them.
            if (gallery[0].equals("Salon tour")) {
                // a tap on a photo of the embedded gallery opens its detail
                RecyclerView photos = shown[0].getView().findViewById(R.id.rotary_recyclerView);
                AppTestSupport.idleUntil(main, () -> photos.getChildCount() > 0, TIMEOUT);
                // The rotary list is tapped with touch events at a photo's centre, and that tap
                // opens the photo's detail.
                tapInside(photos, photos.getChildAt(0));
                PhotoDetailActivity detail = (PhotoDetailActivity) nextScreen(main, TIMEOUT);
                // The detail gets that gallery's two photos.
                assertEquals(2, detail.getIntent().getParcelableArrayListExtra("data").size());
                detail.finish();
            }
        }
        // SlideUpDown opens its own screen, which loads the gallery
        Activity list = chooseGallery(main, "Short clips");
        Activity tiktok = nextScreen(list, TIMEOUT);
        assertEquals("TiktokGalleryActivity", tiktok.getClass().getSimpleName());
        // The screen loads gallery 11's pictures, as the log shows with a 200 answer.
        AppTestSupport.idleUntil(tiktok, () -> backend.log.contains("GET /mobile_module/api/getGalleryPictures/SampleStore/11 -> 200"), TIMEOUT);
    }

    /** Opens the drawer's Gallery screen and taps the gallery of that name. */
    private static Activity chooseGallery(Activity main, String name) throws InterruptedException {
        // The Gallery row starts the list screen for a result on the main screen.
        tapDrawerRow(main, "GALLERY");
        // That start-for-result record is taken off the main screen's queue so later result
        // handling does not find it.
        shadowOf(main).getNextStartedActivityForResult();
        Activity list = nextScreen(main, TIMEOUT);
        ListView rows = list.findViewById(R.id.galleries_listView);
        // The adapter is set only once the galleries have loaded, so the loop below waits for it.
        AppTestSupport.idleUntil(list, () -> rows.getAdapter() != null, TIMEOUT);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((com.welromex.content.object.Gallery) rows.getAdapter().getItem(i)).getName().equals(name)) {
                // A fresh row view is made from the adapter, since the row may not be laid out;
                // its position doubles as the id.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // The list screen comes back so the caller can check it is finishing and pass on
                // its result.
                return list;
            }
        }
        // Reached when no loaded gallery has that exact name.
        throw new AssertionError("no gallery " + name);
    }

    /** The gallery view of that class that a gallery section of the start-up page shows, or null. */
    private static androidx.fragment.app.Fragment shownGallery(Activity main, String style) {
        // The start-up page is null or not yet added while the main screen is still loading, and
        // then nothing is shown.
        com.welromex.content.ui.fragment.StartUpFragment startUp = ((Main2Activity) main).mStartUpFragment;
        if (startUp == null || !startUp.isAdded()) return null;
        for (androidx.fragment.app.Fragment f : startUp.getChildFragmentManager().getFragments()) {
            // Each gallery section keeps its shown view as a child fragment in its root_view
            // container, and a section not yet added is skipped.
            if (f instanceof com.welromex.content.ui.fragment.GalleryShowFragment && f.isAdded()) {
                androidx.fragment.app.Fragment shown = f.getChildFragmentManager().findFragmentById(R.id.root_view);
                // Classes are matched by simple name, so the gallery view classes need not be
                // imported here.
                if (shown != null && shown.getClass().getSimpleName().equals(style)) return shown;
            }
        }
        return null;
    }

    /** A finger's tap on a child of a list: down and up at its centre. */
    private static void tapInside(ViewGroup list, View child) {
        // The centre is worked out in the list's own coordinates; a 100 by 80 child at left 0 and
        // top 160 is tapped at (50, 200).
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under the platform's long-press timeout,
        // so it reads as a tap.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs what the tap posted, such as starting the detail screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpVideoAndQrScansOfTraceCouponAndWebCodesWithTheScanHistory() throws Exception {
        // the phone has a camera
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // A second company's app id and user, whose start-up page has a video section and a QR
        // reader section.
        Activity main = mainScreen("SampleMedia", "mai@samplemedia.example:mai123");
        Main2Activity home = (Main2Activity) main;

        // the start-up video section cues the company's video
        AppTestSupport.idleUntil(main, () -> home.mYoutubeFragment != null && home.mYoutubeFragment.isAdded(), TIMEOUT);
        // The video section is given the company's video id as an argument.
        assertEquals("spawelcome1", home.mYoutubeFragment.getArguments().getString("videoId"));

        com.welromex.content.ui.fragment.QRCodeFragment[] scanner = {null};
        // The reader is used only after it has been added to the start-up page and its view
        // exists, since the history button is found in that view.
        AppTestSupport.idleUntil(main, () -> (scanner[0] = childOf(home.mStartUpFragment,
                com.welromex.content.ui.fragment.QRCodeFragment.class)) != null && scanner[0].getView() != null, TIMEOUT);

        // a trace code: kept in the history, and the product's trace page opens
        scanner[0].handleResult(new com.google.zxing.Result("http://trace.example/p/RICE0001", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        Activity trace = nextScreen(main, TIMEOUT);
        assertEquals("TraceVerifiedActivity", trace.getClass().getSimpleName());
        assertEquals("http://trace.example/p/RICE0001", trace.getIntent().getStringExtra("product_code"));
        // The user's scan history reaches two records once the scan has been stored.
        AppTestSupport.idleUntil(main, () -> stored("scan_history", "user_id", "1801").size() == 2, TIMEOUT);
        // The trace screen is closed so the next scans run on the main screen.
        trace.finish();

        // a coupon code: received once, refused the second time
        scanner[0].handleResult(new com.google.zxing.Result("GIFT50;0001", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        waitForDialog(main);
        // The dialog names the coupon; on failure the message is printed.
        assertTrue(dialogMessage(), dialogMessage().contains("Spa gift"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // One coupon record for the user on the server, and the in-memory user's coupon list is
        // updated too.
        assertEquals(1, stored("received_coupons", "user_id", "1801").size());
        assertEquals("Spa gift", NailSpaApplication.getInstance().getUser_2().mCoupons.get(0).getName());
        scanner[0].handleResult(new com.google.zxing.Result("GIFT50;0001", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        // The same code a second time gets the refusal. The message is compared in the wait
        // itself, because the previous dialog has already been closed.
        AppTestSupport.idleUntil(main, () -> "This coupon has already been received".equals(dialogMessage()), TIMEOUT);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // a sponsor code, for a user who already has an account: a hint to use it when registering
        scanner[0].handleResult(new com.google.zxing.Result("12345678", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        // A code of eight digits is handled as a sponsor code. The message is compared with the
        // exact text the app shows.
        AppTestSupport.idleUntil(main, () -> "Vui lòng nhập mã giới thiệu khi đăng ký!".equals(dialogMessage()), TIMEOUT);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // a code the app does not know
        scanner[0].handleResult(new com.google.zxing.Result("just some text", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        // The expected text comes from the app's own translation lookup for an unknown code, not
        // from a literal.
        AppTestSupport.idleUntil(main, () -> NailSpaApplication.getInstance().getStringTranslated("unknown_qr_code").equals(dialogMessage()), TIMEOUT);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // another web address: opened in the app after the user agrees
        scanner[0].handleResult(new com.google.zxing.Result("http://shop.example.org/promo", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        // Any other web address asks the user first, and the positive button agrees.
        waitForDialog(main);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        WebViewActivity page = (WebViewActivity) nextScreen(main, TIMEOUT);
        assertEquals("http://shop.example.org/promo", page.getIntent().getStringExtra("url"));
        page.finish();

        // the history lists the user's scans
        AppTestSupport.click(scanner[0].getView().findViewById(R.id.history_button));
        Activity history = nextScreen(main, TIMEOUT);
        waitForText(history, "Organic rice 5kg");
        // Both products appear, the one scanned here and one already in the history.
        assertTrue(AppTestSupport.visibleTexts(history).contains("Green tea 200g"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends androidx.fragment.app.Fragment> T childOf(androidx.fragment.app.Fragment parent, Class<T> type) {
        // A parent that is null or not yet added has no children to look through, so null is
        // returned and callers keep waiting.
        if (parent == null || !parent.isAdded()) return null;
        for (androidx.fragment.app.Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Returns the first child fragment of the given type; the cast below is checked by
            // isInstance.
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    @Test
    public void experiencePostedWithAPhotoShowsInTheExperiencesList() throws Exception {
        // the user allowed the accounts, storage and camera before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity main = adminMain();
        ExperienceActivity experiences = openDrawerRow(main, "EXPERIENCE", ExperienceActivity.class);
        waitForText(experiences, "Lovely gel set");
        // The floating button on the list opens the create screen; the same button id on that
        // screen sends the post.
        AppTestSupport.click(experiences.findViewById(R.id.fab));
        Activity create = nextScreen(experiences, TIMEOUT);

        // no title: refused
        AppTestSupport.click(create.findViewById(R.id.fab));
        assertNotNull(((EditText) create.findViewById(R.id.title_editText)).getError());

        type(create, R.id.title_editText, "Wedding nails");
        type(create, R.id.description_editText, "Pearl white with a little glitter");
        // a photo picked from the gallery
        RecyclerView photos = create.findViewById(R.id.photos_recyclerView);
        // The photo slots are laid out asynchronously, so the first slot is tapped only once it
        // exists.
        AppTestSupport.idleUntil(create, () -> photos.getChildCount() > 0, TIMEOUT);
        AppTestSupport.click(photos.getChildAt(0).findViewById(R.id.item_photo));
        // The picker the slot started is answered below with a real PNG file, so the screen can
        // read and decode the picture.
        Intent chooser = shadowOf(create).getNextStartedActivityForResult().intent;
        java.io.File picture = new java.io.File(create.getCacheDir(), "wedding.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A 40 by 40 bitmap is compressed into the cache file as PNG at full quality.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The picked photo adds an item, so the adapter holds two.
        AppTestSupport.idleUntil(create, () -> photos.getAdapter().getItemCount() == 2, TIMEOUT);

        // sending asks for the Google account first
        AppTestSupport.click(create.findViewById(R.id.fab));
        Intent accountPicker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(accountPicker, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "anna@example.com"));
        AppTestSupport.click(create.findViewById(R.id.fab));
        waitForDialog(create);

        // the system runs the service the screen started
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The regex keeps the text after the last dot, so the check holds whether the short class
        // name starts with the package or with a dot.
        assertEquals("SubmitExperienceService", service.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The service is built with the recorded intent and its command run by hand; the post
        // reaches the server only through this call.
        org.robolectric.Robolectric.buildIntentService(com.welromex.content.services.SubmitExperienceService.class, service)
                .create().startCommand(0, 1);
        AppTestSupport.idleUntil(create, () -> !stored("experiences", "title", "Wedding nails").isEmpty(), TIMEOUT);
        JsonObject experience = stored("experiences", "title", "Wedding nails").get(0);
        assertEquals("1", Store.str(experience, "user_id"));
        // The stored post carries the admin's user id and the one photo picked above.
        assertEquals(1, experience.getAsJsonArray("photos").size());

        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(create.isFinishing());
        // The list screen is handed the result code with no data, and then it shows the new post.
        shadowOf(experiences).receiveResult(new Intent(experiences, com.welromex.content.ui.CreateExperienceActivity.class),
                shadowOf(create).getResultCode(), null);
        waitForText(experiences, "Wedding nails");
    }

    @Test
    public void aRecordedVideoIsReviewedAndItsScreenClosesAtTheEnd() throws Exception {
        // The same permissions are granted up front so recording and review raise no prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity main = adminMain();
        ExperienceActivity experiences = openDrawerRow(main, "EXPERIENCE", ExperienceActivity.class);
        AppTestSupport.click(experiences.findViewById(R.id.fab));
        Activity create = nextScreen(experiences, TIMEOUT);

        // the video camera records a clip
        RecyclerView videos = create.findViewById(R.id.videos_recyclerView);
        AppTestSupport.idleUntil(create, () -> videos.getChildCount() > 0, TIMEOUT);
        AppTestSupport.click(videos.getChildAt(0).findViewById(R.id.item_photo));
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        // The slot asks the platform camera to record a video.
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The clip's address is a media content address that is passed back as the camera's answer
        // without any file behind it.
        android.net.Uri clip = android.net.Uri.parse("content://media/external/video/media/42");
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(clip));
        // After the recording the list holds two items, both laid out.
        AppTestSupport.idleUntil(create, () -> videos.getAdapter().getItemCount() == 2 && videos.getChildCount() == 2, TIMEOUT);

        // its play button opens the review, which plays it and closes when it ends
        View recorded = videos.getChildAt(0).findViewById(R.id.item_play).getVisibility() == View.VISIBLE
                ? videos.getChildAt(0) : videos.getChildAt(1);
        AppTestSupport.click(recorded.findViewById(R.id.item_play));
        Activity review = nextScreen(create, TIMEOUT);
        assertEquals("ReviewVideoActivity", review.getClass().getSimpleName());
        android.widget.VideoView player = findVideoView(review.getWindow().getDecorView());
        // The shadow's address is parsed back into a Uri, or null when none was set, so it can be
        // compared with the clip.
        assertEquals(clip, shadowOf(player).getVideoURIString() == null ? null : android.net.Uri.parse(shadowOf(player).getVideoURIString()));
        assertTrue(player.isPlaying());
        // The end of playback is simulated by calling the completion listener the screen set, and
        // the screen must then finish.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertTrue(review.isFinishing());
    }

    /** The texts of every TextView inside the view, shown or not. */
    private static List<String> allTexts(View view) {
        // Pre-order, depth-first, with no visibility check, so texts of hidden views are included.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The number of pages of the first pager inside the view. */
    private static int slides(View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            androidx.viewpager.widget.PagerAdapter adapter = ((androidx.viewpager.widget.ViewPager) view).getAdapter();
            return adapter == null ? 0 : adapter.getCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = slides(((ViewGroup) view).getChildAt(i));
                if (n >= 0) return n;
            }
        }
        return -1;
    }

    /**
     * Returns the first VideoView in depth-first order, or null when the screen has none.
     */
    private static android.widget.VideoView findVideoView(View view) {
        if (view instanceof android.widget.VideoView) return (android.widget.VideoView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.VideoView found = findVideoView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withoutAStartUpPageEachGalleryStyleOpensItsScreenWithTheChosenGallery() throws Exception {
        // An app id whose main screen has no start-up page, used as a guest, so each gallery style
        // opens a screen of its own.
        Activity main = mainScreen("SampleAlbum", null);
        // Each row gives the gallery name, the screen class it must open, and the gallery id the
        // screen is started with.
        String[][] galleries = {{"Nail designs", "SliderActivity", "12"}, {"Spa rooms", "FullScreenGalleryActivity", "13"},
                {"Team at work", "RotaryActivity", "14"}, {"Product shelf", "CarouselActivity", "15"},
                {"Colour swatches", "GalleryMultiStyleActivity", "16"}, {"Before and after", "GalleryMultiStyleActivity", "17"}};
        for (String[] gallery : galleries) {
            Activity list = chooseGallery(main, gallery[0]);
            // The list screen's choice is passed to the main screen by hand, which then starts
            // that gallery's screen.
            shadowOf(main).receiveResult(new Intent(main, com.welromex.content.ui.gallery.GalleryActivity.class),
                    shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            Activity screen = nextScreen(main, TIMEOUT);
            assertEquals(gallery[1], screen.getClass().getSimpleName());
            assertEquals(Integer.parseInt(gallery[2]), screen.getIntent().getIntExtra("gl_id", -1));
            String loaded = "GET /mobile_module/api/getGalleryPictures/SampleAlbum/" + gallery[2] + " -> 200";
            // Waits until the log holds that gallery's pictures request, answered with 200,
            // exactly twice.
            AppTestSupport.idleUntil(screen, () -> java.util.Collections.frequency(backend.log, loaded) == 2, TIMEOUT);
            if (gallery[1].equals("FullScreenGalleryActivity")) {
                View slider = screen.findViewById(R.id.pictures_sliderLayout);
                // The full-screen slider must end up with one page for each of the gallery's two
                // pictures.
                AppTestSupport.idleUntil(screen, () -> slides(slider) == 2, TIMEOUT);
            }
            // Each gallery screen is closed before the next one is chosen from the main screen.
            screen.finish();
        }

        // the photos come while the app is in the background: the gallery shows once it is back
        Activity list = chooseGallery(main, "Colour swatches");
        shadowOf(main).receiveResult(new Intent(main, com.welromex.content.ui.gallery.GalleryActivity.class),
                shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // peek leaves the queued start in place, so nextScreen below still takes it.
        AppTestSupport.idleUntil(main, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, TIMEOUT);
        String photos = "GET /mobile_module/api/getGalleryPictures/SampleAlbum/16";
        // How many times the pictures request has been served so far, so that the next answer can
        // be told apart.
        long sent = AppTestSupport.served(backend, photos);
        androidx.fragment.app.FragmentActivity screen;
        // Holding the store's lock delays the server's answer until the screen is in the
        // background.
        synchronized (backend.store()) { // the stand-in answers only after the block
            screen = (androidx.fragment.app.FragmentActivity) nextScreen(main, TIMEOUT);
            AppTestSupport.toBackground(screen);
        }
        // Waits for one more answer than the count taken before, that is, the answer that came
        // while the screen was in the background.
        AppTestSupport.answered(backend, photos, sent, 1, TIMEOUT);
        AppTestSupport.toFront(screen);
        // The gallery fragment is tagged with the gallery id, and it is resumed once the screen is
        // back in front.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("16").isResumed());
    }
}
