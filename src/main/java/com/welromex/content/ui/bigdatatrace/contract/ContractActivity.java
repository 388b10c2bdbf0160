/*
 * onCreate sets up the toolbar, header image, list and add button, then calls loadContracts. That
 * method fetches the user's contracts with an asynchronous Retrofit call, whose callback runs on
 * the main thread. The callback refills mContracts and switches the StatusView between its
 * loading, empty and error states. mContracts is the one list read by ContractsAdapter and
 * openContract, and it changes only inside that callback.
 */
package com.welromex.content.ui.bigdatatrace.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Contract;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's supply contracts (drawer code CONTRACT). A row opens the contract in
 * CreateContractActivity to view it; the add button opens the same screen to sign a new one, and
 * a signed contract reloads the list.
 */
public class ContractActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell a contract-signing result from any other.
     */
    private static final int REQUEST_CREATE_CONTRACT = 100;

    private final List<Contract> mContracts = new ArrayList<>();
    private ContractsAdapter mAdapter;
    private StatusView mStatusView;
    /**
     * The title from the launching intent. It is passed on to CreateContractActivity and fills the
     * placeholder in the load error message.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        mTitle = getIntent().getStringExtra("title");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mTitle);
        }

        // The menu item's picture, when there is one, heads the list.
        ImageView headerImageView = findViewById(R.id.header_imageView);
        String description = getIntent().getStringExtra("description");
        // The description extra is shown as a header image only when it is a valid URL; otherwise
        // the header is hidden.
        if (!TextUtils.isEmpty(description) && URLUtil.isValidUrl(description)) {
            headerImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(description).into(headerImageView);
        } else {
            headerImageView.setVisibility(View.GONE);
        }

        mStatusView = findViewById(R.id.status_view);
        RecyclerView recyclerView = findViewById(R.id.contract_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContractsAdapter();
        recyclerView.setAdapter(mAdapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(ContractActivity.this, CreateContractActivity.class);
            intent.putExtra("title", mTitle);
            // Started for a result so that a successful signing can trigger a reload of the list.
            startActivityForResult(intent, REQUEST_CREATE_CONTRACT);
        });

        loadContracts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled signing leaves the list as it was.
        if (requestCode == REQUEST_CREATE_CONTRACT && resultCode == Activity.RESULT_OK) {
            loadContracts();
        }
    }

    private void loadContracts() {
        // Shows the spinner with a loading text until the callback replaces it with the list, the
        // empty message or the error.
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);
        mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("loading"));
        RetrofitAPI.getInstance(this)
                .getContractByUser(NailSpaApplication.getInstance().getUser_2().getId())
                .enqueue(new Callback<Contract.Response>() {
                    @Override
                    public void onResponse(Call<Contract.Response> call, Response<Contract.Response> response) {
                        // The response can arrive after the screen has started closing; the views
                        // are then left untouched.
                        if (isFinishing()) {
                            return;
                        }
                        // Clearing before either branch means a failed reload shows the error over
                        // an empty list rather than over the previous rows.
                        mContracts.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            // A successful reply with no data counts as an empty list and shows
                            // the no_contract message.
                            if (response.body().data != null) {
                                mContracts.addAll(response.body().data);
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mContracts.isEmpty()) {
                                showStatus(NailSpaApplication.getInstance().getStringTranslated("no_contract"));
                            } else {
                                mStatusView.setVisibility(View.GONE);
                            }
                        } else {
                            mAdapter.notifyDataSetChanged();
                            loadContractsError();
                        }
                    }

                    @Override
                    public void onFailure(Call<Contract.Response> call, Throwable t) {
                        // Network errors and unconvertible replies end here and show the same
                        // message as an unsuccessful reply.
                        if (!isFinishing()) {
                            loadContractsError();
                        }
                    }
                });
    }

    private void loadContractsError() {
        // The translated template receives mTitle as its single %s argument.
        showStatus(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
                .getStringTranslated("can_not_get_x_from_server_try_again"), mTitle));
    }

    /**
     * Status with text only: the spinner is hidden and the view stays visible above the list.
     */
    private void showStatus(String text) {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(text);
    }

    /**
     * Opens the contract for viewing without asking for a result, so returning from it does not
     * reload the list.
     */
    private void openContract(int position) {
        Intent intent = new Intent(this, CreateContractActivity.class);
        intent.putExtra("title", mTitle);
        intent.putExtra("contract", mContracts.get(position));
        startActivity(intent);
    }

    /**
     * Converts yyyy-MM-dd to dd/MM/yyyy. An empty or null input gives "", and a value that does
     * not parse is shown unchanged.
     */
    private static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return Utils.formatDateString(date, "yyyy-MM-dd", "dd/MM/yyyy");
        } catch (ParseException e) {
            return date;
        }
    }

    private class ContractsAdapter extends RecyclerView.Adapter<ContractHolders> {

        @Override
        public ContractHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contract, parent, false);
            return new ContractHolders(view);
        }

        @Override
        public void onBindViewHolder(ContractHolders holder, int position) {
            Contract contract = mContracts.get(position);
            holder.code_textView.setText(contract.code);
            // Shows "start - end". When both dates are empty the text is just " - ".
            holder.date_textView.setText(String.format(Locale.getDefault(), "%s - %s",
                    formatDate(contract.start_date), formatDate(contract.end_date)));
            holder.value_textView.setText(contract.getContractValueFormated());
        }

        @Override
        public int getItemCount() {
            return mContracts.size();
        }
    }

    class ContractHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView code_textView;
        TextView date_textView;
        TextView value_textView;

        ContractHolders(View itemView) {
            super(itemView);
            code_textView = itemView.findViewById(R.id.code_textView);
            date_textView = itemView.findViewById(R.id.date_textView);
            value_textView = itemView.findViewById(R.id.value_textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores taps that arrive while the row has no adapter position, such as during
            // removal or before layout.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                openContract(getAdapterPosition());
            }
        }
    }
}
