package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.products.ProductDetailFragment;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductReviewFragment;
import com.welromex.content.products.Review;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The product chosen in ProductsActivity (NailSpaApplication.mCurrentProduct): its description
 * and its reviews, on two tabs.
 */
public class ProductDetailActivity extends AppCompatActivity implements ProductDetailFragment.OnFragmentInteractionListener,
  ProductReviewFragment.OnFragmentInteractionListener {

  /**
   * The reviews ProductReviewFragment lists.
   */
  public List<Review> mReviews = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_detail);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(product != null && product.title != null ? product.title.vi : getIntent().getStringExtra("title"));
    }

    ViewPager viewPager = findViewById(R.id.view_pager);
    TabLayout tabLayout = findViewById(R.id.tab_layout);
    viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);
  }

  /**
   * A guest is sent to the login first. A user types the review, which joins the list under the
   * user's name.
   */
  public void writeAReview() {
    User user = NailSpaApplication.getInstance().getUser_2();
    if (user == null) {
      NavigationUtils.moveToLogin(this);
      return;
    }
    EditText reviewEditText = new EditText(this);
    new AlertDialog.Builder(this)
      .setTitle(NailSpaApplication.getInstance().getStringTranslated("write_review"))
      .setView(reviewEditText)
      .setPositiveButton(R.string.ok, (dialog, which) -> {
        String text = reviewEditText.getText().toString().trim();
        if (text.isEmpty()) return;
        Review review = new Review();
        review.description = text;
        review.user_name = user.getFullName();
        review.time = Utils.getDateTimeNowWithFormat();
        mReviews.add(0, review);
      })
      .setNegativeButton(R.string.cancel, null)
      .show();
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
  public void onFragmentInteraction(Uri uri) {

  }

  private static class DetailPagerAdapter extends FragmentPagerAdapter {

    DetailPagerAdapter(FragmentManager fm) {
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
      return position == 0 ? ProductDetailFragment.newInstance() : ProductReviewFragment.newInstance();
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return NailSpaApplication.getInstance().getStringTranslated(position == 0 ? "product_description" : "reviews");
    }
  }
}
