/*
 * Lets the user edit the counts of a cashier bill's services and returns the new total. onCreate
 * builds one list: first the objects already in the application's mServiceTemp with their counts,
 * then copies, counted at zero, of each catalogue child service that fits the shop and is not yet
 * listed. The adapter's up and down buttons change counts on those list objects and refresh the
 * total line. done writes the services with a count above zero back into mServiceTemp and returns
 * the sum.
 */
package com.welromex.content.ui.loyalty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edits the services of a cashier bill. It works on NailSpaApplication.mServiceTemp (copies made
 * by CashierProcessFragmentNew) plus the company's other services of the shop (extra "shop_id",
 * 0 for all), each with a count. Done keeps only the counted services in mServiceTemp and returns
 * RESULT_OK with their value under "totals".
 */
public class SelectServiceCashierActivity extends AppCompatActivity {
    /**
     * Intent key for the shop filter; getIntentActivity writes it and onCreate reads it.
     */
    public static final String EXTRA_SHOP_ID = "shop_id";
    /**
     * Working list in display order: bill services first, then the rest of the catalogue.
     */
    private final List<Service> mServices = new ArrayList<>();
    private TextView mTotalTextView;

    public static Intent getIntentActivity(Context context, int shopId) {
        Intent intent = new Intent(context, SelectServiceCashierActivity.class);
        intent.putExtra(EXTRA_SHOP_ID, shopId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service_cashier);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("services"));
        }
        // A missing extra gives 0, which turns the shop filter off.
        int shopId = getIntent().getIntExtra(EXTRA_SHOP_ID, 0);
        if (NailSpaApplication.getInstance().mServiceTemp != null) {
            // The bill's own objects are added, not copies, so count changes here act directly on
            // the items of mServiceTemp.
            mServices.addAll(NailSpaApplication.getInstance().mServiceTemp);
        }
        if (NailSpaApplication.getInstance().getServices() != null) {
            for (Service category : NailSpaApplication.getInstance().getServices()) {
                // Categories with no child list add nothing.
                if (category.getChilds() == null) continue;
                for (Service child : category.getChilds()) {
                    // Shop filter. With shopId 5, a child with shop_id 0 or 5 is kept and one with
                    // shop_id 7 is skipped. With shopId 0 every child is kept.
                    if (shopId != 0 && child.shop_id != 0 && child.shop_id != shopId) continue;
                    // Matches by id, so a service already on the bill is not added twice and keeps
                    // its count.
                    boolean listed = false;
                    for (Service service : mServices) {
                        if (service.getId() == child.getId()) {
                            listed = true;
                            break;
                        }
                    }
                    if (!listed) {
                        // The zero count is set on a new object, not on the catalogue entry.
                        Service copy = new Service(child);
                        copy.setCountSelected(0);
                        mServices.add(copy);
                    }
                }
            }
        }
        mTotalTextView = findViewById(R.id.total_textView);
        ListView listView = findViewById(R.id.services_listView);
        listView.setAdapter(new ServicesAdapter());
        Button doneButton = findViewById(R.id.done_button);
        doneButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
        doneButton.setOnClickListener(v -> done());
        // The first total shows the counts the bill already had.
        updateTotal();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sums value times count over the whole list; entries with count 0 add nothing. For example, 2
     * × 15 + 1 × 20 gives 50.
     */
    private float total() {
        float total = 0;
        for (Service service : mServices) total += service.getValue(true) * service.getCountSelected();
        return total;
    }

    private void updateTotal() {
        // Shows the translated "total" label, the formatted sum and the application's currency
        // unit.
        mTotalTextView.setText(String.format(Locale.getDefault(), "%s: %s %s",
                NailSpaApplication.getInstance().getStringTranslated("total"), Utils.formatNumber(total()),
                NailSpaApplication.getInstance().mCurrencyUnit));
    }

    private void done() {
        List<Service> selected = new ArrayList<>();
        for (Service service : mServices) {
            // Services with a count of zero are dropped, so the list written back holds only what
            // the user kept.
            if (service.getCountSelected() > 0) selected.add(service);
        }
        // Replaces the shared list before returning; the caller gets the same sum as a float under
        // "totals".
        NailSpaApplication.getInstance().mServiceTemp = selected;
        Intent data = new Intent();
        data.putExtra("totals", total());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Rows may be reused views, so each getView sets the texts and both click listeners again for
     * the service at that position.
     */
    private class ServicesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mServices.size();
        }

        @Override
        public Service getItem(int position) {
            return mServices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_count, parent, false);
            }
            Service service = getItem(position);
            TextView nameTextView = convertView.findViewById(R.id.name_textView);
            TextView priceTextView = convertView.findViewById(R.id.price_textView);
            TextView countTextView = convertView.findViewById(R.id.count_textView);
            Button upButton = convertView.findViewById(R.id.up_button);
            Button downButton = convertView.findViewById(R.id.down_button);
            nameTextView.setText(service.getName());
            priceTextView.setText(Utils.formatNumber(service.getValue(true)) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            countTextView.setText(String.valueOf(service.getCountSelected()));
            upButton.setOnClickListener(v -> {
                // The count changes on the service itself; notifyDataSetChanged redraws the count
                // text and updateTotal refreshes the sum.
                service.upCountSelected();
                notifyDataSetChanged();
                updateTotal();
            });
            downButton.setOnClickListener(v -> {
                // The guard keeps the count from going below zero.
                if (service.getCountSelected() > 0) service.downCountSelected();
                notifyDataSetChanged();
                updateTotal();
            });
            return convertView;
        }
    }
}
