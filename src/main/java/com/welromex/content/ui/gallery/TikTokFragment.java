/*
 * Shows one picture per page in a vertical pager, with each page rising from under the one before.
 * The adapter reads mImageModels live, and setImageModels replaces the list and rebuilds every
 * page. On each page, tapping the image opens either the gallery in TiktokGalleryActivity (when a
 * gallery id above 0 was set) or PhotoDetailActivity at that image. Its share button sends the
 * caption and URL through a chooser and sets the static SHARE_FB_CALLBACK flag so the host can
 * route the result.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.ui.gallery.tiktok.PageTransformer;
import com.welromex.content.ui.gallery.tiktok.TiktokGalleryActivity;
import com.welromex.content.ui.gallery.tiktok.VerticalViewPager;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * Style "SlideUpDown": one picture per page, swiped vertically. Each page can be shared, and
 * opens the whole gallery (id given with setImageModels) in TiktokGalleryActivity when tapped.
 */
public class TikTokFragment extends Fragment {

    /**
     * Set to 999 while a share started here is open, so that Main2Activity hands the result back
     * down through StartUpFragment and GalleryShowFragment; Main2Activity resets it to 0.
     */
    public static int SHARE_FB_CALLBACK = 0;
    /**
     * Request code for the share chooser, the same number the flag is set to.
     */
    private static final int REQUEST_SHARE = 999;

    private OnFragmentInteractionListener mListener;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * With the default of 0, taps open PhotoDetailActivity instead of TiktokGalleryActivity.
     */
    private int mGalleryId = 0;
    private VerticalViewPager mViewPager;

    public TikTokFragment() {
        // Required empty public constructor
    }

    public static TikTokFragment newInstance() {
        return new TikTokFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts of GalleryShowFragment need not implement this listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tiktok, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.tiktok_viewpager_id);
        // true draws the pages in reverse order, so the current page is drawn over the next one,
        // which PageTransformer grows underneath it.
        mViewPager.setPageTransformer(true, new PageTransformer());
        // The adapter reads mImageModels live, so images set before this point show right away.
        mViewPager.setAdapter(new TikTokPagerAdapter());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * galleryId is the id of the gallery the images belong to; 0 or less means none.
     */
    public void setImageModels(ArrayList<ImageModel> imageModels, int galleryId) {
        // The caller's list is stored without a copy. Null becomes an empty list.
        mImageModels = imageModels == null ? new ArrayList<>() : imageModels;
        mGalleryId = galleryId;
        // Before onViewCreated there is no pager, so the data is only stored.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private void share(ImageModel model) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String caption = model.getCaption() == null ? "" : model.getCaption();
        share.putExtra(Intent.EXTRA_SUBJECT, caption);
        // With no caption, the text is just the URL. Otherwise it is the caption, a newline, and
        // the URL.
        share.putExtra(Intent.EXTRA_TEXT, caption.isEmpty() ? model.getUrl() : caption + "\n" + model.getUrl());
        // The flag is set before the chooser opens, so it is already in place when the result
        // comes back.
        SHARE_FB_CALLBACK = 999;
        // Started from the host activity rather than the fragment, so the result with code 999
        // goes to the activity's own result handling.
        getActivity().startActivityForResult(Intent.createChooser(share, NailSpaApplication.getInstance().getStringTranslated("share")), REQUEST_SHARE);
    }

    private void openGallery(int position) {
        Intent intent;
        // A gallery id above 0 opens the whole gallery by id. Otherwise the details screen gets
        // the local list and the tapped index.
        if (mGalleryId > 0) {
            intent = new Intent(getActivity(), TiktokGalleryActivity.class);
            intent.putExtra("gl_id", mGalleryId);
        } else {
            intent = new Intent(getActivity(), PhotoDetailActivity.class);
            intent.putParcelableArrayListExtra("data", mImageModels);
            intent.putExtra("position", position);
        }
        startActivity(intent);
    }

    private class TikTokPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageModels.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so none keep an image from the old list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_tiktok_page, container, false);
            ImageModel model = mImageModels.get(position);
            ImageView imageView = page.findViewById(R.id.imageView);
            TextView captionTextView = page.findViewById(R.id.caption_textView);
            captionTextView.setText(model.getCaption() == null ? "" : model.getCaption());
            if (model.getUrl() != null && !model.getUrl().isEmpty()) {
                Picasso.get().load(model.getUrl()).fit().centerCrop()
                        .error(com.welromex.saigontaste.R.drawable.bg_default_images).into(imageView);
            } else {
                imageView.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
            }
            // Each listener captures its own position and model, so a tap or share acts on the
            // page it belongs to.
            imageView.setOnClickListener(v -> openGallery(position));
            page.findViewById(R.id.share_imageView).setOnClickListener(v -> share(model));
            // The page is added to the container and returned, because isViewFromObject matches
            // pages by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
