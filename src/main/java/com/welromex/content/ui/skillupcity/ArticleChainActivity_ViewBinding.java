/*
 * Butter Knife binding for ArticleChainActivity. It fills the activity's pager field from a view
 * tree and clears it again on unbind. The one-argument constructor searches the window's decor
 * view.
 */
package com.welromex.content.ui.skillupcity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ArticleChainActivity_ViewBinding implements Unbinder {
    private ArticleChainActivity target;

    @UiThread
    public ArticleChainActivity_ViewBinding(ArticleChainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ArticleChainActivity_ViewBinding(ArticleChainActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a ViewPager; the quoted field name is
        // used in that error.
        target.mArticlePager = Utils.findRequiredViewAsType(source, R.id.pager_article_id, "field 'mArticlePager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleChainActivity target = this.target;
        // A second unbind throws, so each binding must be unbound exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mArticlePager = null;
    }
}
