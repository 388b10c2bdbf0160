/*
 * Shows a three-row wheel of gender labels from string resources and reports the chosen label text
 * to a listener. newInstance keeps the listener, and onCreateView fills wapData in a fixed order
 * and binds the wheel and buttons. onClick on OK maps the wheel position to its label before
 * dismissing. The listener gets the localized text, so the value it receives depends on the
 * current language.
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
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class GenderPickerPopup extends DialogFragment implements View.OnClickListener {

    /**
     * Listener given to newInstance. It is not kept across recreation, so the host is looked up
     * again when it is missing.
     */
    private OnGenderListener mListerning;
    private NumberPicker np;
    private TextView bt_cancel;
    private TextView bt_ok;
    /**
     * Each position in wapData matches a wheel position: 0 is the male label, 1 the female label
     * and 2 the other label.
     */
    private ArrayList<String> wapData = new ArrayList<>();

    public static GenderPickerPopup newInstance(OnGenderListener mInternalListerner) {
        GenderPickerPopup mViewController = new GenderPickerPopup();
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
        // The range 0 to 2 gives one slot per label added below, so changing the number of labels
        // needs this bound changed too.
        np.setMaxValue(2);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setWrapSelectorWheel(false);
        wapData.add(getString(R.string.gender_male));
        wapData.add(getString(R.string.gender_female));
        wapData.add(getString(R.string.gender_other));
        np.setDisplayedValues(wapData.toArray(new String[wapData.size()]));
        bt_cancel = (TextView) mView.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) mView.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        return mView;
    }

    public interface OnGenderListener {
        void genderSelected(String gender);
    }

    @Override
    public void onClick(View view) {
        int mId = view.getId();
        switch (mId) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_ok_id:
                OnGenderListener listener = Utils.hostListener(this, mListerning, OnGenderListener.class);
                if (listener != null) {
                    // Sends the label string, not the index: with the third row picked it is the
                    // text of R.string.gender_other.
                    listener.genderSelected(String.valueOf(wapData.get(np.getValue())));
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
