/*
 * Shows the same article chain as ArticleChainActivity, but as a fragment that can sit inside
 * another screen. newInstance hands out one shared instance. onViewCreated overrides the pager
 * height with a value from DeviceUtil, sets the accordion page transition, looks up the
 * "ARTICLECHAIN" code and requests the chain. The callback fills the pager only while the view
 * still exists. onResume reapplies the height each time the fragment resumes.
 */
package com.welromex.content.ui.skillupcity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.object.Article;
import com.welromex.content.object.ArticleChains;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.customview.viewpagertransformers.AccordionTransformer;
import com.welromex.content.ui.skillupcity.article.ArticlePagerAdapter;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleChainFragment extends Fragment {

    /**
     * Held statically, so every caller of newInstance gets this same object once it exists.
     */
    private static ArticleChainFragment fragment;

    private ArticlePagerAdapter adapter;

    private ViewPager mArticlePager;

    private List<Article> mListArticle;
    /**
     * Empty until a matching graphical entry is found; an empty id is still sent if none matches.
     */
    private String articleStuffCode = new String();

    public ArticleChainFragment() {

    }

    /**
     * The first call creates the instance; every later call returns it unchanged.
     */
    public static ArticleChainFragment newInstance() {
        if (fragment == null) fragment = new ArticleChainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_chain, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mArticlePager = view.findViewById(R.id.pager_article_id);
        // Replaces the layout's height with one computed from the host activity, before the pager
        // is first laid out.
        mArticlePager.getLayoutParams().height = DeviceUtil.getFullScreenStartupContentSkillUpCIty(getActivity());
        mArticlePager.setPageTransformer(true, new AccordionTransformer());

        // The first entry whose code matches, ignoring case, supplies the id; later matches are
        // skipped.
        for(GraphicalStuff stuff: NailSpaApplication.getInstance().getGraphicalStuffs()){
            if(stuff.getCode().equalsIgnoreCase("ARTICLECHAIN")){
                articleStuffCode =  stuff.description;
                break;
            }
        }
        // Runs on every view creation, so a recreated view fetches the chain again.
        getArticleByID(articleStuffCode);
    }

    private void getArticleByID(String id) {
        // An answer that comes after this view is gone is dropped; a new view asks again.
        RetrofitAPI.getInstance(getActivity()).getArticleByID(id).enqueue(new Callback<ArticleChains>() {
            @Override
            public void onResponse(Call<ArticleChains> call, Response<ArticleChains> response) {
                if (getView() == null) return;
                if (response.body() != null) {
                    if (response.body().success) {
                        // Kept in a field, but only the adapter built below reads it.
                        mListArticle = response.body().data.mArticleResponse;
                        // The pages are this fragment's children, as the pager is in its view.
                        adapter = new ArticlePagerAdapter(getActivity(), getChildFragmentManager(), mListArticle);
                        mArticlePager.setAdapter(adapter);
                        mArticlePager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArticleChains> call, Throwable t) {
                // Failures are only printed; the pager keeps whatever adapter it had, or none.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Any exception here is swallowed, so a failed resize silently leaves the earlier
            // height in place.
            mArticlePager.getLayoutParams().height = DeviceUtil.getFullScreenStartupContentSkillUpCIty(getActivity());
        }catch (Exception ex){};


    }
}
