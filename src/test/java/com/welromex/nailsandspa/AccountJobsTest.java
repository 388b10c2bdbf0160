package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.backend.BackendServer;
import com.welromex.backend.Store;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.MainBaseActivity;
import com.welromex.content.ui.ProfileActivity;
import com.welromex.content.ui.SettingActivity;
import com.welromex.content.ui.login.LogInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (sign-in, registration, password, profile, language, notifications, log out), each from the
 * launcher against the backend stand-in, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final long TIMEOUT = 60_000;
    private BackendServer backend;
    /** The request each screen opened for a result was started with, to hand its result back. */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static Activity followTo(Class<?> screen) throws InterruptedException {
        return AppTestSupport.follow(AppTestSupport.launch(), screen, TIMEOUT, AppTestSupport::skipIntro);
    }

    /** The screen that the given one just started, as Android starts it (the caller paused). */
    private Activity open(Activity from, Class<?> screen) throws InterruptedException {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        Activity next = AppTestSupport.follow(from, screen, TIMEOUT, a -> { });
        if (forResult != null) requests.put(next, forResult.intent);
        return next;
    }

    /** Back from a screen that finishes to its caller, with the result it asked for, and the caller resumed. */
    private Activity back(Activity child, Activity caller) throws InterruptedException {
        AppTestSupport.idleUntil(child, child::isFinishing, TIMEOUT);
        Intent request = requests.remove(child);
        if (request != null) {
            shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        AppTestSupport.idleUntil(() -> true, TIMEOUT);
        return caller;
    }

    private static AlertDialog waitForDialog(Activity screen) throws InterruptedException {
        AppTestSupport.idleUntil(screen, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(AlertDialog dialog, int button) {
        AppTestSupport.click(dialog.getButton(button));
    }

    private static List<String> drawerItems(Activity main) {
        ListView menu = main.findViewById(R.id.menu_listView);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.addAll(AppTestSupport.visibleTexts(menu.getAdapter().getView(i, null, menu)));
        }
        return items;
    }

    /** Taps the drawer row of that name. */
    private static void tapDrawerRow(Activity main, String name) {
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (AppTestSupport.visibleTexts(menu.getAdapter().getView(i, null, menu)).contains(name)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                AppTestSupport.idleUntil(() -> true, 0) ;
                return;
            }
        }
        throw new AssertionError("no drawer row " + name + " in " + drawerItems(main));
    }

    private JsonObject user(String email) {
        for (JsonElement e : backend.store().table("users")) {
            if (Store.str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The newest mail of that subject the stand-in sent to the address (what the user reads in their mailbox). */
    private String mail(String to, String subject, String key) {
        String value = null;
        for (JsonObject m : backend.store().select("mails", o -> Store.str(o, "to").equalsIgnoreCase(to)
                && Store.str(o, "subject").equals(subject))) {
            value = Store.str(m, key);
        }
        assertNotNull("no " + subject + " mail to " + to, value);
        return value;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private Activity signInFromTheDrawer(Activity main, String email, String password) throws InterruptedException {
        AppTestSupport.click(main.findViewById(R.id.nav_login_button));
        Activity login = open(main, LogInActivity.class);
        type(login, R.id.edit_text_email, email);
        type(login, R.id.edit_text_password, password);
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        return login;
    }

    @Test
    public void signInFromTheDrawerRefusesEmptyFieldsAndAWrongPasswordThenShowsTheUser() throws Exception {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        Activity main = followTo(Main2Activity.class);
        assertFalse(drawerItems(main).contains("Pos"));

        Activity login = signInFromTheDrawer(main, "", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_login_email_panel).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_login_pass_panel).getVisibility());
        assertFalse(backend.log.toString(), backend.log.toString().contains("signIn"));

        type(login, R.id.edit_text_email, "admin@samplestore.example");
        type(login, R.id.edit_text_password, "wrong");
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        AlertDialog refused = waitForDialog(login);
        assertEquals("Email or password is incorrect", message(refused));
        answer(refused, DialogInterface.BUTTON_POSITIVE);
        assertFalse(login.isFinishing());

        type(login, R.id.edit_text_password, "admin123");
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        back(login, main);
        assertEquals("Anna Admin", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.nav_login_view).getVisibility());
        AppTestSupport.idleUntil(() -> drawerItems(main).contains("Pos"), TIMEOUT);
        assertEquals(1, user("admin@samplestore.example").get("push_notification").getAsInt());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedTokenAndAnUnknownEmailIsRefused() throws Exception {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        Activity main = followTo(Main2Activity.class);
        Activity login = signInFromTheDrawer(main, "nobody@samplestore.example", "x");
        waitForDialog(login).dismiss();
        AppTestSupport.click(login.findViewById(R.id.get_password_button));
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText email = forgot.findViewById(R.id.input_editText);
        assertEquals("nobody@samplestore.example", email.getText().toString());
        AppTestSupport.click(forgot.findViewById(R.id.apply_button));
        AppTestSupport.idleUntil(() -> email.getError() != null, TIMEOUT);
        assertEquals("This email does not exist", email.getError().toString());

        email.setText("linh@samplestore.example");
        AppTestSupport.click(forgot.findViewById(R.id.apply_button));
        AppTestSupport.idleUntil(() -> forgot.findViewById(R.id.token_view).getVisibility() == View.VISIBLE, TIMEOUT);
        ((EditText) forgot.findViewById(R.id.token_editText)).setText(mail("linh@samplestore.example", "reset_password", "token"));
        ((EditText) forgot.findViewById(R.id.password_editText)).setText("newlinh1");
        ((EditText) forgot.findViewById(R.id.re_password_editText)).setText("newlinh1");
        AppTestSupport.click(forgot.findViewById(R.id.apply_button));
        AlertDialog done = waitForDialog(login);
        answer(done, DialogInterface.BUTTON_POSITIVE);
        assertEquals("newlinh1", Store.str(user("linh@samplestore.example"), "password"));

        type(login, R.id.edit_text_password, "newlinh1");
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        back(login, main);
        assertEquals("Linh Nguyen", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    private Activity signedInMain(String login) throws InterruptedException {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        AppTestSupport.storeLogin(backend, login);
        return followTo(Main2Activity.class);
    }

    private Activity openProfile(Activity main) throws InterruptedException {
        AppTestSupport.click(main.findViewById(R.id.nav_user_info_view));
        return open(main, ProfileActivity.class);
    }

    @Test
    public void logOutFromTheProfileShowsTheGuestDrawer() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        Activity profile = openProfile(main);
        AppTestSupport.click(profile.findViewById(R.id.logout_action_view));
        answer(waitForDialog(profile), DialogInterface.BUTTON_POSITIVE);
        back(profile, main);

        assertNull(NailSpaApplication.getInstance().getUser_2());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_login_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_user_info_view).getVisibility());
        assertEquals("", Store.str(user("linh@samplestore.example"), "regis_token_id"));
        assertEquals(-1, com.welromex.content.Utilities.Utils.getSharedPreferences(main).getInt("lg_user_id", 0));
    }

    @Test
    public void changingTheLanguageStoresItAndTheScreensShowItsPhrases() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        Activity profile = openProfile(main);
        RecyclerView languages = profile.findViewById(R.id.language_recyclerView);
        AppTestSupport.idleUntil(() -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 3, TIMEOUT);
        AppTestSupport.click(profile.findViewById(R.id.change_language_action_view));
        languages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        languages.layout(0, 0, 1080, 1920);
        AppTestSupport.click(languages.findViewHolderForAdapterPosition(1).itemView);
        answer(waitForDialog(profile), DialogInterface.BUTTON_POSITIVE);

        Activity restarted = AppTestSupport.follow(profile, Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
        assertEquals(2, user("linh@samplestore.example").get("app_language").getAsInt());
        assertEquals(2, NailSpaApplication.getInstance().getUser_2().language_id);
        requests.clear();
        Activity again = openProfile(restarted);
        assertTrue(AppTestSupport.visibleTexts(again).toString(), AppTestSupport.visibleTexts(again).contains("Hồ sơ"));
    }

    @Test
    public void inviteFriendsReachesTheShareSheet() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        Activity profile = openProfile(main);
        View invite = profile.findViewById(R.id.invite_fb_button);
        AppTestSupport.click(invite);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://app.example/registrations", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushNotificationSwitchIsStoredOnTheServerAndReadBack() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        tapDrawerRow(main, "Setting");
        Activity setting = open(main, SettingActivity.class);
        SwitchCompat push = setting.findViewById(R.id.push_notification_switch);
        assertTrue(push.isChecked());
        AppTestSupport.click(push);
        AppTestSupport.idleUntil(() -> user("linh@samplestore.example").has("push_notification")
                && user("linh@samplestore.example").get("push_notification").getAsInt() == 0, TIMEOUT);
        setting.finish();
        back(setting, main);

        tapDrawerRow(main, "Setting");
        Activity again = open(main, SettingActivity.class);
        assertFalse(((SwitchCompat) again.findViewById(R.id.push_notification_switch)).isChecked());
    }

    @Test
    public void syncAndReconnectRunTheStartAgainFromASignedInMainScreen() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        tapDrawerRow(main, "Sync");
        Activity again = AppTestSupport.follow(main, Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
        assertEquals("Linh Nguyen", ((TextView) again.findViewById(R.id.nav_user_name_textView)).getText().toString());

        tapDrawerRow(again, "Reconnect");
        Activity splash = AppTestSupport.follow(again, PendingActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(splash, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.connect_button) != null, TIMEOUT);
        Dialog connect = ShadowDialog.getLatestDialog();
        ((EditText) connect.findViewById(R.id.app_id_editText)).setText("SampleSalon");
        AppTestSupport.click(connect.findViewById(R.id.connect_button));
        AppTestSupport.follow(splash, Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
        assertEquals("SampleSalon", com.welromex.content.Utilities.APIs.getApplicationId(RuntimeEnvironment.getApplication()));
    }
}
