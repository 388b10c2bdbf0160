/*
 * Binds a list of Gallery objects to list rows that show a name, a description and an icon.
 * getView inflates a row only when no recycled view is given, and keeps the child views in a
 * Holder set as the view's tag. The icon comes from the gallery's picture URL through Picasso,
 * with the launcher icon as a fallback.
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
import com.welromex.content.object.Gallery;
import com.welromex.nailsandspa.R;

import java.util.List;

public class GalleriesAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, so later changes to the caller's list are what
     * getCount and getItem see.
     */
    private List<Gallery> mGalleries;
    private LayoutInflater inflater = null;
    private Context mContext;

    public GalleriesAdapter(Context context, List<Gallery> galleries){
        this.mGalleries = galleries;
        this.mContext = context;

        // Get layout inflater
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mGalleries.size();
    }

    @Override
    public Gallery getItem(int position) {
        return mGalleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView;

        Gallery item = getItem(position);

        // A new row is inflated and tagged with its Holder; a recycled row reuses the Holder from
        // its tag.
        if(convertView == null){
            holder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_gallery_catagory, null);
            holder.mNameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            holder.mDescriptionTextView = (TextView) rowView.findViewById(R.id.description_textView);
            holder.mIconImageView = (ImageView) rowView.findViewById(R.id.icon_imageView);

            rowView.setTag(holder);
        }else{
            rowView = convertView;
            holder = (Holder) rowView.getTag();
        }

        holder.mNameTextView.setText(item.getName());
        holder.mDescriptionTextView.setText(item.getDescription());

        // A non-empty picture is loaded, with the launcher icon if loading fails. A null or empty
        // picture loads the launcher icon directly, which also replaces any image left from a
        // recycled row.
        if(item.getPicture() != null && !item.getPicture().isEmpty()){
            Picasso.get().load(item.getPicture()).error(R.mipmap.ic_launcher).into(holder.mIconImageView);
        }else{
            Picasso.get().load(R.mipmap.ic_launcher).into(holder.mIconImageView);
        }


        return rowView;
    }

    public class Holder{
        TextView mNameTextView;
        TextView mDescriptionTextView;

        ImageView mIconImageView;
    }
}
