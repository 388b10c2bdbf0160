/*
 * Supplies one ArticleItemFragment per article to a ViewPager, with FragmentStatePagerAdapter
 * creating pages on demand. getItem stamps each article with its 1-based position and the list
 * size before handing it to a new page. getItemPosition reads that stamp back to locate an
 * existing page.
 */
package com.welromex.content.ui.skillupcity.article;

import android.app.Activity;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welromex.content.object.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    private Activity activity;
    private List<Article> mListArticle = new ArrayList<>();

    public ArticlePagerAdapter(Activity activity, FragmentManager fm, List<Article> listArticle) {
        super(fm);
        this.activity = activity;
        // The list is kept by reference, so the page count follows any later change to it.
        mListArticle = listArticle;
    }

    @Override
    public Fragment getItem(int i) {
        Article article = mListArticle.get(i);
        // Writes into the shared Article itself; for example, index 2 in a list of 5 gets position
        // 3 and total 5.
        article.setPosition(i + 1);
        article.setTotalPages(mListArticle.size());

        ArticleItemFragment fragment = ArticleItemFragment.newInstance();
        fragment.setmArticle(article);
        return fragment;
    }

    @Override
    public int getCount() {
        return mListArticle.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return "OBJECT " + (i + 1);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page must be an ArticleItemFragment with an article set. Position 3 maps back to
        // index 2, while a position of 0 or below gives POSITION_NONE, which removes the page.
        int index = ((ArticleItemFragment) object).getmArticle().getPosition() -1;
        return index >= 0 ? index :  POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no saved fragment state is kept by this adapter, so pages are
        // rebuilt from the list.
        return null;
    }
}
