/*
 * Shows the bill for one order and settles it at the cashier. getOrderData loads the cart, lists
 * its items and total, then starts a chain: cart again for its user id, then user info, then
 * loyalty balance, which fills the customer panel. One progress dialog stays up across the chain
 * and is dismissed wherever the chain stops. The cashier can pick another customer in
 * CashierActivity, and that choice is posted to the server. Typed loyalty points are capped at the
 * lower of the balance and the total. The payment button reads mAmount, mBalance and the walk-in
 * label's visibility to post the sale, or, for non-cashier users, only reports that printing is
 * not set up.
 */
package com.welromex.content.ui.salesspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesCashierFragment extends Fragment {
  /**
   * Marks the CashierActivity result that onActivityResult handles; results for any other code are
   * ignored there.
   */
  private static final int REQUEST_CUSTOMER = 11;

  @BindView(R.id.detail_bill_label)
  TextView mDetailBillLabel;
  @BindView(R.id.edit_label)
  TextView mEditLabel;
  @BindView(R.id.items_listView)
  ListView mItemsListView;
  @BindView(R.id.amount_label)
  TextView mAmountLabel;
  @BindView(R.id.amount_textView)
  TextView mAmountTextView;
  @BindView(R.id.customer_info_label)
  TextView mCustomerInfoLabel;
  @BindView(R.id.walk_in_label)
  TextView mWalkInLabel;
  @BindView(R.id.name_label)
  TextView mNameLabel;
  @BindView(R.id.name_textView)
  TextView mNameTextView;
  @BindView(R.id.customer_id_label)
  TextView mCustomerIdLabel;
  @BindView(R.id.customer_id_textView)
  TextView mCustomerIdTextView;
  @BindView(R.id.point_label)
  TextView mPointLabel;
  @BindView(R.id.point_textView)
  TextView mPointTextView;
  @BindView(R.id.point_using_textView)
  TextView mUsingPointsTextView;
  @BindView(R.id.amount_to_pay_textView)
  TextView mAmountToPayTextView;
  @BindView(R.id.retry_textView)
  TextView mRetryTextView;
  @BindView(R.id.status_textView)
  TextView mStatusTextView;
  @BindView(R.id.status_view)
  View mStatusView;
  @BindView(R.id.payment_button)
  Button mPaymentButton;
  @BindView(R.id.customer_info_view)
  View mCustomerInfoView;
  @BindView(R.id.using_point_editText)
  EditText mUsingPointEditText;
  @BindView(R.id.using_point_label)
  TextInputLayout mUsingPointLabel;

  private ACProgressFlower mACProgressFlower;

  private int mOrderId;
  private int mTableId;
  private String mMergeCartId;
  /**
   * Stays 0 until the cart loads, so before that the points cap min(balance, total) is 0 and any
   * typed points are cut to 0.
   */
  private float mAmount = 0;
  /**
   * Set only by changeUserInfo; it stays 0 while the order has no customer.
   */
  private float mBalance = 0;
  /**
   * Chosen in onActivityCreated from the user's cashier role and read by proceedCashier.
   */
  private boolean isPayment = true;

  private OnFragmentInteractionListener mListener;

  /**
   * A null merge id is stored as "0", so the server always receives a value; for example,
   * newInstance(5, 3, null) sends merge cart id "0".
   */
  public static SalesCashierFragment newInstance(int orderId, int tableId, String mergeCartId) {
    SalesCashierFragment fragment = new SalesCashierFragment();
    Bundle args = new Bundle();
    args.putInt("order_id", orderId);
    args.putInt("table_id", tableId);
    args.putString("merge_cart_id", mergeCartId == null ? "0" : mergeCartId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the order and table ids stay 0 and the merge id stays null.
    if (getArguments() != null) {
      mOrderId = getArguments().getInt("order_id");
      mTableId = getArguments().getInt("table_id");
      mMergeCartId = getArguments().getString("merge_cart_id", "0");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sales_cashier, container, false);
    // Fields must be bound here because onActivityCreated and the network callbacks write to them
    // right after.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The fetch runs asynchronously, so the button text below is set before any cart data arrives.
    getOrderData();
    if (NailSpaApplication.getInstance().getUser_2().isCashier()) {
      isPayment = true;
      mPaymentButton.setText(NailSpaApplication.getInstance().getStringTranslated("payment"));
    } else {
      isPayment = false;
      mPaymentButton.setText(NailSpaApplication.getInstance().getStringTranslated("print_bill"));
    }
  }

  /**
   * Forwards to the host only while attached; after onDetach the listener is null and the call
   * does nothing.
   */
  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement the listener, or attaching this fragment throws at once.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
              + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CUSTOMER) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        // A walk-in choice sends user id "0" to the server for this cart and hides the customer
        // panel.
        if (data.getBooleanExtra("walk-in", false)) {
          mWalkInLabel.setVisibility(View.VISIBLE);
          mCustomerInfoView.setVisibility(View.GONE);
          updateCustomerInfo("0");
        } else {
          String customerId = data.getStringExtra("customer_id");
          // A missing balance extra reads as 0, which hides the points field in changeUserInfo.
          changeUserInfo(customerId, data.getStringExtra("customer_name"), data.getFloatExtra("balance", 0));
          updateCustomerInfo(customerId);
        }
      } else if (resultCode == Activity.RESULT_OK) {
        // Returning no data switches the display back to walk-in without updating the cart on the
        // server. Cancelling keeps the current display.
        mWalkInLabel.setVisibility(View.VISIBLE);
        mCustomerInfoView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Fills the customer panel and stores the balance that the points watcher and proceedCashier
   * both read; it is the only place mBalance changes.
   */
  private void changeUserInfo(String customerId, String customerName, Float balance) {
    mCustomerInfoView.setVisibility(View.VISIBLE);
    mWalkInLabel.setVisibility(View.GONE);
    mCustomerIdTextView.setText(customerId);
    mNameTextView.setText(customerName);
    mBalance = balance;
    mPointTextView.setText(Utils.formatNumber(mBalance));
    // With a zero balance nothing can be redeemed, so the points input is hidden.
    if (mBalance == 0) {
      mUsingPointLabel.setVisibility(View.GONE);
    } else {
      mUsingPointLabel.setVisibility(View.VISIBLE);
    }
    mUsingPointEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Empty or non-numeric text counts as 0 points instead of throwing.
        float pointUsing = parsePoints(mUsingPointEditText.getText().toString());
        // Points used cannot exceed the customer's balance or the order total
        float maxPoints = Math.min(mBalance, mAmount);
        if (pointUsing > maxPoints) {
          // setText re-enters afterTextChanged. On that pass pointUsing equals the limit and is not
          // greater, so it goes no deeper. Example: balance 50, typed 80 → field shows "50.0",
          // points used 50.
          mUsingPointEditText.setText(String.valueOf(maxPoints));
          pointUsing = maxPoints;
        }
        // The amount to pay is the total minus the points; for example, total 80 with 30 points
        // shows 50.
        mAmountToPayTextView.setText(Utils.formatNumber(mAmount - pointUsing) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        mUsingPointsTextView.setText(Utils.formatNumber(pointUsing));
      }
    });
    mUsingPointEditText.setOnEditorActionListener((view, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        mUsingPointEditText.clearFocus();
      }
      // Returning false lets the editor's own handling of the action run after the focus is
      // cleared.
      return false;
    });
  }

  /**
   * For example, "" gives 0, "12.5" gives 12.5 and "abc" gives 0.
   */
  private float parsePoints(String text) {
    try {
      return text.isEmpty() ? 0 : Float.parseFloat(text);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Posts a multipart form that binds customerId to the cart with id mOrderId; "0" is sent for a
   * walk-in. Both callbacks close the progress dialog this method opens.
   */
  private void updateCustomerInfo(String customerId) {
    showProgressDialog();

    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
    builder.addFormDataPart("cart_id", String.valueOf(mOrderId));
    builder.addFormDataPart("user_id", customerId);
    RetrofitAPI.getInstance(getActivity()).updateUserCartData(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
      @Override
      public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
        if (!response.isSuccessful() || !response.body().success) {
          // The server's message is shown when the body carries one; otherwise addCustomerError
          // falls back to a translated default.
          addCustomerError(response.body() != null ? response.body().message : null);
        }
        dismissProgressDialog();
      }

      @Override
      public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
        addCustomerError(null);
        dismissProgressDialog();
      }
    });
  }

  private void addCustomerError(String error) {
    if (error == null) {
      error = NailSpaApplication.getInstance().getStringTranslated("grand_customer_error");
    }
    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), error, null);
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

  /**
   * Fetches the cart a second time only to read its user id. Each branch that stops here closes
   * the dialog that getOrderData opened.
   */
  private void getCustomerOfOrder() {
    RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(mOrderId).enqueue(new Callback<CartData.Cart.Response>() {
      @Override
      public void onResponse(Call<CartData.Cart.Response> call, Response<CartData.Cart.Response> response) {
        if (response.isSuccessful() && response.body().success) {
          String userId = response.body().data.user_id;
          // No user id on the cart means a walk-in order, so the panel is left as it is and the
          // chain ends.
          if (userId == null || userId.isEmpty()) {
            dismissProgressDialog();
          } else {
            getCustomerFromId(userId);
          }
        } else {
          dismissProgressDialog();
        }
      }

      @Override
      public void onFailure(Call<CartData.Cart.Response> call, Throwable t) {
        dismissProgressDialog();
      }
    });
  }

  /**
   * The user record supplies the customer id and full name for the panel. The cart's user id is
   * passed on unchanged for the balance lookup.
   */
  private void getCustomerFromId(String userId) {
    RetrofitAPI.getInstance(getActivity()).getUserInfo(userId).enqueue(new Callback<User.Response>() {
      @Override
      public void onResponse(Call<User.Response> call, Response<User.Response> response) {
        if (response.isSuccessful() && response.body().success && response.body().user != null) {
          getCustomerBalance(userId, response.body().user.getCustomerId(), response.body().user.getFullName());
        } else {
          dismissProgressDialog();
        }
      }

      @Override
      public void onFailure(Call<User.Response> call, Throwable t) {
        dismissProgressDialog();
      }
    });
  }

  /**
   * The panel is filled only when the balance call succeeds; on any failure the dialog still
   * closes and the panel keeps its previous state.
   */
  private void getCustomerBalance(String userId, String customerId, String customerName) {
    RetrofitAPI.getInstance(getActivity()).getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), userId)
            .enqueue(new Callback<User.Loyalty.Response>() {
              @Override
              public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                  changeUserInfo(customerId, customerName, response.body().data.getBalance());
                }
                dismissProgressDialog();
              }

              @Override
              public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                dismissProgressDialog();
              }
            });
  }

  /**
   * Opens CashierActivity asking it to return a customer; its answer arrives in onActivityResult
   * under REQUEST_CUSTOMER.
   */
  @OnClick(R.id.edit_label)
  public void editCustomer() {
    Intent neIntent = new Intent(getActivity(), CashierActivity.class);
    neIntent.putExtra("request_customer", true);
    startActivityForResult(neIntent, REQUEST_CUSTOMER);
  }

  private void getOrderData() {
    showProgressDialog();
    // Hides any earlier error so that a retry starts from a clean screen.
    mStatusView.setVisibility(View.GONE);
    RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(mOrderId).enqueue(new Callback<CartData.Cart.Response>() {
      @Override
      public void onResponse(Call<CartData.Cart.Response> call, Response<CartData.Cart.Response> response) {
        if (response.isSuccessful() && response.body().success) {
          CartData.Cart cart = response.body().data;
          if (cart != null) {
            mItemsListView.setAdapter(new OrderMapsFragment.ItemsAdapter(cart.items, getActivity()));
            mAmount = cart.amount;
            String amountString = Utils.formatNumber(mAmount) + " " + NailSpaApplication.getInstance().mCurrencyUnit;
            mAmountTextView.setText(amountString);
            // The amount to pay starts equal to the total and only drops once points are typed.
            mAmountToPayTextView.setText(amountString);
            // The progress dialog stays open here and is closed at the end of the customer chain
            // instead.
            getCustomerOfOrder();
          } else {
            getOrderDataError();
          }
        } else {
          getOrderDataError();
        }
      }

      @Override
      public void onFailure(Call<CartData.Cart.Response> call, Throwable t) {
        getOrderDataError();
      }
    });
  }

  private void getOrderDataError() {
    mStatusView.setVisibility(View.VISIBLE);
    mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("get_order_data_error"));
    mRetryTextView.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
    // Retry reruns the whole load, including the customer chain, and the listener is replaced on
    // every error.
    mRetryTextView.setOnClickListener(view -> getOrderData());
    dismissProgressDialog();
  }

  @OnClick(R.id.payment_button)
  public void proceedCashier() {
    if (isPayment) {
      // Only cashier users reach the network call; for everyone else the else branch shows a
      // dialog.
      showProgressDialog();
      // Parsed the same way as in the text watcher, then limited to the current balance and the
      // order total. A walk-in uses no points.
      float pointUsed = mWalkInLabel.getVisibility() == View.VISIBLE ? 0
              : Math.min(parsePoints(mUsingPointEditText.getText().toString()), Math.min(mBalance, mAmount));
      // Sends the total, the points used and the total minus points; for example, total 80 with
      // balance 50 and 100 typed gives 80, 50 and 30. The customer id is "0" for a walk-in, and
      // the current user's id is passed twice.
      RetrofitAPI.getInstance(getActivity()).proceedCashierSales(APIs.getApplicationId(getActivity()),
              NailSpaApplication.getInstance().getUser_2().getId(),
              mWalkInLabel.getVisibility() == View.VISIBLE ? "0" : mCustomerIdTextView.getText().toString(),
              "",
              String.valueOf(mAmount),
              String.valueOf(pointUsed),
              String.valueOf(mAmount - pointUsed),
              mOrderId,
              mTableId,
              0,
              mMergeCartId,
              NailSpaApplication.getInstance().getUser_2().getId())
              .enqueue(new Callback<CartData.BillResponse>() {
                @Override
                public void onResponse(Call<CartData.BillResponse> call, Response<CartData.BillResponse> response) {
                  if (response.isSuccessful() && response.body().success) {
                    // Confirming the success dialog leaves this screen through the activity's back
                    // action.
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("your_order_payment_successfully"), (dialog, which) ->
                            getActivity().onBackPressed()
                    );
                  } else {
                    cashierError();
                  }
                  // Closes the dialog on both outcomes, after any result dialog has been queued.
                  dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<CartData.BillResponse> call, Throwable t) {
                  cashierError();
                  dismissProgressDialog();
                }
              });
    } else {
      Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("print"), NailSpaApplication.getInstance().getStringTranslated("printer_not_yet_setup"), null);
    }
  }

  private void cashierError() {
    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
  }

  /**
   * Does nothing when the activity is gone or finishing. The dialog is built once and reused, and
   * it cannot be cancelled so the user waits for the call. Showing it only when hidden lets
   * chained calls share one dialog.
   */
  public void showProgressDialog() {
    if (getActivity() != null && !getActivity().isFinishing()) {
      if (mACProgressFlower == null) {
        mACProgressFlower = new ACProgressFlower.Builder(getActivity())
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
  }

  /**
   * Uses the same activity guard as above and does nothing if the dialog was never built.
   */
  public void dismissProgressDialog() {
    if (getActivity() != null && !getActivity().isFinishing()) {
      if (mACProgressFlower != null)
        mACProgressFlower.dismiss();
    }
  }
}
