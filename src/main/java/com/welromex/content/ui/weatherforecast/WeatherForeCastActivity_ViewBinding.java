/*
 * Finds the two views that WeatherForeCastActivity uses and assigns them to its fields. It fails
 * with an error naming the field if either view is missing, and clears both fields on unbind.
 */
package com.welromex.content.ui.weatherforecast;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class WeatherForeCastActivity_ViewBinding implements Unbinder {
  private WeatherForeCastActivity target;

  public WeatherForeCastActivity_ViewBinding(WeatherForeCastActivity target) {
    // With no explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public WeatherForeCastActivity_ViewBinding(WeatherForeCastActivity target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'titleTextView'", TextView.class);
    target.titleView = Utils.findRequiredView(source, R.id.title_view, "field 'titleView'");
  }

  @Override
  public void unbind() {
    WeatherForeCastActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.titleView = null;
  }
}
