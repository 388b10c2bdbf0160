package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.welromex.content.ui.reservation.CreateReservationActivity;
import com.welromex.content.ui.reservation.PushNotificationActivity;
import com.welromex.content.ui.reservation.management.ReservationDetailManagementActivity;
import com.welromex.content.ui.reservation.ListReservationActivity;
import com.welromex.content.ui.reservation.ViewReservationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.welromex.nailsandspa.LoyaltyJobsTest.TIMEOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reservation jobs, each from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ReservationJobsTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void print(String step, Activity a) {
        System.out.println("## " + step + " " + a.getClass().getSimpleName() + " " + AppTestSupport.visibleTexts(a));
    }

    private static View first(RecyclerView list) throws InterruptedException {
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, TIMEOUT);
        return list.getChildAt(0);
    }

    /** A user's tap on a row of the list, which slides its menu open. */
    private static void openMenu(ListView rows, int position) throws InterruptedException {
        rows.performItemClick(rows.getChildAt(position), position, position);
        Thread.sleep(250);
        AppTestSupport.idleUntil(() -> true, 1000);
    }

    /** Back from a screen started for a result to the one that started it, with that result. */
    private static void back(Activity caller, Activity finished) throws InterruptedException {
        if (!finished.isFinishing()) finished.finish();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppTestSupport.idleUntil(() -> true, 1000);
    }

    private static void okOnDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AppTestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void reservationListOpensASummaryAndCancelsAReservation() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "linh@samplestore.example:linh123");
        ListReservationActivity list = (ListReservationActivity) LoyaltyJobsTest.drawer(main, "RESERVATION", ListReservationActivity.class);
        ListView rows = list.findViewById(R.id.reservation_listView);
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2, TIMEOUT);
        print("list", list);

        // the first row (the newest, id 2) opens its menu; View shows its summary
        openMenu(rows, 0);
        AppTestSupport.tap(rows.getChildAt(0), "View");
        Activity view = AppTestSupport.follow(list, ViewReservationActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(view).contains("Sample Nails Thao Dien"), TIMEOUT);
        print("view", view);
        back(list, view);

        // the second row (id 1, waiting) is cancelled after the confirmation
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2, TIMEOUT);
        openMenu(rows, 1);
        AppTestSupport.tap(rows.getChildAt(1), "Cancel");
        okOnDialog();
        AppTestSupport.idleUntil(() -> "0".equals(Store.str(backend.store().select("reservations",
                o -> Store.str(o, "id").equals("1")).get(0), "reservation_status")), TIMEOUT);
        print("cancelled", list);
    }

    @Test
    public void wizardStepsSendTheShopServiceDateRoomAndPeople() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "linh@samplestore.example:linh123");
        Activity list = LoyaltyJobsTest.drawer(main, "RESERVATION", ListReservationActivity.class);
        AppTestSupport.click(list.findViewById(R.id.fab));
        CreateReservationActivity wizard = (CreateReservationActivity) AppTestSupport.follow(list, CreateReservationActivity.class, TIMEOUT, a -> { });
        print("step branch", wizard);

        AppTestSupport.click(first(wizard.findViewById(R.id.shops_recyclerView)));
        AppTestSupport.click(wizard.findViewById(R.id.next_button));
        AppTestSupport.idleUntil(() -> wizard.findViewById(R.id.add_view) != null && wizard.findViewById(R.id.add_view).isShown(), TIMEOUT);
        print("step services", wizard);
        AppTestSupport.click(wizard.findViewById(R.id.add_view));
        AppTestSupport.click(wizard.findViewById(R.id.next_button));
        print("step date", wizard);
        AppTestSupport.click(first(wizard.findViewById(R.id.datetime_recyclerView)));
        AppTestSupport.click(wizard.findViewById(R.id.next_button));
        print("step room", wizard);
        AppTestSupport.click(first(wizard.findViewById(R.id.rooms_recyclerView)));
        AppTestSupport.click(wizard.findViewById(R.id.next_button));
        print("step summary", wizard);

        // no adults: refused on the field
        EditText adults = wizard.findViewById(R.id.adults_editText);
        AppTestSupport.click(wizard.findViewById(R.id.done_button));
        assertNotNull(adults.getError());
        adults.setText("2");
        ((EditText) wizard.findViewById(R.id.chills_editText)).setText("1");
        AppTestSupport.click(wizard.findViewById(R.id.done_button));
        AppTestSupport.idleUntil(() -> backend.store().table("reservations").size() == 6, TIMEOUT);
        JsonObject stored = backend.store().select("reservations", o -> Store.str(o, "id").equals("6")).get(0);
        System.out.println("## stored " + stored);
        assertEquals("1", Store.str(stored, "shop_id"));
        assertEquals("2", Store.str(stored, "adults"));
        assertEquals("1", Store.str(stored, "sales_places_id"));
        assertEquals(1, stored.getAsJsonArray("services").size());
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.dialogMessage().length() > 0, TIMEOUT);
        print("created " + LoyaltyJobsTest.dialogMessage(), wizard);
        okOnDialog();
        assertTrue(wizard.isFinishing());
        back(list, wizard);
        ListView rows = list.findViewById(R.id.reservation_listView);
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3, TIMEOUT);
    }

    @Test
    public void crmListsTheCustomersRecordsAndFiltersThemByDate() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity crm = LoyaltyJobsTest.drawer(main, "CRM", CRMBusinessActivity.class);
        ListView rows = crm.findViewById(R.id.crm_listView);
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, TIMEOUT);
        assertTrue(LoyaltyJobsTest.rows(rows).toString(), LoyaltyJobsTest.rows(rows).toString().contains("Gift card question"));

        // no filter: refused
        AppTestSupport.click(crm.findViewById(R.id.search_button));
        assertEquals(1, LoyaltyJobsTest.rows(rows).isEmpty() ? 0 : 1);
        ((EditText) crm.findViewById(R.id.from_date_textView)).setText("2026-12-01");
        ((EditText) crm.findViewById(R.id.to_date_textView)).setText("2026-12-31");
        AppTestSupport.click(crm.findViewById(R.id.search_button));
        AppTestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1, TIMEOUT);
        print("crm", crm);
        assertTrue(LoyaltyJobsTest.rows(rows).toString(), LoyaltyJobsTest.rows(rows).toString().contains("Gift card question"));
    }

    @Test
    public void adminPushReachesTheHistory() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity push = LoyaltyJobsTest.drawer(main, "PUSHNOTIFICATION", PushNotificationActivity.class);
        ListView history = push.findViewById(R.id.history_listView);
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.rows(history).contains("Our new Thao Dien salon is open"), TIMEOUT);
        EditText content = push.findViewById(R.id.content_editText);

        AppTestSupport.click(push.findViewById(R.id.send_button));
        assertNotNull(content.getError());

        content.setText("Happy hour: 20% off pedicures today");
        AppTestSupport.click(push.findViewById(R.id.send_button));
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.dialogMessage().startsWith("Sent to"), TIMEOUT);
        print("pushed", push);
        assertEquals(1, backend.store().select("notifications",
                o -> Store.str(o, "message").equals("Happy hour: 20% off pedicures today")).size());
        assertTrue(LoyaltyJobsTest.rows(history).contains("Happy hour: 20% off pedicures today"));
    }

    @Test
    public void reservationManagerOpensAShopsReservationAndConfirmsIt() throws Exception {
        Activity main = LoyaltyJobsTest.mainScreen(backend, "admin@samplestore.example:admin123");
        Activity shops = LoyaltyJobsTest.drawer(main, "RESERVATIONMANAGER", ShopListActivity.class);
        ListView rows = shops.findViewById(R.id.listView);
        AppTestSupport.idleUntil(() -> rows.getChildCount() > 0, TIMEOUT);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppTestSupport.idleUntil(() -> LoyaltyJobsTest.rows(rows).contains("Linh Nguyen"), TIMEOUT);
        print("shop 1", shops);
        AppTestSupport.idleUntil(() -> rows.getChildCount() > 0, TIMEOUT);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = AppTestSupport.follow(shops, ReservationDetailManagementActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(detail).contains("Gel manicure before the party, please"), TIMEOUT);
        print("detail", detail);
        AppTestSupport.tap(detail.getWindow().getDecorView(), "Confirm");
        AppTestSupport.idleUntil(() -> "1".equals(Store.str(backend.store().select("reservations",
                o -> Store.str(o, "id").equals("1")).get(0), "reservation_status")), TIMEOUT);
    }
}
