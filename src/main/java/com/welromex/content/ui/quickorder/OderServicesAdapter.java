/*
 * Binds each service category to a row holding a horizontal list of that category's children.
 * Every bind creates a fresh child adapter and stores it at the row's index in the step fragment's
 * shared mOderServicesChildAdapters list. Indexes not yet bound are filled with placeholder
 * adapters, so list index and category position stay aligned. The fragment is also handed to each
 * child adapter together with its row index.
 */
package com.welromex.content.ui.quickorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.object.Service;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Categories of the quick order's first step: each row is a category name over a horizontal list
 * of its services (OderServicesChildAdapter). Every child adapter is registered in the step's
 * mOderServicesChildAdapters, its index being its position there, so the step can refresh it.
 */
public class OderServicesAdapter extends RecyclerView.Adapter<OderServicesAdapter.CategoryHolder> {
    private final Context mContext;
    private final List<Service> mServices;
    /**
     * Owns the public mOderServicesChildAdapters list that onBindViewHolder writes into.
     */
    private final QuickOrderStep1Fragment mQuickOrderStep1Fragment;

    public OderServicesAdapter(Context context, List<Service> services, QuickOrderStep1Fragment quickOrderStep1Fragment) {
        this.mContext = context;
        this.mServices = services;
        this.mQuickOrderStep1Fragment = quickOrderStep1Fragment;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oder_services, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        Service category = mServices.get(position);
        holder.categoryNameTextView.setText(category.getName());
        // A new layout manager is set on each bind, since a rebound holder may carry one from
        // another category.
        holder.childRecyclerView.setLayoutManager(new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The row index is passed in so the child adapter knows which category it belongs to.
        OderServicesChildAdapter childAdapter = new OderServicesChildAdapter(mContext, category.getChilds(),
                mQuickOrderStep1Fragment, position);
        holder.childRecyclerView.setAdapter(childAdapter);
        // Fills gaps when rows are bound out of order. For example, with an empty list, the first
        // bind at position 2 adds placeholders for indexes 0 and 1 before the real adapter is
        // added at 2.
        while (mQuickOrderStep1Fragment.mOderServicesChildAdapters.size() < position) {
            int index = mQuickOrderStep1Fragment.mOderServicesChildAdapters.size();
            mQuickOrderStep1Fragment.mOderServicesChildAdapters.add(new OderServicesChildAdapter(mContext,
                    mServices.get(index).getChilds(), mQuickOrderStep1Fragment, index));
        }
        // After the loop the size is at least position. An existing slot, placeholder or older
        // adapter, is replaced by the adapter just bound; when the size equals position, the
        // adapter is appended.
        if (position < mQuickOrderStep1Fragment.mOderServicesChildAdapters.size()) {
            mQuickOrderStep1Fragment.mOderServicesChildAdapters.set(position, childAdapter);
        } else {
            mQuickOrderStep1Fragment.mOderServicesChildAdapters.add(childAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return mServices.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        TextView categoryNameTextView;
        RecyclerView childRecyclerView;

        CategoryHolder(View itemView) {
            super(itemView);
            categoryNameTextView = itemView.findViewById(R.id.category_name_textView);
            childRecyclerView = itemView.findViewById(R.id.child_recyclerView);
        }
    }
}
