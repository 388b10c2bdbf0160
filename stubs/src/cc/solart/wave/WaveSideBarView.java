// Stand-in for the unserved cc.solart.wave (WaveSideBarView): a vertical index bar of the letters
// A-Z and #; touching or sliding over it highlights the letter under the finger, shows it in a
// bubble beside the bar and tells the OnTouchLetterChangeListener each time the letter changes.
// Written from the app's call setOnTouchLetterChangeListener(letter -> ...).
package cc.solart.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private final Paint mLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private final float mBubbleRadius;
    private OnTouchLetterChangeListener mListener;
    private int mChoose = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mBarWidth = 24 * density;
        mBubbleRadius = 24 * density;
        mLetterPaint.setTextAlign(Paint.Align.CENTER);
        mLetterPaint.setTextSize(11 * density);
        mBubblePaint.setColor(Color.rgb(0xBE, 0xCD, 0xFF));
        mBubbleTextPaint.setColor(Color.WHITE);
        mBubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        mBubbleTextPaint.setTextSize(24 * density);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < getWidth() - mBarWidth) return false;
                choose(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                choose(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void choose(float y) {
        float itemHeight = itemHeight();
        if (itemHeight <= 0) return;
        int index = (int) ((y - getPaddingTop()) / itemHeight);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != mChoose) {
            mChoose = index;
            if (mListener != null) mListener.onLetterChange(LETTERS[index]);
            invalidate();
        }
    }

    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float x = getWidth() - mBarWidth / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            float baseline = getPaddingTop() + itemHeight * i + itemHeight / 2f - (mLetterPaint.descent() + mLetterPaint.ascent()) / 2f;
            mLetterPaint.setColor(i == mChoose ? Color.rgb(0x3F, 0x51, 0xB5) : Color.GRAY);
            mLetterPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], x, baseline, mLetterPaint);
        }
        if (mChoose >= 0) {
            float cy = getPaddingTop() + itemHeight * mChoose + itemHeight / 2f;
            float cx = getWidth() - mBarWidth - mBubbleRadius * 1.5f;
            // This stub marks the chosen letter with a plain round bubble beside the bar, whereas
            // the library's view bends a wave shape out of the bar toward the finger.
            canvas.drawCircle(cx, cy, mBubbleRadius, mBubblePaint);
            canvas.drawText(LETTERS[mChoose], cx, cy - (mBubbleTextPaint.descent() + mBubbleTextPaint.ascent()) / 2f, mBubbleTextPaint);
        }
    }
}
