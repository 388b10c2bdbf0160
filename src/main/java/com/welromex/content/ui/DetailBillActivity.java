/*
 * Shows a bill of the services in the application-wide service list and returns a result to the
 * calling screen, in one of two modes chosen by the EXTRA_IS_SELL extra. In the default mode the
 * list shows every service, and the done button hands back the running total or a new/edit flag
 * for a cart bill. In sell mode a server request first narrows the list to services the current
 * user holds, and the done button posts the selected counts to the server. updateUI recomputes
 * mTotal from the shared selection counts on every resume, and the done paths read that stored
 * value. Leaving sell mode clears the shared selection in onDestroy.
 */
package com.welromex.content.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailBillAdapter;
import com.welromex.content.object.ItemByUser;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailBillActivity extends AppCompatActivity {

	public static final int REQUEST_DETAIL_BILL = 22;
	/**
	 * Float key in the result intent: the computed total in the default mode, and 0 after a
	 * successful sale.
	 */
	public static final String EXTRA_TOTALS = "totals";
	/**
	 * Result flag for a cart bill: true for a new bill, false when the "edit" extra was set.
	 */
	public static final String EXTRA_NEW = "new";
	public static final String EXTRA_IS_SELL = "is_sell";

	@BindView(R.id.items_textView)
	TextView mItemsTextView;
	@BindView(R.id.service_listView)
	ListView mServicesListView;
	@BindView(R.id.total_textView)
	TextView mTotalTextView;
	@BindView(R.id.total_label)
	TextView mTotalLabel;
	@BindView(R.id.done_button)
	Button mDoneButton;

	private DetailBillAdapter mDetailBillAdapter;
	private ACProgressFlower mACProgressFlower;

	/**
	 * Set only by updateUI; a zero value blocks both the cart-bill return and the sale.
	 */
	private float mTotal = 0;
	private boolean isSellItems = false;
	/**
	 * True when the company profile's services type is 2; prices then come from each service's buy
	 * or sell value instead of its single price.
	 */
	private boolean isBuySell = false;
	private boolean isMyCartBill = false;
	private boolean isEditMyCartBill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_bill);
		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		isBuySell = NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 2;
		isSellItems = getIntent().getBooleanExtra(EXTRA_IS_SELL, false);
		isMyCartBill = getIntent().getBooleanExtra("my_cart", false);
		isEditMyCartBill = getIntent().getBooleanExtra("edit", false);

		// Runs after the flags are read because the done button's caption depends on isSellItems.
		translatedLanguages();

		if (isSellItems) {
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
					.getStringTranslated("sell_your_items"),
					NailSpaApplication.getInstance().getItemsString()));
			}
			loadItemsByUser();
		} else {
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
					.getStringTranslated("select_x"), NailSpaApplication.getInstance().getItemsString()));
			}
			loadServices();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only sell mode clears the shared selection, so in other modes the chosen counts stay
		// available to the caller.
		if (isSellItems) {
			NailSpaApplication.getInstance().restartSelectedServices();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void translatedLanguages() {
		mTotalLabel.setText(String.format("%s:",
			NailSpaApplication.getInstance().getStringTranslated("total")));

		if (isSellItems) {
			mDoneButton.setText(NailSpaApplication.getInstance().getStringTranslated("sell"));
		} else {
			mDoneButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
		}
	}

	@OnClick(R.id.done_button)
	public void doneDetailBill() {
		if (isSellItems) {
			sellItemsOfUser();
		} else {
			if (isMyCartBill) {
				// A cart bill with nothing selected shows a toast and stays open instead of
				// returning.
				if (mTotal != 0) {
					if (isEditMyCartBill) {
						// The result reuses the launching intent, so any extras passed in come
						// back along with EXTRA_NEW.
						getIntent().putExtra(EXTRA_NEW, false);
						setResult(RESULT_OK, getIntent());
						finish();
					} else {
						getIntent().putExtra(EXTRA_NEW, true);
						setResult(RESULT_OK, getIntent());
						finish();
					}
				} else {
					Toast.makeText(this, String.format(Locale.getDefault(), NailSpaApplication.getInstance()
						.getStringTranslated("you_have_not_selected_any_x_to_sell"),
						NailSpaApplication.getInstance().getItemsString()), Toast.LENGTH_LONG).show();
				}
			} else {
				// Unlike the cart path, this returns the total even when it is zero.
				getIntent().putExtra(EXTRA_TOTALS, mTotal);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}
	}

	public void updateUI() {
		// sum up the price and unit count of all selected services
		mTotal = 0;
		int itemCount = 0;
		for (Service service : NailSpaApplication.getInstance().getServices()) {
			// Entries with parent ID 0 add nothing. Example: count 3, unit count 2 and sell price
			// 5 in buy-sell mode outside sell mode adds 15 to the total and 6 to the item count.
			if (service.getParentID() != 0) {
				if (isBuySell) {
					mTotal += service.getCountSelected() * (isSellItems ? service.getBuy() : service.getSell());
				} else {
					mTotal += service.getCountSelected() * service.getPriceFloat();
				}
				itemCount += (service.getCountSelected() * service.getUnitCount());
			}
		}

		// Without the items setting, a translated singular or plural pattern is chosen, and counts
		// of 0 or 1 use the singular. With it, the items word follows the number unchanged.
		if (!NailSpaApplication.getInstance().isHasItems()) {
			if (itemCount > 1) {
				mItemsTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_items"),
					Integer.valueOf(itemCount)));
			} else {
				mItemsTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_item"),
					Integer.valueOf(itemCount)));
			}
		} else {
			mItemsTextView.setText(String.format("%d " + NailSpaApplication.getInstance().getItemsString(), itemCount));
		}

		mTotalTextView.setText(Utils.formatNumber(mTotal));
	}

	/**
	 * The default mode binds the adapter straight to the shared list, so selections made through
	 * it land in the same objects updateUI sums.
	 */
	private void loadServices() {
		mDetailBillAdapter = new DetailBillAdapter(this,
			NailSpaApplication.getInstance().getServices(), isSellItems);
		mServicesListView.setAdapter(mDetailBillAdapter);
	}

	private List<Service> mServiceOfUser;

	private void loadItemsByUser() {
		showProgressDialog();
		RetrofitAPI.getInstance(this).getListItemsByUser(APIs.getApplicationId(this),
			NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<ItemByUser.Response>() {
			@Override
			public void onResponse(@NonNull Call<ItemByUser.Response> call,
								   @NonNull Response<ItemByUser.Response> response) {
				// Only a successful, non-empty reply sets an adapter; otherwise the list in sell
				// mode stays empty because loadServices is never called.
				if (response.isSuccessful() && response.body().success && response.body().data != null &&
					!response.body().data.isEmpty()) {
					mServiceOfUser = new ArrayList<>();
					for (Service service : NailSpaApplication.getInstance().getServices()) {
						for (ItemByUser item : response.body().data) {
							// A service with parent ID 0 leaves the inner loop at once, so it is
							// never matched.
							if (service.getParentID() == 0) {
								break;
							}
							// A match needs a positive total amount, but the value stored on the
							// service is the item's amount.
							if (service.getId() == item.getItemId() && item.getTotalAmout() > 0) {
								mServiceOfUser.add(service);
								service.setTotalItems(item.getAmount());
								break;
							}
						}
					}

					mDetailBillAdapter = new DetailBillAdapter(DetailBillActivity.this, mServiceOfUser, isSellItems);
					mServicesListView.setAdapter(mDetailBillAdapter);
				}
				// Dismissed on both branches so a failed or empty reply does not leave the dialog
				// up.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(@NonNull Call<ItemByUser.Response> call, @NonNull Throwable t) {
				dismissProgressDialog();
			}
		});
	}

	private void showProgressDialog() {
		// The dialog is built once and reused; the isShowing check keeps repeated calls from
		// showing it twice.
		if (mACProgressFlower == null) {
			mACProgressFlower = new ACProgressFlower.Builder(this)
				.direction(ACProgressConstant.DIRECT_CLOCKWISE)
				.themeColor(Color.WHITE)
				.text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
				.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
				.fadeColor(Color.DKGRAY).build();
			mACProgressFlower.setCancelable(false);
		}
		if (!mACProgressFlower.isShowing()) {
			mACProgressFlower.show();
		}
	}

	private void dismissProgressDialog() {
		if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
			mACProgressFlower.dismiss();
		}
	}

	private void sellItemsOfUser() {
		// Uses the total from the last updateUI call, not a fresh sum.
		if (mTotal == 0) {
			Toast.makeText(this, String.format(Locale.getDefault(), NailSpaApplication.getInstance()
				.getStringTranslated("you_have_not_selected_any_x_to_sell"),
				NailSpaApplication.getInstance().getItemsString()), Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog();

			// Builds a JSON object keyed by service ID from the whole shared list, one entry per
			// service with a positive count, e.g. id 7, count 2, unit 1 gives
			// "7":{"price":"…","amount":2,"unit":1}. Locale.US keeps the %d digits ASCII.
			String items = "{";
			for (Service service : NailSpaApplication.getInstance().getServices()) {
				if (service.getCountSelected() > 0) {
					items += String.format(Locale.US,
						"\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},",
						service.getId(), Utils.formatFloat(service.getValue(false)),
						service.getCountSelected(), service.getUnitCount());
				}
			}
			// Drops the trailing comma; with no entries the string stays "{" and becomes "{}".
			if (items.length() > 1) {
				items = items.substring(0, items.length() - 1);
			}
			items += "}";

			RetrofitAPI.getInstance(this).proceedSellItems(APIs.getApplicationId(this),
				"" + NailSpaApplication.getInstance().getUser_2().getId(), mTotal, items)
				.enqueue(new Callback<CartData.BillResponse>() {
					@Override
					public void onResponse(@NonNull Call<CartData.BillResponse> call,
										   @NonNull Response<CartData.BillResponse> response) {
						// On success the selection is cleared and the user's credit, debit and
						// item totals are replaced with the server's values before the
						// confirmation dialog.
						if (response.isSuccessful() && response.body().success) {
							NailSpaApplication.getInstance().restartSelectedServices();
							NailSpaApplication.getInstance().getUser_2().setCredit(response.body().total_credit);
							NailSpaApplication.getInstance().getUser_2().setDebit(response.body().total_debit);
							NailSpaApplication.getInstance().getUser_2().setTotalItems(response.body().total_items);
							Utils.showDialog(DetailBillActivity.this, NailSpaApplication.getInstance()
								.getStringTranslated("successfully"), String.format(NailSpaApplication.getInstance()
								.getStringTranslated("cashier_successfully"), NailSpaApplication.getInstance()
								.getPointsString(), Utils.formatNumber(response.body().getBalance())), (dialog, which) -> {
								// The screen closes only when the dialog's button is pressed,
								// returning a total of 0.
								getIntent().putExtra(EXTRA_TOTALS, (float) 0);
								setResult(RESULT_OK, getIntent());
								finish();
							});
						} else {
							Utils.showDialog(DetailBillActivity.this,
								NailSpaApplication.getInstance().getCompanyProfile().getName(),
								NailSpaApplication.getInstance().getStringTranslated("unable_perform_transactions"),
								null);
						}
						// Runs after the result dialog is shown, so only the progress dialog is
						// removed.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(@NonNull Call<CartData.BillResponse> call, @NonNull Throwable t) {
						dismissProgressDialog();
						Utils.showDialog(DetailBillActivity.this,
							NailSpaApplication.getInstance().getCompanyProfile().getName(),
							NailSpaApplication.getInstance().getStringTranslated("unable_perform_transactions"),
							null);
					}
				});
		}
	}
}
