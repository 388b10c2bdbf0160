package com.welromex.content.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * The CASHIERTREE drawer item (admins): the organisation tree of the admin's customers, as the
 * server draws it from the admin's customer id.
 */
public class CashierTreeActivity extends AppCompatActivity {

  private WebView mWebView;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_page);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    User user = NailSpaApplication.getInstance().getUser_2();
    if (user == null) {
      finish();
      return;
    }

    View loadingView = findViewById(R.id.loading_progressBar);
    mWebView = findViewById(R.id.web_view);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        loadingView.setVisibility(View.GONE);
      }
    });
    loadingView.setVisibility(View.VISIBLE);
    mWebView.loadUrl(String.format("%s%s/OrganizationTree/tree/%s/%s", APIs.getSchema(false),
      APIs.getHostName(this), user.getCustomerId(), APIs.getApplicationId(this)));
  }

  @Override
  public void onBackPressed() {
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      super.onBackPressed();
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
