/*
 * Binds a list of Hobby objects to RecyclerView rows showing a picture and a name. When the
 * adapter is in select mode, each row also shows a button whose selected state mirrors the hobby's
 * isSelected flag. The mode is set in the constructor and can be changed with setSelect.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Hobby;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class HobbiesAdapter extends RecyclerView.Adapter<HobbiesAdapter.MyItemHolder> {

    private Context context;
    private List<Hobby> hobbies = new ArrayList<>();
    /**
     * Controls whether the select button is shown in each row.
     */
    private boolean isSelect;

    public HobbiesAdapter(Context context, List<Hobby> hobbies, boolean isSelect) {
        this.context = context;
        this.hobbies = hobbies;
        this.isSelect = isSelect;
    }

    /**
     * Only stores the flag; rows already on screen keep their old button state until they are
     * bound again.
     */
    public void setSelect(boolean selected){
        this.isSelect = selected;
    }

    @Override
    public MyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hobby, parent, false);
        return new MyItemHolder(view);
    }

    @Override
    public void onBindViewHolder(MyItemHolder holder, int position) {

        Hobby hobby = hobbies.get(position);
        // fit() and centerInside() scale the picture to the image view's bounds without cropping.
        Picasso.get().load(hobby.getPicture()).fit().centerInside().into(holder.mImg);
        holder.mNameTextView.setText(hobby.getName());

        // In select mode the button is shown and marked from the hobby; otherwise it is removed
        // from the layout.
        if (isSelect) {
            holder.mSelectButton.setVisibility(View.VISIBLE);
            holder.mSelectButton.setSelected(hobby.isSelected());
        } else {
            holder.mSelectButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return hobbies.size();
    }

    /**
     * Looks up the row's image, name and select button once per created holder.
     */
    public static class MyItemHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mNameTextView;
        Button mSelectButton;

        public MyItemHolder(View itemView) {
            super(itemView);

            mImg = (ImageView) itemView.findViewById(R.id.icon_imageView);
            mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
            mSelectButton = (Button) itemView.findViewById(R.id.select_button);

        }
    }
}
