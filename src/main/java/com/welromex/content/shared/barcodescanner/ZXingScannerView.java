/*
 * Opens a back-facing camera, shows its preview in a SurfaceView with the view finder on top, and
 * reads one frame at a time. Each frame is asked for with a one-shot preview callback and decoded
 * on a "barcode-decode" HandlerThread. The outcome is then posted to the main thread: a miss asks
 * for the next frame, while a hit goes to the result handler and asks for nothing more.
 * startCamera and stopCamera create and tear down the camera, the thread and the child views
 * together. A null mCamera marks the camera as stopped, and this is checked again before each
 * posted result is used.
 */
package com.welromex.content.shared.barcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welromex.content.shared.barcodescanner.core.IViewFinder;
import com.welromex.content.shared.barcodescanner.core.ViewFinderView;

import java.io.IOException;

/**
 * A camera preview that reads barcodes: the back camera's frames are decoded with zxing inside the
 * view finder's framing rectangle, away from the main thread. The first code found goes to the
 * result handler on the main thread, and reading pauses until resumeCameraPreview is called. The
 * camera runs between startCamera and stopCamera; toggleFlash switches the torch.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * Results reach the result handler and the camera calls on the main thread through this
     * handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single reader is shared by every frame. It is used only on the decode thread and is reset
     * after each attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    private Camera mCamera;
    /**
     * onPreviewFrame uses this to decide whether frames must be turned before decoding.
     */
    private int mDisplayOrientation;
    private SurfaceView mPreview;
    private IViewFinder mViewFinderView;
    private ResultHandler mResultHandler;
    private boolean mFlashOn;

    public ZXingScannerView(Context context) {
        super(context);
        init();
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mViewFinderView = createViewFinderView(getContext());
    }

    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
        // Calling this while a camera is open does nothing.
        if (mCamera != null) return;
        int cameraId = backCameraId();
        if (cameraId < 0) return;
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // No camera, camera in use or no permission: nothing to preview.
            e.printStackTrace();
            mCamera = null;
        }
        if (mCamera == null) return;

        // The orientation is kept so that decoding knows whether the sensor's frames are sideways
        // relative to the screen.
        mDisplayOrientation = displayOrientation(cameraId);
        mCamera.setDisplayOrientation(mDisplayOrientation);
        Camera.Parameters parameters = mCamera.getParameters();
        // Continuous focus is set only when the camera lists it; otherwise the camera keeps its
        // own focus mode.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mFlashOn = false;

        // The decode thread lives exactly as long as the open camera; stopCamera quits it.
        mDecodeThread = new HandlerThread("barcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());

        // Earlier children are removed so that a restart does not add the preview and view finder
        // twice. The preview is added first so the finder draws over it.
        removeAllViews();
        mPreview = new SurfaceView(getContext());
        // The preview starts only once the surface exists, in surfaceCreated.
        mPreview.getHolder().addCallback(mSurfaceCallback);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mViewFinderView instanceof View) {
            addView((View) mViewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void stopCamera() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // With mCamera null, results still in flight are dropped by the check on the main
            // thread.
            mCamera = null;
        }
        if (mDecodeThread != null) {
            // quit discards decode tasks that have not started yet. A decode already running
            // finishes, but its result is then ignored because the camera is gone.
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        removeAllViews();
        mPreview = null;
    }

    /**
     * Reads codes again after a result, reporting to this handler.
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        // The handler is replaced before the frame request, so the next code found goes to the new
        // handler.
        mResultHandler = resultHandler;
        requestFrame();
    }

    public void toggleFlash() {
        // Without a camera, or without torch support, the call does nothing and mFlashOn stays as
        // it was.
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getSupportedFlashModes() == null
                || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        mFlashOn = !mFlashOn;
        parameters.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    private void requestFrame() {
        // A one-shot callback delivers only the next frame, so every further frame has to be asked
        // for again.
        if (mCamera != null) mCamera.setOneShotPreviewCallback(this);
    }

    /**
     * The back camera, else the first camera; -1 when the device has none.
     */
    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Example: camera 0 faces front and camera 1 faces back, so 1 is returned. With only a
        // front camera the result is 0, and with no cameras it is -1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Example: for a front sensor at 270 with the display at 0, (360 - 270) % 360 gives 90.
        // The front camera's image is mirrored, hence the separate formula.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: for a back sensor at 90, a display at rotation 0 gives 90 (portrait) and a
        // display at rotation 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // This guard covers a surface that appears after stopCamera.
            if (mCamera == null) return;
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                // The first frame request is made once the preview is running.
                requestFrame();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mCamera != null) mCamera.stopPreview();
        }
    };

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive after stopCamera, or with no data, are ignored.
        if (mCamera == null || mDecodeHandler == null || data == null) return;
        Camera.Size size;
        try {
            // Reading the parameters can throw once the camera is released; that frame is then
            // dropped.
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // When the display orientation is 90 or 270, frames get turned, which swaps their width
        // and height. The framing rect is therefore mapped into the swapped size: a 1280×720
        // preview maps into 720×1280.
        final boolean portrait = mDisplayOrientation == 90 || mDisplayOrientation == 270;
        final Rect frame = frameInPreview(portrait ? height : width, portrait ? width : height);
        // The frame's byte array is handed straight to the decode task.
        mDecodeHandler.post(() -> {
            Result result = decode(data, width, height, portrait, frame);
            mMainHandler.post(() -> {
                // If the camera stopped in the meantime, the result is dropped and no new frame is
                // requested.
                if (mCamera == null) return;
                if (result != null && mResultHandler != null) {
                    mResultHandler.handleResult(result);
                } else {
                    // On a miss, or when no handler is set, the next frame is requested, so
                    // reading goes on.
                    requestFrame();
                }
            });
        });
    }

    /**
     * The view finder's framing rectangle moved into the frame's pixels (whole frame when none).
     */
    private Rect frameInPreview(int frameWidth, int frameHeight) {
        Rect framing = mViewFinderView.getFramingRect();
        int viewWidth = mViewFinderView.getWidth();
        int viewHeight = mViewFinderView.getHeight();
        if (framing == null || viewWidth == 0 || viewHeight == 0) return new Rect(0, 0, frameWidth, frameHeight);
        // The rect is scaled from view pixels to frame pixels. Example: with a 1080-wide view and
        // a 720-wide frame, left 135 becomes 135 × 720 / 1080 = 90.
        Rect rect = new Rect(framing.left * frameWidth / viewWidth, framing.top * frameHeight / viewHeight,
                framing.right * frameWidth / viewWidth, framing.bottom * frameHeight / viewHeight);
        // intersect clips the rect to the frame; if they do not overlap at all, the whole frame is
        // read instead.
        if (!rect.intersect(0, 0, frameWidth, frameHeight)) return new Rect(0, 0, frameWidth, frameHeight);
        return rect;
    }

    private Result decode(byte[] data, int width, int height, boolean portrait, Rect frame) {
        byte[] luminance = data;
        int frameWidth = width;
        int frameHeight = height;
        // Only the luminance plane, the first width × height bytes, is used. The pixel at (x, y)
        // moves to row x, column height - 1 - y. Example: with width 4 and height 3, pixel (0, 0)
        // lands at index 2, the end of the first row.
        if (portrait) {
            // The sensor's frames are landscape: turn the luminance plane a quarter clockwise.
            luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    luminance[x * height + height - y - 1] = data[x + y * width];
                }
            }
            frameWidth = height;
            frameHeight = width;
        }
        try {
            // The final false tells the source not to mirror the image horizontally.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, frameWidth, frameHeight,
                    frame.left, frame.top, frame.width(), frame.height(), false);
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // The reader's state is cleared after every attempt, whether or not it succeeded.
            mReader.reset();
        }
    }
}
