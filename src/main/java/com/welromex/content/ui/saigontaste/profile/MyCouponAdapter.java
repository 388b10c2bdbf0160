/*
 * Binds a list of coupons to RecyclerView rows that show only each coupon's picture, and passes
 * the tapped Coupon to an optional listener. The adapter keeps the list it is given and reads it
 * on every bind, count and click.
 */
package com.welromex.content.ui.saigontaste.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Coupon;
import com.welromex.nailsandspa.R;

import java.util.List;

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.ViewHolder> {
    private List<Coupon> list;
    private OnItemClickListener listener;

    public MyCouponAdapter(List<Coupon> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public MyCouponAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_coupon, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCouponAdapter.ViewHolder holder, int position) {
        Coupon coupon = list.get(position);
        if (URLUtil.isValidUrl(coupon.getPicture())) {
            Picasso.get().load(coupon.getPicture()).into(holder.iv);
        } else {
            // Cancels any pending load and clears the image, so a recycled row does not keep the
            // previous coupon's picture when the new one has no valid URL.
            Picasso.get().cancelRequest(holder.iv);
            holder.iv.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);

            iv = itemView.findViewById(R.id.iv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when no listener is set or when the row no longer has an
                    // adapter position, for example while it is being removed.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onItemClick(list.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(Coupon coupon);
    }
}
