/*
 * Lets staff pick products for a sales-place table and send them to the server as a quotation
 * cart. With is_add_item set, it adds them to the table's existing order instead of opening the
 * table. onCreate reads the table from the intent and, when adding, loads the existing cart in the
 * background. It then builds one tab per top-level category, each tab holding a
 * SalesSelectProductByCategoryFragment given that category's products. Selection counts and
 * options live on the Service objects held by the application, so the tabs, the selected-items
 * overlay, the back check and the submit step all read that same state. startOpenedTable turns the
 * selections into an itemJson form field, posts it, and finishes the activity once the server
 * confirms.
 */
package com.welromex.content.ui.salesspace;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesAddTableActivity extends AppCompatActivity implements SalesSelectProductByCategoryFragment.OnFragmentInteractionListener {
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.smartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.all_item_textView)
    TextView mAllItemTextView;
    @BindView(R.id.all_item_view)
    LinearLayout mAllItemView;
    @BindView(R.id.selected_textView)
    TextView mSelectedTextView;
    @BindView(R.id.selected_view)
    LinearLayout mSelectedView;
    @BindView(R.id.price_label)
    TextView mUnitLabel;

    @BindView(R.id.selected_frameLayout)
    View mSelectedFrameLayout;
    /**
     * Built on first use by showProgressDialog and reused for every later request.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Required: onCreate finishes the activity at once when the intent has no table.
     */
    private Table mTable;
    /**
     * Running display total, changed only through addAmount and minusAmount. startOpenedTable
     * computes its own total and does not read this value.
     */
    public float mAmount;
    /**
     * True while the selected-items overlay is shown; checkBack reads it to close the overlay
     * instead of leaving.
     */
    public boolean isShowSelected;
    private boolean isAddItem;
    /**
     * Set by the adapter just before it opens the product options dialog.
     */
    public Service mCurrentService;
    /**
     * The table's existing cart, filled by getOrderData. It stays null when not adding items, or
     * until the response arrives.
     */
    public CartData.Cart mCartData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_add_table);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        // Both extras come from the launching intent; is_add_item defaults to opening a new table.
        if (getIntent() != null) {
            mTable = getIntent().getParcelableExtra("table");
            isAddItem = getIntent().getBooleanExtra("is_add_item", false);

        }
        // Finishing without returning would still run the setup below and fail on the null table,
        // so the return is needed.
        if (mTable == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getSupportActionBar() != null) {
                // The title and, in onCreateOptionsMenu, the done item's label both depend on
                // whether items are added to an existing order or a table is opened.
                if(isAddItem) {
                    getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("add_item_x"), mTable.name));
                } else {
                    getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("open_x"), mTable.name));
                }
            }
        }
        // The fetch is asynchronous and the product list is built without waiting for it, so
        // mCartData may still be null if the user submits very quickly.
        if(isAddItem) {
            getOrderData();
        }
        // Builds the tabs and resets every product's count and options, so each visit starts with
        // an empty selection.
        showProductsList();
        mUnitLabel.setText(NailSpaApplication.getInstance().mCurrencyUnit);
        mNameTextView.setText(mTable.name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sales_done, menu);
        // Relabels the first menu item; the menu layout is expected to put the done action first.
        if(isAddItem) {
            menu.getItem(0).setTitle(NailSpaApplication.getInstance().getStringTranslated("update"));
        } else {
            menu.getItem(0).setTitle(NailSpaApplication.getInstance().getStringTranslated("done"));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through the same check as the back button.
        if (id == android.R.id.home) {
            checkBack();
            return true;
        }

        if (id == R.id.action_done) {
            startOpenedTable();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        checkBack();
    }

    /**
     * Closes the selected-items overlay if it is shown. Otherwise it leaves at once when nothing
     * is picked, and asks for confirmation first when picks would be lost.
     */
    private void checkBack() {
        if (isShowSelected) {
            showAllProducts();
        } else if (getSelectedServices().isEmpty()) {
            finish();
        } else {
            // Only the positive button finishes the activity; declining keeps the selection.
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated(""), NailSpaApplication.getInstance().getStringTranslated("order_not_update"), (dialog, which) -> {
                finish();
            });
        }
    }


    private void getOrderData() {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getCartDataByOrderID(mTable.order_id).enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(Call<CartData.Cart.Response> call, Response<CartData.Cart.Response> response) {
                // A 2xx response whose body reports failure is handled the same way as a failed
                // call.
                if(response.isSuccessful() && response.body().success) {
                    CartData.Cart cart = response.body().data;
                    if(cart!= null) {
                        // Kept so startOpenedTable can send this cart's id and re-send its
                        // existing items.
                        mCartData = cart;
                    } else {
                        getOrderDataError();
                    }

                } else {
                    getOrderDataError();
                }
                // The progress dialog is dismissed after either branch, so an error dialog can
                // appear over it first.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CartData.Cart.Response> call, Throwable t) {
                getOrderDataError();
                dismissProgressDialog();
            }
        });
    }



    /**
     * Closing this dialog finishes the activity, so the add-item screen never continues without
     * the existing order.
     */
    private void getOrderDataError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_x_from_server"), NailSpaApplication.getInstance().getStringTranslated("order")), (dialog, which) -> {
            finish();
        });
    }

    /**
     * Walks every category's children and picks products that have a positive count or at least
     * one option line. Categories with no child list are skipped, and the parent ID is not checked
     * here.
     */
    private List<Service> getSelectedServices() {
        List<Service> selectedServices = new ArrayList<>();

        for (Service category : NailSpaApplication.getInstance().getServices()) {
            if (category.getChilds() == null) {
                continue;
            }

            for (Service product : category.getChilds()) {
                if (product.getCountSelected() > 0 || (product.getChildOption() != null && !product.getChildOption().isEmpty())) {
                    selectedServices.add(product);
                }
            }
        }
        return selectedServices;
    }

    private void startOpenedTable() {
        List<Service> selectedServices = getSelectedServices();

        // Nothing selected means no request and no progress dialog.
        if (selectedServices.isEmpty()) {
            Toast.makeText(this, "Please select at least one product", Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog();
        float total = 0;
        // Hand-built JSON object keyed "1", "2", … in the order the lines are added. For example,
        // a product priced 2.5 with one option line of total 2 and a plain count of 3 gives key 1
        // with amount 2 and key 2 with amount 3, for a total of 2×2.5 + 3×2.5 = 12.5.
        String itemJson = "{";
        int indexItem = 1;
        for (Service item : selectedServices) {
            if (item.getChildOption() != null) {
                for (Service.ServiceOption option : item.getChildOption()) {
                    // JSONObject.quote wraps and escapes the option text, so quotes in it do not
                    // break the JSON. Locale.US keeps the %d output in ASCII digits.
                    itemJson += String.format(Locale.US, "\"%d\":{\"item_id\":%d,\"price\":\"%s\",\"amount\":%d,\"unit\":%d,\"option_orther\":%s},", indexItem, item.getId(), Utils.formatFloat(item.getValue(true)), option.total, item.getUnitCount(), JSONObject.quote(option.options));
                    total += option.total *  item.getValue(true);
                    indexItem++;
                }
            }

            // The plain count is sent as a separate line from the option lines of the same
            // product.
            if (item.getCountSelected() > 0) {
                itemJson += String.format(Locale.US, "\"%d\":{\"item_id\":%d,\"price\":\"%s\",\"amount\":%d,\"unit\":%d},", indexItem, item.getId(), Utils.formatFloat(item.getValue(true)), item.getCountSelected(), item.getUnitCount());
                total += item.getCountSelected() * item.getValue(true);
                indexItem++;
            }

        }

        // When adding to an order, the cart's existing items are re-sent after the new ones, with
        // numbering continuing. The posted amount therefore covers the whole order, not just the
        // new picks.
        if (isAddItem && mCartData!= null && mCartData.items!= null && mCartData.items.size() > 0) {
            for (CartData.Item item: mCartData.items) {
                itemJson += String.format(Locale.US, "\"%d\":{%s\"price\":\"%s\",\"amount\":%d,\"unit\":%d},", indexItem, item.getItemIdJson(), String.valueOf(item.price), item.amount, item.unit);
                total += item.amount *  item.price;
                indexItem++;
            }
        }
        // Each entry ends with a comma; this strips the last one. The length check keeps the
        // opening brace when no entry was appended.
        if (itemJson.length() > 1) {
            itemJson = itemJson.substring(0, itemJson.length() - 1);
        }
        itemJson += "}";
        // Form fields for the save request: the user id is sent as current user, user and issuer,
        // plus the item JSON, the computed total and the table id.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("current_user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("itemJson", itemJson);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("description", "Sales Places -> " + mTable.name + " Date: " + Utils.getDateTimeNowWithFormat());
        builder.addFormDataPart("quotation_only", "1");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        builder.addFormDataPart("amount", String.valueOf(total));
        builder.addFormDataPart("sales_places_id", String.valueOf(mTable.id));
        builder.addFormDataPart("status_sales_places", "1");
        builder.addFormDataPart("app_type", "coffee");
        builder.addFormDataPart("issuer", ""+NailSpaApplication.getInstance().getUser_2().getId());
        // cart_id is sent only when adding and the existing cart has loaded; otherwise the request
        // carries no cart id.
        if (isAddItem && mCartData != null) {
            builder.addFormDataPart("cart_id", String.valueOf(mCartData.id));
        }

        // merge_cart_id is added only for a non-empty value taken from the table.
        if (mTable != null && mTable.merge_cart_id != null && !mTable.merge_cart_id.isEmpty()) {
            builder.addFormDataPart("merge_cart_id", mTable.merge_cart_id);
        }

        // The device location is added to the same form before it is built.
        APIUtils.addCurrentLatLngToBuilder(builder, this);
        RetrofitAPI.getInstance(this).saveCartData(builder.build()).enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(Call<CartDataResponse> call, Response<CartDataResponse> response) {
                if(response.isSuccessful()) {
                    // On success, closing the confirmation dialog finishes the activity.
                    if(response.body().success) {
                        Utils.showDialog(SalesAddTableActivity.this, NailSpaApplication.getInstance().getStringTranslated("successfully"), NailSpaApplication.getInstance().getStringTranslated("order_your_saved"), (dialog, which) -> SalesAddTableActivity.this.finish());
                    } else {
                        // A non-empty server message is shown as is; otherwise the generic retry
                        // text is used.
                        if(response.body().message!= null && !response.body().message.isEmpty()) {
                            saveCartDataError(response.body().message);
                        } else {
                            saveCartDataError(null);
                        }
                    }

                } else {
                    saveCartDataError(null);
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CartDataResponse> call, Throwable t) {
                // Here the progress dialog is dismissed before the error dialog is shown, the
                // reverse of onResponse.
                dismissProgressDialog();
                saveCartDataError(null);
            }
        });

    }

    /**
     * The dialog has no button listener, so the activity stays open with the selection intact for
     * another try.
     */
    private void saveCartDataError(String message) {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),  message == null?NailSpaApplication.getInstance().getStringTranslated("please_try_again"): message, null);
    }

    /**
     * Called by the adapter with one unit price per tap. For example, two taps on a 2.5 item raise
     * mAmount from 0 to 5.0.
     */
    public void addAmount(float amount) {
        mAmount = mAmount + amount;
        updateAmountUI();
    }

    /**
     * Mirrors addAmount; nothing keeps the value from going below zero.
     */
    public void minusAmount(float amount) {
        mAmount = mAmount - amount;
        updateAmountUI();
    }

    private void updateAmountUI() {
        mAmountTextView.setText(Utils.formatNumber(mAmount));
    }

    /**
     * Only categories with parent ID 0 and a non-empty child list get a tab, labelled with the
     * category name.
     */
    private void showProductsList() {
        FragmentPagerItems.Creator creator = new FragmentPagerItems.Creator(this);
        for (Service category : NailSpaApplication.getInstance().getServices()) {
            if (category.getParentID() == 0 && category.getChilds() != null && !category.getChilds().isEmpty()) {
                Bundle bundle = new Bundle();
                for (Service product : category.getChilds()) {
                    // Counts and options are cleared on the shared Service objects, because the
                    // same objects carry selections everywhere in the app.
                    product.setCountSelected(0);
                    product.restartChildOptions();
                }

                // The tab receives the category's child list as a parcelable array list under the
                // key "products".
                bundle.putParcelableArrayList("products", (ArrayList<? extends Parcelable>) category.getChilds());
                creator.add(category.getName(), SalesSelectProductByCategoryFragment.class, bundle);
            }

        }

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        mViewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mSmartTabLayout.setViewPager(mViewPager);
    }

    /**
     * Swaps the toggle's styles, collects services with a count or options from the application's
     * service list, and lays a product fragment for them over the pager.
     */
    @OnClick(R.id.selected_view)
    public void showSelectedItems() {
        mSelectedView.setEnabled(false);
        mAllItemView.setEnabled(true);
        mSelectedView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orange_rounded_end_only));
        mAllItemView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_rounded_start_only));
        mAllItemTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
        mSelectedTextView.setTextColor(ContextCompat.getColor(this, R.color.White));
        isShowSelected = true;
        List<Service> selectedProducts = new ArrayList<>();
        for (Service product : NailSpaApplication.getInstance().getServices()) {
            if (product.getCountSelected() > 0 || (product.getChildOption() != null && !product.getChildOption().isEmpty())) {
                selectedProducts.add(product);
            }
        }
        mSelectedFrameLayout.setVisibility(View.VISIBLE);
        // Added to the back stack under "selected_products" so showAllProducts can remove it with
        // popBackStack.
        getSupportFragmentManager().beginTransaction().add(R.id.selected_frameLayout, SalesSelectProductByCategoryFragment.newInstance(selectedProducts)).addToBackStack("selected_products").commit();

    }

    /**
     * Reverses showSelectedItems. checkBack also calls it when back is pressed with the overlay
     * open.
     */
    @OnClick(R.id.all_item_view)
    public void showAllProducts() {
        mSelectedView.setEnabled(true);
        mAllItemView.setEnabled(false);
        mSelectedView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_rounded_end_only));
        mAllItemView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orange_rounded_start_only));
        mAllItemTextView.setTextColor(ContextCompat.getColor(this, R.color.White));
        mSelectedTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
        isShowSelected = false;
        mSelectedFrameLayout.setVisibility(View.GONE);
        // Pops the overlay fragment that showSelectedItems pushed.
        getSupportFragmentManager().popBackStack();




    }

    /**
     * Row adapter for products: each tap changes the count on the shared Service object and the
     * activity's running total.
     */
    static class ProductSelectAdapter extends RecyclerView.Adapter<ProductSelectHolder> {

        List<Service> mProducts;
        /**
         * Cast to SalesAddTableActivity on every tap, so it must be that activity.
         */
        Activity mContext;

        ProductSelectAdapter(Activity context, List<Service> products) {
            mProducts = products;
            mContext = context;
        }

        @NonNull
        @Override
        public ProductSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProductSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_product_select, null));
        }

        @Override
        public void onBindViewHolder(@NonNull ProductSelectHolder holder, int position) {
            Service product = mProducts.get(position);
            if (product.getPicture() != null && !product.getPicture().isEmpty()) {
                Picasso.get().load(product.getPicture()).fit().centerCrop().into(holder.avatar_imageView);
            }
            holder.name_textView.setText(product.getName());
            holder.unit_label.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            holder.price_textView.setText(Utils.formatNumber(product.getValue(true)));

            // The badge is hidden only when there is no count and no option line. When shown, it
            // displays the count plus the option total.
            if (product.getCountSelected() == 0 && (product.getChildOption() == null || product.getChildOption().isEmpty())) {
                holder.total_selected_view.setVisibility(View.GONE);
            } else {
                holder.total_selected_view.setVisibility(View.VISIBLE);
                holder.total_textView.setText(String.valueOf(product.getCountSelected() + product.getTotalChildOptions()));
            }

            holder.add_view.setOnClickListener(view -> {
                // A product that has options opens the options dialog instead of changing the
                // count directly.
                if (product.options != null && !product.options.isEmpty()) {
                    showAddItemDialog(product);
                } else {
                    // Plain increment: bump the count, refresh the badge, and add one unit price
                    // to the activity total.
                    product.upCountSelected();
                    holder.total_textView.setText(String.valueOf(product.getCountSelected()));
                    ((SalesAddTableActivity) mContext).addAmount(product.getValue(true));
                    holder.total_selected_view.setVisibility(View.VISIBLE);
                }

            });

            holder.minus_view.setOnClickListener(view -> {
                // A product with option lines is edited in the dialog rather than decremented
                // here.
                if (product.getChildOption() != null && !product.getChildOption().isEmpty()) {
                    showAddItemDialog(product);
                } else {
                    product.downCountSelected();
                    // The badge is hidden once the count reaches zero or below.
                    if (product.getCountSelected() <= 0) {
                        holder.total_selected_view.setVisibility(View.GONE);

                    }
                    holder.total_textView.setText(String.valueOf(product.getCountSelected()));
                    ((SalesAddTableActivity) mContext).minusAmount(product.getValue(true));
                }

            });

        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        /**
         * Records the product on the activity, replaces any dialog already tagged "dialog", and
         * shows the options dialog. This uses the platform fragment manager, not the support one.
         */
        void showAddItemDialog(Service product) {
            ((SalesAddTableActivity) mContext).mCurrentService = product;


            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            Fragment prev = mContext.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                // Removing the old dialog in the same transaction keeps only one options dialog
                // open.
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            SalesAddProductOptionsFragment newFragment = new SalesAddProductOptionsFragment();
            newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The dialog may change counts and options, so every row is rebound when it
                    // closes.
                    notifyDataSetChanged();
                }
            });
            newFragment.show(ft, "dialog");


        }
    }

    /**
     * Row holder whose public fields are filled by ButterKnife binding.
     */
    public static class ProductSelectHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_imageView)
        public ImageView avatar_imageView;
        @BindView(R.id.name_textView)
        public TextView name_textView;
        @BindView(R.id.price_textView)
        public TextView price_textView;
        @BindView(R.id.unit_label)
        public TextView unit_label;
        @BindView(R.id.add_view)
        public View add_view;
        @BindView(R.id.minus_view)
        public View minus_view;
        @BindView(R.id.total_selected_view)
        public View total_selected_view;
        @BindView(R.id.total_textView)
        public TextView total_textView;

        public ProductSelectHolder(View itemView) {
            super(itemView);

            // A binding failure is printed and swallowed, so the holder is still built but its
            // fields may be null.
            try {
                ButterKnife.bind(this, itemView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty implementation required by the fragment's listener interface.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**********************
     * Utils
     ********************/
    public void showProgressDialog() {
        // Skipped while the activity is finishing. The dialog cannot be cancelled by the user, so
        // it stays until a request callback dismisses it.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {

                mACProgressFlower = new ACProgressFlower.Builder(this).direction(ACProgressConstant.DIRECT_CLOCKWISE).themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();

                mACProgressFlower.setCancelable(false);

            }

            // Checking isShowing lets showProgressDialog be called repeatedly without showing the
            // dialog twice.
            if (!mACProgressFlower.isShowing())
                mACProgressFlower.show();
        }

    }

    public void dismissProgressDialog() {
        // Does nothing while finishing or before the dialog was ever built.
        if (!isFinishing()) {
            if (mACProgressFlower != null)
                mACProgressFlower.dismiss();
        }

    }
}
