/*
 * Shows a list of product groups fetched from the server, filtered by a spinner of all, active or
 * inactive, and lets the user open, add, update or delete a group. A spinner selection empties the
 * list and calls getAllProductGroup with a server type code, and the response refills
 * mListProductGroup, which the adapter redraws from. Row taps and the row Update and Delete
 * buttons store the chosen group in mProSelected, which deleteProductGroup later removes from the
 * list. Child screens are started with request code 100, and an OK result reloads the active
 * filter.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

public class ProductGroupListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_tv_status)
    TextView tvStatus;
    @BindView(R.id.id_spinner_type)
    Spinner mSpinnerType;
    /**
     * The adapter reads mListProductGroup directly, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    private ProductGroupAdapter mProductGroupAdapter;
    @BindView(R.id.btn_add_promotion_id)
    Button btnAddPromotion;
    @BindView(R.id.id_lv_product_group)
    ListView lvProduct;
    /**
     * Backing list for the ListView; it is cleared on a filter change and replaced by each
     * successful response.
     */
    private ArrayList<ProductGroupRes.ProductGroup> mListProductGroup;
    /**
     * Group last chosen by a row tap, Update or Delete. The delete success path removes this same
     * object from the list, so it must still point at the deleted row when the response arrives.
     */
    private ProductGroupRes.ProductGroup mProSelected;
    /**
     * Label order is fixed because onItemSelected maps positions 0, 1 and 2 to type codes -1, 1
     * and 0.
     */
    private List<String> mTypeList;
    private ArrayAdapter<String> mSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_group_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Intent intent = getIntent();
            if (intent != null) {
                getSupportActionBar().setTitle(intent.getStringExtra("title"));
            }
            // The back arrow drawable is tinted white before it becomes the up indicator.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        btnAddPromotion.setOnClickListener(this);
        mListProductGroup = new ArrayList<>();
        mProductGroupAdapter = new ProductGroupAdapter();
        lvProduct.setAdapter(mProductGroupAdapter);
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mListProductGroup directly, because the adapter serves this
                // same list and no header rows are added.
                mProSelected = mListProductGroup.get(position);
                Intent intent = new Intent(ProductGroupListActivity.this, ProductItemListActivity.class);
                intent.putExtra("PRODUCT_GROUP", mProSelected);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("product_service_detail"));
                // Request code 100 is shared with add and update, so an OK return from the detail
                // screen also reloads the active groups.
                startActivityForResult(intent, 100);
            }

        });
        //language
        btnAddPromotion.setText(NailSpaApplication.getInstance().getStringTranslated("add"));
        tvStatus.setText(NailSpaApplication.getInstance().getStringTranslated("status_active"));
        //spinner type
        mTypeList = new ArrayList<>();
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_all"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_active"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_inactive"));
        mSpinnerAdapter = new ArrayAdapter<>(this, R.layout.default_spinner_item, mTypeList);
        mSpinnerAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mSpinnerType.setAdapter(mSpinnerAdapter);
        mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int groupPosition, long id) {
                // Clears the old rows before the request and notifies the adapter. The
                // response clears the list again before filling it.
                mListProductGroup.clear();
                mProductGroupAdapter.notifyDataSetChanged();
                // Maps the spinner position to a server type code. For example, picking position 2
                // ("inactive") requests type 0, and "all" uses -1. A position outside 0..2 sends
                // no request and leaves the list empty.
                switch (groupPosition) {
                    case 0: {
                        //all
                        getAllProductGroup(-1);
                        break;
                    }
                    case 1: {
                        //active
                        getAllProductGroup(1);
                        break;
                    }
                    case 2: {
                        //inactive
                        getAllProductGroup(0);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starting on position 1 makes the selection callback load the active groups, so no
        // separate initial load is made.
        mSpinnerType.setSelection(1);
    }

    /**
     * Enqueues an asynchronous request for this app's groups of the given type code (-1 all, 1
     * active, 0 inactive). A progress dialog shows until either callback finishes.
     */
    private void getAllProductGroup(int type) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getListProductGroup(APIs.getApplicationId(getApplicationContext()), type).enqueue(new Callback<ProductGroupRes>() {
            @Override
            public void onResponse(Call<ProductGroupRes> call, Response<ProductGroupRes> response) {
                // On a failed HTTP status or success false, the list keeps whatever it held, which
                // is empty after a filter change. The dialog is dismissed in every outcome.
                if (response.isSuccessful() && response.body().success) {
                    // Clearing again here makes the response replace the rows rather than append
                    // to them.
                    mListProductGroup.clear();
                    mListProductGroup.addAll(response.body().mLIstProductList);
                    mProductGroupAdapter.notifyDataSetChanged();
                }
                dismissProgressDialog();

            }

            @Override
            public void onFailure(Call<ProductGroupRes> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Deletes the group with the given id on the server, then updates the list locally instead of
     * fetching it again.
     */
    private void deleteProductGroup(String groupId) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).deleteProductGroup(groupId).enqueue(new Callback<RetrofitAPI.ResponseResult>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseResult> call, Response<RetrofitAPI.ResponseResult> response) {
                if (response.isSuccessful() && response.body().success) {
                    // The remove call matches mProSelected, which the Delete confirmation took
                    // from this list, so the row disappears without another request.
                    mListProductGroup.remove(mProSelected);
                    mProductGroupAdapter.notifyDataSetChanged();
                    Utils.showDialogYesNo(ProductGroupListActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("success"), ((dialogInterface, i) -> {

                    }));
                } else {
                    // Any unsuccessful HTTP status or success false shows the message about
                    // deleting the group's services first.
                    Utils.showDialogYesNo(ProductGroupListActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("you_have_to_delete_all_service_member_before_deleting_group"), ((dialogInterface, i) -> {

                    }));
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
    public void onClick(View v) {
        // Only the add button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_add_promotion_id:
                Intent intent = new Intent(ProductGroupListActivity.this, AddEditProductGroupActivity.class);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("add_service_group"));
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with request code 100 that returns RESULT_OK resets the filter to
        // active and reloads it. A cancelled return leaves the list as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                mSpinnerType.setSelection(1);
                getAllProductGroup(1);
            }
        }
    }

    /**
     * Adapter over mListProductGroup; item ids are simply the positions.
     */
    private class ProductGroupAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row builds a ViewHolder that stores itself as the view's tag, so recycled rows
            // get it back through getTag below.
            if (view == null) {
                view = View.inflate(ProductGroupListActivity.this, R.layout.list_item_promotion, null);
                new ViewHolder(view);
            }
            ViewHolder holder;
            ProductGroupRes.ProductGroup productGroup = getItem(position);
            if (productGroup != null) {
                holder = (ViewHolder) view.getTag();
                // For an invalid or empty picture URL, any pending Picasso load on this recycled
                // ImageView is cancelled and the image is cleared, so a picture from an earlier
                // row does not appear.
                if (URLUtil.isValidUrl(productGroup.picture)) {
                    Picasso.get().load(productGroup.picture).error(com.welromex.saigontaste.R.drawable.ic_photos).into(holder.promotionImg);
                } else {
                    Picasso.get().cancelRequest(holder.promotionImg);
                    holder.promotionImg.setImageDrawable(null);
                }
                holder.tvStyle.setText(productGroup.name);
                holder.tvStatus.setVisibility(View.GONE);
                holder.btnUpdate.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
                holder.btnDel.setText(NailSpaApplication.getInstance().getStringTranslated("delete"));
                // Positions are stored as tags and read at click time, so a recycled row's buttons
                // act on the row it currently shows.
                holder.btnUpdate.setTag(position);
                holder.btnDel.setTag(position);
                holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProSelected = new ProductGroupRes.ProductGroup();
                        mProSelected = mListProductGroup.get((Integer) holder.btnUpdate.getTag());
                        Intent intent = new Intent(ProductGroupListActivity.this, AddEditProductGroupActivity.class);
                        intent.putExtra("PRODUCT_GROUP", mProSelected);
                        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("update_service_group"));
                        startActivityForResult(intent, 100);
                    }
                });
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The group is looked up only after the user confirms, using the position
                        // tagged on the button at that moment.
                        Utils.showDialogYesNo(ProductGroupListActivity.this, NailSpaApplication.getInstance().getStringTranslated("delete"), NailSpaApplication.getInstance().getStringTranslated("are_you_sure_you_want_to_delete"), ((dialogInterface, which) -> {
                            mProSelected = new ProductGroupRes.ProductGroup();
                            mProSelected = mListProductGroup.get((Integer) holder.btnDel.getTag());
                            deleteProductGroup(mProSelected.id);
                        }));
                    }
                });
            }

            return view;
        }

        /**
         * Caches a row's child views so recycled rows skip repeated findViewById calls.
         */
        class ViewHolder {
            ImageView promotionImg;
            TextView tvStyle;
            TextView tvStatus;
            Button btnUpdate, btnDel;

            public ViewHolder(View v) {
                promotionImg = v.findViewById(R.id.id_promotion_img);
                tvStyle = v.findViewById(R.id.id_tv_type);
                tvStatus = v.findViewById(R.id.id_tv_status);
                btnUpdate = v.findViewById(R.id.btn_update_id);
                btnDel = v.findViewById(R.id.btn_del_id);
                v.setTag(this);
            }
        }
    }
}
