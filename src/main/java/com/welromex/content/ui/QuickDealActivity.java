/*
 * Hosts a single QuickDealFragment in root_layout below a skinned toolbar whose title comes from
 * the "title" extra. Both the up arrow and the back key close the activity instead of stepping
 * back through fragments. A progress dialog that cannot be cancelled is offered through public
 * show and dismiss methods.
 */
package com.welromex.content.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.QuickDealFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class QuickDealActivity extends AppCompatActivity
  implements QuickDealFragment.OnFragmentInteractionListener {

  /**
   * Serves both as the fragment's lookup tag and as its back-stack entry name.
   */
  private static final String TAG_FRAGMENT_QUICK_DEAL = "quick_deal";
  private ACProgressFlower mACProgressFlower;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quick_deal);

    ButterKnife.bind(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      if (getIntent() != null) {
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
      }
    }

    setLanguage();

    showQuickDealFragment();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Pops every entry, including the fragment's own, before finishing. One back press closes the
    // screen instead of first emptying the container.
    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    finish();
  }

  @Override
  public void onFragmentInteraction(Uri uri) {

  }


  private void showQuickDealFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Reuses a fragment the manager already holds under the tag, for example after the activity is
    // recreated. A new instance is made only when none is found.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_QUICK_DEAL);
    if (fragment == null) {
      fragment = QuickDealFragment.newInstance();
    }
    transaction.replace(R.id.root_layout, fragment, TAG_FRAGMENT_QUICK_DEAL);
    transaction.addToBackStack(TAG_FRAGMENT_QUICK_DEAL);
    transaction.commit();
  }

  private void setLanguage() {
  }

  public void showProgressDialog() {
    if (mACProgressFlower == null) {
      mACProgressFlower = new ACProgressFlower.Builder(this)
        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
        .themeColor(Color.WHITE)
        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
        .fadeColor(Color.DKGRAY)
        .build();
      // Back cannot hide it, so only dismissProgressDialog closes it.
      mACProgressFlower.setCancelable(false);
    }

    if (!mACProgressFlower.isShowing()) {
      mACProgressFlower.show();
    }
  }

  public void dismissProgressDialog() {
    // The isShowing check makes a call with no dialog shown a no-op.
    if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
      mACProgressFlower.dismiss();
    }
  }
}
