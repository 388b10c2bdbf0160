/*
 * Butter Knife binding for SaigonTasteGiftCoffeeActivity: the constructor fills the six @BindView
 * fields by looking up each id under a root view, and unbind clears them again.
 * findRequiredViewAsType throws, naming the field in its message, when a view is missing. unbind
 * may run only once, because a second call throws.
 */
package com.welromex.content.ui.saigontaste.newui.giftncoffee;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.welromex.nailsandspa.R;

public class SaigonTasteGiftCoffeeActivity_ViewBinding implements Unbinder {
    private SaigonTasteGiftCoffeeActivity target;

    public SaigonTasteGiftCoffeeActivity_ViewBinding(SaigonTasteGiftCoffeeActivity target) {
        // Without an explicit root, views are searched under the window's decor view, so the
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SaigonTasteGiftCoffeeActivity_ViewBinding(SaigonTasteGiftCoffeeActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
        target.tvTotalPrices = Utils.findRequiredViewAsType(source, R.id.id_tv_total_prices, "field 'tvTotalPrices'", TextView.class);
        target.tvQty = Utils.findRequiredViewAsType(source, R.id.id_tv_qty, "field 'tvQty'", TextView.class);
        target.btnPurchase = Utils.findRequiredViewAsType(source, R.id.id_btn_purchase, "field 'btnPurchase'", RelativeLayout.class);
        target.tvPurchase = Utils.findRequiredViewAsType(source, R.id.id_label_purchase, "field 'tvPurchase'", TextView.class);
    }

    @Override
    public void unbind() {
        SaigonTasteGiftCoffeeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled before the views, so any later unbind call throws instead of
        // clearing twice.
        this.target = null;

        // Dropping the view references lets the activity's views be collected after unbinding.
        target.mViewPager = null;
        target.mSmartTabLayout = null;
        target.tvTotalPrices = null;
        target.tvQty = null;
        target.btnPurchase = null;
        target.tvPurchase = null;
    }
}
