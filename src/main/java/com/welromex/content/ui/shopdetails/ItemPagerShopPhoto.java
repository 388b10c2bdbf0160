/*
 * A pager page fragment that shows one photo loaded from a URL. newInstance puts the URL in the
 * arguments, and onCreate reads it back. Once the layout is inflated, onViewCreated hands the URL
 * to Picasso to load into the item_img ImageView.
 */
package com.welromex.content.ui.shopdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.R;

public class ItemPagerShopPhoto extends Fragment {
    /**
     * Stays empty, not null, when there are no arguments, but Bundle.getString yields null if the
     * DATA key is absent.
     */
    private String mPhotoUrl = new String();

    public static ItemPagerShopPhoto newInstance(String url) {
        ItemPagerShopPhoto fragment = new ItemPagerShopPhoto();
        Bundle args = new Bundle();
        args.putString("DATA",url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
                mPhotoUrl = new String();
            mPhotoUrl = getArguments().getString("DATA");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made, so onViewCreated does not run and no image loads.
        if(container==null){
            return null;
        }
        return inflater.inflate(R.layout.pager_item_photo, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv = (ImageView) view.findViewById(R.id.item_img);

        // Both null and empty URLs are skipped, leaving the ImageView as the layout defines it.
        if(mPhotoUrl!=null && !TextUtils.isEmpty(mPhotoUrl))
        Picasso.get().load(mPhotoUrl)
                .into(iv);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }


}
