package com.welromex.content.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.pinterest.PinBoards;
import com.welromex.content.pinterest.PinBoardsAdapter;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The PINTEREST drawer item: the company's Pinterest boards (getListPinterestBoard), each with its
 * latest pins, in PinBoardsAdapter.
 */
public class PinterestBoardsActivity extends AppCompatActivity {

  private final List<PinBoards.PinBoard> mPinBoards = new ArrayList<>();
  private PinBoardsAdapter mAdapter;
  private View mLoadingView;
  private TextView mEmptyTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pinterest_boards);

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
    RecyclerView boardsRecyclerView = findViewById(R.id.boards_recyclerView);
    boardsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new PinBoardsAdapter(this, mPinBoards);
    boardsRecyclerView.setAdapter(mAdapter);

    loadBoards();
  }

  private void loadBoards() {
    mLoadingView.setVisibility(View.VISIBLE);
    RetrofitAPI.getInstance(this).getListPinterestBoard(APIs.getApplicationId(this)).enqueue(new Callback<PinBoards>() {
      @Override
      public void onResponse(Call<PinBoards> call, Response<PinBoards> response) {
        showBoards(response.isSuccessful() && response.body() != null && response.body().success ? response.body().data : null);
      }

      @Override
      public void onFailure(Call<PinBoards> call, Throwable t) {
        showBoards(null);
      }
    });
  }

  private void showBoards(List<PinBoards.PinBoard> boards) {
    mLoadingView.setVisibility(View.GONE);
    mPinBoards.clear();
    if (boards != null) {
      // The adapter reads each board's modified date, so boards without one are left out.
      for (PinBoards.PinBoard board : boards) {
        if (board.modified != null) mPinBoards.add(board);
      }
    }
    mAdapter.notifyDataSetChanged();
    mEmptyTextView.setVisibility(mPinBoards.isEmpty() ? View.VISIBLE : View.GONE);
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
