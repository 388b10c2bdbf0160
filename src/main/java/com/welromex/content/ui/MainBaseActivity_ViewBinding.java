/*
 * Connects MainBaseActivity's drawer, toolbar, title and cart fields to views under a root view
 * and wires three clickable views to activity methods. The constructor looks up each view by id
 * and checks its type, storing it in the activity. It also installs debounced listeners on the
 * search button, the cart view and the avatar image, and keeps those three views here. unbind
 * reverses both steps and may be called only once.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.nailsandspa.R;
import me.relex.circleindicator.CircleIndicator;

/**
 * Assigns the main screen's drawer, toolbar and header views from source and wires avatar_imageView to
 * AvatarClick, search_button to showSearchAll and cart_view to showCart. unbind() reverses both.
 */
public class MainBaseActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check on it is what rejects a repeated unbind.
   */
  private MainBaseActivity target;

  /**
   * The three listener hosts are kept so unbind can detach their listeners.
   */
  private View searchButtonView;

  private View cartViewView;

  private View avatarImageViewView;

  /**
   * Uses the window's decor view as the root, so the drawer and toolbar can sit anywhere in the
   * layout.
   */
  public MainBaseActivity_ViewBinding(MainBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any required view that is missing or of the wrong class throws during this constructor, naming
   * the field in the message.
   */
  public MainBaseActivity_ViewBinding(final MainBaseActivity target, View source) {
    this.target = target;

    View view;
    // The drawer must be a DrawerLayout; the side-menu container and its header must be
    // ImageLinearLayout.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mMenuLeftView = Utils.findRequiredViewAsType(source, R.id.left_menu_view, "field 'mMenuLeftView'", ImageLinearLayout.class);
    target.mMenuLeftHeaderView = Utils.findRequiredViewAsType(source, R.id.header_left_menu_view, "field 'mMenuLeftHeaderView'", ImageLinearLayout.class);
    target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageView, "field 'mLogoImageView'", ImageView.class);
    target.mLoginView = Utils.findRequiredViewAsType(source, R.id.nav_login_view, "field 'mLoginView'", LinearLayout.class);
    target.mUserInfoView = Utils.findRequiredViewAsType(source, R.id.nav_user_info_view, "field 'mUserInfoView'", LinearLayout.class);
    target.mLogoDesktopMenu = Utils.findRequiredViewAsType(source, R.id.id_img_logo, "field 'mLogoDesktopMenu'", ImageView.class);
    target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.nav_user_name_textView, "field 'mUserNameTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.nav_email_textView, "field 'mEmailTextView'", TextView.class);
    target.mMenuListView = Utils.findRequiredViewAsType(source, R.id.menu_listView, "field 'mMenuListView'", ListView.class);
    target.mMenuViewPager = Utils.findRequiredViewAsType(source, R.id.menu_viewpager, "field 'mMenuViewPager'", ViewPager.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.id_circle_indicator, "field 'mCircleIndicator'", CircleIndicator.class);
    // Found without a type check, so the desktop menu layout is stored as a plain View.
    target.layoutDesktopMenu = Utils.findRequiredView(source, R.id.id_layout_desktop_menu, "field 'layoutDesktopMenu'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.main_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mAppNameHevTextView = Utils.findRequiredViewAsType(source, R.id.app_name_hev_textView, "field 'mAppNameHevTextView'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The search and cart container is untyped; the search button and cart inside it are bound
    // separately below.
    target.mSearchCartView = Utils.findRequiredView(source, R.id.search_cart_view, "field 'mSearchCartView'");
    // One lookup serves both the ImageButton field and the click listener.
    view = Utils.findRequiredView(source, R.id.search_button, "field 'mSearchButton' and method 'showSearchAll'");
    target.mSearchButton = Utils.castView(view, R.id.search_button, "field 'mSearchButton'", ImageButton.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // showSearchAll takes no arguments, so the clicked view is dropped.
        target.showSearchAll();
      }
    });
    // The cart area must be a RelativeLayout; tapping anywhere on it calls showCart.
    view = Utils.findRequiredView(source, R.id.cart_view, "field 'mLayoutCartView' and method 'showCart'");
    target.mLayoutCartView = Utils.castView(view, R.id.cart_view, "field 'mLayoutCartView'", RelativeLayout.class);
    cartViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCart();
      }
    });
    // The badge and its count text are fields only, with no click handling.
    target.mCartBadgeView = Utils.findRequiredView(source, R.id.cart_badge_view, "field 'mCartBadgeView'");
    target.mCartBadgeTextView = Utils.findRequiredViewAsType(source, R.id.cart_badge_textView, "field 'mCartBadgeTextView'", TextView.class);
    // The avatar has no field in the activity; only its click is bound, to AvatarClick.
    view = Utils.findRequiredView(source, R.id.avatar_imageView, "method 'AvatarClick'");
    avatarImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AvatarClick();
      }
    });
  }

  /**
   * Nulls the fields set in the constructor and removes the three listeners, so those views stop
   * referring to the activity.
   */
  @Override
  public void unbind() {
    MainBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call is rejected even if something below throws.
    this.target = null;

    target.mDrawerLayout = null;
    target.mMenuLeftView = null;
    target.mMenuLeftHeaderView = null;
    target.mLogoImageView = null;
    target.mLoginView = null;
    target.mUserInfoView = null;
    target.mLogoDesktopMenu = null;
    target.mUserNameTextView = null;
    target.mEmailTextView = null;
    target.mMenuListView = null;
    target.mMenuViewPager = null;
    target.mCircleIndicator = null;
    target.layoutDesktopMenu = null;
    target.mTitleTextView = null;
    target.mAppNameHevTextView = null;
    target.mToolbar = null;
    target.mSearchCartView = null;
    target.mSearchButton = null;
    target.mLayoutCartView = null;
    target.mCartBadgeView = null;
    target.mCartBadgeTextView = null;

    // Detaching each listener before dropping the view means a later tap cannot call into the
    // unbound activity.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    cartViewView.setOnClickListener(null);
    cartViewView = null;
    avatarImageViewView.setOnClickListener(null);
    avatarImageViewView = null;
  }
}
