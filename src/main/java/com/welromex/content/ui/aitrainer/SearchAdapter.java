/*
 * Feeds a ListView from a list of SearchResultModel entries, with each row showing the file name,
 * link and description. Like the language adapter, it keeps the caller's list by reference and
 * recycles rows through a tagged ViewHolder. The caller must call notifyDataSetChanged after
 * changing that list.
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

public class SearchAdapter extends BaseAdapter {
    private List<SearchResultModel> mListData = new ArrayList<>();
    private Context context;
    private int mType = 0;
    private LayoutInflater inflater;

    public SearchAdapter(Context context, List<SearchResultModel> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListData = list;
    }

    @Override
    public int getCount() {
        if (mListData.size() == 0)
            return 0;
        else
            return mListData.size();
    }

    @Override
    public SearchResultModel getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        // The three TextViews are looked up only when a row is first inflated; recycled rows reuse
        // the views cached in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.language_search_result_item, parent, false);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.link = convertView.findViewById(R.id.tv_link);
            holder.description = convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A failure on any field is caught and ignored, so later fields are not set and a recycled
        // row can keep text from the item it showed before.
        try {
            SearchResultModel item = mListData.get(position);
            holder.name.setText(item.file_name);
            holder.link.setText(item.link);
            holder.description.setText(item.description);
        } catch (Exception e) {
        }
        return convertView;
    }


    /**
     * Holds the row's three text views so that scrolling does not repeat the findViewById lookups.
     */
    private class ViewHolder {
        private TextView name;
        private TextView link;
        private TextView description;
    }

}
