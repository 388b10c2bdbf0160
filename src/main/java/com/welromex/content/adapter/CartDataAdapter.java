/*
 * Feeds a ListView with CartData.Cart rows built from list_item_cart_data, reusing each row's
 * views through a Holder stored in the view's tag. The list is held as passed in. Each row's click
 * hands its position back to the CartDataChooseFragment given to the constructor, which picks the
 * cart from that index.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.popup.CartDataChooseFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Carts to choose from in CartDataChooseFragment: order code, date and time, amount and the
 * customer's note. Tapping a row selects that cart through the fragment.
 */
public class CartDataAdapter extends BaseAdapter {
    /**
     * May be null: getCount then reports zero rows, so the ListView never asks getItem or getView
     * for a position.
     */
    private List<CartData.Cart> mCarts;
    private LayoutInflater mInflater;
    /**
     * Receives selectCart(position) on a row tap, and the position indexes mCarts.
     */
    private CartDataChooseFragment mCartDataChooseFragment;

    public CartDataAdapter(Activity activity, List<CartData.Cart> carts, CartDataChooseFragment cartDataChooseFragment) {
        mCarts = carts;
        mInflater = LayoutInflater.from(activity);
        mCartDataChooseFragment = cartDataChooseFragment;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return mCarts == null ? 0 : mCarts.size();
    }

    @Override
    public CartData.Cart getItem(int position) {
        return mCarts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the row's XML layout_*
            // attributes are kept while the ListView adds the row itself.
            convertView = mInflater.inflate(R.layout.list_item_cart_data, parent, false);
            holder = new Holder();
            holder.codeTextView = convertView.findViewById(R.id.code_textView);
            holder.timeTextView = convertView.findViewById(R.id.time_textView);
            holder.amountTextView = convertView.findViewById(R.id.amount_textView);
            holder.descriptionTextView = convertView.findViewById(R.id.description_textView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the Holder set in the branch above.
            holder = (Holder) convertView.getTag();
        }

        CartData.Cart cart = getItem(position);
        // With no order code the numeric id is shown instead, so a cart with id 57 and a null code
        // shows "57".
        holder.codeTextView.setText(cart.order_code != null ? cart.order_code : String.valueOf(cart.id));
        // Missing date or time becomes empty text around the space, so a cart with only ontime
        // "10:30" shows " 10:30".
        holder.timeTextView.setText((cart.ondate != null ? cart.ondate : "") + " " + (cart.ontime != null ? cart.ontime : ""));
        // The formatted amount is followed by the app-wide currency unit.
        holder.amountTextView.setText(Utils.formatNumber(cart.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        // Both branches set visibility because a recycled row may still show the note of a cart it
        // displayed earlier.
        if (cart.description != null && !cart.description.isEmpty()) {
            holder.descriptionTextView.setText(cart.description);
            holder.descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionTextView.setVisibility(View.GONE);
        }
        // Set again on every bind so a recycled row reports its current position, not the one it
        // was first built for.
        convertView.setOnClickListener(v -> mCartDataChooseFragment.selectCart(position));
        return convertView;
    }

    /**
     * Caches the four view lookups so findViewById runs once per inflated row.
     */
    private static class Holder {
        TextView codeTextView;
        TextView timeTextView;
        TextView amountTextView;
        TextView descriptionTextView;
    }
}
