/*
 * Shows video categories as an expandable tree and opens ListVideosActivity for a chosen leaf
 * category. Categories come from a list cached on the NailSpaApplication singleton when that list
 * is non-empty. Otherwise they come from a Retrofit call whose successful, non-empty result is
 * drawn and then cached, while a failed or empty result shows a dialog that closes the screen.
 * Drawing sorts the top-level list by order and turns each category and its children into TreeNode
 * objects recursively, with a depth level. The tree view goes into a container found in onCreate,
 * and a progress spinner that cannot be cancelled covers the network fetch.
 */
package com.welromex.content.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CategoryVideo;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideosActivity extends AppCompatActivity {
    /**
     * Holds the list last handed to initCategoryList; addMenu sorts and draws this list, so it
     * must be assigned before addMenu runs.
     */
    private List<CategoryVideo> categories = new ArrayList<CategoryVideo>();
    /**
     * Root and tree view are rebuilt on each addMenu call, so a reload draws a fresh tree into the
     * emptied container.
     */
    private TreeNode root;
    private AndroidTreeView treeView;
    /**
     * Container that receives the tree view; initWidgets finds it, and onCreate must call
     * initWidgets before loadCategoriesVideoList because addMenu adds into it.
     */
    private ViewGroup mCategoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // When the title extra is absent, getStringExtra returns null and setTitle receives
            // null.
            if (getIntent() != null) {
                String title = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(title);
            }
        }

        initWidgets();
        loadCategoriesVideoList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_videos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.reload:
                // Reload empties the container and clears the application-wide cache, so
                // loadCategoriesVideoList skips the cached branch and fetches again; without
                // removeAllViews the new tree would be added below the old one.
                mCategoryView.removeAllViews();
                NailSpaApplication.getInstance().setCategories(null);
                loadCategoriesVideoList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initWidgets() {
        mCategoryView = findViewById(R.id.category_slide_content_view);
    }

    private void loadCategoriesVideoList() {
        // A null or empty cache counts as a miss and leads to a fetch.
        if(NailSpaApplication.getInstance().getCategories() != null && !NailSpaApplication.getInstance().getCategories().isEmpty()) {
            initCategoryList(NailSpaApplication.getInstance().getCategories());

        }
        else {
            showProgressDialog();
            // Retrofit on Android delivers these callbacks on the main thread, so they can touch
            // views and dialogs directly.
            RetrofitAPI.getInstance(this).getVideoCategory(APIs.getApplicationId(this)).enqueue(new Callback<CategoryVideo.Response>() {
                @Override
                public void onResponse(Call<CategoryVideo.Response> call, Response<CategoryVideo.Response> response) {
                    // Success needs an HTTP 2xx status, a true success flag in the body and a
                    // non-empty data list; any other result, an empty list included, falls to the
                    // not-found dialog.
                    if(response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                        initCategoryList(response.body().data);
                        // The list is cached only after it has been drawn, and only in this
                        // success branch.
                        NailSpaApplication.getInstance().setCategories(response.body().data);

                    }
                    else { // hien thi dialog khong tim thay du lieu
                        // The dialog's button closes this screen, since there is nothing to show.
                        Utils.showDialog(VideosActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("videos_not_fount"), ((dialog, which) -> {
                            finish();

                        }));
                    }
                    // The spinner is dismissed on both branches, after any dialog has been shown.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<CategoryVideo.Response> call, Throwable t) {
                    // A network or conversion failure gets the same not-found dialog as an empty
                    // result.
                    dismissProgressDialog();
                    Utils.showDialog(VideosActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("videos_not_fount"), ((dialog, which) -> {
                        finish();

                    }));
                }
            });
        }
    }

    private void initCategoryList(List<CategoryVideo> categories) {
        this.categories = categories;
        // A null or empty list leaves the container untouched.
        if (categories != null && categories.size() > 0) {
            addMenu();
        }
    }

    private void addMenu() {
        // Only the top-level list is sorted, in place; child lists keep the order they arrived in.
        sort(categories);
        root = TreeNode.root();
        root.addChildren(getTreeNode(categories, 0));
        treeView = new AndroidTreeView(this, root);
        treeView.setDefaultAnimation(true);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        View view = treeView.getView();
        view.setVerticalScrollBarEnabled(false);
        mCategoryView.addView(view);
        // Only leaf categories with an id of zero or more open the video list; tapping a category
        // that has children starts nothing here.
        treeView.setDefaultNodeClickListener((treeNode, value) -> {
            CategoryVideo treeNodeItem = (CategoryVideo) value;
            if (treeNodeItem.getChilds() == null || treeNodeItem.getChilds().size() == 0) {
                if (treeNodeItem.getId() >= 0) {
                    //load list videos by category id
                    moveToListVideosActivity(treeNodeItem.getId(), treeNodeItem.getName());
                }
            }
        });
    }

    /**
     * Passes the category id and name as the "id" and "name" extras of ListVideosActivity.
     */
    private void moveToListVideosActivity(int id, String name) {
        Intent intent = new Intent(this, ListVideosActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Exchange sort, ascending by getOrder, with O(n²) comparisons: each position i is compared
     * with every later j and swapped when it holds the larger order. For orders [3, 1, 2], i=0
     * swaps with j=1 to give [1, 3, 2], then i=1 swaps with j=2 to give [1, 2, 3]. Lists of zero
     * or one element skip the outer loop.
     */
    private void sort(List<CategoryVideo> categoryItems) {
        for (int i = 0; i < categoryItems.size() - 1; i++) {
            for (int j = i + 1; j < categoryItems.size(); j++) {
                if (categoryItems.get(i).getOrder() > categoryItems.get(j).getOrder()) {
                    CategoryVideo categoryItemTemp = categoryItems.get(i);
                    categoryItems.set(i, categoryItems.get(j));
                    categoryItems.set(j, categoryItemTemp);
                }
            }
        }
    }

    /**
     * Builds one node per category at the given depth, where level 0 is the top row.
     */
    private List<TreeNode> getTreeNode(List<CategoryVideo> categoryItems, int level) {
        List<TreeNode> treeNodes = new ArrayList<>();
        for (CategoryVideo catItem : categoryItems) {
            treeNodes.add(getTreeNode(catItem, level));
        }
        return treeNodes;
    }

    /**
     * Each node gets its own TreeNodeHolder, so each holder's cached view belongs to one node.
     * Children are built one level deeper, and the holder turns that level into left padding.
     */
    private TreeNode getTreeNode(CategoryVideo categoryItem, int level) {
        TreeNode treeNode = new TreeNode(categoryItem).setViewHolder(new TreeNodeHolder(this, level));
        if (categoryItem.getChilds() != null && categoryItem.getChilds().size() > 0) {
            treeNode.addChildren(getTreeNode(categoryItem.getChilds(), level + 1));
        }
        return treeNode;
    }

    /**
     * Draws one category row with its name, video count and picture, indented by depth.
     */
    class TreeNodeHolder extends TreeNode.BaseNodeViewHolder<CategoryVideo> {
        private View view;
        private Context context;
        private int level;

        public TreeNodeHolder(Context context, int level) {
            super(context);
            this.context = context;
            this.level = level;
        }

        @Override
        public View createNodeView(TreeNode node, CategoryVideo categoryItem) {
            // The row is inflated once per holder and reused on later calls, with its ViewHolder
            // kept in the view's tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_category, null);
                ViewHolder holder = new ViewHolder();
                holder.tv = view.findViewById(R.id.tv);
                holder.iv = view.findViewById(R.id.iv);
                holder.totalTextView = view.findViewById(R.id.total_video_textView);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.tv.setText(categoryItem.getName());
            int totalVideos = categoryItem.getTotalVideos();
            // Counts above one use the plural "x_videos" template, while 0 and 1 use "x_video";
            // the count is passed as the format argument.
            if (totalVideos > 1) {
                holder.totalTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_videos"), totalVideos));

            } else {
                holder.totalTextView.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("x_video"), totalVideos));
            }

            // A missing or empty picture shows the launcher icon, and a picture URL falls back to
            // the same icon if loading fails.
            if (categoryItem.getPicture() == null || categoryItem.getPicture().equals("")) {
                holder.iv.setVisibility(View.VISIBLE);
                Picasso.get().load(R.mipmap.ic_launcher).into(holder.iv);
            }
            else {
                holder.iv.setVisibility(View.VISIBLE);
                Picasso.get().load(categoryItem.getPicture()).error(R.mipmap.ic_launcher).into(holder.iv);
            }
            // Left padding grows by 30 px per level, so level 0 gets 0 and level 2 gets 60.
            view.setPadding(level * 30, 30, 5, 30);
            return view;
        }
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
        TextView totalTextView;
    }

    /**
     * Built once on first use and reused; it cannot be cancelled, so the user waits for the fetch
     * to end.
     */
    private ACProgressFlower mACProgressFlower;
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // The isShowing check stops a second call from showing it again.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if the spinner was never built or is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
