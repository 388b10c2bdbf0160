/*
 * Lets the customer pick a staff member, in a blurred dialog, from the staff list the application
 * holds for the reservation. The list is read once in onCreateDialog and shared by the adapter and
 * the click handler, so a tapped position names the row's staff. The pick goes to the host only
 * when it is a ReservationActivity, and any tap closes the dialog. Rows show the picture, name and
 * working hours, each with a fallback when empty.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Staff;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the staff loaded for the reservation (NailSpaApplication.mStaffs). A tap hands the staff
 * to the ReservationActivity that shows the dialog, which clears a start time already chosen.
 */
public class StaffDialogFragment extends BlurDialogFragment {
    /**
     * Holds the fully qualified class name.
     */
    public static final String TAG = StaffDialogFragment.class.getName();

    public static StaffDialogFragment newInstance() {
        return new StaffDialogFragment();
    }

    public StaffDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_staff_layout, null);

        TextView titleTextView = dialogLayout.findViewById(R.id.title_textView);
        titleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("choose_staff"));

        // The field is read directly; a null list becomes an empty one, so the dialog shows no
        // rows.
        List<Staff> staffs = NailSpaApplication.getInstance().mStaffs != null
                ? NailSpaApplication.getInstance().mStaffs : new ArrayList<>();
        ListView listView = dialogLayout.findViewById(R.id.staff_listView);
        listView.setAdapter(new StaffAdapter(getActivity(), staffs));
        // Same list as the adapter, so position indexes the tapped staff. The second argument,
        // true, is passed on to the activity as it stands.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof ReservationActivity) {
                ((ReservationActivity) getActivity()).setCurrentStaff(staffs.get(position), true);
            }
            dismiss();
        });

        Button closeButton = dialogLayout.findViewById(R.id.close_dialog_btn);
        closeButton.setText(NailSpaApplication.getInstance().getStringTranslated("close"));
        closeButton.setOnClickListener(v -> dismiss());

        builder.setView(dialogLayout);
        return builder.create();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * One row per staff: picture (launcher icon when none), name and working hours.
     */
    private static class StaffAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Staff> mStaffs;

        StaffAdapter(Context context, List<Staff> staffs) {
            this.mStaffs = staffs;
            this.inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                vi = inflater.inflate(R.layout.list_item_staff_short, parent, false);
            }
            ImageView avatarImageView = vi.findViewById(R.id.avatar_imageView);
            TextView nameTextView = vi.findViewById(R.id.name_textView);
            TextView descriptionTextView = vi.findViewById(R.id.description_textView);

            Staff staff = getItem(position);
            nameTextView.setText(staff.getName());
            String workingHour = staff.getWorkingHour();
            // The hours line is hidden when there are no hours, and shown again for recycled rows
            // whose staff has them.
            descriptionTextView.setVisibility(workingHour == null || workingHour.isEmpty() ? View.GONE : View.VISIBLE);
            descriptionTextView.setText(workingHour);
            // The empty check comes first because Picasso rejects an empty path. A non-empty value
            // that cannot be loaded falls back to the launcher icon through error().
            if (staff.getPicture() != null && !staff.getPicture().isEmpty()) {
                Picasso.get().load(staff.getPicture()).error(R.mipmap.ic_launcher).into(avatarImageView);
            } else {
                // Also clears a picture left by an earlier staff in a recycled row.
                avatarImageView.setImageResource(R.mipmap.ic_launcher);
            }
            return vi;
        }
    }
}
