/*
 * Shows each member card as a row with a translated title, the card's display code, the holder's
 * name and an image loaded with Picasso. Taps are reported through a listener. The adapter reads
 * from the list passed in without copying it, so the owner changes that list and calls
 * notifyDataSetChanged to refresh the rows. Each view holder caches its four row views once per
 * inflated row.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class CardItemAdapter extends RecyclerView.Adapter<CardItemAdapter.ViewHolder> {

    private List<CardInfo.CardItem> list;

    private OnItemClickListener onItemClickListener;

    public CardItemAdapter(List<CardInfo.CardItem> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_card_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CardInfo.CardItem card = list.get(position);

        // Every row shows the same translated title string.
        holder.tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
        holder.tvCardNumber.setText(card.displayCode);
        holder.tvCardName.setText(card.fullName);

        try {
            // Empty or null image URLs clear the row's image, and Picasso exceptions are ignored.
            if (!TextUtils.isEmpty(card.cardImage)) {
                Picasso.get()
                        .load(card.cardImage)
                        .into(holder.imgCard);
            } else {
                // Cancelling first stops an earlier load for a recycled row from painting another
                // card's image into it later.
                Picasso.get().cancelRequest(holder.imgCard);
                holder.imgCard.setImageDrawable(null);
            }
        } catch (Exception e) {
            // image loading failures are ignored
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from onBindViewHolder, so it stays
                // correct after rows shift. A row that is being removed reports NO_POSITION, and
                // the tap is dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener is called without a null check, so the adapter must be given a
                // non-null listener.
                onItemClickListener.onItemClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        TextView tvCardNumber;

        TextView tvCardName;

        ImageView imgCard;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_card_title);
            tvCardNumber = itemView.findViewById(R.id.tv_card_number);
            tvCardName = itemView.findViewById(R.id.tv_card_name);
            imgCard = itemView.findViewById(R.id.id_img_card);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(CardInfo.CardItem mCardItem);
    }

}
