/*
 * Looks up the name label, thumbnail image and nested RecyclerView once, when the row is created,
 * and keeps them in public fields so an adapter can fill them on each bind without searching the
 * row's views again.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.nailsandspa.R;

/**
 * One registered land: its name, thumbnail and the nested list of its farming steps.
 */
public class LandRegisteredHolders extends RecyclerView.ViewHolder {
    public TextView name_textView;
    public ImageView thumbnail_imageView;
    public RecyclerView child_recyclerView;

    public LandRegisteredHolders(View itemView) {
        super(itemView);
        name_textView = itemView.findViewById(R.id.name_textView);
        thumbnail_imageView = itemView.findViewById(R.id.thumbnail_imageView);
        child_recyclerView = itemView.findViewById(R.id.child_recyclerView);
    }
}
