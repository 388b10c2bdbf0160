/*
 * Robolectric tests that sign in, open each loyalty-related screen and check it against a local
 * backend server started fresh for every test. Most tests follow one path: mainScreen signs in,
 * drawer taps a menu row by its code and follows to the expected activity, and
 * AppTestSupport.idleUntil polls until the screen shows the wanted data. Checks then read the
 * screen's texts, decode the QR codes it draws with ZXing, or query the backend's store for the
 * rows the app wrote. The backend field is shared by all helpers in a test, and snap writes a PNG
 * of the final screen for each test.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.object.GraphicalStuff;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welromex.content.ui.CashierTreeActivity;
import com.welromex.content.ui.CouponFinderActivity;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.WorkPlaceActivity;
import com.welromex.content.ui.loyalty.DetailPointsActivity;
import com.welromex.content.ui.loyalty.ItemsActivity;
import com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.content.ui.mycart.MyCartActivity;
import com.welromex.content.ui.transaction.TransactionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loyalty jobs (points, coupons, transactions, the cashier), each from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LoyaltyJobsTest {

    /**
     * Shared wait limit of 60 seconds for every idleUntil and follow call that does not pass its
     * own.
     */
    static final long TIMEOUT = 60_000;
    /**
     * Set in startBackend before each test and stopped after it, so rows a test inserts or edits
     * go into that test's own server.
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

    /** A user's tap on a view (see AppTestSupport.click). */
    static void press(View view) {
        AppTestSupport.click(view);
    }

    /** Saves a PNG of what the screen shows, in target/screens/NAME.png, to look at by eye. */
    static void snap(Activity screen, String name) {
        View root = screen.getWindow().getDecorView();
        // A decor view with no size has not been laid out, and Bitmap.createBitmap rejects a zero
        // width or height, so nothing is saved then.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File("target", "screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            // Rethrown unchecked so tests calling snap need not handle IOException.
            throw new IllegalStateException(e);
        }
    }

    /** The main screen of SampleStore, signed in with the kept login. */
    static Activity mainScreen(BackendServer backend, String login) throws InterruptedException {
        // Every sign-in uses the default application id and the shared TIMEOUT; login is the
        // "user:password" form passed by the tests.
        return AppTestSupport.mainScreen(backend, BuildConfig.APPLICATION_ID_DEFAULT, login, TIMEOUT);
    }

    /** Taps the drawer row of a menu code, as a user does, and follows to the screen it opens. */
    static Activity drawer(Activity main, String code, Class<?> screen) throws InterruptedException {
        // The rows are matched through position, which reads the application's list, so the
        // adapter is taken to hold the same items in the same order.
        ListView menu = main.findViewById(R.id.menu_listView);
        // The menu fills in after sign-in, so this waits until the adapter exists and the code is
        // present.
        AppTestSupport.idleUntil(() -> menu.getAdapter() != null && position(menu, code) >= 0, TIMEOUT);
        int position = position(menu, code);
        // A fresh row built from the adapter works even when that row is scrolled off screen and
        // has no child view.
        View row = menu.getAdapter().getView(position, null, menu);
        // A row with no visible text counts as hidden, which fails the test before any tap.
        assertFalse(code + " row is hidden", AppTestSupport.visibleTexts(row).isEmpty());
        // The position is passed as both the position and the row id.
        menu.performItemClick(row, position, position);
        // The empty lambda means no extra step is taken while following to the new screen.
        return AppTestSupport.follow(main, screen, TIMEOUT, a -> { });
    }

    /**
     * Returns the index of the first item whose code equals the given one, or -1 when none does;
     * code must not be null.
     */
    private static int position(ListView menu, String code) {
        List<GraphicalStuff> items = NailSpaApplication.getInstance().getGraphicalStuffs();
        for (int i = 0; i < items.size(); i++) {
            if (code.equals(items.get(i).getCode())) return i;
        }
        return -1;
    }

    /**
     * Flattens the visible texts of every adapter row into one list, building each row fresh so
     * rows off screen count too; with no adapter the list is empty.
     */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(AppTestSupport.visibleTexts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Returns "" when there is no dialog or it has no message view, so callers can poll with
     * equals or length without null checks.
     */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** What a cashier's scanner reads from a QR code shown on the screen. */
    static String scan(ImageView qr) throws Exception {
        // The QR drawable must be a BitmapDrawable, or this cast throws.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so pixels are read row by row with no gap.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // MultiFormatReader throws when no code is found in the image, which is why this method
        // declares Exception.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void loyaltyShowsPointsAndCouponsAndItsQrCarriesThePointsAndTheTickedCoupon() throws Exception {
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity loyalty = drawer(main, "LOYALTY", LoyaltyActivity.class);
        TextView total = loyalty.findViewById(R.id.total_pay_point_textView);
        ListView coupons = loyalty.findViewById(R.id.my_coupons_listView);
        // The total of 115 and the coupon list both arrive from the backend, so the test waits for
        // both before reading them.
        AppTestSupport.idleUntil(() -> "115".equals(total.getText().toString()) && coupons.getAdapter() != null, TIMEOUT);
        assertTrue(rows(coupons).toString(), rows(coupons).contains("Ten off a manicure"));
        ImageView qr = loyalty.findViewById(R.id.user_info_qr_imageView);

        EditText want = loyalty.findViewById(R.id.i_want_to_pay_editText);
        want.setText("50");
        // The screen acts on the DONE editor action, not on the text change, so the QR is only
        // redrawn after this call.
        want.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // With no coupon ticked, the scanned text holds the customer code and the 50 typed points
        // and ends with an empty field.
        assertEquals("C0002;50.0;", scan(qr));

        // Uses the laid-out first row when there is one, else builds row 0 from the adapter.
        View row = coupons.getChildCount() > 0 ? coupons.getChildAt(0) : coupons.getAdapter().getView(0, null, coupons);
        press(row.findViewById(R.id.tick_checkbox));
        // After the tick the text gains a third field, "1", and the points field reads 115.0.
        assertEquals("C0002;115.0;1;", scan(qr));
        snap(loyalty, "loyalty");
    }

    @Test
    public void couponFinderReceivesACouponByItsNumberOnce() throws Exception {
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity finder = drawer(main, "COUPONFINDER", CouponFinderActivity.class);
        ListView mine = finder.findViewById(R.id.coupons_listView);
        AppTestSupport.idleUntil(() -> rows(mine).contains("Ten off a manicure"), TIMEOUT);
        EditText code = finder.findViewById(R.id.coupon_code_editText);

        // Pressing with an empty field must set an error on it.
        press(finder.findViewById(R.id.receive_button));
        assertTrue(code.getError() != null);
        // a number too long for a coupon's is refused in the field too
        code.setText("99999999999");
        press(finder.findViewById(R.id.receive_button));
        assertTrue(code.getError() != null);

        // The expected row "Free foot bath" shows that number 102 was received.
        code.setText("102");
        press(finder.findViewById(R.id.receive_button));
        AppTestSupport.idleUntil(() -> rows(mine).contains("Free foot bath"), TIMEOUT);
        // Exactly one customer_coupons row for user 2 and coupon 102 must exist.
        assertEquals(1, backend.store().select("customer_coupons",
                o -> Store.str(o, "user_id").equals("2") && Store.str(o, "coupon_id").equals("102")).size());

        // Number 103 is refused by the server, and the refusal shows in an alert dialog.
        code.setText("103");
        press(finder.findViewById(R.id.receive_button));
        AppTestSupport.idleUntil(() -> dialogMessage().equals("Coupon has expired"), TIMEOUT);
        snap(finder, "coupon-finder");
    }

    @Test
    public void transactionsListThePaymentsOfTheChosenDates() throws Exception {
        // Locale.US keeps the digits and format fixed whatever the device locale, matching the
        // dates the server compares.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -3);
        // Today's payment is a debit of 120000, which the screen shows as "-120.000" with a dot
        // grouping separator.
        addTransaction(today, "09:30:00", 0, 120000, "ORD-4242");
        // A credit of 777000 dated three months ago, which shows as "777.000", with no order id.
        addTransaction(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(old.getTime()), "09:30:00", 777000, 0, "");
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity screen = drawer(main, "TRANSACTIONS", TransactionActivity.class);
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(screen).contains("-120.000"), TIMEOUT);

        List<String> texts = AppTestSupport.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("-120.000"));
        assertTrue(texts.toString(), texts.contains("Cash payment for order ORD-4242"));
        snap(screen, "transactions");
        // The default date range covers today but not three months back, so the old credit must be
        // absent.
        assertFalse(texts.toString(), texts.contains("777.000"));

        // the range from four months ago to two months ago holds the old payment only
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.MONTH, -4);
        to.add(Calendar.MONTH, -2);
        pickDate(screen, R.id.layout_from_date, from);
        pickDate(screen, R.id.layout_to_date, to);
        // Once both dates are picked, the list is reloaded for the new range; this waits for the
        // old credit to appear.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(screen).contains("777.000"), TIMEOUT);
        assertFalse(AppTestSupport.visibleTexts(screen).contains("-120.000"));
    }

    /** Taps a date box and picks the day in the date picker it opens. */
    private static void pickDate(Activity screen, int box, Calendar day) throws InterruptedException {
        // Waits until the loading indicator is gone so the tap does not land while a load is still
        // running.
        AppTestSupport.idleUntil(() -> screen.findViewById(R.id.av_loading).getVisibility() == View.GONE, TIMEOUT);
        press(screen.findViewById(box));
        AppTestSupport.pickDate(screen, day);
    }

    /**
     * Inserts one transactions row straight into the backend's store for user 2, the user whose
     * rows the other tests check, with payment method 1.
     */
    private void addTransaction(String date, String time, int credit, int debit, String order) {
        JsonObject o = new JsonObject();
        o.addProperty("app_id", "SampleStore");
        o.addProperty("user_id", "2");
        o.addProperty("ondate", date);
        o.addProperty("ontime", time);
        o.addProperty("credit", credit);
        o.addProperty("debit", debit);
        o.addProperty("payment_method", 1);
        o.addProperty("order_id", order);
        backend.store().insert("transactions", o);
    }

    @Test
    public void myCartUsesPointsAndACouponAndShowsTheOrderQr() throws Exception {
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity cart = drawer(main, "CART", MyCartActivity.class);
        ListView carts = cart.findViewById(R.id.my_cart_listView);
        // The signed-in customer has one cart, so this waits for its row.
        AppTestSupport.idleUntil(() -> carts.getChildCount() == 1, TIMEOUT);
        System.out.println("## carts " + AppTestSupport.visibleTexts(cart));
        // The update button moves the cart to the step that lists the customer's coupons and the
        // points box.
        press(carts.getChildAt(0).findViewById(R.id.update_button));
        ListView coupons = cart.findViewById(R.id.my_coupons_listView);
        AppTestSupport.idleUntil(() -> coupons.getChildCount() > 0, TIMEOUT);
        System.out.println("## step 2 " + AppTestSupport.visibleTexts(cart));
        press(coupons.getChildAt(0).findViewById(R.id.tick_checkbox));
        EditText want = cart.findViewById(R.id.i_want_to_pay_editText);
        // Unlike the loyalty screen, no editor action is sent here; the typed 50 is read when next
        // is pressed.
        want.setText("50");
        System.out.println("## step 2 ticked " + AppTestSupport.visibleTexts(cart));
        press(cart.findViewById(R.id.next_button));
        System.out.println("## step 3 " + AppTestSupport.visibleTexts(cart));
        // The QR code is shown only after this press, so the test waits for the image to become
        // visible.
        press(cart.findViewById(R.id.back_button));
        ImageView qr = cart.findViewById(R.id.qr_code_imageView);
        AppTestSupport.idleUntil(() -> qr.getVisibility() == View.VISIBLE, TIMEOUT);
        String code = scan(qr);
        System.out.println("## qr " + code);
        // Holds the cart id matching order 3, the customer code, the 50 points, the ticked coupon
        // "1" and the cart's item list.
        assertEquals("Cart-3;C0002;50.0;1;2-1,3-1", code);
        snap(cart, "my-cart-qr");
        JsonObject stored = backend.store().select("orders", o -> Store.str(o, "id").equals("3")).get(0);
        // The stored order must record the 50 points and a JSON array holding the ticked coupon id
        // "1".
        assertEquals(50, stored.get("point_used").getAsInt());
        assertEquals("[\"1\"]", stored.get("coupons").toString());
    }

    @Test
    public void cashierScansACustomersCartAndTakesPointsAndACoupon() throws Exception {
        // the customer's open cart, CART-0001, the third order
        JsonObject seeded = backend.store().table("orders").get(2).getAsJsonObject();
        // Sets 30 used points on that order, the same 30.0 the scanned code below carries.
        seeded.addProperty("point_used", 30);
        Activity main = mainScreen(backend, "admin@samplestore.example:admin123");
        Activity cashier = drawer(main, "CASHIER", CashierActivity.class);
        AppTestSupport.idleUntil(() -> cashier.findViewById(R.id.scan_qrcode_button) != null, TIMEOUT);
        press(cashier.findViewById(R.id.scan_qrcode_button));
        // the scanner reads the QR code the customer shows
        ShadowActivity.IntentForResult scan = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Hands back a result as the scanner would, with the read text in the "code" extra.
        shadowOf(cashier).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "Cart-3;C0002;30.0;;"));
        // The bill is loaded from the server after the scan, so this waits for the process button
        // and an item name.
        AppTestSupport.idleUntil(() -> cashier.findViewById(R.id.process_button) != null
                && AppTestSupport.visibleTexts(cashier).contains("Manicure"), TIMEOUT);
        System.out.println("## bill " + AppTestSupport.visibleTexts(cashier));
        ListView coupons = cashier.findViewById(R.id.coupons_listView);
        AppTestSupport.idleUntil(() -> coupons.getChildCount() > 0, TIMEOUT);
        // Turns on the first coupon offered for the bill.
        press(coupons.getChildAt(0).findViewById(R.id.use_switchButton));
        // Opens the points entry, then 50 points are typed and applied.
        press(cashier.findViewById(R.id.apply_point_label));
        ((EditText) cashier.findViewById(R.id.using_point_editText)).setText("50");
        press(cashier.findViewById(R.id.apply_label));
        System.out.println("## bill ticked " + AppTestSupport.visibleTexts(cashier));
        snap(cashier, "cashier-bill");
        press(cashier.findViewById(R.id.process_button));
        // The finally block prints the last six log entries and the screen even when the wait
        // fails; Math.max keeps the start index at 0 for shorter logs.
        try {
            // A 20 second limit, shorter than TIMEOUT, for the dialog that reports the payment.
            AppTestSupport.idleUntil(() -> dialogMessage().length() > 0, 20_000);
        } finally {
            System.out.println("## cashier log " + backend.log.subList(Math.max(0, backend.log.size() - 6), backend.log.size())
                    + " " + AppTestSupport.visibleTexts(cashier) + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        }
        System.out.println("## paid " + dialogMessage());
        // 115 points less the 50 used, and 32 earned by the 329 920 paid
        assertTrue(dialogMessage(), dialogMessage().endsWith(": 97"));
        JsonObject cart = backend.store().select("orders", o -> Store.str(o, "id").equals("3")).get(0);
        // The order must now be marked paid.
        assertEquals(1, cart.get("order_paid").getAsInt());
        // The customer_coupons row with id 1 must have status "1" after being used.
        assertEquals("1", Store.str(backend.store().select("customer_coupons", o -> Store.str(o, "id").equals("1")).get(0), "status"));
        List<JsonObject> entries = backend.store().select("loyalty", o -> Store.str(o, "user_id").equals("2"));
        System.out.println("## loyalty " + entries);
        // The fourth loyalty entry for user 2 must be the 50 point debit; this relies on the store
        // returning entries in insert order.
        assertEquals(50, entries.get(3).get("debit").getAsInt());
    }

    /** A finger's tap on a view inside a list that listens to touches. */
    static void tapOn(RecyclerView list, View child) {
        int[] at = new int[2];
        child.getLocationInWindow(at);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        // The tap point is the child's centre in the list's coordinates; a child at window x 200
        // in a list at x 0 with width 100 gives x = 250.
        float x = at[0] - listAt[0] + child.getWidth() / 2f;
        float y = at[1] - listAt[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN at the same point, which reads as a tap rather than
        // a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper so handlers queued by the touch have run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void workPlaceTilesOpenTheLoyaltyScreens() throws Exception {
        Activity main = mainScreen(backend, "admin@samplestore.example:admin123");
        Activity workplace = drawer(main, "WORKPLACE", WorkPlaceActivity.class);
        RecyclerView tiles = workplace.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> tiles.getChildCount() > 0, TIMEOUT);
        List<String> texts = AppTestSupport.visibleTexts(tiles);
        System.out.println("## tiles " + AppTestSupport.visibleTexts(workplace));
        // Only used to check that some tile reads "Loyalty".
        int loyalty = texts.indexOf("Loyalty");
        assertTrue(texts.toString(), loyalty >= 0);
        View tile = null;
        // Keeps the last child whose texts contain "Loyalty"; it stays null when no laid-out child
        // matches.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (AppTestSupport.visibleTexts(tiles.getChildAt(i)).contains("Loyalty")) tile = tiles.getChildAt(i);
        }
        tapOn(tiles, tile);
        Activity screen = AppTestSupport.follow(workplace, LoyaltyActivity.class, TIMEOUT, a -> { });
        TextView total = screen.findViewById(R.id.total_pay_point_textView);
        // The admin's point total shown on the opened screen is 50.
        AppTestSupport.idleUntil(() -> "50".equals(total.getText().toString()), TIMEOUT);
        snap(workplace, "workplace");
    }

    @Test
    public void itemsShowThePointsAndTheItemsBoughtAndOpenNothingElse() throws Exception {
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity items = drawer(main, "ITEMS", ItemsActivity.class);
        ListView list = items.findViewById(R.id.items_listView);
        TextView points = items.findViewById(R.id.points_textView);
        // the items bought are listed; the number of items is of those held (bought at the cashier less sold): none
        AppTestSupport.idleUntil(() -> list.getChildCount() == 1 && points.getText().toString().endsWith(": 115")
                && ((TextView) items.findViewById(R.id.total_items_textView)).getText().toString().endsWith(": 0"), TIMEOUT);
        System.out.println("## items " + AppTestSupport.visibleTexts(items));
        // The first row names the item bought and its count of 2.
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith("Foot massage x2"));
        snap(items, "items");
        // Waits half a second of real time and runs pending work, so any screen the items screen
        // might start has had time to start.
        Thread.sleep(500);
        AppTestSupport.idleUntil(() -> true, 1000);
        // Null means no activity was started after the items screen opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myNetworkAndCashierTreeShowTheOrganisationPage() throws Exception {
        Activity main = mainScreen(backend, "admin@samplestore.example:admin123");
        Activity network = drawer(main, "MYNETWORK", WebViewActivity.class);
        // The expected address is built from the backend host, the admin's customer code and the
        // app id.
        String page = "http://" + BackendServer.host() + "/OrganizationTree/tree/C0001/SampleStore";
        // The network item hands the address to WebViewActivity in its "url" extra.
        assertEquals(page, network.getIntent().getStringExtra("url"));
        // Closing this screen returns to main, whose drawer is then tapped again.
        network.finish();
        Activity tree = drawer(main, "CASHIERTREE", CashierTreeActivity.class);
        WebView web = findWebView(tree.getWindow().getDecorView());
        // The page is loaded after the screen opens, so this waits for the WebView to load a URL.
        AppTestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, TIMEOUT);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pointsHistoryFromTheProfileListsTheEntriesByDay() throws Exception {
        // Switches to another app configuration whose home screen is reached by a phone login.
        AppTestSupport.configure("saigontaste");
        AppTestSupport.storeLogin(backend, "phone:+84912345678");
        // The intro is skipped as the step taken while following to the home screen.
        Activity home = AppTestSupport.follow(AppTestSupport.launch(), SaigonTasteHomeActivity.class, TIMEOUT, AppTestSupport::skipIntro);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Selecting the profile tab shows the history-points button, which may not be laid out at
        // once, so the next line waits for it to be shown.
        navigation.setSelectedItemId(R.id.navigation_profile);
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.b_history_points) != null && home.findViewById(R.id.b_history_points).isShown(), TIMEOUT);
        press(home.findViewById(R.id.b_history_points));
        Activity history = AppTestSupport.follow(home, DetailPointsActivity.class, TIMEOUT, a -> { });
        ListView list = history.findViewById(R.id.loyalty_listView);
        // Waits until the history list holds at least one entry from the server.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, TIMEOUT);
        System.out.println("## history " + AppTestSupport.visibleTexts(history) + " rows " + rows(list));
        assertTrue(rows(list).toString(), rows(list).contains("Dinner at Pho Saigon"));
        // the dinner's 40 and the 1 460 carried over
        assertEquals("1.500", ((TextView) history.findViewById(R.id.total_credit_textView)).getText().toString());
        snap(history, "points-history");
    }
}
