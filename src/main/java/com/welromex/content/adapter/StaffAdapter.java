/*
 * Turns a list of staff into rows showing a name, working hours and a photo. Each inflated row
 * keeps its looked-up views in a ViewHolder stored in its tag. getView rebinds those views for the
 * requested position, whether the row is new or reused. Photos load through Picasso, and a row
 * with no photo gets the launcher icon.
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
import com.welromex.content.object.Staff;
import com.welromex.nailsandspa.R;

import java.util.List;

public class StaffAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Staff> mStaffs;
    private Context mContext;

    public StaffAdapter(Context context, List<Staff> staffs) {
        this.mContext = context;
        this.mStaffs = staffs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mStaffs.size();
    }

    @Override
    public Staff getItem(int position) {
        return mStaffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift if the list order changes.
        return position;
    }

    public class ViewHolder {
        TextView mNameTextView;
        TextView mDescriptionTextView;
        ImageView mIconImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        View rowView;

        // A new row is inflated only when convertView is missing; otherwise the existing row and
        // its ViewHolder are reused.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.list_item_staff, null);
            vh = new ViewHolder();
            vh.mNameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            vh.mDescriptionTextView = (TextView) rowView.findViewById(R.id.description_textView);
            vh.mIconImageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            rowView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        Staff staff = getItem(position);
        vh.mNameTextView.setText(staff.getName());

        String workingHour = staff.getWorkingHour();
        // Visibility is set in both branches because a reused row may still carry the state left
        // by another staff member. An empty string hides the line.
        if(workingHour.isEmpty()) {
            vh.mDescriptionTextView.setVisibility(View.GONE);
        } else {
            vh.mDescriptionTextView.setVisibility(View.VISIBLE);
            vh.mDescriptionTextView.setText(workingHour);
        }

        String url = staff.getPicture();
        // A null or empty picture cancels any pending load and shows the launcher icon.
        if (url != null && !url.isEmpty()) {
            // The photo is scaled to fit inside the view's bounds without cropping.
            Picasso.get().load(url).fit()
                    .centerInside()
                    .into(vh.mIconImageView);
        } else {
            Picasso.get().cancelRequest(vh.mIconImageView);
            vh.mIconImageView.setImageResource(R.mipmap.ic_launcher);
        }
        return rowView;
    }
}
