/*
 * Renders a flat cart list in which store header rows and product rows share one list, and tells
 * them apart at each position by isStoreOnly plus a non-null category. Each product row shows its
 * picture, name, price, packing and selected count. In view mode (isView true), the last product
 * of each store group also shows the delivery fee and the store subtotal plus that fee, found by
 * walking back to the group's header. In edit mode, the minus and add buttons change countSelected
 * on the shared Product and may remove it from both this list and the application cart. They then
 * refresh the whole list and ask the hosting CartProductMainActivity to recompute its totals.
 */
package com.welromex.content.ui.bigdatatrace.newui.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class CartProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Rows in display order. The caller's list is kept as is, not copied, so removals made by the
     * minus button also change the caller's list.
     */
    private List<Product> products;
    /**
     * When true, rows are read-only summaries with per-store delivery totals; when false, they
     * carry working quantity buttons.
     */
    private boolean isView = false;

    public CartProductAdapter(List<Product> products, Context ctx){
        this.products = products;
        this.context = ctx;
    }
    public CartProductAdapter(List<Product> products, Context ctx, boolean isView){
        this.products = products;
        this.context = ctx;
        this.isView = isView;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a store header and type 1 is a product; a row marked isStoreOnly but with no
        // category falls through to type 1 and is bound as a product.
        if(products.get(position).isStoreOnly && products.get(position).category != null)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                // Inflated against the RecyclerView, so the rows take the layout's full width.
                return new ShopHolder(LayoutInflater.from(context).inflate(R.layout.list_item_cart_store, viewGroup, false) );
            case 1:
                return new ProductsHolder(LayoutInflater.from(context).inflate(R.layout.list_item_cart_product, viewGroup, false));
        }
        // Reached only for a type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                Product.Category category = products.get(position).category;
                ShopHolder shopHolder = (ShopHolder)viewHolder;
                // An empty logo string means the header shows the launcher icon instead of a
                // Picasso load.
                if(!category.logo.isEmpty())
                    Picasso.get().load(category.logo).fit().centerInside().into(shopHolder.logo_imageView);
                else
                    shopHolder.logo_imageView.setImageResource(R.mipmap.ic_launcher);
                shopHolder.name_textView.setText(category.name);
                break;
            case 1:
                Product product = products.get(position);
                final ProductsHolder productsHolder = (ProductsHolder)viewHolder;
                // fit() with centerInside() scales the picture so that it lies wholly inside the
                // view's bounds.
                Picasso.get().load(product.getPicture()).fit().centerInside().into(productsHolder.logo_imageView);
                productsHolder.name_textView.setText(product.getName());
                if(isView){
                    // View mode appends a label and the selected count to the price line.
                    productsHolder.price_textView.setText(Utils.formatNumber(product.getPrice()) + " " + NailSpaApplication.getInstance().mCurrencyUnit + " - số lượng: " + product.countSelected);
                }else {
                    productsHolder.price_textView.setText(Utils.formatNumber(product.getPrice()) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                }
                productsHolder.unit_textView.setText(product.packing);
                productsHolder.total_textView.setText(String.valueOf(product.countSelected));

                // In view mode, a product row closes its store group when the next row is a header
                // or when it is the last row. Only such a row shows the delivery block; the others
                // show selected_view.
                if(isView){
                    int size = products.size() - 1;
                    if(position < size){
                        Product nextProduct = products.get(position + 1);
                        if(nextProduct.isStoreOnly && nextProduct.category != null){
                            productsHolder.delivery_view.setVisibility(View.VISIBLE);
                            // Example: header at 0, product at 1 (price 50000, count 2), product
                            // at 2 (price 30000, count 1), header at 3. Binding 2 adds 30000, then
                            // 100000, and stops at index 0, giving value 130000 and an amount of
                            // 140000 with the 10000 fee.
                            float value = 0;
                            int index = position;
                            // sum the store's products back up to its header row
                            while (index > 0 && !products.get(index).isStoreOnly){
                                value += products.get(index).getPrice() * products.get(index).countSelected;
                                index--;
                            }
                            // The fee is 20000 when quickDelivery is set and 10000 otherwise, and
                            // it is added once per store group.
                            float delivery = NailSpaApplication.getInstance().quickDelivery ? 20000 : 10000;
                            // Both visibilities are set on every bind, since a recycled holder
                            // keeps whatever the row it last showed left there.
                            productsHolder.selected_view.setVisibility(View.GONE);
                            productsHolder.fee_ship_textView.setText(Utils.formatNumber(delivery) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                            productsHolder.amount_textView.setText(Utils.formatNumber(value + delivery) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                        }else {
                            productsHolder.selected_view.setVisibility(View.VISIBLE);
                            productsHolder.delivery_view.setVisibility(View.GONE);
                        }
                    }else if (position == products.size() - 1) {
                        productsHolder.delivery_view.setVisibility(View.VISIBLE);
                        float value = 0;
                        int index = position;
                        while (index > 0 && !products.get(index).isStoreOnly){
                            value += products.get(index).getPrice() * products.get(index).countSelected;
                            index--;
                        }
                        float delivery = NailSpaApplication.getInstance().quickDelivery ? 20000 : 10000;
                        productsHolder.selected_view.setVisibility(View.GONE);
                        productsHolder.fee_ship_textView.setText(Utils.formatNumber(delivery) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                        productsHolder.amount_textView.setText(Utils.formatNumber(value + delivery) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                    }else {
                        productsHolder.selected_view.setVisibility(View.VISIBLE);
                        productsHolder.delivery_view.setVisibility(View.GONE);
                    }
                }else {
                    productsHolder.selected_view.setVisibility(View.VISIBLE);
                    productsHolder.delivery_view.setVisibility(View.GONE);
                    // Each listener captures the product bound at this position. Rebinding
                    // replaces the listener, so a recycled holder acts on its current product.
                    productsHolder.minus_view.setOnClickListener(v -> {
                        product.countSelected --;
                        // A count below 1 removes the row from the adapter's list and the
                        // product from the cart. The full refresh is needed because positions shift.
                        if(product.countSelected < 1) {
                            products.remove(product);
                            NailSpaApplication.getInstance().productsCart.remove(product);
                        }
                        notifyDataSetChanged();
                        // The cast throws ClassCastException if the adapter was built with any
                        // Context other than CartProductMainActivity, so edit mode needs that
                        // activity. updateCart then recomputes the totals from the application
                        // cart.
                        CartProductMainActivity context = (CartProductMainActivity) this.context;
                        if(context != null) context.updateCart();
                    });

                    productsHolder.add_view.setOnClickListener(v -> {
                        // The count has no upper bound here.
                        product.countSelected ++;
                        notifyDataSetChanged();
                        CartProductMainActivity context = (CartProductMainActivity) this.context;
                        if(context != null) context.updateCart();
                    });
                }
                break;
        }
    }

    /**
     * Holds the logo and name views of a store header row.
     */
    class ShopHolder extends RecyclerView.ViewHolder {
        ImageView logo_imageView;
        TextView name_textView;

        ShopHolder(@NonNull View itemView) {
            super(itemView);
            logo_imageView = itemView.findViewById(R.id.logo_imageView);
            name_textView = itemView.findViewById(R.id.name_textView);
        }
    }

    /**
     * Caches a product row's views so that lookups happen once per inflated row rather than on
     * every bind.
     */
    class ProductsHolder extends RecyclerView.ViewHolder {
        ImageView logo_imageView;
        TextView name_textView, price_textView, unit_textView, total_textView, delivery_textView, fee_ship_textView, amount_textView;
        View minus_view, add_view, delivery_view, selected_view;
        ProductsHolder(@NonNull View itemView) {
            super(itemView);
            logo_imageView = itemView.findViewById(R.id.logo_imageView);
            name_textView = itemView.findViewById(R.id.name_textView);
            price_textView = itemView.findViewById(R.id.price_textView);
            unit_textView = itemView.findViewById(R.id.unit_textView);

            minus_view = itemView.findViewById(R.id.minus_view);
            add_view = itemView.findViewById(R.id.add_view);
            total_textView = itemView.findViewById(R.id.total_textView);

            delivery_view = itemView.findViewById(R.id.delivery_view);
            delivery_textView = itemView.findViewById(R.id.delivery_textView);
            fee_ship_textView = itemView.findViewById(R.id.fee_ship_textView);
            amount_textView = itemView.findViewById(R.id.amount_textView);

            selected_view = itemView.findViewById(R.id.selected_view);
        }
    }
}
