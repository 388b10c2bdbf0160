/*
 * The one-argument constructor binds against the activity's decor view so that ids anywhere in its
 * window are found. The two-argument constructor writes each found view into the activity's
 * fields, and unbind() may run only once.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.welromex.nailsandspa.R;

/**
 * Assigns the event list and its empty-state views from source. unbind() clears them.
 */
public class EventsActivity_ViewBinding implements Unbinder {
  private EventsActivity target;

  public EventsActivity_ViewBinding(EventsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventsActivity_ViewBinding(final EventsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is absent from source; the quoted field name is used in the
    // error message.
    target.mEventsListView = Utils.findRequiredViewAsType(source, R.id.events_listView, "field 'mEventsListView'", ListView.class);
    target.mNoEventView = Utils.findRequiredView(source, R.id.no_event_view, "field 'mNoEventView'");
    target.mNoEventLabel = Utils.findRequiredViewAsType(source, R.id.no_event_label, "field 'mNoEventLabel'", TextView.class);
    target.mEventImageView = Utils.findRequiredViewAsType(source, R.id.event_imageView, "field 'mEventImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EventsActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventsListView = null;
    target.mNoEventView = null;
    target.mNoEventLabel = null;
    target.mEventImageView = null;

  }
}
