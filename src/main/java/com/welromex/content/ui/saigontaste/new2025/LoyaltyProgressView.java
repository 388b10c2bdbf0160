/*
 * Draws a horizontal loyalty progress bar with text labels placed beneath it at given threshold
 * values. Callers set a numeric range, a current value and matching label/threshold arrays, and
 * each setter triggers a redraw. onDraw maps the current value to a split point on the bar,
 * drawing the filled part in orange and the rest in grey. It then picks the last label whose
 * threshold the value has reached and draws that one bold in the active colour. onMeasure asks for
 * room for one stroke, one line of text and fixed spacing.
 */
package com.welromex.content.ui.saigontaste.new2025;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class LoyaltyProgressView extends View {

    /**
     * The range starts at 0 to 100; onDraw divides by maxValue - minValue, so the two must differ.
     */
    private float minValue = 0f;
    private float maxValue = 100f;
    private float currentValue = 0f;
    private Paint filledPaint;
    private Paint unfilledPaint;
    /**
     * One Paint is reused for every label, so onDraw sets both colour and typeface for each label
     * before drawing it.
     */
    private Paint textPaint;  // Dùng chung paint cho tất cả label
    private int activeTextColor = 0xFF89181A;
    private int normalTextColor = Color.BLACK;
    private String[] labels = new String[]{"", "", "", ""};
    /**
     * Thresholds are in the same units as the range and should ascend, because the highlight
     * search keeps the last threshold reached.
     */
    private float[] labelThresholds = new float[]{0f, 25f, 50f, 100f};

    public LoyaltyProgressView(Context context) {
        super(context);
        init();
    }

    public LoyaltyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoyaltyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both bar paints share a 4dp stroke with round caps, so the filled and unfilled segments join
     * into one line.
     */
    private void init() {
        filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        filledPaint.setColor(Color.rgb(255, 160, 0));
        filledPaint.setStrokeWidth(dpToPx(4));
        filledPaint.setStyle(Paint.Style.STROKE);
        filledPaint.setStrokeCap(Paint.Cap.ROUND);

        unfilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        unfilledPaint.setColor(0xFFBDBDBD);
        unfilledPaint.setStrokeWidth(dpToPx(4));
        unfilledPaint.setStyle(Paint.Style.STROKE);
        unfilledPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Does not re-clamp currentValue to the new range; onDraw still clamps the bar fraction to
     * 0..1.
     */
    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        invalidate();
    }

    public void setCurrentValue(float value) {
        // Clamps to the range set at call time, so setRange should come first. For example, with a
        // range of 0 to 100, 140 becomes 100 and -5 becomes 0.
        currentValue = Math.max(minValue, Math.min(value, maxValue));
        invalidate();
    }

    public void setLabels(String[] labels, float[] thresholds) {
        // A null or length-mismatched pair is ignored and the previous arrays stay in use, which
        // keeps labels[i] and labelThresholds[i] aligned in onDraw.
        if (labels != null && thresholds != null && labels.length == thresholds.length) {
            this.labels = labels;
            this.labelThresholds = thresholds;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        float strokeWidth = filledPaint.getStrokeWidth();
        // The height is the stroke, one text line from top to bottom, and 40dp of spacing; the
        // width defaults to 320dp unless the parent's spec overrides it.
        int desiredHeight = (int) (strokeWidth + textHeight + dpToPx(40));

        int finalWidth = resolveSize(dpToPx(320), widthMeasureSpec);
        int finalHeight = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // The bar sits at 35% of the height, and the labels hang below it.
        float lineY = viewHeight * 0.35f;

        float startX = getPaddingLeft() + dpToPx(10);
        float endX = viewWidth - getPaddingRight() - dpToPx(10);

        // The fraction is clamped to 0..1. For example, with a range of 0 to 100, a value of 40
        // and a bar from x=10 to x=310, currentX = 10 + 300 * 0.4 = 130.
        float currentX = startX + (endX - startX) *
                Math.max(0f, Math.min((currentValue - minValue) / (maxValue - minValue), 1f));

        canvas.drawLine(startX, lineY, currentX, lineY, filledPaint);
        canvas.drawLine(currentX, lineY, endX, lineY, unfilledPaint);

        int labelCount = labels.length;

        int highlightIndex = 0;
        // Keeps the last index whose threshold is at or below the value. With the default
        // thresholds {0,25,50,100} and a value of 60, index 2 is highlighted.
        for (int i = 0; i < labelThresholds.length; i++) {
            if (currentValue >= labelThresholds[i]) {
                highlightIndex = i;
            }
        }
        // Labels use their own span, from 30dp past the left padding to 35dp before the bar end,
        // so that the centred text at both ends stays inside the view.
        float labelStartX = getPaddingLeft() + dpToPx(30);
        float labelAreaWidth = endX - dpToPx(35) - labelStartX;

        Rect bounds = new Rect();

        for (int i = 0; i < labelCount; i++) {
            float labelX;
            if (i == highlightIndex) {
                textPaint.setColor(activeTextColor);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textPaint.setColor(normalTextColor);
                textPaint.setTypeface(Typeface.DEFAULT);
            }

            float threshold = labelThresholds[i];
            // This position is not clamped, so a threshold outside the range places its label
            // outside the span.
            labelX = labelStartX + ((threshold - minValue) / (maxValue - minValue)) * labelAreaWidth;

            textPaint.getTextBounds(labels[i], 0, labels[i].length(), bounds);

            // ascent() is negative, so subtracting it moves the baseline down until the text top
            // sits 10dp below the bar.
            float y = lineY + dpToPx(10) - textPaint.ascent();
            canvas.drawText(labels[i], labelX, y, textPaint);
        }
    }

    private int dpToPx(float dp) {
        // The cast truncates, so for example 14dp at density 2.625 gives 36.75, which becomes
        // 36px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
