/*
 * Displays one page of an article chain: the article's HTML in a WebView with JavaScript and zoom
 * enabled, plus its title and page counters. The adapter creates it with newInstance and hands
 * over the article through setmArticle. onCreateView binds and configures the views. onResume
 * fills them on every resume, using the 1-based position and total that the adapter stamped on the
 * article.
 */
package com.welromex.content.ui.skillupcity.article;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welromex.content.object.Article;
import com.welromex.nailsandspa.R;

public class ArticleItemFragment extends Fragment {

    private static final String ARG_CONTENT = "CONTENT";

    private Article mArticle;

    private WebView mWebview;

    private TextView tvCurrentPages;
    private TextView tvCurrentPagesLeft;
    private TextView tvCurrentTitle;

    public ArticleItemFragment() {
    }

    /**
     * The article is held only in a field, not in arguments or saved state. setmArticle must run
     * before onResume, which shows nothing without it.
     */
    public static ArticleItemFragment newInstance() {
        return new ArticleItemFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_item, container, false);
        mWebview = view.findViewById(R.id.web_article_id);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // With the wide viewport enabled, the HTML is laid out at its own declared width and
        // zoomed out to fit the screen.
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setUseWideViewPort(true);
        // Scrollbars are drawn over the content and stay visible instead of fading.
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setScrollbarFadingEnabled(false);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        tvCurrentPages = view.findViewById(R.id.tv_current_page_id);
        tvCurrentTitle = view.findViewById(R.id.tv_current_title_id);
        tvCurrentPagesLeft = view.findViewById(R.id.tv_current_page_left_id);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mArticle == null) {
            return;
        }
        // Because this runs on every resume, the HTML is reloaded each time the page comes back.
        tvCurrentTitle.setText(mArticle.name);
        // The content is passed as raw HTML in UTF-8.
        mWebview.loadDataWithBaseURL(null, mArticle.content, "text/html", "UTF-8", null);
        // Position is 1-based, so the third of five articles reads with 3 and 5.
        tvCurrentPages.setText(String.format(getString(R.string.tv_current_page), String.valueOf(mArticle.getPosition()), String.valueOf(mArticle.getTotalPages())));
        // Made visible first, so a line hidden on an earlier resume reappears when pages remain.
        tvCurrentPagesLeft.setVisibility(View.VISIBLE);

        // Remaining pages equal total minus position. For example, 5 of 5 gives 0 and hides the
        // line, 4 of 5 gives 1 and uses the singular string, and 2 of 5 gives 3 and uses the
        // plural string.
        if (mArticle.getTotalPages() - mArticle.getPosition() == 0) {
            tvCurrentPagesLeft.setVisibility(View.GONE);
        } else if (mArticle.getTotalPages() - mArticle.getPosition() == 1) {
            tvCurrentPagesLeft.setText(String.format(getString(R.string.tv_current_page_left), String.valueOf(mArticle.getTotalPages() - mArticle.getPosition())));
        } else {
            tvCurrentPagesLeft.setText(String.format(getString(R.string.tv_current_pages_left), String.valueOf(mArticle.getTotalPages() - mArticle.getPosition())));
        }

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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    public Article getmArticle() {
        return mArticle;
    }

    /**
     * Must be called before the fragment resumes, since onResume reads only this field.
     */
    public void setmArticle(Article mArticle) {
        this.mArticle = mArticle;
    }
}
