/*
 * Feeds a pager with one fragment per shop media entry. Pictures become ItemPagerShopPhoto pages
 * built from the picture value, and videos become ItemPagerYoutube pages built from the URL. The
 * list given to the four-argument constructor is used as is. The two-argument constructor keeps
 * the empty default list, so its pager has no pages.
 */
package com.welromex.content.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.youtube.player.YouTubePlayer;
import com.welromex.content.object.ShopPhoto;
import com.welromex.content.ui.shopdetails.ItemPagerShopPhoto;
import com.welromex.content.ui.shopdetails.ItemPagerYoutube;

import java.util.ArrayList;

public class ShopPhotoPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ShopPhoto> mListPhoto = new ArrayList<>();
    private Activity activity;
    private YouTubePlayer.OnFullscreenListener activityListener;

    /**
     * The given list is stored directly, so getItem and getCount read that same list object.
     */
    public ShopPhotoPagerAdapter(Activity activity, FragmentManager fm, ArrayList<ShopPhoto> photoDetailObjects, YouTubePlayer.OnFullscreenListener activityListener) {
        super(fm);
        this.activity = activity;
        mListPhoto = photoDetailObjects;
        this.activityListener = activityListener;
    }

    public ShopPhotoPagerAdapter(FragmentManager fm, YouTubePlayer.OnFullscreenListener activityListener) {
        super(fm);
        this.activityListener = activityListener;
    }

    @Override
    public Fragment getItem(int position) {
        ShopPhoto photoDetailObject = mListPhoto.get(position);

        Fragment fragment = null;
        // The type is matched ignoring case, so "picture" and "PICTURE" both select the photo
        // page.
        if(photoDetailObject.getType().equalsIgnoreCase("Picture")) {
            fragment = ItemPagerShopPhoto.newInstance(photoDetailObject.getPicture());
        } else if(photoDetailObject.getType().equalsIgnoreCase("Video")) {
            fragment = ItemPagerYoutube.newInstance(photoDetailObject.getUrl());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mListPhoto.size();
    }

}
