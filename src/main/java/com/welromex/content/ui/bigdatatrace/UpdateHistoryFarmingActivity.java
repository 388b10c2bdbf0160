/*
 * Shows one farming step of a registered land, loads its details from the server into an editable
 * form with photos, videos, voice recordings, fertilizer and pesticide rows or harvest fields, and
 * sends the edited step back. onCreate reads the land, step list and mode flags from the launching
 * Intent and calls getArableStep. The response goes to showArableDetail, which fills the form and
 * works out canEdit. save then either posts the step itself through updateArableStep or, when
 * local videos exist, hands the step and media lists to UploadService and finishes. Shared state
 * includes mArableStep, the three media lists that each end in an add placeholder, isEdited,
 * canEdit, the chosen account name and the upload marker kept on the application object.
 */
package com.welromex.content.ui.bigdatatrace;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.adapter.VideosPickerAdapter;
import com.welromex.content.adapter.VoiceRecordPickerAdapter;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.ReviewVideoActivity;
import com.welromex.content.ui.ReviewYoutubeActivity;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.content.youtube.Auth;
import com.welromex.content.youtube.UploadService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The activity is its own date listener, so the date chosen in the dialog opened by showDatePicker
 * comes back through onDateSet.
 */
public class UpdateHistoryFarmingActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Log tag for the recorder error and info listeners, the authorization receiver and failed
     * media deletions.
     */
    public static final String TAG = "UpdateHistoryFarming";
    /**
     * Action that the upload service broadcasts through LocalBroadcastManager.
     * UploadBroadcastReceiver matches on it and reads the Intent to launch from the extra named by
     * REQUEST_AUTHORIZATION_INTENT_PARAM.
     */
    public static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
    public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.google.example.yt.RequestAuth.param";
    /**
     * Keys of the extras that onCreate reads: the land, the step list, the step id as a string,
     * the ordinal passed with every step request, and the harvest, view-only and icon-URL options.
     */
    public static final String TAG_LAND = "land";
    public static final String TAG_STEPS = "steps";
    public static final String TAG_STEP = "step";
    public static final String TAG_ORIDINAL = "oridinal";
    public static final String TAG_IS_HARVEST = "is_harvest";
    public static final String TAG_VIEW_ONLY = "view_only";
    public static final String TAG_ICON_URL = "icon_url";
    /**
     * Extra that save puts into the activity's own Intent before returning it as the result, when
     * the step goes to the upload service instead of being posted directly, so the caller can tell
     * a background upload from a finished update.
     */
    public static final String EXTRA_UPLOADING = "uploading";
    private static final String TAG_DATE_PICKER = "DatePickerDialog";

    /**
     * Request code for auth
     */
    private static final int REQUEST_ACCOUNT_PICKER = 13;
    /**
     * Request code used when UploadBroadcastReceiver starts the authorization Intent it receives.
     */
    private static final int REQUEST_AUTHORIZATION = 14;

    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;

    /**
     * Request code of the system video capture started by openRecordVideo; onActivityResult takes
     * the captured Uri from data under this code.
     */
    private static final int RESULT_VIDEO_CAP = 12;

    /**
     * Steps of the land as passed by the caller. It backs the steps spinner, gives the fallback
     * step id when the loaded step has none, and in harvest mode its last entry's step must parse
     * as an integer.
     */
    private ArrayList<LandRegistered.Step> mStepList;
    /**
     * Step currently shown, replaced by every successful getArableStep response. save copies the
     * form into it, and skip, delImgArable and the upload read from it. It stays null until the
     * first response arrives, which is why save returns early on null.
     */
    private ArableStep mArableStep;

    /**
     * Set by adding a photo or video and by starting a recording. It is cleared when a step loads
     * and when an update succeeds or fails. checkExits and the step spinner ask for confirmation
     * only while it is true. Typing into a text field does not set it.
     */
    private boolean isEdited = false;

    /**
     * True only between a successful recorder.start() and stopRecording(). toggleRecordVoice uses
     * it to choose between starting and stopping, and finishThis releases the recorder only while
     * it is set.
     */
    public boolean isRecording = false;

    /**
     * Set when playback starts and cleared by stopPlayVoice. finishThis releases the player only
     * while it is true.
     */
    public boolean isPlaying = false;

    /**
     * Path of the file being recorded. stopRecording adds it to the voice list and then clears it.
     * A failed prepare clears it too, so nothing is added for a recording that never started.
     */
    private String recordingFileName;
    private MediaRecorder recorder = null;
    /**
     * Static, so one player is shared by every instance of this activity. playVoiceRecord always
     * releases the previous player before making a new one.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Index used for both output_formats and file_exts, which are kept in the same order. 0 gives
     * an MPEG_4 container with ".m4a" and 1 gives THREE_GPP with ".3gp".
     */
    private int currentFormat = 0;
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".m4a";
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP};
    /**
     * Recomputed in showArableDetail. When false the media actions show a toast instead of acting,
     * the fields are disabled, the save button is hidden, and the text watchers enable the save
     * button only to this value.
     */
    public boolean canEdit = true;
    /**
     * Picked media
     */
    private ArrayList<VideoPicker> mVideosList;
    /**
     * The photo, video and voice lists each end with one placeholder made with no argument, which
     * the adapters show as the add tile. Real entries are inserted at size() - 1 so the
     * placeholder stays last.
     */
    private ArrayList<PhotoPicker> mPhotoList;
    private ArrayList<VoiceRecordPicker> mVoiceList;

    /**
     * Widget Layout
     */
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.date_label)
    TextInputLayout mDateLabel;
    @BindView(R.id.date_editText)
    EditText mDateEditText;
    @BindView(R.id.steps_spinner)
    Spinner mStepsSpinner;
    /**
     * Spinner position of the step now loaded. The selection listener ignores a selection equal to
     * it and resets the spinner to it when a change is refused. In harvest mode it is size + 1 and
     * the spinner is hidden.
     */
    private int mPriviousStep = -1;
    @BindView(R.id.photos_label)
    TextView mPhotosLabel;
    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosRecyclerView;
    @BindView(R.id.videos_label)
    TextView mVideosLabel;
    @BindView(R.id.videos_recyclerView)
    RecyclerView mVideosRecyclerView;
    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;
    @BindView(R.id.description_editText)
    EditText mDescriptionEditText;
    @BindView(R.id.people_label)
    TextInputLayout mPeopleLabel;
    @BindView(R.id.people_ditText)
    EditText mPeopleEditText;
    @BindView(R.id.farming_label)
    TextView mFarmingLabel;
    @BindView(R.id.quarantine_time_label)
    TextInputLayout mQuarantineLabel;
    @BindView(R.id.quarantine_time_editText)
    EditText mQuarantineEditText;
    @BindView(R.id.fertilizer_view)
    ViewGroup mFerPesView;
    @BindView(R.id.fertilizer_view2)
    ViewGroup mFertilizerView;
    @BindView(R.id.fertilizer_label)
    TextView mFertilizerLabel;
    @BindView(R.id.fertilizer_name_label)
    TextView mFertilizerNameLabel;
    @BindView(R.id.fertilizer_amount_label)
    TextView mFertilizerAmoutLabel;
    @BindView(R.id.fertilizer_unit_label)
    TextView mFertilizerUnitLabel;
    @BindView(R.id.fertilizer_list_view)
    LinearLayout mFertilizerListView;
    @BindView(R.id.pesticide_view)
    ViewGroup mPesticideView;
    @BindView(R.id.pesticide_label)
    TextView mPesticideLabel;
    @BindView(R.id.pesticide_name_label)
    TextView mPesticideNameLabel;
    @BindView(R.id.pesticide_amount_label)
    TextView mPesticideAmoutLabel;
    @BindView(R.id.pesticide_unit_label)
    TextView mPesticideUnitLabel;
    @BindView(R.id.pesticide_list_view)
    LinearLayout mPesticideListView;
    @BindView(R.id.harvest_view)
    ViewGroup mHarvestView;
    @BindView(R.id.harvest_label)
    TextView mHarvestTitleLabel;
    @BindView(R.id.quantity_label)
    TextInputLayout mQuantityLabel;
    @BindView(R.id.quantity_editText)
    EditText mQuantityEditText;
    @BindView(R.id.unit_spinner)
    Spinner mUnitSpinner;

    /**
     * Amount fields and unit spinners of the fertilizer and pesticide rows, in the order
     * showFertilizerList built the rows, across both sections. save reads them back by that same
     * order. Both stay null until the first call to showFertilizerList.
     */
    private List<EditText> mFertilyzerEditTexts;
    private List<Spinner> mFertilyzerUnitSpinners;

    @BindView(R.id.htx_textInput)
    TextInputLayout mHTXLabel;
    @BindView(R.id.htx_editText)
    InstantAutoComplete mHTXAutoComplete;
    /**
     * Filled only from a successful, non-empty cooperative response; it is the data behind the
     * cooperative drop-down.
     */
    private List<Cooperative> cooperatives;

    @BindView(R.id.focus_editText)
    EditText mForcusEdiText;
    @BindView(R.id.save_button)
    Button mSaveButton;

    @BindView(R.id.voice_label)
    TextView mVoicesLabel;
    @BindView(R.id.voices_recyclerView)
    RecyclerView mVoicesRecyclerView;
    @BindView(R.id.skip_button)
    Button mSkipButton;
    @BindView(R.id.icon_imageView)
    ImageView mIconImageView;

    /**
     * Holds the chosen account name under the key "accountName"; it must be assigned before
     * loadAccount reads it.
     */
    private SharedPreferences mPreferences;

    /**
     * Receives authorization requests broadcast by the upload service.
     */
    private UploadBroadcastReceiver mBroadcastReceiver;
    /**
     * Comes from the saved instance state, from preferences, or from the account picker. null
     * means no account, and save refuses to go on while local videos exist and it is null.
     */
    private String mChosenAccountName;
    private GoogleAccountCredential mCredential;

    /**
     * Set from GPSTracker once location permission is available and left null if permission is
     * refused. updateArableStep sends the "coords" part only when it is non-null.
     */
    private LatLng mCurrentLatlng;
    private LandRegistered mLandRegistered;
    /**
     * Index into mStepList of the step the activity opened on. It is the initial spinner selection
     * and gives the fallback step id in skip and updateArableStep.
     */
    private int mStepIndex;
    /**
     * Sent with every step request. onCreate overwrites the initial 1 with the extra, which
     * defaults to 0 when absent.
     */
    private int oridinalStep = 1;
    private boolean isViewOnly = false;
    private boolean isHarvest = false;
    /**
     * Taken from is_skip of the step picked in the spinner. A skipped step hides the skip button.
     */
    private boolean iSkipped = false;
    private String iconUrl = "";

    /**
     * Built lazily on the first showProgressDialog call and reused afterwards.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_history_farming);
        // Binding has to come first because every @BindView field, including the skip button and
        // steps spinner changed just below, is null until it runs.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("update_your_farming_history"));
        }

        // mLandRegistered must not be null: initWidgets reads its name and getArableStep reads its
        // id.
        mLandRegistered = getIntent().getParcelableExtra(TAG_LAND);
        mStepList = getIntent().getParcelableArrayListExtra(TAG_STEPS);
        String step = getIntent().getStringExtra(TAG_STEP);
        oridinalStep = getIntent().getIntExtra(TAG_ORIDINAL, 0);
        isViewOnly = getIntent().getBooleanExtra(TAG_VIEW_ONLY, false);
        isHarvest = getIntent().getBooleanExtra(TAG_IS_HARVEST, false);
        iconUrl = getIntent().getStringExtra(TAG_ICON_URL);

        // Harvest mode hides the step spinner and turns the skip button into a finish-registration
        // action, which skip() chooses by isHarvest. The step requested is the last step number
        // plus one, so a last step of "5" loads "6". mStepList must be non-empty and its last step
        // numeric, otherwise get() or parseInt throws.
        if (isHarvest) {
            getSupportActionBar().setTitle("Thêm bước thu hoạch");
            mSkipButton.setVisibility(View.VISIBLE);
            mSkipButton.setBackgroundResource(R.drawable.button_primary);
            mSkipButton.setText("Ruộng đã thu hoạch xong");
            mStepsSpinner.setVisibility(View.GONE);
            // Both indexes are set one past the list end; they are not used as spinner positions
            // here because the spinner gets no adapter in harvest mode.
            mStepIndex = mStepList.size() + 1;
            mPriviousStep = mStepList.size() + 1;
            getArableStep((Integer.parseInt(mStepList.get(mStepList.size() - 1).step) + 1) + "");
        } else {
            // Without harvest, the position of the requested step is found by a case-insensitive
            // id match. It stays 0 when there is no list, no match or no step extra.
            mStepIndex = 0;
            if (mStepList != null) {
                for (LandRegistered.Step s : mStepList) {
                    if (s.step.equalsIgnoreCase(step)) {
                        mStepIndex = mStepList.indexOf(s);
                        break;
                    }
                }
            }
            mPriviousStep = mStepIndex;
            // With no step extra, the last step of the list is loaded, or step "1" when the list
            // is null or empty.
            if (step == null) {
                if (mStepList == null || mStepList.isEmpty()) {
                    // The request is asynchronous and Retrofit delivers its callback on the main
                    // thread after onCreate returns. initWidgets therefore creates the media lists
                    // before showArableDetail fills them.
                    getArableStep("1");
                } else {
                    getArableStep(mStepList.get(mStepList.size() - 1).step);
                }
            } else {
                getArableStep(step);
            }
        }

        initWidgets();
        setLanguage();

        // Photos taken through EasyImage are stored in a folder named after the package.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());

        mPreferences = Utils.getSharedPreferences(this);

        // Account credentials for get auth token
        mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(),
                Arrays.asList(Auth.SCOPES));

        // set exponential backoff policy
        mCredential.setBackOff(new ExponentialBackOff());

        // A recreated activity takes the account from its saved state. A fresh start reads the
        // name saved in preferences.
        if (savedInstanceState != null) {
            mChosenAccountName = savedInstanceState.getString("accountName");
        } else {
            loadAccount();
        }

        // The name may still be null here. save detects that case and opens the account picker.
        mCredential.setSelectedAccountName(mChosenAccountName);

        System.gc();
        // Check permission
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Nammu delivers the result only because onRequestPermissionsResult forwards to it. If
            // permission is refused, no position is taken and no "coords" part is sent.
            Nammu.askForPermission(this, new String[]{ACCESS_FINE_LOCATION}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    mCurrentLatlng = new GPSTracker(UpdateHistoryFarmingActivity.this).getPosition();
                }

                @Override
                public void permissionRefused() {
                }
            });
        } else {
            mCurrentLatlng = new GPSTracker(this).getPosition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow goes through the same discard check as the back button.
            case android.R.id.home:
                checkExits();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to Nammu is what makes the PermissionCallback objects passed to
        // askForPermission fire.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listen for authorization requests from the upload service
        // Register receiver on resume
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new UploadBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter(REQUEST_AUTHORIZATION_INTENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister receiver on pause
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        checkExits();
    }

    /**
     * Confirms only when isEdited is true. Accepting the dialog goes through finishThis, so the
     * player and recorder are released before finishing.
     */
    private void checkExits() {
        if (isEdited) {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("change_discard_confirm"),
                    NailSpaApplication.getInstance().getStringTranslated("change_not_update"), (dialog, which) -> finishThis());
        } else {
            finishThis();
        }
    }

    /**
     * Releases the player and recorder only while their flags are set, then finishes. A recording
     * in progress is dropped and not added to the list.
     */
    private void finishThis() {
        if (isPlaying && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (isRecording && recorder != null) {
            recorder.release();
            recorder = null;
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen account across recreation; onCreate reads it back under the same key.
        outState.putString("accountName", mChosenAccountName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage is handed every result first. From a pick, only the first file is added, even
        // when several are returned.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    addToListPhoto(imageFiles.get(0));
                }
            }

            @Override
            public void onImagePickerError(@NonNull Exception e, EasyImage.ImageSource source, int type) {
            }

            //Handle cancellation
            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave an empty photo file behind, and it is
                // deleted here.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(UpdateHistoryFarmingActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
        switch (requestCode) {
            // A captured video is added only when the capture returned RESULT_OK with a non-null
            // Uri.
            case RESULT_VIDEO_CAP:
                if (resultCode == RESULT_OK && data != null) {
                    Uri videoCaptured = data.getData();
                    if (videoCaptured != null) {
                        addToListVideos(videoCaptured);
                    }
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The picked account is stored in the credential and in preferences. The save is
                // not resumed, so the user taps save again.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName =
                            data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mChosenAccountName = accountName;
                        mCredential.setSelectedAccountName(accountName);
                        saveAccount();
                    }
                }
                break;
        }
    }

    /**
     * Every label and hint comes from the application's translated strings. The quarantine hint
     * reads as "label (unit)", with the unit text lowercased.
     */
    private void setLanguage() {
        mPhotosLabel.setText(NailSpaApplication.getInstance().getStringTranslated("photos"));
        mVideosLabel.setText(NailSpaApplication.getInstance().getStringTranslated("videos"));
        mVoicesLabel.setText(NailSpaApplication.getInstance().getStringTranslated("record_list"));
        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
        mPeopleLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("execution_person"));
        mDateLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("execution_date"));
        mSaveButton.setText(NailSpaApplication.getInstance().getStringTranslated("save"));
        mFarmingLabel.setText(NailSpaApplication.getInstance().getStringTranslated("farming_info"));
        mQuarantineLabel.setHint(String.format(Locale.getDefault(), "%s (%s)",
                NailSpaApplication.getInstance().getStringTranslated("quarantine_time"),
                NailSpaApplication.getInstance().getStringTranslated("date").toLowerCase()));
        mHarvestTitleLabel.setText(NailSpaApplication.getInstance().getStringTranslated("harvest"));
        mHTXLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("where_to_buy"));
        mQuantityLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("quantity"));
        mFertilizerNameLabel.setText(NailSpaApplication.getInstance().getStringTranslated("name"));
        mFertilizerAmoutLabel.setText(NailSpaApplication.getInstance().getStringTranslated("lieu_luong"));
        mFertilizerUnitLabel.setText(NailSpaApplication.getInstance().getStringTranslated("unit"));
        mPesticideNameLabel.setText(NailSpaApplication.getInstance().getStringTranslated("name"));
        mPesticideAmoutLabel.setText(NailSpaApplication.getInstance().getStringTranslated("lieu_luong"));
        mPesticideUnitLabel.setText(NailSpaApplication.getInstance().getStringTranslated("unit"));
    }

    private void initWidgets() {
        // One watcher is shared by the description, quantity and people fields. Any change turns
        // the save button on, but only to canEdit, so locked steps stay unsaveable.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText in showArableDetail also fires this, so loading an editable step already
                // enables the save button.
                if (!mSaveButton.isEnabled())
                    mSaveButton.setEnabled(canEdit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mDescriptionEditText.addTextChangedListener(textWatcher);
        mQuantityEditText.addTextChangedListener(textWatcher);
        mPeopleEditText.addTextChangedListener(textWatcher);
        // The Done action moves focus to mForcusEdiText and hides the keyboard; returning true
        // consumes the action.
        mPeopleEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mForcusEdiText.requestFocus();
                Utils.hideKeyboard(this);
                return true;
            }
            return false;
        });
        // The picker opens only when the date field gains focus. It starts from the field's
        // dd/MM/yyyy text, or from today when the field is blank.
        mDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!mDateEditText.getText().toString().trim().isEmpty()) {
                    showDatePicker(Utils.getDate(mDateEditText.getText().toString(), "dd/MM/yyyy"));
                } else {
                    showDatePicker(null);
                }
            }
        });
        if (!isHarvest) {
            mStepsSpinner.setAdapter(new StepSpinnerAdapter(this, mStepList));
            // The selection is posted so it is applied after the spinner is laid out. Because
            // mPriviousStep equals mStepIndex at that point, the listener returns early and does
            // not load the step again.
            mStepsSpinner.post(() -> mStepsSpinner.setSelection(mStepIndex));
            mStepsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Re-selecting the loaded step does nothing. Any other position is checked
                    // before the form is replaced.
                    if (mPriviousStep == position) {
                        return;
                    } else {
                        LandRegistered.Step currentStep = (LandRegistered.Step) mStepsSpinner.getAdapter().getItem(position);
                        // A step that fails isLessThanDay cannot be opened; closing the dialog
                        // puts the spinner back on the loaded step.
                        if (!currentStep.isLessThanDay()) {
                            Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    NailSpaApplication.getInstance().getStringTranslated("less_than_day_farming"),
                                    (dialog, which) -> mStepsSpinner.setSelection(mPriviousStep));
                        } else if (isEdited) {
                            // With unsaved media, switching steps asks first. Yes loads the new
                            // step and No restores the previous selection.
                            Utils.showDialogYesNo(UpdateHistoryFarmingActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("change_discard_confirm"),
                                    NailSpaApplication.getInstance().getStringTranslated("change_not_update"),
                                    (dialog, which) -> loadArableData(position),
                                    (dialog, which) -> mStepsSpinner.setSelection(mPriviousStep));
                        } else {
                            loadArableData(position);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Default unit list, with "---" at index 0 for no unit. showArableDetail swaps in the
        // server's unitList for harvest steps.
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(this,
                R.layout.default_spinner_item_padding_5dp, new String[]{"---", "kg", "tấn", "ml", "lít", "gr"});
        unitAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mUnitSpinner.setAdapter(unitAdapter);
        mNameTextView.setText(mLandRegistered.name);
        // Init RecyclerView
        setupRecyclerViews();
    }

    /**
     * Builds the key "landId-step", for example "12-3" for land 12 and step 3. This is the same
     * format save writes to the application's upload marker. A match means that step is still
     * uploading, so it is refused and the spinner is reset.
     */
    private void loadArableData(int position) {
        LandRegistered.Step step = (LandRegistered.Step) mStepsSpinner.getAdapter().getItem(position);
        String landStepId = String.format(Locale.getDefault(), "%s-%s", mLandRegistered.id, step.step);
        if (landStepId.equalsIgnoreCase(NailSpaApplication.getInstance().mUploadingArableStep)) {
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("this_step_updating"),
                    null);
            mStepsSpinner.setSelection(mPriviousStep);
        } else {
            // Only an accepted change moves mPriviousStep. It records the skip state and hides the
            // skip button for skipped steps before loading.
            mPriviousStep = position;
            iSkipped = step.is_skip == 1;
            mSkipButton.setVisibility(iSkipped ? View.GONE : View.VISIBLE);
            getArableStep(step.step);
        }
    }

    /**
     * Each list is a horizontal RecyclerView that starts with only its add placeholder. The
     * adapters keep these same list objects, so later code changes the lists and calls
     * notifyDataSetChanged without replacing the adapters.
     */
    private void setupRecyclerViews() {
        mPhotosRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotosRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<>();
        } else {
            mPhotoList.clear();
        }
        mPhotoList.add(new PhotoPicker());
        mPhotosRecyclerView.swapAdapter(new PhotosPickerAdapter(this, mPhotoList), true);

        mVideosRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideosRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mVideosList == null) {
            mVideosList = new ArrayList<>();
        } else {
            mVideosList.clear();
        }
        mVideosList.add(new VideoPicker());
        mVideosRecyclerView.swapAdapter(new VideosPickerAdapter(this, mVideosList), true);

        mVoicesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVoicesRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mVoiceList == null) {
            mVoiceList = new ArrayList<>();
        } else {
            mVoiceList.clear();
        }
        mVoiceList.add(new VoiceRecordPicker());
        mVoicesRecyclerView.swapAdapter(new VoiceRecordPickerAdapter(this, mVoiceList), true);
    }

    /**
     * Load the account name that was selected and saved earlier at a previous time.
     */
    private void loadAccount() {
        // Returns null when no account has been saved yet.
        mChosenAccountName = mPreferences.getString("accountName", null);
        invalidateOptionsMenu();
    }

    /**
     * Opens the account picker for choosing the account used with the YouTube API.
     */
    private void chooseAccount() {
        // The picker's result arrives in onActivityResult under REQUEST_ACCOUNT_PICKER.
        startActivityForResult(mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    /**
     * Save the chosen account name used with the YouTube API.
     */
    private void saveAccount() {
        // apply() writes asynchronously; loadAccount reads the same key.
        mPreferences.edit().putString("accountName", mChosenAccountName).apply();
    }

    /**
     * Clears isEdited and shows the progress dialog before the request. The user id, land id, step
     * id and oridinalStep are sent.
     */
    private void getArableStep(String step) {
        isEdited = false;
        showProgressDialog();
        RetrofitAPI.getInstance(this).arableStep(NailSpaApplication.getInstance().getUser_2().getId(), mLandRegistered.id, step, oridinalStep).enqueue(new Callback<ArableStep.Response>() {
            @Override
            public void onResponse(Call<ArableStep.Response> call, Response<ArableStep.Response> response) {
                // On success the form is filled before the dialog is dismissed. Any unsuccessful
                // response or network failure only dismisses the dialog and leaves the previous
                // form as it was.
                if (response.isSuccessful() && response.body().success) {
                    showArableDetail(response.body().data, step);
                    dismissProgressDialog();
                } else {
                    getArableError();
                }
            }

            @Override
            public void onFailure(Call<ArableStep.Response> call, Throwable t) {
                getArableError();
            }
        });
    }

    private void getArableError() {
        dismissProgressDialog();
    }

    /**
     * Replaces mArableStep with the response and rebuilds the whole form from it, including its
     * enabled state.
     */
    private void showArableDetail(ArableStep arableStep, String step) {
        mArableStep = arableStep;
        // In harvest mode the response serves only as a template. Its texts, lists and quantity
        // are emptied, arable_id is set to null so no "arable_id" part is sent, and step is forced
        // to the requested number.
        if (isHarvest) {
            mArableStep.is_harvest = 1;
            mArableStep.execution_date = "";
            mArableStep.execution_person = "";
            mArableStep.title = "";
            mArableStep.description = "";
            if (mArableStep.listPesFer != null) {
                mArableStep.listPesFer.clear();
            }
            if (mArableStep.image_list != null) {
                mArableStep.image_list.clear();
            }
            if (mArableStep.videos != null) {
                mArableStep.videos.clear();
            }
            if (mArableStep.recording != null) {
                mArableStep.recording.clear();
            }
            mArableStep.quantity = "";
            mArableStep.arable_id = null;
            mArableStep.step = step;
        }
        // Status 2 or 4 locks the step unless in harvest mode. For example, status 4 gives false
        // normally and true in harvest mode. View-only mode then forces false and also disables
        // the spinner.
        canEdit = (mArableStep.getStatus() != 4 && mArableStep.getStatus() != 2) || isHarvest;
        if (isViewOnly) {
            canEdit = false;
            mStepsSpinner.setEnabled(false);
        } else {
            mStepsSpinner.setEnabled(true);
        }
        // A skipped step is always locked, and the skip button shows a fixed disabled text.
        if (arableStep.is_skip == 1) {
            canEdit = false;
            mSkipButton.setText("Đã bỏ qua bước canh tác này");
            mSkipButton.setEnabled(canEdit);
            mSkipButton.setVisibility(View.VISIBLE);
        } else {
            mSkipButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            mSkipButton.setEnabled(canEdit);
        }
        mSkipButton.setVisibility(iSkipped || isViewOnly ? View.GONE : View.VISIBLE);
        // The icon comes from the caller's URL through Picasso, scaled to fit inside the view. It
        // is hidden when no URL was given.
        if (iconUrl == null || iconUrl.isEmpty()) {
            mIconImageView.setVisibility(View.GONE);
        } else {
            Picasso.get().load(iconUrl).fit().centerInside().into(mIconImageView);
            mIconImageView.setVisibility(View.VISIBLE);
        }
        // The harvest layout shows the quantity, unit and cooperative fields and hides the
        // fertilizer and pesticide section.
        if (mArableStep.is_harvest == 1 || isHarvest) {
            mHarvestView.setVisibility(View.VISIBLE);
            mFerPesView.setVisibility(View.GONE);
            ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(this,
                    R.layout.default_spinner_item_padding_5dp, mArableStep.unitList);
            unitAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
            mUnitSpinner.setAdapter(unitAdapter);
            // The cooperative list is fetched again on each harvest load. A failure leaves the
            // drop-down without data.
            RetrofitAPI.getInstance(this).getCooperativeList().enqueue(new Callback<Cooperative.Response>() {
                @Override
                public void onResponse(Call<Cooperative.Response> call, Response<Cooperative.Response> response) {
                    // cooperative_id 0 means none chosen. Otherwise the field gets the name of the
                    // cooperative with the matching id.
                    if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                        cooperatives = response.body().data;
                        ArrayAdapter<Cooperative> adapter = new ArrayAdapter<>(UpdateHistoryFarmingActivity.this, android.R.layout.simple_list_item_1, cooperatives);
                        mHTXAutoComplete.setAdapter(adapter);
                        if (mArableStep.cooperative_id != 0) {
                            for (Cooperative cooperative : cooperatives) {
                                if (mArableStep.cooperative_id == cooperative.id) {
                                    mHTXAutoComplete.setText(cooperative.name);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Cooperative.Response> call, Throwable t) {

                }
            });
            // The drop-down opens as soon as the field gains focus. Picking an item writes its
            // name and moves focus away.
            mHTXAutoComplete.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mHTXAutoComplete.showDropDown();
                }
            });
            mHTXAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
                Cooperative htx = (Cooperative) parent.getItemAtPosition(position);
                mHTXAutoComplete.setText(htx.name);
                mForcusEdiText.requestFocus();
                Utils.hideKeyboard(UpdateHistoryFarmingActivity.this);
            });
        } else {
            // The fertilizer and pesticide section appears only when listPesFer has entries. The
            // quarantine field is filled and given its listeners only in that case.
            mHarvestView.setVisibility(View.GONE);
            if (mArableStep.listPesFer == null || mArableStep.listPesFer.isEmpty()) {
                mFerPesView.setVisibility(View.GONE);
            } else {
                mFerPesView.setVisibility(View.VISIBLE);
                showFertilizerList(mArableStep.listPesFer, canEdit);

                mQuarantineEditText.setText(mArableStep.quarantineTime);
                // The Done action on the quarantine field moves focus to mForcusEdiText and hides
                // the keyboard; returning true consumes it.
                mQuarantineEditText.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mForcusEdiText.requestFocus();
                        Utils.hideKeyboard(UpdateHistoryFarmingActivity.this);
                        return true;
                    }
                    return false;
                });
                mQuarantineEditText.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        mQuarantineEditText.setSelection(mQuarantineEditText.length());  // Fixes the cursor
                    }
                });
            }
        }

        // These setText calls fire the text watchers, which is how a freshly loaded editable step
        // gets its save button enabled.
        mDescriptionEditText.setText(mArableStep.description);
        mPeopleEditText.setText(mArableStep.execution_person);

        // Each media list is rebuilt from the server paths followed by one new placeholder.
        // image_list, videos and recording are iterated directly, so each must be non-null here.
        mPhotoList.clear();
        for (String path : mArableStep.image_list) {
            mPhotoList.add(new PhotoPicker(path));
        }
        mPhotoList.add(new PhotoPicker());
        mPhotosRecyclerView.getAdapter().notifyDataSetChanged();

        mVideosList.clear();
        for (String path : mArableStep.videos) {
            mVideosList.add(new VideoPicker(path));
        }
        mVideosList.add(new VideoPicker());
        mVideosRecyclerView.getAdapter().notifyDataSetChanged();

        mVoiceList.clear();
        for (String path : mArableStep.recording) {
            mVoiceList.add(new VoiceRecordPicker(path));
        }
        mVoiceList.add(new VoiceRecordPicker());
        mVoicesRecyclerView.getAdapter().notifyDataSetChanged();

        mQuantityEditText.setText(mArableStep.quantity);
        // An empty date is shown as today in dd/MM/yyyy. Calendar months start at 0, hence the +
        // 1.
        if (mArableStep.execution_date == null || mArableStep.execution_date.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            mDateEditText.setText(String.format(Locale.getDefault(), "%02d/%02d/%d",
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR)));
        } else {
            mDateEditText.setText(mArableStep.execution_date);
        }

        // The stored unit is a spinner position. It is restored only when it lies inside the
        // current adapter, so a unit of 7 against a six-item list leaves the selection unchanged.
        if (mArableStep.getUnit() < mUnitSpinner.getAdapter().getCount()) {
            mUnitSpinner.setSelection(mArableStep.getUnit());
        }

        ((PhotosPickerAdapter) mPhotosRecyclerView.getAdapter()).setEdit(canEdit);
        // The photo adapter is told whether editing is allowed and is redrawn so its items reflect
        // that.
        mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
        // Every input follows canEdit. The save button is hidden rather than disabled for locked
        // steps.
        mDescriptionEditText.setEnabled(canEdit);
        mPeopleEditText.setEnabled(canEdit);
        mUnitSpinner.setEnabled(canEdit);
        mSaveButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        mQuantityEditText.setEnabled(canEdit);
        mDateEditText.setEnabled(canEdit);
        mQuarantineEditText.setEnabled(canEdit);
        mHTXAutoComplete.setEnabled(canEdit);
    }

    /**
     * Rebuilds both sections from scratch. Old rows are removed and the parallel collections
     * emptied, so a second load does not keep rows from the previous step.
     */
    private void showFertilizerList(List<ArableStep.ListPesFer> list, boolean canEdit) {

        if (mFertilizerListView.getChildCount() > 0) {
            mFertilizerListView.removeAllViews();
        }
        if (mPesticideListView.getChildCount() > 0) {
            mPesticideListView.removeAllViews();
        }
        if (mFertilyzerEditTexts == null) {
            mFertilyzerEditTexts = new ArrayList<>();
        } else {
            mFertilyzerEditTexts.clear();
        }
        if (mFertilyzerUnitSpinners == null) {
            mFertilyzerUnitSpinners = new ArrayList<>();
        } else {
            mFertilyzerUnitSpinners.clear();
        }

        // This watcher captures the canEdit argument as it was when the rows were built.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mSaveButton.isEnabled())
                    mSaveButton.setEnabled(canEdit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        boolean hasFertilizer = false;
        boolean hasPesticide = false;

        for (ArableStep.ListPesFer fp : list) {
            // Entries without a name get no row. save skips the same entries so its row index
            // stays in step.
            if (fp.name == null || fp.name.isEmpty()) continue;
            // Inflating with a null parent is why the row's own layout parameters are not applied
            // until addView.
            View view = getLayoutInflater().inflate(R.layout.list_item_fertilizer, null);

            TextView nameTextView = view.findViewById(R.id.name_textView);
            EditText amoutEditText = view.findViewById(R.id.amount_editText);
            Spinner unitSpinner = view.findViewById(R.id.unit_spinner);
            amoutEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    amoutEditText.setSelection(amoutEditText.length());  // Fixes the cursor
                }
            });
            nameTextView.setText(fp.name);
            amoutEditText.setText(fp.quantity);
            amoutEditText.setEnabled(canEdit);
            amoutEditText.addTextChangedListener(textWatcher);

            // This unit list has five items and no "---", while fp.unit counts from 1: unit 1
            // shows kg at index 0 and unit 3 shows ml at index 2.
            ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(this,
                    R.layout.default_spinner_item_padding_5dp, new String[]{"kg", "tấn", "ml", "lít", "gr"});
            unitAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
            unitSpinner.setAdapter(unitAdapter);
            // The listener also fires on the programmatic setSelection below, so building the rows
            // enables the save button when editing is allowed.
            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSaveButton.setEnabled(canEdit);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            unitSpinner.setSelection(fp.unit - 1);
            // Rows from both sections go into the same two collections in list order, whichever
            // section they appear in.
            mFertilyzerEditTexts.add(amoutEditText);
            mFertilyzerUnitSpinners.add(unitSpinner);
            // is_fertilizer equal to 1 puts the row under fertilizers; any other value puts it
            // under pesticides.
            if (fp.is_fertilizer == 1) {
                hasFertilizer = true;
                mFertilizerListView.addView(view);
            } else {
                hasPesticide = true;
                mPesticideListView.addView(view);
            }
        }

        // A section header is shown only when at least one named row landed in it.
        if (hasFertilizer) {
            mFertilizerLabel.setText(NailSpaApplication.getInstance().getStringTranslated("fertilizer"));
            mFertilizerView.setVisibility(View.VISIBLE);
        } else {
            mFertilizerView.setVisibility(View.GONE);
        }

        if (hasPesticide) {
            mPesticideLabel.setText(NailSpaApplication.getInstance().getStringTranslated("pesticide"));
            mPesticideView.setVisibility(View.VISIBLE);
        } else {
            mPesticideView.setVisibility(View.GONE);
        }
    }



    /**
     * On a locked step it only shows a toast. It needs both storage and camera permission before
     * opening the chooser, asking first when either is missing. The picked image comes back
     * through onActivityResult.
     */
    public void openChooserWithGallery() {
        if (!canEdit) {
            Toast.makeText(this, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
        } else {
            System.gc();
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                    (this, CAMERA) == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
            } else {
                // You can directly ask for the permission.
                Nammu.askForPermission(this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                        new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                EasyImage.openChooserWithGallery(UpdateHistoryFarmingActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
                            }

                            @Override
                            public void permissionRefused() {

                            }
                        });
            }
        }
    }

    /**
     * A video with a local Uri opens in ReviewVideoActivity with the Uri string and list position.
     * Any other video is treated as already on YouTube and opened by its id.
     */
    public void viewVideo(VideoPicker video, int position) {
        if (video.getUri() != null) {
            Intent intent = new Intent(this, ReviewVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uri", video.getUri().toString());
            bundle.putInt("index", position);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            moveToListVideosActivity(video.getIdYoutube(), NailSpaApplication.getInstance().getStringTranslated("review_video"));
        }
    }

    private void moveToListVideosActivity(String id, String name) {
        Intent intent = new Intent(this, ReviewYoutubeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Same permission rule as the photo chooser. Locked steps only show a toast.
     */
    public void recordVideo() {
        if (!canEdit) {
            Toast.makeText(this, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
        } else if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openRecordVideo();
        } else {
            Nammu.askForPermission(this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    openRecordVideo();
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    private void openRecordVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks the capture app for high quality. The result comes back under
        // RESULT_VIDEO_CAP.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(takeVideoIntent, RESULT_VIDEO_CAP);
    }


    /**
     * Without a logged-in user it shows a dialog that restarts the app. Otherwise the file is
     * replaced by a reduced copy from Utils.reduceImageSize before it is listed.
     */
    public void addToListPhoto(File photoFile) {
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("full_memory_create_x_experience"),
                            NailSpaApplication.getInstance().getStringTranslated("photos")),
                    (dialog, which) -> Utils.restartApplication(UpdateHistoryFarmingActivity.this));
        } else {
            if (photoFile != null) {
                photoFile = Utils.reduceImageSize(photoFile, this);
                isEdited = true;
                mSaveButton.setEnabled(canEdit);
                PhotoPicker picker = new PhotoPicker(Uri.fromFile(photoFile));
                // Inserting at size() - 1 keeps the placeholder last: [a, +] becomes [a, new, +].
                mPhotoList.add(mPhotoList.size() - 1, picker);
                mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
                // The scroll is posted so it runs after the RecyclerView has processed the data
                // change.
                mPhotosRecyclerView.post(() -> mPhotosRecyclerView.smoothScrollToPosition(mPhotoList.size()));
            } else {
                Utils.showDialog(UpdateHistoryFarmingActivity.this, R.string.sorry,
                        R.string.can_not_get_your_photo, null);
            }
        }
    }

    /**
     * Marks the form edited and inserts the captured video before the placeholder. A null Uri
     * shows the "can not get your photo" dialog.
     */
    public void addToListVideos(Uri videoUri) {
        if (videoUri != null) {
            isEdited = true;
            mSaveButton.setEnabled(canEdit);
            VideoPicker picker = new VideoPicker(videoUri);
            mVideosList.add(mVideosList.size() - 1, picker);
            mVideosRecyclerView.getAdapter().notifyDataSetChanged();
            mVideosRecyclerView.post(() -> mVideosRecyclerView.smoothScrollToPosition(mVideosList.size()));
        } else {
            Utils.showDialog(UpdateHistoryFarmingActivity.this, R.string.sorry,
                    R.string.can_not_get_your_photo, null);
        }
    }

    /**
     * Any previous playback is released first. prepare() runs synchronously on the calling thread.
     * An IOException releases the new player and returns without setting the completion listener.
     */
    public void playVoiceRecord(VoiceRecordPicker voiceRecordPicker) {
        stopPlayVoice();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, voiceRecordPicker.getUri());
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayVoice();
            return;
        }
        // On completion the list is redrawn so the item can leave its playing state. The player
        // itself is released through stopPlayVoice, finishThis or the next playback.
        mediaPlayer.setOnCompletionListener(mp -> mVoicesRecyclerView.getAdapter().notifyDataSetChanged());
    }

    /**
     * Works whether or not a player exists, and always leaves mediaPlayer null and isPlaying
     * false.
     */
    public void stopPlayVoice() {
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Builds <external storage>/<company profile name>/voice_<current millis><ext>, creating the
     * folder when needed. With currentFormat 0 the name ends in ".m4a".
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, NailSpaApplication.getInstance().getCompanyProfile().getName());
        if (!file.exists()) {
            file.mkdirs();
        }

        return (file.getAbsolutePath() + "/" + "voice_"
                + System.currentTimeMillis() + file_exts[currentFormat]);
    }

    /**
     * Starting needs RECORD_AUDIO and asks for it first if missing. Stopping needs no permission.
     */
    public void toggleRecordVoice() {
        if (isRecording) {
            stopRecording();
        } else {
            if (ContextCompat.checkSelfPermission(this, RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                Nammu.askForPermission(this, RECORD_AUDIO, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        startRecording();
                    }

                    @Override
                    public void permissionRefused() {

                    }
                });
            }
        }
    }

    /**
     * Marks the form edited before prepare, so even a failed attempt counts as an edit. The
     * recorder uses the microphone, the container chosen by currentFormat and the AMR_NB encoder.
     */
    public void startRecording() {
        isEdited = true;
        mSaveButton.setEnabled(canEdit);
        recorder = new MediaRecorder();

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(output_formats[currentFormat]);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recordingFileName = getFilename();
        recorder.setOutputFile(recordingFileName);
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);
        try {
            // If prepare fails, the recorder is released and the file name cleared, so
            // stopRecording adds nothing and isRecording stays false.
            recorder.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            recordingFileName = null;
            return;
        }
        recorder.start();
        isRecording = true;
    }

    /**
     * Both recorder listeners only log what and extra under TAG.
     */
    private MediaRecorder.OnErrorListener errorListener = (mr, what, extra) -> Log.d(TAG, "Error: " + what + ", " + extra);

    private MediaRecorder.OnInfoListener infoListener = (mr, what, extra) -> Log.d(TAG, "Warning: " + what + ", " + extra);

    /**
     * stop, reset and release run in that order before the file is listed. isRecording is cleared
     * even when no recorder existed.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (recordingFileName != null) {
            addToVoiceList(Uri.fromFile(new File(recordingFileName)));
            recordingFileName = null;
        }
        isRecording = false;
    }

    /**
     * Only inserts before the placeholder and scrolls; isEdited was already set when recording
     * started.
     */
    public void addToVoiceList(Uri voicerecord) {
        if (voicerecord != null) {
            VoiceRecordPicker picker = new VoiceRecordPicker(voicerecord);
            mVoiceList.add(mVoiceList.size() - 1, picker);
            mVoicesRecyclerView.getAdapter().notifyDataSetChanged();
            mVoicesRecyclerView.post(() -> mVoicesRecyclerView.smoothScrollToPosition(mVoiceList.size()));
        }
    }


    /**
     * Two flows share this button. In harvest mode it finishes the product registration. Otherwise
     * it marks the current step as skipped. Each asks for confirmation first.
     */
    @OnClick(R.id.skip_button)
    public void skip() {
        if (isHarvest) {
            Utils.showDialogYesNo(this, "Hoàn thành canh tác",
                    "Bạn đã hoàn tất canh tác và thu hoạch xong? \nLưu ý: Sau khi hoàn thành canh tác, bạn sẽ không thể thu hoạch và đăng ký sinh tem.",
                    (dialog, which) -> {
                        // Sends only product_registration_id. On success is_skip is set and the
                        // activity returns RESULT_OK with its own Intent once the dialog is
                        // closed.
                        RetrofitAPI.getInstance(this).finishProductReg(mArableStep.product_registration_id).enqueue(new Callback<RetrofitAPI.Response>() {
                            @Override
                            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                                if (response.isSuccessful() && response.body().success) {
                                    Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                            NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                            "Ruộng của bạn đã hoàn tất canh tác. \nBạn có thể đăng ký truy xuất để tiếp tục canh tác vụ mùa tiếp theo. \nCảm ơn!",
                                            (dialog, which) -> {
                                                setResult(RESULT_OK, getIntent());
                                                finishThis();
                                            });
                                    mArableStep.is_skip = 1;
                                } else {
                                    Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                            NailSpaApplication.getInstance().getStringTranslated("error"),
                                            "Đã có lỗi xảy ra khi hoàn tất canh tác ruộng. Vui lòng liên hệ với chung tôi để được trợ giúp!",
                                            null);
                                }
                            }

                            @Override
                            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                                Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("error"),
                                        "Lỗi máy chủ. Không thể hoàn tất canh tác ruộng lúc này, vui lòng thử lại sau!",
                                        null);
                            }
                        });
                    });
        } else {
            Utils.showDialogYesNo(this, "Bỏ qua bước canh tác",
                    "Bạn có chắc chắn muốn bỏ qua bước canh tác này không?",
                    (dialog, which) -> {
                        // The skip post carries the user, land and registration ids, arable_id
                        // only when present, and is_skip set to "1". The step id falls back to the
                        // list entry at mStepIndex when the loaded step has none.
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
                        if (mArableStep.arable_id != null && !mArableStep.arable_id.isEmpty()) {
                            builder.addFormDataPart("arable_id", mArableStep.arable_id);
                        }
                        builder.addFormDataPart("product_registration_id", mArableStep.product_registration_id);
                        builder.addFormDataPart("land_id", mArableStep.land_id);
                        builder.addFormDataPart("is_skip", "1");
                        RetrofitAPI.getInstance(this).arableStepPost(NailSpaApplication.getInstance().getUser_2().getId(), mArableStep.land_id,
                                mArableStep.step != null && !mArableStep.step.isEmpty() ? mArableStep.step : mStepList.get(mStepIndex).step,
                                builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
                            @Override
                            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                                if (response.isSuccessful() && response.body().success) {
                                    Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                            NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                            "Bước canh tác này đã được bỏ qua thành công.",
                                            (dialog, which) -> {
                                                setResult(RESULT_OK, getIntent());
                                                finishThis();
                                            });
                                    // is_skip is set right after the dialog is shown; finishing
                                    // waits for the user to close the dialog.
                                    mArableStep.is_skip = 1;
                                } else {
                                    Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                            NailSpaApplication.getInstance().getStringTranslated("error"),
                                            "Đã có lỗi xảy ra khi bỏ qua bước canh tác này. Vui lòng thử lại sau!",
                                            null);
                                }
                            }

                            @Override
                            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                                Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("error"),
                                        "Lỗi máy chủ. Không thể bỏ qua bước canh tác lúc này, vui lòng thử lại sau!",
                                        null);
                            }
                        });
                    });
        }
    }

    /**
     * Save button click.
     */
    @OnClick(R.id.save_button)
    public void save() {
        // Nothing can be saved before a step has loaded.
        if (mArableStep == null) {
            return;
        }
        boolean isValid = true;
        boolean isHasVideo = false;
        // The description falls back to the step title; shortDes is used only as the description
        // of uploaded videos.
        String title = mArableStep.title;
        String shortDes = "";
        if (!mDescriptionEditText.getText().toString().trim().isEmpty()) {
            shortDes = mDescriptionEditText.getText().toString();
        } else {
            shortDes = title;
        }
        int videoIndex = 0;
        // The title is "Canh tác", the land name and the current time. With a non-empty step title
        // it becomes title + name + time, and in harvest mode with no title it starts with "Thu
        // hoạch".
        String videoTitle = "Canh tác " + mLandRegistered.name + " " + Utils.getDateTimeNowWithFormat("HH:mm dd-MM-yyyy");
        if (!title.isEmpty()) {
            videoTitle = title + mLandRegistered.name + " " + Utils.getDateTimeNowWithFormat("HH:mm dd-MM-yyyy");
        } else if (isHarvest) {
            videoTitle = "Thu hoạch " + mLandRegistered.name + " " + Utils.getDateTimeNowWithFormat("HH:mm dd-MM-yyyy");
        }
        // Only videos with a local Uri get a title and description, and only they count as needing
        // upload.
        for (VideoPicker videoPicker : mVideosList) {
            if (videoPicker.getUri() != null) {
                // The first local video gets no suffix, the second " Video 1", and so on.
                videoPicker.setTitle(videoTitle + (videoIndex > 0 ? " Video " + videoIndex : ""));
                videoPicker.setDescription(shortDes);
                isHasVideo = true;
                videoIndex++;
            }
        }
        // Local videos need an account, so the picker opens and this save attempt stops.
        if (isHasVideo && mChosenAccountName == null) {
            Toast.makeText(UpdateHistoryFarmingActivity.this,
                    NailSpaApplication.getInstance().getStringTranslated("please_select_account"),
                    Toast.LENGTH_LONG).show();
            // start an intent for picking an account
            chooseAccount();
            isValid = false;
        }
        // Every check runs and sets its own field error before the result is used, so all missing
        // fields are marked at once.
        if (mPeopleEditText.getText().toString().isEmpty()) {
            mPeopleEditText.setError("Vui lòng nhập tên người thực hiện");
            isValid = false;
        }
        if (mDateEditText.getText().toString().isEmpty()) {
            mDateEditText.setError("Vui lòng nhập ngày thực hiện");
            isValid = false;
        }
        // Harvest steps also require a quantity and a cooperative.
        if (mArableStep.is_harvest == 1 || isHarvest) {
            if (mQuantityEditText.getText().toString().isEmpty()) {
                mQuantityEditText.setError("Vui lòng nhập sản lượng");
                isValid = false;
            }
            if (mHTXAutoComplete.getText().toString().isEmpty()) {
                mHTXAutoComplete.setError("Vui lòng nhập nơi mua nhận");
                isValid = false;
            }
        }
        // Every amount field in the fertilizer and pesticide rows must be filled.
        if (mFertilyzerEditTexts != null && !mFertilyzerEditTexts.isEmpty()) {
            for (EditText editText : mFertilyzerEditTexts) {
                if (editText.getText().toString().isEmpty()) {
                    editText.setError("Vui lòng nhập liều lượng");
                    isValid = false;
                }
            }
        }
        // A size of 1 means only the placeholder is present. This returns before isValid is
        // checked, with any field errors already shown.
        if (mPhotoList.size() < 2) {
            Utils.showDialog(this, "", "Vui lòng thêm tối thiểu một hình ảnh!", null);
            return;
        }
        if (!isValid) {
            return;
        }

        // Stop an ongoing recording before saving
        if (isRecording) {
            // Stopping first puts the recording's file into the voice list so it is sent with the
            // step.
            stopRecording();
            Toast.makeText(this, "Tự động dừng ghi âm", Toast.LENGTH_SHORT).show();
        }
        // The form is copied into mArableStep only after validation passes.
        mArableStep.title = title;
        mArableStep.description = mDescriptionEditText.getText().toString();
        mArableStep.execution_person = mPeopleEditText.getText().toString();
        mArableStep.execution_date = mDateEditText.getText().toString();
        mArableStep.quantity = mQuantityEditText.getText().toString();
        // The unit is stored as the spinner position as text: "kg" at position 1 of the default
        // list gives "1".
        mArableStep.setUnit(mUnitSpinner.getSelectedItemPosition() + "");
        mArableStep.quarantineTime = mQuarantineEditText.getText().toString().trim();
        mArableStep.purchase_address = mHTXAutoComplete.getText().toString().trim();
        if (mArableStep.listPesFer != null) {
            // Entries without a name have no row, so the row index advances only for named
            // entries, as in showFertilizerList. The unit goes back to 1-based here.
            int row = 0;
            for (int i = 0; i < mArableStep.listPesFer.size(); i++) {
                ArableStep.ListPesFer pesFer = mArableStep.listPesFer.get(i);
                if (pesFer.name == null || pesFer.name.isEmpty()) continue;
                pesFer.quantity = mFertilyzerEditTexts.get(row).getText().toString().trim();
                pesFer.unit = mFertilyzerUnitSpinners.get(row).getSelectedItemPosition() + 1;
                row++;
            }
        }
        // Without local videos the step is posted directly. Otherwise the upload service takes
        // over.
        if (!isHasVideo) {
            updateArableStep();
        } else {
            // Without GET_ACCOUNTS an explanation dialog comes first, and closing it asks for the
            // permission. Once it is granted the flow continues as in the else branch.
            if (ActivityCompat.checkSelfPermission(this, GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                Utils.showDialog(this,
                        NailSpaApplication.getInstance().getStringTranslated("get_your_account_title"),
                        NailSpaApplication.getInstance().getStringTranslated("get_your_account_description"),
                        (dialog, which) -> Nammu.askForPermission(UpdateHistoryFarmingActivity.this, GET_ACCOUNTS, new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                if (mChosenAccountName == null) {
                                    Toast.makeText(UpdateHistoryFarmingActivity.this,
                                            NailSpaApplication.getInstance().getStringTranslated("please_select_account"),
                                            Toast.LENGTH_LONG).show();
                                    // start an intent for picking an account
                                    chooseAccount();
                                } else {
                                    Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                            NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                                            NailSpaApplication.getInstance().getStringTranslated("updating_farming_history_in_notification"),
                                            (dialog, which) -> {
                                                // Hand-off: the step goes to the application object,
                                                // the media lists go as parcelable extras, and the
                                                // "land-step" marker is set so loadArableData
                                                // refuses this step while it uploads. The activity
                                                // returns RESULT_OK with EXTRA_UPLOADING and
                                                // finishes without calling finishThis.
                                                NailSpaApplication.getInstance().mArableStep = mArableStep;
                                                Intent uploadIntent = new Intent(UpdateHistoryFarmingActivity.this, UploadService.class);
                                                uploadIntent.putExtra("app_id", APIs.getApplicationId(UpdateHistoryFarmingActivity.this));
                                                uploadIntent.putExtra("user_id", NailSpaApplication.getInstance().getUser_2().getId());
                                                uploadIntent.putParcelableArrayListExtra("videos", mVideosList);
                                                uploadIntent.putParcelableArrayListExtra("photos", mPhotoList);
                                                uploadIntent.putParcelableArrayListExtra("voices", mVoiceList);
                                                uploadIntent.putExtra("accountName", mChosenAccountName);
                                                uploadIntent.putExtra("api", 2);
                                                NailSpaApplication.getInstance().mUploadingArableStep
                                                        = String.format(Locale.getDefault(),
                                                        "%s-%s", mArableStep.land_id, mArableStep.step);
                                                UpdateHistoryFarmingActivity.this.startService(uploadIntent);
                                                getIntent().putExtra(EXTRA_UPLOADING, true);
                                                setResult(RESULT_OK, getIntent());
                                                finish();
                                            });
                                }
                            }

                            @Override
                            public void permissionRefused() {

                            }
                        }));
            } else {
                // Checked again because the account may have been cleared since validation; the
                // picker opens and this save stops.
                if (mChosenAccountName == null) {
                    Toast.makeText(UpdateHistoryFarmingActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("please_select_account"),
                            Toast.LENGTH_LONG).show();
                    // start an intent for picking an account
                    chooseAccount();
                    return;
                }
                Utils.showDialog(this,
                        NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                        NailSpaApplication.getInstance().getStringTranslated("updating_farming_history_in_notification"),
                        (dialog, which) -> {
                            // Same hand-off as above: the step goes to the application object, the
                            // lists go as extras, the upload marker is set, and the result carries
                            // EXTRA_UPLOADING.
                            NailSpaApplication.getInstance().mArableStep = mArableStep;
                            Intent uploadIntent = new Intent(this, UploadService.class);
                            uploadIntent.putExtra("app_id", APIs.getApplicationId(this));
                            uploadIntent.putExtra("user_id", NailSpaApplication.getInstance().getUser_2().getId());
                            uploadIntent.putParcelableArrayListExtra("videos", mVideosList);
                            uploadIntent.putParcelableArrayListExtra("photos", mPhotoList);
                            uploadIntent.putParcelableArrayListExtra("voices", mVoiceList);
                            uploadIntent.putExtra("accountName", mChosenAccountName);
                            uploadIntent.putExtra("api", 2);
                            NailSpaApplication.getInstance().mUploadingArableStep = String.format(Locale.getDefault(),
                                    "%s-%s", mArableStep.land_id, mArableStep.step);
                            startService(uploadIntent);
                            getIntent().putExtra(EXTRA_UPLOADING, true);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        });
            }
        }
    }

    /**
     * Posts the whole step as one multipart form while the progress dialog is showing.
     */
    private void updateArableStep() {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        if (mArableStep.arable_id != null && !mArableStep.arable_id.isEmpty()) {
            builder.addFormDataPart("arable_id", mArableStep.arable_id);
        }
        builder.addFormDataPart("product_registration_id", mArableStep.product_registration_id);
        builder.addFormDataPart("land_id", mArableStep.land_id);
        builder.addFormDataPart("title", mArableStep.title);
        // An empty description is sent as the title.
        builder.addFormDataPart("description", mArableStep.description.isEmpty() ? mArableStep.title : mArableStep.description);
        builder.addFormDataPart("execution_person", mArableStep.execution_person);
        builder.addFormDataPart("execution_date", mArableStep.getExecutionDate());
        // The harvest flag is sent as "1" or "0", taken from the step or from harvest mode.
        if (mArableStep.is_harvest == 1 || isHarvest) {
            builder.addFormDataPart("is_harvest", "1");
        } else {
            builder.addFormDataPart("is_harvest", "0");
        }
        // A harvest sends quantity, unit and purchase place. Any other step with a fertilizer list
        // sends the quarantine period and the per-entry arrays.
        if (mArableStep.is_harvest == 1 || isHarvest) {
            builder.addFormDataPart("quantity", mArableStep.quantity);
            builder.addFormDataPart("unit", String.valueOf(mArableStep.getUnit()));
            builder.addFormDataPart("purchase_address", mArableStep.purchase_address);
        } else if (mArableStep.listPesFer != null) {
            builder.addFormDataPart("quarantine_period", mArableStep.quarantineTime);
            // The array fields are appended entry by entry, so index i of each array describes the
            // same entry. Unnamed entries are included with their loaded values, and null ids are
            // sent as empty strings.
            for (ArableStep.ListPesFer pesFer : mArableStep.listPesFer) {
                builder.addFormDataPart("his_id[]", pesFer.his_id == null ? "" : pesFer.his_id);
                builder.addFormDataPart("fertilizer_id[]", pesFer.fertilizer_id == null ? "" : pesFer.fertilizer_id);
                builder.addFormDataPart("pesticide_id[]", pesFer.pesticide_id == null ? "" : pesFer.pesticide_id);
                builder.addFormDataPart("his_unit[]", String.valueOf(pesFer.unit));
                builder.addFormDataPart("his_quantity[]", pesFer.quantity);
                builder.addFormDataPart("is_other[]", String.valueOf(pesFer.is_other));
            }
        }
        // Only local photos are sent, as image/jpeg files read from the Uri path. The placeholder
        // and entries without a Uri are skipped.
        for (PhotoPicker photo : mPhotoList) {
            if (photo.isAdd() || photo.getUri() == null) continue;
            File image = new File(photo.getUri().getPath());
            builder.addFormDataPart("image_list[]",
                    image.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), image));
        }
        // Videos are sent only as their YouTube URLs. Videos with no URL are left out.
        for (VideoPicker videoPicker : mVideosList) {
            if (!videoPicker.isAdd() && videoPicker.getUrlYoutube() != null && !videoPicker.getUrlYoutube().isEmpty()) {
                builder.addFormDataPart("videos[]", videoPicker.getUrlYoutube());
            }
        }
        for (VoiceRecordPicker voiceRecordPicker : mVoiceList) {
            if (voiceRecordPicker.isAdd() || voiceRecordPicker.getUri() == null) continue;
            File recording = new File(voiceRecordPicker.getUri().getPath());
            builder.addFormDataPart("recording[]",
                    recording.getName(),
                    RequestBody.create(MediaType.parse("audio/*"), recording));
        }
        // Locale.US keeps the decimal point, so 10.5 and 106.25 are sent as
        // "10.500000,106.250000".
        if (mCurrentLatlng != null) {
            builder.addFormDataPart("coords",
                    String.format(Locale.US, "%f,%f", mCurrentLatlng.latitude, mCurrentLatlng.longitude)
            );
        }
        MultipartBody requestBody = builder.build();
        // A separate Retrofit client is built for this call, with 60-second connect and read
        // timeouts. Its base URL uses the scheme and host from APIs.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme(APIs.getSchema(true))
                .host(APIs.getHostName(this))
                .build();
        RetrofitAPI.RESTful restful = new Retrofit.Builder()
                .baseUrl(httpUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(RetrofitAPI.RESTful.class);
        // Same step fallback as in skip: the loaded step's id, or the list entry at mStepIndex.
        String step = mArableStep.step != null && !mArableStep.step.isEmpty() ? mArableStep.step : mStepList.get(mStepIndex).step;
        restful.arableStepPost(NailSpaApplication.getInstance().getUser_2().getId(), mArableStep.land_id,
                step, requestBody)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        // On success isEdited is cleared and save is disabled before the dialog,
                        // so leaving asks nothing. RESULT_OK is set and the screen finishes when
                        // the dialog is closed.
                        if (response.isSuccessful() && response.body().success) {
                            dismissProgressDialog();
                            isEdited = false;
                            mSaveButton.setEnabled(false);
                            setResult(RESULT_OK);
                            Utils.showDialog(UpdateHistoryFarmingActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("success"),
                                    NailSpaApplication.getInstance().getStringTranslated("your_farming_history_has_been_updated"),
                                    (dialog, which) -> finish());
                        } else {
                            updateArableError();
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        updateArableError();
                    }
                });
    }

    /**
     * Shows the progress dialog while a request is running.
     */
    public void showProgressDialog() {
        // The dialog is not cancellable. It is not shown while the activity is finishing or
        // already visible, so repeated calls show it once.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing() && !isFinishing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Hides the progress dialog if it is showing.
     */
    public void dismissProgressDialog() {
        // Skipped while finishing, when the dialog is left to the activity teardown.
        if (isFinishing()) {
            return;
        }
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Shows the date picker, starting from the given date or from today.
     */
    private void showDatePicker(Date date) {
        // The picker starts on the given date, or on today when none is given.
        Calendar calendar = Calendar.getInstance();
        // If we have a date, set it to the calendar
        if (date != null) {
            calendar.setTime(date);
        }
        // Initialize a new DatePickerDialog instance
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // The cancel button and title are set before show; the dialog goes to the platform
        // fragment manager under TAG_DATE_PICKER.
        datePickerDialog.setCancelText(R.string.cancel);
        datePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated("execution_date"));
        datePickerDialog.setCancelable(true);
        Calendar cMax = Calendar.getInstance();
        if (!mDateEditText.getText().toString().trim().isEmpty()) {
            cMax.setTime(Utils.getDate(mDateEditText.getText().toString().trim(), "dd/MM/yyyy"));
        }
        datePickerDialog.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, so 0 is written as "01". Day and month are zero-padded to two
        // digits.
        mDateEditText.setText(String.format(Locale.getDefault(), "%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
    }

    /**
     * Shows an error dialog when updating the step on the server fails.
     */
    private void updateArableError() {
        // Clears isEdited, so after a failed update leaving the screen asks nothing.
        isEdited = false;
        dismissProgressDialog();
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_update_please_try_again"),
                null);
    }

    /**
     * Asks the server to delete one saved media link of this step, with arable_id, the link and
     * its type. The local list is not changed here, and failures are only logged. Locked steps
     * only show a toast.
     */
    public void delImgArable(String path, String type) {
        if (!canEdit) {
            Toast.makeText(this, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("arable_id", String.valueOf(mArableStep.arable_id));
            builder.addFormDataPart("link", path);
            builder.addFormDataPart("type", type);
            MultipartBody body = builder.build();
            RetrofitAPI.getInstance(this).delImgArable(body).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                    if (!response.isSuccessful() || !response.body().success) {
                        canNotDelete();
                    }
                }

                @Override
                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                    canNotDelete();
                }
            });
        }

    }

    private void canNotDelete() {
        Log.d(TAG, "Can not delete with API delImgArable");
    }

    /**
     * Receives the upload service's authorization requests while this screen is resumed. It
     * launches the Intent they carry for a result under REQUEST_AUTHORIZATION.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if (intent.getAction().equals(REQUEST_AUTHORIZATION_INTENT)) {
                Log.d(TAG, "Request auth received - executing the intent");
                Intent toRun = intent.getParcelableExtra(REQUEST_AUTHORIZATION_INTENT_PARAM);
                startActivityForResult(toRun, REQUEST_AUTHORIZATION);
            }
        }
    }
}
