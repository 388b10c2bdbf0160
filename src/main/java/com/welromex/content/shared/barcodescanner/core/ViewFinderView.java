/*
 * Draws the scanner frame over the preview. setupViewFinder centres a rect sized from the view,
 * and it runs on every size change and whenever square mode is switched; before the view has a
 * size the rect is null and nothing is drawn. onDraw dims the four bands around the rect, marks
 * its corners and draws a laser line. Each laser draw steps the laser's alpha and schedules a
 * redraw of the framing area after 80 ms, so the blinking continues for as long as the view keeps
 * drawing.
 */
package com.welromex.content.shared.barcodescanner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The default scanner frame: the preview is dimmed outside a centred rectangle (a square when
 * asked), the rectangle's corners are marked, and a laser line blinks across its middle.
 */
public class ViewFinderView extends View implements IViewFinder {

    private static final int MASK_COLOR = 0x60000000;
    private static final int BORDER_COLOR = Color.WHITE;
    private static final int LASER_COLOR = Color.RED;
    /**
     * The laser's alpha steps through eight values per cycle, 80 ms apart, so one full blink takes
     * 640 ms.
     */
    private static final int[] LASER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private static final long LASER_DELAY_MS = 80;

    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mLaserPaint = new Paint();
    private Rect mFramingRect;
    private boolean mSquareViewFinder;
    /**
     * This indexes LASER_ALPHA and advances on every laser draw.
     */
    private int mLaserAlphaIndex;

    public ViewFinderView(Context context) {
        super(context);
        init();
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mMaskPaint.setColor(MASK_COLOR);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp converted to pixels, for example 12 px at density 3.
        mBorderPaint.setStrokeWidth(4 * density);
        mLaserPaint.setColor(LASER_COLOR);
        mLaserPaint.setStyle(Paint.Style.FILL);
    }

    public void setSquareViewFinder(boolean square) {
        mSquareViewFinder = square;
        // The rect is recomputed right away; while the view has no size it stays null until
        // onSizeChanged.
        setupViewFinder();
    }

    @Override
    public void setupViewFinder() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            mFramingRect = null;
            return;
        }
        int frameWidth;
        int frameHeight;
        if (mSquareViewFinder) {
            // Example: a 1080×1920 view gives a square of min(1080, 1920) × 0.625 = 675 px.
            frameWidth = frameHeight = (int) (Math.min(width, height) * 0.625f);
        } else {
            frameWidth = (int) (width * 0.75f);
            // Example: a 1080×1920 portrait view gives a rect 810 wide and 720 tall, placed at
            // left 135 and top 600.
            frameHeight = (int) (height * (height > width ? 0.375f : 0.625f));
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        mFramingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
        invalidate();
    }

    @Override
    public Rect getFramingRect() {
        return mFramingRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupViewFinder();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mFramingRect == null) return;
        drawViewFinderMask(canvas);
        drawViewFinderBorder(canvas);
        drawLaser(canvas);
    }

    public void drawViewFinderMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect frame = mFramingRect;
        // The top and bottom bands span the full width, and the side bands cover only frame.top to
        // frame.bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, mMaskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mMaskPaint);
        canvas.drawRect(0, frame.bottom, width, height, mMaskPaint);
    }

    public void drawViewFinderBorder(Canvas canvas) {
        Rect frame = mFramingRect;
        // Each corner mark is a sixth of the shorter side, for example 112.5 px for a 675 px
        // square.
        float corner = Math.min(frame.width(), frame.height()) / 6f;
        // Top-left, top-right, bottom-left and bottom-right corner marks.
        canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, mBorderPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + corner, mBorderPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - corner, frame.top, mBorderPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, mBorderPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, mBorderPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - corner, mBorderPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - corner, frame.bottom, mBorderPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - corner, mBorderPaint);
    }

    public void drawLaser(Canvas canvas) {
        Rect frame = mFramingRect;
        mLaserPaint.setAlpha(LASER_ALPHA[mLaserAlphaIndex]);
        // The index wraps from 7 back to 0, restarting the fade.
        mLaserAlphaIndex = (mLaserAlphaIndex + 1) % LASER_ALPHA.length;
        // The laser is a bar 3 px tall, from middle - 1 to middle + 2, inset slightly from the
        // rect's sides.
        int middle = frame.height() / 2 + frame.top;
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, mLaserPaint);
        // Only the framing area is invalidated. That redraw calls onDraw again, which keeps the
        // blink loop running.
        postInvalidateDelayed(LASER_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
