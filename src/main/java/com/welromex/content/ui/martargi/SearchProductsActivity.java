/*
 * Product search screen: the user types a keyword and presses the keyboard's search action, and
 * the matches from searchAllByKeyword fill searchResultList, which AgriProductsAdapter shows. A
 * clear button appears only while the field holds non-blank text. The field takes focus and opens
 * the keyboard shortly after start. Item taps go through the same login check and details-screen
 * hand-off as the category list, with the tapped view shared in the transition.
 */
package com.welromex.content.ui.martargi;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProductsActivity extends AppCompatActivity implements
    AgriProductsAdapter.OnItemClickListener {

  @BindView(R.id.search_editText)
  AppCompatAutoCompleteTextView mSearchAutoComplete;
  @BindView(R.id.clear_button)
  ImageView mClearSearchImageView;
  @BindView(R.id.focus_editText)
  EditText mFocusEditText;
  @BindView(R.id.products_recyclerView)
  RecyclerView rv;

  private AgriProductsAdapter adapter;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_products);
    ButterKnife.bind(this);
    Utils.applySkinFromServer(this, null, null);
    initWidgets();

    // searchResultList is a field initializer, so it already exists here even though it is
    // declared further down. The adapter keeps that same list.
    adapter = new AgriProductsAdapter(searchResultList);
    adapter.setOnItemClickListener(this);
    rv.setAdapter(adapter);
  }

  @OnClick({R.id.close_button})
  public void closeSearch() {
    finish();
  }

  @OnClick(R.id.clear_button)
  public void clearSearch() {
    // Emptying the text also fires afterTextChanged, which hides the clear button.
    mSearchAutoComplete.setText("");
  }

  private void initWidgets() {
    mSearchAutoComplete.setHint("Tìm kiếm...");
    mSearchAutoComplete.setOnEditorActionListener((v, action, event) -> {
      // Only the search action is consumed. Returning false leaves other editor actions to default
      // handling.
      if (action == EditorInfo.IME_ACTION_SEARCH) {
        Utils.hideKeyboard(this);
        mSearchAutoComplete.clearFocus();
        // Focus moves to mFocusEditText, so the search field gives it up once the keyboard is
        // hidden.
        mFocusEditText.requestFocus();
        // The keyword is sent as typed, untrimmed, and even when empty.
        search(mSearchAutoComplete.getText().toString());

        return true;
      } else {
        return false;
      }
    });

    mSearchAutoComplete.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Blank text counts as empty, so a field holding only spaces keeps the clear button
        // hidden.
        if (mSearchAutoComplete.getText().toString().trim().isEmpty()) {
          mClearSearchImageView.setVisibility(View.GONE);
        } else {
          mClearSearchImageView.setVisibility(View.VISIBLE);
        }
      }
    });

    // After 500 ms the search field takes focus and the keyboard opens for it.
    mSearchAutoComplete.postDelayed(() -> {
      mSearchAutoComplete.requestFocus();
      Utils.showKeyboard(mSearchAutoComplete, SearchProductsActivity.this);
    }, 500);
  }

  private List<Service> searchResultList = new ArrayList<>();

  /**
   * Sends the keyword with the app id and replaces searchResultList with the results, showing the
   * loader while the request runs. A failure or unsuccessful response leaves the list empty.
   * Callbacks that arrive after the activity is destroyed change nothing.
   */
  private void search(String keyword) {
    adapter.setShowLoader(true);
    RetrofitAPI.getInstance(this)
               .searchAllByKeyword(APIs.getApplicationId(this), keyword)
               .enqueue(new Callback<ServicesResponse>() {
                 @Override
                 public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                   if (isDestroyed()) {
                     return;
                   }
                   searchResultList.clear();

                   if (response.isSuccessful() && response.body().success) {
                     if (response.body().data != null) {
                       searchResultList.addAll(response.body().data);
                     }
                   }
                   adapter.setShowLoader(false);
                 }

                 @Override
                 public void onFailure(Call<ServicesResponse> call, Throwable t) {
                   t.printStackTrace();
                   if (isDestroyed()) {
                     return;
                   }
                   searchResultList.clear();
                   adapter.setShowLoader(false);
                 }
               });
  }

  @Override
  public void onItemClick(Service service, View view, View flipView, int flipStatus) {
    // Buying now (1) or adding to the cart (2) requires a logged-in user
    if (flipStatus == 1 || flipStatus == 2) {
      if (NailSpaApplication.getInstance().getUser_2() == null) {
        Utils.showDialogYesNo(this,
                              NailSpaApplication.getInstance().getCompanyProfile().getName(),
                              NailSpaApplication.getInstance().getStringTranslated(
                                  "request_login"),
                              (dialog, which) -> moveLoginActivity(), null);
        return;
      }
    }
    // A non-null flipView gets a short shake before the details screen opens.
    if (flipView != null) {
      initFlip(flipView);
    }
    Intent intent = new Intent(this,
                               ServiceDetailsActivity.class);
    // flipStatus 1 sends buy_now and 2 sends add_to_cart. Any other value with no logged-in user
    // sets buyOnline to 2 on the service, which then goes in the Gson JSON below.
    if (flipStatus == 1) {
      intent.putExtra("buy_now", true);
    } else if (flipStatus == 2) {
      intent.putExtra("add_to_cart", true);
    } else {
      if (NailSpaApplication.getInstance().getUser_2() == null) {
        service.buyOnline = 2;
      }
    }
    intent.putExtra("service_json", new Gson().toJson(service));
    // The transition name goes both as an extra and as the shared-element name, so the details
    // screen can pair it with its image.
    intent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(view));
    startActivity(intent,
                  ActivityOptionsCompat
                      .makeSceneTransitionAnimation(this, view,
                                                    ViewCompat.getTransitionName(view))
                      .toBundle());
  }

  /**
   * Opens login only with a network connection; offline, it shows a dialog titled with the company
   * name.
   */
  private void moveLoginActivity() {
    if (Utils.isNetworkAvailable(this)) {
      NavigationUtils.moveToLogin(this);
    } else {
      Utils.showDialog(SearchProductsActivity.this,
                       NailSpaApplication.getInstance().getCompanyProfile().getName(),
                       NailSpaApplication.getInstance().getStringTranslated(
                           "can_not_connect_internet"),
                       null);
    }
  }

  /**
   * Moves the view 6 pixels right, 6 left and back over 250 ms. A repeat count of 2 plays this
   * three times, about 750 ms in all.
   */
  private void initFlip(View view) {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 6, -6, 0);
    objectAnimator.setDuration(250);
    objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    objectAnimator.setRepeatCount(2);
    objectAnimator.setInterpolator(new LinearInterpolator());
    objectAnimator.start();
  }
}
