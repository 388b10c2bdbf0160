/*
 * Supplies the rows of a list of Language entries, each showing a name and a flag image. Recycled
 * row views are reused through a holder stored in the view's tag, so lookups by id happen only
 * when a row is first inflated. The flag is loaded with Picasso only when link_flag is a valid
 * URL; otherwise the row's image is cleared.
 */
package com.welromex.content.ui.saigontaste.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Language;
import com.welromex.nailsandspa.R;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    private List<Language> list;

    public LanguageAdapter(List<Language> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Language getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final Language item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row is not attached here and its root layout
            // parameters are not resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_language, null);
            holder.txtTitle = convertView.findViewById(R.id.name_textView);
            holder.imageView = convertView.findViewById(R.id.flag_imageView);
            convertView.setTag(holder);
        } else {// chi co 1 loai view can tai sd
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitle.setText(item.name);
        if (URLUtil.isValidUrl(item.link_flag))
            Picasso.get().load(item.link_flag).into(holder.imageView);
        else {
            // Cancelling first stops a load started for the row's previous item from finishing
            // later and putting back the old flag.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle;
        ImageView imageView;
    }
}
