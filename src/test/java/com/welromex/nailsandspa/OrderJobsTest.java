/*
 * Robolectric tests that drive the app's screens end to end, from a company's main screen through
 * to each job's last dialog, against an in-process backend that is started fresh for every test.
 * Each test then checks both what the screens show and the JSON rows that the backend stored. The
 * private helpers find views by their exact text, tap rows, popup-menu items, MaterialDialog
 * buttons and map markers (some of these through reflection), and wait with one 60-second bound.
 * The rows that the helpers return are the backend's own live JsonObjects. Tests therefore seed or
 * change data by editing them before or during a flow, and they read later updates from objects
 * fetched earlier.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.ui.GPSTrackerActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.patrol.PatrolActivity;
import com.welromex.content.ui.bigdatatrace.NewOrderDialogActivity;
import com.welromex.content.firebase.MyFirebaseMessagingService;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welromex.content.ui.mobilepos.AddPhotoDialogFragment;
import com.welromex.content.ui.mobilepos.AppointmentFragment;
import com.welromex.content.ui.mobilepos.ScheduleAppointmentActivity;
import com.welromex.content.ui.mobilepos.WeekViewEvent;
import com.welromex.content.ui.scanbuy.ScanBuyMainActivity;
import com.welromex.content.ui.mobilepos.ClientDetailActivity;
import com.welromex.content.ui.mobilepos.ClientPhotosActivity;
import com.welromex.content.ui.mobilepos.ClientsActivity;
import com.welromex.content.ui.mobilepos.CreateTenantUserActivity;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.content.ui.sala.checkin.CanteenCheckinActivity;
import com.welromex.content.ui.sala.orderfood.OrderFoodActivity;
import com.welromex.content.ui.salesspace.SalesAddTableActivity;
import com.welromex.content.ui.salesspace.SalesPlacesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs, each from the launcher against the backend stand-in, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Upper bound, in milliseconds, for every wait handed to AppTestSupport. A screen, dialog or
     * request that never comes fails the test after a minute instead of hanging it.
     */
    private static final long TIMEOUT = 60_000;
    /**
     * Stored login of the admin account, passed to main(). The quick-order and patrol assertions
     * show that flows run under it are recorded as user id "1".
     */
    private static final String ADMIN = "admin@samplestore.example:admin123";
    private BackendServer backend;

    /** On a failure, the paths the stand-in served (a 404 is one it has no route for). */
    @org.junit.Rule
    public final org.junit.rules.TestWatcher printBackendLog = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description description) {
            // Locks the log list because the backend appends to it from its serving threads. The
            // lines printed are those it held when the failure was reported.
            synchronized (backend.log) {
                for (String line : backend.log) System.out.println("backend " + line);
            }
        }
    };

    @Before
    public void startBackend() throws Exception {
        // A new backend for each test, so every test starts from the seeded tables, and rows
        // added, removed or edited by one test are gone by the next.
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The main screen of a company, as the stored login (or a guest when null). */
    private Activity main(String appId, String login) throws InterruptedException {
        return AppTestSupport.mainScreen(backend, appId, login, TIMEOUT);
    }

    /** Follows from a screen to the one it opens. */
    private Activity followTo(Activity from, Class<?> screen) throws InterruptedException {
        return AppTestSupport.follow(from, screen, TIMEOUT, a -> { });
    }

    /** Taps the drawer row of a menu code and follows to the screen it opens. */
    private Activity drawer(Activity main, String code, Class<?> screen) throws InterruptedException {
        AppTestSupport.tapDrawerRow(main, code);
        // The tap only fires the drawer's navigation. followTo is what waits for the named screen
        // class and returns it, so a wrong class fails after TIMEOUT.
        return followTo(main, screen);
    }

    /** Taps the list row (the clickable view around the text) that shows the given text. */
    private static void tapRow(View root, String text) {
        // find returns the first visible TextView with exactly this text, in depth-first order.
        // When the same text appears twice, the one earlier in the view tree is tapped.
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The climb stops at the first view with a click listener, or at the root once the parent
        // is no longer a View. If the text view itself has the listener, it is clicked directly.
        AppTestSupport.click(view);
    }

    private static View find(View view, String text) {
        // Only this view's own visibility is checked. An INVISIBLE or GONE group therefore hides
        // its whole subtree, even children marked VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of any CharSequence, so styled Spanned text still
        // matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitForText(Activity screen, String text) throws InterruptedException {
        AppTestSupport.waitForText(screen, text, TIMEOUT);
    }

    /** The dialog that shows the given message, once it shows. */
    private static AlertDialog dialogSaying(String message) throws InterruptedException {
        AppTestSupport.idleUntil(() -> {
            // Only the newest alert dialog is polled. An older dialog with the same message, still
            // open, does not count once a newer one exists.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.contentEquals(shadowOf(d).getMessage());
        }, TIMEOUT);
        // The latest dialog is read again rather than kept from the condition. It is the same one
        // unless another dialog opened in between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String latestDialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into the text "null", so an equality assertion
        // against a translation fails instead of throwing.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static String tr(String key) {
        // Takes the app's own translation for a key, so the assertions follow whatever text the
        // app shows for that key rather than fixed English.
        return NailSpaApplication.getInstance().getStringTranslated(key);
    }

    /** The row of a list that shows the given text. */
    private static View rowOf(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are searched, so a row scrolled out of
        // view is not found. Callers scroll or wait first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppTestSupport.visibleTexts(list));
    }

    /** Taps the item of the shown popup menu whose title is given. */
    @SuppressWarnings("unchecked")
    private static void tapPopupItem(String title) throws Exception {
        // WindowManagerGlobal's mViews holds the root view of every window added. A popup menu is
        // its own window, so its items are not under the activity's decor view.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        // The list is copied because the click can add or remove windows while the loop is still
        // running.
        List<View> windows = new ArrayList<>((List<View>) field.get(global));
        // Goes from the last-added window back, so the newest popup is searched first when several
        // windows show the same title.
        for (int w = windows.size() - 1; w >= 0; w--) {
            View item = find(windows.get(w), title);
            if (item == null) continue;
            while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
            // Idles the main looper so the menu handler, and anything it posts, runs before the
            // caller goes on.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return;
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The shown list dialog: picks the items at the given positions and taps its positive button. */
    private static void chooseInDialog(Integer... positions) throws InterruptedException {
        // Requires a showing MaterialDialog that has items. This tells a list dialog apart from
        // the item-less confirmation dialog that confirmDialog waits for.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing() && ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() != null, TIMEOUT);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // One position on a dialog with no multi-choice selection is treated as a single-choice
        // pick. Anything else becomes the multi-choice selection. With no positions at all, an
        // empty selection is set, which is how the table test presses the button with nothing
        // chosen.
        if (positions.length == 1 && dialog.getSelectedIndices() == null) {
            dialog.setSelectedIndex(positions[0]);
        } else {
            dialog.setSelectedIndices(positions);
        }
        AppTestSupport.click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** Taps the positive button of the shown confirmation dialog. */
    private static void confirmDialog() throws InterruptedException {
        // Waits for a showing MaterialDialog without items, so the positive button of a list
        // dialog still on screen is never pressed by mistake.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing() && ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() == null, TIMEOUT);
        AppTestSupport.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    private JsonObject row(String table, int id) {
        // Linear search on the numeric id, returning null when no row has it. Each row is the
        // table's live object, as rows() gives it.
        for (JsonObject o : rows(table)) {
            if (o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    /** The bills of an app (the seed's are SaigonTaste's). */
    private List<JsonObject> bills(String appId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows("bills")) {
            // Keeps only rows whose app_id text equals the given id. The tests take index 0 as the
            // bill that their own flow produced.
            if (Store.str(o, "app_id").equals(appId)) out.add(o);
        }
        return out;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (backend.store()) { // the stand-in's routes change its tables meanwhile
            // Gson's getAsJsonObject casts rather than copies. The list is new, but its elements
            // are the table's own objects: reading them later sees the backend's updates, and
            // changing them changes the table.
            for (JsonElement e : backend.store().table(table)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    @Test
    public void quickOrderCheckoutIsSavedAndListed() throws Exception {
        Activity main = main("SampleStore", ADMIN);
        Activity list = drawer(main, "QUICKORDER", QuickOrderActivity.class);
        // The empty-list text must show first, so the order code checked at the end can only come
        // from the order saved in this test.
        waitForText(list, tr("no_order"));

        AppTestSupport.click(list.findViewById(R.id.fab));
        Activity order = followTo(list, CreateQuickOrderActivity.class);
        waitForText(order, "Manicure");
        assertEquals("Select Services", String.valueOf(((CreateQuickOrderActivity) order).getSupportActionBar().getTitle()));
        // The first tap puts one Manicure in the cart. The second tap on the same row raises its
        // amount, so the saved order has one item line with amount 2.
        tapRow(order.getWindow().getDecorView(), "Manicure");
        assertEquals("(1 Product)", ((TextView) order.findViewById(R.id.count_items_textView)).getText().toString());
        tapRow(order.getWindow().getDecorView(), "Manicure");
        AppTestSupport.click(order.findViewById(R.id.next_button));
        // Each next press builds the following step. Waiting for a view of that step (the points
        // view, then the quote button) keeps the next click from landing on the previous step.
        AppTestSupport.idleUntil(order, () -> order.findViewById(R.id.my_points_textView) != null, TIMEOUT);
        AppTestSupport.click(order.findViewById(R.id.next_button));
        AppTestSupport.idleUntil(order, () -> order.findViewById(R.id.quote_me_button) != null, TIMEOUT);
        AppTestSupport.click(order.findViewById(R.id.quote_me_button));

        AlertDialog saved = dialogSaying(tr("order_your_saved"));
        List<JsonObject> orders = rows("orders");
        // The order saved here is the last row of the orders table, after the seeded rows.
        JsonObject stored = orders.get(orders.size() - 1);
        assertEquals("1", Store.str(stored, "user_id"));
        assertEquals("Manicure", Store.str(stored.getAsJsonArray("items").get(0).getAsJsonObject(), "name"));
        assertEquals(2, stored.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
        AppTestSupport.click(saved.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(order.isFinishing());

        // OK on the saved dialog finishes the order screen. Going back to the list then shows the
        // new order's code.
        AppTestSupport.backTo(order, list);
        waitForText(list, Store.str(stored, "order_code"));
    }

    @Test
    public void posSaleOfAnItemToAFoundCustomerIsBilledAndEarnsPoints() throws Exception {
        Activity main = main("SampleStore", ADMIN);
        Activity pos = drawer(main, "POS", POSActivity.class);
        waitForText(pos, "Manicure");

        // no item chosen yet: the sale doesn't go on
        AppTestSupport.click(pos.findViewById(R.id.next_view));
        assertEquals(tr("not_selected_item"), latestDialogMessage());
        // Dismissed so that the later dialog waits and message reads see the checkout's dialog and
        // not this warning.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tapRow(pos.getWindow().getDecorView(), "Manicure");
        AppTestSupport.click(pos.findViewById(R.id.next_view));
        AppTestSupport.idleUntil(pos, () -> pos.findViewById(R.id.customer_id_ediText) != null, TIMEOUT);
        // The customer-id button comes first, then the typed code is looked up. The customer's
        // name showing confirms the lookup before the sale moves on.
        AppTestSupport.click(pos.findViewById(R.id.customer_id_button));
        ((EditText) pos.findViewById(R.id.customer_id_ediText)).setText("C0002");
        AppTestSupport.click(pos.findViewById(R.id.find_customer_button));
        waitForText(pos, "Linh Nguyen");
        AppTestSupport.click(pos.findViewById(R.id.next_view));
        waitForText(pos, "C0002");
        // the payment step names the company's points (its LOYALTY row, "Loyalty")
        assertEquals("Total payable Loyalty", ((TextView) pos.findViewById(R.id.total_pay_label)).getText().toString());
        AppTestSupport.click(pos.findViewById(R.id.next_view));

        // A showing alert after the last step is the sign that the checkout has finished and the
        // bill is stored.
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), TIMEOUT);
        List<JsonObject> bills = bills("SampleStore");
        // The dialog's message is used as the failure text, so a failed checkout reports what the
        // app said.
        assertEquals(latestDialogMessage(), 1, bills.size());
        // The typed code C0002 is stored on the bill as customer id "2".
        assertEquals("2", Store.str(bills.get(0), "customer"));
        assertEquals("Manicure", Store.str(bills.get(0).getAsJsonArray("items").get(0).getAsJsonObject(), "name"));
        // 150,000 paid earns 15 points (1 each 10,000): the customer's 115 become 130, shown in the success dialog
        assertTrue(latestDialogMessage(), latestDialogMessage().contains("130"));
        // OK hands the bill, with the labels the stand-in answers, to the printing page (which never loads under Robolectric)
        AppTestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After OK the success dialog is closed.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void clientsAreListedAddedOpenedAndGetAPhoto() throws Exception {
        Activity main = main("SampleStore", ADMIN);
        Activity clients = drawer(main, "CLIENTS", ClientsActivity.class);
        waitForText(clients, "Bao Pham");

        shadowOf(clients).clickMenuItem(R.id.action_add_client);
        Activity form = followTo(clients, CreateTenantUserActivity.class);
        ((EditText) form.findViewById(R.id.full_name_editText)).setText("Quang Do");
        // no phone number: the form says so and sends nothing
        AppTestSupport.click(form.findViewById(R.id.create_button));
        assertTrue(((EditText) form.findViewById(R.id.phone_editText)).getError() != null);
        // The seed holds two tenants, so a count still at 2 shows that the incomplete form sent
        // nothing.
        assertEquals(2, rows("tenants").size());

        ((EditText) form.findViewById(R.id.phone_editText)).setText("+84909000009");
        AppTestSupport.click(form.findViewById(R.id.create_button));
        AppTestSupport.idleUntil(form, form::isFinishing, TIMEOUT);
        // The new client is the third tenant, at index 2, after the two seeded ones.
        assertEquals("Quang Do", Store.str(rows("tenants").get(2), "fullname"));
        AppTestSupport.backTo(form, clients);
        waitForText(clients, "Quang Do");

        tapRow(clients.getWindow().getDecorView(), "Quang Do");
        Activity detail = followTo(clients, ClientDetailActivity.class);
        waitForText(detail, "+84909000009");

        AppTestSupport.click(detail.findViewById(R.id.photos_view));
        Activity photos = followTo(detail, ClientPhotosActivity.class);
        AppTestSupport.click(photos.findViewById(R.id.fab));
        // The fab may first start a permission request. The wait skips those and stops at the
        // picker intent whose result is returned below.
        AppTestSupport.idleUntil(photos, () -> shadowOf(photos).peekNextStartedActivityForResult() != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(photos).peekNextStartedActivityForResult().intent.getAction()), TIMEOUT);
        // the gallery hands back a picture
        Intent chooser = shadowOf(photos).getNextStartedActivityForResult().intent;
        // A real 40 by 40 PNG is written to the cache, so the app has readable image data behind
        // the file Uri it gets back.
        java.io.File picked = new java.io.File(photos.getCacheDir(), "nails.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // The picked image opens the add-photo dialog fragment, tagged "add_photo" in the
        // framework fragment manager.
        AppTestSupport.idleUntil(photos, () -> photos.getFragmentManager().findFragmentByTag("add_photo") != null, TIMEOUT);
        AddPhotoDialogFragment dialog = (AddPhotoDialogFragment) photos.getFragmentManager().findFragmentByTag("add_photo");
        ((EditText) dialog.getDialog().findViewById(R.id.description_editText)).setText("Red gel");
        AppTestSupport.click(dialog.getDialog().findViewById(R.id.save_button));

        dialogSaying(tr("add_photo_successfully"));
        List<JsonObject> pictures = rows("pictures");
        JsonObject picture = pictures.get(pictures.size() - 1);
        // "1003" is the id the backend gave the client created above, so the picture belongs to
        // that client.
        assertEquals("1003", Store.str(picture, "user_id"));
        assertEquals("Red gel", Store.str(picture, "description"));
    }

    /**
     * Login of a cashier account, used by the sales-place table tests.
     */
    private static final String CASHIER = "cashier@samplestore.example:cashier123";

    @Test
    public void aFreeTableIsOpenedWithItemsAndThenPaid() throws Exception {
        Activity main = main("SampleStore", CASHIER);
        Activity places = drawer(main, "SALESPLACES", SalesPlacesActivity.class);
        waitForText(places, "T4");
        androidx.recyclerview.widget.RecyclerView board = places.findViewById(R.id.sales_places_recyclerView);

        // T2 is a free table. Its add button opens the product picker for a new table order.
        AppTestSupport.click(rowOf(board, "T2").findViewById(R.id.add_view));
        Activity add = followTo(places, SalesAddTableActivity.class);
        // nothing chosen: the table isn't opened
        shadowOf(add).clickMenuItem(R.id.action_done);
        // Checked before the products have loaded: done with an empty cart is refused with a toast
        // and the screen stays open.
        assertEquals("Please select at least one product", ShadowToast.getTextOfLatestToast());
        waitForText(add, "Pedicure");
        androidx.recyclerview.widget.RecyclerView products = add.findViewById(R.id.products_recyclerView);
        AppTestSupport.click(rowOf(products, "Pedicure").findViewById(R.id.add_view));
        // Two taps on the same product's add button give one line with amount 2, as asserted on
        // the saved order.
        AppTestSupport.click(rowOf(products, "Pedicure").findViewById(R.id.add_view));
        shadowOf(add).clickMenuItem(R.id.action_done);
        AppTestSupport.click(dialogSaying(tr("order_your_saved")).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(add.isFinishing());
        // Status 1 marks the table as opened, and order_id links it to the saved order.
        JsonObject table = row("tables", 2);
        assertEquals(1, table.get("status").getAsInt());
        JsonObject order = row("orders", table.get("order_id").getAsInt());
        assertEquals("Pedicure", Store.str(order.getAsJsonArray("items").get(0).getAsJsonObject(), "name"));
        assertEquals(2, order.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());

        // The board is sent to the background and brought back so that it shows the saved table
        // state. The wait then finds T2 marked "Opened".
        AppTestSupport.toBackground(places);
        AppTestSupport.toFront(places);
        AppTestSupport.idleUntil(places, () -> find(rowOf(board, "T2"), "Opened") != null, TIMEOUT);
        AppTestSupport.click(rowOf(board, "T2").findViewById(R.id.cashier_view));
        waitForText(places, "Pedicure");
        AppTestSupport.click(places.findViewById(R.id.payment_button));
        dialogSaying(tr("your_order_payment_successfully"));
        JsonObject bill = bills("SampleStore").get(0);
        assertEquals(360000, bill.get("amount_to_pay").getAsInt());
        // After payment, T2's status is 0 again, so the table is free.
        assertEquals(0, row("tables", 2).get("status").getAsInt());
        // order is the live row read before the payment, so this sees the backend's later change
        // to order_paid.
        assertEquals(1, order.get("order_paid").getAsInt());
    }

    @Test
    public void tableOrdersAreMovedSplitAndMerged() throws Exception {
        Activity main = main("SampleStore", CASHIER);
        Activity places = drawer(main, "SALESPLACES", SalesPlacesActivity.class);
        waitForText(places, "T4");
        androidx.recyclerview.widget.RecyclerView board = places.findViewById(R.id.sales_places_recyclerView);

        // Move, Split or Merge pressed with no table chosen does nothing
        for (String action : new String[]{"Move table", "Split table", "Merge table"}) {
            // For each action, the popup is opened on T1, the action is picked and the list dialog
            // is confirmed with nothing selected. Each time the list dialog must be closed.
            AppTestSupport.click(rowOf(board, "T1").findViewById(R.id.more_imageView));
            tapPopupItem(action);
            chooseInDialog();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        // move T3's order to T4, the first free table offered after T2
        AppTestSupport.click(rowOf(board, "T3").findViewById(R.id.more_imageView));
        tapPopupItem("Move table");
        chooseInDialog(1);
        confirmDialog();
        AppTestSupport.idleUntil(places, () -> find(rowOf(board, "T4"), "Opened") != null, TIMEOUT);
        // T3 held order 2, so after the move T4 carries order_id 2 and T3 is free again with
        // status 0.
        assertEquals(2, row("tables", 4).get("order_id").getAsInt());
        assertEquals(0, row("tables", 3).get("status").getAsInt());

        // a split to T4 whose cart can't be read once T1's is saved without Pedicure: T1 gets it back
        JsonObject t4Order = row("orders", 2);
        // The removal happens under the store lock, since the backend's threads read and write the
        // same array.
        synchronized (backend.store()) {
            backend.store().table("orders").remove(t4Order);
        }
        AppTestSupport.click(rowOf(board, "T1").findViewById(R.id.more_imageView));
        tapPopupItem("Split table");
        // The first dialog picks the item at position 2 of T1's cart; the second picks the target
        // table at position 1.
        chooseInDialog(2);
        chooseInDialog(1);
        confirmDialog();
        dialogSaying(tr("please_try_again"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // T1's order is back to two items, with Pedicure second, after the failed split.
        AppTestSupport.idleUntil(places, () -> row("orders", 1).getAsJsonArray("items").size() == 2, TIMEOUT);
        assertEquals("Pedicure", Store.str(row("orders", 1).getAsJsonArray("items").get(1).getAsJsonObject(), "name"));
        synchronized (backend.store()) {
            // The same order 2 object is put back, so the next split and the merge find T4's cart
            // again.
            backend.store().table("orders").add(t4Order);
        }

        // split T1's Pedicure off to T3
        AppTestSupport.click(rowOf(board, "T1").findViewById(R.id.more_imageView));
        tapPopupItem("Split table");
        // Item position 1, Pedicure, goes to target position 1. The assertions below show that the
        // target is T3, which the earlier move freed.
        chooseInDialog(1);
        chooseInDialog(1);
        confirmDialog();
        dialogSaying(tr("update_successfully"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(1, row("orders", 1).getAsJsonArray("items").size());
        JsonObject t3 = row("tables", 3);
        assertEquals(1, t3.get("status").getAsInt());
        assertEquals("Pedicure", Store.str(row("orders", t3.get("order_id").getAsInt()).getAsJsonArray("items")
                .get(0).getAsJsonObject(), "name"));

        // merge T1 into T4
        AppTestSupport.idleUntil(places, () -> find(rowOf(board, "T3"), "Opened") != null, TIMEOUT);
        AppTestSupport.click(rowOf(board, "T1").findViewById(R.id.more_imageView));
        tapPopupItem("Merge table");
        chooseInDialog(1);
        confirmDialog();
        AppTestSupport.idleUntil(places, () -> find(board, "T4 | T1") != null, TIMEOUT);
        // merge_cart_id "2" points T1 at order 2, which has been T4's order since the move. The
        // board lists the pair as "T4 | T1".
        assertEquals("2", Store.str(row("tables", 1), "merge_cart_id"));
    }

    @Test
    public void aFilterTappedOnABoardWithNoTablesChangesNothing() throws Exception {
        // Empties the store's own tables array in place, so the board loads with no tables at all.
        synchronized (backend.store()) {
            com.google.gson.JsonArray tables = backend.store().table("tables");
            while (tables.size() > 0) tables.remove(0);
        }
        Activity main = main("SampleStore", CASHIER);
        Activity places = drawer(main, "SALESPLACES", SalesPlacesActivity.class);
        // The empty-data dialog is dismissed first, so the filter tap reaches the screen.
        dialogSaying(tr("data_empty")).dismiss();
        AppTestSupport.click(places.findViewById(R.id.free_view));
        assertFalse(places.isFinishing());
        waitForText(places, tr("data_empty"));
    }

    /**
     * Login of a shipper of another company. Orders this shipper takes are stored with shipper_id
     * "21".
     */
    private static final String SHIPPER = "shipper@123pickup2.example:ship123";

    /** The marker-click listener of the map, as a tap on the marker with the given snippet calls it. */
    @SuppressWarnings("unchecked")
    private static void tapMarker(com.google.android.gms.maps.GoogleMap map, String snippet) {
        // The map object keeps its markers and click listener in fields named markers and
        // markerClickListener. They are read through reflection so the listener can be called as a
        // tap would call it.
        List<com.google.android.gms.maps.model.Marker> markers = ReflectionHelpers.getField(map, "markers");
        // The marker list is copied because the click handler may redraw the markers while the
        // loop runs.
        for (com.google.android.gms.maps.model.Marker marker : new ArrayList<>(markers)) {
            if (snippet.equals(marker.getSnippet())) {
                com.google.android.gms.maps.GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map, "markerClickListener");
                listener.onMarkerClick(marker);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no marker " + snippet);
    }

    private static int markerCount(com.google.android.gms.maps.GoogleMap map) {
        List<?> markers = ReflectionHelpers.getField(map, "markers");
        return markers.size();
    }

    /** The shown status dialog of the shipper's order list. */
    private static android.app.Dialog statusDialog(Activity main) throws InterruptedException {
        // Waits for both the "update" fragment and its dialog, since the fragment creates its
        // dialog only after it has been added.
        AppTestSupport.idleUntil(main, () -> main.getFragmentManager().findFragmentByTag("update") != null
                && ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("update")).getDialog() != null, TIMEOUT);
        return ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("update")).getDialog();
    }

    /** Taps the step of the first order's status timeline, the row expanded first if it is not. */
    private static void tapStep(Activity main, androidx.recyclerview.widget.RecyclerView orders, String step) throws InterruptedException {
        // The row for order #OD00011 is looked up again on each use, because the list may rebind
        // its rows between taps.
        if (!rowOf(orders, "#OD00011").findViewById(R.id.status_recyclerView).isShown()) {
            AppTestSupport.click(rowOf(orders, "#OD00011"));
        }
        AppTestSupport.idleUntil(main, () -> {
            View steps = rowOf(orders, "#OD00011").findViewById(R.id.status_recyclerView);
            return steps.isShown() && find(steps, step) != null;
        }, TIMEOUT);
        tapRow(rowOf(orders, "#OD00011").findViewById(R.id.status_recyclerView), step);
    }

    /** 123pickup2's shipper on the order map, once the waiting orders are drawn. */
    private Main2Activity shipperOnTheMap() throws Exception {
        Activity main = main("123pickup2", SHIPPER);
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        Main2Activity home = (Main2Activity) main;
        // Waits for the map fragment, its map and at least two markers. That is the sign that the
        // waiting orders have been drawn.
        AppTestSupport.idleUntil(main, () -> home.mOrderMapsFragment != null
                && ReflectionHelpers.getField(home.mOrderMapsFragment, "mGoogleMap") != null
                && markerCount(ReflectionHelpers.getField(home.mOrderMapsFragment, "mGoogleMap")) >= 2, TIMEOUT);
        return home;
    }

    @Test
    public void shipperTakesAnOrderFromTheMapThenUpdatesItsStatusWithAReturnReason() throws Exception {
        Main2Activity home = shipperOnTheMap();
        Activity main = home;
        // the nearest waiting order first
        tapMarker(ReflectionHelpers.getField(home.mOrderMapsFragment, "mGoogleMap"), "0");
        waitForText(main, "#OD00011");
        // The receive button takes the order shown. The backend then stores this shipper's id "21"
        // and status 1 on order 11.
        AppTestSupport.click(home.mOrderMapsFragment.getView().findViewById(R.id.receive_button));
        AppTestSupport.idleUntil(main, () -> "21".equals(Store.str(row("orders", 11), "shipper_id")), TIMEOUT);
        assertEquals(1, row("orders", 11).get("status").getAsInt());

        // my orders: picked up, then returned for a reason
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        androidx.recyclerview.widget.RecyclerView list = home.mOrderHistoryFragment.getView().findViewById(R.id.order_recyclerView);
        AppTestSupport.idleUntil(main, () -> list.getChildCount() > 0 && find(list, "#OD00011") != null, TIMEOUT);
        // the status dialog as the system restores it, without its order, closes instead of showing
        com.welromex.content.ui.popup.UpdateOrderStatusFragment.newInstance().show(main.getFragmentManager(), "update");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(main.getFragmentManager().findFragmentByTag("update"));
        tapStep(main, list, "Picked up");
        AppTestSupport.click(statusDialog(main).findViewById(R.id.update_button));
        // "Picked up" confirmed with the update button moves order 11 to status 2.
        AppTestSupport.idleUntil(main, () -> row("orders", 11).get("status").getAsInt() == 2, TIMEOUT);
        AppTestSupport.click(dialogSaying("Cập nhật thành công. Cảm ơn!").getButton(DialogInterface.BUTTON_POSITIVE));

        tapStep(main, list, "Delivered");
        android.app.Dialog update = statusDialog(main);
        // Choosing the status_2 option fills the reason spinner. The wait for four entries makes
        // sure it has loaded before a selection is made.
        AppTestSupport.click(update.findViewById(R.id.status_2_radioButton));
        android.widget.Spinner reasons = update.findViewById(R.id.reason_spinner);
        AppTestSupport.idleUntil(main, () -> reasons.getAdapter().getCount() == 4, TIMEOUT);
        // the last entry, another reason, typed
        reasons.setSelection(3);
        EditText typed = update.findViewById(R.id.reason_editText);
        // Selecting the last reason shows the free-text field. Its text is stored as reason_text
        // with status 4.
        AppTestSupport.idleUntil(main, () -> typed.getVisibility() == View.VISIBLE, TIMEOUT);
        typed.setText("The shop was closed");
        AppTestSupport.click(update.findViewById(R.id.update_button));
        AppTestSupport.idleUntil(main, () -> row("orders", 11).get("status").getAsInt() == 4, TIMEOUT);
        assertEquals("The shop was closed", Store.str(row("orders", 11), "reason_text"));
    }

    @Test
    public void shipperAcceptsANewOrderAlertAndAnOrderTakenMeanwhileIsRefused() throws Exception {
        Activity main = main("123pickup2", SHIPPER);
        // Robolectric's overlay permission is granted, so code that checks it before showing the
        // alert goes on.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // the phone's ring tone plays
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + main.getPackageName() + "/" + R.raw.ding_sound), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15000, 0));
        // Dung took order 11 a moment ago
        row("orders", 11).addProperty("shipper_id", "22");

        // Order 12 comes first and is accepted by this shipper. Order 11 comes second: it was
        // already given to shipper "22" through the live row, so it is refused.
        for (String id : new String[]{"12", "11"}) {
            android.os.Bundle push = new android.os.Bundle();
            push.putString(com.google.firebase.messaging.RemoteMessage.KEY_BODY, "New order");
            push.putString("type", "NEW_ORDER");
            push.putString("id", id);
            push.putString("code", "OD000" + id);
            push.putString("coords", "10.7769,106.7009");
            // Builds the messaging service and hands it a RemoteMessage made from the bundle, as a
            // push would arrive. This opens the new-order alert screen.
            org.robolectric.Robolectric.setupService(MyFirebaseMessagingService.class)
                    .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(push));
            Activity alert = followTo(main, NewOrderDialogActivity.class);
            AppTestSupport.click(alert.findViewById(R.id.accept_button));
            if (id.equals("12")) {
                // Success shows the thanks view, and order 12 now has this shipper's id.
                AppTestSupport.idleUntil(alert, () -> alert.findViewById(R.id.thanks_view).getVisibility() == View.VISIBLE, TIMEOUT);
                assertEquals("21", Store.str(row("orders", 12), "shipper_id"));
                AppTestSupport.click(alert.findViewById(R.id.thanks_button));
            } else {
                dialogSaying("This order was taken by another shipper");
                assertEquals("22", Store.str(row("orders", 11), "shipper_id"));
            }
        }
    }

    @Test
    public void shipperMapPollsTheOrdersOnceEvery15sAfterMapTapsAndAfterComingBack() throws Exception {
        Main2Activity home = shipperOnTheMap();
        Activity main = home;
        com.google.android.gms.maps.GoogleMap map = ReflectionHelpers.getField(home.mOrderMapsFragment, "mGoogleMap");
        // The method and path as the backend logs them, used to count the order-list requests.
        String orderPoll = "POST " + BackendServer.PREFIX + "getListOrder/";

        // each tap on the map reloads the orders at once, and the poll 15 s later is still one request
        for (int i = 0; i < 3; i++) {
            // The count is taken before each tap. The wait then expects one request past it, so
            // each map tap reloads the orders once.
            long before = AppTestSupport.served(backend, orderPoll);
            ((com.google.android.gms.maps.GoogleMap.OnMapClickListener) ReflectionHelpers.getField(map, "mapClickListener"))
                    .onMapClick(new com.google.android.gms.maps.model.LatLng(10.7769, 106.7009));
            AppTestSupport.answered(backend, orderPoll, before, 1, TIMEOUT);
        }
        long polls = AppTestSupport.served(backend, orderPoll);
        // idleFor advances the looper clock by 15 s. Exactly one more poll after three taps shows
        // that the taps left one pending poll, not three.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        AppTestSupport.answered(backend, orderPoll, polls, 1, TIMEOUT);
        assertEquals(polls + 1, AppTestSupport.served(backend, orderPoll));

        // back from the background, the orders are polled again
        AppTestSupport.toBackground(main);
        AppTestSupport.toFront(main);
        // After coming back from the background, advancing 15 s again must bring a new poll.
        long back = AppTestSupport.served(backend, orderPoll);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        AppTestSupport.answered(backend, orderPoll, back, 1, TIMEOUT);
    }

    @Test
    public void shipperMapDropsTheOrderMarkersWhenNoOrderIsLeftWaiting() throws Exception {
        Main2Activity home = shipperOnTheMap();
        com.google.android.gms.maps.GoogleMap map = ReflectionHelpers.getField(home.mOrderMapsFragment, "mGoogleMap");
        String orderPoll = "POST " + BackendServer.PREFIX + "getListOrder/";
        // meanwhile another shipper took every waiting order
        for (JsonObject order : rows("orders")) {
            // Every order with no shipper is given "22" through the live rows, so the next reload
            // lists no waiting order.
            if (Store.str(order, "shipper_id").isEmpty()) order.addProperty("shipper_id", "22");
        }
        long before = AppTestSupport.served(backend, orderPoll);
        ((com.google.android.gms.maps.GoogleMap.OnMapClickListener) ReflectionHelpers.getField(map, "mapClickListener"))
                .onMapClick(new com.google.android.gms.maps.model.LatLng(10.7769, 106.7009));
        AppTestSupport.answered(backend, orderPoll, before, 1, TIMEOUT);
        // the reload lists no order, and no order marker is left on the map
        List<com.google.android.gms.maps.model.Marker> markers = ReflectionHelpers.getField(map, "markers");
        for (com.google.android.gms.maps.model.Marker marker : markers) {
            // Any marker left may have no snippet, or an empty one; an order marker with a snippet
            // fails the test.
            assertTrue("order marker " + marker.getSnippet(), marker.getSnippet() == null || marker.getSnippet().isEmpty());
        }
    }

    @Test
    public void canteenDishIsOrderedForTheNextOpenDay() throws Exception {
        // the next day from tomorrow whose weekday has dishes, and the first of them
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Starts from tomorrow and moves one day at a time. For example, if tomorrow is Saturday
        // (DAY_OF_WEEK 7) with no menu row and Sunday (1) has one, the loop stops at offset 2 with
        // Sunday's first dish.
        JsonObject dish = null;
        int offset = 0;
        while (dish == null) {
            day.add(java.util.Calendar.DAY_OF_YEAR, 1);
            offset++;
            for (JsonObject d : rows("daily_menus")) {
                if (dish == null && d.get("weekday").getAsInt() == day.get(java.util.Calendar.DAY_OF_WEEK)) dish = d;
            }
        }
        // Formatted the way order dates are stored in ondate, for the comparison at the end.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        // "Tomorrow" is used only at offset 1. Later days use the weekday name with day and month
        // in the default locale, as the day list shows them.
        String label = offset == 1 ? "Tomorrow" : new java.text.SimpleDateFormat("EEEE, dd/MM", java.util.Locale.getDefault()).format(day.getTime());

        Activity main = main("SampleStore", "linh@samplestore.example:linh123");
        Activity food = drawer(main, "ORDER_FOOD", OrderFoodActivity.class);
        androidx.recyclerview.widget.RecyclerView days = food.findViewById(R.id.recyclerView);
        // Waits until the day list holds at least seven days.
        AppTestSupport.idleUntil(food, () -> days.getAdapter() != null && days.getAdapter().getItemCount() >= 7, TIMEOUT);
        // Scrolls so that the target day's row is attached, since rowOf only searches attached
        // rows.
        days.scrollToPosition(offset);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String name = Store.str(dish, "name");
        AppTestSupport.idleUntil(food, () -> find(days, label) != null, TIMEOUT);
        // Taps the dish's name inside that day's row, not a same-named dish on another day.
        tapRow(rowOf(days, label), name);

        AppTestSupport.idleUntil(food, () -> !rows("daily_orders").isEmpty(), TIMEOUT);
        JsonObject order = rows("daily_orders").get(0);
        // "2" is the id of the canteen user logged in above.
        assertEquals("2", Store.str(order, "user_id"));
        assertEquals(date, Store.str(order, "ondate"));
        assertEquals(Store.str(dish, "id"), Store.str(order, "daily_menu_id"));
        // After ordering, that day's row offers a cancel button.
        assertEquals(View.VISIBLE, rowOf(days, label).findViewById(R.id.cancel_button).getVisibility());
    }

    @Test
    public void canteenCheckInOfACustomerWithTodaysMeal() throws Exception {
        // Linh ordered today's dish earlier
        JsonObject order = new JsonObject();
        order.addProperty("app_id", "SampleStore");
        order.addProperty("user_id", "2");
        order.addProperty("daily_menu_id", "1");
        // Dated today in the stored yyyy-MM-dd form, so the check-in finds this order.
        order.addProperty("ondate", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        order.addProperty("status", 0);
        backend.store().insert("daily_orders", order);

        Activity main = main("SampleStore", ADMIN);
        Activity checkin = drawer(main, "CANTEENCHECKIN", CanteenCheckinActivity.class);
        // no customer id typed: asked for one
        AppTestSupport.click(checkin.findViewById(R.id.checkin_button));
        // With no customer id typed, the field gets an error.
        assertTrue(((EditText) checkin.findViewById(R.id.customer_id_editText)).getError() != null);

        ((EditText) checkin.findViewById(R.id.customer_id_editText)).setText("C0002");
        AppTestSupport.click(checkin.findViewById(R.id.checkin_button));
        waitForText(checkin, "Linh Nguyen: Broken rice with pork");
        // The check-in sets status 1, as read from the inserted object.
        assertEquals(1, order.get("status").getAsInt());
        AppTestSupport.click(checkin.findViewById(R.id.checkin_button));
        // A second check-in on the same day is reported as already done.
        waitForText(checkin, "Linh Nguyen has already checked in today");
    }

    @Test
    public void patrolPointIsReportedAndShowsOnTodaysGpsRoute() throws Exception {
        Activity main = main("SampleStore", ADMIN);
        Activity tracker = drawer(main, "GPSTRACKER", GPSTrackerActivity.class);
        // no point sent yet today
        waitForText(tracker, tr("no_data"));
        // The empty tracker is finished, so the later drawer tap opens a new one that loads again.
        tracker.finish();

        Activity patrol = drawer(main, "PATROL", PatrolActivity.class);
        android.location.LocationManager locations = (android.location.LocationManager) patrol.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(10.7795);
        here.setLongitude(106.6990);
        here.setTime(System.currentTimeMillis());
        // Each pass that finds no currentLocation yet sends the fix again, since the screen may
        // register for updates only after the first simulated fix.
        AppTestSupport.idleUntil(patrol, () -> {
            if (ReflectionHelpers.getField(patrol, "currentLocation") != null) return true;
            shadowOf(locations).simulateLocation(here);
            return false;
        }, TIMEOUT);
        AppTestSupport.click(patrol.findViewById(R.id.b_send_point));
        AppTestSupport.click(patrol.findViewById(R.id.b_send_point));
        AppTestSupport.idleUntil(patrol, patrol::isFinishing, TIMEOUT);
        assertEquals(tr("upload_patrol_success"), ShadowToast.getTextOfLatestToast());
        // No point existed today, so the stored point is the first gps row.
        JsonObject point = rows("gps").get(0);
        assertEquals("1", Store.str(point, "user_id"));
        // the text parts come as plain text, not JSON strings in quotes
        assertEquals("SampleStore", Store.str(point, "app_id"));

        Activity route = drawer(main, "GPSTRACKER", GPSTrackerActivity.class);
        AppTestSupport.idleUntil(route, () -> route.findViewById(R.id.empty_textView).getVisibility() == View.GONE, TIMEOUT);
        AppTestSupport.idleUntil(route, () -> ReflectionHelpers.getField(route, "mGoogleMap") != null
                && markerCount(ReflectionHelpers.getField(route, "mGoogleMap")) == 2, TIMEOUT);
        List<com.google.android.gms.maps.model.Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(route, "mGoogleMap"), "markers");
        assertEquals(point.get("latitude").getAsDouble(), markers.get(1).getPosition().latitude, 1e-6);
        assertEquals(point.get("longitude").getAsDouble(), markers.get(1).getPosition().longitude, 1e-6);
    }

    @Test
    public void staffCalendarGetsTheAppointmentSavedAtATappedSlot() throws Exception {
        Activity main = main("SampleStore", ADMIN);
        Activity pos = drawer(main, "POS", POSActivity.class);
        ((com.google.android.material.tabs.TabLayout) pos.findViewById(R.id.pos_tabLayout)).getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppointmentFragment calendar = (AppointmentFragment) ((androidx.fragment.app.FragmentActivity) pos)
                .getSupportFragmentManager().findFragmentByTag("CALENDAR");
        assertTrue(calendar != null && calendar.isResumed());

        // the staff taps the empty slot of tomorrow 14:00
        java.util.Calendar slot = java.util.Calendar.getInstance();
        slot.add(java.util.Calendar.DAY_OF_YEAR, 1);
        slot.set(java.util.Calendar.HOUR_OF_DAY, 14);
        slot.set(java.util.Calendar.MINUTE, 0);
        // Calls the calendar's empty-slot handler directly, as a tap on that slot would.
        calendar.onEmptyViewClicked(slot);
        Activity schedule = followTo(pos, ScheduleAppointmentActivity.class);
        waitForText(schedule, "14:00");
        ((EditText) schedule.findViewById(R.id.note_editText)).setText("Gel nails");
        AppTestSupport.click(schedule.findViewById(R.id.save_button));
        // Saving finishes the schedule screen at once, before the test goes back to the POS
        // screen.
        assertTrue(schedule.isFinishing());
        AppTestSupport.backTo(schedule, pos);

        List<WeekViewEvent> added = ReflectionHelpers.getField(calendar, "mEvents");
        assertEquals(1, added.size());
        // Compared in whole minutes, because slot keeps the current seconds and milliseconds. For
        // example, 14:00:37.250 and 14:00:00.000 give the same quotient when divided by 60000.
        assertEquals(slot.getTimeInMillis() / 60000, added.get(0).getStartTime().getTimeInMillis() / 60000);
    }

    @Test
    public void scanAndBuyBasketIsPaid() throws Exception {
        Activity main = main("SampleStore", ADMIN);
        ScanBuyMainActivity scan = (ScanBuyMainActivity) drawer(main, "POSBYSCANNER", ScanBuyMainActivity.class);
        // A condition that is true at once runs a single idle pass with a 1-second bound, letting
        // the screen finish starting.
        AppTestSupport.idleUntil(scan, () -> true, 1000);
        // the scanner reads two Manicure codes and one code of no product
        for (String code : new String[]{"2", "2", "999"}) {
            // Each code goes through handleResult as the scanner would pass it. "2" twice gives
            // one Manicure line with amount 2, and "999" matches no product.
            scan.handleResult(new com.google.zxing.Result(code, null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        }
        // The total is shown with dot grouping. It is two Manicures at the 150,000 that the POS
        // flow charges for one.
        waitForText(scan, "300.000 VND");
        AppTestSupport.click(scan.findViewById(R.id.payment_button));
        dialogSaying(tr("your_order_payment_successfully"));
        JsonObject bill = bills("SampleStore").get(0);
        assertEquals(300000, bill.get("amount_to_pay").getAsInt());
        assertEquals(2, bill.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
        assertEquals("Manicure", Store.str(bill.getAsJsonArray("items").get(0).getAsJsonObject(), "name"));
    }

    @Test
    public void transportIsBookedWithItsFeeAndSavedAsAnOrder() throws Exception {
        Activity main = main("AgriShop", "an@agrishop.example:agri123");
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page 2 of the pager is the transport page. The wait is for its target address field to
        // be shown.
        AppTestSupport.idleUntil(main, () -> main.findViewById(R.id.target_address) != null
                && main.findViewById(R.id.target_address).isShown(), TIMEOUT);
        // location fixes while a shipper poll looks up its address start no more shipper requests
        String shipperPoll = "POST " + BackendServer.PREFIX + "getShipperList/";
        // The first shipper poll, counted from zero, must be answered before the timing check
        // starts.
        AppTestSupport.answered(backend, shipperPoll, 0, 1, TIMEOUT);
        long polls = AppTestSupport.served(backend, shipperPoll);
        // 15 s on, the next poll sends its address lookup
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(10.7770);
        here.setLongitude(106.7010);
        // The fragment's location listeners are read through reflection. Two identical fixes are
        // fed to the first one.
        android.location.LocationListener[] fixes = ReflectionHelpers.getField(((Main2Activity) main).mTransportFragment, "mLocationListeners");
        fixes[0].onLocationChanged(here);
        fixes[0].onLocationChanged(here);
        AppTestSupport.answered(backend, shipperPoll, polls, 1, TIMEOUT);
        // Exactly one more poll despite two fixes, as the comment above states.
        assertEquals(polls + 1, AppTestSupport.served(backend, shipperPoll));
        EditText from = main.findViewById(R.id.current_address);
        EditText to = main.findViewById(R.id.target_address);
        // a from address that can't be found leaves no position: the next poll looks up no shippers
        String geocode = "GET " + BackendServer.PREFIX + "maps/api/geocode/json";
        // Geocode lookups are counted the same way as the polls.
        long lookups = AppTestSupport.served(backend, geocode);
        from.setText("1 Nowhere Lane");
        from.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppTestSupport.answered(backend, geocode, lookups, 1, TIMEOUT);
        // After the failed lookup, 15 s pass so that the poll which follows has run before real
        // addresses are entered.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        from.setText("12 Le Loi, District 1");
        from.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        to.setText("30 Thao Dien, District 2");
        to.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // 12 Le Loi to 30 Thao Dien: 4.5 km in a straight line, 5,000 a km
        waitForText(main, "22.000 VND");

        // Book now opens the order form with the target address already filled in, as asserted
        // below.
        AppTestSupport.click(main.findViewById(R.id.book_now_button));
        Activity order = followTo(main, CreateQuickOrderActivity.class);
        AppTestSupport.idleUntil(order, () -> order.findViewById(R.id.phone_textView) != null, TIMEOUT);
        assertEquals("30 Thao Dien, District 2", ((EditText) order.findViewById(R.id.address_textView)).getText().toString());
        // no phone number: the step says so
        ((EditText) order.findViewById(R.id.phone_textView)).setText("");
        AppTestSupport.click(order.findViewById(R.id.next_button));
        assertTrue(((EditText) order.findViewById(R.id.phone_textView)).getError() != null);
        ((EditText) order.findViewById(R.id.phone_textView)).setText("+84909555666");
        ((EditText) order.findViewById(R.id.name_textView)).setText("Khoa Le");
        AppTestSupport.click(order.findViewById(R.id.next_button));
        AppTestSupport.idleUntil(order, () -> order.findViewById(R.id.quote_me_button) != null, TIMEOUT);
        AppTestSupport.click(order.findViewById(R.id.quote_me_button));

        dialogSaying(tr("order_your_saved"));
        List<JsonObject> orders = rows("orders");
        // The saved order is the last row of the orders table.
        JsonObject stored = orders.get(orders.size() - 1);
        assertEquals("23", Store.str(stored, "user_id"));
        assertEquals("30 Thao Dien, District 2", Store.str(stored, "delivery_address"));
        // The target address is stored as delivery_address and the from address as
        // receive_address. The fee shown on the page is stored as fee_ship.
        assertEquals("12 Le Loi, District 1", Store.str(stored, "receive_address"));
        assertEquals("+84909555666", Store.str(stored, "delivery_phone"));
        assertEquals(22000, stored.get("fee_ship").getAsInt());
    }

    @Test
    public void transportOpenedWithoutAFixOrAnOpenStoreKeepsTheAddressesAndStopsLookingOnceClosed() throws Exception {
        Activity first = main("AgriShop", "an@agrishop.example:agri123");
        // The first main screen is closed before the restart is set up.
        AppTestSupport.close(first);
        // the main screen is opened again in a restarted app: its local store is not open yet, and the phone has no fix yet
        NailSpaApplication.getInstance().snappydb = null;
        AppTestSupport.noLocationFix();
        // Starts the main screen again with the first screen's intent.
        Activity main = AppTestSupport.start(first.getIntent());
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Waits until the transport fragment has its info window, the point at which the page is
        // ready for input.
        AppTestSupport.idleUntil(main, () -> ((Main2Activity) main).mTransportFragment != null
                && ReflectionHelpers.getField(((Main2Activity) main).mTransportFragment, "mInfoWindow") != null, TIMEOUT);
        // a confirmed from address goes into the search history
        String geocode = "GET " + BackendServer.PREFIX + "maps/api/geocode/json";
        long lookups = AppTestSupport.served(backend, geocode);
        EditText from = main.findViewById(R.id.current_address);
        from.setText("1 Nowhere Lane");
        from.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppTestSupport.answered(backend, geocode, lookups, 1, TIMEOUT);
        // The confirmed address is the first entry of places_history in the local store, which was
        // opened along the way.
        assertEquals("1 Nowhere Lane", NailSpaApplication.getInstance().snappydb.getObject("places_history", ArrayList.class).get(0));
        // still no fix when the user closes the app: the screen stops looking for one
        AppTestSupport.close(main);
        // Idles 5 s after closing, so any callback still queued for the closed screen runs within
        // this test.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }
}
