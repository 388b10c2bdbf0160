/*
 * Base activity that binds ButterKnife views on setContentView, treats the toolbar home button as
 * back, and offers shared helpers for a non-cancelable progress spinner and close/confirm alert
 * dialogs. The spinner is created once per activity and then reused by the show and dismiss
 * helpers.
 */
package com.welromex.nailsandspa;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

public class BaseActivity extends AppCompatActivity {
  private ACProgressFlower mACProgressFlower;

  @Override
  public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onCreate(savedInstanceState, persistentState);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding happens right after the layout is inflated, so annotated views are set only when
    // subclasses use this int overload.
    ButterKnife.bind(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The action bar home/up button behaves like the system back button.
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void showProgressDialog() {
    // Built lazily on first use and kept for reuse. It cannot be cancelled by the user, so
    // dismissProgressDialog must be called to hide it.
    if (mACProgressFlower == null) {
      mACProgressFlower = new ACProgressFlower.Builder(this)
              .direction(ACProgressConstant.DIRECT_CLOCKWISE)
              .themeColor(Color.WHITE)
              .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
              .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
              .fadeColor(Color.DKGRAY)
              .build();
      mACProgressFlower.setCancelable(false);
    }
    // Showing only when hidden means repeated calls leave a single visible spinner.
    if (!mACProgressFlower.isShowing())
      mACProgressFlower.show();
  }

  protected void dismissProgressDialog() {
    // Does nothing if the spinner was never created or is already hidden.
    if (mACProgressFlower != null && mACProgressFlower.isShowing())
      mACProgressFlower.dismiss();
  }

  protected void showDialogOK(String title, String message, DialogInterface.OnClickListener okListener) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(false);
      // The single button uses the negative slot with the close label. With a null listener it
      // just cancels the dialog.
      if (okListener == null)
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
      else
        builder.setNegativeButton(getString(R.string.close), okListener);
      AlertDialog dialog = builder.create();
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike showDialogOK, this has no try/catch, so exceptions reach the caller. A null listener
   * for either button makes that button just cancel the dialog.
   */
  protected void showDialogConfirm(String title, String message, String positiveTitle, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setCancelable(false);
    if (okListener == null)
      builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      });
    else
      builder.setPositiveButton(positiveTitle, okListener);
    if (cancelListener == null)
      builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      });
    else
      builder.setNegativeButton(getString(R.string.close), cancelListener);
    AlertDialog dialog = builder.create();
    dialog.show();
  }
}
