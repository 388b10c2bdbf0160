/*
 * Everything is drawn in onDraw, which also recomputes the sizes and the list of drawn event
 * rectangles that the touch code reads, so taps are judged against the last frame. Events come day
 * by day from eventsOfDay, which asks the month loader once per month and keeps the answer until
 * the listener changes or notifyDatasetChanged clears it. The scroll position is two values:
 * mDayOffset, in days from today, and mOriginY, the pixel offset of midnight below the header. The
 * gesture listener changes them directly while dragging, and the OverScroller moves them during
 * flings and settles through computeScroll, which reads horizontal positions in thousandths of a
 * day.
 */
package com.welromex.content.shared.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import com.welromex.content.ui.mobilepos.WeekViewEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A day/week calendar: a header of day titles (with the day's all-day events under them), an hour
 * column on the left, and one column per visible day where the events from the month loader are
 * drawn as coloured blocks (overlapping events share the column's width). Dragging sideways moves
 * by days (it settles on a whole day), dragging up and down moves through the 24 hours. A tap or
 * long press on an event, or on an empty place (giving its day and time), goes to the listeners.
 */
public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    private static final int DEFAULT_EVENT_COLOR = Color.rgb(0x59, 0xDB, 0xE0);
    private static final int HEADER_BACKGROUND = Color.WHITE;
    private static final int DAY_BACKGROUND = Color.rgb(0xF5, 0xF5, 0xF5);
    private static final int TODAY_BACKGROUND = Color.rgb(0xE3, 0xF2, 0xFD);
    private static final int LINE_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final int TEXT_COLOR = Color.rgb(0x61, 0x61, 0x61);
    private static final int TODAY_TEXT_COLOR = Color.rgb(0x27, 0x89, 0xE4);
    private static final int NOW_LINE_COLOR = Color.rgb(0xE5, 0x39, 0x35);

    private final Paint mHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mEventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mDensity;
    private final float mPadding;
    /**
     * Fifty dp per hour, so the full day is 24 times that tall.
     */
    private final float mHourHeight;

    private int mNumberOfVisibleDays = 3;
    private float mColumnGap;
    private boolean mShowNowLine;
    /** Day index (from today) at the left edge of the day columns; fractional while dragging. */
    private float mDayOffset;
    /**
     * Pixel offset of hour 0 below the header; onDraw keeps it between the lowest scroll and 0.
     */
    private float mOriginY;
    /**
     * Held until the next draw, where the header height needed to clamp it is known.
     */
    private Double mPendingHour;

    private DateTimeInterpreter mDateTimeInterpreter;
    private MonthLoader mMonthLoader;
    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private EmptyViewClickListener mEmptyViewClickListener;
    private EmptyViewLongPressListener mEmptyViewLongPressListener;

    /**
     * Keyed by year times 12 plus the 0-based month, so December and the following January get
     * consecutive keys.
     */
    private final SparseArray<List<WeekViewEvent>> mMonthEvents = new SparseArray<>();
    /**
     * Parallel to mDrawnRects: the same index gives an event and the rectangle it was drawn in.
     */
    private final List<WeekViewEvent> mDrawnEvents = new ArrayList<>();
    private final List<RectF> mDrawnRects = new ArrayList<>();

    private final GestureDetector mGestureDetector;
    private final OverScroller mScroller;
    /**
     * A drag's direction is fixed by its first scroll step and stays until the next down.
     */
    private static final int NONE = 0, HORIZONTAL = 1, VERTICAL = 2;
    private int mScrollDirection = NONE;
    /**
     * Set when a fling has already started settling the day, so the up that follows does not start
     * a second settle.
     */
    private boolean mFlingHorizontal;

    // Sizes of the last drawing, also used to read touches.
    private float mTimeColumnWidth;
    private float mHeaderHeight;
    private float mDayWidth;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPadding = 6 * mDensity;
        mHourHeight = 50 * mDensity;
        mColumnGap = 6 * mDensity;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mHeaderTextPaint.setTextSize(textSize);
        mHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderTextPaint.setFakeBoldText(true);
        mTimeTextPaint.setTextSize(textSize);
        mTimeTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTimeTextPaint.setColor(TEXT_COLOR);
        mEventTextPaint.setTextSize(textSize);
        mEventTextPaint.setColor(Color.WHITE);
        mLinePaint.setColor(LINE_COLOR);
        // The line is at least one pixel wide even on low-density screens.
        mLinePaint.setStrokeWidth(Math.max(1, mDensity));
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }

    // ---- Settings ----

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        mEventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        mEmptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        mEmptyViewLongPressListener = listener;
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        mMonthLoader = listener == null ? null : new MonthLoader(listener);
        // A new listener means the cached months are from the old one, so they are dropped.
        notifyDatasetChanged();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        mDateTimeInterpreter = interpreter;
        invalidate();
    }

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        mNumberOfVisibleDays = Math.max(1, numberOfVisibleDays);
        // Rounding puts the left edge on a whole day when the count changes mid-drag.
        mDayOffset = Math.round(mDayOffset);
        invalidate();
    }

    public void setColumnGap(int columnGap) {
        mColumnGap = columnGap;
        invalidate();
    }

    public void setTextSize(int textSize) {
        mHeaderTextPaint.setTextSize(textSize);
        mTimeTextPaint.setTextSize(textSize);
        invalidate();
    }

    public void setEventTextSize(int eventTextSize) {
        mEventTextPaint.setTextSize(eventTextSize);
        invalidate();
    }

    public void setShowNowLine(boolean showNowLine) {
        mShowNowLine = showNowLine;
        invalidate();
    }

    /**
     * Scrolls so this hour (7.5 is 07:30) is at the top of the hour area.
     */
    public void goToHour(double hour) {
        mPendingHour = hour;
        invalidate();
    }

    public void goToToday() {
        // Stops a running settle, which would otherwise overwrite the offset on the next frame.
        mScroller.forceFinished(true);
        mDayOffset = 0;
        invalidate();
    }

    /**
     * Reloads the events from the month loader.
     */
    public void notifyDatasetChanged() {
        mMonthEvents.clear();
        invalidate();
    }

    // ---- Data ----

    private DateTimeInterpreter interpreter() {
        if (mDateTimeInterpreter == null) {
            // A default interpreter is made on first use and kept, as if it had been set.
            mDateTimeInterpreter = new DateTimeInterpreter() {
                @Override
                public String interpretDate(Calendar date) {
                    return new SimpleDateFormat("EEE M/d", Locale.getDefault()).format(date.getTime());
                }

                @Override
                public String interpretTime(int hour) {
                    return String.format(Locale.getDefault(), "%02d:00", hour);
                }
            };
        }
        return mDateTimeInterpreter;
    }

    private List<WeekViewEvent> eventsOfDay(Calendar day) {
        List<WeekViewEvent> result = new ArrayList<>();
        if (mMonthLoader == null) return result;
        int key = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        List<WeekViewEvent> month = mMonthEvents.get(key);
        if (month == null) {
            // Loaded at most once per month until the cache is cleared; the loader takes the same
            // 0-based month as Calendar.
            month = mMonthLoader.load(day.get(Calendar.YEAR), day.get(Calendar.MONTH));
            mMonthEvents.put(key, month);
        }
        for (WeekViewEvent event : month) {
            // Only events starting on this day are kept; the loader has already cut multi-day
            // events into one piece per day.
            if (WeekViewUtil.isSameDay(event.getStartTime(), day)) result.add(event);
        }
        return result;
    }

    private static float startHours(WeekViewEvent event) {
        Calendar start = event.getStartTime();
        // Hours as a fraction, so 09:45 gives 9.75.
        return start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) / 60f;
    }

    private static float endHours(WeekViewEvent event) {
        Calendar end = event.getEndTime();
        // An end on another day draws the event down to the bottom of the grid.
        if (!WeekViewUtil.isSameDay(event.getStartTime(), end)) return 24f;
        return end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) / 60f;
    }

    private Calendar dayAt(int dayIndex) {
        // Day index 0 is the day WeekViewUtil.today() gives; negative indexes go back.
        Calendar day = WeekViewUtil.today();
        day.add(Calendar.DATE, dayIndex);
        return day;
    }

    // ---- Drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DateTimeInterpreter interpreter = interpreter();
        int width = getWidth();
        int height = getHeight();

        // Sizes.
        mTimeColumnWidth = 0;
        for (int hour = 0; hour < 24; hour++) {
            mTimeColumnWidth = Math.max(mTimeColumnWidth, mTimeTextPaint.measureText(interpreter.interpretTime(hour)));
        }
        // The column is as wide as the widest of the 24 labels plus padding on both sides.
        mTimeColumnWidth += 2 * mPadding;
        // Each day is followed by one gap: width 1080, time column 120, gap 18 and 3 days give
        // (1080 - 120 - 54) / 3 = 302.
        mDayWidth = Math.max(1, (width - mTimeColumnWidth - mColumnGap * mNumberOfVisibleDays) / mNumberOfVisibleDays);
        float columnStep = mDayWidth + mColumnGap;
        Rect bounds = new Rect();
        // A sample with tall and descending letters gives a title height that does not change with
        // the text shown.
        mHeaderTextPaint.getTextBounds("0Ag", 0, 3, bounds);
        float headerTextHeight = bounds.height();
        float eventLineHeight = mEventTextPaint.getFontSpacing();

        int firstDay = (int) Math.floor(mDayOffset);
        // Two more days than are visible are covered, so columns cut by either edge during a drag
        // are drawn: offset 1.4 with 3 days covers days 1 to 5.
        int lastDay = firstDay + mNumberOfVisibleDays + 1;
        List<List<WeekViewEvent>> allDayRows = new ArrayList<>();
        int maxAllDay = 0;
        for (int d = firstDay; d <= lastDay; d++) {
            List<WeekViewEvent> allDay = new ArrayList<>();
            for (WeekViewEvent event : eventsOfDay(dayAt(d))) if (event.isAllDay()) allDay.add(event);
            allDayRows.add(allDay);
            maxAllDay = Math.max(maxAllDay, allDay.size());
        }
        float allDayRowHeight = eventLineHeight + mPadding;
        // The header grows to fit the most all-day events on any day in that range.
        mHeaderHeight = headerTextHeight + 2 * mPadding + maxAllDay * allDayRowHeight;

        float gridHeight = 24 * mHourHeight;
        // Lowest allowed origin: a view 1000 high with a 100 header and a 1200 grid gives -300; a
        // grid that fits gives 0.
        float minOriginY = Math.min(0, (height - mHeaderHeight) - gridHeight);
        // Applied only once the view has a height, then cleared; the clamp below stops a late hour
        // from scrolling past the end of the grid.
        if (mPendingHour != null && height > 0) {
            mOriginY = (float) (-mPendingHour * mHourHeight);
            mPendingHour = null;
        }
        mOriginY = Math.max(minOriginY, Math.min(0, mOriginY));

        // Rebuilt on every frame, so touches only see what was last drawn.
        mDrawnEvents.clear();
        mDrawnRects.clear();
        // X of day 0: offset 1.5, step 320 and time column 120 give -360, so day 1 starts at -40
        // and is partly clipped.
        float originX = mTimeColumnWidth - mDayOffset * columnStep;
        Calendar today = WeekViewUtil.today();

        // Day columns: background, hour lines, events, now line.
        int save = canvas.save();
        // Clipping keeps columns and events out of the header and hour column, which are drawn
        // over them later.
        canvas.clipRect(mTimeColumnWidth, mHeaderHeight, width, height);
        for (int d = firstDay; d <= lastDay; d++) {
            float left = originX + d * columnStep;
            float right = left + mDayWidth;
            // Columns wholly outside the visible area are skipped.
            if (right < mTimeColumnWidth || left > width) continue;
            Calendar day = dayAt(d);
            boolean isToday = WeekViewUtil.isSameDay(day, today);
            mFillPaint.setColor(isToday ? TODAY_BACKGROUND : DAY_BACKGROUND);
            canvas.drawRect(left, mHeaderHeight, right, height, mFillPaint);
            for (int hour = 1; hour < 24; hour++) {
                float y = mHeaderHeight + mOriginY + hour * mHourHeight;
                canvas.drawLine(left, y, right, y, mLinePaint);
            }
            drawDayEvents(canvas, day, left);
            if (mShowNowLine && isToday) {
                Calendar now = Calendar.getInstance();
                // The current time as fractional hours gives the line's height in the grid.
                float y = mHeaderHeight + mOriginY + (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f) * mHourHeight;
                mFillPaint.setColor(NOW_LINE_COLOR);
                canvas.drawRect(left, y - mDensity, right, y + mDensity, mFillPaint);
                canvas.drawCircle(left, y, 4 * mDensity, mFillPaint);
            }
        }
        canvas.restoreToCount(save);

        // Header: day titles and all-day events.
        mFillPaint.setColor(HEADER_BACKGROUND);
        // The header is drawn after the columns so it covers events scrolled up under it.
        canvas.drawRect(0, 0, width, mHeaderHeight, mFillPaint);
        save = canvas.save();
        canvas.clipRect(mTimeColumnWidth, 0, width, mHeaderHeight);
        for (int d = firstDay; d <= lastDay; d++) {
            float left = originX + d * columnStep;
            if (left + mDayWidth < mTimeColumnWidth || left > width) continue;
            Calendar day = dayAt(d);
            mHeaderTextPaint.setColor(WeekViewUtil.isSameDay(day, today) ? TODAY_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(interpreter.interpretDate(day), left + mDayWidth / 2, mPadding + headerTextHeight, mHeaderTextPaint);
            // allDayRows was filled over the same day range, so d - firstDay indexes it.
            List<WeekViewEvent> allDay = allDayRows.get(d - firstDay);
            for (int i = 0; i < allDay.size(); i++) {
                // All-day events stack in rows under the day title, one row each.
                float top = headerTextHeight + 2 * mPadding + i * allDayRowHeight;
                RectF rect = new RectF(left, top, left + mDayWidth, top + allDayRowHeight - mDensity);
                drawEvent(canvas, allDay.get(i), rect);
            }
        }
        canvas.restoreToCount(save);
        canvas.drawLine(0, mHeaderHeight, width, mHeaderHeight, mLinePaint);

        // Hour column.
        mFillPaint.setColor(HEADER_BACKGROUND);
        // Drawn last, covering anything that scrolled under the hour labels.
        canvas.drawRect(0, mHeaderHeight, mTimeColumnWidth, height, mFillPaint);
        save = canvas.save();
        canvas.clipRect(0, mHeaderHeight, mTimeColumnWidth, height);
        for (int hour = 0; hour < 24; hour++) {
            float y = mHeaderHeight + mOriginY + hour * mHourHeight;
            // Each label sits just below the line of its hour.
            canvas.drawText(interpreter.interpretTime(hour), mTimeColumnWidth - mPadding, y + headerTextHeight + mPadding / 2, mTimeTextPaint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Timed events of a day; events that overlap (directly or through others) share the column
     * width side by side.
     */
    private void drawDayEvents(Canvas canvas, Calendar day, float dayLeft) {
        List<WeekViewEvent> events = new ArrayList<>();
        for (WeekViewEvent event : eventsOfDay(day)) if (!event.isAllDay()) events.add(event);
        // Sorting by start is what lets clusters be built in one pass.
        Collections.sort(events, (a, b) -> Float.compare(startHours(a), startHours(b)));

        int i = 0;
        while (i < events.size()) {
            // One cluster: events chained by overlap.
            List<WeekViewEvent> cluster = new ArrayList<>();
            float clusterEnd = -1;
            // An event joins the cluster while it starts before the latest end so far: 9-10,
            // 9:30-11 and 10:30-11:30 form one cluster ending at 11.5, and a 12:00 event starts
            // the next.
            while (i < events.size() && (cluster.isEmpty() || startHours(events.get(i)) < clusterEnd)) {
                cluster.add(events.get(i));
                clusterEnd = Math.max(clusterEnd, endHours(events.get(i)));
                i++;
            }
            List<Float> columnEnds = new ArrayList<>();
            int[] columnOf = new int[cluster.size()];
            for (int k = 0; k < cluster.size(); k++) {
                WeekViewEvent event = cluster.get(k);
                int column = -1;
                for (int c = 0; c < columnEnds.size(); c++) {
                    // Each event goes into the first column whose last event has ended by its
                    // start, or a new column: in the example 9-10 takes column 0, 9:30 column 1,
                    // and 10:30 column 0 again, giving two half-width columns.
                    if (columnEnds.get(c) <= startHours(event)) {
                        column = c;
                        break;
                    }
                }
                if (column == -1) {
                    column = columnEnds.size();
                    columnEnds.add(0f);
                }
                columnEnds.set(column, endHours(event));
                columnOf[k] = column;
            }
            float columnWidth = mDayWidth / columnEnds.size();
            for (int k = 0; k < cluster.size(); k++) {
                WeekViewEvent event = cluster.get(k);
                float left = dayLeft + columnOf[k] * columnWidth;
                float top = mHeaderHeight + mOriginY + startHours(event) * mHourHeight;
                float bottom = mHeaderHeight + mOriginY + endHours(event) * mHourHeight;
                // A block is at least one text line tall, and one density step narrower than its
                // column so neighbours stay apart.
                RectF rect = new RectF(left, top, left + columnWidth - mDensity, Math.max(bottom, top + mEventTextPaint.getFontSpacing()));
                drawEvent(canvas, event, rect);
            }
        }
    }

    private void drawEvent(Canvas canvas, WeekViewEvent event, RectF rect) {
        // Colour 0 stands for no colour and uses the default.
        mFillPaint.setColor(event.getColor() == 0 ? DEFAULT_EVENT_COLOR : event.getColor());
        canvas.drawRoundRect(rect, 2 * mDensity, 2 * mDensity, mFillPaint);
        // Recorded in drawing order; eventIndexAt searches from the end so the block drawn on top
        // wins.
        mDrawnEvents.add(event);
        mDrawnRects.add(rect);

        CharSequence text = event.getName() == null ? "" : event.getName();
        if (event.getLocation() != null && !event.getLocation().isEmpty()) text = text + "\n" + event.getLocation();
        // Half a padding is left on each side of the text.
        int textWidth = (int) (rect.width() - 2 * mPadding / 2);
        if (textWidth <= 0) return;
        int save = canvas.save();
        canvas.clipRect(rect);
        // The text is cut to about four lines' worth of width before the layout wraps it to the
        // block.
        StaticLayout layout = new StaticLayout(TextUtils.ellipsize(text, mEventTextPaint, textWidth * 4, TextUtils.TruncateAt.END),
                mEventTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        canvas.translate(rect.left + mPadding / 2, rect.top + mPadding / 2);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    // ---- Touch ----

    private int eventIndexAt(float x, float y) {
        for (int i = mDrawnRects.size() - 1; i >= 0; i--) {
            // All-day blocks match only in the header and timed blocks only below it, since timed
            // blocks scrolled up lie under the header; nothing matches over the hour column.
            boolean inArea = x >= mTimeColumnWidth && (y < mHeaderHeight) == mDrawnEvents.get(i).isAllDay();
            if (inArea && mDrawnRects.get(i).contains(x, y)) return i;
        }
        return -1;
    }

    private Calendar timeAt(float x, float y) {
        if (x < mTimeColumnWidth || y < mHeaderHeight) return null;
        float columnStep = mDayWidth + mColumnGap;
        // Day from x: offset 0, step 320 and x 700 past the time column give 2.18, so day 2.
        int dayIndex = (int) Math.floor(mDayOffset + (x - mTimeColumnWidth) / columnStep);
        float hours = (y - mHeaderHeight - mOriginY) / mHourHeight;
        if (hours < 0 || hours >= 24) return null;
        Calendar time = dayAt(dayIndex);
        // Minutes are truncated: 9.76 hours gives 585 minutes, which is 09:45.
        int minutes = (int) (hours * 60);
        time.set(Calendar.HOUR_OF_DAY, minutes / 60);
        time.set(Calendar.MINUTE, minutes % 60);
        return time;
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (mScrollDirection == HORIZONTAL && !mScroller.isFinished()) {
                // A touch during a horizontal settle jumps to its target, so the day stays whole.
                mDayOffset = mScroller.getFinalX() / 1000f;
            }
            mScroller.forceFinished(true);
            mScrollDirection = NONE;
            // Returning true on down is needed for the detector to report the rest of the gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mScrollDirection == NONE) {
                mScrollDirection = Math.abs(distanceX) > Math.abs(distanceY) ? HORIZONTAL : VERTICAL;
            }
            if (mScrollDirection == HORIZONTAL) {
                // A finger moving left gives a positive distance, so later days come into view.
                mDayOffset += distanceX / (mDayWidth + mColumnGap);
            } else {
                // A finger moving up gives a positive distance, lowering the origin and showing
                // later hours.
                mOriginY -= distanceY;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mScrollDirection == HORIZONTAL) {
                // A fling to the left settles on the next whole day, any other fling on the
                // current one.
                float target = velocityX < 0 ? (float) Math.ceil(mDayOffset) : (float) Math.floor(mDayOffset);
                settleHorizontally(target);
                mFlingHorizontal = true;
            } else if (mScrollDirection == VERTICAL) {
                float minOriginY = Math.min(0, (getHeight() - mHeaderHeight) - 24 * mHourHeight);
                // The fling is bounded by the same range onDraw clamps the origin to.
                mScroller.fling(0, (int) mOriginY, 0, (int) velocityY, 0, 0, (int) minOriginY, 0);
                postInvalidateOnAnimation();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = eventIndexAt(e.getX(), e.getY());
            if (index >= 0) {
                if (mEventClickListener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    mEventClickListener.onEventClick(mDrawnEvents.get(index), mDrawnRects.get(index));
                }
                // A tap on an event is taken even with no listener, so it never counts as an
                // empty-space tap.
                return true;
            }
            Calendar time = timeAt(e.getX(), e.getY());
            if (time != null && mEmptyViewClickListener != null) {
                playSoundEffect(SoundEffectConstants.CLICK);
                mEmptyViewClickListener.onEmptyViewClicked(time);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = eventIndexAt(e.getX(), e.getY());
            if (index >= 0) {
                if (mEventLongPressListener != null) {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    mEventLongPressListener.onEventLongPress(mDrawnEvents.get(index), mDrawnRects.get(index));
                }
                return;
            }
            Calendar time = timeAt(e.getX(), e.getY());
            if (time != null && mEmptyViewLongPressListener != null) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                mEmptyViewLongPressListener.onEmptyViewLongPress(time);
            }
        }
    };

    /** Horizontal positions are kept in thousandths of a day while the scroller runs. */
    private void settleHorizontally(float targetDay) {
        mScroller.forceFinished(true);
        // An offset of 2.347 days becomes 2347 for the scroller's integer positions.
        int from = Math.round(mDayOffset * 1000);
        int to = Math.round(targetDay * 1000);
        mScroller.startScroll(from, 0, to - from, 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mFlingHorizontal = false;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScrollDirection == HORIZONTAL && !mFlingHorizontal) {
            // A drag ended without a fling settles on the nearest whole day.
            settleHorizontally(Math.round(mDayOffset));
        }
        if (getParent() != null) {
            boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            // Parents may not intercept while a drag is under way; the end of the touch releases
            // them.
            getParent().requestDisallowInterceptTouchEvent(!ended && mScrollDirection != NONE);
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // The scroller's position goes to whichever axis the last gesture moved.
            if (mScrollDirection == HORIZONTAL) {
                mDayOffset = mScroller.getCurrX() / 1000f;
            } else {
                mOriginY = mScroller.getCurrY();
            }
            postInvalidateOnAnimation();
        }
    }
}
