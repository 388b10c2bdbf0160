/*
 * Feeds a pager with one ItemPagerShopPhoto page per promotion, built from the promotion's
 * picture. The three-argument constructor stores the given list directly. The constructor that
 * takes only a FragmentManager keeps the empty default list, so its count is 0.
 */
package com.welromex.content.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welromex.content.object.PromotionResponse;
import com.welromex.content.ui.shopdetails.ItemPagerShopPhoto;

import java.util.ArrayList;
import java.util.List;

public class ShopPromotionPagerAdapter extends FragmentStatePagerAdapter {
    private List<PromotionResponse.Promotion> mListPromotion  = new ArrayList<>();
    private Activity activity;

    public ShopPromotionPagerAdapter(Activity activity, FragmentManager fm, List<PromotionResponse.Promotion> promotions) {
        super(fm);
        this.activity = activity;
        mListPromotion = promotions;
    }

    public ShopPromotionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every promotion maps to the same page type, with no branching on any kind of entry.
        PromotionResponse.Promotion promotion = mListPromotion.get(position);
        return ItemPagerShopPhoto.newInstance(promotion.picture);
    }

    @Override
    public int getCount() {
        return mListPromotion.size();
    }

}
