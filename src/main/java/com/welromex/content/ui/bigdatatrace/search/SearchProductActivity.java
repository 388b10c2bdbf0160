/*
 * Searches products by name and shows the matches in a list. The search field starts a remote
 * query on the keyboard search action. The callback fills the shared products list, which the
 * inner adapter reads for every row, and switches between the loading, empty and result views. A
 * clear button, shown only while the field has non-blank text, empties both the field and the
 * list. Tapping a row stores that product on the application instance and opens the detail screen,
 * whose intent carries no extras.
 */
package com.welromex.content.ui.bigdatatrace.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.R;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.content.ui.bigdatatrace.product.ProductDetailBigDatatraceActivity;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProductActivity extends AppCompatActivity {

    /**
     * Backing list that the adapter reads for its count and for binding. It is replaced on each
     * successful search and emptied by a clear, and the adapter must be notified after each
     * change.
     */
    private List<Product> products = new ArrayList<>();

    @BindView(com.welromex.nailsandspa.R.id.result_recyclerView)
    RecyclerView recyclerView;

    @BindView(com.welromex.nailsandspa.R.id.search_result_textView)
    TextView resultTextView;

    @BindView(com.welromex.nailsandspa.R.id.editText)
    EditText inputEditText;

    @BindView(R.id.cancel_button)
    ImageButton clearButton;

    @BindView(cc.solart.turbo.R.id.loading_progress)
    ProgressBar loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welromex.nailsandspa.R.layout.activity_search_product);
        // Binding must run before initUIs and the listeners below, because every @BindView field
        // is null until then.
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(com.welromex.nailsandspa.R.id.toolbar));

        initUIs();

        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard search action with non-blank text starts a query, and returning
            // false lets the editor apply its default handling. The text is sent untrimmed, so
            // leading and trailing spaces reach the query.
            if (inputEditText.getText().toString().trim().isEmpty() || actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }

            searchProductByName(inputEditText.getText().toString());
            return true;
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so typing only spaces keeps the clear
                // button hidden.
                if (inputEditText.getText().toString().trim().isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick({com.welromex.nailsandspa.R.id.back_imageView, R.id.cancel_button})
    public void back(View view) {
        // Both bound views call this handler, so the view id decides whether to close the screen
        // or clear the search.
        switch (view.getId()) {
            case com.welromex.nailsandspa.R.id.back_imageView:
                finish();
                break;
            case R.id.cancel_button:
                // Setting empty text also fires the text watcher, which hides the clear button
                // before the list is emptied.
                inputEditText.setText("");
                restartSearch();
                break;
        }
    }

    private void initUIs() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new SearchProductsAdapter());
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        resultTextView.setVisibility(View.GONE);
    }

    /**
     * Used both for no results and for a failed call. The products list is not cleared here, so
     * earlier rows stay in memory but hidden.
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        resultTextView.setVisibility(View.VISIBLE);
    }

    private void searchProductByName(String keyword) {
        showLoading();
        RetrofitAPI.getInstance(this).searchProductByName(keyword)
                .enqueue(new Callback<Product.Response>() {
                    @Override
                    public void onResponse(Call<Product.Response> call, Response<Product.Response> response) {
                        // An HTTP error, a missing body, a false success flag or an empty product
                        // list each ends in the empty state, with no list change.
                        if (!response.isSuccessful() || response.body() == null || !response.body().mSuccess || response.body().products.isEmpty()) {
                            showEmpty();
                            return;
                        }

                        // Previous results are dropped before copying, so the list holds only this
                        // response's products.
                        products.clear();
                        for (Product product : response.body().products) {
                            products.add(product);
                        }

                        // The list becomes visible only after the adapter has been told about the
                        // new data, and the keyboard is hidden once results are on screen.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        resultTextView.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        Utils.hideKeyboard(SearchProductActivity.this, true);
                    }

                    @Override
                    public void onFailure(Call<Product.Response> call, Throwable t) {
                        t.printStackTrace();
                        showEmpty();
                    }
                });
    }

    private void restartSearch() {
        // Only empties the list and refreshes the adapter; the visibility of the list, the
        // progress bar and the empty text is left as it was.
        products.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void showProductDetail(int position, ImageView productImageView) {
        // The bounds check also rejects RecyclerView.NO_POSITION (-1), which getAdapterPosition
        // returns when the holder has no current position.
        if (position > -1 && position < products.size()) {
            // The chosen product is handed over through a field on the application instance rather
            // than through the intent.
            NailSpaApplication.getInstance().mProduct = products.get(position);
            Intent intent = new Intent(this, ProductDetailBigDatatraceActivity.class);
            startActivity(intent);
        }
    }

    private class SearchProductsAdapter extends RecyclerView.Adapter<SearchProductHolder> {

        @Override
        public SearchProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchProductHolder(LayoutInflater.from(SearchProductActivity.this)
                    .inflate(com.welromex.nailsandspa.R.layout.list_item_product_search_bd, parent, false));
        }

        @Override
        public void onBindViewHolder(SearchProductHolder holder, int position) {
            final Product product = products.get(position);
            holder.name_textView.setText(product.getName());

            String formattedPrice = "";
            // If formatting throws for any reason, the raw price is shown through string
            // concatenation instead, so a bad value does not stop the row from binding.
            try {
                formattedPrice = Utils.formatNumber(product.getPrice());
            } catch (Exception ex) {
                formattedPrice = "" + product.getPrice();
            }
            holder.total_money_textView.setText(formattedPrice);

            holder.currency_textView.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            holder.time_textView.setText(product.packing);
            String url = product.getPicture();

            // Rows without a picture URL get the launcher icon directly. Otherwise Picasso scales
            // the image to fit inside the view and uses the same icon while loading and on error,
            // which also replaces any image left from a recycled row.
            if (url == null || url.isEmpty()) {
                holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(SearchProductActivity.this, com.welromex.nailsandspa.R.mipmap.ic_launcher));
            } else {
                Picasso.get().load(url)
                        .fit()
                        .centerInside()
                        .placeholder(com.welromex.nailsandspa.R.mipmap.ic_launcher)
                        .error(com.welromex.nailsandspa.R.mipmap.ic_launcher)
                        .into(holder.icon_imageView);
            }

            // The transition name is the product id as text, so each row's image gets its own
            // name.
            holder.icon_imageView.setTransitionName(String.valueOf(product.getId()));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    /**
     * Holds a row's views, looked up once per inflated row, and forwards clicks to
     * showProductDetail with the holder's current adapter position.
     */
    private class SearchProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name_textView;
        public ImageView icon_imageView;
        public TextView total_money_textView;
        public TextView time_textView;
        public TextView currency_textView;

        SearchProductHolder(View view) {
            super(view);
            name_textView = view.findViewById(com.welromex.nailsandspa.R.id.name_textView);
            icon_imageView = view.findViewById(com.welromex.nailsandspa.R.id.icon_imageView);
            total_money_textView = view.findViewById(com.welromex.nailsandspa.R.id.total_textView);
            time_textView = view.findViewById(com.welromex.nailsandspa.R.id.minutes_textView);
            currency_textView = view.findViewById(com.welromex.nailsandspa.R.id.currency_textView);
            // Only the content_view child listens for clicks, not the whole item view.
            view.findViewById(com.welromex.nailsandspa.R.id.content_view).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            showProductDetail(getAdapterPosition(), icon_imageView);
        }
    }
}
