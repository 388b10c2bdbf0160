/*
 * Hosts the weather forecast fragment under a title bar colored from the app skin. The title comes
 * from the intent or a translated default. The fragment goes into root_view through a back-stack
 * transaction. Both the back key and a tap on the title bar clear that whole stack and close the
 * activity, so popping the fragment never leaves an empty container on screen.
 */
package com.welromex.content.ui.weatherforecast;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class WeatherForeCastActivity extends AppCompatActivity
        implements WeatherForeCastFragment.OnFragmentInteractionListener, View.OnClickListener {

    private static final String TAG_WEATHER = "weather";

    @BindView(R.id.title_textView)
    TextView titleTextView;
    @BindView(R.id.title_view)
    View titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_weather_fore_cast);
        ButterKnife.bind(this);

        getWindow().setStatusBarColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());

        // The "title" extra is used only when present; otherwise the translated weather_forecast
        // text is shown.
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            titleTextView.setText(getIntent().getStringExtra("title"));
        } else {
            titleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("weather_forecast"));
        }

        titleView.setOnClickListener(this);
        titleView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());

        showWeatherForecastFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // Popping inclusive with a null name clears every back-stack entry at once before
        // finishing, instead of letting back undo only the fragment transaction.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finish();
    }

    private void showWeatherForecastFragment() {

        // Reuses a fragment already tagged weather, such as one the fragment manager restored
        // after recreation, and creates a new one only when none is found.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_WEATHER);
        if (fragment == null) fragment = WeatherForeCastFragment.newInstance();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The four animations apply, in order, to enter, exit, pop enter and pop exit.
        fragmentTransaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left,
                com.welromex.saigontaste.R.anim.exit_to_right,
                com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
        fragmentTransaction.replace(R.id.root_view, fragment, TAG_WEATHER);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_view:
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                finish();
                break;
        }
    }

}
