/*
 * Offers autocomplete suggestions by asking the server for each typed text instead of filtering a
 * local list. The Filter's performFiltering makes the searchUserByApp request for this
 * application's id and passes the matches to publishResults. publishResults replaces mCustomers,
 * which is the only list getCount and getItem read, while the ArrayAdapter's own storage stays
 * unused. A failed request, an unsuccessful response or empty text gives no suggestions.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.CustomerList;
import com.welromex.content.retrofit.RetrofitAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Suggestions for the customer box of the business CRM: the app's users whose name, email or
 * phone matches the typed text (searchUserByApp). Items are CustomerList.Data and show their full
 * name.
 */
public class CustomerAutoCompleteAdapter extends ArrayAdapter<CustomerList.Data> implements Filterable {
    private final Context mContext;
    /**
     * Replaced as a whole by publishResults, and read by getCount and getItem in place of the
     * superclass storage.
     */
    private final List<CustomerList.Data> mCustomers = new ArrayList<>();

    public CustomerAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCustomers.size();
    }

    @Override
    public CustomerList.Data getItem(int position) {
        return mCustomers.get(position);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, but all of them write to this adapter's single mCustomers
        // list.
        return new Filter() {
            /**
             * Runs on the filter's worker thread, so the search request is made synchronously.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Empty text returns results with null values and count 0, so publishResults
                // empties the list.
                if (constraint == null || constraint.length() == 0) {
                    return results;
                }
                List<CustomerList.Data> found = new ArrayList<>();
                try {
                    // Network and parsing errors are caught below, so a failure gives an empty
                    // suggestion list instead of breaking the filter thread.
                    Response<CustomerList> response = RetrofitAPI.getInstance(mContext)
                            .searchUserByApp(APIs.getApplicationId(mContext), constraint.toString()).execute();
                    // All four checks must pass (HTTP success, a parsed body, the server's success
                    // flag and a non-null data list), or found stays empty.
                    if (response.isSuccessful() && response.body() != null && response.body().success
                            && response.body().data != null) {
                        found.addAll(response.body().data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first keeps one query's suggestions from mixing with the previous
                // one's.
                mCustomers.clear();
                if (results != null && results.values != null) {
                    mCustomers.addAll((List<CustomerList.Data>) results.values);
                }
                // Zero results call notifyDataSetInvalidated, marking the data as no longer valid;
                // any hit calls notifyDataSetChanged so the list redraws.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A chosen customer's text comes from its own toString, and any other object goes
                // through the default conversion.
                return resultValue instanceof CustomerList.Data ? resultValue.toString() : super.convertResultToString(resultValue);
            }
        };
    }
}
