/*
 * Shows a list of items as rows with an icon and a name. Picasso loads each picture into the icon,
 * and the icon is tinted with the current skin's filter colour when its row is created.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class WorkPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is always replaced in the constructor, and getItemCount calls size() on it
     * with no null check.
     */
    List<GraphicalStuff> data = new ArrayList<>();
    Context context;

    public WorkPlaceAdapter(Context context, List<GraphicalStuff> list) {
        this.context = context;
        this.data = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work_place, parent, false);
        MyItemHolder holder = new MyItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyItemHolder myItemHolder = (MyItemHolder) holder;
        // fit() waits until the view is measured before loading, and centerInside keeps the whole
        // picture visible without cropping.
        Picasso.get().load(data.get(position).getPicture()).fit().centerInside().into(myItemHolder.mImg);
        myItemHolder.mNameTextView.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class MyItemHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mNameTextView;

        public MyItemHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.icon_imageView);
            mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);

            // The tint is applied once, when the holder is created, so rows that already exist
            // keep their old colour after a skin change.
            mImg.setColorFilter(NailSpaApplication.getInstance().getSkin().getIconsFilterColor());
        }
    }
}
