/*
 * Lists a shop's services, fetched from the server, in one flat RecyclerView. onCreate sets up the
 * toolbar, the optional address line and the list. Then loadServices asks for the services of the
 * shop passed in. The answer becomes two parallel lists, one of rows and one of header flags,
 * which the inner adapter reads by position. showList ends every path: it hides the spinner and
 * shows the empty message when no row was built.
 */
package com.welromex.content.ui.delivery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.Trading;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The services a shop delivers. Extras: "title" (shop name), "description" (its address, may be
 * missing), "content" (the Shop) and "service_list_type" (the list asked for, 1 when absent).
 * Each service group is shown as a header followed by its services with their prices.
 */
public class ServiceActivity extends AppCompatActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SERVICE_LIST_TYPE = "service_list_type";

    /**
     * Parallel to mIsHeader: index i of both lists describes the same row, so the two are always
     * cleared and filled together.
     */
    private final List<Service> mRows = new ArrayList<>();
    private final List<Boolean> mIsHeader = new ArrayList<>();
    private ServiceAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_service);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }

        TextView descriptionTextView = findViewById(R.id.description_textView);
        String description = getIntent().getStringExtra(EXTRA_DESCRIPTION);
        // A missing or empty address hides its line instead of leaving a blank gap.
        if (TextUtils.isEmpty(description)) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setText(description);
        }

        mProgressBar = findViewById(R.id.loading_progressBar);
        mEmptyTextView = findViewById(R.id.empty_textView);
        // Set once here; showList only switches its visibility.
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new ServiceAdapter();
        recyclerView.setAdapter(mAdapter);

        // Without a shop there is nothing to ask for, so the empty message shows at once.
        Trading shop = getIntent().getParcelableExtra(EXTRA_CONTENT);
        if (shop != null) {
            loadServices(shop.id);
        } else {
            showList();
        }
    }

    private void loadServices(int shopId) {
        // The spinner covers the request, and the empty message stays hidden until an answer
        // arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
        int listType = getIntent().getIntExtra(EXTRA_SERVICE_LIST_TYPE, 1);
        RetrofitAPI.getInstance(this).getServices(APIs.getApplicationId(this), listType, shopId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Once the activity is finishing the answer is dropped, so its views are
                        // not touched.
                        if (isFinishing()) return;
                        // Cleared before any check, so an unsuccessful answer ends in an empty
                        // list and the empty message.
                        mRows.clear();
                        mIsHeader.clear();
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The body is read as text and parsed here with Gson; if reading
                                // or parsing throws, no row has been added yet and the list stays
                                // empty.
                                ServicesResponse servicesResponse = new Gson().fromJson(response.body().string(), ServicesResponse.class);
                                if (servicesResponse != null && servicesResponse.success && servicesResponse.data != null) {
                                    for (Service group : servicesResponse.data) {
                                        // Groups without services are left out, header included.
                                        // For example, group A with two services and group B with
                                        // none give rows A, a1, a2 with flags true, false, false.
                                        if (group.getChilds() != null && !group.getChilds().isEmpty()) {
                                            mRows.add(group);
                                            mIsHeader.add(true);
                                            for (Service child : group.getChilds()) {
                                                mRows.add(child);
                                                mIsHeader.add(false);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        showList();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Rows are not cleared here; on the single load started from onCreate they
                        // are still empty, so the empty message shows.
                        if (isFinishing()) return;
                        showList();
                    }
                });
    }

    private void showList() {
        mProgressBar.setVisibility(View.GONE);
        mEmptyTextView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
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
     * Header rows show the group name only; service rows add the picture and the price.
     */
    private class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both kinds of row use this one layout, and onBindViewHolder decides what each row
            // shows.
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_delivery_service, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Service service = mRows.get(position);
            boolean isHeader = mIsHeader.get(position);
            holder.nameTextView.setText(service.getName());
            // Every field's visibility is set on each bind, because a recycled view would
            // otherwise keep the state of the row it showed before.
            holder.priceTextView.setVisibility(isHeader ? View.GONE : View.VISIBLE);
            // The price text is set on headers too, where it stays hidden.
            holder.priceTextView.setText(service.getPrice());
            String picture = service.getPicture();
            // Headers never show a picture, and neither do services without a picture address.
            if (isHeader || picture == null || picture.isEmpty()) {
                holder.pictureImageView.setVisibility(View.GONE);
            } else {
                holder.pictureImageView.setVisibility(View.VISIBLE);
                // A picture that fails to load falls back to the launcher icon.
                Picasso.get().load(picture).error(R.mipmap.ic_launcher).into(holder.pictureImageView);
            }
        }

        @Override
        public int getItemCount() {
            // Each header and each service counts as one row.
            return mRows.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView pictureImageView;
            TextView nameTextView;
            TextView priceTextView;

            ViewHolder(View itemView) {
                super(itemView);
                pictureImageView = itemView.findViewById(R.id.picture_imageView);
                nameTextView = itemView.findViewById(R.id.name_textView);
                priceTextView = itemView.findViewById(R.id.price_textView);
            }
        }
    }
}
