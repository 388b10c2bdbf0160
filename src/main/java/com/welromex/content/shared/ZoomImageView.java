/*
 * Zooms the picture the ImageView draws around the view's centre, using a linear animator whose
 * value runs from 1 to 1.15 and back without end, ten seconds each way. setScale turns the effect
 * on or off. The animator runs only while the view is attached: attaching restarts it when scaling
 * is on, and detaching cancels it. onDraw reads the shared mZoom value that the animator writes.
 */
package com.welromex.content.shared;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that, once scaling is switched on, slowly zooms its picture in and out around the
 * centre (a gentle moving background for introduction pages). The picture stays inside the view.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 1.15f;
    private static final long ZOOM_DURATION_MS = 10000;

    private boolean mScale;
    private float mZoom = 1f;
    private ValueAnimator mAnimator;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScale(boolean scale) {
        mScale = scale;
        if (scale) {
            startZoom();
        } else {
            stopZoom();
            // Resetting to 1 sends onDraw down its plain path, and invalidate redraws the picture
            // at normal size.
            mZoom = 1f;
            invalidate();
        }
    }

    private void startZoom() {
        // This guard prevents two animators running at once. If the view is not attached yet,
        // mScale is still remembered, so onAttachedToWindow starts the zoom later.
        if (mAnimator != null || !isAttachedToWindow()) return;
        mAnimator = ValueAnimator.ofFloat(1f, MAX_ZOOM);
        mAnimator.setDuration(ZOOM_DURATION_MS);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Together with INFINITE, this makes the value climb to MAX_ZOOM, fall back to 1 and
        // repeat.
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(animation -> {
            mZoom = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    private void stopZoom() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the field lets a later startZoom build a fresh animator.
            mAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScale) startZoom();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopZoom();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: at width 400 and zoom 1.15 with the pivot at x 200, the left edge maps to 200 -
        // 200 × 1.15 = -30, so about 30 px fall outside on each side.
        if (mZoom != 1f) {
            int save = canvas.save();
            canvas.scale(mZoom, mZoom, getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
