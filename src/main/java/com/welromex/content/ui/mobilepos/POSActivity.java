package com.welromex.content.ui.mobilepos;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep1Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep2Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep3Fragment;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;

/**
 * Mobile POS (menu "POS", admins). Its tabs come from the menu item's children (extra
 * "child_stuff"): "CLIENTS" shows the client list, "CALENDAR" the appointment calendar, any other
 * code the cashier sale (POSCashierFragment). Without children only the cashier sale is shown.
 * The order being built is held here (getQuickOder) and dropped after a sale (releaseQuickOrder).
 */
public class POSActivity extends AppCompatActivity implements POSCashierFragment.OnFragmentInteractionListener,
        CashierOrderStep1Fragment.OnFragmentInteractionListener, CashierOrderStep2Fragment.OnFragmentInteractionListener,
        CashierOrderStep3Fragment.OnFragmentInteractionListener, ClientsFragment.OnFragmentInteractionListener,
        AppointmentFragment.OnFragmentInteractionListener {

    public ClientsFragment mClientsFragment;
    private QuickOrder mQuickOrder;
    private final List<String> mTabCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title != null ? title : "POS");
        }

        TabLayout tabLayout = findViewById(R.id.pos_tabLayout);
        ArrayList<GraphicalStuff.ChildStuff> children = getIntent().getParcelableArrayListExtra("child_stuff");
        if (children != null) {
            for (GraphicalStuff.ChildStuff child : children) {
                mTabCodes.add(child.code == null ? "" : child.code);
                tabLayout.addTab(tabLayout.newTab().setText(child.real_name));
            }
        }
        if (mTabCodes.size() < 2) {
            tabLayout.setVisibility(View.GONE);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(mTabCodes.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showTab(mTabCodes.isEmpty() ? "POS" : mTabCodes.get(0));
        }
    }

    private void showTab(String code) {
        Fragment fragment;
        switch (code.toUpperCase()) {
            case "CLIENTS":
                fragment = ClientsFragment.newInstance();
                break;
            case "CALENDAR":
                fragment = AppointmentFragment.newInstance();
                break;
            default:
                fragment = POSCashierFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.pos_container, fragment, code).commit();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * The order of the running sale, created on first use.
     */
    public QuickOrder getQuickOder() {
        if (mQuickOrder == null) mQuickOrder = new QuickOrder();
        return mQuickOrder;
    }

    /**
     * Drops the finished order; the next getQuickOder starts an empty one.
     */
    public void releaseQuickOrder() {
        mQuickOrder = null;
    }
}
