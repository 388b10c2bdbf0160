/*
 * Binds a list of Shop objects to "find us" list rows, one row per shop. Each row shows the shop's
 * name, an address that is hidden when blank, a distance string, a translated open/closed status
 * with a matching icon, and a logo or picture loaded through Picasso. getView inflates a row only
 * when no recycled view is passed in, and caches its child views in a Holder stored as the view's
 * tag.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Shop;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class FindUsAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the adapter reflects whatever the caller later puts in
     * this list.
     */
    private List<Shop> mShops;

    private LayoutInflater inflater = null;

    private Context mContext;

    public FindUsAdapter(Context context, List<Shop> shops){
        mContext = context;
        mShops = shops;
        // Get layout inflater
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mShops.size();
    }

    @Override
    public Shop getItem(int position) {
        return mShops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow a shop when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // Child views are looked up once per inflated row; a recycled row gets its Holder back
        // from the tag, so every view must be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_find_us, null);
            holder = new Holder();
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.name_textView);
            holder.mAddressTextView = (TextView) convertView.findViewById(R.id.address_textView);
            holder.mDistanceTextView= (TextView) convertView.findViewById(R.id.distance_textView);
            holder.mIconImageView = (ImageView) convertView.findViewById(R.id.icon_imageView);
            holder.mStatusTextView = (TextView) convertView.findViewById(R.id.status_textView);
            holder.mStatusImageView = (ImageView) convertView.findViewById(R.id.status_imageView);
            convertView.setTag(holder);

        }else{
            holder = (Holder) convertView.getTag();
        }

        Shop shop = getItem(position);

        // Any status other than CLOSED or OPEN, including unknown values, falls to the "na" text
        // and icon.
        switch (shop.getStatus()) {
            case Shop.CLOSED:
                //Closed
                holder.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("closed"));
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_status_closed).fit().centerInside().into(holder.mStatusImageView);
                break;
            case Shop.OPEN:
                //Opened
                holder.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("open"));
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_status_open).fit().centerInside().into(holder.mStatusImageView);
                break;
            default:
                //Not available
                holder.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("na"));
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_status_na).fit().centerInside().into(holder.mStatusImageView);
                break;

        }


        holder.mNameTextView.setText(shop.getName());
        // The address view is hidden for a null or empty address. VISIBLE is set again in the
        // other branch because a recycled row may still be GONE from an earlier shop.
        if(shop.getAddress() != null && !shop.getAddress().isEmpty()){
            holder.mAddressTextView.setText(shop.getAddress());
            holder.mAddressTextView.setVisibility(View.VISIBLE);
        }else{
            holder.mAddressTextView.setVisibility(View.GONE);
        }

        holder.mDistanceTextView.setText(shop.getDistanceString(true));

        // The logo wins when it is non-empty; otherwise the picture is used if it is non-null. For
        // example, logo "" and picture null leave url empty, so the launcher icon is shown.
        String url = "";
        if(shop.logo != null && !shop.logo.isEmpty()){
            url = shop.logo;
        }else if(shop.getPicture() != null){
            url = shop.getPicture();
        }

        if(!url.isEmpty()){
            // If the URL fails to load, Picasso shows the launcher icon instead.
            Picasso.get().load(url).fit().centerInside().error(R.mipmap.ic_launcher).into(holder.mIconImageView);
        }else{
            Picasso.get().load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mIconImageView);
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, kept as the row view's tag.
     */
    public class Holder{
        TextView mNameTextView, mAddressTextView, mDistanceTextView, mStatusTextView;
        ImageView mIconImageView, mStatusImageView;
    }

}
