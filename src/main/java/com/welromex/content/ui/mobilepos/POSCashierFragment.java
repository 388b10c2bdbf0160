/*
 * Runs a three-step point-of-sale cashier flow on one screen by swapping child fragments for step
 * 1, step 2 and step 3 into the root container, with mCurrentStep telling the shared next/back bar
 * what to do. The order being built is a QuickOrder held by the hosting POSActivity and fetched
 * from it when needed. Next on step 1 asks the server to check stock, next on step 2 needs a
 * customer or walk-in, and next on step 3 submits the bill. A successful bill leads to an optional
 * voucher record, a QR-code fetch, a success dialog, and an HTML invoice printed through an
 * off-screen WebView, after which the order is released and step 1 is shown again. One reusable
 * progress dialog is shown before each network call and dismissed in its callbacks.
 */
package com.welromex.content.ui.mobilepos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.print.PrintHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.BillQRCode;
import com.welromex.content.object.Service;
import com.welromex.content.object.Staff;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.InvoicePrintHelper;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep1Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep2Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep3Fragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a POSActivity that also implements OnFragmentInteractionListener. onAttach
 * rejects any other context, and onActivityCreated, nextStep and doneOrder cast getActivity() to
 * POSActivity.
 */
public class POSCashierFragment extends Fragment {

    /**
     * Each tag does two jobs: it looks up an existing child fragment so it can be reused, and it
     * names the back-stack entry added by the matching showStep method.
     */
    private static final String TAG_STEP_1 = "step_1";
    private static final String TAG_STEP_2 = "step_2";
    private static final String TAG_STEP_3 = "step_3";
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * ButterKnife binds these views in onCreateView. They are null before that, so the showStep
     * methods can only run once the view exists.
     */
    @BindView(R.id.next_textView)
    public TextView mNextTextView;
    @BindView(R.id.back_textView)
    public TextView mBackTextView;
    @BindView(R.id.back_imageView)
    public ImageView mBackImageView;
    @BindView(R.id.next_imageView)
    public ImageView mNextImageView;
    /**
     * Its background is tinted with the skin's dim primary dark colour in onActivityCreated.
     */
    @BindView(R.id.bottom_view)
    public View mNavigatorView;

    /**
     * The order is shared with POSActivity. doneOrder and a saved quotation set this to null, and
     * nextStep fetches it again from the activity when it finds null.
     */
    private QuickOrder mQuickOrder;

// determines which step is being shown

    public int mCurrentStep;

    /**
     * Built on the first showProgressDialog call and reused after that. It is made non-cancelable,
     * so the user cannot dismiss it while a request is running.
     */
    private ACProgressFlower mACProgressFlower;

    public POSCashierFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are passed; all order state comes from the hosting activity.
     */
    public static POSCashierFragment newInstance() {
        POSCashierFragment fragment = new POSCashierFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_poscashier, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this flag is written. Neither the step nor the order is saved, so after recreation
        // onActivityCreated shows step 1 again with whatever order the activity returns.
        outState.putBoolean("is_orientation", true);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the listener fails at attach time with a
        // RuntimeException, before any step is shown.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order is read here, after the activity has been created. showStep1 then also resets
        // mCurrentStep to 1 and tints the bar below.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        showStep1();
        mNavigatorView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor());
    }

    @OnClick(R.id.next_view)
    public void nextStep() {
        // After doneOrder the field is null, so the activity's current order is read again before
        // its amount or customer is checked.
        if (mQuickOrder == null) {
            mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        }
        // Cases follow mCurrentStep. Any value other than 1, 2 or 3 does nothing.
        switch (mCurrentStep) {
            case 1:
                //Check current quickorder item before move to another step
                if (mQuickOrder.amount > 0) {
                    // Only a positive order amount goes on to the server stock check. An amount of
                    // zero or less shows the "not selected item" dialog and stays on step 1.
                    checkInvetory();
                } else {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"), NailSpaApplication.getInstance().getStringTranslated("not_selected_item"),
                            null);
                }
                break;
            case 2:
                //Check customer is selected
                if (!mQuickOrder.isWalkin && mQuickOrder.customer == null) {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"), NailSpaApplication.getInstance().getStringTranslated("please_find_customer_or_walkin"),
                            null);
                } else {
                    // Reached when the order is marked walk-in or already has a customer; either
                    // one is enough.
                    showStep3();
                }
                break;
            case 3:
                // Step 3 has no checks of its own here; processCashier sends the order as it
                // stands.
                processCashier();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the order's item JSON to the inventory endpoint. The flow stays on step 1 only when
     * the server answers 2xx with success false and a non-empty message or errors text, which is
     * then shown. Every other outcome moves on to step 2: success true, a failed body with no
     * text, a non-2xx response, or a network failure. So the check blocks only when the server
     * says so explicitly.
     */
    private void checkInvetory() {
        showProgressDialog();
        RetrofitAPI.getInstance(getContext()).checkInventory(mQuickOrder.getItemsJson()).enqueue(new Callback<RetrofitAPI.ResponseError>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseError> call,
                                   Response<RetrofitAPI.ResponseError> response) {
                // If the fragment is detached when the reply arrives, the handler returns before
                // touching the UI.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        showStep2();
                    } else {
                        // A non-empty message takes precedence over errors; errors is shown only
                        // when message is null or empty.
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslatedParse("Sorry"), response.body().message, null);
                        } else if (response.body().errors != null && !response.body().errors.isEmpty()) {
                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslatedParse("Sorry"), response.body().errors, null);
                        } else {
                            showStep2();
                        }
                    }
                } else {
                    showStep2();
                }
                // Dismissal comes after the step change or dialog, on every branch that gets past
                // the detach check.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseError> call, Throwable t) {
                if (getActivity() == null) return;
                showStep2();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Back goes from 3 to 2 and from 2 to 1; on step 1 it does nothing. Because mCurrentStep is
     * still 3 when showStep2 runs, it picks the backward slide animation.
     */
    @OnClick(R.id.back_view)
    public void backStep() {
        switch (mCurrentStep) {
            case 3:
                showStep2();
                break;
            case 2:
                showStep1();
                break;

            default:
                break;
        }
    }

    /**
     * Submits the bill for the current order. The signed-in user's id from getUser_2 fills four of
     * the parameters. The customer's user_id is sent in the waiter_id slot, and isPrepaid is sent
     * as "1" or "0". originalBillValue and amountToPay are strings parsed with Float.parseFloat,
     * so they must hold numeric text or the call throws before it is enqueued.
     */
    private void processCashier() {
        showProgressDialog();
        String waiter_id = "0";
        // Walk-in wins over a selected customer: if the walk-in flag is set, "0" is sent even when
        // customer is filled in.
        if (mQuickOrder.isWalkin || mQuickOrder.customer == null) {
            waiter_id = "0";
        } else {
            waiter_id = mQuickOrder.customer.user_id;
        }
        String itemList = mQuickOrder.getItemsJson();
        RetrofitAPI.getInstance(getActivity()).proceedCashierPrepaid(APIs.getApplicationId(getActivity()), String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()), String.valueOf(NailSpaApplication.getInstance().getUser_2().getId())
                , mQuickOrder.couponStrIds, mQuickOrder.voucherStrIds, Float.parseFloat(mQuickOrder.originalBillValue), mQuickOrder.usingPoints, Float.parseFloat(mQuickOrder.amountToPay), itemList, String.valueOf(NailSpaApplication.getInstance().getUser_2().getId())
                , waiter_id, String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()), mQuickOrder.isPrepaid ? "1" : "0", mQuickOrder.technicianStaffId, mQuickOrder.cashReceived).enqueue(new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(Call<CartData.BillResponse> call,
                                   Response<CartData.BillResponse> response) {
                if (getActivity() == null) return;
                // Success needs all three of a 2xx status, a body and the body's success flag.
                // Anything else falls to the branch that shows server errors text or a generic
                // retry dialog.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // When a voucher was applied, its code is recorded through saveTransactions
                    // with the customer's user_id. That call's result is only logged, and the
                    // voucher is cleared right after it is enqueued, so its outcome never holds up
                    // the bill flow.
                    if (mQuickOrder.voucher != null) {
                        //Use voucher
                        RetrofitAPI.getInstance(getActivity()).saveTransactions(APIs.getApplicationId(getActivity()), mQuickOrder.customer.user_id,
                                mQuickOrder.voucher.code, NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<RetrofitAPI.Response>() {
                            @Override
                            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                                Log.d("xx", response.toString());
                            }

                            @Override
                            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                                Log.d("xx", call.toString());
                            }
                        });

                        mQuickOrder.voucher = null;
                    }

                    // The new balance is formatted from the bill response now, so the success
                    // dialog inside the QR callback can show it.
                    String newPoint = Utils.formatNumber(response.body().getBalance());
                    // The QR code is requested with the customer_transaction_id returned by the
                    // bill. Printing waits for this reply.
                    RetrofitAPI.getInstance(getActivity()).getBillQRCode(response.body().customer_transaction_id, NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<BillQRCode>() {
                        @Override
                        public void onResponse(Call<BillQRCode> call,
                                               Response<BillQRCode> qrCodeResponse) {
                            if (getActivity() == null) return;
                            try {
                                // The translated template receives the points label and then the
                                // formatted balance. Pressing the dialog button prints the invoice
                                // with the QR data, and printing then resets the order.
                                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"), String.format(NailSpaApplication.getInstance().getStringTranslated("cashier_successfully"), NailSpaApplication.getInstance().getPointsString(), newPoint), (Dialog, which) -> {
                                    doPrintBillWithQRCode(qrCodeResponse.body());
                                });
                            } catch (Exception e) {
                                // If formatting the template throws, for example because its
                                // placeholders do not match the two arguments, a generic
                                // congratulations dialog is shown instead; it prints the same way.
                                e.printStackTrace();
                                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("successfully"), (Dialog, which) -> {
                                    doPrintBillWithQRCode(qrCodeResponse.body());
                                });
                            }

                        }

                        // On a network failure here a generic success dialog is shown and the bill
                        // is printed without QR code data, which also resets the order.
                        @Override
                        public void onFailure(Call<BillQRCode> call, Throwable t) {
                            Log.d("xx", call.toString());
                            if (getActivity() == null) return;
                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("successfully"), (Dialog, which) -> {
                                doPrintBill(true);
                            });
                        }
                    });
                } else {
                    if (response.body() != null && response.body().errors != null && !response.body().errors.isEmpty()) {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), response.body().errors, null);
                    } else {
                        // A failed bill with no body or empty errors text gets the translated
                        // "please try again" dialog.
                        processError();
                    }
                }
                // This runs right after the QR request is enqueued, so the spinner is gone while
                // the QR code is still being fetched.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CartData.BillResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // A network failure on the bill itself leaves the order untouched, so the cashier
                // can try step 3 again.
                processError();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the invoice HTML without QR data and prints it once the WebView has loaded it. With
     * no customer, email, phone and id are empty and the name is "Walk-in". The discount passed is
     * usingPoints plus couponsValue; for example 20 and 5 give 25. The staff list is empty, and
     * the newVersion argument does not change the output.
     */
    private void doPrintBill(boolean newVersion) {
        String customerEmail = "";
        String customerPhone = "";
        String customerName = "";
        String customerId = "";
        customerEmail = mQuickOrder.customer == null ? "" : mQuickOrder.customer.email;
        customerPhone = mQuickOrder.customer == null ? "" : mQuickOrder.customer.phone;
        customerName = mQuickOrder.customer == null ? "Walk-in" : mQuickOrder.customer.fullname;
        customerId = mQuickOrder.customer == null ? "" : mQuickOrder.customer.customer_id;

        // A null services list is replaced with an empty one, so the loop below and the size check
        // in onPageFinished both work.
        mQuickOrder.services = mQuickOrder.services == null ? new ArrayList<>() : mQuickOrder.services;
        // This WebView is never added to a layout. It only renders the HTML so it can be printed.
        WebView webview = new WebView(getActivity());
        // An effectively final copy for the anonymous client. Since customerId is "" when there is
        // no customer, the "Walk-in" label appears only when a customer's customer_id is null.
        String finalCustomerId = customerId;
        webview.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                // The last argument is true when the order has fewer than 5 top-level services; it
                // counts groups, not the selected children sent to the invoice.
                Utils.printWebView(getActivity(), view, "Print order for customer: " + (finalCustomerId == null ? "Walk-in" : finalCustomerId), mQuickOrder.services.size() < 5);
                // The order is reset as soon as printWebView returns, inside the page-finished
                // callback.
                doneOrder();
            }
        });
        List<Staff> staffs = new ArrayList<>();
        List<Service> serviceList = new ArrayList<>();
        // Flattens the services: only child services with a selected count above zero are copied
        // onto the invoice. For example, a group with children counted 2 and 0 adds one line.
        for (Service service : mQuickOrder.services) {
            for (Service s : service.getChilds()) {
                if (s.getCountSelected() > 0) {
                    serviceList.add(new Service(s));
                }
            }
        }
        User user = new User();
        user.setEmail(customerEmail);
        user.setPhone(customerPhone);
        user.mFullName = customerName;
        String content = InvoicePrintHelper.getInvoiceContent(null, user, staffs, serviceList, "", mQuickOrder.usingPoints + mQuickOrder.couponsValue, null);

        // Loading is asynchronous. Printing and the reset happen in onPageFinished, not after this
        // call returns.
        webview.loadDataWithBaseURL(null, content, "text/HTML", "UTF-8", null);

    }

    /**
     * Follows the same steps as doPrintBill but builds the invoice with getInvoiceContent_New,
     * which takes the QR response. That response is passed as received and may be null if the
     * reply had no body.
     */
    private void doPrintBillWithQRCode(BillQRCode billQRCode) {
        String customerEmail = "";
        String customerPhone = "";
        String customerName = "";
        String customerId = "";
        customerEmail = mQuickOrder.customer == null ? "" : mQuickOrder.customer.email;
        customerPhone = mQuickOrder.customer == null ? "" : mQuickOrder.customer.phone;
        customerName = mQuickOrder.customer == null ? "Walk-in" : mQuickOrder.customer.fullname;
        customerId = mQuickOrder.customer == null ? "" : mQuickOrder.customer.customer_id;

        mQuickOrder.services = mQuickOrder.services == null ? new ArrayList<>() : mQuickOrder.services;
        WebView webview = new WebView(getActivity());
        String finalCustomerId = customerId;
        webview.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                Utils.printWebView(getActivity(), view, "Print order for customer: " + (finalCustomerId == null ? "Walk-in" : finalCustomerId), mQuickOrder.services.size() < 5);
                doneOrder();
            }
        });
        List<Staff> staffs = new ArrayList<>();
        List<Service> serviceList = new ArrayList<>();
        for (Service service : mQuickOrder.services) {
            for (Service s : service.getChilds()) {
                if (s.getCountSelected() > 0) {
                    serviceList.add(new Service(s));
                }
            }
        }
        User user = new User();
        user.setEmail(customerEmail);
        user.setPhone(customerPhone);
        user.mFullName = customerName;
        String content = InvoicePrintHelper.getInvoiceContent_New(null, user, staffs, serviceList, billQRCode, mQuickOrder.usingPoints + mQuickOrder.couponsValue, null);

        webview.loadDataWithBaseURL(null, content, "text/HTML", "UTF-8", null);

    }

    /**
     * Draws the WebView at its measured size into an ARGB_8888 bitmap. A measured width or height
     * of zero makes Bitmap.createBitmap throw. Exceptions while drawing are ignored, which leaves
     * a blank or partly drawn bitmap.
     */
    public Bitmap createBitmapFromLayoutWithText(WebView content) {
        Bitmap bitmap = Bitmap.createBitmap(content.getMeasuredWidth(), content.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        try {
            content.draw(canvas);
        } catch (Exception e) {
            /* do nothing */
        }
        return bitmap;
    }

    /**
     * Renders a WebView to a bitmap in doInBackground and then sends it to the system print flow,
     * scaled to fit the page, on the UI thread.
     */
    private class doPrintCerInfo extends AsyncTask<WebView, Void, Bitmap> {
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override

        protected Bitmap doInBackground(WebView... params) {
            // Only the first WebView given to execute is rendered.
            return createBitmapFromLayoutWithText(params[0]);
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            try {
                // PrintHelper needs a live activity context; any exception while starting the
                // print job is only logged.
                PrintHelper photoPrinter = new PrintHelper(getActivity());
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                photoPrinter.printBitmap("Bill Info", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets after printing: it clears the app-wide selected services, has the activity release
     * its order, drops the local reference and shows step 1. Because the local field is null, the
     * next nextStep call fetches whatever order the activity now holds.
     */
    private void doneOrder() {
        NailSpaApplication.getInstance().restartSelectedServices();
        ((POSActivity) getActivity()).releaseQuickOrder();
        mQuickOrder = null;
        showStep1();

    }

    /**
     * Shows the generic translated "sorry / please try again" dialog.
     */
    private void processError() {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Saves the cart as a quotation rather than a paid order: quotation_only is 1 and order_paid
     * and payment_type are 0. The same signed-in user id is sent as cashier, issuer and user_id,
     * and a description carries that id and the current time.
     */
    private void createOrder() {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Customer fields are added only for a non-walk-in order that has a customer; otherwise
        // the form has no customer.
        if (!mQuickOrder.isWalkin && mQuickOrder.customer != null) {
            builder.addFormDataPart("current_user_id", mQuickOrder.customer.user_id);
            builder.addFormDataPart("customer", mQuickOrder.customer.user_id);
        }

        builder.addFormDataPart("cashier", NailSpaApplication.getInstance().getUser_2().getId() + "");
        builder.addFormDataPart("issuer", NailSpaApplication.getInstance().getUser_2().getId() + "");
        builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");
        builder.addFormDataPart("itemJson", mQuickOrder.getItemsJson());
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        builder.addFormDataPart("description", "POS Cashier -> User id: " + NailSpaApplication.getInstance().getUser_2().getId() + " | Date: " + Utils.getDateTimeNowWithFormat());
        builder.addFormDataPart("point_used", String.valueOf(mQuickOrder.usingPoints));
        builder.addFormDataPart("quotation_only", "1");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        // The amount sent is the order amount plus tax, minus voucherValue when a voucher is
        // applied. For example, 100 + 8 − 10 gives 98.
        float oldAmount = mQuickOrder.amount + mQuickOrder.tax;
        if (mQuickOrder.voucher != null) {
            oldAmount = oldAmount - mQuickOrder.voucherValue;
        }
        builder.addFormDataPart("amount", String.valueOf(oldAmount));
        // The device's current location is added to the same form by APIUtils.
        APIUtils.addCurrentLatLngToBuilder(builder, getActivity());

        RetrofitAPI.getInstance(getActivity()).saveCartData(builder.build()).enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(Call<CartDataResponse> call,
                                   Response<CartDataResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // On success, pressing the dialog button clears the selected services, drops
                    // the local order reference and returns to step 1.
                    if (response.body().success) {
                        //Reset current state
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"), NailSpaApplication.getInstance().getStringTranslated("order_your_saved"), (Dialog, which) -> {
                            NailSpaApplication.getInstance().restartSelectedServices();
                            mQuickOrder = null;
                            showStep1();
                        });
                    } else {
                        // A non-empty server message is shown as it is; otherwise
                        // saveCartDataError falls back to the translated retry text.
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            saveCartDataError(response.body().message);
                        } else {
                            saveCartDataError(null);
                        }
                    }
                } else {
                    saveCartDataError(null);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CartDataResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // Here the spinner is dismissed before the error dialog; in onResponse it is
                // dismissed after.
                dismissProgressDialog();
                saveCartDataError(null);
            }
        });
    }

    /**
     * A null message is replaced with the translated "please try again" text.
     */
    private void saveCartDataError(String message) {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), message == null ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message, null);
    }

    /**
     * Shows step 1 with the back arrow hidden and the back label blank, so the bar offers only
     * next. An existing step 1 fragment is reused by its tag, and it always slides in from the
     * left. Each call adds another back-stack entry.
     */
    public void showStep1() {
        mNextTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mBackImageView.setVisibility(View.GONE);
        mBackTextView.setText("");
        mNextImageView.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        CashierOrderStep1Fragment fragment = (CashierOrderStep1Fragment) getChildFragmentManager().findFragmentByTag(TAG_STEP_1);
        transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right, com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
        // Reusing the instance found by tag keeps that child fragment's state across trips between
        // steps.
        transaction.replace(R.id.root_view, fragment == null ? CashierOrderStep1Fragment.newInstance() : fragment, TAG_STEP_1);
        transaction.addToBackStack(TAG_STEP_1);
        // Step 1 uses commitAllowingStateLoss because it is also reached from print and dialog
        // callbacks. Plain commit(), as in step 3, throws IllegalStateException once the
        // fragment's state has been saved.
        transaction.commitAllowingStateLoss();
        // mCurrentStep changes right away, while the transaction is only scheduled and runs later.
        mCurrentStep = 1;
    }

    /**
     * Shows step 2 with both arrows visible. Coming from step 1 it slides in from the right;
     * coming from any other step it slides in from the left.
     */
    public void showStep2() {
        mBackTextView.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mNextImageView.setVisibility(View.VISIBLE);
        mBackImageView.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        CashierOrderStep2Fragment fragment = (CashierOrderStep2Fragment) getChildFragmentManager().findFragmentByTag(TAG_STEP_2);
        // mCurrentStep still holds the previous step here, because it is updated only at the end
        // of this method.
        if (mCurrentStep == 1) {
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left, com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right);
        } else {
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right, com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
        }

        transaction.replace(R.id.root_view, fragment == null ? CashierOrderStep2Fragment.newInstance() : fragment, TAG_STEP_2);
        transaction.addToBackStack(TAG_STEP_2);
        transaction.commitAllowingStateLoss();
        mCurrentStep = 2;
    }

    /**
     * Shows step 3. The next label becomes the translated "create order" and the next arrow is
     * hidden. Coming from step 2 it slides forward; otherwise it slides backward.
     */
    public void showStep3() {
        mBackTextView.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextTextView.setText(NailSpaApplication.getInstance().getStringTranslated("create_order"));
        mBackImageView.setVisibility(View.VISIBLE);
        mNextImageView.setVisibility(View.GONE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        CashierOrderStep3Fragment fragment = (CashierOrderStep3Fragment) getChildFragmentManager().findFragmentByTag(TAG_STEP_3);
        if (mCurrentStep == 2) {
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left, com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right);
        } else {
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right, com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
        }

        transaction.replace(R.id.root_view, fragment == null ? CashierOrderStep3Fragment.newInstance() : fragment, TAG_STEP_3);
        transaction.addToBackStack(TAG_STEP_3);
        transaction.commit();
        mCurrentStep = 3;
    }

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * getActivity() is used without a null check, so this must be called while the fragment is
     * attached. It does nothing while the activity is finishing.
     */
    public void showProgressDialog() {
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            // The isShowing check lets two calls in a row show the dialog only once.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }

    }

    /**
     * Does nothing when detached, when the activity is finishing, or when the dialog was never
     * created.
     */
    public void dismissProgressDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }
}
