// Stand-in for com.daimajia.slider.library.Indicators.PagerIndicator (see
// SliderTypes.BaseSliderView for why the slider is a stand-in): a row of dots, one per slide, the
// dot of the shown slide highlighted. A SliderLayout attaches it to its pager.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Builds one dot per page of the attached pager and recolours them when the page changes; unlike
 * the library's PagerIndicator, it ignores any dot shape, colour or size set in the layout's
 * attributes and always draws 7 dp ovals, white for the shown page.
 */
public class PagerIndicator extends LinearLayout {

    private ViewPager mPager;
    private PagerAdapter mObservedAdapter;
    private final int mDotSize;
    private final int mDotMargin;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDotSize = (int) (7 * density);
        mDotMargin = (int) (3 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Follows this pager's slides and the shown slide (null detaches it). */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) mPager.removeOnPageChangeListener(mPageListener);
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
            mObservedAdapter = null;
        }
        mPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(mPageListener);
            mObservedAdapter = pager.getAdapter();
            if (mObservedAdapter != null) mObservedAdapter.registerDataSetObserver(mDataObserver);
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (mPager == null || mPager.getAdapter() == null) return;
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(mDotSize, mDotSize);
            params.setMargins(mDotMargin, mDotMargin, mDotMargin, mDotMargin);
            addView(dot, params);
        }
        select(mPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dot.setStroke(1, 0x55000000);
            getChildAt(i).setBackground(dot);
        }
    }
}
