/*
 * Shows the app's introduction slides from the local database, up to five, themed by colors kept
 * in shared preferences, then hands off to the main or login screen. init does all setup in the
 * AppIntro2 hook. It adds the slides, picks a transition from the company profile, puts an
 * optional remote image on the Done button, sets the indicator colors and swaps Next for a Skip
 * button. A page listener on the base pager spots a settled stay on the last slide and leaves.
 * Skip, Done, empty data, slide errors and that listener all funnel into moveToMainActivity, which
 * a flag limits to one navigation.
 */
package com.welromex.content.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.paolorotolo.appintro.AppIntro2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Introduction;
import com.welromex.content.ui.fragment.IntroductionContentFragment;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;

public class IntroductionActivity extends AppIntro2 {
    /**
     * Intent extra choosing which introduction set to load; when it is absent, the first-launch
     * set is used.
     */
    public static final String EXTRA_IS_FIRST = "is_first";

    private DBHelper mDBHelper;
    private Button mSkipButton = null;
    /**
     * Set when a pager callback finds the last slide fully settled; a second such callback in a
     * row triggers leaving.
     */
    private boolean isSkip = false;
    /**
     * Number of slides actually added, capped at five; the page listener uses it to locate the
     * last slide.
     */
    private int mCountSlide =0;
    private ImageButton mDoneButton;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so an unreferenced
     * one could be collected before the image arrives.
     */
    private Target mDoneTarget;

    @Override
    public void init(Bundle savedInstanceState) {
        mDBHelper = new DBHelper(this);
        Utils.applySkinFromServer(this, null, null);
        // True when there is no intent or no extras, or when the extra is missing or true; only an
        // explicit false selects the other set.
        boolean isFirst = getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().getBoolean(EXTRA_IS_FIRST, true);
        List<Introduction> introductionList = mDBHelper.getAllIntroductions(isFirst);
        SharedPreferences preferences = Utils.getSharedPreferences(this);
        // White is the fallback; an empty or unparsable stored color leaves it in place, since
        // Color.parseColor throws on unknown strings.
        int textColor = Color.WHITE;
        String strTextColor = preferences.getString("text_color", "");
        if (!strTextColor.isEmpty()) {
            try {
                textColor = Color.parseColor(strTextColor);
            } catch (Exception ignored) {
            }
        }

        if (introductionList != null && introductionList.size() > 0) {
            try {
                // The same logo URL is passed to every slide.
                String introductionImage = preferences.getString("logo_url", "");
                for (Introduction introduction : introductionList) {
                    // The check runs before adding, so counts 0 through 4 pass and the sixth item
                    // breaks the loop, giving at most five slides.
                    if(mCountSlide>4)
                        break;
                    addSlide(IntroductionContentFragment.newInstance(introduction.getUrlImage(), introduction.getSlogan1(), introduction.getSlogan2(), introductionImage, textColor));
                    mCountSlide++;
                }
            } catch (Exception ex) {
                // Any failure while building slides skips the intro, but init keeps running; the
                // isMoved guard stops later calls from navigating again.
                moveToMainActivity();
            }
        } else {
            moveToMainActivity();
        }


        setProgressButtonEnabled(true);
        // Maps the profile's style name onto a base class transition; several names share one, and
        // unknown names get the flow animation.
        switch (NailSpaApplication.getInstance().getCompanyProfile().getIntroductionStyle()){
            case "Carousel":
                setFlowAnimation();
                break;
            case "Rotary":
            case "Tile":
                setZoomAnimation();
                break;
            case "Slider":
            case "Cylinder":
                setSlideOverAnimation();
                break;
            case "Flip":
                setFadeAnimation();
                break;
            case "CoverFlow":
            case "StackView":
                setDepthAnimation();
                break;
            default:
                setFlowAnimation();
        }
        mDoneButton = (ImageButton) doneButton;
        // The Done icon is replaced only when the button exists and a non-empty picture URL is
        // set; if loading fails, the default icon stays.
        if(null!=   mDoneButton && NailSpaApplication.getInstance().mOkIntroductionStuff!=null && !NailSpaApplication.getInstance().mOkIntroductionStuff.getPicture().isEmpty()) {

            Picasso.get().load(NailSpaApplication.getInstance().mOkIntroductionStuff.getPicture()).into(mDoneTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mDoneButton.setImageBitmap(bitmap);
                    mDoneButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    e.printStackTrace();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

            });
        }
        String strSelectedIndicatorColor = preferences.getString("selected_indicator_color", "");
        String strUnSelectedIndicatorColor = preferences.getString("unselected_indicator_color", "");
        // Both indicator colors must be present and must parse, otherwise the library defaults
        // remain.
        if (!strSelectedIndicatorColor.isEmpty() && !strUnSelectedIndicatorColor.isEmpty()) {
            try {
                int selIndicatorColor = Color.parseColor(strSelectedIndicatorColor);
                int unSelIndicatorColor = Color.parseColor(strUnSelectedIndicatorColor);
                setIndicatorColor(selIndicatorColor, unSelIndicatorColor);
            } catch (Exception ignored) {
            }
        }

        // With at least two introductions, Next is swapped for a transparent text Skip button in
        // the same parent with the same layout params, and tapping it leaves at once. The test
        // uses the list size, not the capped slide count.
        if (introductionList != null && introductionList.size() > 1) {
            mSkipButton = new Button(this);
            mSkipButton.setLayoutParams(nextButton.getLayoutParams());
            mSkipButton.setText(NailSpaApplication.getInstance().getStringTranslated("skip"));
            mSkipButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            mSkipButton.setTextColor(textColor);
            ((ViewManager) nextButton.getParent()).addView(mSkipButton, nextButton.getLayoutParams());
            ((ViewManager) nextButton.getParent()).removeView(nextButton);
            mSkipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onNextPressed();
                }
            });
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The exit check runs before the flag is updated, so it fires only on the second
                // callback in a row at the last slide with zero offset; any movement in between
                // clears the flag.
                if(position==mCountSlide-1 && positionOffset == 0 && pager.getCurrentItem() ==mCountSlide-1 && isSkip) {
                    moveToMainActivity();
                }
                if(position==mCountSlide-1 && positionOffset == 0 && pager.getCurrentItem() ==mCountSlide-1)
                    isSkip = true;
                else
                    isSkip = false;
            }

            @Override
            public void onPageSelected(int position) {
                // Update the indicator
                if (slidesNumber > 1) {
                    mController.selectPosition(position);
                }

                // Unlock paging once the user has left the locked page
                if (!pager.isNextPagingEnabled()) {
                    if (pager.getCurrentItem() != pager.getLockPage()) {
                        setProgressButtonEnabled(baseProgressButtonEnabled);
                        pager.setNextPagingEnabled(true);
                    } else {
                        setProgressButtonEnabled(progressButtonEnabled);
                    }
                } else {
                    setProgressButtonEnabled(progressButtonEnabled);
                }

                onSlideChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void moveToLogin() {
        System.gc();
        NavigationUtils.moveToLogin(this, true, -1);
    }

    @Override
    public void onNextPressed() {
        // Do something when users tap on Skip button.
        moveToMainActivity();
    }

    @Override
    public void onDonePressed() {
        // Do something when users tap on Done button.
        moveToMainActivity();
    }

    @Override
    public void onSlideChanged() {
        // Do something when the slide changes.
        if (null != mSkipButton) {
            // On the last slide Skip is made INVISIBLE rather than GONE, so it keeps its space in
            // the layout.
            if (pager.getCurrentItem() == slidesNumber - 1) {
                // User is on the last page.
                // Hide skip button.
                mSkipButton.setVisibility(View.INVISIBLE);
            } else {
                // Show skip button.
                mSkipButton.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Guards against repeated navigation, since init, Skip, Done and the page listener can all
     * call moveToMainActivity.
     */
    private boolean isMoved = false;
    public void moveToMainActivity() {
        if (isMoved) return;
        isMoved = true;
        System.gc();
        // Login opens only when the company profile forces it and no user is stored; otherwise the
        // main screen opens with this intent's extras passed on.
        if (!NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
            Utils.moveToMainActivity(this, getIntent().getExtras());
        } else {
            if(NailSpaApplication.getInstance().getUser_2() == null){
                moveToLogin();
            }else {
                Utils.moveToMainActivity(this, getIntent().getExtras());
            }
        }
    }

}
