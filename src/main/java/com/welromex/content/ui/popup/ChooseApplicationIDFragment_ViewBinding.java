/*
 * Binds a ChooseApplicationIDFragment to the views of its inflated layout and connects its buttons
 * to the fragment's handlers. The constructor looks up each required view by id and casts the
 * typed ones. It stores them in the fragment's fields, and for every clickable view it keeps its
 * own reference and sets a debouncing listener that forwards the click. unbind must come after
 * construction and at most once. It clears the fragment's fields, detaches each listener and drops
 * the kept views, so the fragment no longer holds views of a layout that is gone.
 */
package com.welromex.content.ui.popup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ChooseApplicationIDFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind sets it to null, and that is how a second unbind
   * is detected.
   */
  private ChooseApplicationIDFragment target;

  /**
   * Clickable views are kept here so that unbind can remove their listeners. The scan, browse,
   * start, back and cancel buttons have no field on the fragment, so this is their only reference.
   */
  private View rescanButtonView;

  private View connectButtonView;

  private View scanButtonView;

  private View browseButtonView;

  private View startButtonView;

  private View backButtonView;

  private View cancelButtonView;

  public ChooseApplicationIDFragment_ViewBinding(final ChooseApplicationIDFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is not found under
    // source. A layout missing any of these views therefore fails here, not later when the field
    // is used.
    target.mStep1View = Utils.findRequiredView(source, R.id.application_id_step_1_view, "field 'mStep1View'");
    target.mStep2View = Utils.findRequiredView(source, R.id.application_id_step_2_view, "field 'mStep2View'");
    target.mPhoneOrIdEditText = Utils.findRequiredViewAsType(source, R.id.input_editText, "field 'mPhoneOrIdEditText'", EditText.class);
    target.mApplicationIdListView = Utils.findRequiredViewAsType(source, R.id.application_id_listView, "field 'mApplicationIdListView'", ListView.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    target.mTitle2Label = Utils.findRequiredViewAsType(source, R.id.title_2_label, "field 'mTitle2Label'", TextView.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextView.class);
    target.mDescription2Label = Utils.findRequiredViewAsType(source, R.id.description2_label, "field 'mDescription2Label'", TextView.class);
    target.mBrowseLabel = Utils.findRequiredViewAsType(source, R.id.browse_label, "field 'mBrowseLabel'", TextView.class);
    target.mStartLabel = Utils.findRequiredViewAsType(source, R.id.start_textView, "field 'mStartLabel'", TextView.class);
    target.mBackLabel = Utils.findRequiredViewAsType(source, R.id.back_label, "field 'mBackLabel'", TextView.class);
    target.mCancelLabel = Utils.findRequiredViewAsType(source, R.id.cancel_label, "field 'mCancelLabel'", TextView.class);
    target.mScanLabel = Utils.findRequiredViewAsType(source, R.id.scan_label, "field 'mScanLabel'", TextView.class);
    target.mFindView = Utils.findRequiredView(source, R.id.find_view, "field 'mFindView'");
    target.mAppView = Utils.findRequiredView(source, R.id.app_view, "field 'mAppView'");
    target.mShopImageView = Utils.findRequiredViewAsType(source, R.id.shop_imageView, "field 'mShopImageView'", ImageView.class);
    target.mAppNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name_textView, "field 'mAppNameTextView'", TextView.class);
    // A button that is both a field and a click target is looked up once as a plain View and then
    // cast to Button for the field. That same View gets the listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.rescan_button, "field 'mRescanButton' and method 'cancelCurrentCompany'");
    target.mRescanButton = Utils.castView(view, R.id.rescan_button, "field 'mRescanButton'", Button.class);
    rescanButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the current click has been handled
    // on the main thread, so a quick double tap calls cancelCurrentCompany once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelCurrentCompany();
      }
    });
    // The connect_button id fills mStartButton and calls startNewCompany. The start_button further
    // down is a different view, routed to onClick.
    view = Utils.findRequiredView(source, R.id.connect_button, "field 'mStartButton' and method 'startNewCompany'");
    target.mStartButton = Utils.castView(view, R.id.connect_button, "field 'mStartButton'", Button.class);
    connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNewCompany();
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mWaitLabel = Utils.findRequiredViewAsType(source, R.id.wait_label, "field 'mWaitLabel'", TextView.class);
    target.mLoadMoreView = Utils.findRequiredViewAsType(source, R.id.load_more_view, "field 'mLoadMoreView'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.scan_button, "method 'scanShopQRCode'");
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanShopQRCode();
      }
    });
    // The four buttons from here on all call target.onClick. The clicked view passed as its
    // argument is the only thing in the call that tells them apart.
    view = Utils.findRequiredView(source, R.id.browse_button, "method 'onClick'");
    browseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_button, "method 'onClick'");
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local and nulling the field first makes a second call fail with
    // IllegalStateException instead of clearing again.
    ChooseApplicationIDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStep1View = null;
    target.mStep2View = null;
    target.mPhoneOrIdEditText = null;
    target.mApplicationIdListView = null;
    target.mTitleLabel = null;
    target.mTitle2Label = null;
    target.mDescriptionLabel = null;
    target.mDescription2Label = null;
    target.mBrowseLabel = null;
    target.mStartLabel = null;
    target.mBackLabel = null;
    target.mCancelLabel = null;
    target.mScanLabel = null;
    target.mFindView = null;
    target.mAppView = null;
    target.mShopImageView = null;
    target.mAppNameTextView = null;
    target.mRescanButton = null;
    target.mStartButton = null;
    target.mLoadingView = null;
    target.mWaitLabel = null;
    target.mLoadMoreView = null;

    // Listeners are removed because each anonymous listener captures target, and a view keeping
    // one would keep the fragment reachable.
    rescanButtonView.setOnClickListener(null);
    rescanButtonView = null;
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
    browseButtonView.setOnClickListener(null);
    browseButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
