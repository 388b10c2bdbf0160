package com.welromex.content.shared;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A hint (for example "Pull for more") that follows the pull of a SwipeRefreshLayout: it fades in
 * and slides down with the finger, stays shown while the refresh runs, and slides back once the
 * refresh is over. It is hidden until a pull starts.
 */
public class SwipeRefreshHintLayout extends FrameLayout {

    private static final long CHECK_REFRESH_MS = 200;

    private SwipeRefreshLayout mTarget;
    private float mStartY = -1;
    private float mMaxOffset;

    public SwipeRefreshHintLayout(Context context) {
        super(context);
        init();
    }

    public SwipeRefreshHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMaxOffset = 64 * getResources().getDisplayMetrics().density;
        setAlpha(0f);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setSwipeLayoutTarget(SwipeRefreshLayout target) {
        mTarget = target;
        // The layout's own touch events are the ones of its pull, once it has taken the gesture.
        target.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mStartY < 0) mStartY = event.getY();
                    follow(event.getY() - mStartY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    settle();
                    break;
            }
            return false;
        });
    }

    private void follow(float distance) {
        float offset = Math.max(0, Math.min(mMaxOffset, distance / 2));
        animate().cancel();
        setTranslationY(offset);
        setAlpha(offset / mMaxOffset);
    }

    private void settle() {
        removeCallbacks(mCheckRefresh);
        if (mTarget != null && mTarget.isRefreshing()) {
            animate().translationY(mMaxOffset).alpha(1f).setDuration(150).start();
            postDelayed(mCheckRefresh, CHECK_REFRESH_MS);
        } else {
            animate().translationY(0).alpha(0f).setDuration(250).start();
        }
    }

    private final Runnable mCheckRefresh = this::settle;

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCheckRefresh);
        super.onDetachedFromWindow();
    }
}
