/*
 * Shows a blurred dialog in which a farmer either joins an existing cooperative or registers their
 * own, then sends the choice to the server. onCreateDialog inflates the form, starts an
 * asynchronous load of the cooperative list into the autocomplete's adapter, and wires the update
 * and cancel buttons. The adapter calls onCheck when its checkbox changes. That call flips
 * isBothHtx and switches the form between picking from the list and typing a new name, code and
 * address. updateCoopForFarmer reads the form, posts a multipart request whose fields depend on
 * isBothHtx, and on success copies the values into the application's current user before
 * confirming.
 */
package com.welromex.content.ui.bigdatatrace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.adapter.HTXRegisterAdapter;
import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateCooperativeFragment extends BlurDialogFragment
    implements HTXRegisterAdapter.CheckBoxOnSelected {

  private EditText nameEditText;
  private EditText addressEditText;
  private AppCompatAutoCompleteTextView mHTXAutoCompleteTextView;
  private TextInputLayout address_textInput;
  private TextInputLayout name_textInput;
  private Button updateButton;
  private ACProgressFlower mACProgressFlower;
  private Cooperative mSelectedHtx;
  private List<Cooperative> cooperatives;
  private HTXRegisterAdapter mHtxAdapter;
  /**
   * True while the form is in own-cooperative mode; set only by onCheck, and decides which form
   * fields updateCoopForFarmer sends.
   */
  private boolean isBothHtx = false;

  public static UpdateCooperativeFragment newInstance() {
    return new UpdateCooperativeFragment();
  }

  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // Inflated without a parent because the AlertDialog becomes the container through setView.
    View view = inflater.inflate(R.layout.dialog_update_cooperative, null);
    mHTXAutoCompleteTextView = view.findViewById(R.id.htx_editText);
    nameEditText = view.findViewById(R.id.name_editText);
    addressEditText = view.findViewById(R.id.address_editText);
    updateButton = view.findViewById(R.id.update_button);
    address_textInput = view.findViewById(R.id.address_textInput);
    name_textInput = view.findViewById(R.id.name_textInput);
    mHTXAutoCompleteTextView.setOnItemClickListener(
        (parent, view1, position, id) -> {
          // Choosing a suggestion fills code and address from that cooperative and locks both
          // fields so they stay in step with the choice.
          Cooperative cooperative = (Cooperative) parent.getItemAtPosition(position);
          mHTXAutoCompleteTextView.setText(cooperative.toString());
          nameEditText.setText(cooperative.code);
          addressEditText.setText(cooperative.address);
          nameEditText.setEnabled(false);
          addressEditText.setEnabled(false);
        });
    mHTXAutoCompleteTextView.setOnClickListener(
        v -> {
          // Tapping an empty field opens the full suggestion list; once text is present, the
          // field's normal filtering decides what appears.
          if (mHTXAutoCompleteTextView.getText().toString().isEmpty())
            mHTXAutoCompleteTextView.showDropDown();
        });
    RetrofitAPI.getInstance(getActivity())
        .getCooperativeList()
        .enqueue(
            new Callback<Cooperative.Response>() {
              @Override
              public void onResponse(
                  Call<Cooperative.Response> call, Response<Cooperative.Response> response) {
                // The adapter is installed only when the call succeeds, the body reports success
                // and the list is non-empty. Otherwise, including on network failure, the field
                // has no suggestions and mHtxAdapter stays null.
                if (response.isSuccessful()
                    && response.body().success
                    && !response.body().data.isEmpty()) {
                  cooperatives = response.body().data;
                  // The fragment is passed as the adapter's CheckBoxOnSelected listener, which is
                  // how onCheck gets called.
                  mHtxAdapter = new HTXRegisterAdapter(getActivity(), 0, cooperatives, UpdateCooperativeFragment.this, false);
                  mHTXAutoCompleteTextView.setAdapter(mHtxAdapter);
                }
              }

              @Override
              public void onFailure(Call<Cooperative.Response> call, Throwable t) {}
            });
    updateButton.setOnClickListener(
        v -> {
          updateCoopForFarmer();
        });
    View cancelButton = view.findViewById(com.facebook.R.id.cancel_button);
    cancelButton.setOnClickListener(v -> dismissDialog());
    builder.setView(view);
    return builder.create();
  }

  private void updateCoopForFarmer() {

      // In own-cooperative mode this text is the new cooperative's name; otherwise it is the
      // chosen or typed cooperative code. A blank value sets an error on the field and sends
      // nothing.
      String code = mHTXAutoCompleteTextView.getText().toString().trim();
    if (code.isEmpty()) {
        mHTXAutoCompleteTextView.setError("Vui lòng nhập mã Cơ sở chế biến đóng gói (HTX; THT; DN)");
        return;
    }
    // Read before the request so the callback stores the values as they were when update was
    // pressed.
    String name = nameEditText.getText().toString().trim();
      String address = addressEditText.getText().toString().trim();

    // Both callbacks dismiss this progress dialog, so it closes on any outcome.
    showProgressDialog();

    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    builder.addFormDataPart(
        "user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
    // Own mode sends the cooperative name, address, business code and the user's full name as
    // representative; join mode sends only cooperative_code.
    if(isBothHtx){
        builder.addFormDataPart(
                "cooperative_name", code);
        builder.addFormDataPart("cooperative_address", address);
        builder.addFormDataPart("business_code", nameEditText.getText().toString());
        builder.addFormDataPart("representative",
                NailSpaApplication.getInstance().getUser_2().getFullName());
    }else {
      builder.addFormDataPart("cooperative_code", code);
    }
      RetrofitAPI.getInstance(getActivity())
              .updateCoopForFarmer(builder.build())
              .enqueue(
                      new Callback<RetrofitAPI.Response>() {
                          @Override
                          public void onResponse(
                                  Call<RetrofitAPI.Response> call,
                                  Response<RetrofitAPI.Response> response) {
                              if (response.isSuccessful()) {
                                  if (response.body().success) {
                                      // The in-memory user is updated only after the server
                                      // confirms; representative is the user's full name in own
                                      // mode and the name field's text otherwise.
                                      NailSpaApplication.getInstance().getUser_2().coop_business_code = name;
                                      NailSpaApplication.getInstance().getUser_2().coop_name = code;
                                      NailSpaApplication.getInstance().getUser_2().representative = isBothHtx
                                              ? NailSpaApplication.getInstance().getUser_2().getFullName() : name;
                                      // Closing the congratulations dialog also dismisses this
                                      // fragment.
                                      Utils.showDialog(
                                              getActivity(),
                                              NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                              "Bạn đã tham gia Cơ sở chế biến đóng gói (HTX; THT; DN) thành công!",
                                              (dialog, which) -> dismissDialog());
                                  } else
                                      Utils.showDialog(getActivity(), "error", response.body().message, null);
                              } else {
                                  // An HTTP error status gets the same generic retry message as a
                                  // transport failure, while a rejection with a 2xx status shows
                                  // the server's own message.
                                  errorUpdate();
                              }
                              dismissProgressDialog();
                          }

                          @Override
                          public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                              errorUpdate();
                              dismissProgressDialog();
                          }
                      });
  }
    private void errorUpdate() {
      Utils.showDialog(getActivity(),
              NailSpaApplication.getInstance().getStringTranslated("sorry"),
              NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

  /**
   * Called by the adapter when its checkbox changes. The text is cleared and the selection reset
   * in both directions, so text left over from the previous mode is not submitted.
   */
  @Override
  public void onCheck(boolean isChecked) {
    try {
      if (isChecked) {
        mHTXAutoCompleteTextView.dismissDropDown();
      } else {
        mHTXAutoCompleteTextView.setText("");
      }
    } catch (Exception e) {
      // A failure in the dropdown handling is only logged, so the mode switch below still runs.
      Log.e("", e.getLocalizedMessage());
    }
    isBothHtx = isChecked;
    mHTXAutoCompleteTextView.setText("");
    mSelectedHtx = null;
    if (isChecked) {
      // runOnUiThread runs the block at once on the main thread and posts it otherwise. Own mode
      // clears and unlocks the name and address fields, prefills the name with the user's full
      // name, and swaps in an empty adapter so no list suggestions appear.
      getActivity().runOnUiThread(
          () -> {
            name_textInput.setVisibility(View.VISIBLE);
            nameEditText.setText("");
            addressEditText.setText("");
            nameEditText.setEnabled(true);
            addressEditText.setEnabled(true);
            address_textInput.setVisibility(View.VISIBLE);
            mHTXAutoCompleteTextView.setText(NailSpaApplication.getInstance().getUser_2().getFullName());
            mHTXAutoCompleteTextView.setHint("Tên Cơ sở chế biến đóng gói (HTX; THT; DN) của bạn");
            mHTXAutoCompleteTextView.setAdapter(new HTXRegisterAdapter(getActivity(), 0, new ArrayList<>(), this, true));
            mHTXAutoCompleteTextView.dismissDropDown();
          });
      mHtxAdapter.isBothHtx = false;
    } else {
        // INVISIBLE keeps the hidden inputs' space in the layout, and the loaded cooperative list
        // becomes the suggestion source again.
        getActivity().runOnUiThread(() -> {
            name_textInput.setVisibility(View.INVISIBLE);
            address_textInput.setVisibility(View.INVISIBLE);
            mHTXAutoCompleteTextView.setHint("Cơ sở chế biến đóng gói (HTX; THT; DN)");
            mHTXAutoCompleteTextView.setAdapter(mHtxAdapter);
            mHTXAutoCompleteTextView.dismissDropDown();
        });
    }
  }

  /**
   * Shared by the cancel button and the success dialog.
   */
  private void dismissDialog() {
    dismiss();
  }

  /**
   * Blur settings: the action bar is blurred, there is no dimming, the radius is 3, and the
   * background is captured at half size (factor 2) before blurring.
   */
  @Override
  protected boolean isActionBarBlurred() {
    return true;
  }

  @Override
  protected boolean isDimmingEnable() {
    return false;
  }

  @Override
  protected boolean isDebugEnable() {
    return false;
  }

  @Override
  protected int getBlurRadius() {
    return 3;
  }

  @Override
  protected float getDownScaleFactor() {
    return 2.0F;
  }

  /**
   * Built once and reused, and skipped entirely while the activity is finishing. It is
   * non-cancelable so the user cannot close it while a request runs, and the isShowing check keeps
   * a second call from showing it twice.
   */
  public void showProgressDialog() {
    if (!getActivity().isFinishing()) {
      if (mACProgressFlower == null) {
        mACProgressFlower =
            new ACProgressFlower.Builder(getActivity())
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                .textSize(
                    (int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                .fadeColor(Color.DKGRAY)
                .build();
        mACProgressFlower.setCancelable(false);
      }
      if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
    }
  }

  public void dismissProgressDialog() {
    // Also skipped while the activity is finishing; the null check covers the case where the
    // dialog was never built.
    if (!getActivity().isFinishing()) {
      if (mACProgressFlower != null) mACProgressFlower.dismiss();
    }
  }
}
