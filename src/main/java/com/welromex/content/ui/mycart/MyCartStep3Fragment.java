/*
 * Shows the last checkout step: the selected services, the cart total, the points chosen in step
 * 2, the amount left and, once the order is saved, a QR code of the order. Each onStart rebuilds
 * the list and the totals from the host MyCartActivity's cart. The single button first asks the
 * activity to save the cart. After loadCodeString has been called, isConfirmOrder is true, the QR
 * code is drawn, and the button returns to step 1 instead.
 */
package com.welromex.content.ui.mycart;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailsBillServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCartStep3Fragment extends Fragment {
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;

    @BindView(R.id.total_textView)
    TextView mTotalTextView;

    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.detail_bill_listView)
    ListView mDetailBillListView;
    @BindView(R.id.products_label)
    TextView mProductsLabel;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;

    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.qr_code_imageView)
    ImageView mQRCodeImageView;
    private DetailsBillServicesAdapter mDetailsBillServicesAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Rebuilt on every onStart from the services in the cart that have a selected count.
     */
    private List<Service> mServices;
    /**
     * False until loadCodeString runs and never reset in this instance; it decides what the button
     * does and whether onStart hides the QR code.
     */
    private boolean isConfirmOrder = false;

    public MyCartStep3Fragment() {
    }

    public static MyCartStep3Fragment newInstance() {
        return new MyCartStep3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_cart_step3, container, false);
        ButterKnife.bind(this, view);
        // setLanguage labels the button "done", but while the order is unconfirmed onStart then
        // replaces that label with the order confirmation text.
        setLanguage();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onStart() {
        super.onStart();
        // Runs on every start. Until the order is confirmed, it also hides the QR code and sets
        // the button back to order confirmation.
        loadAllDataMyCart();
    }

    // Confirm Order
    @OnClick(R.id.back_button)
    public void backStep() {
        // Until loadCodeString sets isConfirmOrder, each tap takes this branch and calls
        // saveCartDataToServer again.
        if (!isConfirmOrder) {
            //call order API
            ((MyCartActivity) getActivity()).saveCartDataToServer(null);
            // The label changes as soon as the request is made, but the return to step 1 only
            // happens after isConfirmOrder is set.
            mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
        } else {
            ((MyCartActivity) getActivity()).showStep1Fragment();
        }
    }

    private void setLanguage() {
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"),
                NailSpaApplication.getInstance().getPointsString()));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
        mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("products"));
    }

    private void loadAllDataMyCart() {
        mServices = new ArrayList<>();
        // Only services with a count above zero are listed; counts of 2, 0 and 1 give two rows.
        for (Service service : ((MyCartActivity) getActivity()).getMyCart().getServices()) {
            if (service.getCountSelected() > 0)
                mServices.add(service);
        }
        mDetailsBillServicesAdapter = new DetailsBillServicesAdapter(getActivity(), mServices);
        mDetailBillListView.setAdapter(mDetailsBillServicesAdapter);
        // Holds the points that step 2 stored through its back or next button.
        float pointToPay = ((MyCartActivity) getActivity()).getMyCart().getUsingPoints();
        float total = ((MyCartActivity) getActivity()).getMyCart().getTotalBill();
        // Uses the cart's total bill, shown as "label:  value unit" with two spaces after the
        // colon.
        mTotalTextView.setText(String.format(Locale.getDefault(), "%s:  %s %s", NailSpaApplication.getInstance().getStringTranslated("total"), Utils.formatNumber(total), NailSpaApplication.getInstance().mCurrencyUnit));
        mTotalPayTextView.setText(Utils.formatNumber(pointToPay));
        // With a total of 500 and 120 points, this shows 380 formatted, followed by the currency
        // unit.
        mAmountPayTextView.setText(Utils.formatNumber(total - pointToPay) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        // Once the order is confirmed, this is skipped, so the QR code and the button label stay
        // as they are across restarts.
        if (!isConfirmOrder) {
            mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation"));
            mQRCodeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the QR text as fields separated by semicolons: "Cart-<id>", the customer id, the
     * points used, the coupons string and the services JSON. It also shows a dialog and marks the
     * order confirmed before drawing the code.
     */
    public void loadCodeString(int idCart) {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                NailSpaApplication.getInstance().getStringTranslated("order_your_saved"),
                null);
        isConfirmOrder = true;
        StringBuilder stringBuilder = new StringBuilder();
        // A zero id produces "Cart-0;" through this explicit branch.
        if (idCart != 0) {
            stringBuilder.append(String.format(Locale.getDefault(), "Cart-%d;", idCart));
        } else
            stringBuilder.append("Cart-0;");
        // ID Account
        stringBuilder.append(NailSpaApplication.getInstance().getUser_2().getCustomerId()).append(";");
        // use point;
        stringBuilder.append(((MyCartActivity) getActivity()).getMyCart().getUsingPoints()).append(";");
        // coupon;
        stringBuilder.append(((MyCartActivity) getActivity()).getMyCart().getCouponsString()).append(";");
        // services
        stringBuilder.append(((MyCartActivity) getActivity()).getMyCart().generateJson());
        showQRCode(stringBuilder.toString());
    }

    /**
     * The view is made visible before encoding, and the bitmap is square, with both sides equal to
     * the screen width. If encoding throws WriterException, the stack trace is printed and no
     * bitmap is set.
     */
    private void showQRCode(String content) {
        mQRCodeImageView.setVisibility(View.VISIBLE);
        int width = DeviceUtil.getScreenWidth();
        QRCodeEncoder code = new QRCodeEncoder(content, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), width, width);
        Bitmap bitmap;
        try {
            bitmap = code.encodeAsBitmap();
            mQRCodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
