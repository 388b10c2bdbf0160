/*
 * Builds a share screen from the cached company profile: a logo loaded with Picasso, the company
 * name and a translated description. Without a profile, the name falls back to the app_name
 * resource and the logo view keeps its layout image. The share button sends a plain-text intent
 * through a chooser. The shared text is the name followed by the store address for this package.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * The SHAREAPP drawer item: the app's logo and name, and a button that shares the app's store
 * link through the system share sheet.
 */
public class ShareAppActivity extends AppCompatActivity {

  private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_app);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    CompanyProfile companyProfile = NailSpaApplication.getInstance().getCompanyProfile();
    // appName is computed once and captured by the click lambda, so a profile that changes later
    // is not picked up until the screen is created again.
    String appName = companyProfile != null ? companyProfile.getName() : getString(R.string.app_name);
    ImageView logoImageView = findViewById(R.id.logo_imageView);
    if (companyProfile != null && companyProfile.logoUrl != null && !companyProfile.logoUrl.isEmpty()) {
      // If the logo fails to load, the launcher icon shows instead.
      Picasso.get().load(companyProfile.logoUrl).error(R.mipmap.ic_launcher).into(logoImageView);
    }
    ((TextView) findViewById(R.id.app_name_textView)).setText(appName);
    ((TextView) findViewById(R.id.share_textView)).setText(NailSpaApplication.getInstance().getStringTranslated("share_app_description"));

    Button shareButton = findViewById(R.id.share_button);
    shareButton.setText(NailSpaApplication.getInstance().getStringTranslated("share"));
    shareButton.setOnClickListener(v -> shareApp(appName));
  }

  private void shareApp(String appName) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, appName);
    // The package name completes the store address. For example, name "Spa" and package "a.b" give
    // the text "Spa " followed by STORE_URL and "a.b".
    intent.putExtra(Intent.EXTRA_TEXT, appName + " " + STORE_URL + getPackageName());
    startActivity(Intent.createChooser(intent, NailSpaApplication.getInstance().getStringTranslated("share")));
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
