/*
 * Lists a bill's services. Rows whose parent id is 0 are package headers showing only a name, and
 * the other rows are selectable items with a two-digit counter. The up button, down button and a
 * tap on the row change the service's selected count, refresh the counter and call updateUI on the
 * context, so the context must be a DetailBillActivity. When isSellItems is true, raising the
 * count is capped at the service's total items and that total is shown on the row. Prices appear
 * either as a single price or as a buy/sell pair, depending on a company profile setting read once
 * at construction.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class DetailBillAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<Service> mServices;
    private Context mContext;
    /**
     * When true, the counter cannot rise above the service's total items and the row shows that
     * total; when false, the counter has no upper bound.
     */
    private boolean isSellItems;
    private boolean isBuySell;

    public DetailBillAdapter(Context context, List<Service> services, boolean isSellItems) {
        this.mContext = context;
        this.mServices = services;
        this.isSellItems = isSellItems;
        // Computed once from the company profile, so a services type that changes later is not
        // seen by an existing adapter; type 2 selects the buy/sell layout.
        isBuySell = NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 2;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Service getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Service item = getItem(position);
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_detail_bill, null);
            holder.name_textView = convertView.findViewById(R.id.name_textView);
            holder.icon_imageView = convertView.findViewById(R.id.icon_imageView);
            holder.buy_label = convertView.findViewById(R.id.buy_label);
            holder.sell_label = convertView.findViewById(R.id.sell_label);
            holder.buy_textView = convertView.findViewById(R.id.buy_textView);
            holder.sell_textView = convertView.findViewById(R.id.sell_textView);
            holder.total_items_label = convertView.findViewById(R.id.total_items_label);
            holder.total_items_textView = convertView.findViewById(R.id.total_items_textView);
            holder.total_items_view = convertView.findViewById(R.id.total_items_view);
            holder.package_view = convertView.findViewById(R.id.package_view);
            holder.content_view = convertView.findViewById(R.id.content_view);
            holder.root_view = convertView.findViewById(R.id.root_view);
            holder.name_package_textView = convertView.findViewById(R.id.package_name_textView);
            holder.downButton = convertView.findViewById(R.id.down_button);
            holder.upButton = convertView.findViewById(R.id.up_button);
            holder.countTextView = convertView.findViewById(R.id.count_textView);
            holder.select_label = convertView.findViewById(R.id.select_label);
            holder.select_label.setText(NailSpaApplication.getInstance().getStringTranslated("selected"));
            // The sell label text is set once at inflation; each bind only toggles its visibility.
            holder.sell_label.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance().getStringTranslated("sell")));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Listeners are bound on every call so a recycled row acts on its current position
        holder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound is checked against the number parsed from the counter text, not
                // against the model's count. For example, with counter "03", total 3 and
                // isSellItems true, 3 < 3 fails and nothing changes; with isSellItems false the
                // count always goes up.
                if (Integer.parseInt(holder.countTextView.getText().toString()) < mServices.get(position).getTotalItems() || !isSellItems) {
                    mServices.get(position).upCountSelected();
                    // "%02d" pads to two digits, so 7 shows as "07" and 12 as "12", and
                    // Integer.parseInt reads the padded text back as 7. The cast in the next step
                    // throws unless the context is a DetailBillActivity.
                    holder.countTextView.setText(String.format(Locale.getDefault(), "%02d", mServices.get(position).getCountSelected()));
                    ((DetailBillActivity) mContext).updateUI();
                }
            }
        });
        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below zero; at zero the press is ignored and updateUI is
                // not called.
                if (mServices.get(position).getCountSelected() > 0) {
                    mServices.get(position).downCountSelected();
                    holder.countTextView.setText(String.format(Locale.getDefault(), "%02d", mServices.get(position).getCountSelected()));
                    ((DetailBillActivity) mContext).updateUI();
                }
            }
        });
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap acts like the up button but is ignored on package header rows, whose
                // parent id is 0.
                if (mServices.get(position).getParentID() != 0 && (Integer.parseInt(holder.countTextView.getText().toString()) < mServices.get(position).getTotalItems() || !isSellItems)) {
                    mServices.get(position).upCountSelected();
                    holder.countTextView.setText(String.format(Locale.getDefault(), "%02d", mServices.get(position).getCountSelected()));
                    ((DetailBillActivity) mContext).updateUI();
                }
            }
        });

        // Header rows only set the package name; the counter and prices of a recycled item row
        // stay in the hidden content view.
        if (item.getParentID() == 0) {
            holder.package_view.setVisibility(View.VISIBLE);
            holder.content_view.setVisibility(View.GONE);
            holder.name_package_textView.setText(item.getName());
        } else {
            holder.package_view.setVisibility(View.GONE);
            holder.content_view.setVisibility(View.VISIBLE);
            holder.countTextView.setText(String.format(Locale.getDefault(), "%02d", item.getCountSelected()));
            holder.name_textView.setText(item.getName());

            String buyTextValue;
            // In single-price mode the price string is parsed as a float and formatted. If parsing
            // throws, the raw string is shown unchanged.
            if (!isBuySell) {
                try {
                    buyTextValue = Utils.formatNumber(Float.parseFloat(item.getPrice()));
                } catch (Exception e) {
                    buyTextValue = item.getPrice();
                }
                holder.buy_label.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance().getStringTranslated("price")));
                holder.buy_textView.setText(buyTextValue);

                // INVISIBLE rather than GONE keeps the sell label's space, so the layout does not
                // shift between the two pricing modes.
                holder.sell_label.setVisibility(View.INVISIBLE);
                holder.sell_textView.setText("");
            } else {
                holder.buy_label.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance().getStringTranslated("buy")));
                holder.buy_textView.setText(Utils.formatNumber(item.getBuy()));
                holder.sell_label.setVisibility(View.VISIBLE);
                holder.sell_textView.setText(Utils.formatNumber(item.getSell()));
            }

            if (isSellItems) {
                holder.total_items_view.setVisibility(View.VISIBLE);
                // The translated "your_x" string with a colon appended is used as the format
                // pattern, and the app's items string is passed as its argument.
                holder.total_items_label.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("your_x") + ":", NailSpaApplication.getInstance().getItemsString()));
                holder.total_items_textView.setText(String.format(Locale.getDefault(), "%d", item.getTotalItems()));
            } else {
                holder.total_items_view.setVisibility(View.GONE);
            }

            String pictureUrl = item.getPicture();
            // When a picture URL is present, Picasso loads it and falls back to the launcher icon
            // if the load fails.
            if (pictureUrl != null && !pictureUrl.isEmpty()) {
                Picasso.get()
                        .load(pictureUrl)
                        .error(R.mipmap.ic_launcher)
                        .fit()
                        .centerInside()
                        .into(holder.icon_imageView);
            } else {
                // Any pending load for this recycled ImageView is cancelled first, so an earlier
                // request cannot overwrite the launcher icon set next.
                Picasso.get().cancelRequest(holder.icon_imageView);
                holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views; both the header views and the item views live in the same row and
     * are switched by visibility.
     */
    public class Holder {
        TextView name_textView;
        TextView buy_label;
        TextView buy_textView;
        TextView sell_label;
        TextView sell_textView;
        TextView total_items_label;
        TextView total_items_textView;
        View total_items_view;
        ImageView icon_imageView;
        ViewGroup root_view;
        ViewGroup package_view;
        ViewGroup content_view;
        TextView name_package_textView;
        Button downButton;
        Button upButton;
        TextView countTextView;
        TextView select_label;
    }
}
