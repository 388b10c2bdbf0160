/*
 * Shows the dated steps of one land record as colored rows, followed by a single footer row for
 * adding a step. Positions 0 to size-1 map onto mSteps and the last position is the footer, and
 * the holders rely on that mapping when handling clicks. Row colors come from is_skip, status and
 * the date checks on Step, and a step dated today overrides the status background.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Locale;

public class LandRegisteredStepAdapter extends RecyclerView.Adapter<LandRegisteredStepHolders> {
    private static final int VIEW_TYPE_STEP = 1;
    private static final int VIEW_TYPE_ADD = 2;

    private ArrayList<LandRegistered.Step> mSteps;
    private ArrayList<LandRegistered.Step> mAllSteps;
    private Context mContext;
    private LandRegistered mLandRegistered;
    private boolean isHarvest;

    @Override
    public int getItemViewType(int position) {
        // Gives the footer type to the position just past the last step, and to the only row when
        // no step list was given.
        if (mSteps == null) return VIEW_TYPE_ADD;
        if (position == mSteps.size()) return VIEW_TYPE_ADD;
        return VIEW_TYPE_STEP;
    }

    public LandRegisteredStepAdapter(Context context, ArrayList<LandRegistered.Step> steps,
                                     LandRegistered registered, ArrayList<LandRegistered.Step> allSteps,
                                     boolean isHarvest) {
        this.mSteps = steps;
        this.mAllSteps = allSteps;
        this.mContext = context;
        this.mLandRegistered = registered;
        this.isHarvest = isHarvest;
    }

    @Override
    public LandRegisteredStepHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        boolean isAddFooter = false;
        if (viewType == VIEW_TYPE_STEP) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land_registered_steps, null);
        } else {
            isAddFooter = true;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land_add_footer, null);
        }
        // Inflating with a null parent drops the root layout's own params, so full width and
        // wrapped height are set here for RecyclerView.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new LandRegisteredStepHolders(view, mSteps, mContext, mLandRegistered, isAddFooter, mAllSteps);
    }

    @Override
    public void onBindViewHolder(LandRegisteredStepHolders holder, int position) {
        // For the footer, counts how many entries of mAllSteps have a step id that matches some
        // displayed step, ignoring case. When every entry matches, for example 3 of 3, the first
        // label is shown, otherwise the second. LandRegisteredStepHolders.onClick uses the same
        // count to choose the flag it passes to addStep.
        if (mSteps == null || position >= mSteps.size()) {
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
                holder.add_step_textView.setText("Thêm bước thu hoạch");
            } else {
                holder.add_step_textView.setText("Thêm bước canh tác");
            }
            return;
        }
        LandRegistered.Step _data = mSteps.get(position);
        // Text defaults to white. Only a pending step that the day check does not flag as overdue
        // switches to the primary text color and the dark calendar icon.
        int color = ContextCompat.getColor(mContext, R.color.White);
        // A skipped step takes priority over its status and always gets the refuse color and a
        // fixed label.
        if (_data.is_skip == 1) {
            holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_refuse));
            holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar_white);
            holder.status_textView.setText("Đã bỏ qua");
        } else {
            switch (_data.status) {
                case LandRegistered.Step.STATUS_ACTIVE:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_active));
                    holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar_white);
                    holder.status_textView.setText("");
                    break;
                case LandRegistered.Step.STATUS_REJECTED:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_refuse));
                    holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar_white);
                    holder.status_textView.setText("Đã từ chối");
                    break;
                case LandRegistered.Step.STATUS_COMPLETED:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_done));
                    holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar_white);
                    holder.status_textView.setText("");
                    break;
                case LandRegistered.Step.STATUS_LOCKED:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_error));
                    holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar_white);
                    holder.status_textView.setText("Đã khóa");
                    break;
                case LandRegistered.Step.STATUS_PENDING:
                    // A false result means Utils.compareTwoDate did not return a negative value
                    // for now against the end of the arable day. In that case the row gets the
                    // error color and the overdue label.
                    if (!_data.isTooThanDay()) {
                        holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_error));
                        holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar_white);
                        holder.status_textView.setText("Đã quá ngày");
                    } else {
                        holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_waiting));
                        color = ContextCompat.getColor(mContext, R.color.textPrimary);
                        holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar);
                        holder.status_textView.setText("");
                    }
                    break;
            }
        }

        // displayIndex comes from LandRegisteredAdapter, so the numbering leaves no gaps where
        // undated steps were dropped.
        holder.step_textView.setText("" + _data.displayIndex);
        holder.name_textView.setText(_data.step_name);
        holder.description_textView.setText(_data.step_content);
        // Rows without an icon hide the image view. Holders are recycled, so the other branch has
        // to set VISIBLE again.
        if (_data.step_icon != null && !_data.step_icon.isEmpty()) {
            Picasso.get().load(_data.step_icon).fit().centerInside()
                    .into(holder.icon_imageView);
            holder.icon_imageView.setVisibility(View.VISIBLE);
        } else {
            holder.icon_imageView.setVisibility(View.GONE);
        }
        // A step dated today gets a translated suffix after its date, as in "D (today)". Unless
        // the step is skipped, its background switches to the active color. Its text and icon
        // become white even when it would otherwise have the pending style.
        if (_data.isToday()) {
            holder.date_textView.setText(String.format(Locale.getDefault(), "%s (%s)", _data.arable_date, NailSpaApplication.getInstance().getStringTranslated("today")));
            if (_data.is_skip == 0)
                holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_active));
            holder.date_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_calendar_white);
            color = ContextCompat.getColor(mContext, R.color.White);
        } else {
            holder.date_textView.setText(_data.arable_date);
        }
        holder.step_textView.setTextColor(color);
        holder.name_textView.setTextColor(color);
        holder.status_textView.setTextColor(color);
        holder.description_textView.setTextColor(color);
        holder.date_textView.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        // One row per step plus the footer, so an empty step list still shows the footer on its
        // own.
        if (mSteps == null) return 1;
        return 1 + mSteps.size();
    }

}
