/*
 * Shows a two-column grid of the promotions already held by the application and opens a
 * full-screen photo viewer when one is tapped. onCreate copies the promotions once into
 * mPromotions. The adapter, the holders and openPhotos all read that one list, so a grid position
 * is also the index of the tapped promotion. A tap goes from PromotionHolders.onClick to
 * openPhotos, which sends all the pictures and the tapped index to PhotoDetailActivity.
 */
package com.welromex.content.ui.new2019;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The current promotions (drawer code PROMOTION) as a two-column gallery of pictures with their
 * names. The promotions are those already loaded into NailSpaApplication.mPromotionResponse; a tap
 * opens the pictures full screen from the tapped one.
 */
public class PromotionGalleryActivity extends BaseActivity {

    /**
     * Filled only in onCreate and never changed afterwards. Because the grid and openPhotos both
     * read this list in the same order, tile n in the grid is picture n in the detail screen.
     */
    private final List<PromotionResponse.Promotion> mPromotions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        // A missing response or a null promotion list leaves mPromotions empty. The empty label
        // then shows and the grid has zero items.
        PromotionResponse promotionResponse = NailSpaApplication.getInstance().mPromotionResponse;
        if (promotionResponse != null && promotionResponse.promotions != null) {
            // The promotions are copied into this activity's own list, so later changes to the
            // application's list object do not resize the grid.
            mPromotions.addAll(promotionResponse.promotions);
        }
        TextView emptyTextView = findViewById(R.id.empty_textView);
        emptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_promotion_exists"));
        // Decided once here, because mPromotions never changes after this point.
        emptyTextView.setVisibility(mPromotions.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.promotion_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new PromotionAdapter());
    }

    /**
     * Converts every promotion, not only the tapped one, so the viewer can move through all of
     * them; position only chooses the first picture shown. For example, tapping the third tile
     * passes position 2, and the viewer opens on the third of all the images.
     */
    private void openPhotos(int position) {
        ArrayList<ImageModel> images = new ArrayList<>();
        for (PromotionResponse.Promotion promotion : mPromotions) {
            images.add(new ImageModel(promotion.name, promotion.picture, promotion.description));
        }
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        // The "data" and "position" extras are read by PhotoDetailActivity under these same keys.
        intent.putParcelableArrayListExtra("data", images);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private class PromotionAdapter extends RecyclerView.Adapter<PromotionHolders> {

        @Override
        public PromotionHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_promotion_gallery, parent, false);
            return new PromotionHolders(view);
        }

        @Override
        public void onBindViewHolder(PromotionHolders holder, int position) {
            PromotionResponse.Promotion promotion = mPromotions.get(position);
            // A null or empty name is shown as an empty string.
            holder.name_textView.setText(TextUtils.isEmpty(promotion.name) ? "" : promotion.name);
            // isValidUrl rejects null and text without a recognised URL scheme, so those
            // promotions show the launcher icon without making a request; error() also shows the
            // icon when a download fails.
            if (URLUtil.isValidUrl(promotion.picture)) {
                // fit() sizes the image to the ImageView's measured bounds, and centerCrop fills
                // the square tile without distorting the image.
                Picasso.get().load(promotion.picture).fit().centerCrop().error(R.mipmap.ic_launcher).into(holder.picture_imageView);
            } else {
                // Resetting the image is needed because a recycled holder may still show the
                // previous promotion's picture.
                holder.picture_imageView.setImageResource(R.mipmap.ic_launcher);
            }
        }

        @Override
        public int getItemCount() {
            return mPromotions.size();
        }
    }

    class PromotionHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picture_imageView;
        TextView name_textView;

        PromotionHolders(View itemView) {
            super(itemView);
            picture_imageView = itemView.findViewById(R.id.picture_imageView);
            name_textView = itemView.findViewById(R.id.name_textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder's item is being removed
            // or rebound; the guard keeps -1 from reaching openPhotos.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                openPhotos(getAdapterPosition());
            }
        }
    }
}
