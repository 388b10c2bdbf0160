/*
 * Renders a mixed list of Trading items, where BrandHotLine.Shop items become detail rows and
 * every other item is treated as a BrandHotLine.Brand. A brand row holds a nested RecyclerView
 * driven by a child HotLinesAdapter over the brand's shops, with the same mode, flags and
 * listener. Only one brand is expanded at a time, tracked by mExpandedPosition, and a tap toggles
 * it and rebinds everything. The showPhone, showEmail and isSingleLine setters only store a flag,
 * so callers must set them before rows are bound or notify afterwards. Taps go out through
 * OnItemClickListener.
 */
package com.welromex.content.ui.saigontaste.contact;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Trading;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class HotLinesAdapter extends RecyclerView.Adapter<HotLinesAdapter.ViewHolder> {

    /**
     * Adapter position of the one expanded brand row, or -1 when none is open; for example,
     * tapping brand 2 sets 2, tapping it again sets -1, and tapping brand 4 while 2 is open sets 4
     * and collapses 2.
     */
    private int mExpandedPosition = -1;
    private List<? extends Trading> list;
    private boolean isSingleLine = true;
    private boolean showPhone = true;
    private boolean showEmail = true;
    private OnItemClickListener listener;
    private int type;
    /**
     * Format strings with one %s slot for the store count, loaded in onCreateViewHolder so that
     * they exist before any bind uses them.
     */
    private String hideMsg;
    private String seeMsg;


    public HotLinesAdapter(List<? extends Trading> list, int type) {
        this.list = list;
        this.type = type;
    }

    public void showPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public void showEmail(boolean showEmail) {
        this.showEmail = showEmail;
    }

    public void isSingleLine(boolean isSingleLine) {
        this.isSingleLine = isSingleLine;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hotlines, parent, false);
        // If no translation is found, an English fallback is used; with 3 shops the collapsed text
        // reads "3 stores. Touch to see stores details".
        hideMsg = NailSpaApplication.getInstance().getStringTranslated("hide_stores_details");
        if (TextUtils.isEmpty(hideMsg)) {
            hideMsg = "%s stores. Touch to hide stores details";
        }
        seeMsg = NailSpaApplication.getInstance().getStringTranslated("see_stores_details");
        if (TextUtils.isEmpty(seeMsg)) {
            seeMsg = "%s stores. Touch to see stores details";
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Trading trading = list.get(position);
        final Context context = holder.itemView.getContext();
        if (URLUtil.isValidUrl(trading.picture)) {
            Picasso.get().load(trading.picture).placeholder(com.welromex.saigontaste.R.drawable.ic_photos).into(holder.iv);
        } else {
            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_photos).into(holder.iv);
        }
        holder.tvName.setText(trading.name);
        holder.tvName.setSingleLine(isSingleLine);
        boolean isExpanded = false;
        // A rebound holder may have last shown the other kind of row, so each branch sets the
        // visibility of every section it owns.
        if (trading instanceof BrandHotLine.Shop) {
            BrandHotLine.Shop shop = (BrandHotLine.Shop) trading;
            holder.tvStores.setVisibility(View.GONE);
            holder.rv.setVisibility(View.GONE);
            holder.vDetail.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(trading.address);
            holder.tvAddress.setSingleLine(isSingleLine);
            holder.ivAddress.setVisibility(TextUtils.isEmpty(trading.address) ? View.GONE : View.VISIBLE);
            // Phone and email rows show only in hotline mode, and each appears only when its value
            // is non-empty and its flag allows it.
            if (type == HotLinesActivity.TYPE_HOTLINE) {
                holder.tvPhone.setText(shop.phone);
                holder.tvEmail.setText(shop.email);
                holder.tvPhone.setSingleLine(isSingleLine);
                holder.tvEmail.setSingleLine(isSingleLine);
                if (TextUtils.isEmpty(shop.phone) || !showPhone) {
                    holder.tvPhone.setVisibility(View.GONE);
                    holder.ivPhone.setVisibility(View.GONE);
                } else {
                    holder.tvPhone.setVisibility(View.VISIBLE);
                    holder.ivPhone.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(shop.email) || !showEmail) {
                    holder.tvEmail.setVisibility(View.GONE);
                    holder.ivEmail.setVisibility(View.GONE);
                } else {
                    holder.tvEmail.setVisibility(View.VISIBLE);
                    holder.ivEmail.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    // Only with a listener set; the handlers read the holder's text at tap time,
                    // so they match the row's current binding.
                    holder.tvPhone.setOnClickListener(v -> listener.onItemClickPhone(holder.tvPhone.getText().toString()));
                    holder.ivPhone.setOnClickListener(v -> listener.onItemClickPhone(holder.tvPhone.getText().toString()));
                    holder.tvEmail.setOnClickListener(v -> listener.onItemClickEmail(holder.tvEmail.getText().toString()));
                    holder.ivEmail.setOnClickListener(v -> listener.onItemClickEmail(holder.tvEmail.getText().toString()));
                }
                // Replaces any expand handler left from a brand row that once used this holder, so
                // tapping a shop row in hotline mode does nothing.
                holder.itemView.setOnClickListener((v) -> {
                });
            } else {
                holder.tvPhone.setVisibility(View.GONE);
                holder.tvEmail.setVisibility(View.GONE);
                holder.ivPhone.setVisibility(View.GONE);
                holder.ivEmail.setVisibility(View.GONE);

                // In parking-lot mode the whole row opens the address flow with the shop's own id.
                if (listener != null)
                    holder.itemView.setOnClickListener((v) -> listener.onItemClickAddress(shop.id, shop.name,shop.address));
            }
        } else {
            // Any item that is not a Shop is cast to Brand, so the list may hold only these two
            // kinds.
            BrandHotLine.Brand brand = (BrandHotLine.Brand) trading;
            holder.vDetail.setVisibility(View.GONE);
            holder.tvStores.setVisibility(View.VISIBLE);
            // A new child adapter is built on every bind and copies the parent's mode, flags and
            // listener, so nested shop rows behave like top-level ones.
            HotLinesAdapter adapter = new HotLinesAdapter(brand.shop, type);
            adapter.showPhone(showPhone);
            adapter.showEmail(showEmail);
            adapter.isSingleLine(isSingleLine);
            adapter.setOnItemClickListener(listener);
            holder.rv.setLayoutManager(new LinearLayoutManager(context));
            // a rebound holder already has its divider
            if (holder.rv.getItemDecorationCount() == 0) {
                holder.rv.addItemDecoration(new DividerItem(context));
            }
            holder.rv.setAdapter(adapter);
            // Shop rows never count as expanded; for a brand the expanded state comes only from
            // matching mExpandedPosition.
            isExpanded = position == mExpandedPosition;
            if (isExpanded) {
                holder.tvStores.setText(String.format(Locale.getDefault(), hideMsg, brand.shop.size()));
                holder.tvStores.setTextColor(Color.BLUE);
                holder.rv.setVisibility(View.VISIBLE);
            } else {
                holder.tvStores.setText(String.format(Locale.getDefault(), seeMsg, brand.shop.size()));
                holder.tvStores.setTextColor(Color.BLACK);
                holder.rv.setVisibility(View.GONE);
            }
            holder.itemView.setActivated(isExpanded);
            final boolean finalIsExpanded = isExpanded;
            // The expanded state is captured at bind time; the full notifyDataSetChanged then
            // rebinds every row so the previously open brand also collapses.
            holder.itemView.setOnClickListener((v) -> {
                mExpandedPosition = finalIsExpanded ? -1 : position;
                notifyDataSetChanged();
                if (listener != null)
                    listener.onItemClick();
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick();

        void onItemClickPhone(String phone);

        void onItemClickEmail(String email);

        void onItemClickAddress(int shop_id, String name, String address);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv;
        private View vDetail;
        private TextView tvName;
        private TextView tvAddress;
        private TextView tvPhone;
        private TextView tvEmail;
        private TextView tvStores;
        private RecyclerView rv;

        private ImageView ivAddress;
        private ImageView ivPhone;
        private ImageView ivEmail;

        public ViewHolder(View v) {
            super(v);
            iv = v.findViewById(R.id.logo_imageView);
            vDetail = v.findViewById(R.id.detail_view);
            tvName = v.findViewById(R.id.name_textView);
            tvAddress = v.findViewById(R.id.address_textView);
            tvPhone = v.findViewById(R.id.phone_textView);
            tvEmail = v.findViewById(R.id.email_textView);
            tvStores = v.findViewById(R.id.stores_textView);
            rv = v.findViewById(R.id.recyclerView);

            ivAddress = v.findViewById(R.id.address_imageView);
            ivPhone = v.findViewById(R.id.phone_imageView);
            ivEmail = v.findViewById(R.id.email_imageView);
        }

    }

    /**
     * A vertical divider with a custom drawable that gives the last row of the nested list no
     * offset.
     */
    public class DividerItem extends DividerItemDecoration {
        public DividerItem(Context context) {
            super(context, VERTICAL);
            setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_decoration_recyclerview_1));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Compares against the adapter's item count, so the rule always applies to whichever
            // row is currently last.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.setEmpty(); // item van cuoi cung
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
