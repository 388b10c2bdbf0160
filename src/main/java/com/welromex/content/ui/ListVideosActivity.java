/*
 * Lists a category's YouTube videos, fetched ten at a time from RetrofitAPI into a single-column
 * staggered grid and extended as the user scrolls to the end. playVideo cues a chosen item in a
 * YouTube player fragment that sits above a poster fragment inside a draggable panel. The panel's
 * maximize, minimize and close callbacks resume or pause playback. Playback state lives in a
 * static YoutubeData, which the back key reads. Each load carries a request number, so replies
 * overtaken by a later load or a reload are dropped.
 */
package com.welromex.content.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.VideoYoutubeAdapter;
import com.welromex.content.object.VideoYoutube;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.pedrovgs.DraggableListener;
import com.welromex.content.shared.pedrovgs.DraggablePanel;
import com.welromex.content.ui.fragment.MoviePosterFragment;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListVideosActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener, DraggableListener {
    public final static String EXTRA_CATEGORY_ID = "id";
    public final static String EXTRA_CATEGORY_NAME = "name";

    @BindView(R.id.draggable_panel)
    DraggablePanel mDraggablePanel;
    @BindView(R.id.videos_recyclerView)
    RecyclerView mVideosRecyclerView;

    @BindView(R.id.load_more_view)
    View mLoadingView;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    private List<VideoYoutube> mVideoYoutubeList;
    private VideoYoutubeAdapter mVideoYoutubeAdapter;

    /**
     * Scroll figures the listener refreshes on each downward scroll to judge when the end of the
     * list is near.
     */
    private int totalItemCount, visibleItemCount, pastVisibleItems;
    /**
     * isLoading starts true, so scrolling cannot start a load before the first one from onCreate;
     * isEndList is set once a page comes back short.
     */
    private boolean isLoading = true, isEndList = false;
    private int mCategoryId;
    /**
     * Offset of the next page, advanced by the number of items each successful reply returns.
     */
    private int mStartInt = 0;

    private YouTubePlayer youtubePlayer;
    /**
     * Static, so it outlives this activity instance; initDraggablePanel creates it once and resets
     * playing on every create.
     */
    private static YoutubeData youtubeData;
    private YouTubePlayerSupportFragment youtubeFragment;
    private MoviePosterFragment moviePosterFragment;

    /**
     * The panel is made visible on the first playVideo call that has a ready player.
     */
    private boolean firstTime = true;
    private final Handler mPlayHandler = new Handler();
    /**
     * Incremented for each load, and a callback whose captured number no longer matches is
     * ignored. Example: a load gets 1 and a reload gets 2, so the late reply to 1 changes nothing.
     */
    private int mLoadRequestId = 0;
    /**
     * Page size; a page with fewer items marks the end of the list.
     */
    private static final int mLength = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_videos);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Order matters. The panel creates youtubeData, which onBackPressed reads.
        // loadDataFromIntent builds the list and adapter that loadVideos appends to; without a
        // category it finishes the screen and nothing is loaded.
        initDraggablePanel();
        loadDataFromIntent();
        if (!isFinishing()) loadVideos();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_videos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.reload:
                // Reload starts from an empty list at offset 0; the new request number makes any
                // pending reply for the old list be discarded.
                mVideoYoutubeList.clear();
                mStartInt = 0;
                isEndList = false;
                mVideoYoutubeAdapter.notifyDataSetChanged();
                loadVideos();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While a video is flagged as playing, back shrinks the panel instead of closing the
        // screen.
        if (youtubeData.playing) {
            mDraggablePanel.minimize();
        } else {
            super.onBackPressed();
        }
    }

    private void pauseVideo() {
        // Drops a play still waiting out its 500 ms delay, so it cannot start after the pause.
        mPlayHandler.removeCallbacksAndMessages(null);
        if (youtubePlayer != null) {
            youtubePlayer.pause();
            youtubeData.playing = false;
        }
    }

    public void playVideo(int index) {
        // Before the player exists, this call only restarts initialization; nothing is cued or
        // played.
        if (youtubePlayer == null) {
            //Retry initialization
            youtubeFragment.initialize(getString(R.string.google_maps_key), this);
        } else {
            if (firstTime) {
                mDraggablePanel.setVisibility(View.VISIBLE);
                firstTime = false;
            }
            // -1 resumes whatever is already cued, as onMaximized does; any other index cues that
            // list item, shows its date and caption below, and expands the panel.
            if (index != -1) {
                VideoYoutube item = mVideoYoutubeList.get(index);
                youtubePlayer.cueVideo(item.getYoutubeId());
                youtubeData.videoYoutube = item;
                moviePosterFragment.setInfo(item.getPublishedDate(), item.getCaption());
                mDraggablePanel.maximize();
            }
            // play runs 500 ms later, and only then is playing set to true.
            mPlayHandler.postDelayed(() -> {
                youtubePlayer.play();
                youtubeData.playing = true;
            }, 500);
        }
    }

    private void initDraggablePanel() {
        if (youtubeData == null) {
            youtubeData = new YoutubeData();
        }
        youtubeData.playing = false;
        youtubeFragment = YouTubePlayerSupportFragment.newInstance();
        moviePosterFragment = MoviePosterFragment.newInstance();
        // Initialization completes asynchronously; onInitializationSuccess stores the player once
        // it is ready.
        youtubeFragment.initialize(getString(R.string.google_maps_key), this);
        mDraggablePanel.setFragmentManager(getSupportFragmentManager());
        mDraggablePanel.setTopFragment(youtubeFragment);
        mDraggablePanel.setBottomFragment(moviePosterFragment);
        mDraggablePanel.initializeView();

    }

    private void setupAdvList() {
        mVideosRecyclerView.setHasFixedSize(true);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mVideosRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        mVideoYoutubeList = new ArrayList<>();
        mVideoYoutubeAdapter = new VideoYoutubeAdapter(this, mVideoYoutubeList);
        mVideosRecyclerView.setAdapter(mVideoYoutubeAdapter);
        mVideosRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only on downward scrolls, and only when no load is running
                // and the end has not been reached.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                    totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = mStaggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisibleItems = firstVisibleItems[0];
                    }

                    if (!isLoading && !isEndList) {
                        // Example: with 10 items, first visible position 6 and 4 children on
                        // screen, 6 + 4 = 10 reaches the total and a load starts.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loadVideos();
                        }
                    }
                }
            }
        });
    }

    private void loadDataFromIntent() {
        if (getIntent() != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_CATEGORY_NAME));
            }

            // -1 marks a missing category id; the screen then closes and setupAdvList never runs,
            // so the list and adapter stay null.
            mCategoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1);
            if (mCategoryId == -1) {
                finish();
            } else {

                setupAdvList();
            }

        } else {
            finish();
        }
    }

    private void loadVideos() {
        isLoading = true;
        final int requestId = ++mLoadRequestId;
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getVideoByCategoryID(mCategoryId, mStartInt, mLength).enqueue(new Callback<VideoYoutube.Response>() {
            @Override
            public void onResponse(@NonNull Call<VideoYoutube.Response> call, @NonNull Response<VideoYoutube.Response> response) {
                if (requestId != mLoadRequestId) return;
                if (response.isSuccessful() && response.body().success) {
                    // An empty or short page, for example 7 items when 10 were asked for, ends
                    // paging.
                    if (response.body().data.isEmpty() || response.body().data.size() < mLength) {
                        isEndList = true;
                    }
                    mVideoYoutubeList.addAll(response.body().data);
                    mStartInt += response.body().data.size();
                    mVideoYoutubeAdapter.notifyDataSetChanged();
                    mLoadingView.setVisibility(View.GONE);
                    isLoading = false;
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoYoutube.Response> call, @NonNull Throwable t) {
                if (requestId != mLoadRequestId) return;
                mLoadingView.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player is not stored here; the fullscreen button is enabled only if videos
        // had already loaded when the player became ready.
        if (!wasRestored) {
            youtubePlayer = youTubePlayer;
            if (mVideoYoutubeList.size() > 0) {
                youtubePlayer.setShowFullscreenButton(true);
            }
            youTubePlayer.setOnFullscreenListener(isFullscreen -> {
                // Leaving fullscreen forces portrait orientation.
                if (!isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Clears a pending delayed play so it cannot run against the player after the screen is
        // destroyed.
        mPlayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    @Override
    public void onMaximized() {
        // -1 resumes the cued video without changing which one it is.
        playVideo(-1);
    }

    @Override
    public void onMinimized() {
        pauseVideo();
    }

    @Override
    public void onClosedToLeft() {
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    /**
     * Shared playback state: the current video and whether it was last started or paused.
     */
    private static class YoutubeData {
        public int time = 0;

        VideoYoutube videoYoutube;
        boolean playing = false;
    }
}
