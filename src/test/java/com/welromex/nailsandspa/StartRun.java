package com.welromex.nailsandspa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welromex.backend.BackendServer;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.saigontaste.newui.home.SaigonTasteHomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend stand-in, points the app's settings at it, starts the manifest's
 * launcher as Android would and follows every screen the app opens until the main screen is up, printing each
 * screen's texts and saving a PNG of the last one in target/start-screen.png. System properties: start.appId (the
 * application id, default BuildConfig.APPLICATION_ID_DEFAULT), start.login ("email:password" or "phone:+84...") and
 * start.log (true prints the app's log).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartRun {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        BackendServer backend = AppTestSupport.startBackend();
        try {
            String appId = System.getProperty("start.appId", BuildConfig.APPLICATION_ID_DEFAULT);
            AppTestSupport.configure(appId);
            String login = System.getProperty("start.login", "");
            if (!login.isEmpty()) {
                AppTestSupport.storeLogin(backend, login);
            }
            Class<?> main = appId.equalsIgnoreCase("saigontaste") || appId.equalsIgnoreCase("mitsubishinmt")
                    ? SaigonTasteHomeActivity.class : Main2Activity.class;
            Activity last = AppTestSupport.follow(AppTestSupport.launch(), main, Long.getLong("start.timeout", 120_000),
                    a -> {
                        System.out.println("screen " + a.getClass().getSimpleName() + " " + AppTestSupport.visibleTexts(a));
                        AppTestSupport.skipIntro(a);
                    });
            AppTestSupport.idleUntil(() -> true, 1000);
            Thread.sleep(2000);
            AppTestSupport.idleUntil(() -> true, 1000);
            System.out.println("texts " + AppTestSupport.visibleTexts(last));
            View root = last.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        } finally {
            for (String line : backend.log) {
                System.out.println("backend " + line);
            }
            backend.stop();
        }
    }

    /** Runs the start command outside surefire: java -cp ... com.welromex.nailsandspa.StartRun */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
