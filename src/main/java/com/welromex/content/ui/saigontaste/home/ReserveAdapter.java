/*
 * Shows Trading items in a RecyclerView in three forms chosen by runtime type. A BrandWithShop row
 * shows its store count and can expand a nested ReserveAdapter of its shops. A Brand row shows
 * only the count. A Shop row shows its address and can expand to reveal reserve, delivery and
 * parking buttons. At most one row is expanded at a time, tracked in mExpandedPosition. A tap
 * toggles that position and rebinds the old and new rows, then forwards the item to the
 * OnItemClickListener. Nested adapters receive the same listener, so taps on shops inside a brand
 * reach the same handler.
 */
package com.welromex.content.ui.saigontaste.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.squareup.picasso.Picasso;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Trading;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.content.ui.saigontaste.BrandWithShop;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ReserveAdapter extends RecyclerView.Adapter<ReserveAdapter.ViewHolder> {

    /**
     * Stored as given; the adapter is not notified of outside changes to this list.
     */
    private List<? extends Trading> list;
    /**
     * When false, taps only reach the listener, and rows never expand or collapse.
     */
    private boolean shouldExpand = true;
    private OnItemClickListener listener;
    /**
     * Public counter that the caller sets; while above zero, each bind first blanks the row and
     * restarts its loading placeholders before filling it.
     */
    public int loadingItems = 0;
    /**
     * Adapter position of the one expanded row, or -1 when none is expanded.
     */
    private int mExpandedPosition = -1;

    public ReserveAdapter(List<? extends Trading> list) {
        this.list = list;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_brand_reserve, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (loadingItems > 0) {
            holder.mIconImageView.setImageDrawable(null);
            holder.mIconImageView.resetLoader();
            holder.mNameTextView.setText("");
            holder.mDescriptionTextView.setText("");
            holder.mDescriptionTextView.resetLoader();
            holder.mNameTextView.resetLoader();
        }
        final Context context = holder.itemView.getContext();
        // Defaults to the item's picture; the Shop branch may replace it with the logo.
        Trading item = list.get(position);
        String link_photos = item.picture;
        if (item instanceof BrandWithShop) {
            final BrandWithShop brand = (BrandWithShop) item;
            // The count picks the translation key: 0 or 1 uses "store" and 2 or more uses
            // "stores", so a quantity of 3 reads as 3 followed by the translated word for stores.
            String description = brand.shop_quantity + " " + NailSpaApplication.getInstance()
                    .getStringTranslated(brand.shop_quantity <= 1 ? "store" : "stores");
            holder.mDescriptionTextView.setText(description);
            holder.layoutShop.setVisibility(View.GONE);
            // A fresh nested adapter is made on each bind, so expansion inside a brand resets
            // whenever this row is rebound.
            ReserveAdapter adapter = new ReserveAdapter(brand.shop);
            adapter.setOnItemClickListener(listener);
            holder.rv.setLayoutManager(new LinearLayoutManager(context));
            // A rebound holder keeps its decoration; adding another would stack the offsets
            if (holder.rv.getItemDecorationCount() == 0)
                holder.rv.addItemDecoration(new DividerItem(context));
            holder.rv.setAdapter(adapter);

            // Captured at bind time along with position; the tap handler stays correct because
            // each toggle calls notifyItemChanged, which rebinds the row and captures fresh
            // values.
            final boolean isExpanded = position == mExpandedPosition;
            if (isExpanded) {
                holder.itemView.setActivated(true);
                holder.rv.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setActivated(false);
                holder.rv.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(view -> {
                if (shouldExpand) {
                    // Example: row 2 is expanded and row 5 is tapped, so mExpandedPosition becomes
                    // 5, and rows 2 and 5 are rebound, collapsing 2 and opening 5.
                    int previousPosition = mExpandedPosition;
                    mExpandedPosition = isExpanded ? -1 : position;
                    if (previousPosition != -1)
                        notifyItemChanged(previousPosition);
                    notifyItemChanged(mExpandedPosition);
                }
                // The listener is told about the tap whether or not expanding is allowed.
                if (listener != null)
                    listener.onBrandItemClick(brand);
            });
        } else if (item instanceof Brand) {
            Brand brand = (Brand) item;
            String description = brand.shop_quantity + " " + NailSpaApplication.getInstance()
                    .getStringTranslated(brand.shop_quantity <= 1 ? "store" : "stores");
            holder.mDescriptionTextView.setText(description);
            // Brand rows have neither a nested list nor shop buttons, so both areas are hidden.
            holder.rv.setVisibility(View.GONE);
            holder.layoutShop.setVisibility(View.GONE);
        } else if (item instanceof Shop) {
            final Shop shop = (Shop) item;
            // Prefers the shop's logo when it is a valid URL, otherwise falls back to its picture.
            link_photos = URLUtil.isValidUrl(shop.logo) ?  shop.logo : shop.picture;
            holder.mDescriptionTextView.setText(shop.getAddress());
            holder.rv.setVisibility(View.GONE);
            final boolean isExpanded = position == mExpandedPosition;
            if (isExpanded) {
                holder.layoutShop.setVisibility(View.VISIBLE);
                holder.itemView.setActivated(true);
            } else {
                holder.layoutShop.setVisibility(View.GONE);
                holder.itemView.setActivated(false);
            }
            holder.itemView.setOnClickListener(view -> {
                if (shouldExpand) {
                    int previousPosition = mExpandedPosition;
                    mExpandedPosition = isExpanded ? -1 : position;
                    if (previousPosition != -1)
                        notifyItemChanged(previousPosition);
                    notifyItemChanged(mExpandedPosition);
                }
                if (listener != null)
                    listener.onShopItemClick(shop);
            });
        }

        // The name is set after the branch because every item type has one.
        holder.mNameTextView.setText(item.name);

        // Invalid or missing image links fall back to the company logo, which loads with no
        // placeholder or error image.
        if (URLUtil.isValidUrl(link_photos)) {
            Picasso.get().load(link_photos)
                    .placeholder(com.welromex.saigontaste.R.drawable.ic_photos)
                    .error(com.welromex.saigontaste.R.drawable.ic_photos)
                    .into(holder.mIconImageView);
        } else {
            Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).into(holder.mIconImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LoaderTextView mNameTextView, mDescriptionTextView;
        LoaderImageView mIconImageView;
        RecyclerView rv;
        View layoutShop;
        Button reserveButton;
        Button deliveryButton;
        Button parkingLotButton;

        /**
         * Button labels are translated once when the holder is created. Each button's handler
         * reads the current adapter position when tapped, not the position at bind time, so it
         * follows the item if the list shifts.
         */
        public ViewHolder(View view) {
            super(view);
            mNameTextView = view.findViewById(R.id.name_textView);
            mDescriptionTextView = view.findViewById(R.id.description_textView);
            mIconImageView = view.findViewById(R.id.icon_imageView);
            rv = view.findViewById(R.id.rv);
            layoutShop = view.findViewById(R.id.layout_shop);
            reserveButton = view.findViewById(R.id.reserve_button);
            deliveryButton = view.findViewById(R.id.delivery_button);
            parkingLotButton = view.findViewById(R.id.parking_lot_button);

            reserveButton.setText(NailSpaApplication.getInstance().getStringTranslated("reserve"));
            deliveryButton.setText(NailSpaApplication.getInstance().getStringTranslated("delivery"));
            parkingLotButton.setText(NailSpaApplication.getInstance().getStringTranslated("parking_lot"));

            reserveButton.setOnClickListener(view1 -> {
                // Skips taps while the holder has no adapter position, for example during removal.
                // The cast requires the item at that position to be a Shop.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onReserveClick((Shop) list.get(getAdapterPosition()));
                }
            });
            deliveryButton.setOnClickListener(view1 -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onDeliveryClick((Shop) list.get(getAdapterPosition()));
            });
            parkingLotButton.setOnClickListener(view1 -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onParkingLotClick((Shop) list.get(getAdapterPosition()));
            });
        }
    }

    /**
     * Receives taps from this adapter and from any nested adapters created for brand rows.
     */
    public interface OnItemClickListener {
        void onBrandItemClick(BrandWithShop item);

        void onShopItemClick(Shop item);

        void onReserveClick(Shop item);

        void onDeliveryClick(Shop item);

        void onParkingLotClick(Shop item);
    }

    /**
     * Vertical divider using the app's divider drawable, used between the shops of an expanded
     * brand.
     */
    public class DividerItem extends DividerItemDecoration {
        public DividerItem(Context context) {
            super(context, DividerItemDecoration.VERTICAL);
            setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_decoration_recyclerview_1));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            // The last row gets an empty offset, so no divider space is reserved below the final
            // shop.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.setEmpty();
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
