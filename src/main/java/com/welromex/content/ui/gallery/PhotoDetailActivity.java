/*
 * Pages through a list of photos full screen, starting at the photo given by the "position" extra.
 * onCreate reads the extras, limits the start position to the list, and fills a ViewPager from
 * mImageModels. On every page change the action bar shows the photo's name and a 1-based count.
 * Each page shows the model's bitmap, its URL image or a default image, with the caption shown
 * only when it has text.
 */
package com.welromex.content.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.welromex.content.gallery.ImageModel;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * Full-screen photos, swiped horizontally. Extras: "data" (ArrayList of ImageModel) and
 * "position" (the photo shown first). The title shows the current photo's name and its number.
 */
public class PhotoDetailActivity extends AppCompatActivity {

    /**
     * Stays empty when the "data" extra is missing, which gives an empty pager.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the up arrow and the title/subtitle set by
        // showTitle appear on it.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        int position = 0;
        if (getIntent() != null) {
            ArrayList<ImageModel> data = getIntent().getParcelableArrayListExtra("data");
            if (data != null) mImageModels = data;
            position = getIntent().getIntExtra("position", 0);
        }
        // A start outside the list falls back to the first photo. For example, position 7 with 5
        // photos becomes 0, and any position on an empty list becomes 0.
        if (position < 0 || position >= mImageModels.size()) position = 0;

        ViewPager viewPager = findViewById(R.id.photo_viewPager);
        viewPager.setAdapter(new PhotosPagerAdapter());
        // Keeps the title in step with the page while the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        viewPager.setCurrentItem(position);
        // The title is set directly here, so the first page has one even if no page-change event
        // reports it.
        showTitle(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow. Finishing returns to the screen that started this
        // one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showTitle(int position) {
        // Without this check, an empty list would make get(0) throw.
        if (getSupportActionBar() == null || mImageModels.isEmpty()) return;
        String name = mImageModels.get(position).getName();
        getSupportActionBar().setTitle(name == null ? "" : name);
        // The count is 1-based: page index 2 of 5 photos shows "3/5".
        getSupportActionBar().setSubtitle((position + 1) + "/" + mImageModels.size());
    }

    private class PhotosPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_photo_detail, container, false);
            ImageView imageView = page.findViewById(R.id.imageView);
            TextView captionTextView = page.findViewById(R.id.caption_textView);
            ImageModel model = mImageModels.get(position);
            String caption = model.getCaption();
            captionTextView.setText(caption == null ? "" : caption);
            // The caption view is hidden when the caption is null or empty, so blank captions take
            // no space.
            captionTextView.setVisibility(caption == null || caption.isEmpty() ? View.GONE : View.VISIBLE);
            // The image source is chosen in order: the bitmap held in the model first, then the
            // URL (loaded by Picasso, with the default image on error), and finally the default
            // image.
            if (model.getPicture() != null) {
                imageView.setImageBitmap(model.getPicture());
            } else if (model.getUrl() != null && !model.getUrl().isEmpty()) {
                Picasso.get().load(model.getUrl()).fit().centerInside()
                        .error(com.welromex.saigontaste.R.drawable.bg_default_images).into(imageView);
            } else {
                imageView.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
            }
            // The page has to be added to the container before it is returned, because the pager
            // only shows views placed in it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
