/*
 * Shows a two-choice wheel of vehicle kinds and reports both the chosen label and its position.
 * Labels come from NailSpaApplication's translation lookup, so the listener's string is in the
 * user's language while the int stays 0 or 1 whatever the language. newInstance stores the
 * listener, and onCreateView builds the list and binds the buttons. onClick on OK resolves the
 * listener through Utils.hostListener, calls it and then dismisses; cancel only dismisses.
 */
package com.welromex.content.ui.saigontaste.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class CarTypePickerPopup extends DialogFragment implements View.OnClickListener {

    /**
     * Listener given to newInstance. It is not kept across recreation, so the host is looked up
     * again when it is missing.
     */
    private OnGenderListener mListerning;
    private NumberPicker np;
    private TextView bt_cancel;
    private TextView bt_ok;
    private ArrayList<String> wapData = new ArrayList<>();

    public static CarTypePickerPopup newInstance(OnGenderListener mInternalListerner) {
        CarTypePickerPopup mViewController = new CarTypePickerPopup();
        mViewController.mListerning = mInternalListerner;
        return mViewController;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = mInflater.inflate(R.layout.layout_dialog_gender_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        np = (NumberPicker) mView.findViewById(R.id.dataPicker_id);
        // A maximum of 1 matches the two entries added below, so adding a vehicle kind needs this
        // bound raised too.
        np.setMaxValue(1);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setWrapSelectorWheel(false);
        // Order matters: entry 0 is the "Car" label and entry 1 the "Bike" label, and the int
        // passed to the listener is this position.
        wapData.add(NailSpaApplication.getApplication().getStringTranslatedParse("Car"));
        wapData.add(NailSpaApplication.getApplication().getStringTranslatedParse("Bike"));
        np.setDisplayedValues(wapData.toArray(new String[wapData.size()]));
        bt_cancel = (TextView) mView.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) mView.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        return mView;
    }

    public interface OnGenderListener {
        void genderSelected(String gender, int carTypeSelected);
    }

    @Override
    public void onClick(View view) {
        int mId = view.getId();
        switch (mId) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_ok_id:
                // A null result means no listener was found, and the dialog still closes without
                // reporting anything.
                OnGenderListener listener = Utils.hostListener(this, mListerning, OnGenderListener.class);
                if (listener != null) {
                    // Both arguments come from the same getValue, so choosing the second row sends
                    // the translated "Bike" label together with 1.
                    listener.genderSelected(String.valueOf(wapData.get(np.getValue())), np.getValue());
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
