/*
 * Runs a camera barcode scanner that turns each scanned code into a basket line and sells the
 * whole basket in one cashier request. handleResult resolves the scanned text with findProduct
 * against the application's service list. It then either raises the count of the matching basket
 * line or inserts a new line at the top, and updateBasket refreshes the item count, the total and
 * the list. mBasket is the one piece of state shared by the scan handler, the adapter's +/-
 * buttons, total, payment and restart, and each change to it is followed by updateBasket. The
 * camera starts in onResume once permission is granted and stops in onPause.
 */
package com.welromex.content.ui.scanbuy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.barcodescanner.ZXingScannerView;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu "POSBYSCANNER": a walk-in sale built by scanning products. Each scanned code is looked up
 * among the company's products by id and adds one to the basket (the bottom sheet: header with the
 * count, list with +/- and the total). Payment records the sale with proceedCashier; restart empties
 * the basket.
 */
public class ScanBuyMainActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    @BindView(R.id.dim_view)
    View mDimView;
    @BindView(R.id.flash_toggle_button)
    Button mFlashToggleButton;
    @BindView(R.id.swap_camera_button)
    Button mSwapCamera;
    @BindView(R.id.content_frame)
    ViewGroup mContentFrame;
    @BindView(R.id.status_imageView)
    ImageView mStatusImageView;
    @BindView(R.id.dim_full_view)
    View mDimFullView;
    @BindView(R.id.products_recyclerView)
    RecyclerView mProductRecyclerView;
    @BindView(R.id.selected_textView)
    TextView mSelectedTextView;
    @BindView(R.id.tap_to_see_textView)
    TextView mTapToSeeTextView;
    @BindView(R.id.amount_label)
    TextView mAmountLabel;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.restart_button)
    Button mRestartButton;
    @BindView(R.id.payment_button)
    Button mPaymentButton;

    private ZXingScannerView mScannerView;
    /**
     * Lines of the sale, newest first. Each is a new Service built from a catalogue entry, and its
     * countSelected is the quantity sold; the adapter renders this same list.
     */
    private final List<Service> mBasket = new ArrayList<>();
    private BasketAdapter mAdapter;
    /**
     * Remembers the last showSheet call so headerTapped can flip between open and closed.
     */
    private boolean isSheetOpen = false;
    /**
     * Set when the user refuses the camera. Until the permission shows as granted, onResume then
     * skips the prompt and leaves the camera off.
     */
    private boolean mCameraPermissionRefused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_buy_main);
        ButterKnife.bind(this);
        Nammu.init(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("title");
            // Falls back to the translated "scan_and_buy" text when the launcher sent no title.
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("scan_and_buy"));
        }
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("total"));
        mTapToSeeTextView.setText(NailSpaApplication.getInstance().getStringTranslated("tap_to_see"));
        mRestartButton.setText(NailSpaApplication.getInstance().getStringTranslated("restart"));
        mPaymentButton.setText(NailSpaApplication.getInstance().getStringTranslated("payment"));
        mFlashToggleButton.setText(NailSpaApplication.getInstance().getStringTranslated("flash"));
        mSwapCamera.setText(NailSpaApplication.getInstance().getStringTranslated("camera"));

        // The scanner view is built in code and placed inside content_frame, which is bound from
        // the layout.
        mScannerView = new ZXingScannerView(this);
        mContentFrame.addView(mScannerView);
        mProductRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BasketAdapter();
        mProductRecyclerView.setAdapter(mAdapter);
        // Starts with the list closed and the header showing zero items and a zero total, so
        // payment begins disabled.
        showSheet(false);
        updateBasket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        // The result handler is set again on every resume, before any early return, so scans reach
        // this activity whenever the camera runs.
        if (mCameraPermissionRefused && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
        // startCamera runs only from the granted callback, so the camera is never opened without
        // permission.
        Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                mScannerView.startCamera();
            }

            @Override
            public void permissionRefused() {
                mCameraPermissionRefused = true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the activity is in the background; onResume opens it again.
        mScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to Nammu so the callback registered in onResume gets called.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    public void handleResult(Result rawResult) {
        // Surrounding whitespace is dropped before the text is compared with product ids.
        Service product = findProduct(rawResult.getText().trim());
        if (product != null) {
            boolean inBasket = false;
            for (Service item : mBasket) {
                // Lines are matched by product id, so scanning the same code twice yields one line
                // with count 2, not two lines.
                if (item.getId() == product.getId()) {
                    item.upCountSelected();
                    inBasket = true;
                    break;
                }
            }
            if (!inBasket) {
                Service item = new Service(product);
                item.setCountSelected(1);
                // Inserted at index 0 so the latest new product appears at the top of the list.
                mBasket.add(0, item);
            }
            mStatusImageView.setImageResource(R.drawable.ic_scan_ok);
            updateBasket();
        } else {
            mStatusImageView.setImageResource(R.drawable.ic_fail);
        }
        // Resumes the preview so the next code can be read; both the found and the not-found
        // branches reach this.
        mScannerView.resumeCameraPreview(this);
    }

    /**
     * Returns the first entry whose id, written as a decimal string, equals code, searching one
     * level deep in list order. A top-level entry matches only when it has no children; otherwise
     * only its children are checked. For example, code "7" matches top-level entry 7 only if it is
     * childless, and otherwise may match a child with id 7. Returns null when nothing matches or
     * the service list is not loaded.
     */
    private Service findProduct(String code) {
        if (NailSpaApplication.getInstance().getServices() == null) return null;
        for (Service category : NailSpaApplication.getInstance().getServices()) {
            if (String.valueOf(category.getId()).equals(code) && (category.getChilds() == null || category.getChilds().isEmpty())) {
                return category;
            }
            if (category.getChilds() == null) continue;
            for (Service child : category.getChilds()) {
                if (String.valueOf(child.getId()).equals(code)) return child;
            }
        }
        return null;
    }

    /**
     * Sums unit price times quantity over all lines, e.g. 2 × 3.5 + 1 × 10 = 17.0; an empty basket
     * gives 0.
     */
    private float total() {
        float total = 0;
        for (Service item : mBasket) total += item.getValue(true) * item.getCountSelected();
        return total;
    }

    /**
     * Must run after each change to mBasket. The header shows total units rather than distinct
     * lines (lines with counts 2 and 1 show 3), and payment is enabled only when that count is
     * above zero.
     */
    private void updateBasket() {
        int count = 0;
        for (Service item : mBasket) count += item.getCountSelected();
        mSelectedTextView.setText(String.format(Locale.getDefault(), "%d %s", count, NailSpaApplication.getInstance().getItemsString()));
        mAmountTextView.setText(Utils.formatNumber(total()) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        mPaymentButton.setEnabled(count > 0);
        // Rebinds the whole list, because lines can be inserted at the top or removed from any
        // position.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only the list and the full-screen dim change; the header with the count and total stays
     * visible either way.
     */
    private void showSheet(boolean open) {
        isSheetOpen = open;
        mProductRecyclerView.setVisibility(open ? View.VISIBLE : View.GONE);
        mDimFullView.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    public void dimeViewClick() {
        showSheet(false);
    }

    public void toggleFlash() {
        mScannerView.toggleFlash();
    }

    /**
     * The scanner reads with the back camera only; this restarts it.
     */
    public void swapCamera() {
        mScannerView.stopCamera();
        mScannerView.startCamera();
    }

    public void dimFullViewTapped() {
        showSheet(false);
    }

    /**
     * Empties the basket and clears the last scan's status icon. updateBasket then disables
     * payment because the count is zero.
     */
    public void restart() {
        mBasket.clear();
        updateBasket();
        mStatusImageView.setImageDrawable(null);
    }

    /**
     * Does nothing when the total is zero or less, or when getUser_2 returns null, whose id is
     * sent as the cashier.
     */
    public void payment() {
        float total = total();
        if (total <= 0 || NailSpaApplication.getInstance().getUser_2() == null) return;
        // Builds a JSON object keyed by product id, e.g. {"12":{"price":"…","amount":2,"unit":1}},
        // where price is the formatFloat text of the unit price.
        StringBuilder items = new StringBuilder("{");
        for (Service item : mBasket) {
            if (item.getCountSelected() <= 0) continue;
            // A length above 1 means at least one entry follows the opening brace, so a comma goes
            // only between entries.
            if (items.length() > 1) items.append(",");
            // Locale.US keeps the %d numbers in ASCII digits whatever the device locale.
            items.append(String.format(Locale.US, "\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d}",
                    item.getId(), Utils.formatFloat(item.getValue(true)), item.getCountSelected(), item.getUnitCount()));
        }
        items.append("}");
        int cashierId = NailSpaApplication.getInstance().getUser_2().getId();
        // Disabled while the request is in flight so a second tap cannot send the sale twice; both
        // callbacks enable it again.
        mPaymentButton.setEnabled(false);
        RetrofitAPI.getInstance(this).proceedCashier(APIs.getApplicationId(this), cashierId, String.valueOf(cashierId), "",
                total, 0, total, items.toString(), 0, "0").enqueue(new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(Call<CartData.BillResponse> call, Response<CartData.BillResponse> response) {
                mPaymentButton.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Utils.showDialog(ScanBuyMainActivity.this, NailSpaApplication.getInstance().getStringTranslated("successfully"),
                            NailSpaApplication.getInstance().getStringTranslated("your_order_payment_successfully"), null);
                    // Runs after the button is enabled again, so restart's updateBasket disables
                    // it for the now-empty basket.
                    restart();
                    showSheet(false);
                } else {
                    Utils.showDialog(ScanBuyMainActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                }
            }

            @Override
            public void onFailure(Call<CartData.BillResponse> call, Throwable t) {
                mPaymentButton.setEnabled(true);
                Utils.showDialog(ScanBuyMainActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
            }
        });
    }

    public void showBottomSheet() {
        showSheet(true);
    }

    public void headerTapped() {
        showSheet(!isSheetOpen);
    }

    /**
     * Binds mBasket directly, so it reflects whatever updateBasket last published.
     */
    private class BasketAdapter extends RecyclerView.Adapter<BasketHolder> {
        @NonNull
        @Override
        public BasketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BasketHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_count, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BasketHolder holder, int position) {
            Service item = mBasket.get(position);
            holder.nameTextView.setText(item.getName());
            holder.priceTextView.setText(Utils.formatNumber(item.getValue(true)) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            holder.countTextView.setText(String.valueOf(item.getCountSelected()));
            // The listener captures the line object, not the position, so it still acts on the
            // right line after earlier inserts shift positions.
            holder.upButton.setOnClickListener(v -> {
                item.upCountSelected();
                updateBasket();
            });
            holder.downButton.setOnClickListener(v -> {
                item.downCountSelected();
                // A line whose count drops to zero or below is removed, by identity, from the
                // basket.
                if (item.getCountSelected() <= 0) mBasket.remove(item);
                updateBasket();
            });
        }

        @Override
        public int getItemCount() {
            return mBasket.size();
        }
    }

    /**
     * Looks up the row's views once per holder so that binding only sets text and listeners.
     */
    static class BasketHolder extends RecyclerView.ViewHolder {
        TextView nameTextView, priceTextView, countTextView;
        Button upButton, downButton;

        BasketHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.name_textView);
            priceTextView = itemView.findViewById(R.id.price_textView);
            countTextView = itemView.findViewById(R.id.count_textView);
            upButton = itemView.findViewById(R.id.up_button);
            downButton = itemView.findViewById(R.id.down_button);
        }
    }
}
