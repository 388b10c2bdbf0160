/*
 * Lets the user compose an experience post with a title, a description, photos and videos, and
 * hands it to a background service for submission. Photos come from EasyImage's camera or gallery
 * chooser, and videos come from the system video-capture intent. Both are shown in horizontal
 * RecyclerViews whose lists start with a placeholder "add" item, and new media is inserted before
 * that item. A Google account name for OAuth2 credentials is restored from saved state or
 * SharedPreferences, can be changed from the menu, and is required before submitting.
 * verifyExperience validates the input, then starts SubmitExperienceService when no video was
 * picked and UploadService otherwise. While the activity is resumed, a local broadcast receiver
 * can launch an authorization intent sent to it.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.adapter.VideosPickerAdapter;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.services.SubmitExperienceService;
import com.welromex.content.youtube.Auth;
import com.welromex.content.youtube.UploadService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class CreateExperienceActivity extends AppCompatActivity {
    private static final String TAG = "CreateExperience";

    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;

    private SharedPreferences mPreferences;
    private Toast mToast = null;
    private ArrayList<PhotoPicker> mPhotoList;
    @BindView(R.id.photos_recyclerView)
    RecyclerView mPhotosView;
    @BindView(R.id.videos_recyclerView)
    RecyclerView mVideosView;
    @BindView(R.id.description_editText)
    EditText mDescriptionEditText;
    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;
    private ArrayList<VideoPicker> mVideosList;
    @BindView(R.id.title_editText)
    EditText mTitleEditText;
    @BindView(R.id.title_label)
    TextInputLayout mTitleLabel;

    private ACProgressFlower mACProgressFlower;
    @BindView(R.id.photos_label)
    TextView photoLabel;
    @BindView(R.id.videos_label)
    TextView videoLabel;

    /**
     * Action of the local broadcast handled by UploadBroadcastReceiver; the extra named by the
     * next constant carries the Intent to launch.
     */
    public static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
    public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.google.example.yt.RequestAuth.param";
    /**
     * Request codes for startActivityForResult; onActivityResult tells results apart by these
     * values, so they must not collide with each other.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 3;
    private static final int REQUEST_AUTHORIZATION = 4;
    private static final int RESULT_VIDEO_CAP = 2;

    /**
     * Built in onCreate with Auth.SCOPES; its selected account is updated whenever
     * mChosenAccountName changes.
     */
    private GoogleAccountCredential mCredential;
    /**
     * Stays null until an account is restored or picked; verifyExperience refuses to submit while
     * it is null.
     */
    private String mChosenAccountName;

    /**
     * Text taken from the "title" intent extra and substituted into the toolbar title and the
     * dialog shown by addToListPhoto.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_experience);
        // Must run before setLanguage and setupRecyclerViews, which use the bound views.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                mTitle = getIntent().getStringExtra("title");
            } else {
                mTitle = NailSpaApplication.getInstance().getStringTranslated("experience");
            }
            // Fills the translated "create_x" pattern with mTitle; a pattern such as "Create %s"
            // with "Experience" gives "Create Experience".
            getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x"), mTitle));
        }

        setLanguage();

        setupRecyclerViews();

        // EasyImage saves photos into a folder named after the package; onDestroy clears this
        // configuration again.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());

        // Preferences must be loaded before loadAccount below reads the saved account name.
        mPreferences = Utils.getSharedPreferences(this);

        // Initialize credentials.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(Auth.SCOPES));
        // Gives the credential an exponential back-off policy for retrying token requests.
        mCredential.setBackOff(new ExponentialBackOff());

        // After recreation the name comes from the bundle written in onSaveInstanceState; on a
        // first start it comes from SharedPreferences. Either source may give null, leaving no
        // account selected.
        if (savedInstanceState != null) {
            mChosenAccountName = savedInstanceState.getString("accountName");
        } else {
            loadAccount();
        }
        mCredential.setSelectedAccountName(mChosenAccountName);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(view -> verifyExperience());

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is created once, registered on every resume and unregistered in onPause, so
        // authorization requests are handled only while this screen is in the foreground.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new UploadBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(REQUEST_AUTHORIZATION_INTENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);

    }

    //xin sự cho phép tới đây nè
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start while GET_ACCOUNTS is missing: an explanation dialog is shown, and
        // its button asks for the permission through Nammu. Refusal closes the screen; a grant
        // needs no further step.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("get_your_account_title")
                    , NailSpaApplication.getInstance().getStringTranslated("get_your_account_description")
                    , (dialogInterface, i) -> Nammu.askForPermission(CreateExperienceActivity.this,
                            Manifest.permission.GET_ACCOUNTS
                            , new PermissionCallback() {
                                @Override
                                public void permissionGranted() {

                                }

                                @Override
                                public void permissionRefused() {
                                    finish();
                                }
                            }));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen account across recreation; onCreate reads it back under the same key.
        outState.putString("accountName", mChosenAccountName);
    }

    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inflated menu holds the menu_accounts item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_create_experience, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow and the back button both go through exitActivityConfirm, so entered
            // data is not dropped without asking.
            case android.R.id.home:
                exitActivityConfirm();
                return true;
            case R.id.menu_accounts:
                chooseAccount();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        exitActivityConfirm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to Nammu so the PermissionCallbacks passed to Nammu.askForPermission
        // are invoked.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is first offered to EasyImage for picked or captured photos; the switch
        // below then handles video capture and account picking.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles == null || imageFiles.isEmpty()) {
                    return;
                }
                // Only the first file of a pick is added.
                addToListPhoto(imageFiles.get(0));
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A canceled camera capture can leave an image file behind; it is deleted here.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CreateExperienceActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
        switch (requestCode) {
            case RESULT_VIDEO_CAP:
                // The camera app returns the recorded video's Uri as the result data; a missing
                // Uri adds nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Get the Uri of the recorded video file
                    Uri videoUri = data.getData();
                    if (videoUri != null) {
                        addToListVideos(videoUri);
                    }
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The account picker returns the name under KEY_ACCOUNT_NAME; it is stored in the
                // field, in the credential and in SharedPreferences so later starts reuse it.
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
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
     * Finishes at once only when both text fields are blank and each list holds at most one item,
     * its placeholder; otherwise a yes/no dialog is shown and only "yes" finishes.
     */
    private void exitActivityConfirm() {
        if (mTitleEditText.getText().toString().trim().isEmpty()
                && mDescriptionEditText.getText().toString().trim().isEmpty()
                && mPhotoList.size() <= 1
                && mVideosList.size() <= 1) {
            finish();
        } else {
            Utils.showDialogYesNo(this, "", NailSpaApplication.getInstance().getStringTranslated("confirm_cancel_experience"), (dialogInterface, i) -> finish());
        }
    }

    private void loadAccount() {
        mChosenAccountName = mPreferences.getString("accountName", null);
        // Redraws the options menu after the account name is loaded.
        invalidateOptionsMenu();
    }

    private void chooseAccount() {
        // Opens the account chooser; the result arrives in onActivityResult under
        // REQUEST_ACCOUNT_PICKER.
        startActivityForResult(mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    private void saveAccount() {
        mPreferences.edit().putString("accountName", mChosenAccountName).apply();
    }

    private void setLanguage() {
        photoLabel.setText(NailSpaApplication.getInstance().getStringTranslatedParse("photos"));
        videoLabel.setText(NailSpaApplication.getInstance().getStringTranslatedParse("videos"));

        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
        mTitleLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("title"));
    }

    /**
     * Opens the camera-or-gallery chooser only when both storage and camera permissions are
     * granted; otherwise asks for both and opens it on grant, while refusal does nothing. The type
     * argument 0 is handed back by EasyImage in its callbacks.
     */
    public void openChooserWithGallery() {
        System.gc();
        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this
                , Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
        } else {
            Nammu.askForPermission(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(CreateExperienceActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    /**
     * Resets each list to a single placeholder item and swaps in new adapters built on the same
     * list objects. The add methods therefore change these lists directly and then only notify the
     * adapters.
     */
    private void setupRecyclerViews() {
        mPhotosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotosView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //add nut hinh anh
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<>();
        } else {
            mPhotoList.clear();
        }
        mPhotoList.add(new PhotoPicker());
        PhotosPickerAdapter photosPickerAdapter = new PhotosPickerAdapter(this, mPhotoList);
        mPhotosView.swapAdapter(photosPickerAdapter, true);

        //add nut video
        mVideosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideosView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (mVideosList == null) {
            mVideosList = new ArrayList<>();
        } else {
            mVideosList.clear();
        }
        mVideosList.add(new VideoPicker());
        VideosPickerAdapter videosPickerAdapter = new VideosPickerAdapter(this, mVideosList);
        mVideosView.swapAdapter(videosPickerAdapter, true);
    }

    /**
     * Opens ReviewVideoActivity with the picker's Uri as a string and its position. The picker
     * must have a Uri, so the placeholder cannot be passed.
     */
    public void viewVideo(VideoPicker picker, int index) {
        Intent intent = new Intent(this, ReviewVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uri", picker.getUri().toString());
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same permission gate as openChooserWithGallery: with storage and camera granted, recording
     * starts at once; otherwise it starts only after both are granted.
     */
    public void recordVideo() {
        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this
                , Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openRecordVideo();
        } else {
            Nammu.askForPermission(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, new PermissionCallback() {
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
        Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//0-low quality. 1-high quality
        // The recorded video comes back in onActivityResult under RESULT_VIDEO_CAP.
        startActivityForResult(intentVideo, RESULT_VIDEO_CAP);
    }

    public void addToListPhoto(File file) {
        // When getUser_2() returns null, no photo is added; a dialog is shown instead, and its
        // button restarts the application.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("thank_you")
                    , String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("full_memory_create_x_experience"), mTitle)
                    , (dialogInterface, i) -> Utils.restartApplication(this));
        } else if (file != null) {
            // The picked file is shrunk by Utils.reduceImageSize, and the list keeps the Uri of
            // the resized file.
            File resizedImage = Utils.reduceImageSize(file, this);
            PhotoPicker photoPicker = new PhotoPicker(Uri.fromFile(resizedImage));
            // Inserting at size - 1 keeps the placeholder last: [A, add] becomes [A, B, add].
            mPhotoList.add(mPhotoList.size() - 1, photoPicker);
            mPhotosView.getAdapter().notifyDataSetChanged();
            // Posting the scroll delays it until the view has processed the data change.
            mPhotosView.post(() -> mPhotosView.smoothScrollToPosition(mPhotoList.size()));
        } else {
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
        }
    }

    public void addToListVideos(Uri uri) {
        if (uri != null) {
            VideoPicker videoPicker = new VideoPicker(uri);
            // Inserts before the placeholder, as addToListPhoto does: [V1, add] becomes [V1, V2,
            // add].
            mVideosList.add(mVideosList.size() - 1, videoPicker);
            mVideosView.getAdapter().notifyDataSetChanged();
            mVideosView.post(() -> mVideosView.smoothScrollToPosition(mVideosList.size()));
        } else {
            Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
        }
    }

    private void verifyExperience() {
        // Checks run in order: title, description, at least one photo, then account. The first
        // failure stops submission.
        if (mTitleEditText.getText().toString().trim().isEmpty()) {
            mTitleEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_title"));
            return;
        }
        if (mDescriptionEditText.getText().toString().trim().isEmpty()) {
            mDescriptionEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_title"));
            return;
        }
        // The list always holds the "add" item, so one entry means no photo was picked
        if (mPhotoList.size() <= 1) {
            showToast(NailSpaApplication.getInstance().getStringTranslatedParse("please_select_at_least_one_photo"));
            return;
        }
        if (mChosenAccountName == null) {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("please_select_account"), Toast.LENGTH_LONG).show();
            // Besides the toast, the account picker is opened; the user must press the button
            // again after choosing.
            chooseAccount();
            return;
        }
        //Tao du lieu
        int countNeedUpload = 0;
        for (VideoPicker picker : mVideosList) {
            if (!picker.isAdd()) {
                countNeedUpload++;
                picker.setTitle(mTitleEditText.getText().toString() + " - " + countNeedUpload);
                picker.setDescription(mDescriptionEditText.getText().toString());
            }
        }
        // With no video, only photos and text go to SubmitExperienceService; otherwise
        // UploadService gets everything.
        if (countNeedUpload == 0) {
            startSubmitExperienceService();
        } else {
            startUploadService();
        }
        // The service is already started when this dialog appears; its button reports RESULT_OK to
        // the caller and closes the screen.
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("thank_you")
                , NailSpaApplication.getInstance().getStringTranslated("sending_experience_description")
                , (dialogInterface, i) -> {
                    setResult(RESULT_OK);
                    finish();
                });
    }

    private void startSubmitExperienceService() {
        Intent intent = new Intent(this, SubmitExperienceService.class);
        intent.putExtra("app_id", APIs.getApplicationId(this));
        intent.putExtra("user_id", NailSpaApplication.getInstance().getUser_2().getId());
        intent.putExtra("title", mTitleEditText.getText().toString());
        intent.putExtra("description", mDescriptionEditText.getText().toString());
        // The whole photo list is sent as parcelables, the placeholder item included.
        intent.putParcelableArrayListExtra("photos", mPhotoList);
        startService(intent);
    }

    private void startUploadService() {
        Intent intent = new Intent(this, UploadService.class);
        intent.putExtra("app_id", APIs.getApplicationId(this));
        intent.putExtra("user_id", NailSpaApplication.getInstance().getUser_2().getId());
        intent.putExtra("title", mTitleEditText.getText().toString());
        intent.putExtra("description", mDescriptionEditText.getText().toString());
        intent.putParcelableArrayListExtra("videos", mVideosList);
        intent.putParcelableArrayListExtra("photos", mPhotoList);
        // UploadService also receives the account name and the api value 1, which marks the
        // request as creating an experience.
        intent.putExtra("accountName", mChosenAccountName);//send account pick by user
        intent.putExtra("api", 1);// 1-> create experience
        startService(intent);
    }

    /**
     * Show toast when having error
     *
     * @param message error message
     */
    private void showToast(String message) {
        // Cancels the previous toast so that repeated errors replace it rather than queue up
        // behind it.
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Show loading dialog
     */
    public void showProgressDialog() {
        // The dialog is built once and reused. It cannot be canceled by the user and is shown only
        // if not already visible.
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


    /**
     * Dismiss loading dialog
     */
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created.
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }

    private UploadBroadcastReceiver mBroadcastReceiver;

    /**
     * Launches the Intent carried under REQUEST_AUTHORIZATION_INTENT_PARAM with
     * REQUEST_AUTHORIZATION, so that the user can act on an authorization request sent through a
     * local broadcast.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CreateExperienceActivity.REQUEST_AUTHORIZATION_INTENT)) {
                Log.d(TAG, "Request auth received - executing the intent");
                Intent toRun = intent.getParcelableExtra(REQUEST_AUTHORIZATION_INTENT_PARAM);
                startActivityForResult(toRun, REQUEST_AUTHORIZATION);
            }
        }
    }

}
