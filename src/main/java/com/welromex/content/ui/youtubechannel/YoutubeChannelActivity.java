/*
 * Shows the titles of a YouTube channel's videos in a plain list and fetches them page by page
 * through Retrofit, adding each page when the user scrolls to the bottom. loadVideos sends the
 * stored page token and marks a request as running. Both callbacks end in showPage, which clears
 * that mark, keeps the next token and appends to two parallel lists; the adapter shows only the
 * titles. Tapping a row opens the player screen with the video at that row's position.
 */
package com.welromex.content.ui.youtubechannel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.ReviewYoutubeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The YOUTUBECHANNEL drawer item: the videos of the company's YouTube channel
 * (getVideosFromYoutubeChannelID), a page at a time as the list reaches its end. A video plays in
 * ReviewYoutubeActivity.
 */
public class YoutubeChannelActivity extends AppCompatActivity {

  /**
   * mVideos and mTitles only grow together in showPage, so entry i of mVideos is the video behind
   * adapter row i.
   */
  private final List<YoutubeVideo> mVideos = new ArrayList<>();
  private final List<String> mTitles = new ArrayList<>();
  private ArrayAdapter<String> mAdapter;
  private View mLoadingView;
  private TextView mEmptyTextView;
  /**
   * "" asks for the first page; null once the last page has come.
   */
  private String mNextPage = "";
  /**
   * True from enqueue until a callback runs showPage; onScroll fires many times while the list
   * sits at its end, and this flag keeps that from sending a second request for the same page.
   */
  private boolean isLoading = false;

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
    mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTitles);
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener((parent, view, position, id) -> {
      // Guards a tap on a row that has no matching video; the two lists are filled in step, so
      // this holds for every row the adapter shows.
      if (position < mVideos.size()) {
        YoutubeVideo video = mVideos.get(position);
        Intent intent = new Intent(this, ReviewYoutubeActivity.class);
        intent.putExtra("id", video.id);
        intent.putExtra("name", video.title);
        startActivity(intent);
      }
    });
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, the first visible at 12 and 8 visible, 12 + 8 >= 20 asks for the
        // next page. An empty list never triggers this, because onCreate already asks for the
        // first page.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
          loadVideos();
        }
      }
    });

    loadVideos();
  }

  private void loadVideos() {
    // Does nothing while a request is running or once mNextPage is null, whether that came from
    // the last page or from a failed request.
    if (isLoading || mNextPage == null) return;
    isLoading = true;
    mLoadingView.setVisibility(View.VISIBLE);
    RetrofitAPI.getInstance(this).getVideosFromYoutubeChannelID(APIs.getApplicationId(this), mNextPage)
      .enqueue(new Callback<YoutubeVideo.Response>() {
        @Override
        public void onResponse(Call<YoutubeVideo.Response> call, Response<YoutubeVideo.Response> response) {
          if (response.isSuccessful() && response.body() != null && response.body().success) {
            showPage(response.body().data, response.body().next_page);
          } else {
            // A refused or unreadable answer goes through showPage anyway, so the spinner hides,
            // the empty text updates and the null token ends paging.
            showPage(null, null);
          }
        }

        @Override
        public void onFailure(Call<YoutubeVideo.Response> call, Throwable t) {
          showPage(null, null);
        }
      });
  }

  private void showPage(List<YoutubeVideo> videos, String nextPage) {
    isLoading = false;
    mLoadingView.setVisibility(View.GONE);
    // An empty or missing token becomes null, and loadVideos then never asks again; a failed
    // request also ends paging this way.
    mNextPage = TextUtils.isEmpty(nextPage) ? null : nextPage;
    if (videos != null) {
      for (YoutubeVideo video : videos) {
        mVideos.add(video);
        mTitles.add(video.title);
      }
    }
    mAdapter.notifyDataSetChanged();
    // The empty text depends on every video loaded so far, so a failed later page keeps the rows
    // already shown.
    mEmptyTextView.setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
