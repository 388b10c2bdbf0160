/*
 * Wires the views of one service row into a ProductSelectHolder and releases them again. The
 * constructor finds each id in the inflated row and stores the view on the holder. unbind clears
 * the same fields, and it can run only once because the first call nulls the stored target.
 */
package com.welromex.content.ui.reservation.steps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class Step1Fragment$ProductSelectHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. It becomes null once unbind has run, and that null is how a second
     * unbind call is detected.
     */
    private Step1Fragment.ProductSelectHolder target;

    public Step1Fragment$ProductSelectHolder_ViewBinding(Step1Fragment.ProductSelectHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if source lacks the id, so the row layout must
        // contain all thirteen ids. The AsType variants also cast the view to the given class,
        // which must match the layout's view type.
        target.avatar_imageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'avatar_imageView'", ImageView.class);
        target.name_textView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'name_textView'", TextView.class);
        target.price_textView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'price_textView'", TextView.class);
        target.unit_label = Utils.findRequiredViewAsType(source, R.id.unit_label, "field 'unit_label'", TextView.class);
        // These three are stored as plain View, so any view type in the layout is accepted for
        // them.
        target.add_view = Utils.findRequiredView(source, R.id.add_view, "field 'add_view'");
        target.minus_view = Utils.findRequiredView(source, R.id.minus_view, "field 'minus_view'");
        target.total_selected_view = Utils.findRequiredView(source, R.id.total_selected_view, "field 'total_selected_view'");
        target.total_textView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'total_textView'", TextView.class);
        target.staff_textView = Utils.findRequiredViewAsType(source, R.id.staff_textView, "field 'staff_textView'", TextView.class);
        target.consultant_textView = Utils.findRequiredViewAsType(source, R.id.consultant_textView, "field 'consultant_textView'", TextView.class);
        target.tech_staff_imageView = Utils.findRequiredViewAsType(source, R.id.tech_staff_imageView, "field 'tech_staff_imageView'", ImageView.class);
        target.consultant_imageView = Utils.findRequiredViewAsType(source, R.id.consultant_imageView, "field 'consultant_imageView'", ImageView.class);
        target.staffs_view = Utils.findRequiredView(source, R.id.staffs_view, "field 'staffs_view'");
    }

    @Override
    public void unbind() {
        Step1Fragment.ProductSelectHolder target = this.target;
        // A repeated unbind throws instead of doing nothing, which exposes a double release.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the holder's references to the row views, so the holder must
        // not touch them after this.
        target.avatar_imageView = null;
        target.name_textView = null;
        target.price_textView = null;
        target.unit_label = null;
        target.add_view = null;
        target.minus_view = null;
        target.total_selected_view = null;
        target.total_textView = null;
        target.staff_textView = null;
        target.consultant_textView = null;
        target.tech_staff_imageView = null;
        target.consultant_imageView = null;
        target.staffs_view = null;
    }
}
