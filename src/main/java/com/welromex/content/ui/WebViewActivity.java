/*
 * Shows a web page or an HTML string in an ObservableWebView, which this activity hands to its
 * ToolbarControlBaseActivity parent from createScrollable, together with the layout from
 * getLayoutResId. createScrollable sets up the toolbar, WebView settings and clients, then calls
 * loadWebsite, which picks the URL extra (adding a customer id for feedback) or the body extra. A
 * progress spinner is shown before each in-app load and dismissed when a page finishes or fails.
 * Non-web links go to outside apps, page permission requests go through a dialog, and file inputs
 * open an image picker whose result onActivityResult passes back to the page.
 */
package com.welromex.content.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.shared.observablescrollview.ToolbarControlBaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class WebViewActivity extends ToolbarControlBaseActivity<ObservableWebView> implements ObservableScrollViewCallbacks {

    /**
     * Intent extra keys: when a URL is present it is loaded, otherwise the HTML body is.
     */
    public static final String TAG_URL = "url";
    public static final String TAG_BODY = "body";
    /**
     * Same text as the boolean extra key that loadWebsite checks before adding the customer id.
     */
    public static final String TYPE_FEEDBACK = "feedback";

    /**
     * Replaces the WebView's default user agent string for all loads in this screen.
     */
    private static final String USER_AGENT =
            "Mozilla/5.0 (Linux; Android;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.89 Mobile Safari/537.36";
    /**
     * Request code that ties the picker result in onActivityResult to the pending mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    private ObservableWebView webView;
    /**
     * Set to the final URL, with prefix and customer id, each time loadWebsite loads a URL.
     */
    private String currentURL;
    private ACProgressFlower mACProgressFlower;
    /**
     * Pending file-chooser callback from the page; it is set before the picker opens and cleared
     * after one answer.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected ObservableWebView createScrollable() {
        // Shown first so it covers the initial load that loadWebsite starts at the end of this
        // method; onPageFinished or onReceivedError hides it.
        showProgressDialog();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (getIntent() != null) {
                String title = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(title);

            }

            // Tints the back arrow white before it replaces the default up indicator.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        webView = findViewById(R.id.scrollable);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUserAgentString(USER_AGENT);
        // Lets page media start playing without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollViewCallbacks(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Slot-booking links and non-web schemes open in an outside app through ACTION_VIEW.
                // Web links load here. Returning true means WebView never navigates by itself, so the else
                // branch must call loadUrl. The request-based overload below delegates here.
                if(url.contains("customer_portal/live/slot_public")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }else if (!URLUtil.isNetworkUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w("WebViewActivity", "No app for " + url);
                    }
                }else {
                    showProgressDialog();
                    view.loadUrl(url);
                }

                return true;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page title is used only when the action bar holds a non-null, empty title,
                // so a title from the intent stays.
                if(getSupportActionBar() != null && getSupportActionBar().getTitle() != null && getSupportActionBar().getTitle().toString().isEmpty()) {
                    getSupportActionBar().setTitle(view.getTitle());
                }
                // load the page again once the Facebook dialog closes
                if(url.contains("facebook.com/dialog/return/close")) {
                    loadWebsite();
                }
                dismissProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Forwards to the older overload, which also dismisses the spinner, so both error
                // paths end with it hidden.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                dismissProgressDialog();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                new AlertDialog.Builder(WebViewActivity.this)
                        .setTitle(String.valueOf(request.getOrigin()))
                        .setMessage(TextUtils.join("\n", request.getResources()))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> request.grant(request.getResources()))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.deny())
                        .setOnCancelListener(dialog -> request.deny())
                        .show();
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView the callback is now held here and must be answered,
                // which onActivityResult does.
                openFileChooserImplForAndroid5(filePathCallback);

                return true;
            }
        });
        loadWebsite();
        return webView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    private void loadWebsite() {
        // A URL extra wins over a body extra; with neither, nothing is loaded.
        if (getIntent().hasExtra(TAG_URL)) {
            String url = getIntent().getStringExtra(TAG_URL);
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            // Add customer id into feedback URL
            if(getIntent().getBooleanExtra("feedback", false)) {
                User user = NailSpaApplication.getInstance().getUser_2();
                if (user == null) {
                    dismissProgressDialog();
                    finish();
                    return;
                }
                else {
                    url = url + "-".concat(user.getCustomerId());
                }
            }

            currentURL = url;

            webView.loadUrl(url);
        } else if (getIntent().hasExtra(TAG_BODY)) {
            String body = getIntent().getStringExtra(TAG_BODY);

            // With a null base URL, relative links in the body have no page address to resolve
            // against.
            webView.loadDataWithBaseURL(null, body, "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    /**
     * Built once on first use; back or a touch outside can cancel it, so a slow page does not lock
     * the screen.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(true);
            mACProgressFlower.setCanceledOnTouchOutside(true);
        }
        // Avoids a second show when a link load starts while an earlier load is still running.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled result or one without data answers the page with null. A successful result
        // without a URI delivers an empty array.
        if (requestCode == FILECHOOSER_RESULTCODE) {

            // A result with no pending callback is ignored.
            if (null == mUploadMessage)
                return;

            Uri imageUri = intent != null ? intent.getData() : null;
            if (resultCode != Activity.RESULT_OK || intent == null) {
                mUploadMessage.onReceiveValue(null);
            }
            else if (intent.getClipData() != null) {
                Uri[] uris = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = intent.getClipData().getItemAt(i).getUri();
                }
                mUploadMessage.onReceiveValue(uris);
            }
            else if (imageUri != null) {
                Log.v("CHOOSE_FILE", " # result.getPath()=" + imageUri.getPath());
                mUploadMessage.onReceiveValue(new Uri[]{imageUri});
            }
            else {
                mUploadMessage.onReceiveValue(new Uri[]{});
            }
            // Cleared so the next file input starts with a fresh callback and an old one is not
            // answered twice.
            mUploadMessage = null;

        }
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Media Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }
}
