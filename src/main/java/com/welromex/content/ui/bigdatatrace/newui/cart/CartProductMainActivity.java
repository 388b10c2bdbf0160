/*
 * Shows the application-wide cart by copying NailSpaApplication's productsCart into a row list in
 * which a store header comes before each run of neighbouring entries that share a category name.
 * The list goes to CartProductAdapter in edit mode, and the screen shows the cart total and the
 * points it earns. The adapter calls updateCart after each quantity change. The buy button opens
 * the first order step only when the cart has entries.
 */
package com.welromex.content.ui.bigdatatrace.newui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.bigdatatrace.newui.cart.orderStep.OrderStep1Activity;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class CartProductMainActivity extends AppCompatActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.buy_button)
    Button buyButton;
    @BindView(R.id.total_point_textView)
    TextView totalPointTextView;
    @BindView(R.id.using_points_textView)
    TextView usingPointTextView;
    @BindView(R.id.point_textView)
    TextView pointTextView;
    @BindView(R.id.amount_textView)
    TextView amountTextView;

    /**
     * Adapter rows, with headers mixed among cart entries. The adapter removes entries from this
     * same list.
     */
    private List<Product> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_product_main);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Giỏ Hàng");
        }

        // The first cart entry always starts a group, so it gets its header here, and the loop
        // below skips it.
        if (!NailSpaApplication.getInstance().productsCart.isEmpty()) {
            Product product = NailSpaApplication.getInstance().productsCart.get(0);
            Product shop = new Product();
            shop.isStoreOnly = true;
            shop.category = product.category;
            products.add(shop);
            product.isStoreOnly = false;
            products.add(product);
        }

        Product previousProduct = null;
        // Each entry whose store (category) differs from the previous one's gets a new header row.
        for (Product product : NailSpaApplication.getInstance().productsCart) {
            // previousProduct is null only for the first entry, which has already been added
            // above.
            if (previousProduct != null) {
                // Names pass through String.valueOf, so a null category or name compares as "null"
                // and matches another null. Only neighbours are compared, so a store whose entries
                // are not adjacent gets one header per run.
                if (!String.valueOf(product.category == null ? null : product.category.name)
                        .equals(String.valueOf(previousProduct.category == null ? null : previousProduct.category.name))) {
                    Product shop = new Product();
                    shop.isStoreOnly = true;
                    shop.category = product.category;
                    products.add(shop);
                }
                // isStoreOnly is reset on the shared cart object so that the adapter types it as a
                // product.
                product.isStoreOnly = false;
                products.add(product);
            }
            previousProduct = product;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL , false));
        // The two-argument constructor leaves isView false, so the rows get working quantity
        // buttons.
        recyclerView.setAdapter(new CartProductAdapter(products, this));
        initUIs();
        updateCart();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initUIs(){
        // The balance is shown as is and, multiplied by 100, as its currency value; for example, a
        // balance of 50 reads as a 5000 deduction.
        float userBalance = NailSpaApplication.getInstance().getUser_2().getBalance();
        totalPointTextView.setText("Dùng " + Utils.formatNumber(userBalance) + " BigPoint?");
        usingPointTextView.setText("[-" + Utils.formatNumber(userBalance * 100) + NailSpaApplication.getInstance().mCurrencyUnit + "]");

    }

    public void updateCart(){
        // Totals come from the application cart rather than the row list, so header rows add
        // nothing.
        float amount = 0;
        for(Product product : NailSpaApplication.getInstance().productsCart)
            amount += product.countSelected * product.getPrice();

        amountTextView.setText(Utils.formatNumber(amount));
        // The cast applies to amount before the division, so this is integer division: 145000
        // gives 14 points. An amount above Integer.MAX_VALUE clamps to that value first.
        int point = (int) amount / 10000;
        pointTextView.setText("Nhận " + String.valueOf(point) + " xu");
    }

    @OnClick(R.id.buy_button)
    public void buyOrder(){
        // Only a non-empty cart moves on to the order steps; otherwise a dialog reports the empty
        // cart.
        if (NailSpaApplication.getInstance().productsCart != null && !NailSpaApplication.getInstance().productsCart.isEmpty()) {
            startActivity(new Intent(this, OrderStep1Activity.class));
        }else {
            Utils.showDialog(this, "", "Giở hàng của bạn đang trống!", null);
        }
    }
}
