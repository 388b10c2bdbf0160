package com.welromex.nailsandspa;

import android.app.Activity;
import android.widget.ListView;

import com.welromex.backend.BackendServer;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.Main2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The content jobs (galleries, videos, pages, events, QR scans, voice search, weather ...), each from the launcher
 * through the main screen's drawer against the backend stand-in, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    private static final long TIMEOUT = 60_000;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The main screen of the app, reached from the launcher, signed in with the given login when not null. */
    private Activity mainScreen(String appId, String login) throws InterruptedException {
        AppTestSupport.configure(appId);
        if (login != null) {
            AppTestSupport.storeLogin(backend, login);
        }
        return AppTestSupport.follow(AppTestSupport.launch(), Main2Activity.class, TIMEOUT, AppTestSupport::skipIntro);
    }

    /** Taps the drawer row of the given menu code and follows to the screen it opens. */
    private <T extends Activity> T openDrawerRow(Activity main, String code, Class<T> screen) throws InterruptedException {
        tapDrawerRow(main, code);
        return screen.cast(AppTestSupport.follow(main, screen, TIMEOUT, a -> { }));
    }

    private static void tapDrawerRow(Activity main, String code) {
        List<GraphicalStuff> items = NailSpaApplication.getInstance().getGraphicalStuffs();
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode().equals(code)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + code);
    }

    /** The screen the given one starts next (its permission requests answered with Allow on the way). */
    private static Activity nextScreen(Activity from, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (AppTestSupport.allowPermissions(from)) {
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                continue;
            }
            android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return AppTestSupport.start(next);
            Thread.sleep(20);
        }
        return from;
    }

    private static String dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : AppTestSupport.visibleTexts(d.getWindow().getDecorView()).toString();
    }

    @Test
    public void explore() throws Exception {
        Activity main = mainScreen(BuildConfig.APPLICATION_ID_DEFAULT, "admin@samplestore.example:admin123");
        String[] codes = System.getProperty("explore.codes", "EVENTS").split(",");
        for (String code : codes) {
            int before = backend.log.size();
            tapDrawerRow(main, code);
            Activity last = main;
            try {
                last = nextScreen(main, 3000);
                for (int i = 0; i < 30; i++) {
                    AppTestSupport.idleUntil(() -> true, 10);
                    Thread.sleep(100);
                }
                System.out.println("EXPLORE " + code + " -> " + last.getClass().getSimpleName() + " " + AppTestSupport.visibleTexts(last) + " DIALOG " + dialogTexts());
            } catch (Throwable t) {
                System.out.println("EXPLORE " + code + " THROWS " + t);
                t.printStackTrace(System.out);
            }
            for (String line : backend.log.subList(before, backend.log.size())) {
                if (!line.contains("/images/")) System.out.println("   backend " + line);
            }
        }
    }
}
