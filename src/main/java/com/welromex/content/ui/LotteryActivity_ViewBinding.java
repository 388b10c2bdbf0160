/*
 * Connects LotteryActivity's view fields and click handlers to the views found under a root view,
 * and later undoes that. The constructor looks up each view by id, checks its type and stores it
 * in the activity. For a clickable view it also installs a debounced listener that forwards to an
 * activity method, and it keeps that view here. unbind may run only once; afterwards the
 * activity's bound fields are null and none of the listeners installed here still refers to the
 * activity.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

/**
 * Assigns the lottery screen's views from source and wires the count-down, submit, option, pair, number
 * pad and clear/move buttons to their handlers. unbind() reverses both.
 */
public class LotteryActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; null after unbind, which is how a second unbind is detected.
   */
  private LotteryActivity target;

  /**
   * Each of these View fields holds a view that received a click listener, so unbind can remove
   * that listener later.
   */
  private View countDownButtonView;

  private View countDown2ButtonView;

  private View pair1ButtonView;

  private View pair2ButtonView;

  private View pair3ButtonView;

  private View pair4ButtonView;

  private View pair5ButtonView;

  private View pair6ButtonView;

  private View pair6RedButtonView;

  private View yourChoicesButtonView;

  private View resultsButtonView;

  private View newsButtonView;

  /**
   * The submit button has no field in the activity, so this reference is the only one kept.
   */
  private View doTheXosoButtonView;

  /**
   * The ten number-pad keys are held only here; the activity tells them apart through the view
   * passed to numPadClick.
   */
  private View button0View;

  private View button1View;

  private View button2View;

  private View button3View;

  private View button4View;

  private View button5View;

  private View button6View;

  private View button7View;

  private View button8View;

  private View button9View;

  /**
   * Clear and move share one handler, so moveClick must read the passed view to decide what to do.
   */
  private View clearButtonView;

  private View moveButtonView;

  /**
   * Binds against the whole window, so any id anywhere in the activity's layout can be found.
   */
  public LotteryActivity_ViewBinding(LotteryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups happen in a fixed order. A missing or mistyped view throws on the spot, and the
   * assignments made before it stay in place.
   */
  public LotteryActivity_ViewBinding(final LotteryActivity target, View source) {
    this.target = target;

    // A scratch variable reused for every view that gets a listener.
    View view;
    // findRequiredView throws if the id is absent under source; the quoted text names the field in
    // that error.
    target.mAdsHobbiesView = Utils.findRequiredView(source, R.id.ads_hobbies_view, "field 'mAdsHobbiesView'");
    // findRequiredViewAsType also checks the class, so a layout change that swaps the slider for
    // another widget fails here rather than at first use.
    target.mDirectAdsSlider = Utils.findRequiredViewAsType(source, R.id.direct_ads_sliderLayout, "field 'mDirectAdsSlider'", SliderLayout.class);
    target.mCounterRatingView = Utils.findRequiredView(source, R.id.counter_rating_view, "field 'mCounterRatingView'");
    target.mDirectAds2Slider = Utils.findRequiredViewAsType(source, R.id.direct_ads2_sliderLayout, "field 'mDirectAds2Slider'", SliderLayout.class);
    target.mAdsNativeView = Utils.findRequiredViewAsType(source, R.id.ads_native_view, "field 'mAdsNativeView'", RelativeLayout.class);
    target.mAdsView = Utils.findRequiredViewAsType(source, R.id.ad_mob_view, "field 'mAdsView'", RelativeLayout.class);
    // Both count-down buttons call countDownClick with the clicked view, so the handler must tell
    // them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.count_down_button, "field 'mCountDownButton' and method 'countDownClick'");
    // castView checks the view already found against Button; the same view serves as both the
    // field and the listener host.
    target.mCountDownButton = Utils.castView(view, R.id.count_down_button, "field 'mCountDownButton'", Button.class);
    countDownButtonView = view;
    // The debounced listener forwards a click only through doClick, so quick repeated taps do not
    // each reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count_down2_button, "field 'mCountDown2Button' and method 'countDownClick'");
    target.mCountDown2Button = Utils.castView(view, R.id.count_down2_button, "field 'mCountDown2Button'", Button.class);
    countDown2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownClick(p0);
      }
    });
    // The six pair buttons and the red sixth button all go to focusPair with the tapped view; the
    // activity picks the pair from that view.
    view = Utils.findRequiredView(source, R.id.pair1_button, "field 'mPair1Button' and method 'focusPair'");
    target.mPair1Button = Utils.castView(view, R.id.pair1_button, "field 'mPair1Button'", Button.class);
    pair1ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair2_button, "field 'mPair2Button' and method 'focusPair'");
    target.mPair2Button = Utils.castView(view, R.id.pair2_button, "field 'mPair2Button'", Button.class);
    pair2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair3_button, "field 'mPair3Button' and method 'focusPair'");
    target.mPair3Button = Utils.castView(view, R.id.pair3_button, "field 'mPair3Button'", Button.class);
    pair3ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair4_button, "field 'mPair4Button' and method 'focusPair'");
    target.mPair4Button = Utils.castView(view, R.id.pair4_button, "field 'mPair4Button'", Button.class);
    pair4ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair5_button, "field 'mPair5Button' and method 'focusPair'");
    target.mPair5Button = Utils.castView(view, R.id.pair5_button, "field 'mPair5Button'", Button.class);
    pair5ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pair6_button, "field 'mPair6Button' and method 'focusPair'");
    target.mPair6Button = Utils.castView(view, R.id.pair6_button, "field 'mPair6Button'", Button.class);
    pair6ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    // Separate from mPair6Button: it has its own id and field but shares the same handler.
    view = Utils.findRequiredView(source, R.id.pair6_red_button, "field 'mPair6RedButton' and method 'focusPair'");
    target.mPair6RedButton = Utils.castView(view, R.id.pair6_red_button, "field 'mPair6RedButton'", Button.class);
    pair6RedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusPair(p0);
      }
    });
    // The choices, results and news buttons share showOptions, which receives the tapped button.
    view = Utils.findRequiredView(source, R.id.your_choices_button, "field 'mYourChoicesButton' and method 'showOptions'");
    target.mYourChoicesButton = Utils.castView(view, R.id.your_choices_button, "field 'mYourChoicesButton'", Button.class);
    yourChoicesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOptions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.results_button, "field 'mResultsButton' and method 'showOptions'");
    target.mResultsButton = Utils.castView(view, R.id.results_button, "field 'mResultsButton'", Button.class);
    resultsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOptions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.news_button, "field 'mNewsButton' and method 'showOptions'");
    target.mNewsButton = Utils.castView(view, R.id.news_button, "field 'mNewsButton'", Button.class);
    newsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOptions(p0);
      }
    });
    // These plain containers are found without a type check, so they are stored as View.
    target.mLotteryView = Utils.findRequiredView(source, R.id.lottery_view, "field 'mLotteryView'");
    target.mPickLotteryView = Utils.findRequiredView(source, R.id.pick_lottery_view, "field 'mPickLotteryView'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    // Typed lookups: the hobbies list must be a RecyclerView and its label a TextView, otherwise
    // binding fails here.
    target.mHobbiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.hobbies_recyclerView, "field 'mHobbiesRecyclerView'", RecyclerView.class);
    target.mHobbiesTextView = Utils.findRequiredViewAsType(source, R.id.hobbies_textView, "field 'mHobbiesTextView'", TextView.class);
    // Only the method is bound; submitLottery takes no view, so the click's view is dropped.
    view = Utils.findRequiredView(source, R.id.do_the_xoso_button, "method 'submitLottery'");
    doTheXosoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitLottery();
      }
    });
    // Each key from 0 to 9 passes itself to numPadClick; reading which digit was pressed is left
    // to the activity.
    view = Utils.findRequiredView(source, R.id.button_0, "method 'numPadClick'");
    button0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_1, "method 'numPadClick'");
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_2, "method 'numPadClick'");
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_3, "method 'numPadClick'");
    button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_4, "method 'numPadClick'");
    button4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_5, "method 'numPadClick'");
    button5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_6, "method 'numPadClick'");
    button6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_7, "method 'numPadClick'");
    button7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_8, "method 'numPadClick'");
    button8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_9, "method 'numPadClick'");
    button9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numPadClick(p0);
      }
    });
    // Clear and move have no fields in the activity; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.clear_button, "method 'moveClick'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.move_button, "method 'moveClick'");
    moveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveClick(p0);
      }
    });
  }

  /**
   * Clears every field set in the constructor and detaches every listener, so the views no longer
   * hold the activity through their listeners.
   */
  @Override
  public void unbind() {
    LotteryActivity target = this.target;
    // A second call fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips even if a later step throws.
    this.target = null;

    // Nulls each bound field of the activity; fields the constructor did not set are left alone.
    target.mAdsHobbiesView = null;
    target.mDirectAdsSlider = null;
    target.mCounterRatingView = null;
    target.mDirectAds2Slider = null;
    target.mAdsNativeView = null;
    target.mAdsView = null;
    target.mCountDownButton = null;
    target.mCountDown2Button = null;
    target.mPair1Button = null;
    target.mPair2Button = null;
    target.mPair3Button = null;
    target.mPair4Button = null;
    target.mPair5Button = null;
    target.mPair6Button = null;
    target.mPair6RedButton = null;
    target.mYourChoicesButton = null;
    target.mResultsButton = null;
    target.mNewsButton = null;
    target.mLotteryView = null;
    target.mPickLotteryView = null;
    target.mLoadingView = null;
    target.mHobbiesRecyclerView = null;
    target.mHobbiesTextView = null;

    // Each listener view is detached and then dropped, one by one, in the order the constructor
    // bound them.
    countDownButtonView.setOnClickListener(null);
    countDownButtonView = null;
    countDown2ButtonView.setOnClickListener(null);
    countDown2ButtonView = null;
    pair1ButtonView.setOnClickListener(null);
    pair1ButtonView = null;
    pair2ButtonView.setOnClickListener(null);
    pair2ButtonView = null;
    pair3ButtonView.setOnClickListener(null);
    pair3ButtonView = null;
    pair4ButtonView.setOnClickListener(null);
    pair4ButtonView = null;
    pair5ButtonView.setOnClickListener(null);
    pair5ButtonView = null;
    pair6ButtonView.setOnClickListener(null);
    pair6ButtonView = null;
    pair6RedButtonView.setOnClickListener(null);
    pair6RedButtonView = null;
    yourChoicesButtonView.setOnClickListener(null);
    yourChoicesButtonView = null;
    resultsButtonView.setOnClickListener(null);
    resultsButtonView = null;
    newsButtonView.setOnClickListener(null);
    newsButtonView = null;
    doTheXosoButtonView.setOnClickListener(null);
    doTheXosoButtonView = null;
    button0View.setOnClickListener(null);
    button0View = null;
    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
    button4View.setOnClickListener(null);
    button4View = null;
    button5View.setOnClickListener(null);
    button5View = null;
    button6View.setOnClickListener(null);
    button6View = null;
    button7View.setOnClickListener(null);
    button7View = null;
    button8View.setOnClickListener(null);
    button8View = null;
    button9View.setOnClickListener(null);
    button9View = null;
    // Clear and move were bound last and are detached last.
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    moveButtonView.setOnClickListener(null);
    moveButtonView = null;
  }
}
