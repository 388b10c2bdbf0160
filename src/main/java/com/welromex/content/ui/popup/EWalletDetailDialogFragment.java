/*
 * Shows a dialog over a blurred background with the itemised bill of one e-wallet transaction:
 * store, date, line items, subtotal, tax, optional service charge and discount rows, and the
 * total. The bill comes in through the arguments set by newInstance and is read back in onCreate.
 * onCreateDialog sets the translated labels and walks the bill's detail lines once. That pass adds
 * up tax, service charge and subtotal in instance fields and picks the lines for the list. It then
 * writes each figure formatted, with the shop currency symbol appended. Each parsing step is
 * wrapped, so a malformed value drops that line or hides that row instead of ending the dialog
 * setup.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welromex.content.Utilities.ExpandableListView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.EwalletDetailAdapter;
import com.welromex.content.ui.saigontaste.new2023.EWalletDetailResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class EWalletDetailDialogFragment extends BlurDialogFragment {
    /**
     * Read from the fragment's arguments in onCreate, so each instance, a recreated one too, shows
     * the bill it was given.
     */
    private EWalletDetailResponse    mEWalletDetailResponse;

    public static final String TAG          = EWalletDetailDialogFragment.class.getName();
    private static final String ARG_DATA    = "data";

    /**
     * Sums built by the detail loop in onCreateDialog, each starting at zero.
     */
    private double totalTax = 0;
    private double totalServiceCharge = 0;

    /**
     * Name of the last detail line starting with Service Charge, used as that row's title.
     */
    private String titleServiceCharge;
    private double subTotal = 0;

    public static EWalletDetailDialogFragment newInstance(EWalletDetailResponse data) {
        EWalletDetailDialogFragment fragment = new EWalletDetailDialogFragment();
        Bundle args = new Bundle();
        // The bill goes into the arguments bundle as a Serializable, and that bundle is what the
        // system keeps when it recreates the fragment.
        args.putSerializable(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    public EWalletDetailDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEWalletDetailResponse = (EWalletDetailResponse) getArguments().getSerializable(ARG_DATA);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_ewallet_detail_layout, null);
        TextView mIdTvTitle = (TextView)dialogLayout.findViewById(R.id.id_tv_title);
        TextView mTvItems = (TextView)dialogLayout.findViewById(R.id.items);
        TextView mTvQty = (TextView)dialogLayout.findViewById(R.id.qty);
        TextView mTvPrice = (TextView)dialogLayout.findViewById(R.id.price);
        TextView mTvAmount = (TextView)dialogLayout.findViewById(R.id.amount);

        // setup title Label
        mIdTvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("detail_bill"));

        mTvItems.setText(NailSpaApplication.getInstance().getStringTranslated("items"));
        mTvQty.setText(NailSpaApplication.getInstance().getStringTranslated("qty"));
        mTvPrice.setText(NailSpaApplication.getInstance().getStringTranslated("price"));
        mTvAmount.setText(NailSpaApplication.getInstance().getStringTranslated("amount"));

        ExpandableListView mListView = (ExpandableListView) dialogLayout.findViewById(R.id.detail_listView);
        TextView mShopNameTextView = (TextView) dialogLayout.findViewById(R.id.shop_name_textView);
        TextView mDateTextView = (TextView) dialogLayout.findViewById(R.id.date_textView);
        TextView mTxtSubTotal = (TextView) dialogLayout.findViewById(R.id.subtotal_title);
        TextView mSubTotalTextView = (TextView) dialogLayout.findViewById(R.id.subtotal_value);
        TextView mTxtTotal= (TextView) dialogLayout.findViewById(R.id.total_title);
        TextView mTotalTextView = (TextView) dialogLayout.findViewById(R.id.total_value);
        TextView mTaxTitleTextView = (TextView) dialogLayout.findViewById(R.id.tax_title);
        TextView mTaxTextView = (TextView) dialogLayout.findViewById(R.id.tax_value);

        LinearLayout layoutServiceCharge = (LinearLayout) dialogLayout.findViewById(R.id.layout_service_charge);
        TextView txtTitleServiceCharge = (TextView) dialogLayout.findViewById(R.id.title_service_charge);
        TextView txtTotalServiceCharge = (TextView) dialogLayout.findViewById(R.id.total_service_charge);

        LinearLayout layoutDiscount = (LinearLayout) dialogLayout.findViewById(R.id.layout_discount);
        TextView txtTitleDiscount = (TextView) dialogLayout.findViewById(R.id.title_discount);
        TextView txtTotalDiscount = (TextView) dialogLayout.findViewById(R.id.total_discount);

        mTxtSubTotal.setText(NailSpaApplication.getInstance().getStringTranslated("sub_total"));
        mTxtTotal.setText(NailSpaApplication.getInstance().getStringTranslated("total"));
        mTaxTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("tax"));

        // Each of these lines is a translated label, a colon and a space, then the raw shop name
        // or created value. concat throws if either value is null.
        String storeLabel = NailSpaApplication.getInstance().getStringTranslated("store").concat(": ");
        storeLabel = storeLabel.concat(mEWalletDetailResponse.mEWalletData.shopName);

        String dateLabel = NailSpaApplication.getInstance().getStringTranslated("date").concat(": ");
        dateLabel = dateLabel.concat(mEWalletDetailResponse.mEWalletData.created);

        mShopNameTextView.setText(storeLabel);
        mDateTextView.setText(dateLabel);

        List<EWalletDetailResponse.BillDetail> mListBillData = new ArrayList<>();
        List<EWalletDetailResponse.BillDetail> mListDetails = mEWalletDetailResponse.mEWalletData.mBillData.mListDetails;

        // Example: a line with price 10, quantity 2 and tax 1.5 adds 20 to subTotal and 1.5 to
        // totalTax. A line named Service Charge with sum 5.5 and tax 0.5 adds 5.0 to
        // totalServiceCharge and 0.5 to totalTax, and is not listed.
        for (EWalletDetailResponse.BillDetail billItem: mListDetails){
            // A failure while setting the symbol is ignored, and the line is still counted below.
            try {
                billItem.setShopCurrencySymbol(mEWalletDetailResponse.mEWalletData.shopCurrencySymbol);
            }catch (Exception e){
            }

            // tax service charge
            try {
                // Service charge lines count their sum minus their tax, and that tax still goes
                // into totalTax. Other lines count only when their tax string is non-empty; lines
                // with an empty tax are neither summed nor listed. A parse failure stops the rest
                // of that line's step but keeps what was already added, since tax is added before
                // price times quantity.
                if (billItem.name.startsWith("Service Charge")) {
                    totalServiceCharge += Double.parseDouble(billItem.sum) - Double.parseDouble(billItem.tax);
                    titleServiceCharge = billItem.name;
                    totalTax += Double.parseDouble(billItem.getTax());
                } else if (!billItem.getTax().isEmpty()) {
                    totalTax += Double.parseDouble(billItem.getTax());
                    subTotal += Double.parseDouble(billItem.price) * Double.parseDouble(billItem.quantity);
                    // Lines whose type starts with modify count toward tax and subtotal but get no
                    // row of their own.
                    if (!billItem.type.startsWith("modify"))
                        mListBillData.add(billItem);
                }
            } catch (Exception e){
            }
        }
        // The total comes from getTotalBill, not from the sums above, so it is not rebuilt from
        // subtotal, tax, service charge and discount.
        mTotalTextView.setText(Utils.formatNumber(mEWalletDetailResponse.mEWalletData.getTotalBill()).concat(" ").concat(mEWalletDetailResponse.mEWalletData.shopCurrencySymbol));
        mTaxTextView.setText(Utils.formatNumber(totalTax).concat(" ").concat(mEWalletDetailResponse.mEWalletData.shopCurrencySymbol));
        mSubTotalTextView.setText(Utils.formatNumber(subTotal).concat(" ").concat(mEWalletDetailResponse.mEWalletData.shopCurrencySymbol));

        // total service charge
        try {
            // The comparison is exact. The row hides only when no service charge line was counted
            // or they added up to exactly 0. Any failure while filling the row hides it too.
            if (totalServiceCharge == 0d) {
                layoutServiceCharge.setVisibility(View.GONE);
            } else {
                layoutServiceCharge.setVisibility(View.VISIBLE);
                txtTotalServiceCharge.setText(Utils.formatNumber(totalServiceCharge).concat(" ").concat(mEWalletDetailResponse.mEWalletData.shopCurrencySymbol));
                txtTitleServiceCharge.setText(titleServiceCharge);
            }
        } catch (Exception e) {
            layoutServiceCharge.setVisibility(View.GONE);
        }

        // discount
        try {
            // A missing discount or an amount that does not parse throws and lands in the catch,
            // which hides the row. Example: a discountAmount of 3 shows a minus sign, the
            // formatted 3 and then the symbol.
            EWalletDetailResponse.Discount discount = mEWalletDetailResponse.mEWalletData.mBillData.discount;
            double totalDiscount = Double.parseDouble(discount.discountAmount);

            if (totalDiscount == 0d) {
                layoutDiscount.setVisibility(View.GONE);
            } else {
                layoutDiscount.setVisibility(View.VISIBLE);
                txtTotalDiscount.setText("-".concat(Utils.formatNumber(Double.parseDouble(discount.discountAmount))).concat(" ").concat(mEWalletDetailResponse.mEWalletData.shopCurrencySymbol));
                txtTitleDiscount.setText(discount.name);
            }

            // When the stored current_language_id is 1, or nothing is stored, the discount name is
            // replaced by the translated discount label. This runs even when the row has just been
            // hidden.
            if(Utils.getSharedPreferences(getActivity()).getInt("current_language_id", 1) == 1) {
                txtTitleDiscount.setText(NailSpaApplication.getInstance().getStringTranslated("discount"));
            }
        } catch (Exception e) {
            layoutDiscount.setVisibility(View.GONE);
        }

        // Only the lines kept by the loop are listed. Service charge lines, lines with an empty
        // tax and modify lines do not appear.
        EwalletDetailAdapter mAdapter = new EwalletDetailAdapter(getActivity(), mListBillData);
        mListView.setAdapter(mAdapter);
        mListView.setExpanded(true);

        Button closeButton = (Button) dialogLayout.findViewById(R.id.close_dialog_btn);
        closeButton.setOnClickListener((v) -> dismissDialog());

        builder.setView(dialogLayout);

        return builder.create();
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Blur settings: the background is scaled down by 2 and blurred with radius 3, with no
     * dimming, and the action bar is blurred as well.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable()
    {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }
}
