/*
 * Fetches a 7-day forecast for the device's current position and shows it in a RecyclerView.
 * getForecast reads a position from GPSTracker, fills FORECAST_URL and requests it with
 * getForecastWeather. The callback parses the response's "list" array into Weather objects and
 * copies them into mWeathers, the list the ForecastsAdapter was given, so the adapter then needs a
 * notifyDataSetChanged. A missing position, a failed request, an unreadable body or an empty list
 * each replace the list with a translated message in the status text. The host activity must
 * implement OnFragmentInteractionListener.
 */
package com.welromex.content.ui.weatherforecast;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.adapter.ForecastsAdapter;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The daily forecast for the device's position: the OpenWeatherMap daily forecast (its "list" of
 * days, read into Weather) fetched with getForecastWeather and shown with ForecastsAdapter. With
 * no known position, or when the service fails, a message takes the list's place.
 */
public class WeatherForeCastFragment extends Fragment {

    /**
     * Daily forecast by coordinates: lat, lon, number of days, API key.
     */
    private static final String FORECAST_URL = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=%s&lon=%s&cnt=%d&units=metric&appid=%s";
    /**
     * Fills the cnt placeholder in FORECAST_URL.
     */
    private static final int DAYS = 7;

    /**
     * Handed to the adapter in onCreateView and changed in place afterwards, so the adapter always
     * sees its current contents.
     */
    private final List<Weather> mWeathers = new ArrayList<>();
    private ForecastsAdapter mAdapter;

    private ProgressBar mProgressBar;
    private TextView mStatusTextView;

    private OnFragmentInteractionListener mListener;

    public WeatherForeCastFragment() {
        // Required empty public constructor
    }

    public static WeatherForeCastFragment newInstance() {
        return new WeatherForeCastFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_fore_cast, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.forecasts_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ForecastsAdapter(getActivity(), mWeathers);
        recyclerView.setAdapter(mAdapter);
        mProgressBar = view.findViewById(R.id.progressBar);
        mStatusTextView = view.findViewById(R.id.status_textView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the progress bar and status text used by getForecast already
        // exist.
        getForecast();
    }

    private void getForecast() {
        LatLng position = new GPSTracker(getActivity()).getPosition();
        // Without a position no request is sent and only the location message is shown.
        if (position == null) {
            showStatus(NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"));
            return;
        }
        mStatusTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Locale.US and String.valueOf keep the coordinates in dot-decimal form whatever the
        // device locale; the API key comes from a string resource.
        String url = String.format(Locale.US, FORECAST_URL, String.valueOf(position.latitude), String.valueOf(position.longitude),
                DAYS, getString(R.string.open_weather_map_key));
        RetrofitAPI.getInstance(getActivity()).getForecastWeather(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The fragment may have been detached before the reply arrives; the views are then
                // left alone.
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.GONE);
                List<Weather> weathers = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body is read as text and parsed by hand because only its "list"
                        // array is needed. Any parse or read error leaves weathers null and falls
                        // through to the error message.
                        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                        JsonArray list = json.getAsJsonArray("list");
                        if (list != null) {
                            weathers = new Gson().fromJson(list, new TypeToken<List<Weather>>() {
                            }.getType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty list is reported the same way as a failed request.
                if (weathers == null || weathers.isEmpty()) {
                    showStatus(NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server"));
                } else {
                    // Replaces the previous days rather than appending to them.
                    mWeathers.clear();
                    mWeathers.addAll(weathers);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.GONE);
                showStatus(NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server"));
            }
        });
    }

    /**
     * Also hides the progress bar, so it can be called both before a request starts and after one
     * ends.
     */
    private void showStatus(String message) {
        mProgressBar.setVisibility(View.GONE);
        mStatusTextView.setVisibility(View.VISIBLE);
        mStatusTextView.setText(message);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host activity does not implement the
        // listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
