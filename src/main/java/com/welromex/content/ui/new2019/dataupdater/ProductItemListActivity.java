/*
 * Shows a paged list of the products under one product group, lets the user filter it by active
 * state, and opens an editor to add or update an item or asks for confirmation before deleting
 * one. The group comes in through the launching intent, and its id is sent with every list request
 * and editor launch. Loading runs on shared paging state: the offset start and pageCount are reset
 * by the filter spinner and by a returning editor, advanced by each successful response, and read
 * by the scroll listener to fetch the next page. The adapter draws rows straight from
 * mListProductGroup, which the network callbacks fill, clear and trim.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.ProductGroupRes;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductItemListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_tv_status)
    TextView tvStatus;
    @BindView(R.id.id_spinner_type)
    Spinner mSpinnerType;
    @BindView(R.id.btn_add_promotion_id)
    Button btnAddPromotion;
    @BindView(R.id.id_lv_product_group)
    ListView lvProduct;
    @BindView(R.id.avloadingIndicatorView)
    ProgressBar mAvLoading;

    /**
     * Backing list for the adapter; the list callbacks append to it or clear it, and a successful
     * delete removes from it, each followed by notifyDataSetChanged.
     */
    private ArrayList<ProductGroupRes.ProductGroup> mListProductGroup;
    /**
     * Item last picked by a row tap or row button; the delete success callback removes this
     * object, so it must still point at the deleted item when that response arrives.
     */
    private ProductGroupRes.ProductGroup mProSelected;
    private ProductItemAdapter mProductItemAdapter;
    private List<String> mTypeList;
    private ArrayAdapter<String> mSpinnerAdapter;
    private String mParentGroupId = new String();
    /**
     * Page size sent as the request length and added to start after each page.
     */
    private final int MAX_LENGTH = 10;
    /**
     * Offset of the next page to request: 0, then 10, 20 and so on as pages arrive.
     */
    private int start = 0;
    /**
     * Pages loaded since the last reset; 0 means the next response replaces the list and the full
     * progress dialog is used instead of the footer indicator.
     */
    private int pageCount = 0;
    /**
     * Set by the spinner from its position: position 0 gives -1, 1 gives 1 and 2 gives 0; later
     * pages and reloads read it.
     */
    private int mCurrentType = 0; // -1: all, 0: inactive, 1: active
    private ProductGroupRes.ProductGroup mProGroupSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if(getIntent() != null){
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        // The PRODUCT_GROUP extra must be present, since its id is read at once and becomes the
        // parent id for every request and editor launch.
        mProGroupSelected = (ProductGroupRes.ProductGroup) getIntent().getSerializableExtra("PRODUCT_GROUP");
        mParentGroupId = mProGroupSelected.id;
        btnAddPromotion.setText(NailSpaApplication.getInstance().getStringTranslated("add"));
        tvStatus.setText(NailSpaApplication.getInstance().getStringTranslated("status_active"));
        btnAddPromotion.setOnClickListener(this);
        mListProductGroup = new ArrayList<>();
        mProductItemAdapter = new ProductItemAdapter();
        lvProduct.setAdapter(mProductItemAdapter);
        // Tapping a row opens the editor on that item with request code 100, the same code the Add
        // button uses, so onActivityResult reloads after either.
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mProSelected = mListProductGroup.get(position);
                startActivityForResult(new Intent(ProductItemListActivity.this, AddEditProductItemActivity.class)
                                .putExtra("PRODUCT_ITEM", mProSelected)
                                .putExtra("PRODUCT_GROUP_ID", mParentGroupId)
                                .putExtra("title", NailSpaApplication.getInstance().getStringTranslated("update_product"))
                        , 100);
            }
        });
        lvProduct.setOnScrollListener(onScrollListener());
        // Labels are added in the order the switch below maps them: all, active, inactive.
        mTypeList = new ArrayList<>();
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_all"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_active"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_inactive"));
        mSpinnerAdapter = new ArrayAdapter<>(this, R.layout.default_spinner_item, mTypeList);
        mSpinnerAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mSpinnerType.setAdapter(mSpinnerAdapter);
        mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A new filter starts paging over: the list is emptied at once, and offset and
                    // page count go back to 0 so the next request fetches the first page.
                    mListProductGroup.clear();
                    mProductItemAdapter.notifyDataSetChanged();
                    start = 0;
                    pageCount = 0;
                // The type is not the position itself; mCurrentType is stored after the request is
                // queued, which already has its type as an argument, and later pages read the
                // stored value.
                switch (position){
                    case 0: // ALL
                        getAllProductList(-1);
                        mCurrentType = -1;
                        break;
                    case 1: // ACTIVE
                        getAllProductList(1);
                        mCurrentType = 1;
                        break;
                    case 2: // INACTIVE
                        getAllProductList(0);
                        mCurrentType = 0;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting Active makes the spinner call onItemSelected once it is laid out, and that
        // starts the first load; onCreate itself sends no list request.
        mSpinnerType.setSelection(1);
    }

    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Example: with 20 rows loaded and threshold 1, the load fires once the last
                // visible position reaches 19.
                int threshold = 1;
                int count = lvProduct.getCount();

                // Load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    // pageCount > 0 stops this from firing before the first page has arrived, and
                    // the visibility check blocks a second request while a page is loading,
                    // because the indicator stays visible until the callback hides it.
                    if (lvProduct.getLastVisiblePosition() >= count
                            - threshold && pageCount > 0 && mAvLoading.getVisibility() != View.VISIBLE) {
                        mAvLoading.setVisibility(View.VISIBLE);
                        getAllProductList(mCurrentType);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    private void getAllProductList(int type) {
        // Only the first page blocks with the progress dialog; later pages use the footer
        // indicator shown by the scroll listener.
        if(pageCount == 0)
            showProgressDialog();
        // Requests MAX_LENGTH items from offset start under the parent group, filtered by type.
        RetrofitAPI.getInstance(this).getListProduct(APIs.getApplicationId(getApplicationContext()),mParentGroupId,type, start, MAX_LENGTH).enqueue(new Callback<ProductGroupRes>() {
            @Override
            public void onResponse(Call<ProductGroupRes> call, Response<ProductGroupRes> response) {
                if (response.isSuccessful() && response.body().success) {
                    // A first page replaces whatever the list holds; after an editor returns, the
                    // old rows stay on screen until this point.
                    if(pageCount == 0)
                        mListProductGroup.clear();
                    mListProductGroup.addAll(response.body().mLIstProductList);
                    mProductItemAdapter.notifyDataSetChanged();
                    // Paging only advances on success, so a failed or unsuccessful response leaves
                    // start and pageCount unchanged and the next scroll asks for the same page
                    // again.
                    start+=MAX_LENGTH;
                    pageCount++;
                }
                // Both indicators are hidden on every outcome, so the scroll listener's visibility
                // check lets the next load through.
                dismissProgressDialog();
                mAvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductGroupRes> call, Throwable t) {
                dismissProgressDialog();
                mAvLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Deletes one product on the server by id, then shows a result dialog titled with the action
     * bar title.
     */
    private void deleteProduct(String proId) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).deleteProduct(proId).enqueue(new Callback<RetrofitAPI.ResponseResult>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseResult> call, Response<RetrofitAPI.ResponseResult> response) {
                // On success the row is dropped locally instead of reloading the page; an
                // unsuccessful reply shows the fail message, while a network failure only closes
                // the progress dialog.
                if (response.isSuccessful() && response.body().success) {
                    mListProductGroup.remove(mProSelected);
                    mProductItemAdapter.notifyDataSetChanged();
                    Utils.showDialogYesNo(ProductItemListActivity.this,
                            getSupportActionBar().getTitle().toString(),
                            NailSpaApplication.getInstance().getStringTranslated("success"),
                            (dialog, which) -> {
                            });
                } else {
                    Utils.showDialogYesNo(ProductItemListActivity.this,
                            getSupportActionBar().getTitle().toString(),
                            NailSpaApplication.getInstance().getStringTranslated("fail"),
                            (dialog, which) -> {
                            });
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseResult> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from both the add and the update launches; on RESULT_OK paging is reset
        // so the first page of the current filter is fetched again and replaces the list when it
        // arrives.
        if (resultCode == RESULT_OK && requestCode == 100) {
            start = 0;
            pageCount=0;
            getAllProductList(mCurrentType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_add_promotion_id:
                // Add opens the editor with only the group id and no PRODUCT_ITEM extra, unlike
                // the two update paths.
                Intent i = new Intent(ProductItemListActivity.this, AddEditProductItemActivity.class)
                        .putExtra("title", NailSpaApplication.getInstance().getStringTranslated("add_product"))
                        .putExtra("PRODUCT_GROUP_ID", mParentGroupId);
                startActivityForResult(i, 100);
                break;
            default:
                break;

        }
    }


    /**
     * Reads the activity's list directly, so count and items always match mListProductGroup at the
     * moment of the call.
     */
    private class ProductItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListProductGroup.size();
        }

        @Override
        public ProductGroupRes.ProductGroup getItem(int position) {
            return mListProductGroup.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: only a freshly inflated view gets a new ViewHolder, and a reused
            // view already carries its holder in the tag.
            if (convertView == null) {
                convertView = View.inflate(ProductItemListActivity.this, R.layout.list_item_promotion, null);
                // The holder attaches itself to the view as its tag
                new ViewHolder(convertView);
            }
            ProductGroupRes.ProductGroup product = getItem(position);
            if (product != null) {
                final ViewHolder holder = (ViewHolder) convertView.getTag();
                // Picasso does not load when picture is not a valid URL; the default photo is shown.
                if (URLUtil.isValidUrl(product.picture)) {
                    Picasso.get().load(product.picture)
                            .error(com.welromex.saigontaste.R.drawable.ic_photos)
                            .into(holder.promotionImg);
                } else {
                    // A recycled row may still have a pending load from an earlier product;
                    // cancelling it stops that image from replacing the default picture.
                    Picasso.get().cancelRequest(holder.promotionImg);
                    holder.promotionImg.setImageResource(com.welromex.saigontaste.R.drawable.ic_photos);
                }
                holder.tvStyle.setText(product.name);
                // The status label in the shared row layout is hidden for products.
                holder.tvStatus.setVisibility(View.GONE);
                holder.btnUpdate.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
                holder.btnDel.setText(NailSpaApplication.getInstance().getStringTranslated("delete"));

                // Each button carries its row's position in its tag, rewritten on every bind, so
                // the click handlers look up the item for the row's current position and not the
                // one it showed when it was first built.
                holder.btnUpdate.setTag(position);
                holder.btnDel.setTag(position);
                holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProSelected = new ProductGroupRes.ProductGroup();
                        mProSelected = mListProductGroup.get((int) holder.btnUpdate.getTag());
                        startActivityForResult(new Intent(ProductItemListActivity.this, AddEditProductItemActivity.class)
                                        .putExtra("PRODUCT_ITEM", mProSelected)
                                        .putExtra("PRODUCT_GROUP_ID", mParentGroupId)
                                        .putExtra("title", NailSpaApplication.getInstance().getStringTranslated("update_product"))
                                , 100);
                    }
                });

                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up only after the user confirms, using the delete
                        // button's tag at that moment, and is kept in mProSelected for the delete
                        // callback.
                        Utils.showDialogYesNo(ProductItemListActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("delete"),
                                NailSpaApplication.getInstance().getStringTranslated("are_you_sure_you_want_to_delete"),
                                (dialog, which) -> {
                                    mProSelected = new ProductGroupRes.ProductGroup();
                                    mProSelected = mListProductGroup.get((int) holder.btnDel.getTag());
                                    deleteProduct(mProSelected.id);
                                });
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's child views; the constructor stores the holder as the view's tag, which
         * getView reads back.
         */
        class ViewHolder {
            ImageView promotionImg;
            TextView tvStyle;
            TextView tvStatus;
            Button btnUpdate;
            Button btnDel;

            public ViewHolder(View convertView) {
                promotionImg = convertView.findViewById(R.id.id_promotion_img);
                tvStyle = convertView.findViewById(R.id.id_tv_type);
                tvStatus = convertView.findViewById(R.id.id_tv_status);
                btnUpdate = convertView.findViewById(R.id.btn_update_id);
                btnDel = convertView.findViewById(R.id.btn_del_id);
                convertView.setTag(this);


            }
        }
    }
}
