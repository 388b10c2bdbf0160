/*
 * Shows either the user's lands registered for farming or one current land held in
 * NailSpaApplication.mCurrentLandRegistered, and opens UpdateHistoryFarmingActivity to record or
 * view farming steps. onCreate builds the list with initWidgets. With no current land it fetches
 * every land through loadLandRegisteredList; when a view_step extra is present it goes straight
 * into addStep. Results from the step screen arrive in onActivityResult: a recorded step reloads
 * the data, and a finished harvest closes this screen. Failures from either request reach
 * canNotLoadLandRegistered, whose retry repeats the same request.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegisteredAdapter;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LandRegisteredActivity extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult how the step screen was opened: to record or view a
     * step (reload afterwards) or to record the harvest (close afterwards).
     */
    private static final int REQUEST_CREATE = 123;
    private static final int REQUEST_HARVEST = 124;
    // list
    private List<LandRegistered> mLandRegisteredList;
    /**
     * The list is changed in place and this adapter is notified, so both instances must stay the
     * ones created in initWidgets.
     */
    private LandRegisteredAdapter mLandRegisteredAdapter;

    private View mLoadingView;
    /**
     * Toolbar title, which canNotLoadLandRegistered also puts into the retry message.
     */
    private String mNameString;
    /**
     * Intent extra holding a step name; when it is present and a current land is set, onCreate
     * opens the step screen for recording at once.
     */
    public static final String VIEW_STEP = "view_step";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_registered);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(LandRegisteredActivity.this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The translated fallback title is used only when there is no intent.
            mNameString = getIntent() != null ? getIntent().getStringExtra("title")
                    : NailSpaApplication.getInstance().getStringTranslated("land_have_registered_plants");
            getSupportActionBar().setTitle(mNameString);
        }

        initWidgets();
        // With no current land (opened from the drawer) the user's registered lands are listed.
        if (NailSpaApplication.getInstance().mCurrentLandRegistered == null) {
            loadLandRegisteredList();
            return;
        }

        // Reached only with a current land set; addStep with isHarvest false may replace the
        // requested step with the first gap among the recorded step numbers.
        if (getIntent() != null && getIntent().getStringExtra(VIEW_STEP) != null) {
            addStep(NailSpaApplication.getInstance().mCurrentLandRegistered,
                    NailSpaApplication.getInstance().mCurrentLandRegistered.allSteps, getIntent().getStringExtra(VIEW_STEP), false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results other than RESULT_OK, leave the screen as it is. For
        // REQUEST_CREATE, the same null check as in onCreate picks which request refreshes the
        // data.
        switch (requestCode) {
            case REQUEST_CREATE:
                if (resultCode == RESULT_OK && NailSpaApplication.getInstance().mCurrentLandRegistered == null) {
                    loadLandRegisteredList();
                } else if (resultCode == RESULT_OK) {
                    reloadCurrentLand();
                }
                break;
            case REQUEST_HARVEST:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }

    }

    private void initWidgets() {
        RecyclerView recyclerView = findViewById(R.id.land_recyclerView);
        mLoadingView = findViewById(cc.solart.turbo.R.id.loading_view);
        ((TextView) findViewById(R.id.loading_textView)).setText(String.format(Locale.getDefault(), "%s...",
                NailSpaApplication.getInstance().getStringTranslated("loading")));
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mainLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mainLayoutManager);
        // The list holds the current land (reloadCurrentLand keeps it that way by clearing and
        // re-adding), or, with no current land, the lands loadLandRegisteredList brings.
        mLandRegisteredList = new ArrayList<>();
        if (NailSpaApplication.getInstance().mCurrentLandRegistered != null) {
            mLandRegisteredList.add(NailSpaApplication.getInstance().mCurrentLandRegistered);
        }
        mLandRegisteredAdapter = new LandRegisteredAdapter(LandRegisteredActivity.this, mLandRegisteredList);
        recyclerView.setAdapter(mLandRegisteredAdapter);
    }

    /**
     * Fetches the current land by id for the logged-in user, swaps it into both the application
     * state and the one-item list, and then checks whether every known step has been recorded. The
     * land id is held as a string and is parsed to an int here.
     */
    private void reloadCurrentLand() {
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).arableLandByLandId(NailSpaApplication.getInstance().getUser_2().getId(),
                Integer.parseInt(NailSpaApplication.getInstance().mCurrentLandRegistered.id))
                .enqueue(new Callback<LandRegistered.Response>() {
                    @Override
                    public void onResponse(Call<LandRegistered.Response> call,
                                           Response<LandRegistered.Response> response) {
                        if (response.isSuccessful()) {
                            if (response.body().success && response.body().landRegistered != null) {
                                // The list of known steps held by the old object is saved and put
                                // back on the server copy, so that addStep and the completion
                                // check below keep working from it.
                                final ArrayList<LandRegistered.Step> allSteps =
                                        NailSpaApplication.getInstance().mCurrentLandRegistered.allSteps;
                                NailSpaApplication.getInstance().mCurrentLandRegistered =
                                        response.body().landRegistered;
                                NailSpaApplication.getInstance().mCurrentLandRegistered.allSteps = allSteps;
                                mLandRegisteredList.clear();
                                mLandRegisteredList.add(NailSpaApplication.getInstance().mCurrentLandRegistered);
                                mLandRegisteredAdapter.notifyDataSetChanged();
                                mLoadingView.setVisibility(View.GONE);
                                ArrayList<LandRegistered.Step> recordedSteps =
                                        response.body().landRegistered.getStep_info();
                                // A land with no recorded steps counts as zero completed.
                                if (recordedSteps == null) recordedSteps = new ArrayList<>();
                                // Counts the known steps that have at least one recorded step of
                                // the same name, ignoring case; the break makes duplicate records
                                // count once. Example: known steps 1 to 5 with records for 1, 2, 2
                                // and 3 give 3, which is below 5, so no dialog appears.
                                int succeedStep = 0;
                                for (LandRegistered.Step step : allSteps) {
                                    for (LandRegistered.Step recordedStep : recordedSteps) {
                                        if (recordedStep.step.equalsIgnoreCase(step.step)) {
                                            succeedStep++;
                                            break;
                                        }
                                    }
                                }

                                // Once all known steps are matched, the completion dialog appears;
                                // its button sets isShowRegisterTem, returns RESULT_OK and closes
                                // this screen. An empty allSteps also passes this check, because 0
                                // is not below 0.
                                if (succeedStep >= allSteps.size()) {
                                    Utils.showDialog(LandRegisteredActivity.this, "Đăng ký sinh tem",
                                            "Bạn đã hoàn thành các bước canh tác. \n" +
                                                    "Vui lòng đăng ký sinh tem tại mục \"Thành Phẩm\"",
                                            ((dialog, which) -> {
                                                NailSpaApplication.getInstance().isShowRegisterTem = true;
                                                setIntent(getIntent());
                                                setResult(RESULT_OK);
                                                finish();
                                            }));
                                }


                            } else {
                                canNotLoadLandRegistered();
                            }
                        } else {
                            canNotLoadLandRegistered();
                        }
                    }

                    @Override
                    public void onFailure(Call<LandRegistered.Response> call, Throwable t) {
                        canNotLoadLandRegistered();
                    }
                });
    }

    /**
     * Sends the user id as a multipart form field, together with the application id, and replaces
     * the list contents with the returned lands.
     */
    private void loadLandRegisteredList() {
        mLoadingView.setVisibility(View.VISIBLE);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        MultipartBody requestBody = builder.build();

        RetrofitAPI.getInstance(this).regLandList(APIs.getApplicationId(this), requestBody)
                .enqueue(new Callback<LandRegistered.ResponseList>() {
                    @Override
                    public void onResponse(Call<LandRegistered.ResponseList> call,
                                           Response<LandRegistered.ResponseList> response) {
                        if (response.isSuccessful() && response.body().success) {
                            mLandRegisteredList.clear();
                            // A missing or empty result shows a notice whose button closes the
                            // screen, since there is nothing to list.
                            if (response.body().landRegistereds != null && !response.body().landRegistereds.isEmpty()) {
                                mLandRegisteredList.addAll(response.body().landRegistereds);
                                mLandRegisteredAdapter.notifyDataSetChanged();
                            } else {
                                Utils.showDialog(LandRegisteredActivity.this, "",
                                        NailSpaApplication.getInstance().getStringTranslated("you_have_not_land_registered_plants"),
                                        ((dialog, which) -> {
                                            finish();
                                        }));
                            }
                            mLoadingView.setVisibility(View.GONE);
                        } else {
                            canNotLoadLandRegistered();
                        }
                    }

                    @Override
                    public void onFailure(Call<LandRegistered.ResponseList> call, Throwable t) {
                        canNotLoadLandRegistered();
                    }
                });
    }

    /**
     * Yes retries the current-land reload, or the list load when there is no current land, and
     * No closes the screen. The loading view is hidden
     * first so it does not stay over the dialog.
     */
    private void canNotLoadLandRegistered() {
        this.mLoadingView.setVisibility(View.GONE);
        Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_x_from_server_try_again"),
                        mNameString),
                ((dialog, which) -> {
                    if (NailSpaApplication.getInstance().mCurrentLandRegistered == null) {
                        loadLandRegisteredList();
                    } else {
                        reloadCurrentLand();
                    }
                }),
                ((dialog, which) -> finish()));
    }

    /**
     * Opens a recorded step in view-only mode, but only when the name matches a known step whose
     * isLessThanDay holds; with no such match, a notice appears instead. If that same land and
     * step are being uploaded, as tracked in mUploadingArableStep, only a busy notice appears. The
     * request code is REQUEST_CREATE, so returning with RESULT_OK reloads the data.
     */
    public void showDetailStep(LandRegistered land, ArrayList<LandRegistered.Step> mAllSteps, String step,
                               int oridinal, LandRegistered.Step mStep) {
        for (LandRegistered.Step knownStep : mAllSteps) {
            if (knownStep.step.equalsIgnoreCase(step) && knownStep.isLessThanDay()) {
                // The upload key has the form landId-stepName; for example, land id 7 and step 3
                // give 7-3, compared ignoring case.
                if (String.format(Locale.getDefault(), "%s-%s", land.id, step)
                        .equalsIgnoreCase(NailSpaApplication.getInstance().mUploadingArableStep)) {
                    Utils.showDialog(LandRegisteredActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("this_step_updating"), null);
                } else {
                    Intent intent = new Intent(LandRegisteredActivity.this, UpdateHistoryFarmingActivity.class);
                    intent.putExtra("land", land);
                    // The steps extra comes from land.allSteps, not from the mAllSteps argument
                    // used for matching above.
                    intent.putParcelableArrayListExtra("steps", land.allSteps);
                    intent.putExtra("step", step);
                    intent.putExtra("oridinal", oridinal);
                    intent.putExtra("view_only", true);
                    intent.putExtra("icon_url", mStep.step_icon);
                    startActivityForResult(intent, REQUEST_CREATE);
                }
                return;
            }
        }
        Utils.showDialog(LandRegisteredActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("less_than_day_farming"),
                null);
    }

    /**
     * Colours the known steps by their recording status, then opens UpdateHistoryFarmingActivity
     * to record a step or, with isHarvest true, the harvest. For a normal step, the step name
     * passed in may be replaced by a computed step number.
     */
    public void addStep(LandRegistered land, ArrayList<LandRegistered.Step> mAllSteps, String step,
                        boolean isHarvest) {
        if (!isHarvest) {
            // Find the first missing step number after those already recorded
            ArrayList<Integer> mSteps_index = new ArrayList<>();
            // Collects the distinct recorded step numbers; a step recorded twice is added once, so
            // it cannot create a false gap.
            for (LandRegistered.Step recordedStep : land.getStep_info()) {
                if (!mSteps_index.contains(recordedStep.getStep())) {
                    mSteps_index.add(recordedStep.getStep());
                }
            }
            Collections.sort(mSteps_index);
            int stepIndex = 1;
            // With two or more numbers, the first gap is used, otherwise one past the highest.
            // Example: recorded 1, 2, 4 first gives 5, then the gap after 2 gives 3; recorded 1,
            // 2, 3 gives 4. A single recorded number n gives n + 1 even when lower numbers are
            // missing, and no records give 1.
            if (mSteps_index.size() > 1) {
                stepIndex = mSteps_index.get(mSteps_index.size() - 1) + 1;
                for (int i = 0; i < mSteps_index.size() - 1; i++) {
                    if (mSteps_index.get(i) + 1 != mSteps_index.get(i + 1)) {
                        stepIndex = mSteps_index.get(i) + 1;
                        break;
                    }
                }
            } else if (mSteps_index.isEmpty()) {
                stepIndex = 1;
            } else {
                stepIndex = mSteps_index.get(0) + 1;
            }

            // The computed number is used only if it does not exceed the number of the last known
            // step; otherwise the step passed in is kept. This reads the last element, so
            // mAllSteps must not be empty.
            if (stepIndex <= mAllSteps.get(mAllSteps.size() - 1).getStep()) {
                step = "" + stepIndex;
            }
        }


        // Each known step is reset to the primary text colour. The first recorded step with the
        // same name then sets is_skip to 1 on it and colours it status_error if that record has
        // is_skip 1, or status_active otherwise.
        for (LandRegistered.Step knownStep : mAllSteps) {
            knownStep.color = ContextCompat.getColor(this, R.color.textPrimary);
            for (LandRegistered.Step recordedStep : land.getStep_info()) {
                if (recordedStep.step.equalsIgnoreCase(knownStep.step)) {
                    knownStep.is_skip = 1;
                    if (recordedStep.is_skip == 1) {
                        knownStep.color = ContextCompat.getColor(this, R.color.status_error);
                        break;
                    }
                    knownStep.color = ContextCompat.getColor(this, R.color.status_active);
                    break;
                }
            }
        }

        // The colours and is_skip values set above travel to the next screen inside the steps
        // extra.
        Intent intent = new Intent(LandRegisteredActivity.this, UpdateHistoryFarmingActivity.class);
        intent.putExtra("land", land);
        intent.putParcelableArrayListExtra("steps", mAllSteps);
        intent.putExtra("step", step);
        intent.putExtra("is_harvest", isHarvest);
        if (isHarvest) {
            startActivityForResult(intent, REQUEST_HARVEST);
        } else {
            startActivityForResult(intent, REQUEST_CREATE);
        }

    }
}
