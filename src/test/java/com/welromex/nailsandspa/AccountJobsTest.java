/*
 * Drives the app's account screens under Robolectric from launch through real activities, against
 * a local BackendServer that each test starts fresh and stops afterwards. Each test then checks
 * both what the screens show and what the backend stored. Robolectric only records a started
 * activity, so open and back play out Android's side. open pauses the caller, follows to the new
 * screen and remembers a for-result request in requests; back waits for the child to finish, hands
 * its result to the caller and resumes it. Helpers read mails and users from the backend store and
 * SMS codes from the log, so a test types what a user would have received.
 */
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

    /**
     * Upper bound handed to every wait in AppTestSupport; a wait that reaches it fails the test.
     */
    private static final long TIMEOUT = 60_000;
    /**
     * Replaced before every test, so records stored by one test never reach the next.
     */
    private BackendServer backend;
    /** The request each screen opened for a result was started with, to hand its result back. */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /**
     * Runs before each test, so every test sees only the seeded records.
     */
    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    /** What the stand-in was asked, shown when a test fails. */
    @org.junit.Rule
    public final org.junit.rules.TestWatcher requestsOnFailure = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description description) {
            // backend can still be null when startBackend threw, and then there is no log to
            // print.
            if (backend != null) System.out.println("backend requests of " + description.getMethodName() + ": " + backend.log);
        }
    };

    @After
    public void stopBackend() {
        // Stops the server even after a failed test, so the next test can start its own.
        backend.stop();
    }

    private static Activity followTo(Class<?> screen) throws InterruptedException {
        // Launches the app and follows through the started screens until one of the given class is
        // showing, skipping the intro slides on the way.
        return AppTestSupport.follow(AppTestSupport.launch(), screen, TIMEOUT, AppTestSupport::skipIntro);
    }

    /** The screen that the given one just started, as Android starts it (the caller paused). */
    private Activity open(Activity from, Class<?> screen) throws InterruptedException {
        // Read before pausing: it is non-null only when the caller used startActivityForResult,
        // and back needs that exact intent to deliver the result.
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        // Robolectric does not pause an activity that starts another, so the caller's onPause is
        // run here before the new screen comes up, as on a device.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        Activity next = AppTestSupport.follow(from, screen, TIMEOUT, a -> { });
        // Only screens opened for a result get an entry; back on any other screen skips the result
        // and only resumes the caller.
        if (forResult != null) requests.put(next, forResult.intent);
        return next;
    }

    /** Back from a screen that finishes to its caller, with the result it asked for, and the caller resumed. */
    private Activity back(Activity child, Activity caller) throws InterruptedException {
        // Waits for the child to finish, because its result code and data are final only then.
        AppTestSupport.idleUntil(child, child::isFinishing, TIMEOUT);
        // Removing the entry keeps finished screens out of the map, and receiveResult uses the
        // original request intent to match the caller's request code.
        Intent request = requests.remove(child);
        if (request != null) {
            shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        // Resuming runs the caller's onResume, where screens such as the main one refresh after a
        // sign-in or log out.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        AppTestSupport.idleUntil(() -> true, TIMEOUT);
        return caller;
    }

    private static AlertDialog waitForDialog(Activity screen) throws InterruptedException {
        // ShadowDialog only tracks the newest dialog, so this waits until that newest one is an
        // AlertDialog and is showing; an older alert behind a newer dialog does not count.
        AppTestSupport.idleUntil(screen, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the framework TextView that holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(AlertDialog dialog, int button) {
        AppTestSupport.click(dialog.getButton(button));
    }

    private static List<String> drawerItems(Activity main) {
        // Rows are built from the adapter rather than read from the screen, so rows scrolled out
        // of view are included too.
        ListView menu = main.findViewById(R.id.menu_listView);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.addAll(AppTestSupport.visibleTexts(menu.getAdapter().getView(i, null, menu)));
        }
        return items;
    }

    /** Taps the drawer row of that name. */
    private static void tapDrawerRow(Activity main, String name) throws InterruptedException {
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (AppTestSupport.visibleTexts(menu.getAdapter().getView(i, null, menu)).contains(name)) {
                // Checks that drawer position i is the item at index i in the application's
                // configured list, so the click below reaches the handler for the intended item.
                assertEquals(name, NailSpaApplication.getInstance().getGraphicalStuffs().get(i).getName());
                // Position and id are both i, matching what a real tap on row i passes.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                AppTestSupport.idleUntil(() -> true, 0);
                return;
            }
        }
        // Failing with every row name shows which drawer the configuration produced.
        throw new AssertionError("no drawer row " + name + " in " + drawerItems(main));
    }

    private JsonObject user(String email) {
        // Looks up the single stored user record whose email field matches.
        return AppTestSupport.record(backend, "users", "email", email);
    }

    /** The newest mail of that subject the stand-in sent to the address (what the user reads in their mailbox). */
    private String mail(String to, String subject, String key) {
        String value = null;
        // The loop keeps overwriting value, so the last match in the store's order is returned;
        // the address is compared without case and the subject exactly.
        for (JsonObject m : backend.store().select("mails", o -> Store.str(o, "to").equalsIgnoreCase(to)
                && Store.str(o, "subject").equals(subject))) {
            value = Store.str(m, key);
        }
        // Fails with the address and subject when no such mail was stored.
        assertNotNull("no " + subject + " mail to " + to, value);
        return value;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private Activity signInFromTheDrawer(Activity main, String email, String password) throws InterruptedException {
        // Taps the sign-in button in the drawer header; the returned screen has not been finished
        // or handed back, so the caller can check errors or call back itself.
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
        // A guest's drawer lacks the row that only a signed-in account gets; it is checked again
        // after sign-in.
        assertFalse(drawerItems(main).contains("Point of sale"));

        Activity login = signInFromTheDrawer(main, "", "");
        // Empty fields are refused on the screen itself: both error panels show and no signIn
        // request reaches the backend.
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_login_email_panel).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_login_pass_panel).getVisibility());
        assertFalse(backend.log.toString(), backend.log.toString().contains("signIn"));

        type(login, R.id.edit_text_email, "admin@samplestore.example");
        type(login, R.id.edit_text_password, "wrong");
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        // A wrong password comes back from the server as an alert; dismissing it leaves the login
        // screen open for another try.
        AlertDialog refused = waitForDialog(login);
        assertEquals("Email or password is incorrect", message(refused));
        answer(refused, DialogInterface.BUTTON_POSITIVE);
        assertFalse(login.isFinishing());

        type(login, R.id.edit_text_password, "admin123");
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        // The right password finishes the login screen, and back hands its result to the main
        // screen, whose header then shows the user.
        back(login, main);
        assertEquals("Anna Admin", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.nav_login_view).getVisibility());
        // The row appears only after the signed-in drawer reloads, so the test waits for it
        // instead of checking once.
        AppTestSupport.idleUntil(() -> drawerItems(main).contains("Point of sale"), TIMEOUT);
        // Signing in also stores push_notification as 1 on the user's record.
        assertEquals(1, user("admin@samplestore.example").get("push_notification").getAsInt());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedTokenAndAnUnknownEmailIsRefused() throws Exception {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        Activity main = followTo(Main2Activity.class);
        Activity login = signInFromTheDrawer(main, "nobody@samplestore.example", "x");
        // The refusal for an unknown account is dismissed first, so the forgot-password dialog is
        // the newest one.
        waitForDialog(login).dismiss();
        AppTestSupport.click(login.findViewById(R.id.get_password_button));
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText email = forgot.findViewById(R.id.input_editText);
        // The forgot dialog starts with the email already typed on the login screen.
        assertEquals("nobody@samplestore.example", email.getText().toString());
        AppTestSupport.click(forgot.findViewById(R.id.apply_button));
        // The error arrives only after the server answers, so the test waits for it.
        AppTestSupport.idleUntil(() -> email.getError() != null, TIMEOUT);
        assertEquals("This email does not exist", email.getError().toString());

        email.setText("linh@samplestore.example");
        AppTestSupport.click(forgot.findViewById(R.id.apply_button));
        // A known email makes the server mail a token and the dialog show the token and
        // new-password fields.
        AppTestSupport.idleUntil(() -> forgot.findViewById(R.id.token_view).getVisibility() == View.VISIBLE, TIMEOUT);
        ((EditText) forgot.findViewById(R.id.token_editText)).setText(mail("linh@samplestore.example", "reset_password", "token"));
        ((EditText) forgot.findViewById(R.id.password_editText)).setText("newlinh1");
        ((EditText) forgot.findViewById(R.id.re_password_editText)).setText("newlinh1");
        AppTestSupport.click(forgot.findViewById(R.id.apply_button));
        AlertDialog done = waitForDialog(login);
        answer(done, DialogInterface.BUTTON_POSITIVE);
        // The store's password field changes once the dialog confirms the reset.
        assertEquals("newlinh1", Store.str(user("linh@samplestore.example"), "password"));

        type(login, R.id.edit_text_password, "newlinh1");
        AppTestSupport.click(login.findViewById(R.id.sign_in_button));
        back(login, main);
        assertEquals("Linh Nguyen", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    private Activity signedInMain(String login) throws InterruptedException {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        // The login string joins email and password with a colon; the app starts already signed in
        // with it.
        AppTestSupport.storeLogin(backend, login);
        return followTo(Main2Activity.class);
    }

    private Activity openProfile(Activity main) throws InterruptedException {
        // Taps the user info in the drawer header, which opens the profile screen.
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

        // Logging out clears the signed-in user, swaps the header back to the login view, blanks
        // the registration token on the server and sets lg_user_id in preferences to -1.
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
        // The language list fills in from the server, so the test waits for its three rows before
        // tapping.
        AppTestSupport.idleUntil(() -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 3, TIMEOUT);
        AppTestSupport.click(profile.findViewById(R.id.change_language_action_view));
        // measure and layout give the RecyclerView real bounds, so it binds rows and
        // findViewHolderForAdapterPosition(1) can return the second row.
        languages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        languages.layout(0, 0, 1080, 1920);
        AppTestSupport.click(languages.findViewHolderForAdapterPosition(1).itemView);
        // Confirming the choice restarts the app, and the intro slides come first.
        answer(waitForDialog(profile), DialogInterface.BUTTON_POSITIVE);

        // the slides now speak Vietnamese: the user taps their skip button ("Bỏ qua")
        Activity restarted = AppTestSupport.follow(profile, Main2Activity.class, TIMEOUT, a -> {
            if (a instanceof com.welromex.content.ui.IntroductionActivity && !a.isFinishing()) {
                assertTrue(AppTestSupport.visibleTexts(a).contains("Bỏ qua"));
                AppTestSupport.tap(a.getWindow().getDecorView(), "Bỏ qua");
            }
        });
        // Picking the second row stores app_language 2 on the server and language_id 2 on the
        // signed-in user.
        assertEquals(2, user("linh@samplestore.example").get("app_language").getAsInt());
        assertEquals(2, NailSpaApplication.getInstance().getUser_2().language_id);
        // Screens from before the restart can no longer return a result, so their entries are
        // dropped.
        requests.clear();
        Activity again = openProfile(restarted);
        // The profile's title phrase checks that the new language's phrases are in use.
        assertTrue(AppTestSupport.visibleTexts(again).toString(), AppTestSupport.visibleTexts(again).contains("Hồ sơ"));
    }

    @Test
    public void inviteFriendsIsHiddenOnTheProfileButItsButtonHandsTheInviteToTheShareSheet() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        Activity profile = openProfile(main);
        // the profile keeps the invite row hidden (its showInvite flag is false)
        assertEquals(View.GONE, profile.findViewById(R.id.inviteView).getVisibility());
        AppTestSupport.click(profile.findViewById(R.id.invite_fb_button));
        // The button starts a chooser whose inner intent carries a plain-text send with the
        // registration link.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://app.example/registrations", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushNotificationSwitchIsStoredOnTheServerAndReadBack() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        tapDrawerRow(main, "Settings");
        Activity setting = open(main, SettingActivity.class);
        SwitchCompat push = setting.findViewById(R.id.push_notification_switch);
        // The switch starts on, read from the user's stored flag of 1.
        assertTrue(push.isChecked());
        AppTestSupport.click(push);
        // The new value is sent to the server in the background, so the test waits until the
        // record holds 0.
        AppTestSupport.idleUntil(() -> user("linh@samplestore.example").has("push_notification")
                && user("linh@samplestore.example").get("push_notification").getAsInt() == 0, TIMEOUT);
        // The settings screen is finished by hand because nothing in the test leaves it otherwise;
        // back then resumes the main screen.
        setting.finish();
        back(setting, main);

        tapDrawerRow(main, "Settings");
        Activity again = open(main, SettingActivity.class);
        // A newly opened settings screen reads the stored 0 and shows the switch off.
        assertFalse(((SwitchCompat) again.findViewById(R.id.push_notification_switch)).isChecked());
    }

    @Test
    public void syncRunsTheStartAgainFromASignedInMainScreen() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        tapDrawerRow(main, "Sync");
        // The Sync row finishes the main screen straight away, and the app starts again from its
        // first screen.
        assertTrue(main.isFinishing());
        Activity again = AppTestSupport.follow(main, Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
        // The restarted main screen shows the same user, so the stored login survived the restart.
        assertEquals("Linh Nguyen", ((TextView) again.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    @Test
    public void reconnectAsksTheApplicationIdAgainFromASignedInMainScreen() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        tapDrawerRow(main, "Reconnect");
        assertTrue(main.isFinishing());
        // The Reconnect row starts the splash screen again; Robolectric only records it, so the
        // test starts it.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PendingActivity.class.getName(), restart.getComponent().getClassName());
        Activity splash = AppTestSupport.start(restart);
        // The splash asks for an application id in a dialog; the test waits until that dialog's
        // connect button exists.
        AppTestSupport.idleUntil(splash, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.connect_button) != null, TIMEOUT);
        Dialog connect = ShadowDialog.getLatestDialog();
        ((EditText) connect.findViewById(R.id.app_id_editText)).setText("SampleSalon");
        AppTestSupport.click(connect.findViewById(R.id.connect_button));
        // the new company's slides come first; the user swipes to the last one and taps done
        AppTestSupport.follow(splash, Main2Activity.class, TIMEOUT, a -> {
            if (a instanceof com.welromex.content.ui.IntroductionActivity && !a.isFinishing()) {
                androidx.viewpager.widget.ViewPager pager = a.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
                try {
                    // The new application has two intro slides; the wait checks that before moving
                    // to the second and tapping done.
                    AppTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, TIMEOUT);
                } catch (InterruptedException e) {
                    // The lambda cannot throw the checked InterruptedException, so it is rethrown
                    // as an AssertionError.
                    throw new AssertionError(e);
                }
                pager.setCurrentItem(1);
                AppTestSupport.click(a.findViewById(com.github.paolorotolo.appintro.R.id.done));
            }
        });
        // After reconnecting, both the loaded company profile and the stored application id belong
        // to the id that was typed.
        assertEquals("Sample Salon", NailSpaApplication.getInstance().getCompanyProfile().getName());
        assertEquals("SampleSalon", com.welromex.content.Utilities.APIs.getApplicationId(RuntimeEnvironment.getApplication()));
    }

    /** Finds the shown EditText whose hint is the given one (the phone sign-in screen builds its views in code). */
    private static EditText byHint(View view, String hint) {
        // A null hint is compared as an empty string, so contentEquals is never called on null;
        // the search is depth first and returns the first match.
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint() == null ? "" : ((EditText) view).getHint())) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = byHint(group.getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The code the phone sign-in stand-in sent to the number, read where the SMS arrives (the log). */
    private static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            // Keeps the last matching log line, so the newest code wins, and takes exactly six
            // characters after the prefix.
            if (item.msg.startsWith("SMS to " + phone + ": ")) code = item.msg.substring(("SMS to " + phone + ": ").length(), ("SMS to " + phone + ": ").length() + 6);
        }
        // Fails with the number when no SMS line was logged for it.
        assertNotNull("no SMS to " + phone, code);
        return code;
    }

    /** On the splash's login panel: the phone button, the number, a wrong code refused, then the right one. */
    private Activity signInWithPhoneOnTheSplash(Activity splash, String national, String international) throws InterruptedException {
        // The splash shows the login panel only after it has loaded the application's settings.
        AppTestSupport.idleUntil(splash, () -> splash.findViewById(R.id.id_layout_login).getVisibility() == View.VISIBLE, TIMEOUT);
        AppTestSupport.click(splash.findViewById(R.id.btn_signin_with_phone_id));
        Activity phone = open(splash, com.firebase.ui.auth.PhoneSignInActivity.class);
        View root = phone.getWindow().getDecorView();
        byHint(root, "Phone number").setText(national);
        AppTestSupport.tap(root, "Send code");
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(root).contains("Verify"), TIMEOUT);
        // The wrong code is always different from the real one: 111111 when the real code is
        // 000000, and 000000 otherwise.
        byHint(root, "6-digit code").setText("000000".equals(smsCode(international)) ? "111111" : "000000");
        AppTestSupport.tap(root, "Verify");
        // Waits until the screen has changed after the tap; the screen must still be open, because
        // the wrong code was refused.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(root).size() > 5, TIMEOUT);
        assertFalse(phone.isFinishing());
        byHint(root, "6-digit code").setText(smsCode(international));
        AppTestSupport.tap(root, "Verify");
        // The right code finishes the phone screen, and back hands its result to the splash.
        return back(phone, splash);
    }

    @Test
    public void phoneSignInOnTheSplashOfAForcedLogonCompanyGoesOnToTheMainScreen() throws Exception {
        AppTestSupport.configure("SampleClub");
        Activity splash = AppTestSupport.launch();
        // The number is typed in national form, and the SMS is logged under the international form
        // the app sends.
        signInWithPhoneOnTheSplash(splash, "0903000006", "+84903000006");
        Activity main = AppTestSupport.follow(splash, Main2Activity.class, TIMEOUT, a -> { });
        assertEquals("Mai Vo", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
        // A phone sign-in stores login_by_phone as "1" in the app's preferences.
        assertEquals("1", com.welromex.content.Utilities.Utils.getSharedPreferences(main).getString("login_by_phone", ""));
    }

    @Test
    public void registerChoosesTheTypeThenConfirmsTheMailedTokenAndTheNewUserSignsIn() throws Exception {
        AppTestSupport.configure("SampleCinema");
        Activity main = followTo(Main2Activity.class);
        AppTestSupport.click(main.findViewById(R.id.nav_register_button));
        // The register button first opens a screen for choosing the account type; choosing
        // Customer opens the form.
        Activity type = open(main, com.welromex.content.ui.login.RegisterTypeSelectActivity.class);
        AppTestSupport.tap(type.getWindow().getDecorView(), "Customer");
        Activity form = open(type, com.welromex.content.ui.login.RegisterActivity.class);

        type(form, R.id.email_register_editText, "hoa@samplecinema.example");
        type(form, R.id.phone_register_editText, "");
        type(form, R.id.password_register_editText, "hoa12345");
        AppTestSupport.click(form.findViewById(R.id.register_button));
        // A missing phone is refused on the form itself, with an error on that field.
        assertNotNull(((EditText) form.findViewById(R.id.phone_register_editText)).getError());

        type(form, R.id.phone_register_editText, "0903111222");
        AppTestSupport.click(form.findViewById(R.id.register_button));
        AppTestSupport.idleUntil(form, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.token_edit_text) != null, TIMEOUT);
        // The account already exists on the server, with status 0 until its mailed token is
        // confirmed.
        assertEquals(0, user("hoa@samplecinema.example").get("status").getAsInt());
        Dialog confirm = ShadowDialog.getLatestDialog();
        EditText token = confirm.findViewById(R.id.token_edit_text);
        token.setText("nonsense");
        AppTestSupport.click(confirm.findViewById(R.id.apply_button));
        AppTestSupport.idleUntil(form, () -> ShadowDialog.getLatestDialog() != confirm, TIMEOUT); // the answer came
        // The wrong token is refused in an alert shown over the form.
        AlertDialog refused = waitForDialog(form);
        assertEquals("The token is not valid", message(refused));
        answer(refused, DialogInterface.BUTTON_POSITIVE);
        // The right token is read from the confirmation mail; it sets status to 1 and signs the
        // user in.
        token.setText(mail("hoa@samplecinema.example", "confirm_account", "token"));
        AppTestSupport.click(confirm.findViewById(R.id.apply_button));
        // Each screen in the chain was opened for a result, so each goes back in turn: form to
        // type choice, then type choice to main.
        back(form, type);
        back(type, main);
        assertEquals(1, user("hoa@samplecinema.example").get("status").getAsInt());
        assertEquals("hoa@samplecinema.example", ((TextView) main.findViewById(R.id.nav_email_textView)).getText().toString());

        // the new user signs in again after logging out
        Activity profile = openProfile(main);
        AppTestSupport.click(profile.findViewById(R.id.logout_action_view));
        answer(waitForDialog(profile), DialogInterface.BUTTON_POSITIVE);
        back(profile, main);
        // After logging out, the same account signs in again with the password typed at
        // registration.
        Activity login = signInFromTheDrawer(main, "hoa@samplecinema.example", "hoa12345");
        back(login, main);
        assertEquals("hoa@samplecinema.example", NailSpaApplication.getInstance().getUser_2().getEmail());
    }

    @Test
    public void registerWithTheFormSendsNameGroupProvinceCountryAndIdCardAndTheMailedPasswordSignsIn() throws Exception {
        AppTestSupport.configure("SampleAcademy");
        Activity main = followTo(Main2Activity.class);
        AppTestSupport.click(main.findViewById(R.id.nav_register_button));
        Activity form = open(main, com.welromex.content.ui.login.RegisterFormActivity.class);
        android.widget.Spinner group = form.findViewById(R.id.group_spinner);
        // The group list fills in from the server, so the test waits for its two entries.
        AppTestSupport.idleUntil(() -> group.getAdapter() != null && group.getAdapter().getCount() == 2, TIMEOUT);

        AppTestSupport.click(form.findViewById(R.id.register_button));
        // An empty form is refused on the screen, starting with the name panel.
        assertEquals(View.VISIBLE, form.findViewById(R.id.invalid_name_panel).getVisibility());

        type(form, R.id.full_name_editText, "Tuan Ho");
        type(form, R.id.email_editText, "tuan@sampleacademy.example");
        type(form, R.id.phone_editText, "0903222333");
        type(form, R.id.province_editText, "79");
        type(form, R.id.country_editText, "VN");
        type(form, R.id.passport_editText, "079123456789");
        group.setSelection(1);
        AppTestSupport.click(form.findViewById(R.id.register_button));
        AlertDialog thanks = waitForDialog(form);
        assertEquals("Thank you. Your password has been sent to tuan@sampleacademy.example.", message(thanks));
        JsonObject stored = user("tuan@sampleacademy.example");
        assertEquals("Tuan Ho", Store.str(stored, "fullname"));
        // The second group row is stored as group "2"; the province and id card fields are stored
        // as typed.
        assertEquals("2", Store.str(stored, "group"));
        assertEquals("79", Store.str(stored, "province_code"));
        assertEquals("079123456789", Store.str(stored, "id_card"));
        answer(thanks, DialogInterface.BUTTON_POSITIVE);
        back(form, main);

        // The form sends no password of its own; the one mailed under the key "password" is used
        // to sign in.
        Activity login = signInFromTheDrawer(main, "tuan@sampleacademy.example", mail("tuan@sampleacademy.example", "welcome", "password"));
        back(login, main);
        assertEquals("Tuan Ho", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    /**
     * Path on the backend of the intro video; the app plays it from the backend host.
     */
    private static final String INTRO_VIDEO = "/images/intro_samplecinema.mp4";

    @Test
    public void introVideoShowsItsCountdownAndSkipGoesOnToTheMainScreen() throws Exception {
        AppTestSupport.configure("SampleCinema");
        // the phone's media framework reads the video's length from the stand-in's file
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("http://" + BackendServer.host() + INTRO_VIDEO,
                new HashMap<>()), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        Activity splash = AppTestSupport.launch();
        // The skip control appears only once the video's length has been read.
        AppTestSupport.idleUntil(splash, () -> splash.findViewById(R.id.skip_view).getVisibility() == View.VISIBLE, TIMEOUT);
        assertEquals("01:35", ((TextView) splash.findViewById(R.id.count_down_textView)).getText().toString());
        assertEquals("Skip", ((TextView) splash.findViewById(R.id.skip_textView)).getText().toString());
        android.widget.VideoView video = splash.findViewById(R.id.intro_videoView);
        // The player was given the same address that the metadata was registered for.
        assertEquals("http://" + BackendServer.host() + INTRO_VIDEO, shadowOf(video).getVideoURIString());

        AppTestSupport.click(splash.findViewById(R.id.skip_view));
        AppTestSupport.follow(splash, Main2Activity.class, TIMEOUT, a -> { });
    }

    @Test
    public void introVideosEndGoesOnToTheMainScreen() throws Exception {
        AppTestSupport.configure("SampleCinema");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("http://" + BackendServer.host() + INTRO_VIDEO,
                new HashMap<>()), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Activity splash = AppTestSupport.launch();
        AppTestSupport.idleUntil(splash, () -> splash.findViewById(R.id.skip_view).getVisibility() == View.VISIBLE, TIMEOUT);
        android.widget.VideoView video = splash.findViewById(R.id.intro_videoView);
        // Calling the completion listener acts as the end of playback; null is passed as the
        // player, so the listener must not read it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        AppTestSupport.follow(splash, Main2Activity.class, TIMEOUT, a -> { });
    }

    @Test
    public void introVideoThatCanNotBeReadDoesNotStopTheStart() throws Exception {
        AppTestSupport.configure("SampleCinema");
        // No metadata is registered for the video here, so its length can't be read.
        Activity splash = AppTestSupport.launch();
        AppTestSupport.follow(splash, Main2Activity.class, TIMEOUT, a -> { });
        // The start still reaches the main screen, and the skip control never appears.
        assertEquals(View.GONE, splash.findViewById(R.id.skip_view).getVisibility());
    }

    @Test
    public void pushNotificationIsShownAndItsTapOpensTheScreenItNamesWithItsId() throws Exception {
        Activity main = signedInMain("linh@samplestore.example:linh123");
        android.os.Bundle message = new android.os.Bundle();
        // The message carries a title, a body with an HTML tag, the screen class to open and an id
        // as text.
        message.putString(com.google.firebase.messaging.RemoteMessage.KEY_TITLE, "Sample Nails & Spa");
        message.putString(com.google.firebase.messaging.RemoteMessage.KEY_BODY, "Your booking is <b>confirmed</b>");
        message.putString("type", "BOOKING");
        message.putString("start_class", com.welromex.content.ui.reservation.ListReservationActivity.class.getName());
        message.putString("id", "7");
        // setupService creates the service, and the message is handed to it the way a push would
        // arrive.
        org.robolectric.Robolectric.setupService(com.welromex.content.firebase.MyFirebaseMessagingService.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(message));

        android.app.NotificationManager manager = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getNotification(111);
        assertEquals("Sample Nails & Spa", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        // The shown text has the HTML tag removed.
        assertEquals("Your booking is confirmed", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

        // the user taps it
        shown.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity splash = AppTestSupport.start(tapped);
        Activity opened = AppTestSupport.follow(splash, com.welromex.content.ui.reservation.ListReservationActivity.class, TIMEOUT,
                AppTestSupport::skipIntro);
        // The id arrives as the text "7" and reaches the opened screen as the int extra 7.
        assertEquals(7, opened.getIntent().getIntExtra("id", 0));
    }

    /** The splash of the app id, up to its login panel. */
    private Activity loginPanel(String appId) throws InterruptedException {
        // Configures the application id before launch, so the splash loads that application's
        // settings.
        AppTestSupport.configure(appId);
        Activity splash = AppTestSupport.launch();
        AppTestSupport.idleUntil(splash, () -> splash.findViewById(R.id.id_layout_login).getVisibility() == View.VISIBLE, TIMEOUT);
        return splash;
    }

    @Test
    public void saigonTasteSignsInWithACodeMailedToTheEmail() throws Exception {
        Activity splash = loginPanel("saigontaste");
        AppTestSupport.click(splash.findViewById(R.id.btn_signin_with_email_id));
        Activity check = open(splash, com.welromex.content.ui.login.CheckEmailExistActivity.class);
        EditText email = check.findViewById(R.id.email_editText);
        AppTestSupport.click(check.findViewById(R.id.next_button));
        // An empty email is refused with an error on the field before anything is sent.
        assertEquals("Please enter your email", String.valueOf(email.getError()));

        email.setText("lan@saigontaste.example");
        AppTestSupport.click(check.findViewById(R.id.next_button));
        // A known email makes the server mail a one-time code and the screen show the code field.
        AppTestSupport.idleUntil(() -> check.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE, TIMEOUT);
        type(check, R.id.otp_editText, mail("lan@saigontaste.example", "otp_login", "code"));
        AppTestSupport.click(check.findViewById(R.id.next_button));
        Activity home = AppTestSupport.follow(check, com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        assertEquals("Lan Pham", NailSpaApplication.getInstance().getUser_2().getFullName());

        // the account tab's language sheet: Tiếng Việt, and the app starts again in it
        com.google.android.material.bottomnavigation.BottomNavigationView nav = home.findViewById(R.id.navigation);
        // The account tab's views exist only after the tab is selected, so the test waits for the
        // language list.
        nav.setSelectedItemId(R.id.navigation_profile);
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.language_recyclerView) != null, TIMEOUT);
        RecyclerView languages = home.findViewById(R.id.language_recyclerView);
        AppTestSupport.idleUntil(() -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 3, TIMEOUT);
        AppTestSupport.click(home.findViewById(R.id.layout_change_language));
        languages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        languages.layout(0, 0, 1080, 1920);
        AppTestSupport.click(languages.findViewHolderForAdapterPosition(1).itemView);
        answer(waitForDialog(home), DialogInterface.BUTTON_POSITIVE);
        // Confirming the language finishes the home screen, and the app comes back to a new home
        // screen.
        AppTestSupport.idleUntil(home, home::isFinishing, TIMEOUT);
        AppTestSupport.follow(home, com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        assertEquals(2, user("lan@saigontaste.example").get("app_language").getAsInt());
        // The translated phrase for log out comes from the newly chosen language.
        assertEquals("Đăng xuất", NailSpaApplication.getInstance().getStringTranslated("logout"));
    }

    private Activity saigonTasteSignInWithPassword(Activity splash, String login, String password) throws InterruptedException {
        // This panel signs in through the email button, which first checks whether the account
        // exists.
        AppTestSupport.click(splash.findViewById(R.id.by_email_button));
        Activity check = open(splash, com.welromex.content.ui.login.CheckEmailExistActivity.class);
        type(check, R.id.email_editText, login);
        AppTestSupport.click(check.findViewById(R.id.next_button));
        // A known account goes on to the password screen; the test types the password and taps
        // login, and the caller follows from there.
        Activity byPhone = AppTestSupport.follow(check, com.welromex.content.ui.saigontaste.login.LoginByPhoneActivity.class, TIMEOUT, a -> { });
        type(byPhone, R.id.edit_text_password, password);
        AppTestSupport.click(byPhone.findViewById(R.id.btn_login_id));
        return byPhone;
    }

    /** The panel of a company outside the SaigonTaste family signs in to that company's own main screen, by password and by a mailed code. */
    @Test
    public void forcedLogonCompanySignsInOnTheSplashByPasswordIntoItsOwnMainScreen() throws Exception {
        Activity byPhone = saigonTasteSignInWithPassword(loginPanel("SampleClub"), "mai@sampleclub.example", "mai12345");
        Activity main = AppTestSupport.follow(byPhone, Main2Activity.class, TIMEOUT, a -> { });
        assertEquals("Mai Vo", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    /** The panel's "Login with email code" with the email typed and sent. */
    private Activity emailCode(Activity splash, String email) throws InterruptedException {
        AppTestSupport.click(splash.findViewById(R.id.btn_signin_with_email_id));
        Activity check = open(splash, com.welromex.content.ui.login.CheckEmailExistActivity.class);
        type(check, R.id.email_editText, email);
        AppTestSupport.click(check.findViewById(R.id.next_button));
        return check;
    }

    @Test
    public void forcedLogonCompanySignsInOnTheSplashWithAMailedCodeIntoItsOwnMainScreen() throws Exception {
        Activity check = emailCode(loginPanel("SampleClub"), "mai@sampleclub.example");
        AppTestSupport.idleUntil(() -> check.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE, TIMEOUT);
        type(check, R.id.otp_editText, mail("mai@sampleclub.example", "otp_login", "code"));
        AppTestSupport.click(check.findViewById(R.id.next_button));
        Activity main = AppTestSupport.follow(check, Main2Activity.class, TIMEOUT, a -> { });
        assertEquals("Mai Vo", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    private static void saigonTasteProfileButton(Activity home, int button) throws InterruptedException {
        com.google.android.material.bottomnavigation.BottomNavigationView nav = home.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_profile);
        // The profile tab's buttons exist only once the tab is shown, so the test waits for the
        // button before clicking.
        AppTestSupport.idleUntil(() -> home.findViewById(button) != null, TIMEOUT);
        AppTestSupport.click(home.findViewById(button));
    }

    @Test
    public void saigonTasteSignsInByPhoneAndPasswordChangesTheSuggestedPasswordThenLogsOutAndTheNewOneSignsIn() throws Exception {
        Activity splash = loginPanel("saigontaste");
        // the phone as typed at home (0912000111 is the seeded +84912000111)
        Activity byPhone = saigonTasteSignInWithPassword(splash, "0912000111", "wrong1");
        AlertDialog refused = waitForDialog(byPhone);
        assertEquals("Email or password is incorrect", message(refused));
        answer(refused, DialogInterface.BUTTON_POSITIVE);

        type(byPhone, R.id.edit_text_password, "lan12345");
        AppTestSupport.click(byPhone.findViewById(R.id.btn_login_id));
        // This sign-in goes to the change-password screen before the home screen.
        Activity change = AppTestSupport.follow(byPhone, com.welromex.content.ui.saigontaste.newui.profile.ChangePasswordActivity.class, TIMEOUT, a -> { });
        type(change, R.id.et_password, "lan54321");
        type(change, R.id.et_password_confirm, "lan54320");
        AppTestSupport.click(change.findViewById(R.id.b_ok));
        // Mismatched entries are refused with a toast, and nothing is sent.
        assertEquals("The passwords do not match", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password_confirm, "lan54321");
        AppTestSupport.click(change.findViewById(R.id.b_ok));
        Activity home = AppTestSupport.follow(change, com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        // The matching pair is stored as the account's new password.
        assertEquals("lan54321", Store.str(user("lan@saigontaste.example"), "password"));

        saigonTasteProfileButton(home, R.id.b_log_out);
        answer(waitForDialog(home), DialogInterface.BUTTON_POSITIVE);
        // Logging out starts the splash again with no signed-in user.
        Activity again = AppTestSupport.follow(home, PendingActivity.class, TIMEOUT, a -> { });
        assertNull(NailSpaApplication.getInstance().getUser_2());
        AppTestSupport.idleUntil(again, () -> again.findViewById(R.id.id_layout_login).getVisibility() == View.VISIBLE, TIMEOUT);
        // The second sign-in uses the email instead of the phone, with the new password.
        Activity second = saigonTasteSignInWithPassword(again, "lan@saigontaste.example", "lan54321");
        AppTestSupport.follow(second, com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        assertEquals("Lan Pham", NailSpaApplication.getInstance().getUser_2().getFullName());
    }

    @Test
    public void saigonTasteCreatesAnAccountForAnUnknownPhoneThenDeletesIt() throws Exception {
        Activity splash = loginPanel("saigontaste");
        signInWithPhoneOnTheSplash(splash, "0977000999", "+84977000999");
        Activity register = AppTestSupport.follow(splash, com.welromex.content.ui.saigontaste.login.RegisterByPhoneActivity.class, TIMEOUT, a -> { });
        // An unknown number leads to the register screen with the number already filled in, in
        // international form.
        assertEquals("+84977000999", ((TextView) register.findViewById(R.id.edt_phone_number)).getText().toString());
        AppTestSupport.click(register.findViewById(R.id.btn_register_id));
        // The full name is required; without it the form shows an error and sends nothing.
        assertNotNull(((EditText) register.findViewById(R.id.edt_fullname)).getError());

        type(register, R.id.edt_fullname, "Bao Nguyen");
        type(register, R.id.edt_email, "bao@saigontaste.example");
        ((TextView) register.findViewById(R.id.tv_birthday)).setText("1990-05-12");
        AppTestSupport.click(register.findViewById(R.id.btn_register_id));
        Activity home = AppTestSupport.follow(register, com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        // a phone registration keeps the number as its user name and email
        JsonObject created = null;
        // The loop keeps the last record with that phone.
        for (JsonObject u : backend.store().select("users", o -> Store.str(o, "phone").equals("+84977000999"))) created = u;
        assertEquals("Bao Nguyen", Store.str(created, "fullname"));
        assertEquals("1990-05-12", Store.str(created, "birthday"));
        // no password was typed: the account gets a random one, not one that every such account shares
        assertNotEquals("174012", Store.str(created, "password"));

        saigonTasteProfileButton(home, R.id.b_delete_account);
        // Confirming the delete sends the app back to the splash and removes the record from the
        // server.
        answer(waitForDialog(home), DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.follow(home, PendingActivity.class, TIMEOUT, a -> { });
        assertTrue(backend.store().select("users", o -> Store.str(o, "phone").equals("+84977000999")).isEmpty());
    }

    /** 123pickup2's panel signs up an unknown phone as a driver, whose vehicle type must be chosen. */
    @Test
    public void pickupSignsUpAnUnknownPhoneAsADriverWithABikeItsModelAndPlate() throws Exception {
        Activity splash = loginPanel("123pickup2");
        signInWithPhoneOnTheSplash(splash, "0977000888", "+84977000888");
        Activity register = AppTestSupport.follow(splash, com.welromex.content.ui.saigontaste.login.RegisterByPhoneActivity.class, TIMEOUT, a -> { });
        // Choosing the driver role makes a vehicle type required.
        AppTestSupport.click(register.findViewById(R.id.driver_button));
        type(register, R.id.edt_fullname, "Khoa Tran");
        ((TextView) register.findViewById(R.id.tv_birthday)).setText("1992-07-01");
        AppTestSupport.click(register.findViewById(R.id.btn_register_id));
        // Without a vehicle type the form is refused in an alert.
        AlertDialog refused = waitForDialog(register);
        assertEquals("Please choose a type of driver.", message(refused));
        answer(refused, DialogInterface.BUTTON_POSITIVE);

        AppTestSupport.click(register.findViewById(R.id.tv_type));
        // The type picker is a fragment found by its tag; setting the NumberPicker to 1 and
        // tapping OK fills in "Bike".
        androidx.fragment.app.Fragment picker = ((androidx.fragment.app.FragmentActivity) register).getSupportFragmentManager().findFragmentByTag("CarTypePickerPopup");
        ((android.widget.NumberPicker) picker.getView().findViewById(R.id.dataPicker_id)).setValue(1);
        AppTestSupport.click(picker.getView().findViewById(R.id.bt_ok_id));
        assertEquals("Bike", ((TextView) register.findViewById(R.id.tv_type)).getText().toString());
        type(register, R.id.edt_model, "Honda Wave");
        type(register, R.id.edt_plate, "59X1-123.45");
        AppTestSupport.click(register.findViewById(R.id.btn_register_id));
        // Registration finishes the register screen once the server has accepted it.
        AppTestSupport.idleUntil(register, register::isFinishing, TIMEOUT);
        JsonObject driver = backend.store().select("users", o -> Store.str(o, "phone").equals("+84977000888")).get(0);
        assertEquals("Khoa Tran", Store.str(driver, "fullname"));
        // The driver is stored with type 3 and the picked vehicle type id "1", together with the
        // typed model and plate.
        assertEquals(3, driver.get("type").getAsInt());
        assertEquals("1", Store.str(driver, "vehicle_type_id"));
        assertEquals("Honda Wave", Store.str(driver, "vehicle_model_name"));
        assertEquals("59X1-123.45", Store.str(driver, "vehicle_plate"));
    }

    @Test
    public void saigonTasteCreatesAnAccountForAnUnknownEmailWithTheMailedCode() throws Exception {
        Activity check = emailCode(loginPanel("saigontaste"), "nam@saigontaste.example");
        Activity register = AppTestSupport.follow(check, com.welromex.content.ui.saigontaste.login.RegisterByPhoneActivity.class, TIMEOUT, a -> { });
        // An unknown email leads to the register screen with a code field, because the mailed code
        // is checked there.
        assertEquals(View.VISIBLE, register.findViewById(R.id.otp_layout).getVisibility());
        type(register, R.id.edt_fullname, "Nam Le");
        // Here the field named edt_email takes the phone number; the email is already known from
        // the screen before.
        type(register, R.id.edt_email, "0903444555");
        ((TextView) register.findViewById(R.id.tv_birthday)).setText("1995-01-20");
        AppTestSupport.click(register.findViewById(R.id.btn_register_id));
        // Without the code, the form is refused with an error on the code field.
        assertNotNull(((EditText) register.findViewById(R.id.otp_editText)).getError());

        type(register, R.id.otp_editText, mail("nam@saigontaste.example", "otp_login", "code"));
        AppTestSupport.click(register.findViewById(R.id.btn_register_id));
        AppTestSupport.follow(register, com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity.class, TIMEOUT, a -> { });
        JsonObject created = user("nam@saigontaste.example");
        assertEquals("Nam Le", Store.str(created, "fullname"));
        // The account is stored under the checked email, with the typed number as its phone.
        assertEquals("0903444555", Store.str(created, "phone"));
        assertEquals("Nam Le", NailSpaApplication.getInstance().getUser_2().getFullName());
    }
}
