/*
 * Lays out one RecyclerView list in two parts: first the company's own service categories, then,
 * for each shop, a header row followed by that shop's categories. When the category count is odd,
 * one hidden filler row is added after the categories so the shop part starts on a fresh row.
 * getItemCount, isHeader and onBindViewHolder each work out positions with the same counting walk
 * over the shops, so all three must change together. Tapping a category row asks Main2Activity's
 * package services fragment to show that category's services.
 */
package com.welromex.content.ui.fragment.recyclerviewheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.Service;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class CategoriesAndShopCategoryAdapter extends RecyclerView.Adapter<CategoriesAndShopCategoryAdapter.ShopCategoryHeaderHolder> {

    /**
     * Company categories, always at positions 0 to size-1.
     */
    private List<PackageServices> categories;
    private List<ShopServices> shopServices;
    private Context context;

    /**
     * Header rows and ordinary rows get different layouts through these two view types.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public CategoriesAndShopCategoryAdapter(List<PackageServices> categories, List<ShopServices> shopServices, Context context) {
        this.context = context;
        this.categories = categories;
        this.shopServices = shopServices;
    }

    /**
     * Rows before the shop part are never headers. Otherwise the method walks the shops, counting
     * one position for each header and one for each of its categories, until it reaches the asked
     * position.
     */
    public boolean isHeader(int position) {
        if (position < categories.size()) {
            return false;
        } else {
            // with no categories the first shop header sits at position 0
            int positionIgnoreCategories = categories.isEmpty() ? -1 : categories.size();
            // An even count n starts at n-1, so the first pre-increment lands the first header on
            // n. An odd count keeps n, so the header lands on n+1 and skips the filler at n. With
            // 3 categories the filler is 3 and the first header is 4.
            if (positionIgnoreCategories > 0 && positionIgnoreCategories % 2 == 0) {
                positionIgnoreCategories--;
            }
            for (ShopServices shop : shopServices) {
                if (position == ++positionIgnoreCategories) {
                    return true;
                }
                for (Service service : shop.categories) {
                    if (position == ++positionIgnoreCategories) {
                        return false;
                    }

                }
            }
            // The filler row and any position past the last shop row are treated as ordinary
            // items.
            return false;
        }
    }


    /**
     * Both view types share one holder class. Only the inflated layout differs.
     */
    @Override
    public ShopCategoryHeaderHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        ShopCategoryHeaderHolder holder;
        // create different view holders based on the item view type
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_header_shop_category, viewGroup, false);
            holder = new ShopCategoryHeaderHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_category_shop, viewGroup, false);
            holder = new ShopCategoryHeaderHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ShopCategoryHeaderHolder holder, final int position) {
        // The filler row after an odd number of categories is bound but hidden, and it keeps its
        // place in the count.
        if (position == categories.size() && categories.size() % 2 == 1) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if (position >= categories.size()) {
            // Recycled holders may have been hidden as the filler, so visibility is restored
            // before binding.
            holder.itemView.setVisibility(View.VISIBLE);
            // Same walk as isHeader. The position that matches decides whether a shop header or a
            // shop category is bound.
            int positionIgnoreCategories = categories.isEmpty() ? -1 : categories.size();
            if (positionIgnoreCategories > 0 && positionIgnoreCategories % 2 == 0) {
                positionIgnoreCategories--;
            }
            for (final ShopServices shop : shopServices) {
                if (position == ++positionIgnoreCategories) {
                    // A shop without a logo shows the company logo, and the launcher icon shows
                    // while loading or on error.
                    if (shop.shop_logo != null && !shop.shop_logo.isEmpty()) {
                        Picasso.get().load(shop.shop_logo)
                                .fit()
                                .centerCrop()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(holder.imageView);
                    } else {
                        Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl)
                                .fit()
                                .centerCrop()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(holder.imageView);
                    }
                    holder.nameTextView.setText(shop.shop_name);
                    holder.addressTextView.setText(shop.shop_address);
                    return;
                }
                // Shop category rows show their picture or the company logo. A tap passes the
                // service with a null category, the reverse of the company category click below.
                for (final Service service : shop.categories) {
                    if (position == ++positionIgnoreCategories) {
                        if (service.getPicture() != null && !service.getPicture().isEmpty()) {
                            Picasso.get().load(service.getPicture())
                                    .fit()
                                    .centerCrop()
                                    .config(Bitmap.Config.RGB_565)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .into(holder.imageView);
                        } else {
                            Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl)
                                    .fit()
                                    .centerCrop()
                                    .config(Bitmap.Config.RGB_565)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .into(holder.imageView);
                        }
                        holder.nameTextView.setText(service.getName());
                        holder.itemView.setOnClickListener(view -> ((Main2Activity) context).mPackageServicesFragment.showServicesOfCategory(null, service, service.buy_online));
                        return;
                    }

                }
            }
            // A position that matches no shop row binds nothing.
            return;
        }
        // Company category rows sit directly at their index in categories.
        holder.itemView.setVisibility(View.VISIBLE);
        final PackageServices category = categories.get(position);
        // The category's own picture is loaded without fit and centerCrop, unlike the logo
        // fallback.
        if (category.picture != null && !category.picture.isEmpty()) {
            Picasso.get().load(category.picture)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.imageView);
        } else {
            Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl)
                    .fit()
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.imageView);
        }
        holder.nameTextView.setText(category.name);
        holder.itemView.setOnClickListener(view -> ((Main2Activity) context).mPackageServicesFragment.showServicesOfCategory(category, null, category.buy_online));
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Each shop adds its categories plus one header, then the company categories plus one filler
     * when their count is odd. With 3 categories and one shop of 2: 3 + 3 + 1 = 7, which gives
     * categories 0 to 2, filler 3, header 4 and shop categories 5 and 6.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        for (ShopServices shop : shopServices) {
            count += shop.categories.size() + 1;
        }
        int fakeSize = categories.size() % 2;
        return (count + categories.size() + fakeSize);
    }

    /**
     * One holder type for both layouts. findViewById returns null for any id the inflated layout
     * lacks, and only header rows set addressTextView.
     */
    class ShopCategoryHeaderHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameTextView;
        public TextView addressTextView;

        public ShopCategoryHeaderHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.background_imageView);
            this.nameTextView = (TextView) itemView.findViewById(R.id.name_textView);
            this.addressTextView = (TextView) itemView.findViewById(R.id.address_textView);
        }
    }


}
