package com.welromex.content.ui.saigontaste.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * Shows the signed-in customer's QR code (the customer id, or the stored "customer_id" when no
 * user is loaded) for a cashier to scan, with the name and the id under it.
 */
public class CustomerQRCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_qr_code);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("my_qr_code"));
        }

        TextView nameTextView = findViewById(R.id.name_textView);
        TextView customerIdTextView = findViewById(R.id.customer_id_textView);
        TextView descriptionTextView = findViewById(R.id.description_textView);
        ImageView qrCodeImageView = findViewById(R.id.qr_code_imageView);

        User user = NailSpaApplication.getInstance().getUser_2();
        String customerId = user != null && user.getCustomerId() != null && !user.getCustomerId().isEmpty()
                ? user.getCustomerId() : Utils.getSharedPreferences(this).getString("customer_id", "");
        nameTextView.setText(user != null ? user.getFullName()
                : Utils.getSharedPreferences(this).getString("lg_full_name", ""));
        customerIdTextView.setText(customerId);
        descriptionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("show_qr_code_to_cashier"));

        if (!customerId.isEmpty()) {
            int size = getResources().getDimensionPixelSize(R.dimen.qr_code_medium_size);
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(customerId, null, "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(), size, size);
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                qrCodeImageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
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
