/*
 * Keeps the views of one board row so the adapter can set its name, relative time and eight pin
 * pictures without searching the layout again. The constructor looks up every view once by id and
 * stores the context it is given.
 */
package com.welromex.content.pinterest;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.nailsandspa.R;

/**
 * One board of PinBoardsAdapter: its name, the time since it changed and a grid of eight pins,
 * pic_11 to pic_42 in row order.
 */
public class PinBoardHolders extends RecyclerView.ViewHolder {
    public TextView name_textView;
    public RelativeTimeTextView time_textView;
    public ImageView pic_11, pic_12, pic_21, pic_22, pic_31, pic_32, pic_41, pic_42;
    private Context mContext;

    /**
     * Each id must exist in the inflated item layout; findViewById returns null for a missing one,
     * and that field then stays null.
     */
    public PinBoardHolders(View itemView, Context context) {
        super(itemView);
        mContext = context;
        name_textView = itemView.findViewById(R.id.name_textView);
        time_textView = itemView.findViewById(R.id.time_textView);
        pic_11 = itemView.findViewById(R.id.pic_11);
        pic_12 = itemView.findViewById(R.id.pic_12);
        pic_21 = itemView.findViewById(R.id.pic_21);
        pic_22 = itemView.findViewById(R.id.pic_22);
        pic_31 = itemView.findViewById(R.id.pic_31);
        pic_32 = itemView.findViewById(R.id.pic_32);
        pic_41 = itemView.findViewById(R.id.pic_41);
        pic_42 = itemView.findViewById(R.id.pic_42);
    }
}
