/*
 * Shows a list of image models as pages of a page-curl view. When the activity is created, the
 * fragment clears its bitmap and target lists and starts one Picasso load per model. Each load
 * callback stores its bitmap at the model's index and installs a fresh PageProvider, so the page
 * count follows the bitmaps received so far. The provider draws each page onto a white bitmap: the
 * stored image scaled to fit inside a grey one-pixel frame, with its caption below. setImageModels
 * must be called before the activity is created, because loadImage reads the list only once.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.shared.flip.CurlPage;
import com.welromex.content.shared.flip.CurlView;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class FlipCurlFragment extends Fragment {
    /**
     * Starts empty and is replaced by setImageModels; page indexes in mBitmaps line up with
     * positions in this list.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();

    private OnFragmentInteractionListener mListener;
    private CurlView mFlipCurlView;
    /**
     * Index-aligned with mImageModels; its size is the page count. A slot holds null until that
     * model's load reports, and stays null if the load failed.
     */
    private List<Bitmap> mBitmaps;
    /**
     * Keeps every Picasso target reachable until it reports, because Picasso holds targets only
     * weakly.
     */
    private List<Target> mTargets;

    public static FlipCurlFragment newInstance() {
        return new FlipCurlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_curl, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is null until onActivityCreated has found it. A provider is reinstalled only
        // when bitmaps exist, because onPause removed it.
        if (mFlipCurlView != null) {
            mFlipCurlView.onResume();
            if (mBitmaps != null && !mBitmaps.isEmpty())
                reloadFlipStyle();
        }
    }

    @Override
    public void onPause() {
        if (mFlipCurlView != null) {
            mFlipCurlView.destroyDrawingCache();
            // Detaching the provider while paused stops the view asking for pages; onResume
            // installs a new one.
            mFlipCurlView.setPageProvider(null);
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView always returns an inflated view, so getView is non-null here.
        mFlipCurlView = getView().findViewById(R.id.flip_curlView);

        if (mFlipCurlView == null) {
            return;
        }

        if (mBitmaps == null)
            mBitmaps = new ArrayList<>();

        if (mTargets == null)
            mTargets = new ArrayList<>();

        System.gc();
        // Clearing before reloading stops a second onActivityCreated from appending duplicate
        // pages.
        mBitmaps.clear();
        mTargets.clear();
        loadImage();
        // The observer switches the view to one-page mode on each size change.
        mFlipCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mFlipCurlView.setCurrentIndex(0);
        mFlipCurlView.setAllowLastPageCurl(false);
    }

    private void reloadFlipStyle() {
        // A new provider is set after every callback so the view picks up the page count, which
        // can grow with each callback.
        mFlipCurlView.setPageProvider(new PageProvider());
    }

    private void putBitmap(int index, Bitmap bitmap) {
        // Pads with nulls so callbacks can arrive in any order. For example, if index 3 reports
        // first into an empty list, four nulls are added and slot 3 is set, giving four pages.
        while (mBitmaps.size() <= index)
            mBitmaps.add(null);
        mBitmaps.set(index, bitmap);
    }

    private void loadImage() {

        for (int i = 0; i < mImageModels.size(); i++) {
            final int index = i;

            Target target = new Target() {
                @Override
                public synchronized void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    putBitmap(index, bitmap);
                    reloadFlipStyle();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    e.printStackTrace();
                    // A failed load still fills its slot, so the page count can grow past it.
                    putBitmap(index, null);

                    reloadFlipStyle();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.get().load(mImageModels.get(i).getUrl()).into(target);
            mTargets.add(target);
        }
    }

    /**
     * Must come before onActivityCreated; later changes are not loaded.
     */
    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int width, int height) {
            // Single page view mode
            mFlipCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
        }
    }


    private class PageProvider implements CurlView.PageProvider {

        @Override
        public int getPageCount() {
            // Equals the highest index reported so far plus one, not the number of models.
            return mBitmaps.size();
        }

        private Bitmap loadBitmap(int width, int height, int index) {

            // Check if index is Valid
            if (index >= mBitmaps.size() || index >= mImageModels.size())
                return null;
            // RGB_565 has no alpha, so the page is filled white first.
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            b.eraseColor(0xFFFFFFFF);
            Canvas canvas = new Canvas(b);


            Drawable d = new BitmapDrawable(getResources(), mBitmaps.get(index));

            Rect r = new Rect(0, 0, width, height);

            // Fits the image within width−2 by height−2 while keeping its aspect ratio. With a
            // 400×600 page and an 800×600 image: width 398 and height 398·600/800 = 298, which
            // fits. With a 400×300 page and a 100×200 image: height 796 exceeds 298, so height
            // becomes 298 and width becomes 149.
            int imageWidth = r.width() - 2;
            int imageHeight = imageWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            if (imageHeight > r.height() - 2) {
                imageHeight = r.height() - 2;
                imageWidth = imageHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight();
            }
            // Centres the frame, which is two pixels larger than the image. For the 400×600 case:
            // left 0, right 400, top 150, bottom 450.
            r.left += ((r.width() - imageWidth) / 2) - 1;
            r.right = r.left + imageWidth + 2;
            r.top += ((r.height() - imageHeight) / 2) - 1;
            r.bottom = r.top + imageHeight + 2;
            Paint paint = new Paint();
            paint.setColor(0xFFC0C0C0);
            canvas.drawRect(r, paint);
            // Shrinks the rectangle back inside the grey frame, so the image covers all of it
            // except a one-pixel border.
            r.left += 1;
            r.right -= 1;
            r.top += 1;
            r.bottom -= 1;

            float text_size = DeviceUtil.convertDpToPixel(14, getActivity());

            // Create a new paint with default settings.
            Paint textPaint = new Paint();
            textPaint.setColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
            textPaint.setTextSize(text_size);
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Centred at width/2, with its baseline one text size plus 10 pixels below the bottom
            // of the frame.
            canvas.drawText(mImageModels.get(index).getCaption(), width / 2, r.top + imageHeight + 2 + text_size + 10, textPaint);

            d.setBounds(r);
            d.draw(canvas);
            return b;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {

            Bitmap front = loadBitmap(width, height, index);
            // Texture on both sides of the page
            page.setTexture(front, CurlPage.SIDE_BOTH);

        }

    }
}
