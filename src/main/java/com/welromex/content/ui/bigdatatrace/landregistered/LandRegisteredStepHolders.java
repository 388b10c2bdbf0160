/*
 * Holds the views of either one step row or the footer, as chosen by isAddFooter, and turns taps
 * into calls on the hosting LandRegisteredActivity. A tap on a step row opens that step's detail.
 * A tap on the footer asks to add a step, with a flag that says whether every step definition is
 * already displayed. The context passed in must be a LandRegisteredActivity, since both click
 * paths cast it.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.ui.bigdatatrace.LandRegisteredActivity;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class LandRegisteredStepHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View root_view;
    public TextView step_textView;
    public TextView name_textView;
    public TextView status_textView;
    public TextView description_textView;
    public TextView date_textView;
    public ImageView date_imageView;
    public ImageView icon_imageView;
    public TextView add_step_textView;
    public View item_layout;

    /**
     * Created once per holder and reused by hideLayout.
     */
    final LinearLayout.LayoutParams params;

    private ArrayList<LandRegistered.Step> mSteps;
    private ArrayList<LandRegistered.Step> mAllSteps;
    private Context mContext;
    private LandRegistered mLandRegistered;
    private boolean isAddFooter = false;

    public LandRegisteredStepHolders(View itemView, ArrayList<LandRegistered.Step> steps, Context context,
                                     LandRegistered registered, boolean isAddFooter, ArrayList<LandRegistered.Step> allSteps) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.isAddFooter = isAddFooter;
        this.mSteps = steps;
        this.mAllSteps = allSteps;
        this.mContext = context;
        this.mLandRegistered = registered;
        // Looks up only the views of the layout type that was inflated and leaves the others null.
        // Footer code must not touch step fields, and step code must not touch add_step_textView.
        if (!isAddFooter) {
            this.step_textView = (TextView) itemView.findViewById(R.id.step_textView);
            this.name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            this.root_view = itemView.findViewById(R.id.root_view);
            this.description_textView = (TextView) itemView.findViewById(R.id.description_textView);
            this.date_textView = (TextView) itemView.findViewById(R.id.date_textView);
            this.status_textView = (TextView) itemView.findViewById(R.id.status_textView);
            this.date_imageView = (ImageView) itemView.findViewById(R.id.date_imageView);
            this.icon_imageView = (ImageView) itemView.findViewById(R.id.icon_imageView);
        } else {
            this.add_step_textView = (TextView) itemView.findViewById(R.id.add_step_textView);
        }
        this.item_layout = itemView.findViewById(R.id.item_layout);
        params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Collapses item_layout to zero height through the shared params. Nothing in this class
     * restores the height.
     */
    public void hideLayout() {
        params.height = 0;
        item_layout.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        if (!isAddFooter) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative while the item is not bound to a valid adapter
            // position, and the tap is then ignored.
            if (position < 0) {
                return;
            }
            // Indexing mSteps by adapter position works because step rows occupy positions 0 to
            // size-1. A tap on a skipped step, one whose is_skip is not 0, does nothing.
            LandRegistered.Step mStep = mSteps.get(position);
            if (mStep.is_skip == 0) {
                ((LandRegisteredActivity) mContext).showDetailStep(mLandRegistered, mSteps, mSteps.get(position).step,
                        mSteps.get(position).oridinal, mSteps.get(position));
            }
        } else {
            // With no step definitions, or with no valid position, the footer always passes false
            // to addStep.
            if (mAllSteps == null || mAllSteps.isEmpty()) {
                ((LandRegisteredActivity) mContext).addStep(mLandRegistered, mAllSteps, null, false);
                return;
            }
            if (getAdapterPosition() < 0) {
                ((LandRegisteredActivity) mContext).addStep(mLandRegistered, mAllSteps, null, false);
            } else {
                // Uses the same case-insensitive count as the footer label. It passes true only
                // when every mAllSteps id appears among the displayed steps, so 3 of 3 matched
                // gives true and 2 of 3 gives false.
                int count = 0;
                for (LandRegistered.Step _all : mAllSteps) {
                    for (LandRegistered.Step _active : mSteps) {
                        if (_active.step.equalsIgnoreCase(_all.step)) {
                            count++;
                            break;
                        }
                    }
                }
                if (count >= mAllSteps.size()) {
                    ((LandRegisteredActivity) mContext).addStep(mLandRegistered, mAllSteps, null, true);
                } else {
                    ((LandRegisteredActivity) mContext).addStep(mLandRegistered, mAllSteps, null, false);
                }

            }
        }
    }
}
