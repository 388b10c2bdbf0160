/*
 * Connects CartProductMainActivity's annotated fields to the views in its layout and routes taps
 * on the buy button to buyOrder. The constructor finds each required view by id under the given
 * root and fails with a message naming the field if a view is missing or of the wrong type. unbind
 * later clears every field and the click listener, and it may be called only once.
 */
package com.welromex.content.ui.bigdatatrace.newui.cart;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CartProductMainActivity_ViewBinding implements Unbinder {
    private CartProductMainActivity target;

    private View buyButtonView;

    @UiThread
    public CartProductMainActivity_ViewBinding(CartProductMainActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's window can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CartProductMainActivity_ViewBinding(final CartProductMainActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.buy_button, "field 'buyButton' and method 'buyOrder'");
        target.buyButton = Utils.castView(view, R.id.buy_button, "field 'buyButton'", Button.class);
        // The button's view is kept so that unbind can detach its listener.
        buyButtonView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself through a
        // post to the main thread, so a fast double tap calls buyOrder once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.buyOrder();
            }
        });
        target.totalPointTextView = Utils.findRequiredViewAsType(source, R.id.total_point_textView, "field 'totalPointTextView'", TextView.class);
        target.usingPointTextView = Utils.findRequiredViewAsType(source, R.id.using_points_textView, "field 'usingPointTextView'", TextView.class);
        target.pointTextView = Utils.findRequiredViewAsType(source, R.id.point_textView, "field 'pointTextView'", TextView.class);
        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'amountTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        CartProductMainActivity target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.buyButton = null;
        target.totalPointTextView = null;
        target.usingPointTextView = null;
        target.pointTextView = null;
        target.amountTextView = null;

        buyButtonView.setOnClickListener(null);
        buyButtonView = null;
    }
}
