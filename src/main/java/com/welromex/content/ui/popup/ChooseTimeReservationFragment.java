/*
 * Shows a dialog over a blurred background that lists reservation time slots in a grid and reports
 * the chosen slot's hour to the hosting ReservationActivity. The caller creates it with
 * newInstance and hands in the slot list through setTimePickers. onCreate closes the fragment when
 * that list is absent, and onCreateDialog builds the grid from the same list, so the adapter and
 * the click handler read one shared list. Tapping a selectable slot or the close button dismisses
 * the dialog.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.adapter.TimePickerAdapter;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.TimePicker;
import com.welromex.content.shared.GridAutofitLayoutManager;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.List;

public class ChooseTimeReservationFragment extends BlurDialogFragment {
    private RecyclerView mTimeRecyclerView;
    private TimePickerAdapter mTimePickerAdapter;
    /**
     * Shared by the adapter and the item click handler, so a position reported by the grid indexes
     * straight into it. It is held only in this field and is not put in the arguments or the saved
     * state.
     */
    private List<TimePicker> timePickers;

    /**
     * The slot list is not set here. setTimePickers must be called before the dialog is created,
     * otherwise, as when the system recreates it, the dialog closes without being shown.
     */
    public static ChooseTimeReservationFragment newInstance() {
        ChooseTimeReservationFragment fragment = new ChooseTimeReservationFragment();

        return fragment;
    }

    public ChooseTimeReservationFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowsDialog(false) comes before dismiss so that no dialog is built or shown for a
        // fragment that has no slots.
        if (timePickers == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    public void setTimePickers(List<TimePicker> timePickers){
        this.timePickers = timePickers;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_choose_time_reservation_layout, null);

        mTimeRecyclerView = (RecyclerView) dialogLayout.findViewById(R.id.time_recyclerView);
        // The layout manager is given the slot cell size in pixels, read from the time_picker_size
        // dimension.
        final GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getActivity(), getResources().getDimensionPixelSize(R.dimen.time_picker_size));
        mTimeRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own bounds do not change when the adapter's contents change.
        mTimeRecyclerView.setHasFixedSize(true);

        mTimePickerAdapter = new TimePickerAdapter(timePickers);
        mTimeRecyclerView.setAdapter(mTimePickerAdapter);

        mTimeRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on slots whose canSelect is false are ignored and the dialog stays open.
                // For a selectable slot the hour is passed back before dismissing. The host
                // activity must be a ReservationActivity, or the cast throws ClassCastException.
                if(timePickers.get(position).canSelect){
                    ((ReservationActivity) getActivity()).setFromTimeSelected(timePickers.get(position).hour);
                    dismissDialog();
                }
            }
        }));

        dialogLayout.findViewById(R.id.close_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        ((TextView)dialogLayout.findViewById(R.id.service_details_title_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("from_time"));
        ((Button)dialogLayout.findViewById(R.id.selected_button)).setSelected(true);

        ((TextView)dialogLayout.findViewById(R.id.free_time_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("free_time"));
        ((TextView)dialogLayout.findViewById(R.id.close_time_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("close_time"));
        ((TextView)dialogLayout.findViewById(R.id.selected_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("selected_time"));

        builder.setView(dialogLayout);

        return builder.create();
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Blur settings: the background is scaled down by 2 and blurred with radius 3, with no
     * dimming, and the action bar is blurred as well.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable()
    {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }
}
