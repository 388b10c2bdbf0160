/*
 * Shows a chain of articles as swipeable pages in a full-screen activity. onCreate sets up the
 * toolbar, titled from the launching intent's "title" extra. It then takes the description of the
 * first application graphical entry coded "ARTICLECHAIN" as an id and requests that chain through
 * RetrofitAPI. When a successful body arrives, the article list is wrapped in an
 * ArticlePagerAdapter and the pager opens on its first page. A failed call is only printed.
 */
package com.welromex.content.ui.skillupcity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Article;
import com.welromex.content.object.ArticleChains;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.customview.viewpagertransformers.AccordionTransformer;
import com.welromex.content.ui.skillupcity.article.ArticlePagerAdapter;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleChainActivity extends BaseActivity {

    @BindView(R.id.pager_article_id)
    ViewPager mArticlePager;

    private ArticlePagerAdapter adapter;
    /**
     * Stays empty if no graphical entry matches, and that empty value is then sent as the request
     * id.
     */
    private String articleStuffCode = new String();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_chain);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Styles the toolbar after it becomes the action bar, so the bar shown is the styled one.
        Utils.applySkinFromServer(this,toolbar,null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }
        mArticlePager.setPageTransformer(true, new AccordionTransformer());
        // The match ignores case, and the break makes the first matching entry win even if later
        // ones also match.
        for(GraphicalStuff stuff: NailSpaApplication.getInstance().getGraphicalStuffs()){
            if(stuff.getCode().equalsIgnoreCase("ARTICLECHAIN")){
                articleStuffCode =  stuff.description;
                break;
            }
        }
        getArticleByID(articleStuffCode);
    }

    /**
     * The call is asynchronous, so onCreate returns with an empty pager and pages appear only once
     * onResponse runs.
     */
    private void getArticleByID(String id) {
        RetrofitAPI.getInstance(ArticleChainActivity.this).getArticleByID(id).enqueue(new Callback<ArticleChains>() {
            @Override
            public void onResponse(Call<ArticleChains> call, Response<ArticleChains> response) {
                // A missing body or a false success flag leaves the pager without an adapter,
                // showing no pages.
                if (response.body() != null) {
                    if (response.body().success) {

                        // These Article objects get their page position and total stamped on them
                        // later by the adapter.
                        List<Article> mListArticle = response.body().data.mArticleResponse;
                        // The activity's own fragment manager owns the pages, since the pager sits
                        // directly in the activity layout.
                        adapter = new ArticlePagerAdapter(ArticleChainActivity.this, getSupportFragmentManager(), mListArticle);
                        mArticlePager.setAdapter(adapter);
                        mArticlePager.setCurrentItem(0);

                    }
                }
            }

            @Override
            public void onFailure(Call<ArticleChains> call, Throwable t) {
                // Nothing is retried or shown to the user, so the pager just stays empty.
                t.printStackTrace();
            }
        });
    }
}
