/*
 * Drives the app's reservation, CRM, push-notification and order-manager screens under
 * Robolectric, from the drawer or a notification's intent, and checks both what each screen shows
 * and what the backend's Store recorded. A new BackendServer is started before every test and
 * stopped after it, so a reservation added or cancelled in one test is not seen by the next. Each
 * test logs in through the LoyaltyJobsTest helpers, acts on views, then polls with idleUntil until
 * the screen or the store reaches the expected state. The private helpers wrap the waiting, row
 * menus, result passing and dialog confirmation that the tests repeat.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.ui.CRMBusinessActivity;
import com.welromex.content.ui.common.ShopListActivity;
import com.welromex.content.ui.popup.ChooseTimeReservationFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.welromex.content.firebase.MyFirebaseMessagingService;
import com.welromex.content.ui.quickorder.management.OrderDetailManagementActivity;
import com.welromex.content.ui.reservation.ChatViewActivity;
import com.welromex.content.ui.reservation.CreateReservationActivity;
import com.welromex.content.ui.reservation.PushNotificationActivity;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.content.ui.reservation.management.ReservationDetailManagementActivity;
import com.welromex.content.ui.reservation.restaurant.BrandToReserveActivity;
import com.welromex.content.ui.reservation.restaurant.ReservationRestaurantActivity;
import com.welromex.content.ui.reservation.restaurant.ShopsOfBrandActivity;
import com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welromex.content.ui.reservation.ListReservationActivity;
import com.welromex.content.ui.reservation.ViewReservationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static com.welromex.nailsandspa.LoyaltyJobsTest.TIMEOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reservation jobs, each from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ReservationJobsTest {

    /**
     * Each test uses the server started for it; two tests both expect the reservations table to
     * grow from 40 to exactly 41, which only holds if no test's additions carry over.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Logs the step, the screen's class and its visible texts, then saves a snapshot named after
     * the step, with every run of characters other than letters and digits turned into one hyphen,
     * so "step summary" becomes "step-summary".
     */
    private static void print(String step, Activity a) {
        System.out.println("## " + step + " " + a.getClass().getSimpleName() + " " + AppTestSupport.visibleTexts(a));
        LoyaltyJobsTest.snap(a, step.replaceAll("[^A-Za-z0-9]+", "-"));
    }

    private static View first(RecyclerView list) throws InterruptedException {
        // Both the adapter's item count and the laid-out child count are checked, because
        // getChildAt(0) returns null until at least one row view exists; the view returned is the
        // first laid-out row.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, TIMEOUT);
        return list.getChildAt(0);
    }

    /** A user's tap on a row of the list, which slides its menu open. */
    private static void openMenu(ListView rows, int position) throws InterruptedException {
        // The same number is passed as the child index, the adapter position and the row id, so it
        // names the right reservation only while the list shows its rows from the top.
        rows.performItemClick(rows.getChildAt(position), position, position);
        // The sleep gives the row's sliding menu real time to open before its buttons are searched
        // for, then idleUntil with a condition that is already true lets the main thread's queued
        // work run.
        Thread.sleep(250);
        AppTestSupport.idleUntil(() -> true, 1000);
    }

    /** Back from a screen started for a result to the one that started it, with that result. */
    private static void back(Activity caller, Activity finished) throws InterruptedException {
        // A screen that already closed itself, such as the wizard after its dialog's OK, is not
        // finished again.
        if (!finished.isFinishing()) finished.finish();
        // The caller's onActivityResult is handed the finished screen's starting intent, its
        // result code and its result data, so a list that reloads on a result does so here as on a
        // device.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppTestSupport.idleUntil(() -> true, 1000);
    }

    private static void okOnDialog() {
        // Only the most recently shown AlertDialog is pressed, so this must come right after the
        // action that opened the dialog; its positive button runs the dialog's OK handler.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LoyaltyJobsTest.press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Customer path: list, summary, then cancellation of the same reservation.
     */
    @Test
    public void reservationListOpensASummaryAndCancelsAReservation() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "linh@samplestore.example:linh123");
        ListReservationActivity list = (ListReservationActivity) LoyaltyJobsTest.drawer(main, "RESERVATION", ListReservationActivity.class);
        ListView rows = list.findViewById(R.id.reservation_listView);
        // The customer starts with two reservations; waiting on the adapter count and the laid-out
        // rows together keeps getChildAt(1) from returning null below.
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2, TIMEOUT);
        print("list", list);
        // a row names the reservation, its day and time, then its length and count of services, or that it has none
        List<String> shown = AppTestSupport.visibleTexts(list);
        // The list of shown texts is the failure message, so a failed run prints what the screen
        // showed.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Reservation on 20/12/2026 at 10:00 am",
                "60 Minutes for 01 Item", "No Services selected")));

        // the second row (id 1, waiting) opens its menu; View shows its summary: day, service count, start and end
        openMenu(rows, 1);
        // The View button is looked up by its text inside row 1, whose menu was just opened.
        AppTestSupport.tap(rows.getChildAt(1), "View");
        Activity view = AppTestSupport.follow(list, ViewReservationActivity.class, TIMEOUT, a -> { });
        // Waiting for the shop's name first ensures the summary's data has loaded before its day
        // and times are asserted.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(view).contains("Sample Nails Le Loi"), TIMEOUT);
        print("view", view);
        // One service of 60 minutes that starts at 10:00 ends at 11:00, which matches the row's
        // "60 Minutes for 01 Item" and the count x1.
        assertTrue(AppTestSupport.visibleTexts(view).containsAll(java.util.Arrays.asList("Sunday, 20/12/2026", "x1", "From 10:00 am To 11:00 am")));
        back(list, view);

        // the same row is cancelled after the confirmation
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2, TIMEOUT);
        // Rows are laid out again after the result, so the menu is reopened on the fresh row 1.
        openMenu(rows, 1);
        AppTestSupport.tap(rows.getChildAt(1), "Cancel");
        okOnDialog();
        // The store is polled until reservation 1's reservation_status reads "0", the cancelled
        // code.
        AppTestSupport.idleUntil(() -> "0".equals(Store.str(backend.store().select("reservations",
                o -> Store.str(o, "id").equals("1")).get(0), "reservation_status")), TIMEOUT);
        print("cancelled", list);
    }

    /** The wizard that the list's add button opens. */
    private static CreateReservationActivity newReservation(Activity list) throws Exception {
        // The floating add button of the list starts the wizard.
        LoyaltyJobsTest.press(list.findViewById(R.id.fab));
        return (CreateReservationActivity) AppTestSupport.follow(list, CreateReservationActivity.class, TIMEOUT, a -> { });
    }

    /**
     * The wizard's five steps are branch, services, date, room and summary; each step's Next moves
     * to the following one.
     */
    @Test
    public void wizardStepsSendTheShopServiceDateRoomAndPeople() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "linh@samplestore.example:linh123");
        Activity list = LoyaltyJobsTest.drawer(main, "RESERVATION", ListReservationActivity.class);
        CreateReservationActivity wizard = newReservation(list);
        print("step branch", wizard);

        // The first shop is picked before Next, because the services step loads the items of that
        // shop.
        LoyaltyJobsTest.press(first(wizard.findViewById(R.id.shops_recyclerView)));
        LoyaltyJobsTest.press(wizard.findViewById(R.id.next_button));
        // add_view is shown only once the services step has its data, so nothing is pressed before
        // then.
        AppTestSupport.idleUntil(() -> wizard.findViewById(R.id.add_view) != null && wizard.findViewById(R.id.add_view).isShown(), TIMEOUT);
        print("step services", wizard);
        // the step bar names the server's steps in words; the services step goes on with Continue
        assertTrue(AppTestSupport.visibleTexts(wizard).containsAll(java.util.Arrays.asList("Date time", "Continue")));
        // The first service is added and the wizard moves on to the date step.
        LoyaltyJobsTest.press(wizard.findViewById(R.id.add_view));
        LoyaltyJobsTest.press(wizard.findViewById(R.id.next_button));
        print("step date", wizard);
        // The first day row is pressed twice below, to prove a second tap does not clear the
        // selection.
        View day = first(wizard.findViewById(R.id.datetime_recyclerView));
        LoyaltyJobsTest.press(day);
        // the chosen day tapped again keeps its tick
        LoyaltyJobsTest.press(day);
        assertEquals(View.VISIBLE, day.findViewById(R.id.selected_imageView).getVisibility());
        LoyaltyJobsTest.press(wizard.findViewById(R.id.next_button));
        // The first room is picked, and Next goes on to the summary step.
        print("step room", wizard);
        LoyaltyJobsTest.press(first(wizard.findViewById(R.id.rooms_recyclerView)));
        LoyaltyJobsTest.press(wizard.findViewById(R.id.next_button));
        print("step summary", wizard);

        // no adults: refused on the field
        EditText adults = wizard.findViewById(R.id.adults_editText);
        // Done with the adults field empty sets an error on that field and stores nothing.
        LoyaltyJobsTest.press(wizard.findViewById(R.id.done_button));
        assertNotNull(adults.getError());
        adults.setText("2");
        ((EditText) wizard.findViewById(R.id.chills_editText)).setText("1");
        LoyaltyJobsTest.press(wizard.findViewById(R.id.done_button));
        // The seed has 40 reservations, so the new one makes 41 and gets id "41", which the next
        // line reads back.
        AppTestSupport.idleUntil(() -> backend.store().table("reservations").size() == 41, TIMEOUT);
        JsonObject stored = backend.store().select("reservations", o -> Store.str(o, "id").equals("41")).get(0);
        System.out.println("## stored " + stored);
        // Shop 1, two adults, room 1 and one service are the wizard's choices traced into the
        // stored row.
        assertEquals("1", Store.str(stored, "shop_id"));
        assertEquals("2", Store.str(stored, "adults"));
        assertEquals("1", Store.str(stored, "sales_places_id"));
        assertEquals(1, stored.getAsJsonArray("services").size());
        // The store is written before the confirmation dialog has its message, so the test waits
        // for the message separately.
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.dialogMessage().length() > 0, TIMEOUT);
        print("created " + LoyaltyJobsTest.dialogMessage(), wizard);
        okOnDialog();
        // OK on the created dialog closes the wizard by itself, and back then only passes its
        // result to the list.
        assertTrue(wizard.isFinishing());
        back(list, wizard);
        ListView rows = list.findViewById(R.id.reservation_listView);
        // The list reloads on that result and now has three rows: the customer's two and the new
        // one.
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3, TIMEOUT);
        // the new one's summary: its service count and its end time, as stored
        openMenu(rows, 0);
        // The new reservation is listed first, as row 0.
        AppTestSupport.tap(rows.getChildAt(0), "View");
        Activity view = AppTestSupport.follow(list, ViewReservationActivity.class, TIMEOUT, a -> { });
        print("new", view);
        // The summary shows the end time that the server stored, not a time worked out on the
        // screen.
        assertTrue(AppTestSupport.visibleTexts(view).containsAll(java.util.Arrays.asList("x1", "From 08:00 am To 08:01 am")));
    }

    /**
     * A failed services fetch for a second shop must not leave the first shop's services on the
     * step.
     */
    @Test
    public void aNewShopWhoseServicesFailToLoadShowsNoneOfTheLastShops() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "linh@samplestore.example:linh123");
        Activity list = LoyaltyJobsTest.drawer(main, "RESERVATION", ListReservationActivity.class);
        CreateReservationActivity wizard = newReservation(list);
        LoyaltyJobsTest.press(first(wizard.findViewById(R.id.shops_recyclerView)));
        LoyaltyJobsTest.press(wizard.findViewById(R.id.next_button));
        // "Nails" comes from the first shop's services, and is used below to detect items left
        // over from that shop.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(wizard).contains("Nails"), TIMEOUT);

        // back, another shop whose services can't be fetched: its step shows none of the first shop's
        wizard.onBackPressed();
        // onBackPressed stays in the same activity and returns to the shop step, so the same
        // RecyclerView is used again.
        RecyclerView shops = wizard.findViewById(R.id.shops_recyclerView);
        first(shops);
        LoyaltyJobsTest.press(shops.getChildAt(1));
        // Stopping the server makes the second shop's services request fail.
        backend.stop();
        LoyaltyJobsTest.press(wizard.findViewById(R.id.next_button));
        // The failure is reported as a shop with no items.
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.dialogMessage().equals("Shop does not have any items"), TIMEOUT);
        okOnDialog();
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(wizard).contains("Continue"), TIMEOUT);
        // With Continue back on screen, the step must hold none of the first shop's services.
        assertFalse(AppTestSupport.visibleTexts(wizard).toString(), AppTestSupport.visibleTexts(wizard).contains("Nails"));
    }

    /**
     * The admin account's CRM list has two records; searching between two dates narrows it to one.
     */
    @Test
    public void crmListsTheCustomersRecordsAndFiltersThemByDate() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity crm = LoyaltyJobsTest.drawer(main, "CRM", CRMBusinessActivity.class);
        ListView rows = crm.findViewById(R.id.crm_listView);
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, TIMEOUT);
        assertTrue(LoyaltyJobsTest.rows(rows).toString(), LoyaltyJobsTest.rows(rows).toString().contains("Gift card question"));

        // no filter: refused
        LoyaltyJobsTest.press(crm.findViewById(R.id.search_button));
        // After the refused search the list still has rows, so a search without dates leaves the
        // earlier results in place.
        assertEquals(1, LoyaltyJobsTest.rows(rows).isEmpty() ? 0 : 1);
        ((EditText) crm.findViewById(R.id.from_date_textView)).setText("2026-12-01");
        ((EditText) crm.findViewById(R.id.to_date_textView)).setText("2026-12-31");
        // The dates are typed as yyyy-MM-dd and cover all of December 2026; only one of the two
        // records falls in that range.
        LoyaltyJobsTest.press(crm.findViewById(R.id.search_button));
        AppTestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1, TIMEOUT);
        print("crm", crm);
        assertTrue(LoyaltyJobsTest.rows(rows).toString(), LoyaltyJobsTest.rows(rows).toString().contains("Gift card question"));
    }

    /**
     * Admin push: the message is sent, stored in notifications, and added to the history list.
     */
    @Test
    public void adminPushReachesTheHistory() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity push = LoyaltyJobsTest.drawer(main, "PUSHNOTIFICATION", PushNotificationActivity.class);
        ListView history = push.findViewById(R.id.history_listView);
        // The history already holds an earlier push, so the wait proves the list has loaded before
        // anything is sent.
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.rows(history).contains("Our new Thao Dien salon is open"), TIMEOUT);
        EditText content = push.findViewById(R.id.content_editText);

        // Send with the content field empty sets an error on that field and sends nothing.
        LoyaltyJobsTest.press(push.findViewById(R.id.send_button));
        assertNotNull(content.getError());

        content.setText("Happy hour: 20% off pedicures today");
        LoyaltyJobsTest.press(push.findViewById(R.id.send_button));
        // The confirmation's text begins with "Sent to", and only that part is checked.
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.dialogMessage().startsWith("Sent to"), TIMEOUT);
        print("pushed", push);
        // Exactly one notification row carries the text, so one press stores one push.
        assertEquals(1, backend.store().select("notifications",
                o -> Store.str(o, "message").equals("Happy hour: 20% off pedicures today")).size());
        assertTrue(LoyaltyJobsTest.rows(history).contains("Happy hour: 20% off pedicures today"));
    }

    /**
     * Reservation manager: shop list, the shop's reservations in the same list view, detail,
     * cancel.
     */
    @Test
    public void reservationManagerOpensAShopsReservationAndCancelsIt() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity shops = LoyaltyJobsTest.drawer(main, "RESERVATIONMANAGER", ShopListActivity.class);
        ListView rows = shops.findViewById(R.id.listView);
        AppTestSupport.idleUntil(() -> rows.getChildCount() > 0, TIMEOUT);
        // Tapping a shop refills the same ListView with that shop's reservations, so rows holds
        // the reservations from here on.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.rows(rows).contains("Linh Nguyen"), TIMEOUT);
        print("shop 1", shops);
        // The refilled rows must be laid out before row 0 is clicked again, this time opening the
        // reservation's detail.
        AppTestSupport.idleUntil(() -> rows.getChildCount() > 0, TIMEOUT);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = AppTestSupport.follow(shops, ReservationDetailManagementActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(detail).contains("Gel manicure before the party, please"), TIMEOUT);
        print("detail", detail);
        // the app's code for a cancelled reservation (0), as the customer's list reads it
        AppTestSupport.tap(detail.getWindow().getDecorView(), "Cancel");
        AppTestSupport.idleUntil(() -> "0".equals(Store.str(backend.store().select("reservations",
                o -> Store.str(o, "id").equals("1")).get(0), "reservation_status")), TIMEOUT);
    }

    /**
     * A reservation push posts a notification whose intent opens that reservation's chat, where a
     * reply is stored and shown.
     */
    @Test
    public void aReservationPushOpensItsChatWhereTheCustomerReplies() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "linh@samplestore.example:linh123");
        // a summary viewed earlier from the list (the APPOINTMENT row opens the same list as RESERVATION)
        ListReservationActivity list = (ListReservationActivity) LoyaltyJobsTest.drawer(main, "APPOINTMENT", ListReservationActivity.class);
        // The APPOINTMENT entry sets the list's title to Appointment.
        assertEquals("Appointment", list.getSupportActionBar().getTitle().toString());
        ListView rows = list.findViewById(R.id.reservation_listView);
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2, TIMEOUT);
        // The first row's summary is opened and closed before the push arrives.
        openMenu(rows, 0);
        AppTestSupport.tap(rows.getChildAt(0), "View");
        Activity view = AppTestSupport.follow(list, ViewReservationActivity.class, TIMEOUT, a -> { });
        back(list, view);

        // the shop answers reservation 1: the push arrives and the user taps its notification
        Bundle push = new Bundle();
        // The bundle carries the notification's title and body under RemoteMessage's keys, plus
        // the data fields type and id that the service reads.
        push.putString(RemoteMessage.KEY_TITLE, "Sample Nails");
        push.putString(RemoteMessage.KEY_BODY, "See you on Sunday at ten");
        push.putString("type", "RESERVATION");
        push.putString("id", "1");
        // The service is created by Robolectric and its onMessageReceived is called directly, as
        // Firebase would call it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted for the one message.
        assertEquals(1, posted.size());
        // The intent saved in the notification's PendingIntent is the one a tap would start.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        Activity chat = AppTestSupport.start(tapped);
        assertTrue(chat instanceof ChatViewActivity);
        // The pushed body shows up in the chat once its messages have loaded.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(chat).contains("See you on Sunday at ten"), TIMEOUT);
        print("chat", chat);
        // The reservation's own note is shown in the same chat.
        assertTrue(AppTestSupport.visibleTexts(chat).contains("Gel manicure before the party, please"));
        EditText message = chat.findViewById(R.id.message_editText);
        // The chat opens with an empty message field.
        assertEquals("", message.getText().toString());

        message.setText("Can I come at half past ten?");
        // The keyboard's Send action sends the message, as the soft keyboard's send key would.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A reply is stored as a reservation row whose parent_id is the chatted reservation, 1.
        AppTestSupport.idleUntil(() -> !backend.store().select("reservations",
                o -> Store.str(o, "parent_id").equals("1") && Store.str(o, "message").equals("Can I come at half past ten?")).isEmpty(), TIMEOUT);
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(chat).contains("Can I come at half past ten?"), TIMEOUT);
    }

    /**
     * Simple request form: date, shop, start time and message are sent once and stored.
     */
    @Test
    public void simpleRequestSendsADateTimeShopAndMessage() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity list = LoyaltyJobsTest.drawer(main, "RESERVATION", ListReservationActivity.class);
        // The admin account has no reservations yet, so the list shows its add-first button
        // instead of rows.
        AppTestSupport.idleUntil(() -> list.findViewById(R.id.add_first_reservation_button).isShown(), TIMEOUT);
        LoyaltyJobsTest.press(list.findViewById(R.id.add_first_reservation_button));
        ReservationActivity request = (ReservationActivity) AppTestSupport.follow(list, ReservationActivity.class, TIMEOUT, a -> { });
        print("request", request);

        // nothing chosen: refused
        LoyaltyJobsTest.press(request.findViewById(R.id.reservation_send_button));
        // Sending with nothing chosen shows one toast and sends nothing.
        assertEquals(1, ShadowToast.shownToastCount());

        // the date picker answers with next Monday
        Calendar monday = Calendar.getInstance();
        // The loop adds a day before checking, so the result is always after today: run on a
        // Monday, it picks the Monday seven days later.
        do {
            monday.add(Calendar.DATE, 1);
        } while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        // Calendar months start at 0, as onDateSet expects, so the month is passed unchanged.
        request.onDateSet(null, monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        LoyaltyJobsTest.press(request.findViewById(R.id.reservation_shop_button));
        // The shop choice opens a dialog whose list is loaded from the server; its first shop is
        // picked.
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.shops_listView);
        AppTestSupport.idleUntil(() -> shops.getChildCount() > 0, TIMEOUT);
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        // the time picker as the system restores it, without its slots, closes instead of showing
        ChooseTimeReservationFragment.newInstance().show(request.getFragmentManager(), "FromTimePickerDialog");
        // Running the main looper lets the fragment close itself, so the manager then no longer
        // finds it by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(request.getFragmentManager().findFragmentByTag("FromTimePickerDialog"));
        // The real time button opens the picker with its slots, shown as a RecyclerView in the
        // latest dialog.
        LoyaltyJobsTest.press(request.findViewById(R.id.reservation_from_time_button));
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.time_recyclerView) != null, TIMEOUT);
        RecyclerView times = ShadowDialog.getLatestDialog().findViewById(R.id.time_recyclerView);
        AppTestSupport.idleUntil(() -> times.getChildCount() > 0, TIMEOUT);
        // 10:00 is the 21st half hour of the day
        times.scrollToPosition(20);
        // The scroll must lay out position 20 before its view holder can be tapped.
        AppTestSupport.idleUntil(() -> times.findViewHolderForAdapterPosition(20) != null, TIMEOUT);
        LoyaltyJobsTest.tapOn(times, times.findViewHolderForAdapterPosition(20).itemView);
        // The chosen slot's time becomes the button's label.
        assertEquals("10:00", ((android.widget.Button) request.findViewById(R.id.reservation_from_time_button)).getText().toString());

        EditText message = request.findViewById(R.id.reservation_message_editText);
        message.setText("Gel manicure and a foot bath please");
        LoyaltyJobsTest.press(request.findViewById(R.id.reservation_send_button));
        // The stored row is found by its message, which is unique to this test.
        AppTestSupport.idleUntil(() -> !backend.store().select("reservations",
                o -> Store.str(o, "message").equals("Gel manicure and a foot bath please")).isEmpty(), TIMEOUT);
        JsonObject stored = backend.store().select("reservations", o -> Store.str(o, "message").equals("Gel manicure and a foot bath please")).get(0);
        System.out.println("## request stored " + stored);
        // The start time and shop 1 are stored as chosen on the form.
        assertEquals("10:00", Store.str(stored, "from_time"));
        assertEquals("1", Store.str(stored, "shop_id"));
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.dialogMessage().equals("Your Reservation has been sent"), TIMEOUT);
        // sent once: the button stays off, so it can't be sent twice
        assertFalse(request.findViewById(R.id.reservation_send_button).isEnabled());
        // OK closes the dialog; back then returns the request screen's result to the list.
        okOnDialog();
        back(list, request);
        ListView rows = list.findViewById(R.id.reservation_listView);
        // The list reloads and now has the one request just sent.
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, TIMEOUT);
    }

    /**
     * Restaurant app: notification, brand, shop, then a table booked with date, time and party
     * size.
     */
    @Test
    public void restaurantTableIsBookedFromTheBrandsShops() throws Exception {
        // The app is set to saigontaste before login, and the stored row's app_id checks this
        // below.
        AppTestSupport.configure("saigontaste");
        AppTestSupport.storeLogin(backend, "phone:+84912345678");
        Activity home = AppTestSupport.follow(AppTestSupport.launch(), SaigonTasteHomeActivity.class, TIMEOUT, AppTestSupport::skipIntro);
        // a reservation push without an id opens the list of reservations
        Bundle push = new Bundle();
        // The push has no title, and its id "0" makes the notification open the list of
        // reservations instead of one chat.
        push.putString(RemoteMessage.KEY_BODY, "Book your table for the weekend");
        push.putString("type", "RESERVATION");
        push.putString("id", "0");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Activity list = AppTestSupport.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertTrue(list instanceof ListReservationActivity);
        // In this app the add button opens the brands, not the wizard.
        LoyaltyJobsTest.press(list.findViewById(R.id.fab));
        Activity brands = AppTestSupport.follow(list, BrandToReserveActivity.class, TIMEOUT, a -> { });
        LoyaltyJobsTest.press(first(brands.findViewById(R.id.brands_recyclerView)));
        Activity shops = AppTestSupport.follow(brands, ShopsOfBrandActivity.class, TIMEOUT, a -> { });
        ListView shopRows = shops.findViewById(R.id.shops_listView);
        AppTestSupport.idleUntil(() -> shopRows.getChildCount() > 0, TIMEOUT);
        print("shops", shops);
        // Each shop row has its own reserve button, so the button of row 0 is pressed.
        LoyaltyJobsTest.press(shopRows.getChildAt(0).findViewById(R.id.reserve_button));
        ReservationRestaurantActivity table = (ReservationRestaurantActivity) AppTestSupport.follow(shops, ReservationRestaurantActivity.class, TIMEOUT, a -> { });
        print("table", table);

        // nothing chosen: refused on the date
        LoyaltyJobsTest.press(table.findViewById(R.id.reserve_button));
        // The date is the first field checked, so the refusal shows as an error on the date.
        assertNotNull(((android.widget.TextView) table.findViewById(R.id.date_textView)).getError());

        // The day two days after today is chosen by calling the picker's callbacks directly.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        table.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Hour 19 and minute 0 are stored as "19:00".
        table.onTimeSet(null, 19, 0, 0);
        LoyaltyJobsTest.press(table.findViewById(R.id.adults_textView));
        MaterialDialog adults = null;
        // The adults choice is a MaterialDialog; the loop keeps the last one in the shown list
        // that is still showing.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && shown.isShowing()) adults = (MaterialDialog) shown;
        }
        // Index 3 is the fourth entry, which the store check below expects as 4 adults.
        adults.setSelectedIndex(3);
        LoyaltyJobsTest.press(adults.getActionButton(DialogAction.POSITIVE));
        LoyaltyJobsTest.press(table.findViewById(R.id.reserve_button));
        // the seed's reservations are 40: the table's is the 41st
        AppTestSupport.idleUntil(() -> backend.store().table("reservations").size() == 41, TIMEOUT);
        JsonObject stored = backend.store().select("reservations", o -> Store.str(o, "id").equals("41")).get(0);
        assertEquals("saigontaste", Store.str(stored, "app_id"));
        System.out.println("## table stored " + stored);
        assertEquals("19:00", Store.str(stored, "from_time"));
        assertEquals("4", Store.str(stored, "adults"));
        // No name is typed on this screen, so the stored name comes from the logged-in phone
        // account.
        assertEquals("Minh Tran", Store.str(stored, "name"));
        // The store is written before the confirmation dialog has its message, so the test waits
        // for it.
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.dialogMessage().length() > 0, TIMEOUT);
        print("booked " + LoyaltyJobsTest.dialogMessage(), table);
    }

    /**
     * Order manager: a copy of a seeded order made out for today and shop 1 is listed, opened and
     * confirmed.
     */
    @Test
    public void orderManagerOpensAShopsOrderAndConfirmsIt() throws Exception {
        // the customer's paid cart, CART-0002, the fourth order
        JsonObject order = backend.store().table("orders").get(3).getAsJsonObject().deepCopy();
        // The order is a deep copy of the fourth order, so the seeded row is unchanged; it is
        // given today's date, shop 1 and its own code.
        order.addProperty("ondate", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        order.addProperty("shop_id", "1");
        order.addProperty("order_code", "ORD-0042");
        backend.store().insert("orders", order);
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity shops = LoyaltyJobsTest.drawer(main, "ORDERMANAGER", ShopListActivity.class);
        ListView rows = shops.findViewById(R.id.listView);
        AppTestSupport.idleUntil(() -> rows.getChildCount() > 0, TIMEOUT);
        // Tapping the first shop refills the same list with that shop's orders, so rows holds the
        // orders from here on.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.rows(rows).contains("ORD-0042"), TIMEOUT);
        // Only the inserted order is listed, so row 0 is ORD-0042.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 1, TIMEOUT);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = AppTestSupport.follow(shops, OrderDetailManagementActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(detail).contains("Foot massage x2"), TIMEOUT);
        print("order", detail);
        // The detail names the customer whose cart was copied.
        assertTrue(AppTestSupport.visibleTexts(detail).contains("Linh Nguyen"));
        AppTestSupport.tap(detail.getWindow().getDecorView(), "Confirm");
        // The screen shows Accepted once the confirmation is done.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(detail).contains("Accepted"), TIMEOUT);
        // The stored order's status is then "1", the confirmed code, found by its order_code.
        assertEquals("1", Store.str(AppTestSupport.record(backend, "orders", "order_code", "ORD-0042"), "status"));
    }
}
