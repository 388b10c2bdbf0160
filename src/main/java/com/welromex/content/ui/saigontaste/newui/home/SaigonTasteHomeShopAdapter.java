/*
 * Binds shop items to home-screen rows that show an image, a name, an address and, when enabled, a
 * distance. The fragment creates one adapter per section and reacts to taps through
 * OnItemClickListener. The adapter keeps the caller's list object and reads its size and items on
 * each bind.
 */
package com.welromex.content.ui.saigontaste.newui.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class SaigonTasteHomeShopAdapter extends RecyclerView.Adapter<SaigonTasteHomeShopAdapter.ViewHolder> {
    private List<SaigonTasteShop> list;

    /**
     * Point that computed distances are measured from; when null, rows without a server distance
     * show the N/A text.
     */
    private LatLng currentLocation;
    private OnItemClickListener listener;

    private boolean showDistance;

    /**
     * Rows built by this constructor never show a distance.
     */
    public SaigonTasteHomeShopAdapter(List<SaigonTasteShop> list) {
        this.list = list;
        this.showDistance = false;
    }

    public SaigonTasteHomeShopAdapter(List<SaigonTasteShop> list, boolean showDistance, LatLng currentLocation) {
        this.list = list;
        this.showDistance = showDistance;
        this.currentLocation = currentLocation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_saigon_taste_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SaigonTasteShop model = list.get(position);

        // Missing or invalid picture URLs fall back to the bundled logo, so every row gets an
        // image.
        if (URLUtil.isValidUrl(model.picture)) {
            Picasso.get().load(model.picture)
                    .fit().centerInside()
                    .placeholder(R.color.GrayLight)
                    .into(holder.iv);
        } else {
            Picasso.get().load(com.welromex.saigontaste.R.mipmap.logo_saigon_taste)
                    .fit().centerInside()
                    .into(holder.iv);
        }

        holder.tvName.setText(model.name == null ? "" : model.name);
        holder.tvDescription.setText(model.address == null ? "" : model.address);

        // The tap looks up the item at the position captured when the row was bound and hands it
        // to the listener, if one is set.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onItemClick(list.get(position));
        });

        // A non-empty server shopDistance is shown as it is, with the translated km suffix.
        // Otherwise the result of Utils.calculateDistance, which the code treats as meters, is
        // multiplied by 1.12. Below 1000 it is shown in whole meters, and from 1000 up in km with
        // one decimal. Example: 800 becomes 896 and shows as 896 plus the m suffix; 1500 becomes
        // 1680, then 1.68, shown as 1.7 plus km, with the locale's decimal separator.
        if (showDistance) {
            String text = NailSpaApplication.getApplication().getStringTranslatedParse("N/A");

            if (!TextUtils.isEmpty(model.shopDistance)) {
                try {
                    text = String.format(Locale.getDefault(), "%s%s", model.shopDistance, NailSpaApplication.getInstance().getStringTranslated("km"));
                    holder.distance_textView.setText(text);
                    holder.distance_view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder.distance_view.setVisibility(View.GONE);
                }

            } else {
                if (model.getLatLng() != null && currentLocation != null) {
                    float distance = Utils.calculateDistance(currentLocation, model.getLatLng()) * 1.12f; // unit meter
                    if (distance < 1000) {
                        text = String.format(Locale.getDefault(), "%d%s", (int) distance, NailSpaApplication.getInstance().getStringTranslated("m"));
                    } else {
                        distance = distance / 1000; // convert to kilometer
                        text = String.format(Locale.getDefault(), "%.1f%s", distance, NailSpaApplication.getInstance().getStringTranslated("km"));
                    }
                }
                holder.distance_textView.setText(text);
                holder.distance_view.setVisibility(View.VISIBLE);
            }
        } else {
            // Hidden explicitly because a recycled row may still show the distance from an earlier
            // bind.
            holder.distance_view.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's child views so each bind can skip findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tvName;
        TextView tvDescription;
        View distance_view;
        TextView distance_textView;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            distance_textView = (TextView) itemView.findViewById(R.id.distance_textView);
            distance_view = itemView.findViewById(R.id.distance_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SaigonTasteShop model);
    }
}
