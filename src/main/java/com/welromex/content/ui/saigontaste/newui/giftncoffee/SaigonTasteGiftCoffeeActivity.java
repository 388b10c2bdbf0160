/*
 * Shows gift-and-coffee product categories as swipeable tabs, with a running cart quantity and
 * total underneath. onCreate sets up the toolbar and purchase button, then fetches the categories
 * and builds one GiftCoffeeFragment page for each. Pages report quantity changes through
 * onUpdatePurchase, which edits the local cart and copies it into the application-wide
 * mListProductOrderDB. onResume, back navigation and the purchase screen's result reload the local
 * cart from that shared list. The purchase button hands the cart to SaigonTastePurchaseActivity
 * with request code 100, which onActivityResult matches.
 */
package com.welromex.content.ui.saigontaste.newui.giftncoffee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.booking.OnPurchaseChange;
import com.welromex.content.ui.saigontaste.newui.booking.SaigonTastePurchaseActivity;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTasteGiftCoffeeActivity extends BaseActivity implements OnPurchaseChange, View.OnClickListener {

    /**
     * Callback fired after the purchase screen returns RESULT_OK, once the cart labels have been
     * recomputed.
     */
    public interface OrderRefreshListener {
        void onRefreshOrder();
    }

    public OrderRefreshListener getmOrderRefreshListener() {
        return mOrderRefreshListener;
    }

    public void setmOrderRefreshListener(OrderRefreshListener mOrderRefreshListener) {
        this.mOrderRefreshListener = mOrderRefreshListener;
    }

    /**
     * Optional; onActivityResult checks it for null before calling it.
     */
    private OrderRefreshListener mOrderRefreshListener;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.smartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.id_tv_total_prices)
    TextView tvTotalPrices;
    @BindView(R.id.id_tv_qty)
    TextView tvQty;
    @BindView(R.id.id_btn_purchase)
    RelativeLayout btnPurchase;
    @BindView(R.id.id_label_purchase)
    TextView tvPurchase;
    /**
     * Categories from the last successful fetch; stays null if the call fails or is unsuccessful.
     */
    private List<PackageServices> mListCategory;
    /**
     * Local cart with one entry per product, each carrying its selected count, kept in step with
     * NailSpaApplication's mListProductOrderDB, which outlives this screen.
     */
    private List<Service> mListProductOrder = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saigon_taste_gift_coffee);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_gift_ncoffee));
        tvPurchase.setText(NailSpaApplication.getInstance().getStringTranslated("purchase"));
        btnPurchase.setOnClickListener(this);
        // The fetch runs after the purchase listener is set, and its callback fills mViewPager and
        // mSmartTabLayout.
        getListServicesCategories();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resyncs the local cart from the shared list so it matches what other screens see.
        mListProductOrder.clear();
        mListProductOrder.addAll(NailSpaApplication.getInstance().mListProductOrderDB);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null service means reload from the shared list, so returning from another screen
        // refreshes quantity and total; when the shared list is empty the labels keep their
        // current text.
        onUpdatePurchase(null);
    }

    private void getListServicesCategories() {
        // The dialog is dismissed on every path: success, unsuccessful response, or network
        // failure.
        showProgressDialog();
        RetrofitAPI.getInstance(this).getListCategories(APIs.getApplicationId(this), 1).enqueue(new Callback<PackageServicesResponse>() {
            @Override
            public void onResponse(Call<PackageServicesResponse> call, Response<PackageServicesResponse> response) {
                // On an unsuccessful response nothing is built and the pager stays without an
                // adapter.
                if (response.isSuccessful() && response.body().success) {
                    mListCategory = new ArrayList<>();
                    mListCategory.addAll(response.body().data);
                    FragmentPagerItems.Creator creator = FragmentPagerItems.with(SaigonTasteGiftCoffeeActivity.this);

                    for (PackageServices cat : mListCategory) {
                        Bundle bundle = new Bundle();
                        // Each page receives its category under the key "CATEGORY".
                        bundle.putParcelable("CATEGORY", cat);
                        creator.add(cat.name, GiftCoffeeFragment.class, bundle);
                    }
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                            getSupportFragmentManager(), creator.create());

                    mViewPager.setAdapter(adapter);
                    // Keeps up to two pages on each side of the current one alive, so their
                    // fragments are not recreated on nearby swipes.
                    mViewPager.setOffscreenPageLimit(2);
                    mSmartTabLayout.setViewPager(mViewPager);
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<PackageServicesResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onUpdatePurchase(Service service) {

        if (service == null) {
            if (NailSpaApplication.getInstance().mListProductOrderDB.size() > 0) {
                mListProductOrder.clear();
                mListProductOrder.addAll(NailSpaApplication.getInstance().mListProductOrderDB);

                double total = 0;
                int qty = 0;

                for (Service p : mListProductOrder) {
                    qty = qty + p.getCountSelected();
                    // Prices are strings, and one that parseDouble cannot read throws
                    // NumberFormatException. Example: price "50000" with count 2 plus "30000" with
                    // count 1 gives qty 3 and total 130000.
                    total = total + (Double.parseDouble(p.getPrice()) * p.getCountSelected());
                }
                tvQty.setText(String.valueOf(qty));
                tvTotalPrices.setText(String.format("%s đ", Utils.formatNumber(total)));
            }
        } else {

            if (mListProductOrder.size() != 0) {

                for (int i = 0; i < mListProductOrder.size(); i++) {
                    Service item = mListProductOrder.get(i);
                    // On a match the old entry is dropped; a zero count leaves it out, otherwise
                    // the new object goes to the end of the list.
                    if (item.getId() == service.getId()) {

                        if (service.getCountSelected() == 0) {
                            mListProductOrder.remove(item);

                        } else {
                            mListProductOrder.remove(item);
                            mListProductOrder.add(service);
                        }
                        break;
                    } else {
                        // Reaching the last index without a match appends the service, and the
                        // loop then reaches it at the new last index, matches it, and removes it
                        // again if its count is zero.
                        if (i == mListProductOrder.size() - 1) {
                            mListProductOrder.add(service);
                        }
                    }
                }
            } else {
                mListProductOrder.add(service);
            }

            double total = 0;
            int qty = 0;

            for (Service p : mListProductOrder) {
                qty = qty + p.getCountSelected();
                total = total + (Double.parseDouble(p.getPrice()) * p.getCountSelected());
            }
            tvQty.setText(String.valueOf(qty));
            tvTotalPrices.setText(String.format("%s đ", Utils.formatNumber(total)));
            // The shared list is replaced wholesale so the purchase screen and the other pages
            // read the same cart.
            NailSpaApplication.getInstance().mListProductOrderDB.clear();
            NailSpaApplication.getInstance().mListProductOrderDB.addAll(mListProductOrder);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.id_btn_purchase) {
            if (mListProductOrder.size() > 0) {
                // The shared list is refreshed before launching so the purchase screen starts from
                // the current cart.
                NailSpaApplication.getInstance().mListProductOrderDB.clear();
                NailSpaApplication.getInstance().mListProductOrderDB.addAll(mListProductOrder);
                Intent intent = new Intent(this, SaigonTastePurchaseActivity.class);
                // 100 is the request code that onActivityResult checks.
                startActivityForResult(intent, 100);
            } else {
                // With an empty cart nothing is launched; only a translated message is shown.
                showDialogOK("", NailSpaApplication.getInstance().getStringTranslated("msg_cart_is_empty"), null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // On success the purchase screen's edits to the shared list become the local cart,
                // and the labels are recomputed the same way as in onUpdatePurchase.
                mListProductOrder.clear();
                mListProductOrder.addAll(NailSpaApplication.getInstance().mListProductOrderDB);
                double total = 0;
                int qty = 0;
                for (Service p : mListProductOrder) {
                    qty = qty + p.getCountSelected();
                    total = total + (Double.parseDouble(p.getPrice()) * p.getCountSelected());
                }
                tvQty.setText(String.valueOf(qty));
                tvTotalPrices.setText(String.format("%s đ", Utils.formatNumber(total)));

                if(getmOrderRefreshListener() != null){
                    getmOrderRefreshListener().onRefreshOrder();
                }

            } else if (resultCode == SaigonTastePurchaseActivity.PURCHASE_FINISH) {
                // the purchase screen reports an emptied cart
                tvQty.setText("0");
                tvTotalPrices.setText("0 đ");
                showDialogOK("", NailSpaApplication.getInstance().getStringTranslated("msg_cart_is_empty"), null);
            }
        }
    }
}
