/*
 * Renders transactions as rows showing a translated type, the date, the store name and a signed,
 * colored amount. The adapter keeps the caller's list by reference rather than copying it.
 * TopUpFragment appends pages to that same list and calls notifyDataSetChanged, and getItemCount
 * reads its current size. Each ViewHolder looks up its text views once, and onBindViewHolder fills
 * them for one position.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class TransactionItemAdapter extends RecyclerView.Adapter<TransactionItemAdapter.ViewHolder> {
    private List<Transactions.Transaction> transactionList;
    private OnItemClickListener listener;
    /**
     * Used only to resolve color resources for the amount text.
     */
    private Activity mActivity;

    public TransactionItemAdapter(Activity activity, List<Transactions.Transaction> transactions) {
        this.transactionList = transactions;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction_niso, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Transactions.Transaction transaction = transactionList.get(position);
        holder.tvStoreNameTitle.setText(NailSpaApplication.getInstance().getStringTranslated("store"));
        // The lower-cased type doubles as the translation key, so "Payment" and "payment" share
        // one label.
        holder.tvPaymentType.setText(NailSpaApplication.getInstance().getStringTranslated(transaction.transType.toLowerCase()));
        holder.tvCreatedDate.setText(transaction.created);
        holder.tvStoreName.setText(transaction.shopRealName);

        // Payment shows a minus sign in the primary color. Topup and refund show a plus sign in
        // green. Any other type clears the balance text.
        if (transaction.transType.toLowerCase().equals("payment")) {
            // The amount comes from getBalance. A payment with credit "0" and debit "50" reads as
            // a minus sign, the formatted 50, a space and the shop's currency symbol.
            holder.tvBalance.setText(String.format("-%s %s",
                    Utils.formatNumber(Double.valueOf(transaction.getBalance())),
                    transaction.getShopCurrencySymbol()));
            holder.tvBalance.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        } else if (transaction.transType.toLowerCase().equals("topup") ||
                transaction.transType.toLowerCase().equals("refund")) {
            // Same amount layout as payment but with a plus sign. getBalance is never negative, so
            // the sign comes only from the type.
            holder.tvBalance.setText(String.format("+%s %s",
                    Utils.formatNumber(Double.valueOf(transaction.getBalance())),
                    transaction.getShopCurrencySymbol()));
            holder.tvBalance.setTextColor(ContextCompat.getColor(mActivity, R.color.green_complete));
        } else {
            // Holders are recycled, so clearing here stops an unknown type from showing the
            // previous row's amount.
            holder.tvBalance.setText("");
        }
        // Clicks do nothing until setOnItemClickListener supplies a listener. The listener is read
        // at click time, so one set later still applies.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(transactionList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Transactions.Transaction transaction);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPaymentType, tvCreatedDate, tvBalance, tvStoreNameTitle, tvStoreName;

        /**
         * Lookups happen once per holder, so rebinding a recycled row reuses these views.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPaymentType = (TextView) itemView.findViewById(R.id.tv_payment_title);
            tvCreatedDate = (TextView) itemView.findViewById(R.id.tv_created_date);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
            tvStoreNameTitle = (TextView) itemView.findViewById(R.id.tv_store_name_title);
            tvStoreName = (TextView) itemView.findViewById(R.id.tv_store_name);
        }
    }
}
