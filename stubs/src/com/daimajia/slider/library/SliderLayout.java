// Stand-in for com.daimajia.slider.library.SliderLayout (the served slider 1.1.5 calls
// Picasso.with(), which the app's Picasso 2.71828 lacks): a ViewPager of BaseSliderView slides with a
// page transformer, a dot indicator (its own, or a PagerIndicator from the layout), an animation of
// each slide as it appears, and automatic cycling through the slides. Written from the app's calls.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the slides in a ViewPager, with a dot indicator, an optional animation as each slide
 * appears and timed cycling that a touch holds. It offers fewer choices than the library's
 * SliderLayout.
 */
public class SliderLayout extends RelativeLayout {

    /** The page transformers the slider offers. */
    public enum Transformer {
        /**
         * Only three of the library's page transformers exist here; the library's enum has many
         * more, such as CubeIn, Fade and Stack.
         */
        Default, Accordion, ZoomOutSlide
    }

    /** Where the slider's own indicator sits. */
    public enum PresetIndicators {
        /**
         * Only one of the library's preset places exists here; the library also has values for the
         * left, right and top.
         */
        Center_Bottom
    }

    private final ViewPager mPager;
    private final PagerIndicator mOwnIndicator;
    private PagerIndicator mIndicator;
    private final SlidesAdapter mAdapter = new SlidesAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseAnimationInterface mCustomAnimation;
    private long mDuration = 4000;
    private boolean mAutoCycle;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            if (count > 1) {
                int next = mPager.getCurrentItem() + 1;
                mPager.setCurrentItem(next >= count ? 0 : next, next < count);
            }
            if (mAutoCycle) mHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                pauseCycleOnTouch(event);
                return super.onInterceptTouchEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                pauseCycleOnTouch(event);
                return super.onTouchEvent(event);
            }
        };
        mPager.setId(View.generateViewId());
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mOwnIndicator = new PagerIndicator(context);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mOwnIndicator, indicatorParams);
        attachIndicator(mOwnIndicator);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseAnimationInterface animation = mCustomAnimation;
                View view = mAdapter.viewAt(position);
                if (animation != null && view != null) {
                    animation.onPrepareNextItemShowInScreen(view);
                    animation.onNextItemAppear(view);
                }
            }
        });
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mAdapter.add(slider);
    }

    public void removeAllSliders() {
        mAdapter.clear();
    }

    public int getCurrentPosition() {
        return mPager.getCurrentItem();
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < mAdapter.getCount()) mPager.setCurrentItem(position, false);
    }

    public void setPresetTransformer(Transformer transformer) {
        ViewPager.PageTransformer pageTransformer;
        switch (transformer) {
            case Accordion:
                pageTransformer = (page, position) -> {
                    page.setPivotX(position < 0 ? 0 : page.getWidth());
                    page.setScaleX(position < 0 ? 1f + position : 1f - position);
                };
                break;
            case ZoomOutSlide:
                pageTransformer = (page, position) -> {
                    if (position < -1 || position > 1) {
                        page.setAlpha(0f);
                        return;
                    }
                    float scale = Math.max(0.85f, 1 - Math.abs(position));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
                };
                break;
            case Default:
            default:
                pageTransformer = null;
                break;
        }
        mPager.setPageTransformer(true, pageTransformer);
    }

    /** Shows the slider's own indicator at this place (and gives up a custom one). */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // The argument is ignored, so the own indicator always sits bottom centre, where the
        // library places it at the chosen preset.
        mOwnIndicator.setVisibility(VISIBLE);
        attachIndicator(mOwnIndicator);
    }

    /** Uses this indicator (e.g. one from the screen's layout) instead of the slider's own. */
    public void setCustomIndicator(PagerIndicator indicator) {
        mOwnIndicator.setVisibility(GONE);
        attachIndicator(indicator);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        mCustomAnimation = animation;
    }

    /** The time each slide stays before auto cycling moves on. */
    public void setDuration(long duration) {
        if (duration >= 500) mDuration = duration;
        if (mAutoCycle) {
            mHandler.removeCallbacks(mCycle);
            mHandler.postDelayed(mCycle, mDuration);
        }
    }

    public void startAutoCycle() {
        mAutoCycle = true;
        mHandler.removeCallbacks(mCycle);
        mHandler.postDelayed(mCycle, mDuration);
    }

    public void stopAutoCycle() {
        mAutoCycle = false;
        mHandler.removeCallbacks(mCycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoCycle) {
            mHandler.removeCallbacks(mCycle);
            mHandler.postDelayed(mCycle, mDuration);
        }
    }

    private void attachIndicator(PagerIndicator indicator) {
        if (mIndicator != null && mIndicator != indicator) mIndicator.setViewPager(null);
        mIndicator = indicator;
        if (indicator != null) indicator.setViewPager(mPager);
    }

    /** A finger on the slider holds the cycling; it goes on a full duration after the finger leaves. */
    private void pauseCycleOnTouch(MotionEvent event) {
        if (!mAutoCycle) return;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mCycle);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHandler.removeCallbacks(mCycle);
            mHandler.postDelayed(mCycle, mDuration);
        }
    }

    private static final class SlidesAdapter extends PagerAdapter {
        private final List<BaseSliderView> mSlides = new ArrayList<>();
        private final List<View> mViews = new ArrayList<>();

        void add(BaseSliderView slider) {
            mSlides.add(slider);
            mViews.add(null);
            notifyDataSetChanged();
        }

        void clear() {
            mSlides.clear();
            mViews.clear();
            notifyDataSetChanged();
        }

        View viewAt(int position) {
            return position >= 0 && position < mViews.size() ? mViews.get(position) : null;
        }

        @Override
        public int getCount() {
            return mSlides.size();
        }

        @Override
        public int getItemPosition(Object object) {
            int index = mViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mSlides.get(position).getView();
            mViews.set(position, view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            int index = mViews.indexOf(object);
            if (index >= 0) mViews.set(index, null);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
