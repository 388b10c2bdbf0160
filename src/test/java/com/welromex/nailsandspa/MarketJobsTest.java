/*
 * Robolectric UI tests that start a local backend for each test, open the launcher's main screen
 * for an app id and login, then walk the shop-side screens by tapping views and typing into
 * fields. Each test checks what the user sees and what the screens wrote to the backend, read back
 * through AppTestSupport.record and AppTestSupport.served. The private helpers wrap AppTestSupport
 * with one shared time bound, and add waits on dialogs and please-wait overlays that the flows
 * need between steps. The tall screen qualifier keeps whole lists laid out, so rows can be read by
 * child index.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shop-side jobs (car loans, the data updater, the agri market, shop products), from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MarketJobsTest {

    /**
     * Bound handed to the waits in this class; the cart and sort checks pass their own shorter
     * bound instead.
     */
    private static final long TIMEOUT = 30_000;
    /**
     * A new server for every test, so a request created or deleted in one test cannot show up in
     * another.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Runs before each test; later assertions read this server's records to see what the
        // screens sent.
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // JUnit runs this even when a test fails, so every server started in startBackend is
        // stopped.
        backend.stop();
    }

    private Activity main(String appId, String login) throws InterruptedException {
        // The login is an "account:password" pair; tests pass null to open the app without signing
        // in.
        return AppTestSupport.mainScreen(backend, appId, login, TIMEOUT);
    }

    /** Taps the drawer row of a menu code and follows to the screen it opens. */
    private static Activity drawer(Activity main, String code, Class<?> screen) throws InterruptedException {
        // The empty lambda passed to follow means the opened screen gets no extra setup before it
        // is returned.
        AppTestSupport.tapDrawerRow(main, code);
        return AppTestSupport.follow(main, screen, TIMEOUT, a -> { });
    }

    private static void waitForText(Activity screen, String text) throws InterruptedException {
        AppTestSupport.waitForText(screen, text, TIMEOUT);
    }

    /** Waits, as a user does, until no please-wait dialog of the screen covers it. */
    private static void waitUntilLoaded(Activity screen) throws InterruptedException {
        // Counts only ACProgressFlower dialogs that are showing and belong to this screen, so a
        // please-wait dialog left on another activity does not hold the wait.
        AppTestSupport.idleUntil(screen, () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof cc.cloudist.acplibrary.ACProgressFlower && d.isShowing() && ownedBy(d.getContext(), screen)), TIMEOUT);
    }

    private static boolean ownedBy(android.content.Context context, Activity screen) {
        while (context != screen && context instanceof android.content.ContextWrapper) context = ((android.content.ContextWrapper) context).getBaseContext();
        // True only when the unwrapping reached this screen rather than some other non-wrapper
        // context.
        return context == screen;
    }

    /** Waits for a shown text that holds the given part. */
    private static void waitForTextPart(Activity screen, String part) throws InterruptedException {
        try {
            AppTestSupport.idleUntil(screen, () -> AppTestSupport.visibleTexts(screen).stream().anyMatch(t -> t.contains(part)), TIMEOUT);
        } catch (AssertionError e) {
            // Rethrows with the texts that were shown, so a failure says what the screen held
            // instead of just timing out.
            throw new AssertionError("no \"" + part + "\" in " + AppTestSupport.visibleTexts(screen), e);
        }
    }

    /** The shown dialog's message (platform or AndroidX alert dialog). */
    private static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog is up or the latest one was dismissed, so the
        // contains checks in waitForDialog stay false instead of failing.
        if (dialog == null || !dialog.isShowing()) return "";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : String.valueOf(message.getText());
    }

    private static void waitForDialog(String part) throws InterruptedException {
        try {
            // A condition that does not depend on one screen, as dialog text is read from the
            // latest shown dialog.
            AppTestSupport.idleUntil(() -> dialogMessage().contains(part), TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("no dialog \"" + part + "\", latest: " + dialogMessage(), e);
        }
    }

    private static void pressDialog(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picks the button through the AndroidX or the platform AlertDialog type; the latest
        // dialog must be one of these two, or the cast fails.
        AppTestSupport.click(dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which));
    }

    /**
     * Sets the text directly, without key events, which is enough for the screens' validation and
     * save code to read it.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void carLoanRequestsAreListedCreatedAndCancelled() throws Exception {
        Activity main = main("SampleStore", "linh@samplestore.example:linh123");
        // The drawer is addressed by its menu code, not by the row's label.
        Activity loans = drawer(main, "FINANCIALSUPPORTREQUEST", CarLoanActivity.class);
        // The list is filled from the backend, so the seeded request's product text marks it as
        // loaded.
        waitForTextPart(loans, "Xpander AT");
        FarmJobsTest.snapshot(loans, "car-loans");
        assertTrue(AppTestSupport.visibleTexts(loans).toString(),
                AppTestSupport.visibleTexts(loans).contains(loans.getString(R.string.tv_approved)));

        AppTestSupport.click(loans.findViewById(R.id.fab));
        Activity create = AppTestSupport.follow(loans, CreateCarLoanActivity.class, TIMEOUT, a -> { });
        // The final price field is empty until the form has loaded its product, so typing and
        // tapping start only after that.
        AppTestSupport.idleUntil(create, () -> !"".equals(String.valueOf(((TextView) create.findViewById(R.id.tv_final_price)).getText())), TIMEOUT);
        // the user has a phone, and a request not yet sent has no messages
        assertFalse(create.findViewById(R.id.layout_your_phone_id).isShown());
        assertFalse(create.findViewById(R.id.id_btn_message).isShown());
        // A request not yet sent shows Submit; on an existing request the same button cancels it,
        // as used further down.
        assertEquals("Submit", ((TextView) create.findViewById(R.id.id_btn_submit)).getText().toString());
        // the loan is required
        type(create, R.id.edt_phone, "0909123456");
        AppTestSupport.click(create.findViewById(R.id.id_btn_submit));
        waitForDialog(create.getString(R.string.required_msg));
        assertNotNull(((EditText) create.findViewById(R.id.edt_loan)).getError());
        // The negative button closes the warning and leaves the form open for the next attempt.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);

        type(create, R.id.edt_loan, "300000000");
        type(create, R.id.edt_monthly_income, "30000000");
        type(create, R.id.edt_contact, "Linh Nguyen");
        AppTestSupport.click(create.findViewById(R.id.id_btn_submit));
        waitForDialog(create.getString(R.string.confirm_submit));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(create.getString(R.string.successfully_submitted));
        // The seeded request is id 1, the one messaged at the end, so the request made here is
        // expected as id 2.
        JsonObject request = AppTestSupport.record(backend, "loan_requests", "id", "2");
        assertNotNull(request);
        assertEquals("300000000", Store.str(request, "loan"));
        assertEquals("1", Store.str(request, "product_id"));
        // Closes the success dialog so backTo can return to the list.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);

        // back on the list, the new request waits; open it and cancel it
        AppTestSupport.backTo(create, loans);
        // The waiting label appears only once the list shows the new request.
        waitForText(loans, loans.getString(R.string.tv_waiting));
        ListView list = loans.findViewById(R.id.car_listView);
        // Row 0 is expected to be the new request here, and after it is cancelled, row 0 becomes
        // the approved one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity view = AppTestSupport.follow(loans, CreateCarLoanActivity.class, TIMEOUT, a -> { });
        AppTestSupport.click(view.findViewById(R.id.id_btn_submit));
        waitForDialog(view.getString(R.string.confirm_cancel));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(view.getString(R.string.cancelled));
        // Cancelling removes the record from the backend, so the lookup by id gives null.
        assertNull(AppTestSupport.record(backend, "loan_requests", "id", "2"));
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        AppTestSupport.backTo(view, loans);
        // Waits until the cancelled row is gone, so the next tap on row 0 cannot hit a stale row.
        AppTestSupport.idleUntil(loans, () -> !AppTestSupport.visibleTexts(loans).contains(loans.getString(R.string.tv_waiting)), TIMEOUT);

        // the approved request shows its supporter; a message to it
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity approved = AppTestSupport.follow(loans, CreateCarLoanActivity.class, TIMEOUT, a -> { });
        // The approved request's detail shows the seeded supporter's name once it has loaded.
        waitForText(approved, "Saigon Auto Finance");
        AppTestSupport.click(approved.findViewById(R.id.id_btn_message));
        Activity chat = AppTestSupport.follow(approved, com.welromex.content.ui.reservation.ChatViewActivity.class, TIMEOUT, a -> { });
        waitForText(chat, "Please bring your ID card to the showroom.");
        EditText message = chat.findViewById(R.id.message_editText);
        message.setText("I will come on Monday");
        // Sends through the keyboard's send action, as a user would, rather than through a button.
        message.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // Polls the backend, because the message is stored asynchronously after the send action.
        AppTestSupport.idleUntil(chat, () -> AppTestSupport.record(backend, "loan_messages", "message", "I will come on Monday") != null, TIMEOUT);
        // The message is linked to request 1, the approved request it was sent from.
        assertEquals("1", Store.str(AppTestSupport.record(backend, "loan_messages", "message", "I will come on Monday"), "financial_support_request_id"));
        waitForText(chat, "I will come on Monday");
    }

    @Test
    public void dataUpdaterEditsAProductGroupAndAPromotion() throws Exception {
        // The data updater is opened with an admin account.
        Activity main = main("SampleStore", "admin@samplestore.example:admin123");
        Activity updater = drawer(main, "DATAUPDATER", DataUpdaterActivity.class);
        AppTestSupport.click(updater.findViewById(R.id.btn_update_product_id));
        Activity groups = AppTestSupport.follow(updater, ProductGroupListActivity.class, TIMEOUT, a -> { });
        waitForText(groups, "Nails");
        // the first selection of the filter reloads the list behind a please-wait dialog; a user taps a row once it is gone
        waitUntilLoaded(groups);
        FarmJobsTest.snapshot(groups, "product-groups");

        ListView list = groups.findViewById(R.id.id_lv_product_group);
        // Taps the row's own update button, which opens the edit form instead of a row click.
        AppTestSupport.click(list.getChildAt(0).findViewById(R.id.btn_update_id));
        Activity edit = AppTestSupport.follow(groups, AddEditProductGroupActivity.class, TIMEOUT, a -> { });
        assertTrue(AppTestSupport.visibleTexts(edit).contains("Tax"));
        // Clears the name so saving hits the required-name check.
        type(edit, R.id.id_edt_name, "");
        AppTestSupport.click(edit.findViewById(R.id.btn_add_id));
        // the name is required
        assertNotNull(((EditText) edit.findViewById(R.id.id_edt_name)).getError());
        // Closes the alert that comes with the field error, so the latest dialog is not left
        // showing.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        type(edit, R.id.id_edt_name, "Nail care");
        type(edit, R.id.id_edt_tax, "8");
        type(edit, R.id.id_edt_ordinal, "1");
        type(edit, R.id.id_edt_description, "Manicure and pedicure");
        AppTestSupport.click(edit.findViewById(R.id.btn_add_id));
        // Waits for both the stored name and a showing alert; the validation alert was dismissed,
        // so a showing AlertDialog here is the one raised by the save.
        AppTestSupport.idleUntil(edit, () -> "Nail care".equals(Store.str(AppTestSupport.record(backend, "services", "id", "1"), "name"))
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        // The tax field is stored in the vat column of services record 1.
        assertEquals("8", Store.str(AppTestSupport.record(backend, "services", "id", "1"), "vat"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The back press leaves the form, and backTo waits until the group list is in front again.
        edit.onBackPressed();
        AppTestSupport.backTo(edit, groups);
        waitForText(groups, "Nail care");

        // promotions
        groups.finish();
        AppTestSupport.click(updater.findViewById(R.id.btn_update_promotion_id));
        Activity promotions = AppTestSupport.follow(updater, UpdatePromotionActivity.class, TIMEOUT, a -> { });
        // the rows show the picture, the type and the state
        waitForText(promotions, "Type: Large");
        ListView promotionList = promotions.findViewById(R.id.id_lv_promotion);
        AppTestSupport.click(promotionList.getChildAt(0).findViewById(R.id.btn_update_id));
        Activity editPromotion = AppTestSupport.follow(promotions, AddEditPromotionActivity.class, TIMEOUT, a -> { });
        waitForText(editPromotion, "December glow");
        type(editPromotion, R.id.id_edt_name, "New year glow");
        AppTestSupport.click(editPromotion.findViewById(R.id.btn_add_id));
        // Same double wait as for the product group: the backend holds the new name and the result
        // alert is showing.
        AppTestSupport.idleUntil(editPromotion, () -> "New year glow".equals(Store.str(AppTestSupport.record(backend, "promotions", "id", "1"), "name"))
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        editPromotion.onBackPressed();
        AppTestSupport.backTo(editPromotion, promotions);
        // A second request for the promotion list shows the list was loaded again after the edit:
        // once on opening and once on return.
        AppTestSupport.idleUntil(promotions, () -> AppTestSupport.served(backend, "GET /mobile_module/api/getListPromotionProgram") == 2, TIMEOUT);
    }

    private static void selectTab(Activity main, int index) {
        // Goes through Main2Activity's public mSmartTabLayout field and taps the tab view at the
        // index.
        AppTestSupport.click(((Main2Activity) main).mSmartTabLayout.getTabAt(index));
    }

    private static void search(Activity screen, int field, String text) {
        EditText input = screen.findViewById(field);
        input.setText(text);
        // Fires the editor's search action, which is what starts the search on these screens.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void agriMarketShowsPromotionsAndTheProductsOfACategory() throws Exception {
        Activity main = main("FarmTrace", "farmer@farmtrace.example:farm123");
        // Tab index 1 is the market tab in these apps; its content loads after the tap.
        selectTab(main, 1);
        waitForText(main, "Farm supplies");
        FarmJobsTest.snapshot(main, "agri-market");
        androidx.recyclerview.widget.RecyclerView categories = main.findViewById(R.id.categories_recyclerView);
        // Taps the main view of the first category tile, which opens that category's product list.
        AppTestSupport.click(categories.getChildAt(0).findViewById(R.id.main_view));
        Activity products = AppTestSupport.follow(main, com.welromex.content.ui.martargi.AgriProductsCategoryActivity.class, TIMEOUT, a -> { });
        waitForText(products, "Drip irrigation kit");
        assertTrue(AppTestSupport.visibleTexts(products).contains("Organic fertilizer 25kg"));
    }

    @Test
    public void agriShopSalesAndProductSearch() throws Exception {
        // A null login browses the shop without signing in.
        Activity main = main("AgriShop", null);
        selectTab(main, 1);
        waitForText(main, "Harvest season sale");

        // The search view inside the search box opens a separate search screen rather than
        // filtering in place.
        AppTestSupport.click(main.findViewById(R.id.search_box).findViewById(R.id.search_view));
        Activity search = AppTestSupport.follow(main, com.welromex.content.ui.martargi.SearchProductsActivity.class, TIMEOUT, a -> { });
        search(search, R.id.search_editText, "fertilizer");
        waitForText(search, "NPK 16-16-8 fertilizer 25kg");
        // Results are matched by name, so a product whose name lacks the word stays out.
        assertTrue(AppTestSupport.visibleTexts(search).contains("Organic compost 20kg") == false);
        assertTrue(!AppTestSupport.visibleTexts(search).contains("Dragon fruit cuttings"));
    }

    @Test
    public void shopSearchOpensAProductAndTheCartCountsItWithBigPoint() throws Exception {
        Activity main = main("AgriShop", "agri@agrishop.example:agri123");
        AppTestSupport.click(main.findViewById(R.id.search_button));
        Activity search = AppTestSupport.follow(main, com.welromex.content.ui.bigdatatrace.search.SearchProductActivity.class, TIMEOUT, a -> { });
        search(search, R.id.editText, "rice");
        waitForText(search, "Brown rice 2kg");
        assertTrue(AppTestSupport.visibleTexts(search).contains("ST25 fragrant rice 5kg"));
        assertTrue(!AppTestSupport.visibleTexts(search).contains("Robusta coffee beans 500g"));
        // the clear button empties the field and the list
        AppTestSupport.click(search.findViewById(com.facebook.R.id.cancel_button));
        assertEquals("", ((EditText) search.findViewById(R.id.editText)).getText().toString());
        // Clearing empties the result list as well as the field.
        assertTrue(!AppTestSupport.visibleTexts(search).contains("Brown rice 2kg"));

        search(search, R.id.editText, "rice");
        waitForText(search, "ST25 fragrant rice 5kg");
        androidx.recyclerview.widget.RecyclerView results = search.findViewById(R.id.result_recyclerView);
        // Taps the content view of the first result row to open its detail screen.
        AppTestSupport.click(results.getChildAt(0).findViewById(R.id.content_view));
        Activity detail = AppTestSupport.follow(search, com.welromex.content.ui.bigdatatrace.product.ProductDetailBigDatatraceActivity.class, TIMEOUT, a -> { });
        // Raises the quantity before adding, so two bags reach the cart, as the totals below
        // expect.
        AppTestSupport.click(detail.findViewById(R.id.add_button));
        AppTestSupport.click(detail.findViewById(R.id.add_to_cart_button));
        AppTestSupport.click(detail.findViewById(R.id.cart_view));
        Activity cart = AppTestSupport.follow(detail, com.welromex.content.ui.bigdatatrace.newui.cart.CartProductMainActivity.class, TIMEOUT, a -> { });
        // An always-true condition with a short bound, used only as a pause for the cart screen to
        // settle before its texts are read.
        AppTestSupport.idleUntil(cart, () -> true, 1000);
        FarmJobsTest.snapshot(cart, "cart");
        List<String> texts = AppTestSupport.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("ST25 fragrant rice 5kg"));
        // two bags of 185.000: 370.000, 37 points earned, and the user's 100 BigPoint (150 - 50) offered
        assertTrue(texts.toString(), texts.contains("370.000"));
        assertTrue(texts.toString(), texts.contains("Nhận 37 xu"));
        assertTrue(texts.toString(), texts.contains("Dùng 100 BigPoint?"));
    }

    /** The product names of the shown grid, in order. */
    private static List<String> productNames(Activity main) {
        // Reads only laid-out children, so products beyond the visible grid would be missing; the
        // tall screen qualifier keeps all three in view.
        androidx.recyclerview.widget.RecyclerView grid = main.findViewById(R.id.recyclerView);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(String.valueOf(((TextView) grid.getChildAt(i).findViewById(R.id.name_textView)).getText()));
        }
        return names;
    }

    @Test
    public void productsOfACategorySortByPrice() throws Exception {
        // This app opens straight onto a category's product grid, with no sign-in.
        Activity main = main("FarmShop", null);
        waitForText(main, "Sticky rice 1kg");
        FarmJobsTest.snapshot(main, "products-of-category");

        // The first tap on price sorts from highest to lowest, the second from lowest to highest,
        // as the two assertions show.
        AppTestSupport.click(main.findViewById(R.id.price_view));
        // A short pause so the grid is laid out again in the new order before its children are
        // read.
        AppTestSupport.idleUntil(main, () -> true, 300);
        assertEquals(java.util.Arrays.asList("ST25 fragrant rice 5kg", "Brown rice 2kg", "Sticky rice 1kg"), productNames(main));
        AppTestSupport.click(main.findViewById(R.id.price_view));
        AppTestSupport.idleUntil(main, () -> true, 300);
        assertEquals(java.util.Arrays.asList("Sticky rice 1kg", "Brown rice 2kg", "ST25 fragrant rice 5kg"), productNames(main));

        // another category
        androidx.recyclerview.widget.RecyclerView chips = main.findViewById(R.id.categories_recyclerView);
        // Clicks every chip whose texts contain Coffee; the loop does not stop at the first match.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (AppTestSupport.visibleTexts(chips.getChildAt(i)).contains("Coffee")) AppTestSupport.click(chips.getChildAt(i));
        }
        waitForText(main, "Robusta coffee beans 500g");
        // The rice products leave the grid once the other category is selected.
        assertTrue(!AppTestSupport.visibleTexts(main).contains("Sticky rice 1kg"));
    }
}
