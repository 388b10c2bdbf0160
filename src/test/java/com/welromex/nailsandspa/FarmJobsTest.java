/*
 * Drives the farm-tracing screens end to end under Robolectric. Each test starts its own
 * BackendServer, opens an app's main screen (signed in, or with null credentials), and then taps,
 * types and picks photos the way a user would. Results are checked in two places: on screen,
 * through visible texts and field errors, and in the backend's store, by looking up the record a
 * save wrote. Screens load their data asynchronously, so the helpers poll until a text, dialog,
 * screen or served request appears, failing after TIMEOUT milliseconds. Dialogs are read through
 * Robolectric's latest-dialog shadows, so each wait has to follow the action that shows its
 * dialog.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.bigdatatrace.CreateLandActivity;
import com.welromex.content.ui.bigdatatrace.FarmRecommendActivity;
import com.welromex.content.ui.bigdatatrace.LandListActivity;
import com.welromex.content.ui.bigdatatrace.RegisterAccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The farm-tracing jobs, each from the launcher as the FarmTrace farmer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FarmJobsTest {

    /**
     * Upper bound in milliseconds for every poll in this class; 30 000 gives slow asynchronous
     * loads time to finish before a wait fails.
     */
    private static final long TIMEOUT = 30_000;
    private BackendServer backend;

    /**
     * A new server for each test, so records created or deleted by one test do not change what the
     * next test expects to find.
     */
    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // Runs after every test, including failed ones, so the server from one test is stopped
        // before the next starts.
        backend.stop();
    }

    /** The FarmTrace main screen, signed in as the farmer. */
    private Activity farmerMain() throws InterruptedException {
        // Opens the FarmTrace app's main screen signed in with the farmer account and waits up to
        // TIMEOUT for it. The drawer, land and trace tests build on this account's lands.
        return AppTestSupport.mainScreen(backend, "FarmTrace", "farmer@farmtrace.example:farm123", TIMEOUT);
    }

    /** Taps the drawer row of a menu code and follows to the screen it opens. */
    private static Activity drawer(Activity main, String code, Class<?> screen) throws InterruptedException {
        // The drawer row is picked by its menu code, not by its label. follow then waits for an
        // activity of the given class started from main, and its no-op lambda sets nothing up on
        // the new screen.
        AppTestSupport.tapDrawerRow(main, code);
        return AppTestSupport.follow(main, screen, TIMEOUT, a -> { });
    }

    private static void waitForText(Activity screen, String text) throws InterruptedException {
        AppTestSupport.waitForText(screen, text, TIMEOUT);
    }

    private static AlertDialogText latestDialog() {
        // Each call takes a fresh look at the latest alert dialog, so a poll that calls this
        // repeatedly sees a dialog that appears later.
        return new AlertDialogText();
    }

    /** The latest alert dialog's message, and its OK. */
    private static final class AlertDialogText {
        /**
         * Captured once, when the object is built; null if no alert dialog has been shown yet.
         */
        final android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        String message() {
            // Reads the platform AlertDialog's message view. With no dialog it returns an empty
            // string instead, so a poll can keep checking the message before any dialog exists.
            return dialog == null ? "" : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
        }

        void press(int which) {
            // which is a DialogInterface button constant such as BUTTON_POSITIVE. A dialog must
            // already be showing, since this path has no null check.
            AppTestSupport.click(dialog.getButton(which));
        }
    }

    private static void waitForDialog(String part) throws InterruptedException {
        // Succeeds only when a dialog is both showing and its message contains part, so an earlier
        // dialog that has been dismissed does not satisfy the wait.
        AppTestSupport.idleUntil(() -> latestDialog().dialog != null && latestDialog().dialog.isShowing()
                && latestDialog().message().contains(part), TIMEOUT);
    }

    private static void type(Activity screen, int id, String text) {
        // Sets the text directly, with no key events; the app sees only the resulting text change.
        EditText field = screen.findViewById(id);
        field.setText(text);
    }

    /** A picture on the phone, handed to the app's picker as the gallery would. */
    private static void pickPhoto(Activity screen) throws Exception {
        // Takes (consumes) the next activity started for result. Callers first wait until that
        // entry is the chooser and not a permission request.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no picker started", chooser);
        // Writes a real 64 by 48 green PNG into the app cache, so the app reads actual image bytes
        // through the file Uri.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "field.png");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK to the request code the chooser was started with, carrying the file
        // Uri as the gallery's data.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void farmDashboardShowsTheFarmersLandsByStage() throws Exception {
        Activity main = farmerMain();
        Activity farms = drawer(main, "TRACE", FarmRecommendActivity.class);
        // Waiting for one land's name ensures the list has loaded before its texts are read.
        waitForText(farms, "Mango garden");
        snapshot(farms, "farm-dashboard");

        List<String> texts = AppTestSupport.visibleTexts(farms);
        // each land with the state the stand-in computed from its registration
        assertTrue(texts.toString(), texts.contains("Dragon fruit field"));
        assertTrue(texts.toString(), texts.contains("Join a cooperative"));
        assertTrue(texts.toString(), texts.contains("Farming"));
        assertTrue(texts.toString(), texts.contains("(Fertilizing)"));
        assertTrue(texts.toString(), texts.contains("Harvested"));
        assertTrue(texts.toString(), texts.contains("Measure the land"));
    }

    @Test
    public void registrationTabShowsTheMembersCardAndAsksForAFirstLand() throws Exception {
        // A different app, signed in with an account that has no land, so the registration tab
        // shows its create-land prompt.
        Activity main = AppTestSupport.mainScreen(backend, "AgriShop", "agri@agrishop.example:agri123", TIMEOUT);
        // Tab index 3 of the main screen's tab strip is the registration tab checked here.
        AppTestSupport.click(((Main2Activity) main).mSmartTabLayout.getTabAt(3));
        // this user has no land yet: the tab offers to create one, under the member's card
        waitForText(main, "Nhấn để tạo ruộng mới");
        List<String> texts = AppTestSupport.visibleTexts(main);
        // C0022 and 100 are texts shown on the member's card.
        assertTrue(texts.toString(), texts.contains("C0022"));
        assertTrue(texts.toString(), texts.contains("100"));
    }

    @Test
    public void landRegisterListsSearchesCreatesAndDeletesLands() throws Exception {
        Activity main = farmerMain();
        // The cast is needed because the row helpers below take a LandListActivity.
        LandListActivity lands = (LandListActivity) drawer(main, "FIELD", LandListActivity.class);
        waitForText(lands, "Pepper hill");
        snapshot(lands, "land-list");
        assertTrue(AppTestSupport.visibleTexts(lands).contains("L0002"));

        // search by code
        com.arlib.floatingsearchview.FloatingSearchView search = lands.findViewById(R.id.floating_search_view);
        // Setting the text alone does not search; searchAction then calls the view's listener, as
        // pressing the search key would.
        search.setSearchText("l0003");
        searchAction(search, "l0003");
        // The filter has applied when Mango garden is gone and Pepper hill, which matches l0003,
        // is still shown.
        AppTestSupport.idleUntil(lands, () -> !AppTestSupport.visibleTexts(lands).contains("Mango garden")
                && AppTestSupport.visibleTexts(lands).contains("Pepper hill"), TIMEOUT);

        // a new land: address, area, one photo, save
        AppTestSupport.click(lands.findViewById(R.id.fab));
        Activity create = AppTestSupport.follow(lands, CreateLandActivity.class, TIMEOUT, a -> { });
        // An empty land code means the screen has not yet received its new code, so typing before
        // then could be overwritten by that load.
        AppTestSupport.idleUntil(create, () -> !"".equals(String.valueOf(((TextView) create.findViewById(R.id.land_code_textView)).getText())), TIMEOUT);
        // Clearing the address first makes the save below hit the required-field check.
        type(create, R.id.address_textView, "");
        AppTestSupport.click(create.findViewById(R.id.save_button));
        // the address is required
        assertNotNull(((EditText) create.findViewById(R.id.address_textView)).getError());
        type(create, R.id.address_textView, "Tan Phu, Dong Nai");
        type(create, R.id.area_editText, "950");
        ((CreateLandActivity) create).openChooserWithGallery();
        // Peeking does not consume the entry. The wait skips the runtime permission request, whose
        // action is the one Activity.requestPermissions starts, until the chooser itself is queued
        // for pickPhoto.
        AppTestSupport.idleUntil(create, () -> shadowOf(create).peekNextStartedActivityForResult() != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(create).peekNextStartedActivityForResult().intent.getAction()), TIMEOUT);
        pickPhoto(create);
        AppTestSupport.click(create.findViewById(R.id.save_button));
        waitForDialog("thành công");
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        // Looks up the saved land in the backend store by its address; the new record must hold
        // the typed area and the code asserted next.
        JsonObject created = AppTestSupport.record(backend, "farm_lands", "address", "Tan Phu, Dong Nai");
        assertNotNull(created);
        assertEquals(950.0, created.get("area").getAsDouble(), 0.01);
        assertEquals("L0005", Store.str(created, "code"));
        // After going back, the list is shown unfiltered again by an empty search.
        AppTestSupport.backTo(create, lands);
        searchAction(search, "");
        // the new land is at the end of the list: scroll down to it, then back up to the top
        RecyclerView landList = lands.findViewById(R.id.land_recyclerView);
        try {
            // Each poll that does not find L0005 scrolls by half the list's height, so the list
            // moves down step by step until the row is laid out and its texts become visible.
            AppTestSupport.idleUntil(lands, () -> {
                if (AppTestSupport.visibleTexts(lands).contains("L0005")) return true;
                landList.scrollBy(0, landList.getHeight() / 2);
                return false;
            }, TIMEOUT);
        } catch (AssertionError e) {
            // Rethrown with the texts on screen at the time, so a failure shows which rows the
            // list was showing.
            throw new AssertionError("no \"L0005\" in " + AppTestSupport.visibleTexts(lands), e);
        }
        // A scroll far larger than the list reaches the top whatever its length, bringing the
        // first rows back into view for the edit step.
        landList.scrollBy(0, -100_000);
        // reload tapped twice: with both answers in, each land shows once
        int rows = landList.getAdapter().getItemCount();
        // The number of list loads served so far; answered then waits until 2 more than this count
        // have been answered.
        long loads = AppTestSupport.served(backend, "GET /mobile_module/api/landList/");
        shadowOf(lands).clickMenuItem(R.id.action_reload);
        shadowOf(lands).clickMenuItem(R.id.action_reload);
        AppTestSupport.answered(backend, "GET /mobile_module/api/landList/", loads, 2, TIMEOUT);
        // With both reload answers applied, the row count must equal the count before reloading; a
        // list that appended each answer would grow instead.
        assertEquals(rows, landList.getAdapter().getItemCount());

        // edit mode: the dragon fruit field is measured again, then the unmeasured plot is deleted
        shadowOf(lands).clickMenuItem(R.id.action_edit);
        AppTestSupport.click(landRow(lands, "Dragon fruit field").findViewById(R.id.edit_imageView));
        Activity edit = AppTestSupport.follow(lands, CreateLandActivity.class, TIMEOUT, a -> { });
        // The edit screen opens filled with the stored address of the Dragon fruit field land.
        assertEquals("Ham Thuan Nam, Binh Thuan", ((EditText) edit.findViewById(R.id.address_textView)).getText().toString());
        type(edit, R.id.area_editText, "1350");
        AppTestSupport.click(edit.findViewById(R.id.save_button));
        waitForDialog("cập nhật");
        // Record id 1 is the Dragon fruit field land; the new area of 1350 must already be stored
        // when the update dialog shows.
        assertEquals(1350.0, AppTestSupport.record(backend, "farm_lands", "id", "1").get("area").getAsDouble(), 0.01);
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.backTo(edit, lands);
        // 1350 typed becomes 1.350 m2 on the list, grouped with a dot.
        waitForText(lands, "1.350 m2");
        AppTestSupport.click(landRow(lands, "New plot").findViewById(R.id.delete_imageView));
        // The delete confirmation names the land, here New plot.
        waitForDialog("New plot");
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.idleUntil(lands, () -> !AppTestSupport.visibleTexts(lands).contains("New plot"), TIMEOUT);
        // After deletion the backend store no longer has the record with id 4.
        assertNull(AppTestSupport.record(backend, "farm_lands", "id", "4"));
    }

    /** Taps a land row to open its actions, then one of its buttons, as a user does. */
    private static void tapLandAction(LandListActivity lands, String name, int button) throws InterruptedException {
        // The first tap opens the row's actions. The row is then looked up again, so the button is
        // searched in whichever view shows that land after the tap.
        AppTestSupport.click(landRow(lands, name));
        AppTestSupport.click(landRow(lands, name).findViewById(button));
    }

    private static View landRow(LandListActivity lands, String name) throws InterruptedException {
        // Waits until the land's row is laid out, then scans once more to return it.
        AppTestSupport.idleUntil(lands, () -> findLandRow(lands, name) != null, TIMEOUT);
        return findLandRow(lands, name);
    }

    private static View findLandRow(LandListActivity lands, String name) {
        RecyclerView list = lands.findViewById(R.id.land_recyclerView);
        // Scans only the rows attached to the RecyclerView, so a land scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
            // A holder without an adapter position belongs to a row being removed or not yet
            // bound, so its name text is skipped.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION
                    && name.equals(String.valueOf(((TextView) row.findViewById(R.id.name_textView)).getText()))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void farmerJoinsACooperativeThenRegistersALandForTracing() throws Exception {
        Activity main = farmerMain();
        LandListActivity lands = (LandListActivity) drawer(main, "FIELD", LandListActivity.class);
        waitForText(lands, "Dragon fruit field");

        // no cooperative yet: asked to join one
        tapLandAction(lands, "Dragon fruit field", R.id.register_button);
        waitForDialog("HTX");
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        // The join form is a second dialog; it is recognised by containing the htx_editText field.
        AppTestSupport.idleUntil(() -> latestDialog().dialog != null && latestDialog().dialog.findViewById(R.id.htx_editText) != null, TIMEOUT);
        android.app.AlertDialog join = latestDialog().dialog;
        AutoCompleteTextView htx = join.findViewById(R.id.htx_editText);
        // The field's adapter is set once the cooperative list has loaded, and the code is typed
        // only after that.
        AppTestSupport.idleUntil(() -> htx.getAdapter() != null, TIMEOUT);
        htx.setText("HTX-BT01");
        AppTestSupport.click(join.findViewById(R.id.update_button));
        waitForDialog("thành công");
        // User 4 is the farmer; the code HTX-BT01 is stored as cooperative 1.
        assertEquals(1, AppTestSupport.record(backend, "farm_members", "user_id", "4").get("cooperative_id").getAsInt());
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);

        // now the land can be registered
        tapLandAction(lands, "Dragon fruit field", R.id.register_button);
        Activity register = AppTestSupport.follow(lands, RegisterAccessActivity.class, TIMEOUT, a -> { });
        AutoCompleteTextView product = register.findViewById(R.id.product_autoComplete);
        // Both the product adapter and a verify code containing REG- must be loaded before the
        // form is filled, or either load could replace typed input.
        AppTestSupport.idleUntil(register, () -> product.getAdapter() != null
                && String.valueOf(((TextView) register.findViewById(R.id.verify_code_textView)).getText()).contains("REG-"), TIMEOUT);
        // the crop typed by its code, not picked from the list
        product.setText("DF");
        type(register, R.id.date_editText, "20/12/2026");
        type(register, R.id.quantity_editText, "1000");
        AppTestSupport.click(register.findViewById(R.id.save_button));
        // the number of plants is required
        assertNotNull(((EditText) register.findViewById(R.id.amount_editText)).getError());
        // No registration record exists after the failed save, so the missing plant count is
        // caught before anything is sent.
        assertNull(AppTestSupport.record(backend, "farm_registrations", "land_id", "1"));
        type(register, R.id.amount_editText, "40");
        AppTestSupport.click(register.findViewById(R.id.save_button));
        waitForDialog("thành công");
        JsonObject registration = AppTestSupport.record(backend, "farm_registrations", "land_id", "1");
        assertNotNull(registration);
        // The product was typed as DF; it is stored as product_id 1.
        assertEquals(1, registration.get("product_id").getAsInt());
        assertEquals("40", Store.str(registration, "number_reg"));
        assertEquals(1, registration.get("process_arable_id").getAsInt());
    }

    /** Taps the dashboard row of a land. */
    private static void tapFarm(Activity farms, String name) {
        // Scans only the rows attached to the dashboard list, and fails with the visible texts if
        // no row has that name.
        RecyclerView list = farms.findViewById(R.id.farm_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(String.valueOf(((TextView) row.findViewById(R.id.name1_textView)).getText()))) {
                AppTestSupport.click(row);
                return;
            }
        }
        throw new AssertionError("no farm row " + name + " in " + AppTestSupport.visibleTexts(farms));
    }

    @Test
    public void harvestedLandGetsItsTraceStamps() throws Exception {
        Activity main = farmerMain();
        Activity farms = drawer(main, "TRACE", FarmRecommendActivity.class);
        waitForText(farms, "Pepper hill");
        tapFarm(farms, "Pepper hill");
        // Tapping a harvested land opens its stamp screen, titled with the stamp code V5120.
        Activity stamps = AppTestSupport.follow(farms, com.welromex.content.ui.bigdatatrace.RegistryStampActivity.class, TIMEOUT, a -> { });
        assertEquals("V5120", ((TextView) stamps.findViewById(R.id.title_editText)).getText().toString());
        // the harvest quantity is required
        AppTestSupport.click(stamps.findViewById(R.id.save_button));
        assertNotNull(((EditText) stamps.findViewById(R.id.quantity_harvest_editText)).getError());
        type(stamps, R.id.quantity_harvest_editText, "100");
        type(stamps, R.id.person_harvest_editText, "Hung Le");
        type(stamps, R.id.comment_editText, "First lot");
        AppTestSupport.click(stamps.findViewById(R.id.save_button));
        // 100 typed as harvest quantity results in a dialog reporting 200 stamps, and a stamp
        // record with total 200.
        waitForDialog("200 stamps made");
        // Record 2 of the registrations is the Pepper hill land's registration.
        JsonObject made = AppTestSupport.record(backend, "farm_stamps", "product_registration_id", "2");
        assertNotNull(made);
        assertEquals(200, made.get("total").getAsInt());
        // The person field is stored under buyer.
        assertEquals("Hung Le", Store.str(made, "buyer"));
    }

    @Test
    public void farmerSignsASupplyContractAndSeesItListed() throws Exception {
        Activity main = farmerMain();
        Activity contracts = drawer(main, "CONTRACT", com.welromex.content.ui.bigdatatrace.contract.ContractActivity.class);
        waitForText(contracts, "HD-0001");
        AppTestSupport.click(contracts.findViewById(R.id.fab));
        Activity sign = AppTestSupport.follow(contracts, com.welromex.content.ui.bigdatatrace.contract.CreateContractActivity.class, TIMEOUT, a -> { });
        // The new contract's code is loaded asynchronously. HD-0002 follows the existing HD-0001,
        // and the form is used only once it appears.
        AppTestSupport.idleUntil(sign, () -> "HD-0002".contentEquals(((TextView) sign.findViewById(R.id.contract_code_textView)).getText()), TIMEOUT);
        // no end date yet
        AppTestSupport.click(sign.findViewById(R.id.submit_contract_button));
        // Submitting without an end date shows a dialog about the end date instead of sending.
        waitForDialog("ngày kết thúc");
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        // the user picks an end date a year from now in the date picker
        AppTestSupport.click(sign.findViewById(R.id.end_textView));
        java.util.Calendar end = java.util.Calendar.getInstance();
        // One year from today, so the end date is always in the future whenever the test runs.
        end.add(java.util.Calendar.YEAR, 1);
        ((com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) sign).onDateSet(
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) sign.getFragmentManager().findFragmentByTag("choose_a_date"),
                end.get(java.util.Calendar.YEAR), end.get(java.util.Calendar.MONTH), end.get(java.util.Calendar.DAY_OF_MONTH));
        // a contract value of more than sixteen million is shown and sent as typed
        AppTestSupport.click(sign.findViewById(R.id.value_textView));
        MaterialDialog value = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 20 000 001 exceeds 2^24 (16 777 216), beyond which a float cannot hold every integer; as
        // a float it would round to 20 000 000. The exact checks below therefore catch any float
        // step on the way.
        value.getInputEditText().setText("20000001");
        AppTestSupport.click(value.getActionButton(DialogAction.POSITIVE));
        // The expected label is built with the app's own number formatter and currency unit, so
        // the check does not depend on locale grouping.
        assertEquals(Utils.formatNumber(20000001d) + " " + NailSpaApplication.getInstance().mCurrencyUnit,
                ((TextView) sign.findViewById(R.id.value_textView)).getText().toString());
        AppTestSupport.click(sign.findViewById(R.id.privacy_checkBox));
        AppTestSupport.click(sign.findViewById(R.id.submit_contract_button));
        waitForDialog("xác nhận hợp đồng");
        JsonObject contract = AppTestSupport.record(backend, "farm_contracts", "code", "HD-0002");
        assertNotNull(contract);
        // The stored end date is the same Calendar formatted as yyyy-MM-dd, and the value must
        // equal 20 000 001 with zero tolerance.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(end.getTime()),
                Store.str(contract, "end_date"));
        assertEquals(20000001d, Double.parseDouble(Store.str(contract, "contract_value")), 0);
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.backTo(sign, contracts);
        // The list shows the new code after returning, so it is reloaded or updated on return.
        waitForText(contracts, "HD-0002");
    }

    /** Taps the "add step" footer under a registered land's steps, as the farmer does. */
    private static void tapAddStep(Activity registered) {
        // Uses the first registered land's row only; its nested list holds that land's steps.
        RecyclerView lands = registered.findViewById(R.id.land_recyclerView);
        RecyclerView steps = lands.getChildAt(0).findViewById(R.id.child_recyclerView);
        // The last child of the steps list is the add-step footer.
        AppTestSupport.click(steps.getChildAt(steps.getChildCount() - 1));
    }

    /** On the step screen: waits for the step, adds a photo, fills the fields and saves; returns when stored. */
    private void recordStep(Activity registered, String description, boolean harvest) throws Exception {
        // The history count before saving; the save has been stored once the table grows past it.
        int before = backend.store().table("farm_history").size();
        tapAddStep(registered);
        com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity step = (com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity)
                AppTestSupport.follow(registered, com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity.class, TIMEOUT, a -> { });
        // Waits until the step data request has been served more often than on earlier visits in
        // this test, so the form is filled only after this visit's load.
        AppTestSupport.idleUntil(step, () -> AppTestSupport.served(backend, "GET /mobile_module/api/arableStep")
                > stepLoads, TIMEOUT);
        // Counts this visit's load, so the next recordStep call waits for a newer one.
        stepLoads++;
        AppTestSupport.idleUntil(step, () -> true, 300);
        type(step, R.id.people_ditText, "Hung Le");
        type(step, R.id.description_editText, description);
        // The harvest form also takes a quantity and a cooperative name.
        if (harvest) {
            type(step, R.id.quantity_editText, "2800");
            ((AutoCompleteTextView) step.findViewById(R.id.htx_editText)).setText("Binh Thuan Dragon Fruit Co-op");
        }
        // at least one photo is required
        AppTestSupport.click(step.findViewById(R.id.save_button));
        // Saving with no photo shows a dialog about images; it is dismissed before a photo is
        // added.
        waitForDialog("hình ảnh");
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        step.openChooserWithGallery();
        // As on the create-land screen: the permission request is skipped until the chooser is
        // queued.
        AppTestSupport.idleUntil(step, () -> shadowOf(step).peekNextStartedActivityForResult() != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(step).peekNextStartedActivityForResult().intent.getAction()), TIMEOUT);
        pickPhoto(step);
        AppTestSupport.click(step.findViewById(R.id.save_button));
        try {
            // Requires both a new history row and a showing dialog, so the confirmation is pressed
            // only after the save has reached the backend.
            AppTestSupport.idleUntil(step, () -> backend.store().table("farm_history").size() > before
                    && latestDialog().dialog != null && latestDialog().dialog.isShowing(), TIMEOUT);
        } catch (AssertionError e) {
            // On a timeout, the error lists the dialog message, visible texts, the date and person
            // field errors, and the backend log, to show why nothing was stored.
            throw new AssertionError("not saved; dialog: " + latestDialog().message() + " on " + AppTestSupport.visibleTexts(step)
                    + " errors: " + ((EditText) step.findViewById(R.id.date_editText)).getError() + "/"
                    + ((EditText) step.findViewById(R.id.people_ditText)).getError() + " log: " + backend.log, e);
        }
        latestDialog().press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.backTo(step, registered);
    }

    /**
     * Starts at 0 in every test, because JUnit 4 builds a new instance for each test method. Only
     * recordStep reads and advances it.
     */
    private int stepLoads = 0;

    @Test
    public void farmerRecordsFarmingStepsWithPhotosAndTheHarvest() throws Exception {
        Activity main = farmerMain();
        Activity registered = drawer(main, "LANDREGISTERED", com.welromex.content.ui.bigdatatrace.LandRegisteredActivity.class);
        waitForText(registered, "Mango garden");
        // Pruning is shown as the current step before any step is recorded.
        assertTrue(AppTestSupport.visibleTexts(registered).toString(), AppTestSupport.visibleTexts(registered).contains("Pruning"));

        recordStep(registered, "Applied NPK 16-16-8", false);
        JsonObject fertilizing = AppTestSupport.record(backend, "farm_history", "description", "Applied NPK 16-16-8");
        assertNotNull(fertilizing);
        // The first recorded step is stored as step 2, with the one picked photo in its image
        // list.
        assertEquals("2", Store.str(fertilizing, "step"));
        assertEquals("Hung Le", Store.str(fertilizing, "execution_person"));
        assertEquals(1, fertilizing.getAsJsonArray("image_list").size());
        // The land then shows Fertilizing as its latest step.
        waitForText(registered, "Fertilizing");
        snapshot(registered, "land-registered");

        recordStep(registered, "Picked the mangoes", false);
        waitForText(registered, "Picking fruit");

        // every step recorded: the footer now opens the harvest
        recordStep(registered, "", true);
        JsonObject registration = AppTestSupport.record(backend, "farm_registrations", "id", "1");
        // Registration 1 is marked harvested, with the typed 2800 as harvest quantity.
        assertEquals(1, registration.get("is_harvest").getAsInt());
        assertEquals(2800.0, registration.get("harvest_quantity").getAsDouble(), 0.01);
    }

    @Test
    public void consumerScansATracedProductAndSeesItsFarmingHistory() throws Exception {
        // Null credentials open the FarmShop app without signing in; scanning needs no account.
        Activity main = AppTestSupport.mainScreen(backend, "FarmShop", null, TIMEOUT);
        AppTestSupport.click(((Main2Activity) main).mSmartTabLayout.getTabAt(1));
        // The scanner fragment is nested and becomes resumed only after the tab shows, so the test
        // waits for it.
        AppTestSupport.idleUntil(main, () -> scanner(main) != null, TIMEOUT);
        // the camera decodes the stamp's QR code and hands it to the scanner's handler
        scanner(main).handleResult(new com.google.zxing.Result("https://trace.example/REG-0002/V5120", null, null,
                com.google.zxing.BarcodeFormat.QR_CODE));
        Activity trace = AppTestSupport.follow(main, com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity.class, TIMEOUT, a -> { });
        // The trace screen lists the farming history as numbered steps, each with its notes and
        // materials.
        waitForText(trace, "Bước 2: Harvest");
        snapshot(trace, "trace-verified");
        List<String> texts = AppTestSupport.visibleTexts(trace);
        assertTrue(texts.toString(), texts.contains("Bước 1: Planting"));
        assertTrue(texts.toString(), texts.contains("Planted 200 poles"));
        assertTrue(texts.toString(), texts.contains("Compost"));
    }

    @Test
    public void aStampOfNoTracedProductIsRefused() throws Exception {
        Activity main = AppTestSupport.mainScreen(backend, "FarmShop", null, TIMEOUT);
        AppTestSupport.click(((Main2Activity) main).mSmartTabLayout.getTabAt(1));
        AppTestSupport.idleUntil(main, () -> scanner(main) != null, TIMEOUT);
        // Same registration, but a stamp code that matches no stamp.
        scanner(main).handleResult(new com.google.zxing.Result("https://trace.example/REG-0002/WRONG", null, null,
                com.google.zxing.BarcodeFormat.QR_CODE));
        // An unknown stamp still opens the trace screen. The refusal comes from that screen's
        // dialog with the translated not-verified message.
        AppTestSupport.follow(main, com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity.class, TIMEOUT, a -> { });
        waitForDialog(NailSpaApplication.getInstance().getStringTranslated("product_not_verified"));
    }

    private static com.welromex.content.ui.fragment.QRCodeFragment scanner(Activity main) {
        // Looks one level down, in the child fragments of each top-level fragment, and returns
        // only a resumed scanner; null until the scan tab is showing.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof com.welromex.content.ui.fragment.QRCodeFragment && child.isResumed()) {
                    return (com.welromex.content.ui.fragment.QRCodeFragment) child;
                }
            }
        }
        return null;
    }

    /** Saves a PNG of the screen in target/ (to look at once by eye). */
    static void snapshot(Activity screen, String name) {
        // Draws the whole window decor, so dialogs in separate windows are not included.
        View root = screen.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Written relative to the working directory; a missing target folder throws here and
        // becomes an AssertionError.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void searchAction(com.arlib.floatingsearchview.FloatingSearchView search, String query) {
        try {
            // Reads the view's private listener field by reflection and calls onSearchAction on
            // it, which is what the search key triggers. A renamed field fails the test here.
            java.lang.reflect.Field f = com.arlib.floatingsearchview.FloatingSearchView.class.getDeclaredField("mSearchListener");
            f.setAccessible(true);
            ((com.arlib.floatingsearchview.FloatingSearchView.OnSearchListener) f.get(search)).onSearchAction(query);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
