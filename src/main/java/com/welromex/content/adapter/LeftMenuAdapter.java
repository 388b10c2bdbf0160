/*
 * Builds side-menu rows from GraphicalStuff items, using one layout with three sections: item,
 * separator and alias. A separator with an empty name shows the bare separator, which can be
 * resized by a "height-android" entry in its description. A separator with a name shows the alias
 * section with a title and icon. A regular item shows the item section unless its type is
 * RESOURCE, its platform is Apple, or the optional onCheckCondition callback rejects its code;
 * rejected rows collapse to a 1-pixel, GONE view. Skin colours from the application are applied
 * once, when a row is inflated.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<GraphicalStuff> mGraphicalStuffs;

    private LayoutInflater inflater = null;

    private Context mContext;

    public LeftMenuAdapter(Context context, List<GraphicalStuff> graphicalStuffs){
        mContext = context;
        mGraphicalStuffs = graphicalStuffs;
        // Get layout inflater
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {

        if (mGraphicalStuffs == null) {
            return 0;
        }

        return mGraphicalStuffs.size();
    }

    @Override
    public GraphicalStuff getItem(int position) {
        return mGraphicalStuffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Optional filter for regular items; when it is null, no item is hidden by code.
     */
    public OnCheckCondition onCheckCondition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_left_menu, null);
            holder = new Holder();

            holder.itemView = convertView.findViewById(R.id.item_view);
            holder.separatorView = convertView.findViewById(R.id.separator_view);
            holder.aliasView = convertView.findViewById(R.id.alias_view);

            holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon_imageView);
            holder.iconAliasImageView = (ImageView) convertView.findViewById(R.id.alias_imageView);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
            holder.titleAliasTextView = (TextView) convertView.findViewById(R.id.alias_textView);

            // Skin colours are set only here, at inflation, and recycled rows keep them.
            holder.iconImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getIconsFilterColor());
            holder.iconAliasImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getIconsFilterColor());

            holder.titleTextView.setTextColor(NailSpaApplication.getInstance().getSkin().getMenuFontColor());
            holder.titleAliasTextView.setTextColor(NailSpaApplication.getInstance().getSkin().getMenuFontColor());

            convertView.setTag(holder);

        }else{
            holder = (Holder) convertView.getTag();
        }

        GraphicalStuff graphicalStuff = getItem(position);

        // A recycled row that was hidden for an earlier item gets its visibility and wrap_content
        // height back before it is bound.
        if (convertView.getVisibility() == View.GONE) {
            convertView.setVisibility(View.VISIBLE);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (graphicalStuff.isSeparator()) {
            // An empty name selects the plain separator; a non-empty name selects the alias
            // section below.
            if (graphicalStuff.getName().isEmpty()) {
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.itemView.setVisibility(View.GONE);
                holder.aliasView.setVisibility(View.GONE);

                // The description may carry "height-android=<dp>" to size the separator
                if (!graphicalStuff.description.isEmpty()) {
                    // The description is read as ';'-separated key=value pairs, and the key is
                    // compared case-insensitively. For example, "height-android=12" sets the
                    // separator to 12 dp, converted to pixels.
                    String[] pairs = graphicalStuff.description.split(";");
                    if (pairs != null) {
                        for(String pair : pairs){
                            String[] keyAndValue = pair.split("=");
                            if (keyAndValue != null && keyAndValue.length > 0 ) {
                                if (keyAndValue[0].equalsIgnoreCase("height-android")) {
                                    try {
                                        int value = Integer.parseInt(keyAndValue[1].trim());
                                        ViewGroup.LayoutParams lp = holder.separatorView.getLayoutParams();
                                        lp.height = (int) DeviceUtil.convertDpToPixel(value, mContext);
                                        holder.separatorView.setLayoutParams(lp);
                                        holder.separatorView.requestLayout();
                                        // The first matching pair ends the method, so any later
                                        // pair is ignored.
                                        return convertView;
                                    } catch (Exception e) {
                                        // A missing or non-numeric value ends binding, and the
                                        // separator keeps its current height.
                                        return convertView;
                                    }

                                }
                            }
                        }
                    }
                }

            } else {
                holder.separatorView.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.GONE);

                holder.aliasView.setVisibility(View.VISIBLE);
                holder.titleAliasTextView.setText(graphicalStuff.getName());
                Picasso.get().load(graphicalStuff.getPicture()).fit().centerInside().into(holder.iconAliasImageView);
            }

        } else {

            // A RESOURCE type is compared case-insensitively, and such items are never shown in
            // the menu.
            if (graphicalStuff.getType().equalsIgnoreCase("RESOURCE")) {
                // The row is collapsed to 1 pixel and GONE; the check above restores it if the
                // view is reused for a visible item.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                convertView.setVisibility(View.GONE);
                return convertView;
            }

            // Items for the Apple platform are hidden in the same way.
            if(graphicalStuff.getPlatform().equalsIgnoreCase("Apple")){
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                convertView.setVisibility(View.GONE);
                return convertView;
            }

            // The callback receives the item's code; a false result hides the row.
            if(onCheckCondition != null && !onCheckCondition.onCheck(graphicalStuff.getCode())){
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                convertView.setVisibility(View.GONE);
                return convertView;
            }

            holder.separatorView.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.aliasView.setVisibility(View.GONE);

            holder.titleTextView.setText(graphicalStuff.getName());
            // Unlike the alias icon, this image is loaded without fit/centerInside scaling.
            Picasso.get().load(graphicalStuff.getPicture()).into(holder.iconImageView);

        }

        return convertView;
    }

    /**
     * Per-row cache of the three section views and their icons and titles, stored as the row's
     * tag.
     */
    public class Holder{

        View  itemView, separatorView, aliasView;
        ImageView iconImageView, iconAliasImageView;
        TextView titleTextView, titleAliasTextView;
    }

    /**
     * Implemented by the menu's owner to decide whether an item's code should be shown; returning
     * true keeps it.
     */
    public interface OnCheckCondition{
        boolean onCheck(String code);
    }

}
