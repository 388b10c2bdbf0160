/*
 * Binds a list of SearchingProduct entries into RecyclerView rows, each showing a picture, a price
 * and a name, and passes taps to an optional listener. The caller supplies the list at
 * construction and may register the listener at any time through setOnItemClickListener. The
 * adapter reads the list directly on every bind and on every count, so it shows whatever the list
 * holds at that moment.
 */
package com.welromex.content.ui.saigontaste.newui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class SearchingProductAdapter extends RecyclerView.Adapter<SearchingProductAdapter.ViewHolder> {

    /**
     * The reference passed in is stored as is, so the caller's later changes show up after a
     * notify call.
     */
    private List<SearchingProduct> list;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored until then.
     */
    private OnItemClickListener listener;

    public SearchingProductAdapter(List<SearchingProduct> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(SearchingProduct item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_saigon_taste_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchingProduct item = list.get(position);
        // A null or malformed picture URL falls back to the bundled logo. A valid URL shows a gray
        // placeholder while Picasso loads it.
        if (URLUtil.isValidUrl(item.picture)) {
            Picasso.get().load(item.picture).placeholder(R.color.GrayLight).fit().centerInside().into(holder.iv);
        } else {
            Picasso.get().load(com.welromex.saigontaste.R.mipmap.logo_saigon_taste).fit().centerInside().into(holder.iv);
        }

        // Price is shown formatted with the currency unit; unparsable prices are shown raw
        if (item.price != null && !item.price.isEmpty()) {
            try {
                // The price string is parsed as a float, for example "12.5", then formatted and
                // followed by the currency unit. A non-numeric string throws, and the catch below
                // shows it unchanged.
                String price = Utils.formatNumber(Float.valueOf(item.price)) + " " + NailSpaApplication.getInstance().mCurrencyUnit;
                holder.tvName.setText(price);
            } catch (Exception e) {
                holder.tvName.setText(item.price);
            }
        } else {
            // Holders are recycled, so clearing the text keeps a previous row's price from showing
            // through. The same reason applies to the name below.
            holder.tvName.setText("");
        }

        holder.tvDescription.setText(item.name != null ? item.name : "");

        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The item is read from the list at tap time, at the position this row was bound
                // to.
                listener.onItemClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tvName, tvDescription;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

    }

}
