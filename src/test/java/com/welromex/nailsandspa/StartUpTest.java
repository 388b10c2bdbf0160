package com.welromex.nailsandspa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welromex.backend.BackendServer;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.ui.IntroductionActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start-up jobs, each from the launcher against the backend stand-in, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Upper bound handed to every follow and idleUntil wait below, so a hanging start-up fails the
     * test instead of blocking it.
     */
    private static final long TIMEOUT = 60_000;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Runs before each test, so the server is up before any login is stored or the launcher is
        // started.
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // Runs after each test, whether it passed or failed.
        backend.stop();
    }

    /**
     * Starts the launcher and follows the screens it opens until one of the given class is
     * reached, passing each screen to skipIntro on the way.
     */
    private static Activity followTo(Class<?> screen) throws InterruptedException {
        return AppTestSupport.follow(AppTestSupport.launch(), screen, TIMEOUT, AppTestSupport::skipIntro);
    }

    /**
     * Reads every tab title from the pager's adapter; a null title becomes the string "null"
     * through String.valueOf, and a pager without an adapter throws.
     */
    private static List<String> pageTitles(Activity main) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /**
     * Builds each drawer row with a null convertView, so every row gets its own fresh view, and
     * gathers all of its visible texts; one row can therefore add several entries.
     */
    private static List<String> drawerItems(Activity main) {
        ListView menu = main.findViewById(R.id.menu_listView);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            items.addAll(AppTestSupport.visibleTexts(row));
        }
        return items;
    }

    @Test
    public void guestReachesTheMainScreenWithTheProfilesTabsAndMenu() throws Exception {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        Activity main = followTo(Main2Activity.class);
        // Reaching Main2Activity does not mean the tabs are attached yet, so the test waits for
        // the adapter before counting the pages.
        AppTestSupport.idleUntil(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null, TIMEOUT);

        // The default company shows five tabs, whereas SampleSalon shows three in the intro test
        // below.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        List<String> menu = drawerItems(main);
        assertTrue(menu.toString(), menu.contains("About"));
        // admin-only rows stay hidden from a guest
        assertFalse(menu.toString(), menu.contains("Point of sale"));
        // the first prompt asks the guest to log on, and reads on to the loyalty company's program
        MaterialTapTargetPrompt.PromptView[] prompt = {null};
        // The one-element array lets the polled lambda keep the prompt it found, since a lambda
        // cannot assign to a local variable.
        AppTestSupport.idleUntil(() -> (prompt[0] = AppTestSupport.findFirst(main.getWindow().getDecorView(), MaterialTapTargetPrompt.PromptView.class)) != null, TIMEOUT);
        assertEquals("Tap here to log in to your account or to join our loyalty program", prompt[0].getPromptOptions().getSecondaryText().toString());
        // the server located the phone by its address
        AppTestSupport.idleUntil(() -> "VN".equals(NailSpaApplication.getInstance().mCountryCode), TIMEOUT);
    }

    @Test
    public void storedLoginSignsInDuringStartUp() throws Exception {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        AppTestSupport.storeLogin(backend, "linh@samplestore.example:linh123");
        Activity main = followTo(Main2Activity.class);

        assertEquals("Linh Nguyen", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
        assertEquals(2, NailSpaApplication.getInstance().getUser_2().getId());
    }

    @Test
    public void storedPhoneSignInIsRestoredWithAFreshIdToken() throws Exception {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        // signed in by phone before: the email is kept without a password, and the phone sign-in stays
        AppTestSupport.storeLogin(backend, "linh@samplestore.example:");
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE)
                .edit().putString("phone", "+84901000002").commit();
        followTo(Main2Activity.class);

        assertEquals(2, NailSpaApplication.getInstance().getUser_2().getId());
    }

    @Test
    public void storedLoginWithAWrongPasswordShowsTheServersErrorAndStartsAsGuest() throws Exception {
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        AppTestSupport.storeLogin(backend, "linh@samplestore.example:wrong");
        Activity splash = AppTestSupport.launch();
        // Polls while the splash screen stays current until the server's rejection appears as an
        // alert dialog.
        AppTestSupport.idleUntil(splash, () -> ShadowAlertDialog.getLatestAlertDialog() != null, TIMEOUT);

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("Email or password is incorrect", message.getText().toString());
        // Even after the failed sign-in, start-up goes on to the main screen with no user signed
        // in.
        AppTestSupport.follow(splash, Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
        assertEquals(null, NailSpaApplication.getInstance().getUser_2());
    }

    @Test
    public void unreachableServerEndsOnTheCanNotGetDataDialog() throws Exception {
        // Stopped before launch, so every request the splash screen sends fails.
        backend.stop();
        AppTestSupport.configure(BuildConfig.APPLICATION_ID_DEFAULT);
        Activity splash = AppTestSupport.launch();
        AppTestSupport.idleUntil(splash, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's positive button finishes the splash screen rather than retrying.
        AppTestSupport.click(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunShowsTheIntroSlidesAndDoneLeadsToTheMainScreen() throws Exception {
        AppTestSupport.configure("SampleSalon");
        // An empty callback, unlike skipIntro, leaves the intro slides in place so they can be
        // checked.
        Activity intro = AppTestSupport.follow(AppTestSupport.launch(), IntroductionActivity.class, TIMEOUT, a -> { });
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(intro).contains("Beautiful nails"), TIMEOUT);

        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        // Moves to the second slide and then presses the intro's done button.
        pager.setCurrentItem(1);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        Activity main = AppTestSupport.follow(intro, Main2Activity.class, TIMEOUT, a -> { });
        // SampleSalon's main screen shows three tabs.
        assertEquals(3, pageTitles(main).size());
    }

    @Test
    public void saigonTasteWithAStoredPhoneLoginEndsOnItsHome() throws Exception {
        AppTestSupport.configure("saigontaste");
        AppTestSupport.storeLogin(backend, "phone:+84912345678");
        Activity home = followTo(SaigonTasteHomeActivity.class);

        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(home).contains("Pho Saigon"), TIMEOUT);
        assertEquals("Minh Tran", NailSpaApplication.getInstance().getUser_2().getFullName());
    }

    @Test
    public void groupCompanyConnectsToAValidApplicationIdOnly() throws Exception {
        AppTestSupport.configure("SampleGroup");
        Activity splash = AppTestSupport.launch();
        // A group company first asks for a company id, in a dialog that holds the connect button.
        AppTestSupport.idleUntil(splash, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.connect_button) != null, TIMEOUT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText appId = dialog.findViewById(R.id.app_id_editText);

        appId.setText("");
        AppTestSupport.click(dialog.findViewById(R.id.connect_button));
        // An empty id is flagged on the field itself.
        assertNotNull(appId.getError());

        // Clearing the error means the next wait succeeds only once the rejection of the unknown
        // id sets a new one.
        appId.setError(null);
        appId.setText("NoSuchApp");
        AppTestSupport.click(dialog.findViewById(R.id.connect_button));
        AppTestSupport.idleUntil(() -> appId.getError() != null, TIMEOUT);
        // A rejected id leaves the stored application id unchanged.
        assertEquals("SampleGroup", APIs.getApplicationId(RuntimeEnvironment.getApplication()));

        appId.setText("SampleSalon");
        AppTestSupport.click(dialog.findViewById(R.id.connect_button));
        // A valid id is stored and start-up continues into that company's intro slides.
        Activity intro = AppTestSupport.follow(splash, IntroductionActivity.class, TIMEOUT, a -> { });
        assertEquals("SampleSalon", APIs.getApplicationId(RuntimeEnvironment.getApplication()));
        // the new company's slides, whose skip button is labelled
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(intro).contains("Beautiful nails"), TIMEOUT);
        assertTrue(AppTestSupport.visibleTexts(intro).toString(), AppTestSupport.visibleTexts(intro).contains("Skip"));
    }

    @Test
    public void lockedCompanyStopsAtTheLockedDialogWhoseOnlyButtonQuits() throws Exception {
        AppTestSupport.configure("LockedShop");
        Activity splash = AppTestSupport.launch();
        AppTestSupport.idleUntil(splash, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        assertTrue(dialog.findViewById(android.R.id.message) instanceof TextView);
        assertEquals("Server is locked by Admin", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button quit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The negative button is hidden, leaving quit as the only choice.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        quit.performClick();
        // Finishing can happen after the click returns, so the test waits for it instead of
        // asserting at once.
        AppTestSupport.idleUntil(splash::isFinishing, TIMEOUT);
    }
}
