/*
 * Lists saved carts for MyCartStep1Fragment. Each row shows the cart's date-time text and a
 * translated "selected" count with an item label, and has delete and edit buttons that call back
 * into the fragment. mPosition marks one row as selected, and the fragment sets it through
 * setPosition. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.object.MyCart;
import com.welromex.content.ui.mycart.MyCartStep1Fragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class MyCartAdapter extends BaseAdapter {

    private MyCartStep1Fragment mFragment;
    private List<MyCart> mMyCarts;

    private LayoutInflater inflater = null;

    /**
     * -1 matches no row, because positions start at 0.
     */
    private int mPosition = -1;

    /**
     * getActivity() must be non-null here, so the fragment has to be attached when the adapter is
     * built.
     */
    public MyCartAdapter(MyCartStep1Fragment fragment, List<MyCart> list) {
        mFragment = fragment;
        mMyCarts = list;
        inflater = (LayoutInflater) mFragment
                .getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mMyCarts.size();
    }

    @Override
    public MyCart getItem(int i) {
        return mMyCarts.get(i);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_my_cart, null);
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.name_textView);
            holder.mItemsTextView = (TextView) convertView.findViewById(R.id.items_textView);
            holder.mDelButtom = (Button) convertView.findViewById(R.id.delete_button);
            holder.mEditButton = (Button) convertView.findViewById(R.id.update_button);
            holder.mRootView = convertView.findViewById(R.id.content_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the flag, because a recycled row may still be selected from another
        // position.
        if (position == mPosition) {
            holder.mRootView.setSelected(true);
        } else {
            holder.mRootView.setSelected(false);
        }

        // Listeners are replaced on every bind so that a recycled row acts on its current
        // position, which the final parameter captures.
        holder.mDelButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.deleteMyCart(getItem(position));
            }
        });

        holder.mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit passes the position, while delete passes the cart object.
                mFragment.editMyCart(position);
            }
        });

        MyCart myCart = getItem(position);

        holder.mNameTextView.setText(myCart.getDateTime());

        // This count drives both the label form and the displayed number.
        int totalItemSelected = myCart.getTotalItemSelected();

        String itemLable = NailSpaApplication.getInstance().getItemsString();

        // Use the singular form for zero or one item
        if (totalItemSelected <= 1 && itemLable.substring(itemLable.length() - 1, itemLable.length()).equalsIgnoreCase("s")) {
            // The last character is dropped. For example, "Items" with a count of 1 or 0 becomes
            // "Item", while a count of 2 keeps "Items".
            itemLable = itemLable.substring(0, itemLable.length() - 1);
        }

        // Produces the translated "selected" text, a colon, the count and the label, for example
        // "...: 2 Items".
        holder.mItemsTextView.setText(NailSpaApplication.getInstance().getStringTranslated("selected") + ": " + totalItemSelected + " " + itemLable);

        return convertView;
    }

    /**
     * Cached child views for one cart row; mRootView carries the selected highlight.
     */
    public class ViewHolder {
        TextView mNameTextView;
        TextView mItemsTextView;
        Button mDelButtom;
        Button mEditButton;
        View mRootView;
    }
}
