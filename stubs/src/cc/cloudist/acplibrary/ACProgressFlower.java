// Stand-in for the unserved cc.cloudist.acplibrary (ACProgressFlower): a progress Dialog that draws
// a turning "flower" of petals with an optional text under it. Written from the app's calls
// (Builder(Context).direction/themeColor/text/textSize/fadeColor/build, then the Dialog's own
// show/dismiss/isShowing/setCancelable/setCanceledOnTouchOutside).
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

public class ACProgressFlower extends Dialog {

    /**
     * Here the flower always has twelve petals and turns one step every 83 ms (1000 / 12 in whole
     * numbers), whereas the library's Builder also takes a petal count and a speed, which this
     * stub has no setters for.
     */
    private static final int PETAL_COUNT = 12;
    private static final long STEP_MILLIS = 1000 / PETAL_COUNT;

    private final Builder mBuilder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FlowerView mFlowerView;
    private int mLitPetal;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mBuilder.mDirection == ACProgressConstant.DIRECT_CLOCKWISE) {
                mLitPetal = (mLitPetal + 1) % PETAL_COUNT;
            } else {
                mLitPetal = (mLitPetal + PETAL_COUNT - 1) % PETAL_COUNT;
            }
            if (mFlowerView != null) mFlowerView.invalidate();
            mHandler.postDelayed(this, STEP_MILLIS);
        }
    };

    private ACProgressFlower(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFlowerView = new FlowerView(getContext());
        setContentView(mFlowerView);
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, STEP_MILLIS);
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mTurn);
        super.onStop();
    }

    /** The rounded box with the petals and, when a text is set, the text under them. */
    private class FlowerView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        private final int mSide;
        private final int mPadding;
        private final int mFlower;

        FlowerView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            mSide = (int) (100 * density);
            mPadding = (int) (16 * density);
            mFlower = mSide - 2 * mPadding;
            mTextPaint.setColor(mBuilder.mThemeColor);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(mBuilder.mTextSize > 0 ? mBuilder.mTextSize : 14 * density);
        }

        private boolean hasText() {
            return !TextUtils.isEmpty(mBuilder.mText);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = mSide;
            int height = mSide;
            if (hasText()) {
                width = Math.max(width, (int) Math.ceil(mTextPaint.measureText(mBuilder.mText)) + 2 * mPadding);
                Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
                height += (int) Math.ceil(metrics.descent - metrics.ascent);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setAlpha(0xB0);
            mRect.set(0, 0, w, h);
            float corner = mSide * 0.1f;
            canvas.drawRoundRect(mRect, corner, corner, mPaint);

            float cx = w / 2f;
            float cy = mPadding + mFlower / 2f;
            float outer = mFlower / 2f;
            float inner = outer * 0.45f;
            float thickness = Math.max(2f, outer * 0.16f);
            mPaint.setStrokeWidth(thickness);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            outer -= thickness / 2f;
            for (int i = 0; i < PETAL_COUNT; i++) {
                int distance = (mLitPetal - i + PETAL_COUNT) % PETAL_COUNT;
                if (mBuilder.mDirection != ACProgressConstant.DIRECT_CLOCKWISE) {
                    distance = (i - mLitPetal + PETAL_COUNT) % PETAL_COUNT;
                }
                mPaint.setColor(blend(mBuilder.mThemeColor, mBuilder.mFadeColor, distance / (float) PETAL_COUNT));
                double angle = 2 * Math.PI * i / PETAL_COUNT - Math.PI / 2;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, mPaint);
            }
            if (hasText()) {
                Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
                canvas.drawText(mBuilder.mText, cx, mPadding + mFlower + mPadding / 2f - metrics.ascent, mTextPaint);
            }
        }

        private int blend(int from, int to, float ratio) {
            float r = Math.min(1f, ratio * 1.5f);
            int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * r);
            int red = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * r);
            int green = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * r);
            int blue = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * r);
            return Color.argb(a, red, green, blue);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mDirection = ACProgressConstant.DIRECT_CLOCKWISE;
        private int mThemeColor = Color.WHITE;
        private int mFadeColor = Color.DKGRAY;
        private String mText;
        private int mTextSize;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder direction(int direction) {
            mDirection = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            mFadeColor = fadeColor;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        /** The text size in pixels. */
        public Builder textSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
