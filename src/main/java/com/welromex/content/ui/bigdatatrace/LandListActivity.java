/*
 * Shows the current user's lands in a single-column list loaded from the server, with a search
 * bar, reload and edit-mode menu actions, and a floating button that opens the create screen.
 * Every list load goes through getLandList, which records the newest Call in mLandListCall so
 * older answers are dropped, and which either replaces or appends to mLandList, the list
 * LandsAdapter also holds. Public methods that take a row index into mLandList start per-land
 * flows: edit, measure, register, provide evidence, stamp registration and delete. Some flows hand
 * data to the next screen through fields on NailSpaApplication (mLand, mCurrentLandRegistered,
 * mCurrentEditField) as well as intent extras. The evidence flow chains checkProcessArableForLand,
 * then arableLandByLandId, then getListArableStepByLandId when the steps are not already on the
 * land, keeping the progress dialog up from the first request until the second answers.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.adapter.LandsAdapter;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.object.ArableStep;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class LandListActivity extends AppCompatActivity {

    /**
     * Request code for opening LandRegisteredActivity; an OK result for it closes this list
     * instead of reloading it.
     */
    public static final int REQUEST_REGISTER_TEM = 113;
    /**
     * Used by measureLand; an OK result for it reloads the list.
     */
    private static final int REQUEST_EDIT = 11;
    /**
     * Used by both addLand and editLand; an OK result for it reloads the list.
     */
    private static final int REQUEST_CREATE = 12;
    /**
     * Fragment tag used to find an UpdateCooperativeFragment that is already added, so it is
     * reused instead of building a new one.
     */
    private static final String TAG_UPDATE_COOPERATIVE = "set_cooperative";
    /**
     * Assigned by ButterKnife.bind in onCreate and null before that call, like the other bound
     * fields.
     */
    @BindView(R.id.land_recyclerView)
    RecyclerView mLandRecyclerView;
    /**
     * Toolbar title taken from the "title" extra; it is also inserted into the load-error message.
     */
    private String mNameString;
    /**
     * Read from the "description" extra and used as the StatusView icon when a plain load returns
     * no lands.
     */
    private String mUrlIcon;
    /**
     * Built on the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * The same list object is handed to LandsAdapter, so changes made here followed by
     * notifyDataSetChanged update the rows; the field is not reassigned after
     * initFieldRecyclerView.
     */
    private List<Land> mLandList;
    private LandsAdapter mLandsAdapter;
    @BindView(R.id.floating_search_view) FloatingSearchView mSearchView;
    /**
     * Lowercased search term; an empty string means getLandList asks for the unfiltered list.
     */
    private String mCurrentSearchKey = "";
    // The latest list request; an answer to an earlier one is dropped.
    private Call<Land.Response> mLandListCall;
    @BindView(R.id.status_view) StatusView mStatusView;
    /**
     * Looked up by hand rather than bound; it must be set before the list's scroll listener or
     * hideFabButton run.
     */
    private FloatingActionButton mFab;
    /**
     * Captured in onCreateOptionsMenu; stays null until the menu is created, which is why the edit
     * toggle checks it.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // ButterKnife.bind must run before initFieldRecyclerView and setupSearchBar, which use the
        // bound views; initFieldRecyclerView also starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_list);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The fallback title is used only when there is no intent at all; an intent without a
            // "title" extra leaves the title null.
            if (getIntent() != null) {
                mNameString = getIntent().getStringExtra("title");
                mUrlIcon = getIntent().getStringExtra("description");
            } else {
                mNameString = "Danh sách ruộng";
            }
            getSupportActionBar().setTitle(mNameString);
        }
        mFab = findViewById(R.id.fab);
        // The floating button always opens the create screen; its result comes back as
        // REQUEST_CREATE.
        mFab.setOnClickListener(view -> addLand());
        initFieldRecyclerView();
        setupSearchBar();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // onOptionsItemSelected changes the icon of item 0 when edit mode toggles, so the edit
        // action is expected at index 0 of this menu.
        getMenuInflater().inflate(R.menu.menu_del_reload, menu);
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing; only RESULT_OK leads to a reload (create, edit, measure)
        // or to closing this screen (registration).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                case REQUEST_CREATE:
                    // Reloads with clear set to true, so the list is replaced rather than appended
                    // to, and any current search key is kept.
                    getLandList(true);
                    break;
                case REQUEST_REGISTER_TEM:
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_edit:
                // Flips the adapter's public isEdit flag and notifies every row so all rows bind
                // again in the new mode.
                mLandsAdapter.isEdit = !mLandsAdapter.isEdit;
                if (mMenu != null) {
                    mMenu.getItem(0)
                            .setIcon(mLandsAdapter.isEdit ? com.welromex.saigontaste.R.drawable.ic_cancel_edit_white_none_border
                                                          : com.welromex.saigontaste.R.drawable.ic_edit_white_none_border);
                }
                mLandsAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_reload:
                getLandList(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupSearchBar() {
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(final String currentQuery) {
                // A blank or whitespace-only query goes back to the full list instead of
                // searching. Other queries are lowercased but not trimmed, e.g. " Rice " is sent
                // as " rice ".
                if (!currentQuery.trim().isEmpty()) {
                    queryLandList(currentQuery.toLowerCase());
                } else {
                    clearSearch();
                }
            }
        });
        // Any item in the search bar's overflow menu clears the search, whichever item it is.
        mSearchView.setOnMenuItemClickListener(item -> clearSearch());
        mSearchView.setSearchHint(NailSpaApplication.getApplication()
                                          .getStringTranslated("search"));
    }

    private void initFieldRecyclerView() {
        mLandList = new ArrayList<>();

        // A span count of 1 gives a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLandRecyclerView.setLayoutManager(layoutManager);
        mLandRecyclerView.setHasFixedSize(true);

        mLandsAdapter = new LandsAdapter(LandListActivity.this, mLandList, mLandRecyclerView);
        mLandRecyclerView.setAdapter(mLandsAdapter);
        // Hides the floating button while scrolling down (dy > 0) and shows it while scrolling up;
        // dy of 0 leaves it as it is.
        mLandRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                if (dy > 0) {
                    mFab.hide();
                } else if (dy < 0) {
                    mFab.show();
                }
            }
        });

        // load lands
        getLandList(false);
    }

    public void hideFabButton(boolean isHide) {
        // Hides the button only when asked to and there are more than 4 rows. With 5 rows it hides
        // the button and 350 ms later scrolls smoothly to index 4; with 4 or fewer rows, or when
        // isHide is false, the button is shown.
        if (isHide && mLandList.size() > 4) {
            mFab.hide();
            (new Handler()).postDelayed(() -> mLandRecyclerView.smoothScrollToPosition(mLandList.size() - 1),
                                        350L);

        } else {
            mFab.show();
        }
    }

    private void clearSearch() {
        // The key must be emptied before getLandList runs, since that method reads it to choose
        // the unfiltered request; the overflow menu is then set back to R.menu.main.
        mCurrentSearchKey = "";
        mSearchView.setSearchText("");
        getLandList(true);
        mSearchView.inflateOverflowMenu(R.menu.main);
    }

    private void queryLandList(final String key) {
        // Stored before the load because getLandList reads mCurrentSearchKey; isSearch set to true
        // makes an empty answer show the no-result text.
        mCurrentSearchKey = key;
        mSearchView.inflateOverflowMenu(R.menu.menu_main);
        getLandList(true, true);
    }

    private void getLandList(boolean clear) {
        // Plain load, not a search: an empty answer shows the empty-list message and may show the
        // guide for the add button.
        getLandList(clear, false);
    }

    /**
     * When clear is true, existing rows are emptied when the answer arrives. When it is false,
     * results are appended after rows already present. isSearch only changes the empty-result
     * message.
     */
    private void getLandList(boolean clear, boolean isSearch) {
        // Only a replacing load shows the button again; the first load in onCreate passes false
        // and leaves it alone.
        if (clear) {
            hideFabButton(false);
        }
        // Resets the adapter's public mExpandedPosition to -1 before every load.
        mLandsAdapter.mExpandedPosition = -1;
        // The StatusView shows a spinner and the loading text until a current answer arrives.
        mStatusView.setShowProgressBar(View.VISIBLE);
        mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("loading") + "...");
        mStatusView.setVisibility(View.VISIBLE);

        Call<Land.Response> landListCall;
        // With a search key the two-argument landList request also sends the key; otherwise only
        // the user id from getUser_2 is sent.
        if (!mCurrentSearchKey.isEmpty()) {
            landListCall = RetrofitAPI.getInstance(LandListActivity.this)
                    .landList(NailSpaApplication.getInstance()
                                      .getUser_2()
                                      .getId(), mCurrentSearchKey);
        } else {
            landListCall = RetrofitAPI.getInstance(LandListActivity.this)
                    .landList(NailSpaApplication.getInstance()
                                      .getUser_2()
                                      .getId());
        }

        // Stored before enqueue so both callbacks can compare against it. Starting another load
        // replaces it, e.g. a reload started while a search is still waiting makes the search's
        // callbacks return at once; the older call is left running and its answer is ignored.
        mLandListCall = landListCall;
        landListCall.enqueue(new Callback<Land.Response>() {
            @Override
            public void onResponse(Call<Land.Response> call, Response<Land.Response> response) {
                if (call != mLandListCall) {
                    return;
                }
                // Rows are emptied only when the answer arrives, so old rows stay on screen while
                // loading; a stale answer never gets this far.
                if (clear) {
                    mLandList.clear();
                    mLandsAdapter.notifyDataSetChanged();
                }
                // The body is read only when the HTTP status is successful; the server's own
                // success flag must also be true to show lands.
                if (response.isSuccessful() && response.body().success) {
                    if (response.body().lands.isEmpty()) {
                        // An empty answer to a search shows the no-result text, while an empty
                        // plain load shows the empty message built from the translated "land"
                        // word.
                        if (isSearch) {
                            mStatusView.setStatusText(NailSpaApplication.getInstance()
                                                              .getStringTranslated("no_result_found"));
                        } else {
                            mStatusView.setStatusText(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
                                    .getStringTranslated("empty_x_description"), NailSpaApplication.getInstance()
                                    .getStringTranslated("land")));
                            SharedPreferences sharedPreferences = Utils.getSharedPreferences(LandListActivity.this);
                            // The guide appears while the preference is unset or true; the first
                            // state change of the prompt writes false, so later empty loads skip
                            // it.
                            if (sharedPreferences.getBoolean("show_add_land_guide", true)) {
                                new MaterialTapTargetPrompt.Builder(LandListActivity.this).setTarget(findViewById(R.id.fab))
                                        .setPrimaryText("Tạo một Ruộng mới của bạn")
                                        .setSecondaryText("Nhấn vào biểu tượng + để tạo một ruộng mới của bạn!")
                                        .setBackgroundColour(NailSpaApplication.getInstance()
                                                                     .getSkin()
                                                                     .getPrimaryLightColor())
                                        .setFocalRadius(R.dimen.default_action_bar_height)
                                        .setPromptStateChangeListener((prompt, state) -> sharedPreferences.edit()
                                                .putBoolean("show_add_land_guide", false)
                                                .apply())
                                        .show();
                            }
                        }

                        // In the empty case the StatusView stays visible with the spinner off and
                        // the icon taken from the "description" extra.
                        mStatusView.setShowProgressBar(View.GONE);
                        mStatusView.setIconUrl(mUrlIcon);
                    } else {
                        // Lands are appended in server order; when clear was false they go after
                        // the rows already present.
                        mStatusView.setVisibility(View.GONE);
                        for (Land item : response.body().lands) {
                            mLandList.add(item);
                            mLandsAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed HTTP status and a body whose success flag is false both end here;
                    // if clear was true the list has already been emptied.
                    loadFieldsError();
                }
            }

            @Override
            public void onFailure(Call<Land.Response> call, Throwable t) {
                // A stale failure is ignored the same way as a stale answer.
                if (call != mLandListCall) {
                    return;
                }
                loadFieldsError();
                t.printStackTrace();
            }
        });
    }

    private void loadFieldsError() {
        // The StatusView stays visible from getLandList with the spinner off, showing the
        // translated error with mNameString filled in.
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
                .getStringTranslated("can_not_get_x_from_server_try_again"), mNameString));
    }

    private void addLand() {
        // The create screen is opened without a land, which is how it differs from editLand.
        Intent intent = new Intent(LandListActivity.this, CreateLandActivity.class);
        startActivityForResult(intent, REQUEST_CREATE);
    }

    public void editLand(int position) {
        Intent intent = new Intent(LandListActivity.this, CreateLandActivity.class);
        // Passes the Land at this position under "land"; the result returns as REQUEST_CREATE and
        // reloads the list on RESULT_OK.
        intent.putExtra("land", mLandList.get(position));
        startActivityForResult(intent, REQUEST_CREATE);
    }

    public void measureLand(int position) {
        Intent intent = new Intent(LandListActivity.this, UpdateFieldActivity.class);
        // Clears the app-wide mCurrentEditField before opening UpdateFieldActivity with the land's
        // name and id; an OK result (REQUEST_EDIT) reloads the list.
        NailSpaApplication.getInstance().mCurrentEditField = null;
        intent.putExtra("title", mLandList.get(position).name);
        intent.putExtra("land_id", mLandList.get(position).id);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    public void registerLand(int index) {
        // Shows the progress dialog and asks the server about registering this land for the
        // current user. success opens RegisterAccessActivity; otherwise cooperative_id -1 offers
        // to open UpdateCooperativeFragment, and any other value shows the server's message. A
        // failed HTTP status or a network failure shows the generic try-again dialog.
        showProgressDialog();
        RetrofitAPI.getInstance(LandListActivity.this)
                .checkLandReg(NailSpaApplication.getInstance()
                                      .getUser_2()
                                      .getId(), mLandList.get(index).id)
                .enqueue(new Callback<RetrofitAPI.ResponseCooperativeId>() {
                    @Override
                    public void onResponse(final Call<RetrofitAPI.ResponseCooperativeId> call,
                                           final Response<RetrofitAPI.ResponseCooperativeId> response) {
                        // Dismissed first so every branch below runs without the dialog on screen.
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            if (response.body().success) {
                                Intent intent = new Intent(LandListActivity.this, RegisterAccessActivity.class);
                                // The land is read from mLandList again by index when the answer
                                // arrives.
                                intent.putExtra("land_name", mLandList.get(index).name);
                                intent.putExtra("land_id", mLandList.get(index).id);
                                startActivity(intent);
                            } else {
                                if (response.body().cooperative_id == -1) {
                                    Utils.showDialogYesNo(LandListActivity.this, "", "Bạn chưa thuộc Cơ sơ chế biến đóng gói" +
                                            " (HTX; THT; DN) nào. \nBạn có muốn tạo hoặc tham gia ngay bây giờ không?", (dialogInterface, i) -> {
                                        // Looks the fragment up through getFragmentManager by
                                        // TAG_UPDATE_COOPERATIVE and shows either the existing
                                        // instance or a new one.
                                        UpdateCooperativeFragment updateCooperativeFragment = (UpdateCooperativeFragment) getFragmentManager().findFragmentByTag(TAG_UPDATE_COOPERATIVE);
                                        if (updateCooperativeFragment == null) {
                                            updateCooperativeFragment = UpdateCooperativeFragment.newInstance();
                                        }
                                        updateCooperativeFragment.show(getFragmentManager(), TAG_UPDATE_COOPERATIVE);
                                    });
                                } else {
                                    Utils.showDialog(LandListActivity.this, "", response.body().message, null);
                                }
                            }
                        } else {
                            Utils.showDialog(LandListActivity.this, NailSpaApplication.getInstance()
                                                     .getStringTranslated("sorry"), NailSpaApplication.getInstance()
                                                     .getStringTranslated("please_try_again"),
                                             null);
                        }
                    }

                    @Override
                    public void onFailure(final Call<RetrofitAPI.ResponseCooperativeId> call, final Throwable t) {
                        dismissProgressDialog();
                        Utils.showDialog(LandListActivity.this, NailSpaApplication.getInstance()
                                                 .getStringTranslated("sorry"), NailSpaApplication.getInstance()
                                                 .getStringTranslated("please_try_again"),
                                         null);
                    }
                });
    }

    public void provided(final int index) {
        // First step of the evidence flow: checkProcessArableForLand must succeed before
        // getLandRegisteredById runs. On success the dialog stays up, since
        // getLandRegisteredById's callback dismisses it.
        showProgressDialog();
        RetrofitAPI.getInstance(LandListActivity.this)
                .checkProcessArableForLand(mLandList.get(index).id)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(final Call<RetrofitAPI.Response> call,
                                           final Response<RetrofitAPI.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            getLandRegisteredById(mLandList.get(index));
                        } else {
                            // Every branch that does not move on to getLandRegisteredById
                            // dismisses the dialog here.
                            dismissProgressDialog();
                            // an unsuccessful response carries no body
                            Utils.showDialog(LandListActivity.this, "", response.body() != null
                                    ? response.body().message
                                    : NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                        }
                    }

                    @Override
                    public void onFailure(final Call<RetrofitAPI.Response> call, final Throwable t) {
                        dismissProgressDialog();
                        // A network failure shows a fixed message rather than the generic
                        // try-again text.
                        Utils.showDialog(LandListActivity.this, "", "Ruộng chưa đăng ký truy xuất.", null);
                    }
                });
    }

    public void registryStamp(int index) {
        Land land = mLandList.get(index);
        // Stamp registration is allowed only for a harvested land whose harvest status_code is 0.
        // Otherwise the server's status string, when present, is shown as the reason.
        boolean hasHarvest = land.data != null && land.data.btProductHarvest != null;
        // Example: is_harvest true with a harvest whose status_code is 2 shows that harvest's
        // status_code_string; no harvest data at all shows "please_try_again".
        if (land.is_harvest && hasHarvest && land.data.btProductHarvest.status_code == 0) {
            Intent intent = new Intent(LandListActivity.this, RegistryStampActivity.class);
            intent.putExtra("total_tem", land.total_tem);
            intent.putExtra("kg_per_tem", land.packing);
            // The stamp screen gets the whole land from NailSpaApplication.mLand; only the stamp
            // count and packing go as extras.
            NailSpaApplication.getInstance().mLand = mLandList.get(index);
            startActivity(intent);
        } else {
            Utils.showDialog(LandListActivity.this, "", hasHarvest
                    ? land.data.btProductHarvest.status_code_string
                    : NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
        }
    }

    public void delLand(final int index) {
        // Asks for confirmation with the land's name, and the delete request is sent only after a
        // Yes. Success removes the row locally without reloading; failure shows the server's
        // message when it is not empty, otherwise the "can_not_delete" text.
        Utils.showDialogYesNo(LandListActivity.this, "", String.format(Locale.getDefault(),
                                                                       NailSpaApplication.getInstance()
                                                                               .getStringTranslated("confirm_delete_x"),
                                                                       mLandList.get(index).name), (dialogInterface, i) ->
                RetrofitAPI.getInstance(this).delLand(mLandList.get(index).id)
                        .enqueue(new Callback<RetrofitAPI.Response>() {
                            @Override
                            public void onResponse(final Call<RetrofitAPI.Response> call,
                                                   final Response<RetrofitAPI.Response> response) {
                                if (response.isSuccessful() && response.body().success) {
                                    // Removes by the index captured when the dialog was built.
                                    mLandList.remove(index);
                                    mLandsAdapter.notifyDataSetChanged();
                                } else {
                                    if (response.body() != null && response.body().message != null
                                            && !response.body().message.isEmpty()) {
                                        Utils.showDialog(LandListActivity.this, NailSpaApplication.getInstance()
                                                                 .getStringTranslated("sorry"), response.body().message
                                                , null);
                                    } else {
                                        errorDelLand();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final Call<RetrofitAPI.Response> call, final Throwable t) {
                                errorDelLand();
                            }
                        }));
    }

    private void errorDelLand() {
        // Shared by the failed-body and network-failure paths of delLand.
        Utils.showDialog(LandListActivity.this, NailSpaApplication.getInstance()
                                 .getStringTranslated("sorry"), NailSpaApplication.getInstance()
                                 .getStringTranslated("can_not_delete"),
                         null);
    }

    public void getListArableStepByLandId(final Land land) {
        // Expects mCurrentLandRegistered to be set already, by getLandRegisteredById, since it
        // stores the fetched steps there as allSteps. On success it opens LandRegisteredActivity
        // with REQUEST_REGISTER_TEM, so an OK result closes this list; it does not touch the
        // progress dialog.
        RetrofitAPI.getInstance(this)
                .getListArableStepByLandId(land.id)
                .enqueue(new Callback<ArableStep.Response>() {
                    @Override
                    public void onResponse(final Call<ArableStep.Response> call,
                                           final Response<ArableStep.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            NailSpaApplication.getInstance().mCurrentLandRegistered.allSteps = response.body().data.step_info;
                            Intent intent = new Intent(LandListActivity.this, LandRegisteredActivity.class);
                            intent.putExtra("title", "Cung Cấp Bằng Chứng");
                            startActivityForResult(intent, REQUEST_REGISTER_TEM);
                        } else {
                            Utils.showDialog(LandListActivity.this, "", "Bị lỗi khi lấy danh sách" +
                                    " các công đoạn canh tác. Vui lòng thử lại sau!", null);
                        }
                    }

                    @Override
                    public void onFailure(final Call<ArableStep.Response> call, final Throwable t) {
                        Utils.showDialog(LandListActivity.this, "", "Bị lỗi khi lấy danh sách" +
                                " các công đoạn canh tác. Vui lòng thử lại sau!", null);
                    }
                });
    }

    /**
     * Stores the registration app-wide for LandRegisteredActivity. Steps come from the land's own
     * registration data when present and are fetched otherwise. A failed body with a null or empty
     * message shows "please_try_again".
     */
    public void getLandRegisteredById(Land land) {
        RetrofitAPI.getInstance(this)
                .arableLandByLandId(NailSpaApplication.getInstance()
                                            .getUser_2()
                                            .getId(), land.id)
                .enqueue(new Callback<LandRegistered.Response>() {
                    @Override
                    public void onResponse(final Call<LandRegistered.Response> call,
                                           final Response<LandRegistered.Response> response) {
                        // The dialog shown by provided is dismissed before any branch runs.
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            // A successful body with a null landRegistered falls through to the
                            // message branches.
                            if (response.body().success && response.body().landRegistered != null) {
                                NailSpaApplication.getInstance().mCurrentLandRegistered = response.body().landRegistered;
                                // Steps are taken from land.data.btProductRegistration.step_info
                                // only when data, registration and step_info are all non-null;
                                // otherwise getListArableStepByLandId fetches them and opens the
                                // screen after its own request.
                                if (land.data != null && land.data.btProductRegistration != null && land.data.btProductRegistration.step_info != null) {
                                    NailSpaApplication.getInstance().mCurrentLandRegistered.allSteps = land.data.btProductRegistration.step_info;
                                    Intent intent = new Intent(LandListActivity.this, LandRegisteredActivity.class);
                                    intent.putExtra("title", "Cung Cấp Bằng Chứng");
                                    startActivityForResult(intent, REQUEST_REGISTER_TEM);
                                } else {
                                    getListArableStepByLandId(land);
                                }
                            } else if (response.body().message != null && !response.body().message.isEmpty()) {
                                canNotGetRegisteredLand(response.body().message);
                            } else {
                                canNotGetRegisteredLand(NailSpaApplication.getInstance()
                                                                .getStringTranslated("please_try_again"));
                            }
                        } else {
                            canNotGetRegisteredLand(NailSpaApplication.getInstance()
                                                            .getStringTranslated("please_try_again"));
                        }
                    }

                    @Override
                    public void onFailure(final Call<LandRegistered.Response> call, final Throwable t) {
                        // On network failure the dialog is dismissed after the error dialog is
                        // shown.
                        canNotGetRegisteredLand(NailSpaApplication.getInstance()
                                                        .getStringTranslated("please_try_again"));
                        dismissProgressDialog();
                    }
                });
    }

    public void canNotGetRegisteredLand(String message) {
        // The error title is always the translated "sorry".
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), message, null);
    }

    public void showProgressDialog() {
        // Does nothing while the activity is finishing. The dialog is built once and cannot be
        // cancelled, and it is shown only when not already showing, so repeated calls show it
        // once.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(LandListActivity.this).direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance()
                                      .getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY)
                        .build();
                mACProgressFlower.setCancelable(false);
            }

            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Does nothing while finishing or if the dialog was never built; otherwise dismiss is
        // called whether or not it is showing.
        if (!isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }
}
