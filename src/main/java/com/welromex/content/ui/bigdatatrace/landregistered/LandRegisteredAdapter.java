/*
 * Binds each land record to a row that shows its name, its thumbnail and a nested vertical list of
 * its steps. On every bind it filters and numbers the record's steps and hands them to a new
 * LandRegisteredStepAdapter.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class LandRegisteredAdapter extends RecyclerView.Adapter<LandRegisteredHolders> {

    private Context mContext;
    private List<LandRegistered> mLandRegisteredList;

    public LandRegisteredAdapter(Context mContext, List<LandRegistered> landRegisteredList) {
        this.mLandRegisteredList = landRegisteredList;
        this.mContext = mContext;
    }

    @Override
    public LandRegisteredHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land_registered, null);
        return new LandRegisteredHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(LandRegisteredHolders holder, int position) {
        LandRegistered landRegistered = mLandRegisteredList.get(position);
        holder.name_textView.setText(landRegistered.name);
        // A missing or empty image cancels any pending Picasso load on the recycled view and
        // clears the view. This stops an earlier row's picture from staying in this row or
        // arriving later.
        if (landRegistered.image != null && !landRegistered.image.isEmpty()) {
            Picasso.get().load(landRegistered.image).fit().centerCrop().error(R.mipmap.ic_launcher)
                    .into(holder.thumbnail_imageView);
        } else {
            Picasso.get().cancelRequest(holder.thumbnail_imageView);
            holder.thumbnail_imageView.setImageDrawable(null);
        }

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        holder.child_recyclerView.setLayoutManager(layoutManager);
        holder.child_recyclerView.setHasFixedSize(false);

        // Keeps only the steps that have an arable_date and numbers them from 1 in list order,
        // writing displayIndex onto the shared Step objects. For example, four steps where the
        // second has no date give three rows numbered 1, 2 and 3, for steps one, three and four.
        ArrayList<LandRegistered.Step> stepData = new ArrayList<>();
        int count_displays = 0;
        int index = 1;
        for (LandRegistered.Step step : landRegistered.getStep_info()) {
            if (step.arable_date == null) continue;
            stepData.add(step);
            count_displays++;
            step.displayIndex = index;
            index++;
        }

        LandRegisteredStepAdapter stepAdapter =
                new LandRegisteredStepAdapter(mContext, stepData, landRegistered,
                        landRegistered.allSteps,
                        count_displays == landRegistered.getStep_info().size()
                );
        holder.child_recyclerView.setAdapter(stepAdapter);
    }

    @Override
    public int getItemCount() {
        return this.mLandRegisteredList.size();
    }

}
