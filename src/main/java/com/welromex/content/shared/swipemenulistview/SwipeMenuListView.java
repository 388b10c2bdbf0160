/*
 * Wraps the caller's adapter so every row is a MenuRow that stacks the adapter's view over a row
 * of buttons built from a SwipeMenu. The single open row is kept as an adapter position in
 * mOpenPosition; getView rebinds each recycled row against it, and touch tracking, smoothOpenMenu
 * and button taps update it. Touches pass through trackSwipe from both the intercept and touch
 * paths: a down remembers the row and its current offset, a mostly sideways move takes the gesture
 * from the list and drags the row, and the up snaps the row open or closed.
 */
package com.welromex.content.shared.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.welromex.content.adapter.BaseSwipListAdapter;

import java.util.List;

/**
 * A ListView whose rows can be swiped sideways to uncover a menu of buttons built by the menu
 * creator. With direction 1 (the default) a row is swiped to the left and the menu shows on its
 * right; with -1 it is swiped to the right and the menu shows on its left. A row opens when
 * dragged past half the menu's width, and only one row is open at a time. A tap on a button calls
 * the listener with the row position, the menu and the button index; unless the listener answers
 * true the row then closes. Rows of a BaseSwipListAdapter open only where it allows.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Also the sign of an open row's translation: an open row sits at direction times minus the
     * menu width, so -200 for a 200 px menu with direction 1.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Read each time a row is offset or opened, and when a MenuRow is built to choose which side
     * its menu sits on.
     */
    private int mDirection = DIRECTION_LEFT;
    private ListAdapter mWrappedAdapter;
    /**
     * Adapter position of the one open row, or INVALID_POSITION; getView uses it so a recycled
     * view shows the right state for its new position.
     */
    private int mOpenPosition = INVALID_POSITION;

    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * The row's translation at touch down, so dragging an already open row continues from where it
     * sits.
     */
    private float mStartOffset;
    private MenuRow mTouchRow;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        // Any negative value means right, anything else left, so 0 or 5 give DIRECTION_LEFT.
        mDirection = direction < 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mWrappedAdapter = adapter;
        // Positions from the old data no longer apply, so no row starts open.
        mOpenPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Opens the menu of the row at this position (when it is on screen and may be swiped), closing
     * any other open row.
     */
    public void smoothOpenMenu(int position) {
        MenuRow row = rowAt(position);
        if (row == null || !canSwipe(position)) return;
        closeOpenRow(row);
        mOpenPosition = position;
        row.smoothOpen();
    }

    private MenuRow rowAt(int position) {
        // Only on-screen positions map to a child; anything else returns null, since ViewGroup
        // gives null for an index outside its children.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /**
     * The row passed in is spared so smoothOpenMenu can reopen the open row without first starting
     * a close animation on it; the open position is cleared even when the row is off screen, so it
     * is bound closed when it comes back.
     */
    private void closeOpenRow(MenuRow except) {
        if (mOpenPosition != INVALID_POSITION) {
            MenuRow open = rowAt(mOpenPosition);
            if (open != null && open != except) open.smoothClose();
            mOpenPosition = INVALID_POSITION;
        }
    }

    private boolean canSwipe(int position) {
        if (mWrappedAdapter instanceof BaseSwipListAdapter) {
            return ((BaseSwipListAdapter) mWrappedAdapter).getSwipEnableByPosition(position);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture at intercept time lets a swipe start even when the touch began on a
        // clickable view inside the row.
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Follows a sideways drag on a row; true while the drag belongs to the row.
     */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A swipe still in progress claims the down instead of restarting the tracking.
                if (mSwiping) return true;
                mDownX = ev.getX();
                mDownY = ev.getY();
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                mTouchRow = position == INVALID_POSITION ? null : rowAt(position);
                // Touching any other row closes the open one; touching the open row leaves it so
                // it can be dragged shut.
                if (mOpenPosition != INVALID_POSITION && mOpenPosition != position) {
                    closeOpenRow(null);
                }
                // With no row under the finger nothing is dragged, and the start offset is unused.
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // A swipe starts only past the touch slop and when sideways motion is more than
                // twice the vertical: with slop 16, dx 30 and dy 10 start one, dx 30 and dy 20 do
                // not.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy)
                        && canSwipe(mTouchRow.mPosition)) {
                    mSwiping = true;
                    // Keeps parent views from taking the rest of the gesture once it is a swipe.
                    requestDisallowInterceptTouchEvent(true);
                    // ListView's own handling gets a cancel so it drops the press, highlight or
                    // scroll it began from the same touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // The offset follows the finger from the start offset and setOffset clamps it:
                    // a left-swipe row open at -200 dragged 50 to the right sits at -150.
                    mTouchRow.setOffset(mStartOffset + dx);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mSwiping) return false;
                mSwiping = false;
                // Past half the menu's width the row opens: with a 200 px menu, -120 opens and -90
                // closes.
                if (Math.abs(mTouchRow.getOffset()) > mTouchRow.getMenuWidth() / 2f) {
                    mOpenPosition = mTouchRow.mPosition;
                    mTouchRow.smoothOpen();
                } else {
                    if (mOpenPosition == mTouchRow.mPosition) mOpenPosition = INVALID_POSITION;
                    mTouchRow.smoothClose();
                }
                // Consuming the up keeps the end of a swipe from being read as a click on the row.
                return true;
            }
        }
        return mSwiping;
    }

    private void onMenuItemClicked(MenuRow row, int index) {
        // With no listener keepOpen is false, so the row always closes after a tap.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
        if (!keepOpen) {
            if (mOpenPosition == row.mPosition) mOpenPosition = INVALID_POSITION;
            row.smoothClose();
        }
    }

    /**
     * A row: the adapter's view above its menu, which shows as the view slides aside.
     */
    private class MenuRow extends FrameLayout {
        final View mContentView;
        final SwipeMenu mMenu;
        final LinearLayout mMenuView;
        /**
         * Set on every bind, so taps and swipe checks use the row's current adapter position.
         */
        int mPosition;

        MenuRow(Context context, View contentView, SwipeMenu menu) {
            super(context);
            mContentView = contentView;
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                // The lambda holds this row, so the listener gets the row's position at tap time,
                // not at build time.
                button.setOnClickListener(v -> onMenuItemClicked(this, index));
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Hidden while closed; setOffset, smoothOpen and bind make it visible when the content
            // moves aside.
            mMenuView.setVisibility(INVISIBLE);
            // Added before the content so the content is drawn above and covers the menu until it
            // slides away.
            addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    mDirection == DIRECTION_LEFT ? Gravity.END : Gravity.START));
            addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int getMenuWidth() {
            int width = 0;
            // The menu's width is the sum of its buttons' widths, for example two 100 px buttons
            // give 200.
            for (SwipeMenuItem item : mMenu.getMenuItems()) width += item.getWidth();
            return width;
        }

        float getOffset() {
            return mContentView.getTranslationX();
        }

        void setOffset(float offset) {
            int menuWidth = getMenuWidth();
            // Left-swipe rows stay between minus the menu width and 0, right-swipe rows between 0
            // and the width: an offset of 50 on a left row with a 200 px menu becomes 0.
            float clamped = mDirection == DIRECTION_LEFT
                    ? Math.max(-menuWidth, Math.min(0, offset))
                    : Math.max(0, Math.min(menuWidth, offset));
            // A running open or close animation would otherwise keep overwriting the drag.
            mContentView.animate().cancel();
            mContentView.setTranslationX(clamped);
            mMenuView.setVisibility(clamped == 0 ? INVISIBLE : VISIBLE);
        }

        void smoothOpen() {
            // Cancelling first runs a pending close's end action before the menu is shown.
            mContentView.animate().cancel();
            mMenuView.setVisibility(VISIBLE);
            mContentView.animate().translationX(mDirection * -getMenuWidth()).setDuration(200).start();
        }

        void smoothClose() {
            mContentView.animate().translationX(0).setDuration(200)
                    .withEndAction(() -> mMenuView.setVisibility(INVISIBLE)).start();
        }

        void bind(int position, boolean open) {
            mPosition = position;
            // Cancelling first stops an animation from the row's previous position; then the state
            // is set at once, without animation.
            mContentView.animate().cancel();
            mContentView.setTranslationX(open ? mDirection * -getMenuWidth() : 0);
            mMenuView.setVisibility(open ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Puts each of the adapter's views in a MenuRow; everything else is the adapter's.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContentView, parent);
            // A row is reused only when the wrapped adapter handed back the same content view;
            // otherwise a new row is built and the creator fills a fresh menu for it.
            if (row == null || row.mContentView != content) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) mMenuCreator.create(menu);
                row = new MenuRow(getContext(), content, menu);
            }
            row.bind(position, position == mOpenPosition);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its data changes reach the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
