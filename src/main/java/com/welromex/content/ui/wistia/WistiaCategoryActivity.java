/*
 * Loads the Wistia video categories from the server and lists their names in a plain ListView.
 * loadCategories requests them and passes the data, or null on any failure, to showCategories.
 * showCategories rebuilds the name list in place and shows the translated "no_data" text when it
 * ends up empty. The toolbar title comes from the "title" extra, and the up arrow closes the
 * screen.
 */
package com.welromex.content.ui.wistia;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.WistiaVideoCategory;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The WISTIAVIDEOS drawer item: the categories of the Wistia video library (getListWistiaVideo).
 */
public class WistiaCategoryActivity extends AppCompatActivity {

  /**
   * Backing list of the ArrayAdapter, changed in place so the adapter keeps pointing at it.
   */
  private final List<String> mCategoryNames = new ArrayList<>();
  private ArrayAdapter<String> mAdapter;
  private View mLoadingView;
  private TextView mEmptyTextView;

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
    mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCategoryNames);
    listView.setAdapter(mAdapter);

    loadCategories();
  }

  private void loadCategories() {
    // The spinner stays visible until showCategories runs from either callback.
    mLoadingView.setVisibility(View.VISIBLE);
    RetrofitAPI.getInstance(this).getListWistiaVideo().enqueue(new Callback<WistiaVideoCategory.Response>() {
      @Override
      public void onResponse(Call<WistiaVideoCategory.Response> call, Response<WistiaVideoCategory.Response> response) {
        // An HTTP error, an empty body or success == false are all passed on as null, just like a
        // network failure.
        showCategories(response.isSuccessful() && response.body() != null && response.body().success ? response.body().data : null);
      }

      @Override
      public void onFailure(Call<WistiaVideoCategory.Response> call, Throwable t) {
        showCategories(null);
      }
    });
  }

  /**
   * Clears the old names before adding new ones, so a null or empty input leaves an empty list and
   * the "no_data" text.
   */
  private void showCategories(List<WistiaVideoCategory> categories) {
    mLoadingView.setVisibility(View.GONE);
    mCategoryNames.clear();
    if (categories != null) {
      for (WistiaVideoCategory category : categories) {
        mCategoryNames.add(category.name);
      }
    }
    mAdapter.notifyDataSetChanged();
    // The empty text appears only when no names were added, for example when the server returned
    // success with no data.
    mEmptyTextView.setVisibility(mCategoryNames.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The up arrow closes the screen and returns to the previous one.
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
