package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.content.ui.quickorder.QuickOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs (issue #20), each from the launcher against the backend stand-in, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static final long TIMEOUT = 60_000;
    private static final String ADMIN = "admin@samplestore.example:admin123";
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The main screen of a company, as the stored login (or a guest when null). */
    private Activity main(String appId, String login) throws InterruptedException {
        AppTestSupport.configure(appId);
        if (login != null) AppTestSupport.storeLogin(backend, login);
        return AppTestSupport.follow(AppTestSupport.launch(), Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
    }

    /** Taps the drawer row of a menu code and follows to the screen it opens. */
    private Activity drawer(Activity main, String code, Class<?> screen) throws InterruptedException {
        ListView menu = main.findViewById(R.id.menu_listView);
        List<GraphicalStuff> items = NailSpaApplication.getInstance().getGraphicalStuffs();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode().equals(code)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return AppTestSupport.follow(main, screen, TIMEOUT, a -> { });
            }
        }
        throw new AssertionError("no drawer row " + code);
    }

    /** Taps the list row (the clickable view around the text) that shows the given text. */
    private static void tapRow(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        AppTestSupport.click(view);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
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
        try {
            AppTestSupport.idleUntil(screen, () -> AppTestSupport.visibleTexts(screen).contains(text), TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(screen), e);
        }
    }

    /** The dialog that shows the given message, once it shows. */
    private static AlertDialog dialogSaying(String message) throws InterruptedException {
        AppTestSupport.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.contentEquals(shadowOf(d).getMessage());
        }, TIMEOUT);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String latestDialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static String tr(String key) {
        return NailSpaApplication.getInstance().getStringTranslated(key);
    }

    /** The caller gets the finished screen's result back, as Android hands it on. */
    private static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.store().table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    @Test
    public void quickOrderCheckoutIsSavedAndListed() throws Exception {
        Activity main = main("SampleStore", ADMIN);
        Activity list = drawer(main, "QUICKORDER", QuickOrderActivity.class);
        waitForText(list, tr("no_order"));

        AppTestSupport.click(list.findViewById(R.id.fab));
        Activity order = AppTestSupport.follow(list, CreateQuickOrderActivity.class, TIMEOUT, a -> { });
        waitForText(order, "Manicure");
        tapRow(order.getWindow().getDecorView(), "Manicure");
        tapRow(order.getWindow().getDecorView(), "Manicure");
        AppTestSupport.click(order.findViewById(R.id.next_button));
        AppTestSupport.idleUntil(order, () -> order.findViewById(R.id.my_points_textView) != null, TIMEOUT);
        AppTestSupport.click(order.findViewById(R.id.next_button));
        AppTestSupport.idleUntil(order, () -> order.findViewById(R.id.quote_me_button) != null, TIMEOUT);
        AppTestSupport.click(order.findViewById(R.id.quote_me_button));

        AlertDialog saved = dialogSaying(tr("order_your_saved"));
        List<JsonObject> orders = rows("orders");
        assertEquals(1, orders.size());
        JsonObject stored = orders.get(0);
        assertEquals("1", Store.str(stored, "user_id"));
        assertEquals("Manicure", Store.str(stored.getAsJsonArray("items").get(0).getAsJsonObject(), "name"));
        assertEquals(2, stored.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
        AppTestSupport.click(saved.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(order.isFinishing());

        returnResult(list, order);
        waitForText(list, Store.str(stored, "order_code"));
    }
}
