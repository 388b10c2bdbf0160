/*
 * Shows the current user's events, fetched from the server, in a list, with an empty-state view
 * when none remain. onCreate sets the title and optional icon from intent extras and shows the
 * create button only to admins. It then calls translate, initWidgets and getEvents in that order,
 * so mName is set before the empty-state label uses it. getEvents fills mEvents and mManagers, and
 * tapping an event opens its detail screen with a flag telling whether the user manages it. Create
 * and edit share one request code, so either one returning RESULT_OK reloads the list.
 */
package com.welromex.content.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.EventsAdapter;
import com.welromex.content.object.EventList;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsActivity extends AppCompatActivity {

	/**
	 * Extra key under which an Event is passed to CreateEventActivity and PartOfEventListActivity.
	 */
	public static final String EVENT = "event";

	@BindView(R.id.events_listView)
	ListView mEventsListView;

	@BindView(R.id.no_event_view)
	View mNoEventView;

	@BindView(R.id.no_event_label)
	TextView mNoEventLabel;

	@BindView(R.id.event_imageView)
	ImageView mEventImageView;

	private EventsAdapter mEventsAdapter;

	/**
	 * Shared by create and edit launches; onActivityResult reloads on RESULT_OK for both.
	 */
	private static final int REQUEST_CREATE_EVENT = 1;

	private ACProgressFlower mACProgressFlower;

	/**
	 * Rows shown by the list; showEventList refills it in place and deleteSuccess shortens it. It
	 * stays null until the first successful load.
	 */
	private List<EventList.Event> mEvents;
	/**
	 * Manager entries from the last response; viewPartOfEventList matches their event_id against
	 * the tapped event.
	 */
	private List<EventList.Manager> mManagers;

	/**
	 * Section name: the non-empty title extra, or else the translated event string; it stays empty
	 * when there is no action bar.
	 */
	private String mName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);

		ButterKnife.bind(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			if (getIntent() != null && getIntent().getStringExtra("title") != null
					&& !getIntent().getStringExtra("title").isEmpty()) {
				mName = getIntent().getStringExtra("title");
				getSupportActionBar().setTitle(mName);
				// The description extra is treated as an image URL, which Picasso loads into the
				// header image, scaled to fit inside the view.
				String iconURL = getIntent().getStringExtra("description");
				if (iconURL != null && !iconURL.isEmpty()) {
					Picasso.get()
							.load(iconURL)
							.fit().centerInside()
							.into(mEventImageView);
				}
			} else {
				mName = NailSpaApplication.getInstance().getStringTranslatedParse("event");
			}
		}
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// The create button is shown only when a user is present and is_admin equals 1.
		if (NailSpaApplication.getInstance().getUser_2() != null
				&& NailSpaApplication.getInstance().getUser_2().is_admin == 1) {
			fab.show();
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent createEventIntent = new Intent(EventsActivity.this, CreateEventActivity.class);
					if (getIntent() != null)
						createEventIntent.putExtra("title", mName);
					startActivityForResult(createEventIntent, REQUEST_CREATE_EVENT);
				}
			});
		} else {
			fab.hide();
		}

		translate();
		initWidgets();
		getEvents();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CREATE_EVENT && resultCode == RESULT_OK) {
			// refresh list
			getEvents();
		}
	}

	private void initWidgets() {
		mEventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Taps on positions past the end of mEvents are ignored.
				if (position < mEvents.size()) {
					viewPartOfEventList(mEvents.get(position));
				}
			}
		});

	}

	private void translate() {
		mNoEventLabel.setText(String.format(Locale.getDefault(),
				NailSpaApplication.getInstance().getStringTranslated("no_event_ongoing"), mName));
	}

	public void editEvent(EventList.Event event) {
		Intent editEventIntent = new Intent(EventsActivity.this, CreateEventActivity.class);
		editEventIntent.putExtra(EVENT, event);
		startActivityForResult(editEventIntent, REQUEST_CREATE_EVENT);
	}

	/**
	 * Asks for confirmation, then posts the event id as a multipart form. The index is captured
	 * when the dialog opens and removed on success, so it must still match the event's position
	 * when the reply arrives.
	 */
	public void deleteEvent(EventList.Event event, int index) {
		if (event == null || index >= mEvents.size())
			return;

		// confirm delete
		Utils.showDialogYesNo(EventsActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
				String.format(Locale.getDefault(),
						NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"),
						event.name),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();

						MultipartBody.Builder builder = new MultipartBody.Builder();
						builder.setType(MultipartBody.FORM);
						builder.addFormDataPart("id", event.id + "");

						MultipartBody formBody = builder.build();
						RetrofitAPI.getInstance(EventsActivity.this).deleteEvent(formBody).enqueue(new Callback<RetrofitAPI.Response>() {
							@Override
							public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
								// Success needs both an HTTP success code and success set in the
								// body; anything else shows the failure dialog.
								if (response.isSuccessful() && response.body().success) {
									deleteSuccess(index);
								} else {
									deleteFailure();
								}
								// The progress dialog is dismissed on every reply path, after the
								// result is handled.
								dismissProgressDialog();
							}

							@Override
							public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
								deleteFailure();
								dismissProgressDialog();
							}
						});
					}
				},
				new DialogInterface.OnClickListener() {

					// Choosing No only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * Removes the row and toggles the empty-state view; for example, deleting the only event shows
	 * the empty-state view.
	 */
	private void deleteSuccess(int index) {
		mEvents.remove(index);
		mEventsAdapter.notifyDataSetChanged();
		if (mEvents.isEmpty()) {
			mNoEventView.setVisibility(View.VISIBLE);
		} else {
			mNoEventView.setVisibility(View.GONE);
		}
	}

	private void deleteFailure() {
		Utils.showDialog(EventsActivity.this,
				NailSpaApplication.getInstance().getStringTranslated("sorry"),
				NailSpaApplication.getInstance().getStringTranslated("can_not_delete"),
				null);
	}

	public void viewPartOfEventList(EventList.Event event) {
		Intent partOfEventListIntent = new Intent(EventsActivity.this, PartOfEventListActivity.class);
		partOfEventListIntent.putExtra(EVENT, event);
		boolean isManager = false;
		// The user manages the event when any manager entry's event_id equals the event id; for
		// example, event 7 with entries for 3 and 7 gives true.
		for (EventList.Manager manager : mManagers) {
			if (event.id == manager.EventMembers.event_id) {
				isManager = true;
				break;
			}
		}

		partOfEventListIntent.putExtra("manager", isManager);
		startActivity(partOfEventListIntent);
	}

	/**
	 * Every load failure ends at this dialog, whose button closes the whole screen.
	 */
	private void getEventsError() {
		Utils.showDialog(this,
				NailSpaApplication.getInstance().getStringTranslated("sorry"),
				NailSpaApplication.getInstance().getStringTranslated("can_not_get_events"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	private void getEvents() {
		// Without a user, no request is made and the screen closes through the error dialog.
		if (NailSpaApplication.getInstance().getUser_2() == null) {
			getEventsError();
			return;
		}

		showProgressDialog();
		// Requests the list for this application id and user id; mManagers is set before
		// showEventList, so later taps see the matching manager data.
		RetrofitAPI.getInstance(EventsActivity.this)
				.getEventList(APIs.getApplicationId(this)
						, NailSpaApplication.getInstance().getUser_2().getId())
				.enqueue(new Callback<EventList>() {
					@Override
					public void onResponse(Call<EventList> call, Response<EventList> response) {
						if (response.isSuccessful()) {
							EventList eventList = response.body();
							if (eventList.success) {
								mManagers = eventList.manager;
								showEventList(eventList.data);
							} else {
								getEventsError();
							}
						} else {
							getEventsError();
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Call<EventList> call, Throwable t) {
						getEventsError();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Refills mEvents in place so it stays the same list object that was handed to EventsAdapter
	 * on the first load. Entries whose Event is null are skipped, and the adapter is created once
	 * and only notified after that.
	 */
	private void showEventList(List<EventList.Data> list) {
		if (mEvents == null)
			mEvents = new ArrayList<>();
		else
			mEvents.clear();

		for (EventList.Data data : list) {
			if (data.Event != null) {
				mEvents.add(data.Event);
			}
		}

		if (mEvents.isEmpty()) {
			mNoEventView.setVisibility(View.VISIBLE);
		} else {
			mNoEventView.setVisibility(View.GONE);
		}

		if (mEventsAdapter == null) {
			mEventsAdapter = new EventsAdapter(EventsActivity.this, mEvents);
			mEventsListView.setAdapter(mEventsAdapter);
		} else {
			mEventsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Show progress dialog
	 */
	private void showProgressDialog() {
		// Builds one non-cancellable progress dialog lazily and reuses it; show is skipped while
		// it is already visible.
		if (mACProgressFlower == null) {
			mACProgressFlower = new ACProgressFlower.Builder(this)
					.direction(ACProgressConstant.DIRECT_CLOCKWISE)
					.themeColor(Color.WHITE)
					.text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
					.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
					.fadeColor(Color.DKGRAY).build();
			mACProgressFlower.setCancelable(false);
		}
		if (!mACProgressFlower.isShowing())
			mACProgressFlower.show();
	}

	private void dismissProgressDialog() {
		// Unlike show, dismiss is skipped when the dialog is not visible.
		if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
			mACProgressFlower.dismiss();
		}
	}

}
