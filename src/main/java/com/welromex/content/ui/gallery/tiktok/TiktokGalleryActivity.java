/*
 * A full-screen gallery that pages vertically. onCreate reads the gallery id and, when it is
 * positive, showGallery fetches its pictures while a progress dialog is showing. A successful,
 * non-empty reply becomes a list of ImageModels handed to SectionsPagerAdapter, which creates one
 * PlaceholderFragment per picture with its title, URL and caption in an arguments bundle. Each
 * fragment shows its image and caption and has a close button that finishes the host activity. On
 * failure or an empty reply the dialog is dismissed and the pager is left without an adapter.
 */
package com.welromex.content.ui.gallery.tiktok;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TiktokGalleryActivity extends BaseActivity {

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    @BindView(R.id.tiktok_viewpager_id)
    VerticalViewPager mViewPager;
    /**
     * Null until a load succeeds, then replaced by a new list on each successful reply.
     */
    private ArrayList<ImageModel> imageModels = null;
    private int galleryId = 0;
    private int newPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiktok_gallery);
        // A missing extra falls back to 0, and only ids above 0 start a request, so otherwise the
        // pager stays empty.
        galleryId = getIntent().getIntExtra("gl_id", 0);
        if (galleryId > 0)
            showGallery(galleryId);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showGallery(final int id) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), id).enqueue(new Callback<PictureResponse>() {
            @Override
            public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                if (response.isSuccessful() && response.body().success && !response.body().pictures.isEmpty()) {
                    List<Picture> pictures = response.body().pictures;
                    // A fresh list per reply, so the adapter gets exactly this reply's pictures.
                    imageModels = new ArrayList<>();
                    if (!pictures.isEmpty()) {
                        for (Picture picture : pictures) {
                            ImageModel imageModel = new ImageModel();
                            imageModel.setName(picture.getTitle());
                            imageModel.setUrl(picture.getPictureUrl());
                            imageModel.setCaption(picture.getCaption());
                            imageModels.add(imageModel);
                        }
                        if (imageModels.size() > 0) {
                            // The adapter keeps this same list instance, and its size becomes the
                            // page count.
                            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), imageModels);
                            mViewPager.setAdapter(mSectionsPagerAdapter);
                        }
                    }
                }
                // Runs for every response, whether or not it succeeded; unsuccessful replies show
                // no message.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<PictureResponse> call, Throwable t) {
                // A network failure only removes the progress dialog and shows nothing else.
                dismissProgressDialog();
            }
        });
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        ArrayList<ImageModel> mImageModels = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fm, ArrayList<ImageModel> imageModels) {
            super(fm);
            mImageModels = imageModels;
        }

        /**
         * Builds the page from the model at position, passing its title, URL and caption into the
         * fragment's arguments.
         */
        @NonNull

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position, mImageModels.get(position).getName(), mImageModels.get(position).getUrl(), mImageModels.get(position).getCaption());
        }

        @Override
        public int getCount() {
            return mImageModels.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the picture's name, which was copied from its title.
            return mImageModels.get(position).getName();
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Bundle keys used by newInstance; the URL and caption are read back in setArguments.
         */
        private static final String ARG_IMG_TITLE = "image_title";
        private static final String ARG_IMG_URL = "image_url";
        private static final String ARG_CAPTION = "image_caption";
        /**
         * Cached from the arguments by setArguments so onCreateView can use them directly.
         */
        private String mUrl;
        private String mCaption;

        public PlaceholderFragment() {
        }

        @Override
        public void setArguments(@Nullable Bundle args) {
            super.setArguments(args);
            // Copies the two strings out of the bundle when the arguments are attached.
            mUrl = args.getString(ARG_IMG_URL);
            mCaption = args.getString(ARG_CAPTION);
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, String title, String url, String caption) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_IMG_TITLE, title);
            args.putString(ARG_IMG_URL, url);
            args.putString(ARG_CAPTION, caption);
            // This call stores the bundle on the fragment and, through the override above, also
            // fills mUrl and mCaption.
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the returned view itself.
            View rootView = inflater.inflate(R.layout.fragment_photo_detail_tiktok, container, false);
            ImageView imageView = rootView.findViewById(R.id.imageView);
            TextView captionText = rootView.findViewById(R.id.caption_textView);
            ImageView closeBtn = rootView.findViewById(R.id.img_close_id);
            captionText.setText(mCaption);
            // Picasso loads the image asynchronously and sets it on imageView when it arrives.
            Picasso.get().load(mUrl).into(imageView);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the whole gallery, not just this page.
                    getActivity().finish();
                }
            });
            return rootView;
        }
    }
}
