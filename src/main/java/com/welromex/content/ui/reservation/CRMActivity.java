package com.welromex.content.ui.reservation;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welromex.content.object.Reservation;
import com.welromex.content.ui.CRMBusinessActivity;
import com.welromex.nailsandspa.NailSpaApplication;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * CRM thread: the chat screen for a reservation of the CRM types. Extras: "title",
 * CRMBusinessActivity.EXTRA_IS_OPEN and, for an open thread, the thread as JSON under
 * CRMBusinessActivity.EXTRA_OBJECT and its row under CANCEL_INDEX. A new thread (is_open false)
 * starts from an empty reservation titled by "title"; the first message sent creates it.
 */
public class CRMActivity extends ChatViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String json = intent.getStringExtra(CRMBusinessActivity.EXTRA_OBJECT);
        if (intent.getBooleanExtra(CRMBusinessActivity.EXTRA_IS_OPEN, false) && json != null) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            NailSpaApplication.getInstance().mReservation = gson.fromJson(json, Reservation.class);
        } else {
            Reservation reservation = new Reservation();
            reservation.mType = 4;
            reservation.setSubject(intent.getStringExtra("title"));
            reservation.setMessage("");
            NailSpaApplication.getInstance().mReservation = reservation;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by PhotosPickerAdapter's add tile.
     */
    public void openChooserWithGallery() {
        addPhoto();
    }

    @Override
    public void finish() {
        // The thread was handed over through the application object; it is dropped on leaving so
        // the next chat screen does not reopen it.
        NailSpaApplication.getInstance().mReservation = null;
        Intent data = new Intent();
        data.putExtra(CRMBusinessActivity.CANCEL_INDEX, -1);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
