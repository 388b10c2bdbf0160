// Stand-in for the unserved com.michael.easydialog (EasyDialog): a popup bubble shown beside a view
// (above it with GRAVITY_TOP, below it with GRAVITY_BOTTOM), with a small arrow pointing at the view,
// over a full-screen layer of the "outside" colour; it fades in and out with the given alpha
// animations. Written from the app's chained calls (setLayout ... setOutsideColor, show, dismiss).
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    private final Dialog mDialog;
    private final FrameLayout mRoot;
    private final LinearLayout mBubble;
    private final FrameLayout mContentHolder;
    private final ArrowView mArrow;
    private final float mDensity;

    private View mAttachedView;
    private int mGravity = GRAVITY_BOTTOM;
    private int mBackgroundColor = Color.WHITE;
    private boolean mTouchOutsideDismiss = true;
    private boolean mMatchParent;
    private int mMarginLeft;
    private int mMarginRight;
    private long mShowDuration;
    private float[] mShowValues;
    private long mDismissDuration;
    private float[] mDismissValues;
    private boolean mDismissing;

    public EasyDialog(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mRoot = new FrameLayout(context);
        mRoot.setOnClickListener(v -> {
            if (mTouchOutsideDismiss) dismiss();
        });
        mBubble = new LinearLayout(context);
        mBubble.setOrientation(LinearLayout.VERTICAL);
        mBubble.setClickable(true);
        mContentHolder = new FrameLayout(context);
        int padding = (int) (8 * mDensity);
        mContentHolder.setPadding(padding, padding, padding, padding);
        mArrow = new ArrowView(context);
        mRoot.addView(mBubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        mDialog.setOnCancelListener(d -> mDismissing = false);
    }

    public EasyDialog setLayout(View layout) {
        if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
        mContentHolder.removeAllViews();
        mContentHolder.addView(layout);
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        mGravity = gravity == GRAVITY_TOP ? GRAVITY_TOP : GRAVITY_BOTTOM;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        mAttachedView = attachedView;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        mShowDuration = duration;
        mShowValues = values;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        mDismissDuration = duration;
        mDismissValues = values;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        mTouchOutsideDismiss = touchOutsideDismiss;
        mDialog.setCancelable(true);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        return this;
    }

    /** Space kept free, in pixels, between the bubble and the left and right screen edges. */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        mRoot.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        background.setCornerRadius(6 * mDensity);
        mContentHolder.setBackground(background);
        mArrow.setColor(mBackgroundColor, mGravity == GRAVITY_TOP);

        mBubble.removeAllViews();
        int arrowSize = (int) (12 * mDensity);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize * 2, arrowSize);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mGravity == GRAVITY_BOTTOM) mBubble.addView(mArrow, arrowParams);
        mBubble.addView(mContentHolder, contentParams);
        if (mGravity == GRAVITY_TOP) mBubble.addView(mArrow, arrowParams);

        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) mBubble.getLayoutParams();
        bubbleParams.width = mMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        bubbleParams.leftMargin = mMarginLeft;
        bubbleParams.rightMargin = mMarginRight;
        mBubble.setLayoutParams(bubbleParams);
        mBubble.setVisibility(View.INVISIBLE);

        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBubble.getWidth() == 0 && mBubble.getHeight() == 0) return;
                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                placeBubble();
            }
        });
        mDismissing = false;
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (!mDialog.isShowing() || mDismissing) return;
        mDismissing = true;
        if (mDismissValues == null || mDismissValues.length == 0) {
            mDialog.dismiss();
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBubble, View.ALPHA, mDismissValues);
        animator.setDuration(mDismissDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDialog.isShowing()) mDialog.dismiss();
                mDismissing = false;
            }
        });
        animator.start();
    }

    /** Puts the bubble above or below the attached view, centred on it but kept inside the margins. */
    private void placeBubble() {
        int[] rootLocation = new int[2];
        mRoot.getLocationOnScreen(rootLocation);
        int rootWidth = mRoot.getWidth();
        int bubbleWidth = mBubble.getWidth();
        int bubbleHeight = mBubble.getHeight();
        float anchorX = rootWidth / 2f;
        float anchorTop = mRoot.getHeight() / 2f;
        float anchorBottom = anchorTop;
        if (mAttachedView != null) {
            int[] location = new int[2];
            mAttachedView.getLocationOnScreen(location);
            anchorX = location[0] - rootLocation[0] + mAttachedView.getWidth() / 2f;
            anchorTop = location[1] - rootLocation[1];
            anchorBottom = anchorTop + mAttachedView.getHeight();
        }
        float left = anchorX - bubbleWidth / 2f;
        left = Math.max(mMarginLeft, Math.min(left, rootWidth - mMarginRight - bubbleWidth));
        float top = mGravity == GRAVITY_TOP ? anchorTop - bubbleHeight : anchorBottom;
        mBubble.setX(left);
        mBubble.setY(top);
        mArrow.setX(Math.max(0, Math.min(anchorX - left - mArrow.getWidth() / 2f, bubbleWidth - mArrow.getWidth())));
        mBubble.setVisibility(View.VISIBLE);
        if (mShowValues != null && mShowValues.length > 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mBubble, View.ALPHA, mShowValues);
            animator.setDuration(mShowDuration);
            animator.start();
        }
    }

    /** The small triangle pointing at the attached view. */
    private static class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private boolean mPointsDown;

        ArrowView(Context context) {
            super(context);
        }

        void setColor(int color, boolean pointsDown) {
            mPaint.setColor(color);
            mPointsDown = pointsDown;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPath.reset();
            if (mPointsDown) {
                mPath.moveTo(0, 0);
                mPath.lineTo(w, 0);
                mPath.lineTo(w / 2f, h);
            } else {
                mPath.moveTo(0, h);
                mPath.lineTo(w, h);
                mPath.lineTo(w / 2f, 0);
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
