package com.welromex.nailsandspa;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.mitsubishinmt.CarLoanActivity;
import com.welromex.content.ui.mitsubishinmt.CreateCarLoanActivity;
import com.welromex.content.ui.new2019.dataupdater.AddEditProductGroupActivity;
import com.welromex.content.ui.new2019.dataupdater.AddEditPromotionActivity;
import com.welromex.content.ui.new2019.dataupdater.DataUpdaterActivity;
import com.welromex.content.ui.new2019.dataupdater.ProductGroupListActivity;
import com.welromex.content.ui.new2019.dataupdater.UpdatePromotionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shop-side jobs of issue 22 (car loans, the data updater, the agri market, shop products), from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MarketJobsTest {

    private static final long TIMEOUT = 30_000;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity main(String appId, String login) throws InterruptedException {
        AppTestSupport.configure(appId);
        if (login != null) AppTestSupport.storeLogin(backend, login);
        return AppTestSupport.follow(AppTestSupport.launch(), Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
    }

    /** Taps the drawer row of a menu code and follows to the screen it opens. */
    private static Activity drawer(Activity main, String code, Class<?> screen) throws InterruptedException {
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

    private static void waitForText(Activity screen, String text) throws InterruptedException {
        try {
            AppTestSupport.idleUntil(screen, () -> AppTestSupport.visibleTexts(screen).contains(text), TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(screen), e);
        }
    }

    /** Waits for a shown text that holds the given part. */
    private static void waitForTextPart(Activity screen, String part) throws InterruptedException {
        try {
            AppTestSupport.idleUntil(screen, () -> AppTestSupport.visibleTexts(screen).stream().anyMatch(t -> t.contains(part)), TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + part + "\" in " + AppTestSupport.visibleTexts(screen), e);
        }
    }

    private static String dialogMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : String.valueOf(message.getText());
    }

    private static void waitForDialog(String part) throws InterruptedException {
        try {
            AppTestSupport.idleUntil(() -> dialogMessage().contains(part), TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("no dialog \"" + part + "\", latest: " + dialogMessage(), e);
        }
    }

    private static void pressDialog(int which) {
        AppTestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private JsonObject record(String table, String key, String value) {
        for (JsonElement e : backend.store().table(table)) {
            if (Store.str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void carLoanRequestsAreListedCreatedAndCancelled() throws Exception {
        Activity main = main("SampleStore", "linh@samplestore.example:linh123");
        Activity loans = drawer(main, "FINANCIALSUPPORTREQUEST", CarLoanActivity.class);
        waitForTextPart(loans, "Xpander AT");
        FarmJobsTest.snapshot(loans, "car-loans");
        assertTrue(AppTestSupport.visibleTexts(loans).toString(),
                AppTestSupport.visibleTexts(loans).contains(loans.getString(R.string.tv_approved)));

        AppTestSupport.click(loans.findViewById(R.id.fab));
        Activity create = AppTestSupport.follow(loans, CreateCarLoanActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(create, () -> !"".equals(String.valueOf(((TextView) create.findViewById(R.id.tv_final_price)).getText())), TIMEOUT);
        // the loan is required
        AppTestSupport.click(create.findViewById(R.id.id_btn_submit));
        waitForDialog(create.getString(R.string.required_msg));
        pressDialog(DialogInterface.BUTTON_POSITIVE);

        type(create, R.id.edt_loan, "300000000");
        type(create, R.id.edt_monthly_income, "30000000");
        type(create, R.id.edt_phone, "0909123456");
        type(create, R.id.edt_contact, "Linh Nguyen");
        AppTestSupport.click(create.findViewById(R.id.id_btn_submit));
        waitForDialog(create.getString(R.string.confirm_submit));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(create.getString(R.string.successfully_submitted));
        JsonObject request = record("loan_requests", "id", "2");
        assertNotNull(request);
        assertEquals("300000000", Store.str(request, "loan"));
        assertEquals("1", Store.str(request, "product_id"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);

        // back on the list, the new request waits; open it and cancel it
        AppTestSupport.follow(create, CarLoanActivity.class, TIMEOUT, a -> { });
        waitForText(loans, loans.getString(R.string.tv_waiting));
        ListView list = loans.findViewById(R.id.car_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity view = AppTestSupport.follow(loans, CreateCarLoanActivity.class, TIMEOUT, a -> { });
        AppTestSupport.click(view.findViewById(R.id.id_btn_submit));
        waitForDialog(view.getString(R.string.confirm_cancel));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(view.getString(R.string.cancelled));
        assertNull(record("loan_requests", "id", "2"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.follow(view, CarLoanActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(loans, () -> !AppTestSupport.visibleTexts(loans).contains(loans.getString(R.string.tv_waiting)), TIMEOUT);
    }

    @Test
    public void dataUpdaterEditsAProductGroupAndAPromotion() throws Exception {
        Activity main = main("SampleStore", "admin@samplestore.example:admin123");
        Activity updater = drawer(main, "DATAUPDATER", DataUpdaterActivity.class);
        AppTestSupport.click(updater.findViewById(R.id.btn_update_product_id));
        Activity groups = AppTestSupport.follow(updater, ProductGroupListActivity.class, TIMEOUT, a -> { });
        waitForText(groups, "Nails");
        FarmJobsTest.snapshot(groups, "product-groups");

        ListView list = groups.findViewById(R.id.id_lv_product_group);
        AppTestSupport.click(list.getChildAt(0).findViewById(R.id.btn_update_id));
        Activity edit = AppTestSupport.follow(groups, AddEditProductGroupActivity.class, TIMEOUT, a -> { });
        type(edit, R.id.id_edt_name, "");
        AppTestSupport.click(edit.findViewById(R.id.btn_add_id));
        // the name is required
        assertNotNull(((EditText) edit.findViewById(R.id.id_edt_name)).getError());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        type(edit, R.id.id_edt_name, "Nail care");
        type(edit, R.id.id_edt_tax, "8");
        type(edit, R.id.id_edt_ordinal, "1");
        type(edit, R.id.id_edt_description, "Manicure and pedicure");
        AppTestSupport.click(edit.findViewById(R.id.btn_add_id));
        waitForDialog(NailSpaApplication.getInstance().getStringTranslated("success"));
        assertEquals("Nail care", Store.str(record("services", "id", "1"), "name"));
        assertEquals("8", Store.str(record("services", "id", "1"), "vat"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.follow(edit, ProductGroupListActivity.class, TIMEOUT, a -> { });
        waitForText(groups, "Nail care");

        // promotions
        groups.finish();
        Activity back = AppTestSupport.follow(groups, DataUpdaterActivity.class, TIMEOUT, a -> { });
        AppTestSupport.click(back.findViewById(R.id.btn_update_promotion_id));
        Activity promotions = AppTestSupport.follow(back, UpdatePromotionActivity.class, TIMEOUT, a -> { });
        waitForText(promotions, "December glow");
        ListView promotionList = promotions.findViewById(R.id.id_lv_promotion);
        AppTestSupport.click(promotionList.getChildAt(0).findViewById(R.id.btn_update_id));
        Activity editPromotion = AppTestSupport.follow(promotions, AddEditPromotionActivity.class, TIMEOUT, a -> { });
        type(editPromotion, R.id.id_edt_name, "New year glow");
        AppTestSupport.click(editPromotion.findViewById(R.id.btn_add_id));
        waitForDialog(NailSpaApplication.getInstance().getStringTranslated("success"));
        assertEquals("New year glow", Store.str(record("promotions", "id", "1"), "name"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.follow(editPromotion, UpdatePromotionActivity.class, TIMEOUT, a -> { });
        waitForText(promotions, "New year glow");
    }
}
