/*
 * Shows one coupon in a dialog with no title and a transparent window: its picture, name, value
 * with the app's currency unit, and expiry date. The coupon is stored by the constructor and read
 * only in onCreate, where the layout is inflated and every view is filled once.
 */
package com.welromex.content.ui.saigontaste.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.squareup.picasso.Picasso;
import com.welromex.content.object.Coupon;
import com.welromex.nailsandspa.NailSpaApplication;

public class CouponDialog extends Dialog {
    private Coupon coupon;

    private ImageView iv;
    private TextView tvTitle, tvValue, tvExpireDate;


    public CouponDialog(Context context, Coupon coupon) {
        // The theme is taken from the imported R class, while the layout and view ids below come
        // from the app's own R class, so they are written with their full names.
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.coupon = coupon;
    }

    /**
     * Called when the dialog is starting.
     *
     * @param savedInstanceState The saved instance state from the activity's
     *                           previous state, otherwise it's null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent background lets the coupon layout draw its own shape instead of the
        // default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(com.welromex.nailsandspa.R.layout.dialog_coupon);

        iv = findViewById(com.welromex.nailsandspa.R.id.iv);
        tvTitle = findViewById(com.welromex.nailsandspa.R.id.tv_title);
        tvValue = findViewById(com.welromex.nailsandspa.R.id.tv_value);
        tvExpireDate = findViewById(com.welromex.nailsandspa.R.id.tv_expire_date);

        // The image is loaded only for a valid URL. Otherwise iv keeps whatever the layout gives
        // it.
        if (URLUtil.isValidUrl(coupon.getPicture()))
            Picasso.get().load(coupon.getPicture()).into(iv);

        tvTitle.setText(coupon.getName());
        // For example, a translated label "Value", a coupon value of 50 and a unit "USD" give
        // "Value: 50 USD".
        String value = NailSpaApplication.getInstance().getStringTranslated("value") + ": " + coupon.getValue() + " " + NailSpaApplication.getInstance().mCurrencyUnit;
        tvValue.setText(value);

        String expire = NailSpaApplication.getInstance().getStringTranslated("expiry_date") + ": " + coupon.getExpDate();
        tvExpireDate.setText(expire);
    }


}
