/*
 * Shows a card's transaction history as four swipeable tabs: all, top-up, payment and refund.
 * onCreate sets up the skinned toolbar and reads the card from the launching intent. initViewPager
 * then passes the card id to every tab fragment through one shared arguments bundle and links the
 * tab strip to the pager. Tab titles and the toolbar title come from translated string keys.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class TransactionHistoryActivity extends BaseActivity {

    private CardInfo.CardItem mCardItem;

    @BindView(R.id.smartTabLayout)
    SmartTabLayout mSmartTabLayout;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("transaction_history"));
        }

        // The launching intent must carry a CardInfo.CardItem under CARD_INFO, because
        // initViewPager reads its id without a null check.
        mCardItem = (CardInfo.CardItem) getIntent().getSerializableExtra("CARD_INFO");
        initViewPager();
    }

    private void initViewPager() {
        Bundle bundleInfo = new Bundle();
        // This key matches TopUpFragment's argument name, so that tab reads the card id in
        // onCreate.
        bundleInfo.putString("MemberCardID", mCardItem.id);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(NailSpaApplication.getInstance().getStringTranslated("all"), AllTransactionFragment.class, bundleInfo)
                .add(NailSpaApplication.getInstance().getStringTranslated("top-up"), TopUpFragment.class, bundleInfo)
                .add(NailSpaApplication.getInstance().getStringTranslated("payment"), PaymentFragment.class, bundleInfo)
                .add(NailSpaApplication.getInstance().getStringTranslated("refund"), RefundFragment.class, bundleInfo)
                .create());

        final LayoutInflater inflater = LayoutInflater.from(this);
        // Each tab is a custom text view titled from the adapter and colored with the skin's
        // primary light color. This provider is installed before setViewPager, which is where the
        // tabs get built.
        mSmartTabLayout.setCustomTabView((container, position, pagerAdapter) -> {
            View tab = inflater.inflate(R.layout.custom_text_smart_tap, container, false);
            TextView txtview = (TextView) tab.findViewById(R.id.custom_text);
            txtview.setText(pagerAdapter.getPageTitle(position));
            txtview.setTextColor(NailSpaApplication.getInstance().getSkin().getPrimaryLightColor());
            return tab;
        });
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page in range of any other, so all four
        // fragments are created up front. Switching tabs therefore never destroys a tab's view and
        // never reruns the fetch in TopUpFragment's onCreateView.
        mViewPager.setOffscreenPageLimit(3);
        mSmartTabLayout.setViewPager(mViewPager);
    }
}
