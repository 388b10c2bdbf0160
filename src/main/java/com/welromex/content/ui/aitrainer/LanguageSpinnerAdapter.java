/*
 * Feeds a Spinner from a list of LanguageModel entries, showing each entry's name in one inflated
 * row layout. The adapter keeps a reference to the caller's list rather than its own copy. The
 * caller therefore edits that list in place and then calls notifyDataSetChanged to refresh the
 * spinner.
 */
package com.welromex.content.ui.aitrainer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageSpinnerAdapter extends BaseAdapter {
    private List<LanguageModel> mListData = new ArrayList<>();
    private Context context;
    private int mType = 0;
    private LayoutInflater inflater;

    public LanguageSpinnerAdapter(Context context, List<LanguageModel> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListData = list;
    }

    @Override
    public int getCount() {
        // Both branches return the list size, so an empty list simply yields zero rows.
        if (mListData.size() == 0)
            return 0;
        else
            return mListData.size();
    }

    @Override
    public LanguageModel getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder is built on every call, but for a recycled view it is replaced by the
        // holder stored in that view's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.language_spinner_item, parent, false);
            holder.name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is caught and ignored, so the row is still returned, keeping
        // whatever text it last showed.
        try {
            LanguageModel item = mListData.get(position);
            holder.name.setText(item.name);
        } catch (Exception e) {
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView name;
    }

}
