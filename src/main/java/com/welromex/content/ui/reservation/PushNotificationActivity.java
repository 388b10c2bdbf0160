/*
 * Runs a screen that sends a push message, with optional photos and an optional single target
 * customer, and lists earlier pushes below it. onCreate binds the views and then sets up customer
 * search, the paged history list and the photo strip. Photos follow a chain of activities:
 * openChooserWithGallery, then EasyImage, then onActivityResult, then cropImage, then
 * onActivityResult again, and finally addToListPhoto. Sending goes from sendPushNotification to
 * one of two multipart uploads, and their callbacks end in showPushResult or showPushError.
 * mPhotoList keeps a no-argument PhotoPicker as its last entry, and isLoading, isEndList and
 * mItemLoaded together decide when the next history page is fetched.
 */
package com.welromex.content.ui.reservation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.NotificationHistoryAdapter;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.object.ListNotification;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity owns every view and all of the state below, and all network callbacks report back
 * into it.
 */
public class PushNotificationActivity extends AppCompatActivity {

	
	/**
	 * This is the page size sent with each history request, while mItemLoaded is sent as the
	 * offset.
	 */
	private static final int LENGTH_LOAD_MORE = 15;
	
	@BindView(R.id.send_button)		ActionProcessButton			mSendButton;
	@BindView(R.id.content_editText)EditText					mContentEditText;
	@BindView(R.id.history_listView)ListView					mHistoryListView;
	@BindView(R.id.content_label)	TextInputLayout				mContentLabel;
	@BindView(R.id.customers_editText) AutoCompleteTextView 	mCustomerListEditText;
	@BindView(R.id.clear_search_button)Button 					mClearSearchButton;
	@BindView(cc.solart.turbo.R.id.loading_view)	AVLoadingIndicatorView		mLoadingView;
	@BindView(R.id.id_tv_history)	TextView					tvHistory;
	
	//photos
	@BindView(R.id.photos_recyclerView)
	RecyclerView 						mPhotosView;
	@BindView(R.id.photos_label)
	TextView 							tvPhoto;
	private ArrayList<PhotoPicker> 		mPhotoList;


	//class
	private ACProgressFlower 			mACProgressFlower;
	private NotificationHistoryAdapter 	mNotificationHistoryAdapter;
	
	//data
	private String 						mNameString;
	/**
	 * It starts as true so the scroll and layout listeners cannot start a fetch before the first
	 * request from initNotificationHistory has finished.
	 */
	private boolean 					isLoading = true;
	/**
	 * It becomes true once the loaded count reaches the server total, or after any failed history
	 * request. After that, neither listener requests another page.
	 */
	private boolean 					isEndList = false;
	/**
	 * It counts the rows received from the server and is used as the next request offset. Entries
	 * that showPushResult inserts locally do not change it.
	 */
	private int 						mItemLoaded = 0;
	private List<ListNotification.Notification> mNotifications;
	/**
	 * This holds the customer picked from the dropdown. While it is null, sendPushNotification
	 * sends to all customers.
	 */
	private User.UserShort				currentUserShort = null;
	private Toast 						mToast = null;

	private static final int REQUEST_OPEN_CAMERA = 7459;
	private static final int REQUEST_PICKER_IMAGE= 7460;
	
	/**
	 * mNameString feeds the label hint and the error and result texts. It must therefore be set
	 * before translatedLanguage runs. The intent's "title" extra replaces the default only when an
	 * action bar exists.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_push_notification);
	    ButterKnife.bind(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	    Utils.applySkinFromServer(this, toolbar, null);
	    
	    //get notification name
	    mNameString = getString(R.string.push_notification);
	    if (getSupportActionBar() != null) {
		    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    if (getIntent() != null) {
			    mNameString = getIntent().getStringExtra("title");
			    getSupportActionBar().setTitle(mNameString);
		    }
	    }

	    //setup search customer autocomplete
		initSearchCustomerEditText();
	    
	    //init view 
	    translatedLanguage();

		//init adapter history and set up pull view to fetch more
	    initNotificationHistory();

	    //photo list
		setupRecyclerViews();

		// This gives EasyImage a folder named after the package. onDestroy clears the
		// configuration again.
		EasyImage.configuration(this).setImagesFolderName(getPackageName());

		tvPhoto.setText(NailSpaApplication.getInstance().getStringTranslated("photos"));
		tvHistory.setText(NailSpaApplication.getInstance().getStringTranslated("push_history"));
	}

	@Override
	protected void onDestroy() {
		EasyImage.clearConfiguration(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is forwarded to Nammu so that the PermissionCallback registered in
		// openChooserWithGallery gets called.
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The cropper starts with guidelines shown and a target size taken from the company profile.
	 * It writes its output over the same Uri, and the result comes back under
	 * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	private void cropImage(Uri uri) {
		CropImage.activity(uri)
				.setGuidelines(CropImageView.Guidelines.ON)
				.setRequestedSize(NailSpaApplication.getInstance().getCompanyProfile().width_image_resize,
						NailSpaApplication.getInstance().getCompanyProfile().height_image_resize)
				.setOutputUri(uri)
				.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
			@Override
			public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
				if (imageFiles != null && !imageFiles.isEmpty()) {
					// crop the first picked image, the result comes back in onActivityResult
					cropImage(Uri.fromFile(imageFiles.get(0)));
				}
			}

			@Override
			public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
			}

			@Override
			public void onCanceled(EasyImage.ImageSource source, int type) {
				// remove the photo left behind by a cancelled camera capture
				if (source == EasyImage.ImageSource.CAMERA) {
					File photoFile = EasyImage.lastlyTakenButCanceledPhoto(PushNotificationActivity.this);
					if (photoFile != null) photoFile.delete();
				}
			}
		});
		// Crop results are checked after EasyImage has seen the same result. A successful crop
		// adds the file, a crop error shows a dialog, and any other result except a cancel reopens
		// the camera.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				// The cropped file goes to addToListPhoto, which compresses it and inserts it into
				// the strip.
				addToListPhoto(new File(resultUri.getPath()));
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
						NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
			} else if (resultCode != RESULT_CANCELED) {
				EasyImage.openCamera(this,0);
			}
		}
	}

	/**
	 * Customer search is shown only when the API host name contains the fixed marker. Otherwise
	 * the field is hidden, currentUserShort stays null, and every send goes to all customers.
	 */
	private void initSearchCustomerEditText() {
		if (APIs.getHostName(this).contains("bigdatatrace")) {
			mCustomerListEditText.setVisibility(View.VISIBLE);
			mCustomerListEditText.setOnEditorActionListener((v, actionId, event) -> {
				// The IME search action runs the filter by hand, so a query with no match can show
				// its error without waiting for the dropdown.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mCustomerListEditText.clearFocus();
					verifyInput();
					return true;
				}
				return false;
			});
			mCustomerListEditText.setAdapter(new FindUserAdapter(this,
					android.R.layout.simple_dropdown_item_1line));
			mCustomerListEditText.setOnItemClickListener((parent, view, position, id) -> {
				// After a pick, the field is locked so its text cannot drift away from the chosen
				// customer. Only clearSearch unlocks it again.
				currentUserShort = (User.UserShort) parent.getItemAtPosition(position);
				mCustomerListEditText.setText(currentUserShort.fullname);
				mCustomerListEditText.setError(null);
				mCustomerListEditText.setEnabled(false);
				mClearSearchButton.setVisibility(View.VISIBLE);
			});
		} else {
			mCustomerListEditText.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.clear_search_button)
	public void clearSearch(){
		// This reverses the pick: the field is unlocked, the target is dropped and the text is
		// emptied, so the next send goes to all customers.
		mCustomerListEditText.setEnabled(true);
		mClearSearchButton.setVisibility(View.GONE);
		currentUserShort = null;
		mCustomerListEditText.setText("");
	}

	private void verifyInput() {
		// The cast depends on initSearchCustomerEditText having installed a FindUserAdapter, which
		// happens only on the branch where search is shown.
		Filter filter = ((FindUserAdapter) mCustomerListEditText.getAdapter()).getFilter();
		filter.filter(mCustomerListEditText.getText().toString());
	}

	private void translatedLanguage(){
		mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("send"));
		// The translated template is filled with mNameString. For example, a title of "Promo"
		// gives the content_of_x text with "Promo" put in.
		mContentLabel.setHint(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("content_of_x"), mNameString));
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setupRecyclerViews() {
		// Photos scroll sideways in one row, and over-scroll glow is turned off.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mPhotosView.setLayoutManager(linearLayoutManager);
		mPhotosView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The list is reset to a single placeholder entry. Passing true to swapAdapter drops the
		// views recycled from any earlier adapter.
		if (mPhotoList == null) mPhotoList = new ArrayList<>();
		else mPhotoList.clear();

		mPhotoList.add(new PhotoPicker());
		mPhotosView.swapAdapter(new PhotosPickerAdapter(this, mPhotoList), true);
	}

	public void addToListPhoto(@Nullable File file) {
		// If no user is stored, a dialog is shown and the app restarts when its button is pressed,
		// because the send methods later read this user's id.
		if (NailSpaApplication.getInstance().getUser_2() == null) {
			Utils.showDialog(this,
					NailSpaApplication.getInstance().getStringTranslated("sorry"),
					NailSpaApplication.getInstance().getStringTranslated("please_try_again"), (dialog, which) -> Utils.restartApplication(this));
		} else if (file != null) {
			File compressedImageFile = Utils.reduceImageSize(file, this);
			PhotoPicker photoPicker = new PhotoPicker(Uri.fromFile(compressedImageFile));
			// New photos go just before the placeholder so it stays last. For example, [P] becomes
			// [A, P], and then [A, B, P].
			mPhotoList.add(mPhotoList.size() - 1, photoPicker);
			mPhotosView.getAdapter().notifyDataSetChanged();
			// The scroll is posted so it runs after the adapter change has been laid out.
			mPhotosView.post(() -> mPhotosView.smoothScrollToPosition(mPhotoList.size()));

		} else {
			Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
		}
	}
	public void openChooserWithGallery() {
		// The size includes the placeholder, so at most 10 photos are allowed. A size of 10 still
		// opens the chooser, while a size of 11 shows the toast.
		if (mPhotoList.size()<11){
			System.gc();
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				EasyImage.openChooserWithGallery(this,
						NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
			} else {
				// Both storage and camera permission are needed. When one is missing, Nammu asks
				// for both and the chooser opens only on grant. A refusal does nothing.
				Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
					@Override
					public void permissionGranted() {
						EasyImage.openChooserWithGallery(PushNotificationActivity.this,
								NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
					}

					@Override
					public void permissionRefused() {

					}
				});
			}
		}else {
			showToast("Maximum 10 images");
		}
	}

	/*
	START NOTIFICATION HISTORY
	 */
	private void initNotificationHistory(){
		mNotifications = new ArrayList<>();
		// The adapter holds this same list object, so adding to mNotifications and calling
		// notifyDataSetChanged is enough to update the view.
		mNotificationHistoryAdapter = new NotificationHistoryAdapter(this, mNotifications);
		mHistoryListView.setAdapter(mNotificationHistoryAdapter);

		//set action on item click change text
		mHistoryListView.setOnItemClickListener((adapterView, view, position, l) -> {
			// Only positions inside mNotifications are used. A null message fills the editor with
			// empty text.
			if (position < mNotifications.size()){
				mContentEditText.setText(mNotifications.get(position).getMessage() == null ? "" : mNotifications.get(position).getMessage());
			}
		});

		//listener Pull view for load more
		mHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This fires when the last row is visible. For example, a first row of 5, 10
				// visible rows and a total of 15 gives 15 == 15, so the next page is loaded. The
				// flags stop a second request while one is running and after the end is reached.
				if((firstVisibleItem+visibleItemCount == totalItemCount) && (totalItemCount != 0) && !isLoading && !isEndList) {
					isLoading=true;
					getListNotificationHistory();
				}
			}
		});

		// When the rows do not fill the list, the user can never scroll to its end, so the next
		// page is loaded after 500 ms. isLoading is set first so that repeated layout passes
		// during the delay do not queue more requests.
		mHistoryListView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			if (!willMyListScroll() && !isLoading && !isEndList) {
				isLoading = true;
				mHistoryListView.postDelayed(() -> getListNotificationHistory(), 500);
			}
		});

		//load first time data
		getListNotificationHistory();
	}

	/**
	 * This returns true when the last visible row reaches past the bottom of the list. For
	 * example, with a list height of 800, a last row bottom of 850 gives true, while 600 gives
	 * false and leads to another load. An empty adapter counts as true, a single visible row at
	 * index 0 gives false, and any exception also gives false.
	 */
	boolean willMyListScroll() {
		if (mHistoryListView.getAdapter().isEmpty()) {
			return true;
		} else try {
			int index = mHistoryListView.getLastVisiblePosition();
			View lastChild = mHistoryListView.getChildAt(index - mHistoryListView.getFirstVisiblePosition());
			return index > 0 && lastChild != null && lastChild.getBottom() > mHistoryListView.getHeight();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private void getListNotificationHistory(){
		isLoading=true;
		mLoadingView.setVisibility(View.VISIBLE);
		// The request asks for LENGTH_LOAD_MORE rows starting at offset mItemLoaded.
		Call<ListNotification> call = RetrofitAPI.getInstance(this)
				.getListNotificationHistory(APIs.getApplicationId(this), mItemLoaded, LENGTH_LOAD_MORE);
		call.enqueue(new Callback<ListNotification>() {
			@Override
			public void onResponse(Call<ListNotification> call, Response<ListNotification> response) {
				if (response.isSuccessful()){
					ListNotification listNotification = response.body();
					if (listNotification.success){
						for (ListNotification.Notification notification : listNotification.data){
							mItemLoaded++;
							mNotifications.add(notification);
						}

						// For example, with a total of 32, the offset goes 15, then 30, then 32,
						// and paging ends after the third page.
						if (mItemLoaded >= listNotification.total){
							isEndList = true;
						}

						mNotificationHistoryAdapter.notifyDataSetChanged();
						isLoading=false;
						mLoadingView.setVisibility(View.GONE);
					}
					else errorGetNotificationHistory();
				}
				else errorGetNotificationHistory();
			}

			@Override
			public void onFailure(Call<ListNotification> call, Throwable t) {
				errorGetNotificationHistory();
			}
		});
	}
	private void errorGetNotificationHistory(){
		// Paging stops after any failure, so neither listener retries the failed page again and
		// again.
		isEndList = true;
		isLoading=false;
		mLoadingView.setVisibility(View.GONE);
	}
	/*
	END NOTIFICATION HISTORY
	 */

	/*
	START SEND PUSH NOTIFICATION
	 */
	@OnClick(R.id.send_button)
	public void sendPushNotification(){
		// The message is checked in order: empty trimmed content is rejected first, and then typed
		// customer text without a picked customer. Only then does the button go into progress and
		// the inputs lock.
		if (mContentEditText.getText().toString().trim().isEmpty()) {
			mContentEditText.setError(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("please_fill_content_of_x"), mNameString));
		} else if(currentUserShort == null && !mCustomerListEditText.getText().toString().isEmpty()) {
			mCustomerListEditText.setError(NailSpaApplication.getInstance().getStringTranslated("no_result_found"));
			mCustomerListEditText.requestFocus();
		} else {
			mSendButton.setProgress(1);
			mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("sending"));
			mSendButton.setEnabled(false);
			mContentEditText.setEnabled(false);
			// The target endpoint is chosen only by whether a customer was picked from the
			// dropdown.
			if (currentUserShort == null) {
				pushNotificationWithAPI(mContentEditText.getText().toString().trim());
			} else {
				pushNotificationForCustomer(mContentEditText.getText().toString().trim());
			}
		}
	}


	/**
	 * Builds a multipart form with the app id, the stored user's id, the message and the picked
	 * customer's user_id. The response body must be JSON with a boolean success and a message. A
	 * parse error, an unsuccessful HTTP code or a network failure each leads to showPushError.
	 */
	private void pushNotificationForCustomer(String contentPush){
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("app_id", APIs.getApplicationId(this));
		builder.addFormDataPart("user_id", ""+NailSpaApplication.getInstance().getUser_2().getId());
		builder.addFormDataPart("message", contentPush);
		builder.addFormDataPart("customer_id", currentUserShort.user_id);

		// A size above 1 means at least one real photo exists besides the placeholder. The
		// progress dialog is shown only in that case.
		if (mPhotoList !=null && mPhotoList.size()>1){
			showProgressDialog();
			for (PhotoPicker photoPicker : mPhotoList){
				// The placeholder is skipped, and each real photo becomes its own image[] part
				// sent as JPEG.
				if (!photoPicker.isAdd()){
					File file = new File(photoPicker.getUri().getPath());
					builder.addFormDataPart("image[]", file.getName(),
							RequestBody.create(MediaType.parse("image/jpeg"), file));
				}
			}
		}

		RetrofitAPI.getInstance(this).pushNotificationForCustomer(builder.build())
		.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()){
					try
					{
						JSONObject jsonObject = new JSONObject(response.body().string());
						if (jsonObject.getBoolean("success"))
						{
							String message = jsonObject.getString("message");
							showPushResult(message);
						}
						else showPushError();

					} catch (Exception e){ e.printStackTrace();showPushError();}
				}
				else showPushError();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				showPushError();
			}
		});
	}

	/**
	 * This matches pushNotificationForCustomer but has no customer_id field and posts to the
	 * all-customers endpoint.
	 */
	private void pushNotificationWithAPI(String contentPush){
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("app_id", APIs.getApplicationId(this));
		builder.addFormDataPart("user_id", ""+NailSpaApplication.getInstance().getUser_2().getId());
		builder.addFormDataPart("message", contentPush);

		if (mPhotoList !=null && mPhotoList.size()>1){
			showProgressDialog();
			for (PhotoPicker photoPicker : mPhotoList){
				if (!photoPicker.isAdd()){
					File file = new File(photoPicker.getUri().getPath());
					builder.addFormDataPart("image[]", file.getName(),
							RequestBody.create(MediaType.parse("image/jpeg"), file));
				}
			}
		}

		MultipartBody body = builder.build();

		RetrofitAPI.getInstance(this).pushNotificationForAllCustomer(body)
		.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful()){
						try
						{
							JSONObject jsonObject = new JSONObject(response.body().string());
							if (jsonObject.getBoolean("success"))
							{
								String message = jsonObject.getString("message");
								showPushResult(message);
							}
							else showPushError();

						} catch (Exception e){ e.printStackTrace();showPushError();}
					}
					else
					{
						showPushError();
					}
				}	

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					showPushError();
				}
			});
	}


	/**
	 * Progress -1 puts the button into its error state. The button stays disabled until the dialog
	 * button is pressed, and then it switches to "retry" after 1.5 s.
	 */
	private void showPushError(){
		dismissProgressDialog();
		mSendButton.setProgress(-1);
		mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
		mContentEditText.setEnabled(true);
		Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("unsuccessfully"),
				String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("push_notification_error"), mNameString),
				(dialog, which) ->
						new Handler().postDelayed(() -> {
							mSendButton.setProgress(0);
							mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
							mSendButton.setEnabled(true);
						}, 1500));
	}

	/**
	 * The sent message is put at the top of the history list with the current time, without a
	 * server round trip. The server message has each <br> replaced with a newline before it is
	 * shown.
	 */
	private void showPushResult(String message){
		dismissProgressDialog();

		mSendButton.setProgress(100);
		mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("success"));
		mContentEditText.setEnabled(true);

		ListNotification.Notification notification = new ListNotification.Notification();
		notification.message = mContentEditText.getText().toString();
		notification.created = Calendar.getInstance().getTime();
		mNotifications.add(0, notification);
		mNotificationHistoryAdapter.notifyDataSetChanged();

		String formatResultPush = message.replace("<br>", "\n");
		Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("congratulations"),
				formatResultPush,
				(dialog, which) -> {
					// The button and editor are reset only when the dialog button is pressed. The
					// photo strip below is reset at once.
					mSendButton.setProgress(0);
					mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("send"));
					mSendButton.setEnabled(true);
					mContentEditText.setEnabled(true);
					mContentEditText.setText("");
				});
		// The strip goes back to the single placeholder so that the next send attaches no photos.
		mPhotoList.clear();
		mPhotoList.add(new PhotoPicker());
		mPhotosView.getAdapter().notifyDataSetChanged();
	}
	/*
	END SEND PUSH NOTIFICATION
	 */

	public void showProgressDialog() {
		if (mACProgressFlower == null) {
			mACProgressFlower = new ACProgressFlower.Builder(this)
					.direction(ACProgressConstant.DIRECT_CLOCKWISE)
					.themeColor(Color.WHITE)
					.text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
					.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
					.fadeColor(Color.DKGRAY).build();
			mACProgressFlower.setCancelable(false);
		}
		if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
	}

	public void dismissProgressDialog() {
		if (mACProgressFlower != null && mACProgressFlower.isShowing()) mACProgressFlower.dismiss();
	}

	private void showToast(String message) {
		// Cancelling the previous toast lets a new one replace it at once instead of waiting in
		// the queue.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * Suggestions are kept in its own mData, and getCount and getItem read from there instead of
	 * from ArrayAdapter's storage. getFilter returns a new Filter on each call.
	 */
	@SuppressWarnings("FieldCanBeLocal")private class FindUserAdapter extends ArrayAdapter<User.UserShort> implements Filterable {
		private ArrayList<User.UserShort> mData = new ArrayList<>();

		FindUserAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public User.UserShort getItem(int position) {
			return mData.get(position);
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						Call<User.UserShort.Response> call = RetrofitAPI.getInstance(PushNotificationActivity.this)
								.findCustomer(APIs.getApplicationId(PushNotificationActivity.this),
										APIs.getApplicationId(PushNotificationActivity.this),
										"fullname", constraint.toString());
						ArrayList<User.UserShort> data = new ArrayList<>();
						try {
							User.UserShort.Response body = call.execute().body();
							if (body != null) {
								data = body.data;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						filterResults.values = data;
						filterResults.count = data.size();
					}
					return filterResults;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Android calls publishResults on the UI thread. A null constraint gives null
					// values, so the previous suggestions are kept.
					if (results != null && results.values != null) {
						mData = (ArrayList<User.UserShort>) results.values;
					}
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
						mCustomerListEditText.setError(null);
					} else {
						notifyDataSetInvalidated();
						// The "no result" error appears only when the text is longer than 1
						// character, is not exactly 8 characters, and is not "WALK-IN" in any
						// letter case. For example, "ab" gets the error, while "a" does not.
						if (constraint != null && constraint.length() > 1 && constraint.length() != 8
								&& !constraint.toString().equalsIgnoreCase("WALK-IN")) {
							mCustomerListEditText.setError(NailSpaApplication.getInstance().getStringTranslated("no_result_found"));
						}
					}
				}
			};
		}
	}
}
