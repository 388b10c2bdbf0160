/*
 * Connects WebContentFragment's view fields and store-button handlers to an inflated view tree,
 * and later releases them. The constructor looks up each id as required, casts it to the field's
 * type, and wires both store buttons to onClickStore through debouncing listeners. unbind clears
 * every field and listener and may run only once per instance.
 */
package com.welromex.content.ui.fragment.menu;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.michaldrabik.tapbarmenulib.TapBarMenu;
import com.welromex.nailsandspa.R;

public class WebContentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where setting it to null marks the bindings as
   * cleared.
   */
  private WebContentFragment target;

  /**
   * Kept so unbind can remove the click listeners it set on these views.
   */
  private View googlePlayButton;

  private View appStoreButton;

  public WebContentFragment_ViewBinding(final WebContentFragment target, View source) {
    this.target = target;

    target.mContextWebView = Utils.findRequiredViewAsType(source, R.id.content_webView, "field 'mContextWebView'", WebView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.version_textView, "field 'mVersionTextView'", TextView.class);
    target.mGooglePlayView = Utils.findRequiredView(source, R.id.google_play_view, "field 'mGooglePlayView'");
    target.mAppStoreView = Utils.findRequiredView(source, R.id.app_store_view, "field 'mAppStoreView'");
    target.mQRGooglePlayImageView = Utils.findRequiredViewAsType(source, R.id.qr_google_play_imageView, "field 'mQRGooglePlayImageView'", ImageView.class);
    target.mQRAppStoreImageView = Utils.findRequiredViewAsType(source, R.id.qr_app_store_imageView, "field 'mQRAppStoreImageView'", ImageView.class);
    target.mAboutView = Utils.findRequiredView(source, R.id.about_extent_view, "field 'mAboutView'");
    target.mDownloadsView = Utils.findRequiredView(source, R.id.downloads_view, "field 'mDownloadsView'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mDownloadLabel = Utils.findRequiredViewAsType(source, R.id.download_available_label, "field 'mDownloadLabel'", TextView.class);
    target.mTapBarMenu = Utils.findRequiredViewAsType(source, R.id.tapBarMenu, "field 'mTapBarMenu'", TapBarMenu.class);
    target.mBottomMenuView = Utils.findRequiredViewAsType(source, R.id.bottom_menu_view, "field 'mBottomMenuView'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.google_play_button, "method 'onClickStore'");
    googlePlayButton = view;
    // The debouncing listener ignores a click that arrives while a previous one is still pending,
    // so a quick double tap opens the store link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickStore(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_store_button, "method 'onClickStore'");
    appStoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickStore(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WebContentFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment no longer holds views after they are released.
    target.mContextWebView = null;
    target.mVersionTextView = null;
    target.mGooglePlayView = null;
    target.mAppStoreView = null;
    target.mQRGooglePlayImageView = null;
    target.mQRAppStoreImageView = null;
    target.mAboutView = null;
    target.mDownloadsView = null;
    target.mTitleTextView = null;
    target.mDownloadLabel = null;
    target.mTapBarMenu = null;
    target.mBottomMenuView = null;

    // Removes the listeners, which capture the fragment, so the buttons no longer keep a reference
    // to it.
    googlePlayButton.setOnClickListener(null);
    googlePlayButton = null;
    appStoreButton.setOnClickListener(null);
    appStoreButton = null;
  }
}
