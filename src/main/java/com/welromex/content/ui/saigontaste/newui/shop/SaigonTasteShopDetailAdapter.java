/*
 * Binds a list of SaigonTasteShop entries into RecyclerView rows showing logo, background picture,
 * name, address, optional Foody and TripAdvisor icons and an optional distance. Every button and
 * the row itself forward to one OnItemClickListener, which the hosting screen sets; while none is
 * set, taps do nothing. The distance text comes from the shop's own shopDistance string when
 * present. Otherwise it is computed from the shop's coordinates and the location given to the
 * constructor.
 */
package com.welromex.content.ui.saigontaste.newui.shop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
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

public class SaigonTasteShopDetailAdapter extends RecyclerView.Adapter<SaigonTasteShopDetailAdapter.ViewHolder> {
    private List<SaigonTasteShop> list;
    private OnItemClickListener listener;
    /**
     * When false, the distance area is hidden on every row. The one-argument constructor always
     * sets false and leaves currentLocation null.
     */
    private boolean  showDistance;
    private LatLng currentLocation;

    public SaigonTasteShopDetailAdapter(List<SaigonTasteShop> list, boolean showDistance, LatLng currentLocation) {
        this.list = list;
        this.showDistance = showDistance;
        this.currentLocation = currentLocation;
    }

    public SaigonTasteShopDetailAdapter(List<SaigonTasteShop> list) {
        this.list = list;
        this.showDistance = false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_saigon_taste_shop_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SaigonTasteShop item = list.get(i);

        // The same logo is loaded into both the small and the large image view. A missing or
        // malformed URL loads plain white into both, which also replaces any image left from a
        // recycled row.
        if (URLUtil.isValidUrl(item.logo)) {
            Picasso.get()
                    .load(item.logo)
                    .placeholder(R.color.White)
                    .into(viewHolder.ivLogo);
            Picasso.get()
                    .load(item.logo)
                    .placeholder(R.color.White)
                    .into(viewHolder.ivLogoBig);
        } else {
            Picasso.get()
                    .load(R.color.White)
                    .into(viewHolder.ivLogo);
            Picasso.get()
                    .load(R.color.White)
                    .into(viewHolder.ivLogoBig);
        }
        
        if (URLUtil.isValidUrl(item.picture)) {
            Picasso.get().load(item.picture)
                    .placeholder(R.drawable.bg_gray_blue)
                    .into(viewHolder.ivBackground);
        } else {
            Picasso.get().load(R.drawable.bg_gray_blue)
                    .into(viewHolder.ivBackground);
        }
        viewHolder.tvName.setText(item.name);
        // Time is always blanked and a null address becomes empty text, so recycled holders never
        // show a previous shop's values.
        viewHolder.tvTime.setText("");
        viewHolder.tvAddress.setText(item.address != null ? item.address : "");

        // Icons appear only for a valid URL, the same check SaigonTasteShopListActivity applies
        // before opening these links.
        viewHolder.ivFoody.setVisibility(URLUtil.isValidUrl(item.foody_link) ? View.VISIBLE : View.GONE);
        viewHolder.ivAdvisor.setVisibility(URLUtil.isValidUrl(item.tripadvisor_link) ? View.VISIBLE : View.GONE);

        // Each handler looks the shop up at click time by the position captured at bind time, and
        // does nothing while no listener is set.
        viewHolder.bBook.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBookItemButtonClick(list.get(i));
            }
        });

        viewHolder.bCall.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCallItemButtonClick(list.get(i));
            }
        });

        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(list.get(i));
            }
        });

        viewHolder.ivFoody.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFoodyItemButtonClick(list.get(i));
            }
        });

        viewHolder.ivAdvisor.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTripAdvisorItemButtonClick(list.get(i));
            }
        });

        if (showDistance) {
            // Fallback text, kept when there is no shopDistance and either the shop's coordinates
            // or the current location is missing.
            String distanceStr = NailSpaApplication.getApplication().getStringTranslatedParse("N/A");

            // Check if we have pre-calculated distance from API
            if (!TextUtils.isEmpty(item.shopDistance)) {
                // The API string is shown as-is followed by the translated km unit, so '2.5'
                // becomes '2.5' plus that unit. Any exception while formatting hides the distance
                // area.
                try {
                    distanceStr = String.format(Locale.getDefault(), "%s%s", item.shopDistance, NailSpaApplication.getInstance().getStringTranslated("km"));
                    viewHolder.distance_textView.setText(distanceStr);
                    viewHolder.distance_view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    viewHolder.distance_view.setVisibility(View.GONE);
                }
            } else {
                // Calculate using coordinates
                if (item.getLatLng() != null && currentLocation != null) {
                    // Distance from calculateDistance scaled by 1.12. Below 1000 it is truncated
                    // to a whole number labelled m: 850 becomes 952 and shows 952 m. From 1000 up
                    // it is divided by 1000, shown with one decimal and labelled km: 1500 becomes
                    // 1680 and shows 1.7 km. The default locale decides the decimal separator.
                    float  distance = Utils.calculateDistance(currentLocation, item.getLatLng()) * 1.12f;
                    if (distance < 1000) {
                        distanceStr = String.format(Locale.getDefault(), "%d%s", (int) distance, NailSpaApplication.getInstance().getStringTranslated("m"));
                    } else {
                        distanceStr = String.format(Locale.getDefault(), "%.1f%s", (distance / 1000), NailSpaApplication.getInstance().getStringTranslated("km"));
                    }
                }

                // Also reached when no coordinates are available, so the row then shows the N/A
                // text instead of hiding the area.
                viewHolder.distance_textView.setText(distanceStr);
                viewHolder.distance_view.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.distance_view.setVisibility(View.GONE);
        }
        // The book label is reset to the translated text on every bind.
        viewHolder.bBook.setText(NailSpaApplication.getInstance().getStringTranslated("book"));
    }
    
    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(SaigonTasteShop item);

        void onCallItemButtonClick(SaigonTasteShop item);

        void onFoodyItemButtonClick(SaigonTasteShop item);

        void onTripAdvisorItemButtonClick(SaigonTasteShop item);

        void onBookItemButtonClick(SaigonTasteShop item);
    }

    /**
     * Looks up the row's views by id once per inflated row, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo, ivBackground, ivLogoBig, ivFoody, ivAdvisor;
        TextView tvName ,tvTime, tvAddress;
        Button bBook;
        ImageButton bCall;

        TextView distance_textView;
        View distance_view;

        public ViewHolder(View itemView) {
            super(itemView);

            ivLogo = itemView.findViewById(R.id.iv_logo);
            bCall = itemView.findViewById(R.id.b_call);
            bBook = itemView.findViewById(R.id.b_book);

            ivBackground = itemView.findViewById(R.id.iv_background);
            ivLogoBig = itemView.findViewById(R.id.iv_logo_big);

            ivFoody = itemView.findViewById(R.id.iv_foody);
            ivAdvisor = itemView.findViewById(R.id.iv_advisor);

            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAddress = itemView.findViewById(R.id.tv_address);

            distance_textView = itemView.findViewById(R.id.distance_textView);
            distance_view = itemView.findViewById(R.id.distance_view);
        }
    }
}
