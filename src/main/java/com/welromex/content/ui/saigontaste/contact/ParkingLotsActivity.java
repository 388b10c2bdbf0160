/*
 * Shows a shop's name and address from the intent and opens a maps app searching for parking near
 * that address. onCreate sets up the toolbar and views and keeps the address in mAddress, which
 * openParkingOnMap reads when the button is tapped.
 */
package com.welromex.content.ui.saigontaste.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * Parking for one shop. Extras: "shop_id", "name", "address" and "title" (the toolbar). Shows the
 * shop and its address; the button opens the maps app searching for parking near that address.
 */
public class ParkingLotsActivity extends AppCompatActivity {
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_lots);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // A "title" extra replaces the default translated parking-lot title.
            CharSequence title = getIntent().getCharSequenceExtra("title");
            getSupportActionBar().setTitle(title != null ? title
                    : NailSpaApplication.getInstance().getStringTranslated("parking_lot"));
        }

        mAddress = getIntent().getStringExtra("address");
        TextView nameTextView = findViewById(R.id.name_textView);
        TextView addressTextView = findViewById(R.id.address_textView);
        nameTextView.setText(getIntent().getStringExtra("name"));
        addressTextView.setText(mAddress);

        Button directionButton = findViewById(R.id.direction_button);
        directionButton.setText(NailSpaApplication.getInstance().getStringTranslated("find_parking_lot"));
        directionButton.setOnClickListener(v -> openParkingOnMap());
    }

    /**
     * Builds the search from the translated "parking_lot" text followed by the address. With no
     * address, trim() drops the trailing space, so only that text is searched. The query is
     * URI-encoded into a geo:0,0?q= link, the Android form for a place search without coordinates.
     */
    private void openParkingOnMap() {
        String query = NailSpaApplication.getInstance().getStringTranslated("parking_lot")
                + " " + (mAddress == null ? "" : mAddress);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query.trim())));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_open_map"), null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
