/*
 * Drives a lottery screen where a signed-in user picks six numbers on an on-screen keypad and
 * submits them to the server. On start, checkCanUseLottery asks the server about the user and then
 * shows either the picking view or an ads-and-hobbies view; that view, and a rating-gated view for
 * users rated below 10, make the user wait through countdown timers before picking. The focused
 * pair button, mCurrentPair and the two timers are state shared by the keypad, move, clear and
 * submit handlers. Results, past choices, promotions and news open in dialogs, a gallery fragment
 * or another activity, while direct ads rotate in slider layouts.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.AdsUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.HobbiesAdapter;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.DirectAds;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.Lottery;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.GridAutofitLayoutManager;
import com.welromex.content.ui.fragment.GalleryShowFragment;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.content.ui.popup.ResultsLotteryFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the gallery fragments' interaction listeners and the slider click listener; of these
 * callbacks only onSliderClick does any work, the fragment ones have empty bodies.
 */
public class LotteryActivity extends AppCompatActivity implements GalleryShowFragment.OnFragmentInteractionListener, GalleryShowFragment.OnOpenDetails, BaseSliderView.OnSliderClickListener, CoverFlowFragment.OnFragmentInteractionListener, CarouselFragment.OnFragmentInteractionListener, SliderFragment.OnFragmentInteractionListener, RotaryFragment.OnFragmentInteractionListener, SwipeStackFragment.OnFragmentInteractionListener, FlipCurlFragment.OnFragmentInteractionListener {
    /**
     * Views below are bound by ButterKnife.bind in onCreate and must not be touched before that
     * call.
     */
    @BindView(R.id.ads_hobbies_view)
    View mAdsHobbiesView;
    @BindView(R.id.direct_ads_sliderLayout)
    SliderLayout mDirectAdsSlider;
    @BindView(R.id.counter_rating_view)
    View mCounterRatingView;
    @BindView(R.id.direct_ads2_sliderLayout)
    SliderLayout mDirectAds2Slider;
    @BindView(R.id.ads_native_view)
    RelativeLayout mAdsNativeView;
    @BindView(R.id.ad_mob_view)
    RelativeLayout mAdsView;
    /**
     * Confirms the hobby choice; showAdsHobbies disables it and only the onFinish of
     * startCountDown enables it again.
     */
    @BindView(R.id.count_down_button)
    Button mCountDownButton;
    /**
     * Leaves the rating-gated view; startCountDownRating disables it until its timer finishes.
     */
    @BindView(R.id.count_down2_button)
    Button mCountDown2Button;
    @BindView(R.id.pair1_button)
    Button mPair1Button;
    @BindView(R.id.pair2_button)
    Button mPair2Button;
    @BindView(R.id.pair3_button)
    Button mPair3Button;
    @BindView(R.id.pair4_button)
    Button mPair4Button;
    @BindView(R.id.pair5_button)
    Button mPair5Button;
    @BindView(R.id.pair6_button)
    Button mPair6Button;
    /**
     * Sixth-number button for any lottery style other than 1; showPickNumber keeps only one of the
     * two sixth buttons visible.
     */
    @BindView(R.id.pair6_red_button)
    Button mPair6RedButton;
    @BindView(R.id.your_choices_button)
    Button mYourChoicesButton;
    @BindView(R.id.results_button)
    Button mResultsButton;
    @BindView(R.id.news_button)
    Button mNewsButton;
    @BindView(R.id.lottery_view)
    View mLotteryView;
    @BindView(R.id.pick_lottery_view)
    View mPickLotteryView;
    @BindView(R.id.loading_view)
    View mLoadingView;

    @BindView(R.id.hobbies_recyclerView)
    RecyclerView mHobbiesRecyclerView;
    @BindView(R.id.hobbies_textView)
    TextView mHobbiesTextView;
    /**
     * Local copies of the hobbies shown in the grid; their selected flags are what countDownClick
     * sends to the server.
     */
    private List<Hobby> mLocalHobbies;
    private HobbiesAdapter mHobbiesAdapter;
    /**
     * Pair button the keypad writes into; null until the first focusPair call.
     */
    private Button mFocusPairButton;
    private Toast mToast;
    private ACProgressFlower mACProgressFlower;
    private String mTitle = "";
    /**
     * Focus index read by moveClick: 0 before any focus, 1 to 5 for the first five pair buttons, 6
     * for mPair6Button and 7 for mPair6RedButton.
     */
    private int mCurrentPair = 0;
    private static final String TAG_FRAGMENT_PROMOTION = "promotion";

    /**
     * Tags used to look up the two ResultsLotteryFragment dialogs, so an existing instance is
     * reused rather than a second one created.
     */
    private static final String TAG_RESULTS_LOTTERY = "results", TAG_SELECTED_LOTTERY = "selected";
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mCountDownRatingTimer;

    /**
     * Set by both timers while they run; while true, taps on the hobbies grid are ignored.
     */
    private boolean isCountDownning = false;
    private boolean isAdsAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (getIntent() != null) {
                // An empty title extra falls back to the translated default lottery title.
                mTitle = getIntent().getStringExtra("title");

                if(mTitle.isEmpty()){
                    mTitle = NailSpaApplication.getInstance().getStringTranslated("lottery");
                }

                // A non-empty lottery name from the company profile is appended, so a title T with
                // name N becomes "T - N".
                if (!NailSpaApplication.getInstance().getCompanyProfile().getLotteryName().isEmpty()) {
                    mTitle += " - " + NailSpaApplication.getInstance().getCompanyProfile().getLotteryName();
                }

                getSupportActionBar().setTitle(mTitle);
            }
        }

        translateLanguage();

        // Starts the asynchronous check that decides which view appears; until it answers only the
        // loading view is visible.
        checkCanUseLottery();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled first so their onTick and onFinish no longer write into views of
        // the destroyed activity.
        cancelCountDownTimers();
        super.onDestroy();
    }

    /**
     * Back pops every back-stack entry, including the promotion gallery pushed by
     * showGalleryFragment, and then closes the activity instead of stepping back through those
     * entries.
     */
    @Override
    public void onBackPressed() {
        //clear back stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        finish();
    }

    private void translateLanguage() {
        mYourChoicesButton.setText(NailSpaApplication.getInstance().getStringTranslated("your_choices"));
        mResultsButton.setText(NailSpaApplication.getInstance().getStringTranslated("results"));
    }

    /**
     * Hides the lottery and hobbies views and shows the loading view while the server is asked
     * about the current user's lottery choice.
     */
    private void checkCanUseLottery() {
        mLoadingView.setVisibility(View.VISIBLE);
        if (mLotteryView.getVisibility() == View.VISIBLE) {
            mLotteryView.setVisibility(View.GONE);
        }

        if (mAdsHobbiesView.getVisibility() == View.VISIBLE) {
            mAdsHobbiesView.setVisibility(View.GONE);
        }

        RetrofitAPI.getInstance(LotteryActivity.this).checkCustomerSelectedLottery(APIs.getApplicationId(LotteryActivity.this), NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // Only a successful HTTP response whose body flag is set opens the picking view
                // directly; any other answer goes through showAdsHobbies.
                if (response.isSuccessful() && response.body().success) {
                    showPickNumber(false);
                } else {
                    showAdsHobbies();
                }

                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                // On a network failure only the loading view is hidden, so both the lottery and
                // the hobbies views stay gone.
                mLoadingView.setVisibility(View.GONE);
            }
        });


    }

    @OnClick({R.id.count_down_button, R.id.count_down2_button})
    public void countDownClick(View view) {
        // Builds a comma-joined list of the selected hobby ids before leaving the hobbies view.
        if (view.getId() == R.id.count_down_button) {
            String hobbyIds = "";
            for (Hobby hobby : mLocalHobbies) {
                if (hobby.isSelected()) {
                    hobbyIds += hobby.getId() + ",";
                }
            }

            // The trailing comma is stripped before sending: selected ids 3 and 7 build "3,7," and
            // send "3,7". The picking view opens at once, without waiting for the server's answer.
            if (!hobbyIds.isEmpty()) {
                //save hobbies to server for user
                editUserInfoHobbies(hobbyIds.substring(0, hobbyIds.length() - 1));
                showPickNumber(false);
            } else {
                Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("please_select_at_least_hobby"), null);
            }
        } else if (view.getId() == R.id.count_down2_button) {
            showPickNumber(false);
        }
    }

    /**
     * Saves the user's hobby ids on the server; both callbacks are empty, so neither success nor
     * failure changes the screen.
     */
    private void editUserInfoHobbies(String hobbyIds) {
        RetrofitAPI.getInstance(this).editUserInfoHobbies(NailSpaApplication.getInstance().getUser_2().getId(), hobbyIds).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the rating-gated view when isCounterRatingValid is true and the user's rating is below
     * 10, otherwise the number-picking view; in both cases it then loads banner ads if the company
     * enables them and shows promotions if the application already holds a promotion response.
     */
    private void showPickNumber(boolean isCounterRatingValid) {
        // Any running countdown is cancelled before the view
        // changes. Otherwise it would keep ticking into buttons that are no longer shown.
        cancelCountDownTimers();

        if (isCounterRatingValid && NailSpaApplication.getInstance().getUser_2().getRating() < 10) {

            mLotteryView.setVisibility(View.VISIBLE);
            mAdsHobbiesView.setVisibility(View.GONE);

            // A timer is shown when mobile ads are on or the company has no direct lottery ads;
            // only with mobile ads off and direct ads enabled does the second slider show instead,
            // with no timer started.
            if (NailSpaApplication.getInstance().isShowMobileAds() || !NailSpaApplication.getInstance().getCompanyProfile().isHasDirectAdsInLottery()) {
                mCounterRatingView.setVisibility(View.VISIBLE);
                mDirectAds2Slider.setVisibility(View.GONE);
                //start countdown
                startCountDownRating();
            } else {
                //add ads directly to app
                loadDirectAds(mDirectAds2Slider);
                mDirectAds2Slider.setVisibility(View.VISIBLE);
                mCounterRatingView.setVisibility(View.GONE);
            }

            mPickLotteryView.setVisibility(View.GONE);
        } else {
            mLotteryView.setVisibility(View.VISIBLE);
            mPickLotteryView.setVisibility(View.VISIBLE);

            mAdsHobbiesView.setVisibility(View.GONE);
            mDirectAds2Slider.setVisibility(View.GONE);
            mCounterRatingView.setVisibility(View.GONE);

            // Style 1 uses mPair6Button and any other value uses mPair6RedButton; submitLottery
            // and moveClick make the same choice.
            if (NailSpaApplication.getInstance().getCompanyProfile().getLotteryStyle() == 1) {
                mPair6Button.setVisibility(View.VISIBLE);
                mPair6RedButton.setVisibility(View.GONE);
            } else {
                mPair6Button.setVisibility(View.GONE);
                mPair6RedButton.setVisibility(View.VISIBLE);
            }

            showNewsButton();
        }


        if (NailSpaApplication.getInstance().getCompanyProfile().isHasAdModInLottery()) {
            //add ads to app
            AdsUtils.loadAdModGoogle(LotteryActivity.this, mAdsView, false);
        }

        if (NailSpaApplication.getInstance().mPromotionResponse != null) {
            showPromotions();
        }
    }

    /**
     * Takes the name of the first graphical item whose code is NEWS, ignoring case; with no such
     * item the news button is hidden, otherwise the name becomes its label and later the key for
     * the news activity title.
     */
    private void showNewsButton() {
        String graphName = "";
        for (GraphicalStuff gui : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            if (gui.getCode().equalsIgnoreCase("NEWS")) {
                graphName = gui.getName();
                break;
            }
        }


        if (graphName.isEmpty()) {
            mNewsButton.setVisibility(View.GONE);
        } else {
            mNewsButton.setVisibility(View.VISIBLE);
            mNewsButton.setText(graphName);
        }
    }

    /**
     * Checks the six pairs in screen order and focuses the first empty one, returning without a
     * request; only when all six hold text are they sent, in that same order.
     */
    @OnClick(R.id.do_the_xoso_button)
    public void submitLottery() {
        if (mPair1Button.getText().toString().isEmpty()) {
            focusPair(mPair1Button);
            return;
        }

        if (mPair2Button.getText().toString().isEmpty()) {
            focusPair(mPair2Button);
            return;
        }

        if (mPair3Button.getText().toString().isEmpty()) {
            focusPair(mPair3Button);
            return;
        }

        if (mPair4Button.getText().toString().isEmpty()) {
            focusPair(mPair4Button);
            return;
        }

        if (mPair5Button.getText().toString().isEmpty()) {
            focusPair(mPair5Button);
            return;
        }

        // The sixth value comes from whichever sixth button the lottery style makes visible.
        Button pair6Button = NailSpaApplication.getInstance().getCompanyProfile().getLotteryStyle() == 1 ? mPair6Button : mPair6RedButton;
        if (pair6Button.getText().toString().isEmpty()) {
            focusPair(pair6Button);
            return;
        }

        String[] post = new String[]{mPair1Button.getText().toString(), mPair2Button.getText().toString(), mPair3Button.getText().toString(), mPair4Button.getText().toString(), mPair5Button.getText().toString(), pair6Button.getText().toString()};
        // The progress dialog shown here is dismissed in every callback path below.
        showProgressDialog();
        RetrofitAPI.getInstance(this).receiveCustomerSelectedLottery(APIs.getApplicationId(this), NailSpaApplication.getInstance().getUser_2().getId(), post[0], post[1], post[2], post[3], post[4], post[5]).enqueue(new Callback<RetrofitAPI.ResponseError>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseError> call, Response<RetrofitAPI.ResponseError> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {

                        // Both sixth-number buttons are cleared, whichever style is active.
                        mPair1Button.setText("");
                        mPair2Button.setText("");
                        mPair3Button.setText("");
                        mPair4Button.setText("");
                        mPair5Button.setText("");
                        mPair6Button.setText("");
                        mPair6RedButton.setText("");

                        // Dismissing the success dialog runs showAdsHobbies, which sends the user
                        // back through the rating or hobbies view before another pick.
                        Utils.showDialog(LotteryActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("successfully_submitted"), (dialogInterface, i) -> {
                            showAdsHobbies();
                        });
                    } else {
                        // A server error string is used as a translation key; without one the
                        // generic retry message is shown.
                        if (response.body().error != null) {
                            showError(NailSpaApplication.getInstance().getStringTranslated(response.body().error));
                        } else {
                            showError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                        }
                    }
                } else {
                    showError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseError> call, Throwable t) {
                dismissProgressDialog();
                showError(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
            }
        });
    }

    private boolean existsNumber(String newNum) {
        return false;
    }

    /**
     * The message arrives already translated and is passed once more through
     * getStringTranslatedParse, under the translated "sorry" title.
     */
    private void showError(String message) {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslatedParse(message), null);
    }

    @OnClick({R.id.your_choices_button, R.id.results_button, R.id.news_button})
    public void showOptions(View view) {
        switch (view.getId()) {
            case R.id.your_choices_button:
                //show selected lottery
                showSelectedDialog();
                break;

            case R.id.results_button:
                //show results
                loadResultsLottery();
                break;

            case R.id.news_button:
                //show news
                moveToNews();
                break;
        }

    }

    /**
     * Moves keypad focus: the old button is deselected and a single digit in it gets a leading
     * zero, so leaving "7" shows "07"; the new button is selected and its index stored in
     * mCurrentPair.
     */
    @OnClick({R.id.pair1_button, R.id.pair2_button, R.id.pair3_button, R.id.pair4_button, R.id.pair5_button, R.id.pair6_button, R.id.pair6_red_button})
    public void focusPair(View view) {

        if (mFocusPairButton != null) {
            mFocusPairButton.setSelected(false);
            if (mFocusPairButton.getText().toString().length() == 1) {
                mFocusPairButton.setText(String.format(Locale.getDefault(), "0%s", mFocusPairButton.getText().toString()));
            }
        }

        mFocusPairButton = (Button) view;
        mFocusPairButton.setSelected(true);

        switch (view.getId()) {
            case R.id.pair1_button:
                mCurrentPair = 1;
                break;

            case R.id.pair2_button:
                mCurrentPair = 2;
                break;

            case R.id.pair3_button:
                mCurrentPair = 3;
                break;

            case R.id.pair4_button:
                mCurrentPair = 4;
                break;

            case R.id.pair5_button:
                mCurrentPair = 5;
                break;

            case R.id.pair6_button:
                mCurrentPair = 6;
                break;

            case R.id.pair6_red_button:
                mCurrentPair = 7;
                break;
        }
    }

    @OnClick({R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9})
    public void numPadClick(View view) {
        // With nothing focused the first pair takes focus, so the first key press always has a
        // target.
        if (mFocusPairButton == null) {
            focusPair(mPair1Button);
        }

        int enteredNum = Integer.parseInt(((TextView) view).getText().toString());

        // An empty button takes the pressed digit as it is.
        if (mFocusPairButton.getText().toString().isEmpty()) {
            mFocusPairButton.setText(String.valueOf(enteredNum));
        } else if (mFocusPairButton.getText().toString().length() <= 1) {
            int newNum = Integer.parseInt(mFocusPairButton.getText().toString() + enteredNum);
            if (newNum <= 45) {
                // existsNumber as shown returns false for any input, so newNum is written here.
                if (!existsNumber("" + newNum)) {
                    mFocusPairButton.setText(String.valueOf(newNum));
                } else {
                    showToast(NailSpaApplication.getInstance().getStringTranslated("this_existing_number"));
                }
            } else {
                if (!existsNumber("" + enteredNum)) {
                    mFocusPairButton.setText(String.valueOf(enteredNum));
                } else {
                    showToast(NailSpaApplication.getInstance().getStringTranslated("this_existing_number"));
                }
            }
        } else {
            // A button already holding two digits is overwritten by the new digit, starting a new
            // number: "42" then 3 gives "3".
            if (!existsNumber("" + enteredNum)) {
                mFocusPairButton.setText(String.valueOf(enteredNum));
            } else {
                showToast(NailSpaApplication.getInstance().getStringTranslated("this_existing_number"));
            }
        }
    }

    /**
     * Clear removes the last digit of the focused button; move advances focus to the next pair.
     */
    @OnClick({R.id.clear_button, R.id.move_button})
    public void moveClick(View view) {
        if (view.getId() == R.id.clear_button) {
            // Clear does nothing without focus; otherwise "42" becomes "4" and then "", and a
            // clear on an empty button changes nothing.
            if (mFocusPairButton == null) return;

            //clear button
            if (mFocusPairButton.getText().length() == 1) {
                mFocusPairButton.setText("");
            } else if (mFocusPairButton.getText().length() == 2) {
                mFocusPairButton.setText(mFocusPairButton.getText().toString().substring(0, 1));
            }
        } else {
            // Move picks the next button from mCurrentPair: 0 goes to the first pair, 1 to 4 to
            // the next one, 5 to the sixth button of the active style, and 6 or 7 wrap back to the
            // first.
            switch (mCurrentPair) {
                case 0:
                    focusPair(mPair1Button);
                    break;

                case 1:
                    focusPair(mPair2Button);
                    break;

                case 2:
                    focusPair(mPair3Button);
                    break;

                case 3:
                    focusPair(mPair4Button);
                    break;

                case 4:
                    focusPair(mPair5Button);
                    break;

                case 5:
                    if (NailSpaApplication.getInstance().getCompanyProfile().getLotteryStyle() == 1) {
                        focusPair(mPair6Button);
                    } else {
                        focusPair(mPair6RedButton);
                    }
                    break;

                case 6:
                case 7:
                    focusPair(mPair1Button);
                    break;
            }
        }
    }

    /**
     * Opens the news activity with the news button's label, translated, as its title.
     */
    private void moveToNews() {
        Intent intent = new Intent(LotteryActivity.this, NewActivity.class);
        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated(mNewsButton.getText().toString()));
        startActivity(intent);
    }

    /**
     * load results lottery from server
     */
    private void loadResultsLottery() {
        showProgressDialog();

        //30 days back from today
        String endDate, beginDate;
        // endDate is today and beginDate 30 days earlier; Calendar.MONTH is zero-based, hence the
        // +1, and add(DATE, -30) rolls back across month and year ends. Fields are not
        // zero-padded, so month 3 day 5 appear as "3-5", not "03-05".
        Calendar calendar = Calendar.getInstance();

        endDate = String.format(Locale.US, "%d-%d-%d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DATE, -30);

        beginDate = String.format(Locale.US, "%d-%d-%d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));


        RetrofitAPI.getInstance(LotteryActivity.this).getResultLottery(APIs.getApplicationId(this), beginDate, endDate).enqueue(new Callback<Lottery.Response>() {
            @Override
            public void onResponse(Call<Lottery.Response> call, Response<Lottery.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    //load succeed
                    showResultsDialog(response.body().data);
                } else {
                    // An unsuccessful answer shows the same message as a network failure, with
                    // mTitle filled into the translated format string.
                    Utils.showDialog(LotteryActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("did_not_find_lottery_results"), mTitle), null);
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<Lottery.Response> call, Throwable t) {
                dismissProgressDialog();
                Utils.showDialog(LotteryActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("did_not_find_lottery_results"), mTitle), null);
            }
        });
    }

    /**
     * Reuses a dialog already registered under the results tag or creates one with
     * newInstance(false), then hands it the fetched lotteries; it uses the platform fragment
     * manager, while the gallery uses the support one.
     */
    private void showResultsDialog(List<Lottery> lotteries) {
        ResultsLotteryFragment fragment = (ResultsLotteryFragment) getFragmentManager().findFragmentByTag(TAG_RESULTS_LOTTERY);
        if (fragment == null) {
            fragment = ResultsLotteryFragment.newInstance(false);
        }

        fragment.setLotteryList(lotteries);
        fragment.setTitle(NailSpaApplication.getInstance().getStringTranslated("results"));
        fragment.show(getFragmentManager(), TAG_RESULTS_LOTTERY);
    }

    /**
     * Like showResultsDialog but created with newInstance(true), and no list is passed in; the
     * dialog only receives its title here.
     */
    private void showSelectedDialog() {
        ResultsLotteryFragment fragment = (ResultsLotteryFragment) getFragmentManager().findFragmentByTag(TAG_SELECTED_LOTTERY);
        if (fragment == null) {
            fragment = ResultsLotteryFragment.newInstance(true);
        }

        fragment.setTitle(NailSpaApplication.getInstance().getStringTranslated("your_choices"));
        fragment.show(getFragmentManager(), TAG_SELECTED_LOTTERY);
    }

    /**
     * Ensures the gallery fragment is attached and shows its loading progress, then passes it only
     * the TYPE_LARGE promotions, each using its name as name and caption and its picture as URL,
     * with the response's showing style.
     */
    private void showPromotions() {
        showGalleryFragment();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PROMOTION);
        if (fragment != null) ((GalleryShowFragment) fragment).showLoadingProgress();

        ArrayList<ImageModel> images = new ArrayList<>();
        for (PromotionResponse.Promotion promotion : NailSpaApplication.getInstance().mPromotionResponse.promotions) {
            if (promotion.type == PromotionResponse.Promotion.TYPE_LARGE) {
                ImageModel imageModel = new ImageModel();
                imageModel.setName(promotion.name);
                imageModel.setUrl(promotion.picture);
                imageModel.setCaption(promotion.name);
                images.add(imageModel);
            }
        }

        // Both lookups rely on showGalleryFragment having applied its transaction synchronously;
        // if the fragment still is not found, nothing is shown.
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PROMOTION);
        if (fragment != null)
            ((GalleryShowFragment) fragment).showPromotions(images, NailSpaApplication.getInstance().mPromotionResponse.showing_style);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Places the promotion gallery in root_layout, reusing the tagged instance if present, and
     * pushes it on the back stack. commitAllowingStateLoss allows the commit after state is saved,
     * and executePendingTransactions applies it at once so callers can find the fragment by tag
     * right away.
     */
    public void showGalleryFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Set custom animation when replacing fragment
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);

        Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_PROMOTION);

        if (fragment == null) {
            fragment = GalleryShowFragment.newInstance();
        }

        fragmentTransaction.replace(R.id.root_layout, fragment, TAG_FRAGMENT_PROMOTION);
        fragmentTransaction.addToBackStack(TAG_FRAGMENT_PROMOTION);
        fragmentTransaction.commitAllowingStateLoss();
        if (!fragmentManager.isDestroyed()) fragmentManager.executePendingTransactions();
    }

    @Override
    public void onOpenDetails(ArrayList<ImageModel> images, final int position) {
        
    }

    /**
     * Users rated below 10 go to the rating-gated view; others see the hobbies view with its
     * confirm button disabled. With mobile ads, banner ads load if enabled and the slider hides;
     * otherwise the slider shows, filled only when direct lottery ads are enabled. loadHobbies
     * runs in both cases.
     */
    private void showAdsHobbies() {
        if (NailSpaApplication.getInstance().getUser_2().getRating() < 10) {
            showPickNumber(true);
        } else {
            mLotteryView.setVisibility(View.GONE);
            mAdsHobbiesView.setVisibility(View.VISIBLE);
            mCountDownButton.setEnabled(false);

            if (NailSpaApplication.getInstance().isShowMobileAds()) {
                mDirectAdsSlider.setVisibility(View.GONE);
                if (NailSpaApplication.getInstance().getCompanyProfile().isHasAdModInLottery()) {
                    AdsUtils.loadAdModGoogle(LotteryActivity.this, mAdsView, false);
                }
            } else {
                mDirectAdsSlider.setVisibility(View.VISIBLE);
                if (NailSpaApplication.getInstance().getCompanyProfile().isHasDirectAdsInLottery()) {
                    //add ads directly to app
                    loadDirectAds(mDirectAdsSlider);
                }
            }
        }


        loadHobbies();
    }

    /**
     * Either timer may still be null, as each is created only when first started.
     */
    private void cancelCountDownTimers() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCountDownRatingTimer != null) {
            mCountDownRatingTimer.cancel();
        }
    }

    /**
     * Counts down 61 seconds in one-second ticks on mCountDown2Button, red while more than 20
     * seconds remain and green from 20 down; seconds are truncated, so 20999 ms left shows "20s"
     * in green. At the end the button reads the translated "ok" and is enabled.
     */
    private void startCountDownRating() {
        isCountDownning = true;
        mCountDown2Button.setEnabled(false);
        //count down
        mCountDownRatingTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                mCountDown2Button.setText(String.format(Locale.getDefault(), "%ds", seconds));

                if (seconds > 20) {
                    mCountDown2Button.setTextColor(ContextCompat.getColor(LotteryActivity.this, R.color.Crimson));
                } else {
                    mCountDown2Button.setTextColor(ContextCompat.getColor(LotteryActivity.this, R.color.Green));
                }
            }

            @Override
            public void onFinish() {
                isCountDownning = false;
                mCountDown2Button.setText(NailSpaApplication.getInstance().getStringTranslated("ok"));
                mCountDown2Button.setEnabled(true);
            }
        }.start();
    }

    /**
     * Same scheme over 31 seconds on mCountDownButton; when it ends, the button is enabled and, if
     * an adapter exists, selection is turned on in it and the grid redrawn.
     */
    private void startCountDown() {
        isCountDownning = true;
        mCountDownTimer = new CountDownTimer(31000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                mCountDownButton.setText(String.format(Locale.getDefault(), "%ds", seconds));

                if (seconds > 20) {
                    mCountDownButton.setTextColor(ContextCompat.getColor(LotteryActivity.this, R.color.Crimson));
                } else {
                    mCountDownButton.setTextColor(ContextCompat.getColor(LotteryActivity.this, R.color.Green));
                }
            }

            @Override
            public void onFinish() {
                isCountDownning = false;
                mCountDownButton.setText(NailSpaApplication.getInstance().getStringTranslated("ok"));
                mCountDownButton.setEnabled(true);

                if (mHobbiesAdapter != null) {

                    mHobbiesAdapter.setSelect(true);
                    mHobbiesAdapter.notifyDataSetChanged();
                }
            }
        }.start();
    }

    /**
     * Uses the hobbies cached in the application when present; otherwise fetches them with the
     * user id, or an empty string without a user, and caches and shows a non-empty result. An
     * empty, failed or unsuccessful answer shows nothing and starts no countdown, so
     * mCountDownButton stays disabled.
     */
    private void loadHobbies() {
        if (NailSpaApplication.getInstance().getHobbies() != null && !NailSpaApplication.getInstance().getHobbies().isEmpty()) {
            showHobbies(NailSpaApplication.getInstance().getHobbies());
        } else {
            showProgressDialog();

            //load hobbies
            RetrofitAPI.getInstance(LotteryActivity.this).getListHobbies(NailSpaApplication.getInstance().getUser_2() != null ? String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()) : "", APIs.getApplicationId(LotteryActivity.this)).enqueue(new Callback<Hobby.Response>() {
                @Override
                public void onResponse(Call<Hobby.Response> call, Response<Hobby.Response> response) {
                    if (response.isSuccessful() && response.body().success) {
                        if (!response.body().data.isEmpty()) {
                            NailSpaApplication.getInstance().setHobbies(response.body().data);
                            showHobbies(response.body().data);
                        }
                    }

                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<Hobby.Response> call, Throwable t) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Starts the 31-second countdown before building the list, so selection stays blocked from the
     * moment hobbies appear.
     */
    private void showHobbies(List<Hobby> hobbies) {
        //start count down
        startCountDown();

        if (mLocalHobbies == null) mLocalHobbies = new ArrayList<>();
        else mLocalHobbies.clear();

        // Each hobby is cloned and the clone reset to unselected, so selections live on
        // mLocalHobbies; a hobby whose clone throws is left out.
        for (Hobby hobby : hobbies) {
            try {
                Hobby copy = (Hobby) hobby.clone();
                copy.setSelected(false);
                mLocalHobbies.add(copy);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // The grid and its adapter are set up only when at least one hobby was copied.
        if (!mLocalHobbies.isEmpty()) {
            mHobbiesTextView.setText(NailSpaApplication.getInstance().getStringTranslated("hobbies_title_lottery"));

            GridAutofitLayoutManager gridLayoutManager = new GridAutofitLayoutManager(this, getResources().getDimensionPixelSize(R.dimen.hobbies_item_size));
            mHobbiesRecyclerView.setLayoutManager(gridLayoutManager);
            mHobbiesRecyclerView.setHasFixedSize(true);

            mHobbiesAdapter = new HobbiesAdapter(this, mLocalHobbies, false);
            mHobbiesRecyclerView.setAdapter(mHobbiesAdapter);

            // Taps toggle a hobby only after the countdown ends; while isCountDownning is true
            // they are ignored.
            mHobbiesRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
                //item click
                if (!isCountDownning) {
                    mLocalHobbies.get(position).invertSelected();
                    mHobbiesAdapter.notifyDataSetChanged();
                }
            }));
        }
    }

    /**
     * Rebuilds the slider: each ad becomes a slide with its description and picture, and its id
     * and link are stored in the slide's bundle for onSliderClick. Slides change every 6000 ms.
     */
    private void showDirectAds(List<DirectAds> data, SliderLayout container) {
        container.setVisibility(View.VISIBLE);

        container.removeAllSliders();
        for (DirectAds ad : data) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.description(ad.getDescription()).image(ad.getPicture()).setScaleType(BaseSliderView.ScaleType.CenterInside).setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putInt("id", ad.getId());
            textSliderView.getBundle().putString("link", ad.getLink());

            container.addSlider(textSliderView);
        }

        container.setPresetTransformer(SliderLayout.Transformer.Accordion);
        container.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        container.setCustomAnimation(new DescriptionAnimation());
        container.setDuration(6000);

        //start each visit on the next ad, wrapping back to the first
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(this);
        int nextAds = sharedPreferences.getInt("next_ads", 0);

        // With 3 ads, stored values 0, 1 and 2 open on that slide and store 1, 2 and 3; on the
        // next visit 3 is not below 3, so no position is set and 0 is stored, restarting the
        // cycle.
        if (nextAds < data.size()) {
            container.setCurrentPosition(nextAds);
            nextAds += 1;

            sharedPreferences.edit().putInt("next_ads", nextAds).apply();
        } else {
            sharedPreferences.edit().putInt("next_ads", 0).apply();
        }
    }

    /**
     * Shows ads cached in the application, or fetches them; a non-empty answer is shown in
     * container and then cached, so later calls for either slider skip the request. Failed or
     * empty answers leave the container as it was.
     */
    private void loadDirectAds(final SliderLayout container) {
        if (NailSpaApplication.getInstance().getDirectAds() != null && !NailSpaApplication.getInstance().getDirectAds().isEmpty()) {
            //show loaded ads
            showDirectAds(NailSpaApplication.getInstance().getDirectAds(), container);
        } else {
            //load ads from server
            RetrofitAPI.getInstance(this).getListMobileDirectAdv(APIs.getApplicationId(this)).enqueue(new Callback<DirectAds.Response>() {
                @Override
                public void onResponse(Call<DirectAds.Response> call, Response<DirectAds.Response> response) {
                    if (response.isSuccessful() && response.body().success) {
                        if (response.body().data != null && !response.body().data.isEmpty()) {
                            showDirectAds(response.body().data, container);
                            NailSpaApplication.getInstance().setDirectAds(response.body().data);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DirectAds.Response> call, Throwable t) {
                }
            });
        }
    }

    /**
     * A slide with a non-empty link switches this screen to the picking view and then opens the
     * link with ACTION_VIEW; slides without a link do nothing.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        String link = slider.getBundle().getString("link");
        if (link != null && !link.isEmpty()) {
            //go to link
            showPickNumber(false);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Cancelling the previous toast makes repeated messages replace each other instead of
     * queueing.
     */
    private void showToast(String message) {
        // Cancel previous toast
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Builds the dialog once and reuses it; users cannot cancel it, and show is skipped while it
     * is already visible, so overlapping requests share one dialog.
     */
    public void showProgressDialog() {
        // Construct it in the class
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this).direction(ACProgressConstant.DIRECT_CLOCKWISE).themeColor(Color.WHITE).text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...").textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size)).fadeColor(Color.DKGRAY).build();

            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
    }

    /**
     * Does nothing until showProgressDialog has built the dialog.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null) mACProgressFlower.dismiss();
    }
}
