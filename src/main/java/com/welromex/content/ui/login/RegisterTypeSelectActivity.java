package com.welromex.content.ui.login;

import android.content.Intent;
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
 * Asks which kind of account to create (customer or shipper, the two user types) and opens
 * RegisterActivity for it, passing on "sponsor_id". The register screen's result (RESULT_OK with
 * "email") is handed back to the caller as is.
 */
public class RegisterTypeSelectActivity extends AppCompatActivity {
    private static final int REQUEST_REGISTER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_type_select);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("sign_up"));
        }

        TextView descriptionTextView = findViewById(R.id.description_textView);
        descriptionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("choose_register_type"));

        Button customerButton = findViewById(R.id.customer_button);
        customerButton.setText(NailSpaApplication.getInstance().getStringTranslated("customer"));
        customerButton.setOnClickListener(v -> moveToRegister(1));

        Button shipperButton = findViewById(R.id.shipper_button);
        shipperButton.setText(NailSpaApplication.getInstance().getStringTranslated("shipper"));
        shipperButton.setOnClickListener(v -> moveToRegister(RegisterActivity.USER_TYPE_SHIPPER));
    }

    private void moveToRegister(int userType) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra(RegisterActivity.EXTRA_USER_TYPE, userType);
        String sponsorId = getIntent().getStringExtra(RegisterActivity.EXTRA_SPONSOR_ID);
        if (sponsorId != null) {
            intent.putExtra(RegisterActivity.EXTRA_SPONSOR_ID, sponsorId);
        }
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
