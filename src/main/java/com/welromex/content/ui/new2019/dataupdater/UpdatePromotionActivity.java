/*
 * Lists promotion programs fetched from the server, lets the user filter them by active state, and
 * opens an edit screen to add or update one, or deletes one after confirmation. onCreate builds
 * the spinner and list, then getListPromotionProgram fills mListPromotion. The spinner listener
 * copies the matching subset into mListPromotionFilter, which is the list PromotionAdapter reads.
 * Adds and edits start AddEditPromotionActivity with request code 100, and an OK result triggers a
 * full reload. mProSelected holds the promotion last picked, so the delete callback can drop it
 * from both lists.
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
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePromotionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_tv_status) TextView tvStatus;
    @BindView(R.id.id_spinner_type) Spinner mSpinnerType;
    @BindView(R.id.btn_add_promotion_id) Button btnAddPromotion;
    @BindView(R.id.id_lv_promotion) ListView lvPromotion;
    private PromotionAdapter mPromotionAdapter;
    /**
     * mListPromotion holds every promotion from the last successful fetch, and
     * mListPromotionFilter is the subset on screen. Positions coming from the list view and from
     * row button tags index into the filtered list, not the full one.
     */
    private ArrayList<PromotionResponse.Promotion> mListPromotion, mListPromotionFilter;

    /**
     * Set by a row click, the update button or the delete confirmation, and read later by
     * deletePromotionProgram's callback to know which object to remove.
     */
    private PromotionResponse.Promotion mProSelected;
    private List<String> mTypeList;
    private ArrayAdapter<String> mSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_promotion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this , toolbar , null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The title comes from the launching intent's "title" extra; without that extra the
            // title is set to null.
            if(getIntent() != null){
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }

            final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        btnAddPromotion.setOnClickListener(this);
        btnAddPromotion.setText(NailSpaApplication.getInstance().getStringTranslated("add"));
        tvStatus.setText(NailSpaApplication.getInstance().getStringTranslated("status_active"));
        // The order of these entries matters: spinner positions 0, 1 and 2 are matched to all,
        // active and inactive by the switch in the listener below.
        mTypeList = new ArrayList<>();
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_all"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_active"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("type_inactive"));
        mSpinnerAdapter = new ArrayAdapter<>(this , R.layout.default_spinner_item , mTypeList);
        mSpinnerAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mSpinnerType.setAdapter(mSpinnerAdapter);
        mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The filtered list is cleared and refilled in place, so the adapter keeps reading
                // the same object. For example, with is_active values "1", "0", "1" and position 1
                // picked, two rows remain.
                mListPromotionFilter.clear();
                switch (position) {
                    case 0:
                        mListPromotionFilter.addAll(mListPromotion);
                        break;
                    case 1:
                        for (PromotionResponse.Promotion promotion : mListPromotion) {
                            // is_active is compared as a string, so a value other than "1" or "0"
                            // shows up only under the "all" choice.
                            if (promotion.is_active.equals("1")) mListPromotionFilter.add(promotion);
                        }
                        break;
                    case 2:
                        for (PromotionResponse.Promotion promotion : mListPromotion) {
                            if (promotion.is_active.equals("0")) mListPromotionFilter.add(promotion);
                        }
                        break;
                }
                mPromotionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listener reads these lists and the adapter only when it runs, not when it is
        // registered, so creating them after registration is enough.
        mListPromotion = new ArrayList<>();
        mListPromotionFilter = new ArrayList<>();
        mPromotionAdapter = new PromotionAdapter();
        lvPromotion.setAdapter(mPromotionAdapter);
        lvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a row of the filtered list, which is what the adapter displays.
                mProSelected = mListPromotionFilter.get(position);
                Intent intent = new Intent(UpdatePromotionActivity.this , AddEditPromotionActivity.class);
                intent.putExtra("PROMOTION", mProSelected);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("update_promotion_program"));
                // Request code 100 is the one onActivityResult answers with a reload.
                startActivityForResult(intent , 100);
            }
        });
        // Starts the first load; until it returns, both lists are empty and the list view shows no
        // rows.
        getListPromotionProgram();
    }

    private void getListPromotionProgram() {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getListPromotionProgram(APIs.getApplicationId(getApplicationContext())).enqueue(new Callback<PromotionResponse>() {
            @Override
            public void onResponse(Call<PromotionResponse> call, Response<PromotionResponse> response) {
                // Replaces the full list with the server result and filters it again by the
                // spinner's current pick.
                if (response.isSuccessful() && response.body().success) {
                    mListPromotion.clear();
                    mListPromotion.addAll(response.body().promotions);
                    // Calling the listener by hand rebuilds the filtered list for the spinner's
                    // current position and notifies the adapter, without changing the selection.
                    mSpinnerType.getOnItemSelectedListener().onItemSelected(mSpinnerType, null,
                            mSpinnerType.getSelectedItemPosition(), 0);
                }
                // The dialog is closed on every outcome; an unsuccessful response leaves both
                // lists as they were.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<PromotionResponse> call, Throwable t) {
                // A network failure only closes the dialog; the list keeps its old contents and no
                // message is shown.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends a delete request for the given id. On success it removes the object held in
     * mProSelected from the filtered and the full list, so the row vanishes without a reload, then
     * shows a result dialog.
     */
    private void deletePromotionProgram(String id) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).deletePromotionProgram(id).enqueue(new Callback<RetrofitAPI.ResponseResult>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseResult> call, Response<RetrofitAPI.ResponseResult> response) {
                if (response.isSuccessful() && response.body().success) {
                    mListPromotionFilter.remove(mProSelected);
                    mListPromotion.remove(mProSelected);
                    mPromotionAdapter.notifyDataSetChanged();
                    // The result dialog uses the current action bar title as its heading, and its
                    // callback does nothing.
                    Utils.showDialogYesNo(UpdatePromotionActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("success"), (dialog, which) -> {});
                } else {
                    Utils.showDialogYesNo(UpdatePromotionActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("fail"), (dialog, which) -> {});
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseResult> call, Throwable t) {
                // On network failure the list is left untouched and no message is shown.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this activity as its listener; it opens the edit screen
        // without a PROMOTION extra.
        switch (v.getId()) {
            case R.id.btn_add_promotion_id:
                Intent intent = new Intent(UpdatePromotionActivity.this , AddEditPromotionActivity.class);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("add_promotion_program"));
                startActivityForResult(intent , 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adds and edits both use request code 100, so either one finishing with RESULT_OK
        // refetches the whole list; any other result leaves it as is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    getListPromotionProgram();
                    break;
            }
        }
    }

    /**
     * Draws one row per entry of mListPromotionFilter, reusing recycled views through a ViewHolder
     * kept in each view's tag.
     */
    private class PromotionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListPromotionFilter.size();
        }

        @Override
        public PromotionResponse.Promotion getItem(int position) {
            return mListPromotionFilter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position in the filtered list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(UpdatePromotionActivity.this , R.layout.list_item_promotion, null);
                // The ViewHolder constructor stores itself in the view's tag, so the new object
                // need not be kept here.
                new ViewHolder(convertView);
            }
            PromotionResponse.Promotion promotion = getItem(position);
            if (promotion != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // A recycled row may still have a load pending for an earlier promotion, so when
                // there is no valid URL that request is cancelled before the placeholder is set;
                // otherwise it could replace the placeholder.
                if (URLUtil.isValidUrl(promotion.picture)) {
                    Picasso.get().load(promotion.picture).error(com.welromex.saigontaste.R.drawable.ic_photos).into(holder.promotionImg);
                } else {
                    Picasso.get().cancelRequest(holder.promotionImg);
                    holder.promotionImg.setImageResource(com.welromex.saigontaste.R.drawable.ic_photos);
                }
                // Types 1, 2 and 3 map to large, medium and small. Any other value leaves the
                // string empty, so the row reads "type: " with nothing after it.
                String typePromo = new String();
                switch (promotion.type) {
                    case 1:
                        typePromo = NailSpaApplication.getInstance().getStringTranslated("large");
                        break;
                    case 2:
                        typePromo = NailSpaApplication.getInstance().getStringTranslated("medium");
                        break;
                    case 3:
                        typePromo = NailSpaApplication.getInstance().getStringTranslated("small");
                        break;
                }
                holder.tvStyle.setText(NailSpaApplication.getInstance().getStringTranslated("type").concat(": ").concat(typePromo));
                // Any is_active other than "0" is shown as active.
                if (promotion.is_active.equals("0")) {
                    holder.tvStatus.setText(NailSpaApplication.getInstance().getStringTranslated("type_inactive"));
                } else {
                    holder.tvStatus.setText(NailSpaApplication.getInstance().getStringTranslated("type_active"));
                }
                holder.btnUpdate.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
                holder.btnDel.setText(NailSpaApplication.getInstance().getStringTranslated("delete"));
                // Listeners are attached again on every bind, and they read the position from the
                // tag at click time, so a recycled row acts on its current position.
                holder.btnUpdate.setTag(position);
                holder.btnDel.setTag(position);

                holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProSelected = new PromotionResponse.Promotion();
                        // The tag holds the row's position in the filtered list at bind time.
                        mProSelected = mListPromotionFilter.get((Integer) holder.btnUpdate.getTag());
                        Intent intent = new Intent(UpdatePromotionActivity.this , AddEditPromotionActivity.class);
                        intent.putExtra("PROMOTION", mProSelected);
                        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("update_promotion_program"));
                        startActivityForResult(intent , 100);
                    }
                });
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request is sent only from the callback passed to the
                        // confirmation dialog, which picks the promotion at this row's position
                        // when it runs.
                        Utils.showDialogYesNo(UpdatePromotionActivity.this, NailSpaApplication.getInstance().getStringTranslated("delete") , NailSpaApplication.getInstance().getStringTranslated("are_you_sure_you_want_to_delete"), (dialog, which) -> {
                            mProSelected = new PromotionResponse.Promotion();
                            mProSelected = mListPromotionFilter.get((Integer) holder.btnDel.getTag());
                            deletePromotionProgram(mProSelected.id);
                        });
                    }
                });
            }
            return convertView;
        }

        class ViewHolder{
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
                // Storing the holder in the tag lets getView fetch it from recycled views without
                // repeating the lookups.
                convertView.setTag(this);
            }
        }
    }
}
