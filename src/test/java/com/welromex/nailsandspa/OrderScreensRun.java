package com.welromex.nailsandspa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not part of the suite (run as -Dtest=OrderScreensRun): the order jobs of OrderJobsTest with real rendering on a
 * phone-sized window, each saving a PNG of the screen it ended on in target/order-screens/, to look at by eye.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OrderScreensRun extends OrderJobsTest {

    @Rule
    public final TestName name = new TestName();

    @After
    public void savePicture() throws Exception {
        if (lastScreen == null) return;
        AppTestSupport.idleUntil(() -> true, 500);
        View root = lastScreen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target", "order-screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.getMethodName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
