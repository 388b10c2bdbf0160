/*
 * Shows one group of menu items as a three-column grid of icon-and-name tiles and reports taps to
 * the host activity by index. The items travel as a parcelable list in the fragment arguments, so
 * the page survives being destroyed and restored by its pager. onCreate copies them into mItems,
 * which the adapter reads. The host must implement OnFragmentInteractionListener, checked in
 * onAttach; onDetach clears the reference, after which taps are ignored.
 */
package com.welromex.content.ui.menu.desktop;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the desktop menu: the menu items of a group (argument "items") as a grid of icons
 * with their names. A tap reports the item's index within the group to the host through
 * OnFragmentInteractionListener.onMenuItemSelected.
 */
public class DesktopMenuFragment extends Fragment {

    private static final String ARG_ITEMS = "items";
    private static final int COLUMNS = 3;

    private List<GraphicalStuff> mItems;
    private OnFragmentInteractionListener mListener;

    public DesktopMenuFragment() {
        // Required empty public constructor
    }

    public static DesktopMenuFragment newInstance(List<GraphicalStuff> items) {
        DesktopMenuFragment fragment = new DesktopMenuFragment();
        Bundle args = new Bundle();
        ArrayList<Parcelable> list = new ArrayList<>();
        // A null items list gives an empty page rather than a missing argument.
        if (items != null) {
            // Adding to an ArrayList<Parcelable> compiles because GraphicalStuff is a Parcelable,
            // which putParcelableArrayList requires.
            list.addAll(items);
        }
        args.putParcelableArrayList(ARG_ITEMS, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mItems is non-null after onCreate even with no arguments, so the adapter can always take
        // its size.
        mItems = new ArrayList<>();
        if (getArguments() != null) {
            List<GraphicalStuff> items = getArguments().getParcelableArrayList(ARG_ITEMS);
            if (items != null) {
                mItems.addAll(items);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desktop_menu, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.menu_recyclerView);
        // With three columns, a group of seven items fills rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        recyclerView.setAdapter(new MenuAdapter());
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Adapter over mItems. It is created in onCreateView and never notified of changes, since
     * mItems is filled in onCreate before the view exists.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {

        @NonNull
        @Override
        public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_desktop_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
            GraphicalStuff item = mItems.get(position);
            holder.titleTextView.setText(item.getName());
            // The skin colours are read on each bind, so a changed skin shows up as tiles are
            // rebound.
            holder.titleTextView.setTextColor(NailSpaApplication.getInstance().getSkin().getMenuFontColor());
            holder.iconImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getIconsFilterColor());
            if (!TextUtils.isEmpty(item.getPicture())) {
                Picasso.get().load(item.getPicture()).fit().centerInside().into(holder.iconImageView);
            } else {
                // Clearing the drawable keeps a recycled tile from showing the previous item's
                // icon.
                holder.iconImageView.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind, so a tile that
                // moved reports its current index; NO_POSITION, given while the adapter is
                // updating, is skipped.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onMenuItemSelected(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView iconImageView;
        final TextView titleTextView;

        MenuHolder(View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.icon_imageView);
            titleTextView = itemView.findViewById(R.id.title_textView);
        }
    }

    /**
     * Implemented by the host (MainBaseActivity): pos is the index of the tapped item within this
     * page's group.
     */
    public interface OnFragmentInteractionListener {
        void onMenuItemSelected(int pos);
    }
}
