/*
 * Shows the result of a top-up: a translated success title, the top-up amount and, when the
 * response says so, a promotion line. newInstance stores the response in the static
 * mTopUpResponse, and onCreateView reads it to fill the views. The response must therefore be set
 * before the dialog view is created, and the latest call wins for all instances. The single button
 * only closes the dialog.
 */
package com.welromex.content.ui.saigontaste.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.saigontaste.new2023.TopUpResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class TopUpResponsePopup extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances; onCreateView reads whatever the most recent
     * newInstance stored.
     */
    private static TopUpResponse mTopUpResponse;
    private TextView btCancel, tvResponse, tvMomoTitle, tvMomoValue, tvPromotionTitle, tvPromotionValue;
    private LinearLayout layoutPromotion;

    public static TopUpResponsePopup newInstance(TopUpResponse topUpResponse) {
        TopUpResponsePopup mViewController = new TopUpResponsePopup();
        mTopUpResponse = topUpResponse;
        return mViewController;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = mInflater.inflate(R.layout.layout_dialog_topup_response, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutPromotion = (LinearLayout) mView.findViewById(R.id.id_layout_promotion);
        tvResponse = (TextView) mView.findViewById(R.id.tv_title_response);
        tvMomoTitle = (TextView) mView.findViewById(R.id.tv_title_momo);
        tvMomoValue = (TextView) mView.findViewById(R.id.tv_momo_value);
        tvPromotionTitle = (TextView) mView.findViewById(R.id.tv_title_promotion);
        tvPromotionValue = (TextView) mView.findViewById(R.id.tv_promotion_value);
        // The button with the OK id is kept as btCancel and labelled from the "cancel" translation
        // key, and onClick dismisses on that id.
        btCancel = (TextView) mView.findViewById(R.id.bt_ok_id);
        btCancel.setOnClickListener(this);
        tvResponse.setText(NailSpaApplication.getInstance().getStringTranslated("top_up_success"));
        btCancel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        tvMomoTitle.setText("MoMo");
        // topupValue is a string parsed as a double and formatted by Utils.formatNumber, then
        // wrapped as "+", the amount and "đ". A value that does not parse makes parseDouble throw
        // while the view is being built.
        tvMomoValue.setText(String.format("+%sđ", Utils.formatNumber(Double.parseDouble(mTopUpResponse.mResponseData.topupValue))));
        // hasPromotion decides whether the promotion row is shown; when it is false, the promotion
        // name and value are never read.
        if (mTopUpResponse.mResponseData.hasPromotion) {
            layoutPromotion.setVisibility(View.VISIBLE);
            tvPromotionTitle.setText(mTopUpResponse.mResponseData.promotionName);
            tvPromotionValue.setText(String.format("+%sđ", Utils.formatNumber(Double.parseDouble(mTopUpResponse.mResponseData.promotionValue))));
        } else {
            layoutPromotion.setVisibility(View.GONE);
        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        int mId = view.getId();
        switch (mId) {
            case R.id.bt_ok_id:
                dismiss();
                break;
            default:
                break;
        }
    }
}
