package com.welromex.content.shared.flip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pages that turn like paper. Dragging from the right half folds the current page over towards
 * the left (the fold follows the finger), showing its back and the next page beneath; dragging
 * from the left half brings the previous page back. Released past half way the turn completes,
 * otherwise the page falls back. Pages are asked from the page provider as they are needed, at
 * the page's size. In two-page mode the previous page lies open on the left half and pages turn
 * on the right half.
 */
public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private static final int NONE = 0, FORWARD = 1, BACKWARD = 2;

    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    private final SparseArray<CurlPage> mPages = new SparseArray<>();
    private int mCurrentIndex;
    private boolean mAllowLastPageCurl = true;
    private int mViewMode = SHOW_ONE_PAGE;

    private int mTurning = NONE;
    /** Where the turning page's outer edge is, in view pixels. */
    private float mEdge;
    private ValueAnimator mAnimator;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBlankPaint = new Paint();
    private final Paint mBackTintPaint = new Paint();
    private final Paint mShadowPaint = new Paint();

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBlankPaint.setColor(Color.WHITE);
        mBackTintPaint.setColor(Color.argb(110, 255, 255, 255));
    }

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        mPages.clear();
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = Math.max(0, index);
        mTurning = NONE;
        invalidate();
    }

    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        mAllowLastPageCurl = allowLastPageCurl;
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode == SHOW_TWO_PAGES ? SHOW_TWO_PAGES : SHOW_ONE_PAGE;
        mPages.clear();
        invalidate();
    }

    /**
     * Asks the pages again, for example after the screen comes back.
     */
    public void onResume() {
        mPages.clear();
        invalidate();
    }

    private int pageCount() {
        return mPageProvider == null ? 0 : mPageProvider.getPageCount();
    }

    private RectF pageRect() {
        if (mViewMode == SHOW_TWO_PAGES) return new RectF(getWidth() / 2f, 0, getWidth(), getHeight());
        return new RectF(0, 0, getWidth(), getHeight());
    }

    private Bitmap texture(int index, int side) {
        if (mPageProvider == null || index < 0 || index >= pageCount()) return null;
        CurlPage page = mPages.get(index);
        if (page == null) {
            page = new CurlPage();
            RectF rect = pageRect();
            if (rect.width() > 0 && rect.height() > 0) {
                mPageProvider.updatePage(page, (int) rect.width(), (int) rect.height(), index);
            }
            mPages.put(index, page);
        }
        Bitmap bitmap = page.getTexture(side);
        return bitmap != null ? bitmap : page.getTexture(CurlPage.SIDE_FRONT);
    }

    private void drawPage(Canvas canvas, int index, RectF rect) {
        Bitmap bitmap = texture(index, CurlPage.SIDE_FRONT);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, mBitmapPaint);
        } else {
            canvas.drawRect(rect, mBlankPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPages.clear();
        if (mSizeChangedObserver != null) mSizeChangedObserver.onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF page = pageRect();
        if (page.width() <= 0) return;
        if (mViewMode == SHOW_TWO_PAGES) {
            drawPage(canvas, mCurrentIndex - 1, new RectF(0, 0, page.left, getHeight()));
        }
        if (mTurning == NONE) {
            drawPage(canvas, mCurrentIndex, page);
            return;
        }
        // The turning page and the page beneath it.
        int turning = mTurning == FORWARD ? mCurrentIndex : mCurrentIndex - 1;
        int beneath = turning + 1;
        float left = page.left;
        float right = page.right;
        float edge = Math.max(left - page.width(), Math.min(right, mEdge));
        float fold = (edge + right) / 2f;

        drawPage(canvas, beneath, page);

        // The flat part of the turning page, up to the fold.
        int save = canvas.save();
        canvas.clipRect(left, page.top, fold, page.bottom);
        drawPage(canvas, turning, page);
        canvas.restoreToCount(save);

        // The folded part: the page's back, mirrored over the fold, and lightened like paper seen
        // from behind.
        save = canvas.save();
        canvas.clipRect(Math.max(left, edge), page.top, fold, page.bottom);
        canvas.save();
        canvas.scale(-1f, 1f, fold, 0f);
        Bitmap back = texture(turning, CurlPage.SIDE_BACK);
        if (back != null) canvas.drawBitmap(back, null, page, mBitmapPaint);
        else canvas.drawRect(page, mBlankPaint);
        canvas.restore();
        canvas.drawRect(Math.max(left, edge), page.top, fold, page.bottom, mBackTintPaint);
        canvas.restoreToCount(save);

        // A soft shadow along the fold on the page beneath.
        float shadowWidth = Math.min(page.width() / 10f, right - fold);
        if (shadowWidth > 0) {
            mShadowPaint.setShader(new LinearGradient(fold, 0, fold + shadowWidth, 0,
                    Color.argb(90, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(fold, page.top, fold + shadowWidth, page.bottom, mShadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF page = pageRect();
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) mAnimator.end();
                int count = pageCount();
                if (x > page.centerX()) {
                    boolean canTurn = mCurrentIndex + 1 < count || (mAllowLastPageCurl && mCurrentIndex < count);
                    mTurning = canTurn ? FORWARD : NONE;
                } else {
                    mTurning = mCurrentIndex > 0 && mCurrentIndex - 1 < count ? BACKWARD : NONE;
                }
                if (mTurning == NONE) return false;
                followFinger(x, page);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTurning == NONE) return false;
                followFinger(x, page);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTurning == NONE) return false;
                settle(page);
                return true;
        }
        return false;
    }

    private void followFinger(float x, RectF page) {
        // The fold follows the finger, so the page is fully turned when the finger reaches the
        // page's left side and flat at its right side.
        mEdge = 2 * x - page.right;
        invalidate();
    }

    private void settle(RectF page) {
        final float flat = page.right;
        final float turned = page.left - page.width();
        final boolean toTurned = mEdge < (flat + turned) / 2f;
        mAnimator = ValueAnimator.ofFloat(mEdge, toTurned ? turned : flat);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(animation -> {
            mEdge = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                if (mTurning == FORWARD && toTurned) mCurrentIndex++;
                else if (mTurning == BACKWARD && !toTurned) mCurrentIndex--;
                mTurning = NONE;
                invalidate();
            }
        });
        mAnimator.start();
    }
}
