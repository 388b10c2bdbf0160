/*
 * mRows holds one map per experience and is the list SimpleAdapter shows as two-line rows.
 * loadExperiences asks for the page starting at mRows.size(), and its answer goes to showPage,
 * which appends rows and decides whether paging has ended. isLoading and isLastPage keep scroll
 * events from starting duplicate or useless requests. mLoadGeneration lets a reset after a new
 * experience drop answers that were still in flight.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Experience;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The EXPERIENCE drawer item: the experiences users shared (getExperiences, 20 a page, the next
 * page when the list is scrolled to its end). The fab opens CreateExperienceActivity for a
 * signed-in user.
 */
public class ExperienceActivity extends AppCompatActivity {
  /**
   * Also the last-page test: a page shorter than this ends paging.
   */
  private static final int PAGE_LENGTH = 20;
  private static final int REQUEST_CREATE_EXPERIENCE = 1;
  private static final String KEY_TITLE = "title";
  private static final String KEY_DESCRIPTION = "description";

  /**
   * The adapter reads this list in place, so each change is followed by notifyDataSetChanged.
   */
  private final List<Map<String, String>> mRows = new ArrayList<>();
  private SimpleAdapter mAdapter;
  private View mLoadingView;
  private TextView mEmptyTextView;
  private boolean isLoading = false;
  private boolean isLastPage = false;
  private int mLoadGeneration = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_list);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    mLoadingView = findViewById(R.id.loading_progressBar);
    mEmptyTextView = findViewById(R.id.empty_textView);
    mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));
    ListView listView = findViewById(R.id.listView);
    mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
      new String[]{KEY_TITLE, KEY_DESCRIPTION}, new int[]{android.R.id.text1, android.R.id.text2});
    listView.setAdapter(mAdapter);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on every scroll callback while the last row is visible, e.g. 14 + 6 >= 20;
        // loadExperiences ignores the repeats.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
          loadExperiences();
        }
      }
    });

    FloatingActionButton fab = findViewById(R.id.fab);
    fab.setVisibility(View.VISIBLE);
    fab.setOnClickListener(v -> {
      // A user who is not signed in goes to login instead.
      if (NailSpaApplication.getInstance().getUser_2() == null) {
        NavigationUtils.moveToLogin(this);
      } else {
        startActivityForResult(new Intent(this, CreateExperienceActivity.class), REQUEST_CREATE_EXPERIENCE);
      }
    });

    loadExperiences();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CREATE_EXPERIENCE && resultCode == RESULT_OK) {
      // Bumping the generation makes any answer still in flight be ignored; clearing isLoading
      // lets the reload start at once, and with mRows empty it asks from offset 0.
      mLoadGeneration++;
      isLoading = false;
      mRows.clear();
      mAdapter.notifyDataSetChanged();
      isLastPage = false;
      loadExperiences();
    }
  }

  private void loadExperiences() {
    // Nothing is requested while a page is on its way or after the last page.
    if (isLoading || isLastPage) return;
    isLoading = true;
    final int generation = mLoadGeneration;
    mLoadingView.setVisibility(View.VISIBLE);
    // The offset is the number of rows already shown, so the second page asks from 20.
    RetrofitAPI.getInstance(this).getExperiences(APIs.getApplicationId(this), mRows.size(), PAGE_LENGTH)
      .enqueue(new Callback<Experience.Response>() {
        @Override
        public void onResponse(Call<Experience.Response> call, Response<Experience.Response> response) {
          // An answer from before a reset is dropped.
          if (generation != mLoadGeneration) return;
          // A failed response, a missing body or success false are all treated as no page.
          List<Experience> page = response.isSuccessful() && response.body() != null && response.body().success
            ? response.body().data : null;
          showPage(page);
        }

        @Override
        public void onFailure(Call<Experience.Response> call, Throwable t) {
          if (generation != mLoadGeneration) return;
          showPage(null);
        }
      });
  }

  private void showPage(List<Experience> page) {
    isLoading = false;
    mLoadingView.setVisibility(View.GONE);
    // A page of 13 ends paging; so does a failed call, after which scrolling requests nothing
    // until the next reset.
    if (page == null || page.size() < PAGE_LENGTH) {
      isLastPage = true;
    }
    if (page != null) {
      for (Experience experience : page) {
        Map<String, String> row = new HashMap<>();
        row.put(KEY_TITLE, experience.title);
        row.put(KEY_DESCRIPTION, experience.description);
        mRows.add(row);
      }
    }
    mAdapter.notifyDataSetChanged();
    // The empty message shows only while no rows are loaded.
    mEmptyTextView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow closes the screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
