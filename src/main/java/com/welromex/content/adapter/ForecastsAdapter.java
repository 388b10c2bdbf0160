/*
 * Binds a list of Weather entries to RecyclerView rows, one per forecast. onBindViewHolder names
 * each row "today", "tomorrow" or the weekday by comparing the forecast's day of year with the
 * device clock, and writes the day and month. It then fills the icon and description from the
 * first rain entry, plus the max/min temperature and wind from the temperature and wind fields.
 * Every view is either set or cleared, so recycled holders never keep values from another row.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.survivingwithandroid.weather.lib.util.WindDirection;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.shared.openweathermap.WeatherIconMapper;
import com.welromex.content.ui.weatherforecast.Weather;
import com.welromex.content.ui.weatherforecast.WeatherRain;
import com.welromex.content.ui.weatherforecast.WeatherTemp;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ForecastsAdapter extends RecyclerView.Adapter<ForecastsAdapter.ForecastItemHolder> {


    Context context;
    /**
     * The initial empty list is always replaced by the constructor argument, which is kept by
     * reference.
     */
    List<Weather> data = new ArrayList<>();

    public ForecastsAdapter(Context context, List<Weather> weathers) {
        this.context = context;
        this.data = weathers;
    }

    @Override
    public ForecastItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach=false gives the row the parent's layout params
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_forecasts, parent, false);
        return new ForecastItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ForecastItemHolder holder, int position) {

        Weather weatherItem = data.get(position);
        // Today's and tomorrow's days of year are read before cal is moved to the forecast time.
        Calendar cal = Calendar.getInstance();
        int now = cal.get(Calendar.DAY_OF_YEAR);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        int tomorrow = cal.get(Calendar.DAY_OF_YEAR);
        // getDateTime is in seconds. The long literal keeps the product from overflowing int; for
        // example, 86400 s becomes 86400000 ms.
        cal.setTimeInMillis(weatherItem.getDateTime() * 1000L);
        // cal now holds the forecast time, and the weekday and date below are read from it.
        int day = cal.get(Calendar.DAY_OF_YEAR);

        if (now == day) {
            holder.nameTextView.setText(NailSpaApplication.getInstance().getStringTranslated("today"));
            holder.nameTextView.setTextColor(ContextCompat.getColor(context, R.color.DeepSkyBlue));
        } else {
            // tomorrow came from Calendar.add, which rolls past the end of the year, so the last
            // day of a year is followed by day 1.
            if (day == tomorrow) {
                holder.nameTextView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
                holder.nameTextView.setText(NailSpaApplication.getInstance().getStringTranslated("tomorrow"));
            } else {
                holder.nameTextView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
                // The weekday name in the device locale is passed through the app's translation
                // lookup.
                holder.nameTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));
            }
        }

        // Calendar months are zero-based, hence the +1. For example, day 5 of MONTH 0 prints
        // "05/01".
        holder.dateTextView.setText(String.format(Locale.getDefault(), "%02d/%02d", cal.get(Calendar.DAY_OF_MONTH), (cal.get(Calendar.MONTH) + 1)));

        // Only the first rain entry supplies the icon and description. With no entries, these two
        // views are cleared.
        if (!weatherItem.getWeatherRains().isEmpty()) {

            WeatherRain weatherRain = weatherItem.getWeatherRains().get(0);

            holder.iconImageView.setImageResource(WeatherIconMapper.getWeatherResource(weatherRain.getIcon(), weatherRain.getId()));
            holder.weatherTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse(weatherRain.getDescription()));
        } else {
            holder.iconImageView.setImageDrawable(null);
            holder.weatherTextView.setText("");
        }

        WeatherTemp weatherTemp = weatherItem.getWeatherTemp();
        // The wind fields are also set inside this check, so without temperature data they are
        // cleared too.
        if (weatherTemp != null) {
            // Max goes in the top view and min in the bottom, each formatted by Utils and followed
            // by a degree sign.
            holder.tempTopTextView.setText(String.format(Locale.getDefault(), "%s°", Utils.formatNumber(weatherTemp.getMax())));
            holder.tempBottomTextView.setText(String.format(Locale.getDefault(), "%s°", Utils.formatNumber(weatherTemp.getMin())));

            // The wind direction text is derived from the degree value of the forecast.
            holder.windDegTextView.setText(String.format(Locale.getDefault(), "%s", WindDirection.getDir(weatherItem.getDeg())));
            // Speed is printed with a "km/h" suffix.
            holder.windSpeedTextView.setText(String.format(Locale.getDefault(), "%skm/h", Utils.formatNumber(weatherItem.getSpeed())));
        } else {
            holder.tempTopTextView.setText("");
            holder.tempBottomTextView.setText("");
            holder.windDegTextView.setText("");
            holder.windSpeedTextView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's child views once, when the holder is created.
     */
    public static class ForecastItemHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        TextView dateTextView;
        TextView weatherTextView;
        TextView tempTopTextView;
        TextView tempBottomTextView;
        TextView windDegTextView;
        TextView windSpeedTextView;

        ImageView iconImageView;

        public ForecastItemHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.name_textView);
            dateTextView = (TextView)itemView.findViewById(R.id.date_textView);
            weatherTextView = (TextView)itemView.findViewById(R.id.weather_top_textView);
            tempTopTextView = (TextView)itemView.findViewById(R.id.temp_top_textView);
            tempBottomTextView = (TextView)itemView.findViewById(R.id.temp_bottom_textView);
            windDegTextView = (TextView) itemView.findViewById(R.id.wind_deg_textView);
            windSpeedTextView = (TextView)itemView.findViewById(R.id.wind_speed_textView);


            iconImageView = (ImageView) itemView.findViewById(R.id.icon_top_imageView);
        }
    }
}
