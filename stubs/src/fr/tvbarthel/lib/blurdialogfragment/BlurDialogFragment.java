// Stand-in for the unserved fr.tvbarthel.lib.blurdialogfragment (BlurDialogFragment): a framework
// DialogFragment that, while its dialog shows, lays a blurred copy of the activity's screen behind
// it. Subclasses tune it through the protected hooks getBlurRadius, getDownScaleFactor,
// isDimmingEnable, isDebugEnable and isActionBarBlurred. Written from the app's subclasses.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BlurDialogFragment extends DialogFragment {

    private static final String TAG = "BlurDialogFragment";

    private ImageView mBlurredView;

    protected int getBlurRadius() {
        return 8;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isDebugEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && !isDimmingEnable()) {
            Window window = dialog.getWindow();
            if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        addBlurredBackground();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        removeBlurredBackground();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        removeBlurredBackground();
        super.onDestroyView();
    }

    private void addBlurredBackground() {
        Activity activity = getActivity();
        if (activity == null || mBlurredView != null) return;
        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup) || decor.getWidth() == 0 || decor.getHeight() == 0) return;
        long start = SystemClock.elapsedRealtime();

        // The area to blur: the whole screen, or only what lies under the action bar.
        Rect area = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        if (!isActionBarBlurred()) {
            View content = decor.findViewById(android.R.id.content);
            if (content != null) {
                int[] decorLocation = new int[2];
                int[] contentLocation = new int[2];
                decor.getLocationInWindow(decorLocation);
                content.getLocationInWindow(contentLocation);
                area.top = Math.max(0, contentLocation[1] - decorLocation[1]);
            }
        }
        if (area.height() <= 0) return;

        float factor = Math.max(1f, getDownScaleFactor());
        int width = Math.max(1, (int) (area.width() / factor));
        int height = Math.max(1, (int) (area.height() / factor));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / factor, 1f / factor);
        canvas.translate(-area.left, -area.top);
        decor.draw(canvas);
        blur(bitmap, Math.max(1, getBlurRadius()));

        mBlurredView = new ImageView(activity);
        mBlurredView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(area.width(), area.height());
        params.topMargin = area.top;
        ((ViewGroup) decor).addView(mBlurredView, params);

        if (isDebugEnable()) {
            Log.d(TAG, "Blurred " + width + "x" + height + " (radius " + getBlurRadius() + ", down scale "
                    + factor + ") in " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    private void removeBlurredBackground() {
        if (mBlurredView != null) {
            ViewGroup parent = (ViewGroup) mBlurredView.getParent();
            if (parent != null) parent.removeView(mBlurredView);
            mBlurredView = null;
        }
    }

    /** Two passes of a box blur (across, then down), three times over, in place. */
    private static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i < 0 || i >= length) continue;
                int p = in[index(line, i, w, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                int leave = i - radius;
                if (leave >= 0) {
                    int p = in[index(line, leave, w, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xFF; g -= (p >> 8) & 0xFF; b -= p & 0xFF;
                    count--;
                }
                int enter = i + radius + 1;
                if (enter < length) {
                    int p = in[index(line, enter, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
