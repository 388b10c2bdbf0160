/*
 * Filtering runs on the Filter's worker thread over mAllCooperatives, and its results are
 * published into mShownCooperatives on the UI thread. getCount, getItem, getItemId,
 * getItemViewType and getView all read mShownCooperatives and treat the position just past its end
 * as the check-box row. isBothHtx is public state shared with the caller: the check-box shows it
 * and writes it back before telling the listener.
 */
package com.welromex.content.ui.bigdatatrace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions of cooperatives (HTX; THT; DN) for an auto-complete field. The rows are the
 * cooperatives whose name or code contain the typed text, followed by one check-box row "my own
 * cooperative": ticking or clearing it is handed to the listener, which switches the form between
 * joining a listed cooperative and registering the user's own.
 */
public class HTXRegisterAdapter extends ArrayAdapter<Cooperative> {

    /**
     * Receives every change of the check-box, whether it comes from tapping the box itself or the
     * row around it.
     */
    public interface CheckBoxOnSelected {
        void onCheck(boolean isChecked);
    }

    private static final int TYPE_COOPERATIVE = 0;
    private static final int TYPE_CHECKBOX = 1;

    /**
     * The full list, kept by reference rather than copied, so each filtering pass sees the
     * caller's current contents.
     */
    private final List<Cooperative> mAllCooperatives;
    /**
     * The rows on display. They start as all cooperatives so that an unfiltered dropdown lists
     * every one.
     */
    private final List<Cooperative> mShownCooperatives = new ArrayList<>();
    private final CheckBoxOnSelected mListener;
    /**
     * True while the user registers a cooperative of their own (the check-box row is ticked).
     */
    public boolean isBothHtx;

    public HTXRegisterAdapter(@NonNull Context context, int resource, List<Cooperative> cooperatives,
                              CheckBoxOnSelected listener, boolean isBothHtx) {
        // ArrayAdapter's own item list stays empty, which is why every accessor here is overridden
        // to read mShownCooperatives instead.
        super(context, resource);
        this.mAllCooperatives = cooperatives;
        this.mShownCooperatives.addAll(cooperatives);
        this.mListener = listener;
        this.isBothHtx = isBothHtx;
    }

    @Override
    public int getCount() {
        // The extra slot is the check-box row. With 3 matches, positions 0 to 2 are cooperatives
        // and 3 is the check-box; with no matches the count is 1, so the box stays reachable.
        return mShownCooperatives.size() + 1;
    }

    @Override
    public Cooperative getItem(int position) {
        // Returns null for the check-box row, since it has no cooperative behind it.
        return position < mShownCooperatives.size() ? mShownCooperatives.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The check-box row reports -1, as it has no cooperative id.
        return position < mShownCooperatives.size() ? mShownCooperatives.get(position).id : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled cooperative rows and check-box rows from being handed to
        // each other's layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mShownCooperatives.size() ? TYPE_COOPERATIVE : TYPE_CHECKBOX;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CHECKBOX) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_htx_checkbox, parent, false);
            }
            final CheckBox checkBox = convertView.findViewById(R.id.htx_checkBox);
            // Removing the listener first means restoring isBothHtx on a recycled row does not
            // fire onCheck.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isBothHtx);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                isBothHtx = isChecked;
                if (mListener != null) {
                    mListener.onCheck(isChecked);
                }
            });
            // The row itself toggles the box, so a tap on it never reaches the list's item click.
            convertView.setOnClickListener(v -> checkBox.toggle());
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_htx_register, parent, false);
        }
        Cooperative cooperative = mShownCooperatives.get(position);
        TextView nameTextView = convertView.findViewById(R.id.name_textView);
        TextView addressTextView = convertView.findViewById(R.id.address_textView);
        nameTextView.setText(cooperative.code == null || cooperative.code.isEmpty()
                ? cooperative.toString() : cooperative.code + " - " + cooperative.toString());
        addressTextView.setText(cooperative.address == null ? "" : cooperative.address);
        addressTextView.setVisibility(cooperative.address == null || cooperative.address.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Cooperative> result = new ArrayList<>();
                // The key is trimmed and lower-cased in the default locale, and a null or empty
                // key keeps every cooperative. For example, " ab " matches name "Cabo" or code
                // "AB1".
                String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                for (Cooperative cooperative : mAllCooperatives) {
                    if (key.isEmpty()
                            || (cooperative.name != null && cooperative.name.toLowerCase(Locale.getDefault()).contains(key))
                            || (cooperative.code != null && cooperative.code.toLowerCase(Locale.getDefault()).contains(key))) {
                        result.add(cooperative);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown rows in place rather than swapping the list object, so the
                // accessors keep reading the same list.
                mShownCooperatives.clear();
                if (results != null && results.values != null) {
                    mShownCooperatives.addAll((List<Cooperative>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Text put into the field when a suggestion is picked. A null value, such as the
                // check-box row's, yields an empty string.
                return resultValue == null ? "" : resultValue.toString();
            }
        };
    }
}
