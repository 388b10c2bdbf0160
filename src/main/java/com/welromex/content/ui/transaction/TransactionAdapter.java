/*
 * Binds transactions into rows that show the payment kind, an optional order, the signed amount
 * and the time; the date appears only on the first row of each run of equal dates. It reads the
 * same list object the activity fills, so every change there must be followed by a notify call
 * here. Row clicks go to an optional listener.
 */
package com.welromex.content.ui.transaction;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Transaction;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private List<Transaction> list;
    private int creditColor;
    private int debitColor;

    private OnItemClickListener listener;

    public TransactionAdapter(List<Transaction> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction, parent, false);
        // The colors are resolved here because this runs before any bind and has a Context; each
        // new holder sets them again with the same values.
        creditColor = ContextCompat.getColor(parent.getContext(), R.color.status_open);
        debitColor = ContextCompat.getColor(parent.getContext(), R.color.status_closed);
        return new ViewHolder(layoutItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Transaction transaction = list.get(position);

        // View type 0 marks a row whose date matches the row above, so its date header is hidden.
        if (getItemViewType(position)==0)
            holder.tvDate.setVisibility(View.GONE);
        else{
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(transaction.ondate);
        }

        // A positive or zero net amount uses the credit color and a negative one the debit color;
        // credit 0 and debit 12.5 give -12.5 in the debit color.
        float money = transaction.credit - transaction.debit;
        holder.tvMoney.setTextColor(money>=0?creditColor:debitColor);
        holder.tvMoneyUnit.setTextColor(money>=0?creditColor:debitColor);

        // Payment method 1 is labelled cash; every other value is labelled online.
        String title = String.format(NailSpaApplication.getInstance().getStringTranslated("x_payment"), NailSpaApplication.getInstance().getStringTranslated(transaction.payment_method==1?"cash":"online"));
        // A null or empty order id adds no order text.
        String forOrder = TextUtils.isEmpty(transaction.order_id)?"":String.format(NailSpaApplication.getInstance().getStringTranslated("for_order_x"), transaction.order_id);
        holder.tvTitle.setText(title.concat(" ").concat(forOrder));
        holder.tvMoneyUnit.setText(NailSpaApplication.getInstance().mCurrencyUnit);
        holder.tvMoney.setText(Utils.formatNumber(money));
        holder.tvTime.setText(transaction.ontime);

        // The row is looked up by the position captured when the row was bound.
        holder.itemView.setOnClickListener(v-> {
            if (listener!=null)
                listener.onItemClick(list.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position==0)
            return 1;
        else
            return list.get(position).ondate.equals(list.get(position-1).ondate)?0:1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvDate;
        TextView tvTime;
        TextView tvMoney;
        TextView tvMoneyUnit;

        public ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            tvDate = v.findViewById(R.id.tv_date);
            tvTime = v.findViewById(R.id.tv_time);
            tvMoney = v.findViewById(R.id.tv_money);
            tvMoneyUnit = v.findViewById(R.id.tv_money_unit);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(Transaction item);
    }
}
