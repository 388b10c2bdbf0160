package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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
import com.welromex.content.ui.CouponFinderActivity;
import com.welromex.content.ui.Main2Activity;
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
import org.robolectric.annotation.GraphicsMode;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LoyaltyJobsTest {

    static final long TIMEOUT = 60_000;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The main screen of SampleStore, signed in with the kept login. */
    static Activity mainScreen(BackendServer backend, String login) throws InterruptedException {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        AppTestSupport.storeLogin(backend, login);
        return AppTestSupport.follow(AppTestSupport.launch(), Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
    }

    /** Taps the drawer row of a menu code, as a user does, and follows to the screen it opens. */
    static Activity drawer(Activity main, String code, Class<?> screen) throws InterruptedException {
        ListView menu = main.findViewById(R.id.menu_listView);
        AppTestSupport.idleUntil(() -> menu.getAdapter() != null && position(menu, code) >= 0, TIMEOUT);
        int position = position(menu, code);
        View row = menu.getAdapter().getView(position, null, menu);
        assertFalse(code + " row is hidden", AppTestSupport.visibleTexts(row).isEmpty());
        menu.performItemClick(row, position, position);
        return AppTestSupport.follow(main, screen, TIMEOUT, a -> { });
    }

    private static int position(ListView menu, String code) {
        List<GraphicalStuff> items = NailSpaApplication.getInstance().getGraphicalStuffs();
        for (int i = 0; i < items.size(); i++) {
            if (code.equals(items.get(i).getCode())) return i;
        }
        return -1;
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(AppTestSupport.visibleTexts(adapter.getView(i, null, list)));
        }
        return out;
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** What a cashier's scanner reads from a QR code shown on the screen. */
    static String scan(ImageView qr) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void loyaltyShowsPointsAndCouponsAndItsQrCarriesThePointsAndTheTickedCoupon() throws Exception {
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity loyalty = drawer(main, "LOYALTY", LoyaltyActivity.class);
        TextView total = loyalty.findViewById(R.id.total_pay_point_textView);
        ListView coupons = loyalty.findViewById(R.id.my_coupons_listView);
        AppTestSupport.idleUntil(() -> "115".equals(total.getText().toString()) && coupons.getAdapter() != null, TIMEOUT);
        assertTrue(rows(coupons).toString(), rows(coupons).contains("Ten off a manicure"));
        ImageView qr = loyalty.findViewById(R.id.user_info_qr_imageView);

        EditText want = loyalty.findViewById(R.id.i_want_to_pay_editText);
        want.setText("50");
        want.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("C0002;50.0;", scan(qr));

        View row = coupons.getChildCount() > 0 ? coupons.getChildAt(0) : coupons.getAdapter().getView(0, null, coupons);
        AppTestSupport.click(row.findViewById(R.id.tick_checkbox));
        assertEquals("C0002;115.0;1;", scan(qr));
    }

    @Test
    public void couponFinderReceivesACouponByItsNumberOnce() throws Exception {
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity finder = drawer(main, "COUPONFINDER", CouponFinderActivity.class);
        ListView mine = finder.findViewById(R.id.coupons_listView);
        AppTestSupport.idleUntil(() -> rows(mine).contains("Ten off a manicure"), TIMEOUT);
        EditText code = finder.findViewById(R.id.coupon_code_editText);

        AppTestSupport.click(finder.findViewById(R.id.receive_button));
        assertTrue(code.getError() != null);

        code.setText("102");
        AppTestSupport.click(finder.findViewById(R.id.receive_button));
        AppTestSupport.idleUntil(() -> rows(mine).contains("Free foot bath"), TIMEOUT);
        assertEquals(1, backend.store().select("customer_coupons",
                o -> Store.str(o, "user_id").equals("2") && Store.str(o, "coupon_id").equals("102")).size());

        code.setText("103");
        AppTestSupport.click(finder.findViewById(R.id.receive_button));
        AppTestSupport.idleUntil(() -> dialogMessage().equals("Coupon has expired"), TIMEOUT);
    }

    @Test
    public void transactionsListThePaymentsOfTheChosenDates() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -3);
        addTransaction(today, "09:30:00", 0, 120000, "ORD-4242");
        addTransaction(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(old.getTime()), "09:30:00", 777000, 0, "");
        Activity main = mainScreen(backend, "linh@samplestore.example:linh123");
        Activity screen = drawer(main, "TRANSACTIONS", TransactionActivity.class);
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(screen).contains(today), TIMEOUT);

        List<String> texts = AppTestSupport.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("-120.000"));
        assertFalse(texts.toString(), texts.contains("777.000"));
    }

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
        AppTestSupport.idleUntil(() -> carts.getChildCount() == 1, TIMEOUT);
        System.out.println("## carts " + AppTestSupport.visibleTexts(cart));
        AppTestSupport.click(carts.getChildAt(0).findViewById(R.id.update_button));
        ListView coupons = cart.findViewById(R.id.my_coupons_listView);
        AppTestSupport.idleUntil(() -> coupons.getChildCount() > 0, TIMEOUT);
        System.out.println("## step 2 " + AppTestSupport.visibleTexts(cart));
        EditText want = cart.findViewById(R.id.i_want_to_pay_editText);
        want.setText("50");
        AppTestSupport.click(coupons.getChildAt(0).findViewById(R.id.tick_checkbox));
        System.out.println("## step 2 ticked " + AppTestSupport.visibleTexts(cart));
        AppTestSupport.click(cart.findViewById(R.id.next_button));
        System.out.println("## step 3 " + AppTestSupport.visibleTexts(cart));
        AppTestSupport.click(cart.findViewById(R.id.back_button));
        ImageView qr = cart.findViewById(R.id.qr_code_imageView);
        AppTestSupport.idleUntil(() -> qr.getVisibility() == View.VISIBLE, TIMEOUT);
        String code = scan(qr);
        System.out.println("## qr " + code);
        assertTrue(code, code.startsWith("Cart-1;C0002;"));
        JsonObject stored = backend.store().select("carts", o -> Store.str(o, "id").equals("1")).get(0);
        System.out.println("## stored " + stored);
    }

    @Test
    public void cashierScansACustomersCartAndTakesPointsAndACoupon() throws Exception {
        JsonObject seeded = backend.store().table("carts").get(0).getAsJsonObject();
        seeded.addProperty("point_used", 30);
        Activity main = mainScreen(backend, "admin@samplestore.example:admin123");
        Activity cashier = drawer(main, "CASHIER", CashierActivity.class);
        AppTestSupport.idleUntil(() -> cashier.findViewById(R.id.scan_qrcode_button) != null, TIMEOUT);
        AppTestSupport.click(cashier.findViewById(R.id.scan_qrcode_button));
        // the scanner reads the QR code the customer shows
        ShadowActivity.IntentForResult scan = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(cashier).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "Cart-1;C0002;30.0;;"));
        AppTestSupport.idleUntil(() -> cashier.findViewById(R.id.process_button) != null
                && AppTestSupport.visibleTexts(cashier).contains("Manicure"), TIMEOUT);
        System.out.println("## bill " + AppTestSupport.visibleTexts(cashier));
        ListView coupons = cashier.findViewById(R.id.coupons_listView);
        AppTestSupport.idleUntil(() -> coupons.getChildCount() > 0, TIMEOUT);
        AppTestSupport.click(coupons.getChildAt(0).findViewById(R.id.tick_checkbox));
        System.out.println("## bill ticked " + AppTestSupport.visibleTexts(cashier));
        AppTestSupport.click(cashier.findViewById(R.id.process_button));
        AppTestSupport.idleUntil(() -> dialogMessage().length() > 0, TIMEOUT);
        System.out.println("## paid " + dialogMessage());
        JsonObject cart = backend.store().select("carts", o -> Store.str(o, "id").equals("1")).get(0);
        assertEquals(1, cart.get("order_paid").getAsInt());
        assertEquals("1", Store.str(backend.store().select("customer_coupons", o -> Store.str(o, "id").equals("1")).get(0), "status"));
        System.out.println("## loyalty " + backend.store().select("loyalty", o -> Store.str(o, "user_id").equals("2")));
    }
}
