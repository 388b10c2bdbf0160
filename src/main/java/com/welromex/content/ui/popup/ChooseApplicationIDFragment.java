/*
 * Lets the user attach the app to a salon in one of two ways: by scanning the salon's QR code, or
 * by searching member applications by phone or id. The scan path goes from scanShopQRCode through
 * onActivityResult to getAndShowCompanyProfile. That method checks the code, fetches the company
 * profile and shows it, and startNewCompany then passes its app_id to PendingActivity. The search
 * path uses loadApplicationFromServer and shows results in step 2. Further pages are loaded on
 * scroll by loadMoreApps, which shares the paging fields with it. verifyAndStartApplication passes
 * the chosen id on and closes the dialog.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ApplicationAdapter;
import com.welromex.content.object.ApplicationObj;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseApplicationIDFragment extends DialogFragment {
	@BindView(R.id.title_label)
	TextView mTitleLabel;
	@BindView(R.id.title_2_label)
	TextView mTitle2Label;
	@BindView(R.id.description_label)
	TextView mDescriptionLabel;
	@BindView(R.id.description2_label)
	TextView mDescription2Label;
	@BindView(R.id.start_textView)
	TextView mStartLabel;
	@BindView(R.id.browse_label)
	TextView mBrowseLabel;
	@BindView(R.id.back_label)
	TextView mBackLabel;
	@BindView(R.id.cancel_label)
	TextView mCancelLabel;
	@BindView(R.id.scan_label)
	TextView mScanLabel;
	@BindView(R.id.connect_button)
	Button mStartButton;
	@BindView(R.id.rescan_button)
	Button mRescanButton;
	@BindView(R.id.wait_label)
	TextView mWaitLabel;
	@BindView(R.id.application_id_listView)
	ListView mApplicationIdListView;
	@BindView(R.id.input_editText)
	EditText mPhoneOrIdEditText;
	@BindView(R.id.load_more_view)
	AVLoadingIndicatorView mLoadMoreView;

	@BindView(R.id.application_id_step_1_view)
	View mStep1View;
	@BindView(R.id.application_id_step_2_view)
	View mStep2View;
	@BindView(R.id.find_view)
	View mFindView;
	@BindView(R.id.loading_view)
	View mLoadingView;
	@BindView(R.id.shop_imageView)
	ImageView mShopImageView;
	@BindView(R.id.app_name_textView)
	TextView mAppNameTextView;
	@BindView(R.id.app_view)
	View mAppView;

	/**
	 * Holds the last trimmed search text, so that loadMoreApps asks for further pages of the same
	 * query.
	 */
	private String queryString = "";
	/**
	 * Blocks overlapping page requests. Each request sets it to true and each callback clears it,
	 * and the scroll listener returns early while it is true.
	 */
	private boolean isLoading = true;
	/**
	 * Set when a page comes back empty or a next-page request fails. Scrolling then stops asking
	 * for pages until a new search resets it.
	 */
	private boolean isEndList = false;
	private List<ApplicationObj> mApps;
	/**
	 * Sent with every member-list request, both the first page and the later ones.
	 */
	public String mApplicationId;
	private ApplicationAdapter applicationAdapter;
	private CompanyProfile mCompanyProfile;
	/**
	 * The next page to request. A new search resets it to 1 and each response advances it, so the
	 * first load on scroll asks for page 2.
	 */
	private int mCurrentPage = 1;
	private ACProgressFlower mACProgressFlower = null;
	/**
	 * Application id picked in the step 2 list. Every showUIStep call clears it, so returning to a
	 * step always requires a fresh pick.
	 */
	private String mCurrentApplicationChoose = "";

	public static ChooseApplicationIDFragment newInstance() {
		return new ChooseApplicationIDFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Failures while styling the window are caught and printed, so the view is still returned.
		try {
			if (getDialog() != null && getDialog().getWindow() != null)
				getDialog().getWindow().setBackgroundDrawableResource(R.drawable.corners_bg_dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used by scanShopQRCode.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				// The lookup only starts when the scanner returns a non-empty "code" extra. A
				// cancelled scan or an empty code leaves the screen unchanged.
				if (!data.getExtras().getString("code", "").isEmpty()) {
					getAndShowCompanyProfile(data.getExtras().getString("code"));
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Clear the cached child fragment manager so it is not reused after detach
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// If the field cannot be found or set, the checked exception is rethrown unchecked.
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.fragment_choose_application_id, null);
		// Views must be bound before showUIStep and setLanguage, since both touch the bound views.
		ButterKnife.bind(this, dialogView);
		showUIStep(1);
		setLanguage();
		TextInputLayout nameLabel = dialogView.findViewById(R.id.name_label);
		nameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("salon_phone_number"));
		builder.setView(dialogView);
		return builder.create();
	}

	/**
	 * Every label is filled from the application's runtime translation lookup by key. The rescan
	 * button reuses the "back" text.
	 */
	private void setLanguage() {
		mTitleLabel.setText(NailSpaApplication.getInstance().getStringTranslated("find_my_salon"));
		mTitle2Label.setText(NailSpaApplication.getInstance().getStringTranslated("application_member"));
		mDescriptionLabel.setText(NailSpaApplication.getInstance().getStringTranslated("choose_application_id_step_1_more"));
		mDescription2Label.setText(NailSpaApplication.getInstance().getStringTranslated("choose_application_id_step_2_more"));
		mBrowseLabel.setText(NailSpaApplication.getInstance().getStringTranslated("search"));
		mStartLabel.setText(NailSpaApplication.getInstance().getStringTranslated("start"));
		mBackLabel.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
		mCancelLabel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
		mScanLabel.setText(NailSpaApplication.getInstance().getStringTranslated("scan"));
		mRescanButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
		mStartButton.setText(NailSpaApplication.getInstance().getStringTranslated("connect"));
		mWaitLabel.setText(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...");
	}

	@OnClick(R.id.scan_label)
	public void scanShopQRCode() {
		Intent intent = new Intent(getActivity(), QRCodeActivity.class);
		intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("scan_application_qr_code"));
    	intent.putExtra("description",NailSpaApplication.getInstance().getStringTranslated("please_fill_application_qr_code"));
		intent.putExtra("scan_to_close", true);
		// The scanner's result returns to onActivityResult under this same request code.
		startActivityForResult(intent, 111);
	}

	@OnClick(R.id.rescan_button)
	public void cancelCurrentCompany() {
		mCompanyProfile = null;
		mAppView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mFindView.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.connect_button)
	public void startNewCompany() {
		// Both buttons are disabled before the check, so a second tap cannot repeat the hand-off.
		// A successful profile lookup is what re-enables Connect.
		mStartButton.setEnabled(false);
		mRescanButton.setEnabled(false);
		// The profile is null until a lookup succeeds, and cancelCurrentCompany sets it back to
		// null.
		if (mCompanyProfile != null) {
			((PendingActivity) getActivity()).setApplicationInfo(mCompanyProfile.app_id, true);
		} else {
			Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), (dialog, which) -> cancelCurrentCompany());
		}
	}

	/**
	 * A code is rejected before any request if it is a web address, longer than 20 characters, or
	 * contains any of / \ . or :. For example, "SALON123" passes, while "shop.example" fails on
	 * the dot.
	 */
	private void getAndShowCompanyProfile(String applicationId) {
		// Only short plain ids are accepted; web addresses and path-like values are rejected
		if (Utils.isValidWebAddress(applicationId) || applicationId.length() > 20 || applicationId.contains("/") || applicationId.contains("\\") || applicationId.contains(".") || applicationId.contains(":")) {
			showAppIdNotFound();
		} else {
			// Only the loading view stays visible while the request is in flight.
			mLoadingView.setVisibility(View.VISIBLE);
			mFindView.setVisibility(View.GONE);
			mAppView.setVisibility(View.GONE);
			mFindView.setVisibility(View.GONE);
			RetrofitAPI.getInstance(getActivity()).getCompanyProfile(applicationId).enqueue(new Callback<CompanyProfileResponse>() {
				@Override
				public void onResponse(Call<CompanyProfileResponse> call, Response<CompanyProfileResponse> response) {
					// A profile is shown only when the HTTP call succeeds, the body's success flag
					// is true and the profile is present. Anything else counts as not found.
					if (response.isSuccessful() && response.body().success && response.body().profile != null) {
						mAppView.setVisibility(View.VISIBLE);
						mCompanyProfile = response.body().profile;
						mAppNameTextView.setText(mCompanyProfile.getName());
						mStartButton.setEnabled(true);

						// Picasso fetches the logo asynchronously, so the name can appear before
						// the image.
						Picasso.get().load(mCompanyProfile.logoUrl).into(mShopImageView);
					} else {
						showAppIdNotFound();
					}
					// The loading view is hidden on both branches. After a not-found result, the
					// find view returns only through the dialog's button.
					mLoadingView.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(Call<CompanyProfileResponse> call, Throwable t) {
					showAppIdNotFound();
					mLoadingView.setVisibility(View.GONE);
					// On a transport failure the find view is shown right away, in addition to the
					// dialog's own callback.
					mFindView.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	private void showAppIdNotFound() {
		// The find view comes back only when the user presses the dialog's button.
		Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"), NailSpaApplication.getInstance().getStringTranslated("scan_successfully_no_provider_found"), (dialog, which) -> {
			mFindView.setVisibility(View.VISIBLE);
		});
	}

	private void showUIStep(int step) {
		mCurrentApplicationChoose = "";
		// Any value other than 1 selects step 2.
		if (step == 1) {
			mStep1View.setVisibility(View.VISIBLE);
			mStep2View.setVisibility(View.GONE);
		} else {
			mStep1View.setVisibility(View.GONE);
			mStep2View.setVisibility(View.VISIBLE);
		}
	}

	private void loadApplicationFromServer(String phone) {
		// A new search restarts paging from page 1, clears the end flag and stores the query for
		// loadMoreApps.
		mCurrentPage = 1;
		isEndList = false;
		queryString = phone;
		isLoading = true;
		showProgressDialog();
		RetrofitAPI.getInstance(getActivity()).getListMobileApplicationMember(mApplicationId, queryString, mCurrentPage).enqueue(new Callback<ApplicationObj.Response>() {
			@Override
			public void onResponse(Call<ApplicationObj.Response> call, Response<ApplicationObj.Response> response) {
				// An empty result is treated like a failure. Step 2 still opens, but with an empty
				// list and no paging listener.
				if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
					showApplicationList(response.body().data, response.body().total_page);
					showUIStep(2);
				} else {
					showApplicationList(new ArrayList<>(), 1);
					showUIStep(2);
				}
				// The page is advanced on both branches, so the next scroll load asks for the page
				// after this one.
				mCurrentPage++;
				dismissProgressDialog();
				isLoading = false;
			}

			@Override
			public void onFailure(Call<ApplicationObj.Response> call, Throwable t) {
				// A failure does not advance mCurrentPage. The empty list still moves the user to
				// step 2.
				showApplicationList(new ArrayList<>(), 1);
				showUIStep(2);
				dismissProgressDialog();
				isLoading = false;
			}
		});
	}

	/**
	 * Replaces the list contents with a new adapter each time. The list given here becomes mApps,
	 * which loadMoreApps appends to. Nothing happens if the list view is not bound.
	 */
	private void showApplicationList(List<ApplicationObj> apps, int totalPage) {
		if (mApplicationIdListView != null) {
			this.mApps = apps;
			applicationAdapter = new ApplicationAdapter(getActivity(), this.mApps);
			mApplicationIdListView.setAdapter(applicationAdapter);
			mApplicationIdListView.setOnItemClickListener((parent, view, position, id) -> {
				view.setSelected(true);
				// The position is bounds-checked before indexing, so taps outside mApps select
				// nothing.
				if (position < this.mApps.size()) {
					mCurrentApplicationChoose = this.mApps.get(position).getApplicationId();
				}
			});
			// The paging listener is only attached when the server reports more than one page.
			// Otherwise it is removed, so a listener from an earlier search cannot fire for these
			// results.
			if (totalPage > 1) {
				mApplicationIdListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Fires when the last row is visible. For example, with firstVisibleItem
						// 15, visibleItemCount 5 and totalItemCount 20, 15 + 5 equals 20, so a
						// load starts. The zero check skips an empty list.
						if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
							if (isLoading) {
								return;
							}
							if (!isEndList) {
								isLoading = true;
								loadMoreApps();
							}
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}
				});
			} else {
				mApplicationIdListView.setOnScrollListener(null);
			}

		}
	}

	private void loadMoreApps() {
		// Reuses queryString and mCurrentPage from the last search, so pages continue that query.
		isLoading = true;
		mLoadMoreView.setVisibility(View.VISIBLE);
		RetrofitAPI.getInstance(getActivity()).getListMobileApplicationMember(mApplicationId, queryString, mCurrentPage).enqueue(new Callback<ApplicationObj.Response>() {
			@Override
			public void onResponse(Call<ApplicationObj.Response> call, Response<ApplicationObj.Response> response) {
				// A non-successful response changes neither the list nor the end flag, but the
				// page counter still advances below.
				if (response.isSuccessful() && response.body().success) {
					// An empty page is taken as the end of the results.
					if (response.body().data.isEmpty()) {
						isEndList = true;
					} else {
						for (ApplicationObj app : response.body().data) {
							mApps.add(app);
						}
						applicationAdapter.notifyDataSetChanged();
					}
				}
				mCurrentPage++;
				isLoading = false;
				mLoadMoreView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure(Call<ApplicationObj.Response> call, Throwable t) {
				mLoadMoreView.setVisibility(View.INVISIBLE);
				isLoading = false;
				// A failed page also ends paging, so further scrolling does not retry it.
				isEndList = true;
			}
		});
	}

	private void verifyAndStartApplication() {
		// Nothing is handed off until a row has been picked in step 2. Otherwise a prompt asks the
		// user to select a shop.
		if (mCurrentApplicationChoose.isEmpty()) {
			Utils.showDialog(getActivity(), R.string.app_name, NailSpaApplication.getInstance().getStringTranslated("please_select_a_shop"), null);
		} else {
			((PendingActivity) getActivity()).setApplicationInfo(mCurrentApplicationChoose, false);
			// The dialog closes only after the chosen id has been passed to the host activity.
			dismissDialog();
		}
	}

	@OnClick({R.id.browse_button, R.id.back_button, R.id.start_button, R.id.cancel_button})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.browse_button:
				// The search text is trimmed before it is sent and stored as the query.
				loadApplicationFromServer(mPhoneOrIdEditText.getText().toString().trim());
				break;
			case R.id.back_button:
				showUIStep(1);
				break;
			case R.id.cancel_button:
				// Cancel finishes the host activity, not only the dialog.
				getActivity().finish();
				break;
			case R.id.start_button:
				verifyAndStartApplication();
				break;
			default:
				break;
		}
	}

	private void dismissDialog() {
		dismiss();
	}

	private void showProgressDialog() {
		// The progress dialog is built once and reused. It is non-cancelable, so the user cannot
		// dismiss it while a search is running.
		if (mACProgressFlower == null) {
			mACProgressFlower = new ACProgressFlower.Builder(getActivity())
					.direction(ACProgressConstant.DIRECT_CLOCKWISE)
					.themeColor(Color.WHITE)
					.text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
					.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
					.fadeColor(Color.DKGRAY).build();
			mACProgressFlower.setCancelable(false);
		}
		if (!mACProgressFlower.isShowing())
			mACProgressFlower.show();
	}

	private void dismissProgressDialog() {
		// Does nothing if the progress dialog was never created or is not showing.
		if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
			mACProgressFlower.dismiss();
		}
	}
}
