/*
 * Drives a screen for creating a new land record or editing one passed in the launching intent,
 * then uploads it as a multipart form. onCreate binds views, fills labels through initWidgets,
 * then loadBundle either fills the form from the passed land or starts fetching a land code for a
 * new one. mPhotoList is shared with the photo adapter and always ends with an "add" placeholder;
 * picked photos are inserted just before it. The save click validates the form, chooses editLand
 * or addLand, and the first photo flagged as home is sent as the main image.
 */
package com.welromex.content.ui.bigdatatrace;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PhotosPickerAdapter;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateLandActivity extends AppCompatActivity {
	public static final String TAG_LAND = "land";
	private static final int REQUEST_PICKER_IMAGE = 7460;
	private static final int REQUEST_OPEN_CAMERA = 7459;

	@BindView(R.id.name_textView) TextView mNameTextView;
	@BindView(R.id.land_code_textView) TextView mLandCodeTextView;
	@BindView(R.id.area_label) TextInputLayout mAreaLabel;
	@BindView(R.id.area_editText) EditText mAreaEditText;
	@BindView(R.id.description_label) TextInputLayout mDescriptionLabel;
	@BindView(R.id.description_editText) EditText mDescriptionEditText;
	@BindView(R.id.photos_label) TextView mPhotoLabel;
	@BindView(R.id.photos_recyclerView) RecyclerView mPhotosRecyclerView;
	@BindView(R.id.address_label) TextInputLayout mAddressLabel;
	@BindView(R.id.address_textView) EditText mAddressEditText;
	@BindView(R.id.save_button) Button mSaveButton;

	/**
	 * Backing list handed to PhotosPickerAdapter; its last element is always the placeholder added
	 * in initWidgets, so size 1 means no real photo yet.
	 */
	private ArrayList<PhotoPicker> mPhotoList;
	private Land mLand;
	/**
	 * Server-issued code for a new land; stays null until getLandCode or a failed addLand supplies
	 * one, and tryAddLand refuses to save a new land while it is null or empty.
	 */
	private String mCode;
	/**
	 * Built lazily on the first showProgressDialog call and reused for every later request.
	 */
	private ACProgressFlower mACProgressFlower;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_land);
		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(String.format(
					Locale.getDefault(),
					NailSpaApplication.getInstance().getStringTranslated("create_x"),
					NailSpaApplication.getInstance().getStringTranslated(TAG_LAND)));
		}

		// initWidgets must run first because loadBundle inserts photos in front of the placeholder
		// it adds.
		initWidgets();
		loadBundle();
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding is what lets the Nammu callback in openChooserWithGallery receive the user's
		// answer.
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
			@Override
			public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
				if (imageFiles != null && !imageFiles.isEmpty()) {
					// Only the first file is used, so a multi-pick still adds a single photo.
					addToListPhoto(imageFiles.get(0));
				}
			}

			@Override
			public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
				Utils.showDialog(CreateLandActivity.this, R.string.sorry, R.string.can_not_get_your_photo, null);
			}

			@Override
			public void onCanceled(EasyImage.ImageSource source, int type) {
				// Drop the photo the camera left behind when the user cancelled
				if (source == EasyImage.ImageSource.CAMERA) {
					File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CreateLandActivity.this);
					if (photoFile != null) photoFile.delete();
				}
			}
		});
	}

	private void initWidgets() {
		mSaveButton.setText(NailSpaApplication.getInstance().getStringTranslated("save"));
		mAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("address"));
		mPhotoLabel.setText(NailSpaApplication.getInstance().getStringTranslated("photos"));
		mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
		mAreaLabel.setHint(String.format(Locale.getDefault(), "%s (m2)", NailSpaApplication.getInstance().getStringTranslated("area")));

		mPhotosRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		mPhotosRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		if (mPhotoList == null) {
			mPhotoList = new ArrayList<>();
		} else {
			mPhotoList.clear();
		}
		// The placeholder added here stays last; every insert below uses index size() - 1 to keep
		// it there.
		mPhotoList.add(new PhotoPicker());
		// The adapter keeps this same list, so later inserts show up once the adapter is notified.
		final PhotosPickerAdapter mPhotosPickerAdapter = new PhotosPickerAdapter(this, mPhotoList, true, true);
		mPhotosRecyclerView.swapAdapter(mPhotosPickerAdapter, true);

		if (NailSpaApplication.getInstance().getUser_2() != null
				&& NailSpaApplication.getInstance().getUser_2().farmer_code != null && NailSpaApplication.getInstance().getUser_2().farmer_name != null) {
			mNameTextView.setText(String.format(
					Locale.getDefault(), "%s - %s",
					NailSpaApplication.getInstance().getUser_2().farmer_name,
					NailSpaApplication.getInstance().getUser_2().farmer_code));
		}
	}

	private void loadBundle() {
		Intent intent = this.getIntent();
		// A null extra means create mode; a non-null land switches the screen to edit mode.
		mLand = intent.getParcelableExtra(TAG_LAND);
		if (mLand == null) {
			// A new land needs a code before it can be saved, so fetching starts at once.
			getLandCode();
		} else {
			mLandCodeTextView.setText(String.format(Locale.getDefault(), "%s: %s", "Mã Ruộng", mLand.code));
			getSupportActionBar().setTitle(String.format(
					Locale.getDefault(),
					NailSpaApplication.getInstance().getStringTranslated("edit_x"),
					NailSpaApplication.getInstance().getStringTranslated(TAG_LAND)));
			mDescriptionEditText.setText(mLand.description);
			mAreaEditText.setText(String.valueOf(mLand.area));
			mAddressEditText.setText(mLand.address);
			// The existing main image is put at index 0 and marked home, so it is uploaded as
			// "image" rather than in the gallery.
			if (mLand.image != null && !mLand.image.isEmpty()) {
				PhotoPicker photoPicker = new PhotoPicker(mLand.image);
				photoPicker.isHome = true;
				mPhotoList.add(0, photoPicker);
			}
			// Gallery photos go before the placeholder: with list [home, add], one gallery photo
			// yields [home, photo, add].
			for (String photo : mLand.gallery) {
				mPhotoList.add(mPhotoList.size() - 1, new PhotoPicker(photo));
			}
		}
	}

	public void addToListPhoto(File photoFile) {
		// With no signed-in user the photo is dropped and confirming the dialog restarts the
		// application.
		if (NailSpaApplication.getInstance().getUser_2() == null) {
			Utils.showDialog(this,
					NailSpaApplication.getInstance().getStringTranslated("thank_you"),
					String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("full_memory_create_x_experience"), NailSpaApplication.getInstance().getStringTranslated(TAG_LAND)),
					(dialog, which) -> Utils.restartApplication(this));
		} else if (photoFile != null) {
			// The picker is built from the file that reduceImageSize returns, not from the
			// original.
			photoFile = Utils.reduceImageSize(photoFile, this);
			final PhotoPicker photoPicker = new PhotoPicker(Uri.fromFile(photoFile));
			// The first real photo becomes home: for list [add] the size is 1, so the new photo is
			// flagged and inserted at index 0, giving [photo, add].
			if (mPhotoList.size() == 1) {
				photoPicker.isHome = true;
			}
			mPhotoList.add(mPhotoList.size() - 1, photoPicker);
			mPhotosRecyclerView.getAdapter().notifyDataSetChanged();
			// Posting defers the scroll until the RecyclerView has handled the data change.
			mPhotosRecyclerView.post(() -> mPhotosRecyclerView.smoothScrollToPosition(mPhotoList.size()));
		} else {
			Utils.showDialog(this, R.string.sorry, R.string.can_not_get_your_photo, null);
		}
	}

	public void openChooserWithGallery() {
		System.gc();
		// Both storage and camera permissions must already be granted to open the chooser
		// directly; otherwise both are requested together.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
		} else {
			Nammu.askForPermission(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
					new PermissionCallback() {
						@Override
						public void permissionGranted() {
							EasyImage.openChooserWithGallery(CreateLandActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
						}

						@Override
						public void permissionRefused() {

						}
					});
		}
	}

	@OnClick(R.id.save_button)
	public void tryAddLand() {
		String description = mDescriptionEditText.getText().toString();
		String address = mAddressEditText.getText().toString();
		boolean isValid = true;

		// The address and photo checks all run first, so every problem is reported before the
		// method returns.
		if (address.isEmpty()) {
			isValid = false;
			mAddressEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
		}

		// Fewer than two entries means only the placeholder is present.
		if (mPhotoList.size() < 2) {
			isValid = false;
			Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("please_select_at_least_one_photo"), Toast.LENGTH_LONG).show();
		}

		// Missing code blocks a new land even when the form is otherwise valid, and no request is
		// sent.
		if (mLand == null && (mCode == null || mCode.isEmpty())) {
			Utils.showDialog(this, "", "Chúng tôi đang lấy mã ruộng, vui lòng chờ trong giây lát và thử lại!", null);
			return;
		}

		if (isValid) {
			if (mLand != null) editLand(description, address);
			else addLand(description, address);
		}
	}

	/**
	 * isAddLand adds the "code" part, which only new lands send; both paths need a signed-in user
	 * because user_id is read unconditionally.
	 */
	private MultipartBody getMultipartBody(boolean isAddLand, String description, String address) {
		MultipartBody.Builder mBuilder = new MultipartBody.Builder();
		mBuilder.setType(MultipartBody.FORM);
		mBuilder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
		if (isAddLand) {
			mBuilder.addFormDataPart("code", mCode);
		}
		// An empty description is sent as a single space and an empty area as "0", so these parts
		// are never empty.
		mBuilder.addFormDataPart("description", description.isEmpty() ? " " : description);
		mBuilder.addFormDataPart("address", address);
		mBuilder.addFormDataPart("area", mAreaEditText.getText().toString().isEmpty() ? "0" : mAreaEditText.getText().toString());

		// Placeholders and entries without a URI are skipped; the home photo goes under "image"
		// and every other photo under "gallery[]".
		for (PhotoPicker picker : mPhotoList) {
			if (!picker.isAdd() && picker.getUri() != null) {
				if (picker.isHome) {
					File banner = new File(picker.getUri().getPath());
					String filename = banner.getName();
					mBuilder.addFormDataPart("image", filename, RequestBody.create(MediaType.parse("image/jpeg"), banner));
				} else {
					File file = new File(picker.getUri().getPath());
					String filename = file.getName();
					mBuilder.addFormDataPart("gallery[]", filename, RequestBody.create(MediaType.parse("image/jpeg"), file));
				}
			}
		}

		return mBuilder.build();
	}

	private void editLand(String description, String address) {
		showProgressDialog();
		RetrofitAPI.getInstance(this)
				.editLand(mLand.id, getMultipartBody(false, description, address))
				.enqueue(new Callback<RetrofitAPI.Response>() {
					@Override
					public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
						// On success the result and finish happen only when the user confirms the
						// dialog, so the caller learns of the edit once it closes.
						if (response.isSuccessful() && response.body().success) {
							Utils.showDialog(CreateLandActivity.this,
									NailSpaApplication.getInstance().getStringTranslated("congratulations"),
									"Ruộng của bạn đã được cập nhật!",
									(dialog, which) -> {
										setResult(RESULT_OK);
										finish();
									});
						} else {
							editLandError();
						}
						// The dialog is dismissed after the result dialog is shown on every
						// branch, including failure.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
						editLandError();
						dismissProgressDialog();
					}
				});
	}

	private void editLandError() {
		Utils.showDialog(this,
				NailSpaApplication.getInstance().getStringTranslated("sorry"),
				"Không thể sửa ruộng của bạn. Vui lòng kiểm tra lại thông tin và thử lại!", null);
	}

	private void addLand(String description, String address) {
		showProgressDialog();
		RetrofitAPI.getInstance(this)
				.addLand(getMultipartBody(true, description, address))
				.enqueue(new Callback<RetrofitAPI.ResponseCode>() {
					@Override
					public void onResponse(Call<RetrofitAPI.ResponseCode> call, Response<RetrofitAPI.ResponseCode> response) {
						if (response.isSuccessful() && response.body().success) {
							final SharedPreferences prefs = Utils.getSharedPreferences(CreateLandActivity.this);
							// The flag defaults to true, so the first successful creation shows a
							// special message; it is cleared only when that dialog is confirmed.
							if (prefs.getBoolean("first_land_created", true)) {
								Utils.showDialog(CreateLandActivity.this,
										"Tuyệt Vời",
										"Ruộng đầu tiên của bạn đã được tạo thành công. \nVui lòng chờ chúng tôi xác nhận!",
										(dialog, which) -> {
											prefs.edit().putBoolean("first_land_created", false).apply();
											setResult(RESULT_OK);
											finish();
										});
							} else {
								Utils.showDialog(CreateLandActivity.this,
										NailSpaApplication.getInstance().getStringTranslated("congratulations"),
										"Ruộng của bạn đã được tạo thành công. Vui lòng chờ chúng tôi xác nhận trong một vài phút. \nXin cảm ơn!",
										(dialog, which) -> {
											setResult(RESULT_OK);
											finish();
										});
							}
						} else if (response.isSuccessful() && !response.body().success
								&& response.body().code != null && !response.body().code.isEmpty()) {
							Utils.showDialog(CreateLandActivity.this, "", response.body().message, null);
							mCode = response.body().code;
							mLandCodeTextView.setText(String.format(Locale.getDefault(),
									"%s: %s", "Mã Ruộng", response.body().code));
						} else {
							createLandError();
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Call<RetrofitAPI.ResponseCode> call, Throwable t) {
						createLandError();
						dismissProgressDialog();
					}
				});
	}

	private void createLandError() {
		Utils.showDialog(this,
				NailSpaApplication.getInstance().getStringTranslated("sorry"),
				String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"), NailSpaApplication.getInstance().getStringTranslated(TAG_LAND)), null);
	}

	/**
	 * Deletes a photo on the server by its link; mLand must be non-null because its id is read, so
	 * this applies only in edit mode.
	 */
	public void removePhoto(String link) {
		MultipartBody.Builder mBuilder = new MultipartBody.Builder();
		mBuilder.setType(MultipartBody.FORM);
		mBuilder.addFormDataPart("land_id", String.valueOf(mLand.id));
		mBuilder.addFormDataPart("link", link);
		MultipartBody data = mBuilder.build();

		RetrofitAPI
				.getInstance(this)
				.delImgLand(data)
				.enqueue(new Callback<RetrofitAPI.Response>() {
					@Override
					public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
						if (response.isSuccessful() && response.body().success) {
							// RESULT_OK tells the caller the land changed even if the user later
							// leaves without saving.
							setResult(RESULT_OK);
						}
					}

					@Override
					public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
					}
				});
	}

	/**
	 * Retries immediately on both a failed call and an unsuccessful or empty-code response,
	 * stopping only once a code arrives or the activity is finishing.
	 */
	private void getLandCode() {
		RetrofitAPI
				.getInstance(this)
				.getLandCode()
				.enqueue(new Callback<RetrofitAPI.ResponseCode>() {
					@Override
					public void onResponse(Call<RetrofitAPI.ResponseCode> call, Response<RetrofitAPI.ResponseCode> response) {
						if (response.isSuccessful() && response.body().success && !response.body().code.isEmpty()) {
							mCode = response.body().code;
							mLandCodeTextView.setText(String.format(Locale.getDefault(), "%s: %s", "Mã Ruộng", mCode));
						} else {
							// Keep asking until a code arrives or the screen closes
							if (!isFinishing()) getLandCode();
						}
					}

					@Override
					public void onFailure(Call<RetrofitAPI.ResponseCode> call, Throwable t) {
						if (!isFinishing()) getLandCode();
					}
				});
	}

	public void showProgressDialog() {
		if (mACProgressFlower == null) {
			mACProgressFlower = new ACProgressFlower.Builder(this)
					.direction(ACProgressConstant.DIRECT_CLOCKWISE)
					.themeColor(Color.WHITE)
					.text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
					.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
					.fadeColor(Color.DKGRAY).build();
			// Not cancelable, so the user cannot dismiss it while an upload is in flight.
			mACProgressFlower.setCancelable(false);
		}

		// The isShowing check prevents stacking a second show on the same dialog; nothing is shown
		// once the activity is finishing.
		if (!mACProgressFlower.isShowing() && !isFinishing())
			mACProgressFlower.show();
	}

	public void dismissProgressDialog() {
		// While finishing, dismissal is skipped and the dialog is left as it is.
		if (isFinishing()) return;

		if (mACProgressFlower != null && mACProgressFlower.isShowing()) mACProgressFlower.dismiss();
	}
}
