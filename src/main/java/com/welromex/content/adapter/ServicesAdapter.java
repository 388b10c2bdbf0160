/*
 * Binds services to list rows in two forms. Items with parentID 0 show as package headers with a
 * name only. All other items show as service rows with a formatted price, a duration and a
 * Picasso-loaded image. Each bind also sets a click listener that passes the position, the service
 * and the icon view to the callback, and the icon's transition name is set to the service id for
 * shared-element transitions.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ServicesAdapter extends BaseAdapter {

    private List<Service> mServicesList;
    private LayoutInflater inflater = null;
    /**
     * Called from each row's click listener. The adapter does not handle clicks itself.
     */
    private ServiceDetailsActivity.AnimalItemClick mAnimalItemClick;
    private Context mContext;

    public ServicesAdapter(Context context, List<Service> services,
            ServiceDetailsActivity.AnimalItemClick animalItemClick) {
        mContext = context;
        mServicesList = services;
        mAnimalItemClick = animalItemClick;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mServicesList.size();
    }

    public Service getItem(int position) {
        return mServicesList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        Holder holder;
        View view;

        if (contentView == null) {

            holder = new Holder();
            view = inflater.inflate(R.layout.list_item_service, null);

            holder.name_textView = view.findViewById(R.id.name_textView);
            holder.icon_imageView = view.findViewById(R.id.icon_imageView);
            holder.total_money_textView = view.findViewById(R.id.total_textView);
            holder.time_textView = view.findViewById(R.id.minutes_textView);

            holder.service_view = view.findViewById(R.id.service_view);
            holder.package_view = view.findViewById(R.id.package_view);
            holder.name_package_textView = view.findViewById(R.id.package_name_textView);

            view.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
            view = contentView;
        }

        Service service = getItem(position);

        holder.name_textView.setText(service.getName());

        // A parentID of 0 marks a package header. Only the package view is shown, and the fields
        // inside the service view are left as the previous bind set them.
        if (service.getParentID() == 0) {

            holder.package_view.setVisibility(View.VISIBLE);
            holder.service_view.setVisibility(View.GONE);

            holder.name_package_textView.setText(service.getName());

        } else {

            holder.package_view.setVisibility(View.GONE);
            holder.service_view.setVisibility(View.VISIBLE);

            holder.name_textView.setText(service.getName());
            String money;
            try {
                // The price is stored as text. A value such as "25" is parsed and formatted. Text
                // that does not parse, or a null price, throws and is caught, and the raw string
                // is shown instead.
                money = Utils.formatNumber(Float.parseFloat(service.getPrice()));
            } catch (Exception e) {
                money = service.getPrice();
            }
            holder.total_money_textView.setText(money);
            holder.time_textView.setText(service.getTime());

            String thumbnail = service.getPicture();
            if (thumbnail != null && !thumbnail.isEmpty()) {
                // error() swaps in the launcher icon if the URL fails to load.
                Picasso.get().load(thumbnail)
                        .fit()
                        .centerInside()
                        .error(R.mipmap.ic_launcher)
                        .into(holder.icon_imageView);
            } else {
                // Cancelling stops a late load meant for an earlier item from replacing this
                // placeholder.
                Picasso.get().cancelRequest(holder.icon_imageView);
                holder.icon_imageView.setImageDrawable(ContextCompat.
                        getDrawable(mContext, R.mipmap.ic_launcher));
            }

            // Each service gets a unique transition name taken from its id, so the detail screen
            // can match the shared image.
            holder.icon_imageView.setTransitionName(String.valueOf(service.getId()));
        }

        // A new listener is set on every bind, so it captures the current position and service
        // rather than whatever the recycled row showed before.
        view.setOnClickListener(v -> {
            if (service != null) {
                mAnimalItemClick.OnAnimalItemClick(position, service, holder.icon_imageView);
            }
        });

        return view;
    }

    /**
     * Holds the views for both row forms. Only one of service_view and package_view is visible at
     * a time.
     */
    public class Holder {
        TextView name_textView, total_money_textView, time_textView;

        ViewGroup service_view, package_view;

        TextView name_package_textView;

        ImageView icon_imageView;
    }
}
