/*
 * Links ShopDetailActivity's annotated view fields and click handlers to its inflated layout, and
 * undoes that link later. The constructor finds each required view by id, assigns the typed
 * fields, and sets debouncing click listeners that forward to foody, tripadvisor, call, booking
 * and showDirection. It keeps the five clicked views so that unbind can detach their listeners and
 * null every field.
 */
package com.welromex.content.ui.saigontaste.newui.shop;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

public class ShopDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks bindings as already
     * cleared.
     */
    private ShopDetailActivity target;

    private View foodyView;
    private View tripView ;
    private View callView;
    private View bookingView;
    private View showDirectionView;

    /**
     * With no source view given, it searches the activity window's decor view, so the layout must
     * already be set.
     */
    public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShopDetailActivity_ViewBinding(final ShopDetailActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is missing or has the
        // wrong type, instead of leaving a null field.
        target.mSliderPromotionsView = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mSliderPromotionsView'", SliderLayout.class);
        target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
        target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'addressTv'", TextView.class);
        target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_textView, "field 'distanceTv'", TextView.class);
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'priceTv'", TextView.class);
        // The two link buttons are both fields and click targets, so the view is found once, cast
        // for the field, and given a listener.
        foodyView = Utils.findRequiredView(source, R.id.b_foody, "field 'foodyButton' and method 'foody'");
        target.foodyButton = Utils.castView(foodyView ,R.id.b_foody, "field 'foodyButton'", ImageButton.class);
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap doesn't start the
        // same screen twice.
        foodyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.foody();
            }
        });

        tripView = Utils.findRequiredView(source, R.id.b_trip, "field 'tripButton' and method 'tripadvisor'");
        target.tripButton = Utils.castView(tripView,R.id.b_trip, "field 'tripButton'", ImageButton.class);
        tripView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tripadvisor();
            }
        });

        // Call, booking and location views are click targets only; no field holds them.
        callView = Utils.findRequiredView(source, R.id.b_call, "method 'call'");
        callView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.call();
            }
        });

        bookingView = Utils.findRequiredView(source, R.id.b_booking, "method 'booking'");
        bookingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.booking();
            }
        });

        showDirectionView =  Utils.findRequiredView(source, R.id.location_view, "method 'showDirection'");
        showDirectionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDirection();
            }
        });
    }

    @Override
    public void unbind() {
        ShopDetailActivity target = this.target;
        // unbind can run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSliderPromotionsView = null;
        target.mPagerIndicator = null;
        target.nameTv = null;
        target.statusTv = null;
        target.timeTv = null;
        target.addressTv = null;
        target.distanceTv = null;
        target.priceTv = null;
        target.foodyButton = null;
        target.tripButton = null;

        // Detaching the listeners stops them holding the activity after unbinding.
        foodyView.setOnClickListener(null);
        foodyView = null;
        tripView.setOnClickListener(null);
        tripView = null;
        callView.setOnClickListener(null);
        callView = null;
        bookingView.setOnClickListener(null);
        bookingView = null;
        showDirectionView.setOnClickListener(null);
        showDirectionView = null;
    }
}
