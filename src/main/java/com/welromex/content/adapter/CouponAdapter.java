/*
 * Backs a list of coupons where each row shows a tick box, name, value, expiry date and an image,
 * recycling row views through a Holder stored in the view's tag. Ticking a row writes the box's
 * state into that Coupon and then asks one host screen to recompute the amount to pay. The host is
 * a LoyaltyActivity context if there is one; otherwise it is whichever of the four fragment
 * references the chosen constructor set. A first row whose coupon id is empty is drawn as a "no
 * coupon available" message instead of a coupon.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Coupon;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.content.ui.loyalty.CashierProcessFragment;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.mycart.MyCartStep2Fragment;
import com.welromex.content.ui.quickorder.QuickOrderStep2Fragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Coupon> mCoupons;
    private Context mContext;
    /**
     * Each constructor sets at most one of these four host references and leaves the rest null;
     * the tick listener checks them in a fixed order to decide which screen to notify.
     */
    private QuickOrderStep2Fragment mQuickOderStep2Fragment;
    private MyCartStep2Fragment mMyCartStep2Fragment;
    private LoyaltyFragment mLoyaltyFragment;
    private CashierProcessFragment mCashierProcessFragment;

    /**
     * With no host fragment, a tick only updates the coupon's chosen flag, unless the context
     * itself is a LoyaltyActivity.
     */
    public CouponAdapter(Context context, List<Coupon> coupons) {
        this.mContext = context;
        this.mCoupons = coupons;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, MyCartStep2Fragment myCartStep2Fragment) {
        this.mContext = context;
        this.mCoupons = coupons;
        this.mMyCartStep2Fragment = myCartStep2Fragment;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, QuickOrderStep2Fragment quickOrderStep2Fragment) {
        this.mContext = context;
        this.mCoupons = coupons;
        this.mQuickOderStep2Fragment = quickOrderStep2Fragment;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, LoyaltyFragment loyaltyFragment) {
        this.mContext = context;
        this.mCoupons = coupons;
        this.mLoyaltyFragment = loyaltyFragment;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, CashierProcessFragment cashierProcessFragment) {
        this.mContext = context;
        this.mCoupons = coupons;
        this.mCashierProcessFragment = cashierProcessFragment;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count includes the placeholder row when the list holds one, so a list with only the
        // empty-id coupon still yields one visible row.
        return mCoupons.size();
    }

    @Override
    public Coupon getItem(int position) {
        return mCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Coupon item = getItem(position);
        Holder holder;

        // Views are looked up once, when a row is first inflated, and cached in the Holder;
        // recycled rows fetch the Holder back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_coupon, null);
            holder.mRowView = convertView.findViewById(R.id.row_view);
            holder.mTickCheckBox = (CheckBox) convertView.findViewById(R.id.tick_checkbox);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.coupon_name_textView);
            holder.mValueTextView = (TextView) convertView.findViewById(R.id.value_textView);
            holder.mExpDateTextView = (TextView) convertView.findViewById(R.id.exp_date_textView);
            holder.mNotCouponTextView = (TextView) convertView.findViewById(R.id.not_coupon_textView);
            // The placeholder text is set here at creation and set again in the placeholder branch
            // below, so a recycled row also gets the translated text.
            holder.mNotCouponTextView.setText(NailSpaApplication.getInstance().getStringTranslated("not_available_coupon"));
            holder.mContentView = convertView.findViewById(R.id.content_row_view);
            holder.mAvatarImageView = convertView.findViewById(R.id.avatar_coupon_imageView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Listeners are rebound on every call so a recycled row acts on its current position.
        holder.mTickCheckBox.setOnClickListener(v -> {
            // The box's state after the click is copied into the coupon, and the rebind below
            // calls setChecked from it, so scrolling does not lose a tick.
            CouponAdapter.this.getItem(position).setChoosed(holder.mTickCheckBox.isChecked());
            // A LoyaltyActivity context wins over any fragment. Among the fragments the order is
            // cashier, cart, loyalty, then quick order, and only the first non-null one is called.
            if (mContext instanceof LoyaltyActivity) {
                ((LoyaltyActivity) mContext).calculatorWantPay();
            } else {
                if (mCashierProcessFragment != null) {
                    mCashierProcessFragment.calculatorWantPay();
                } else
                if (mMyCartStep2Fragment != null) {
                    mMyCartStep2Fragment.calculatorWantPay();
                } else {
                    if (mLoyaltyFragment != null) {
                        mLoyaltyFragment.calculatorWantPay();
                    } else {
                        if (mQuickOderStep2Fragment != null) {
                            mQuickOderStep2Fragment.calculatorWantPay();
                        }
                    }
                }
            }
        });
        // The picture is opened only when its URL is non-empty and the context is a
        // LoyaltyActivity; in every other case the tap does nothing.
        holder.mAvatarImageView.setOnClickListener(v -> {
            String pictureUrl = item.getPicture();
            if (!pictureUrl.isEmpty()) {
                if (mContext instanceof LoyaltyActivity) {
                    ((LoyaltyActivity) mContext).showAvatarCouponPicture(pictureUrl, item.getName());
                }
            }
        });
        // Only position 0 can be the placeholder. For example, a list holding one coupon with id
        // "" shows the message and hides the content, while an empty id at position 2 is drawn as
        // a normal row.
        if (position == 0 && item.getId().isEmpty()) {
            holder.mNotCouponTextView.setVisibility(View.VISIBLE);
            holder.mContentView.setVisibility(View.GONE);
            holder.mNotCouponTextView.setText(NailSpaApplication.getInstance().getStringTranslated("not_available_coupon"));
        } else {
            holder.mNotCouponTextView.setVisibility(View.GONE);
            holder.mContentView.setVisibility(View.VISIBLE);
            // Odd positions get the pink background and even positions get gray, so rows 0,1,2
            // come out gray, pink, gray.
            if (position % 2 == 1) {
                holder.mRowView.setBackgroundResource(R.color.Light2Pink);
            } else {
                holder.mRowView.setBackgroundResource(R.color.GrayLight);
            }
            // A recycled view keeps the tick from its previous row, so the box must be reset from
            // the model on every bind.
            holder.mTickCheckBox.setChecked(item.isChoosed());
            holder.mNameTextView.setText(item.getName());
            holder.mValueTextView.setText(item.getValue());
            holder.mExpDateTextView.setText(item.getExpDate());
            // When there is no resized image URL, the default coupon drawable is loaded through
            // Picasso, which also replaces any image left over from a recycled row.
            if (!item.getResizeImage().isEmpty()) {
                Picasso.get().load(item.getResizeImage()).fit().centerInside().into(holder.mAvatarImageView);
            } else {
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_coupon_default).fit().centerInside().into(holder.mAvatarImageView);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views so getView can skip findViewById on recycled rows.
     */
    public class Holder {
        View mRowView;
        CheckBox mTickCheckBox;
        ImageView mAvatarImageView;
        TextView mNameTextView;
        TextView mValueTextView;
        TextView mExpDateTextView;
        TextView mNotCouponTextView;
        View mContentView;
    }
}
