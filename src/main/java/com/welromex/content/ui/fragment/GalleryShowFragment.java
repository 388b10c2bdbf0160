/*
 * Hosts one gallery inside a container with an optional header, choosing a child fragment by a
 * style string and giving it a list of image models. Views exist only after onCreateView binds
 * them. While data loads, callers call showLoadingProgress, then loadAndShowPhotos or
 * showPromotions once it arrives. Both of those reveal the root view and call
 * showGalleryWithStyle, which finds or builds the child and swaps it into root_view. Taps on the
 * header go to the owning StartUpFragment, and activity results are passed only to the SlideUpDown
 * child.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.FullScreenGalleryActivityFragment;
import com.welromex.content.ui.gallery.InvertedRotaryFragment;
import com.welromex.content.ui.gallery.NewRotaryFragment;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.content.ui.gallery.TikTokFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class GalleryShowFragment extends Fragment {

    @BindView(cc.solart.turbo.R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.main_view)
    View mMainView;
    @BindView(R.id.header_textView)
    TextView mHeaderTextView;
    @BindView(R.id.header_view)
    View mHeaderView;

    /**
     * Set only when a SlideUpDown child is created, so onActivityResult can forward results to it;
     * other styles leave it unchanged.
     */
    private Fragment tiktokFragment;
    /**
     * Both listeners are taken from the host context in onAttach.
     */
    private OnFragmentInteractionListener mListener;
    public OnOpenDetails mOnOpenDetails;

    /**
     * Header text stored by setHeaderText so onActivityCreated can apply it again; null keeps the
     * header hidden.
     */
    private String mHeader;
    /**
     * Handed to TikTokFragment along with the images, both when it is created and when it is
     * reused.
     */
    private int mTiktokId;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * Starts at -1; loadAndShowPhotos sets it to 0, and it forms the child tag together with the
     * style, so id 0 and style "Carousel" give the tag "0Carousel".
     */
    private int mGalleryId = -1;
    private String mGalleryStyle, mGalleryName;

    private boolean isFullScreen = false;
    /**
     * Owner whose scrollToBottom runs when the header is tapped; null until setHeaderText
     * succeeds.
     */
    private StartUpFragment mStartUpFragment;

    public GalleryShowFragment() {
        // Required empty public constructor
    }

    public static GalleryShowFragment newInstance() {
        GalleryShowFragment fragment = new GalleryShowFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks OnFragmentInteractionListener throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            // The same context must also implement OnOpenDetails, or this cast throws
            // ClassCastException.
            mOnOpenDetails = (OnOpenDetails) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The bound view fields stay null until this runs, which is why the public methods check
        // them before use.
        View view = inflater.inflate(R.layout.fragment_gallery_show, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies a stored header again when the view is rebuilt; the background colour comes from
        // the application's current skin.
        if (mHeader != null) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderTextView.setText(mHeader);
            isFullScreen = true;
            mHeaderView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());
        } else {
            mHeaderView.setVisibility(View.GONE);
            isFullScreen = false;
        }
        isFullScreen = true;
        // Sizes the root view to the height DeviceUtil gives for full-screen startup content.
        setFullScreen(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.gc();
        // The list is set again by the next showPromotions or loadAndShowPhotos call.
        mImageModels = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onButtonPressed(final Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void setHeaderText(final String headerText, StartUpFragment startUpFragment) {
        // Returns before storing anything when views are not bound yet, so a header set before
        // onCreateView is not applied again by onActivityCreated.
        if (mHeaderView == null || mHeaderTextView == null) {
            return;
        }
        mHeader = headerText;
        mHeaderView.setVisibility(View.VISIBLE);
        mHeaderTextView.setText(headerText);
        isFullScreen = true;
        mHeaderView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());

        mStartUpFragment = startUpFragment;
    }

    public void setFullScreen(final boolean isFullScreen) {
        // Does nothing until the views are bound.
        if (mRootView == null) {
            return;
        }
        this.isFullScreen = true;
        // Changes the height on the existing layout params; the new value takes effect when the
        // view is next laid out.
        mRootView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true);
    }

    /**
     * Bound to the header's click; scrolls the owning startup screen to its bottom when one was
     * supplied.
     */
    @OnClick(R.id.header_view)
    public void scrollToThis() {
        if (mStartUpFragment != null) {
            mStartUpFragment.scrollToBottom();
        }
    }

    /**
     * Swaps the gallery container for the loading indicator; showGalleryFragment does the reverse
     * and is called by both loading methods.
     */
    public void showLoadingProgress() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    private void showGalleryFragment(){
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the images under gallery id -1 with the last stored gallery name, so the tag becomes,
     * for example, "-1Slider"; the list is passed on even when it is null or empty.
     */
    public void showPromotions(final ArrayList<ImageModel> imageModels, String style) {
        mImageModels = imageModels;
        mGalleryStyle = style;
        showGalleryFragment();
        showGalleryWithStyle(mGalleryStyle, -1, mGalleryName, mImageModels);
    }

    public void loadAndShowPhotos(final ArrayList<ImageModel> imageModels, final int tiktokId, String galleryName, String style) {
        mTiktokId = tiktokId;
        showGalleryFragment();
        if (tiktokId == -1) {
            mGalleryId = 0;
            mGalleryName = galleryName;
            mGalleryStyle = style;
        } else {
            mGalleryId = 0;
            mGalleryName = galleryName;
            mGalleryStyle = style;
        }

        // A null or empty list returns after the container is revealed, leaving the previous child
        // in place and mImageModels unchanged.
        if (mGalleryId == -1 || imageModels == null || imageModels.isEmpty()) {
            return;
        }
        mImageModels = imageModels;
        showGalleryWithStyle(mGalleryStyle, mGalleryId, mGalleryName, mImageModels);
    }

    /**
     * Finds a child by its id-plus-style tag, creates the matching fragment if none exists or else
     * gives the existing one the new images, and then replaces the content of root_view with it.
     */
    private void showGalleryWithStyle(String galleryStyle, int galleryId, String galleryName, ArrayList<ImageModel> imageModels) {
        if (mRootView == null) {
            return;
        }
        Log.e("STYLE", galleryStyle);
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // Joins the int and the string, so 0 and "Flip" give "0Flip", and the same style under
        // another id gets its own child.
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag(galleryId + galleryStyle);
        if (fragment == null) {
            // A String switch compares with equals; an unknown style leaves fragment null, so
            // nothing is shown.
            switch (galleryStyle) {
                case "Slider":
                    fragment = SliderFragment.newInstance(false);
                    ((SliderFragment) fragment).setImageModels(imageModels);
                    break;

                case "StackView":
                    fragment = SwipeStackFragment.newInstance();
                    ((SwipeStackFragment) fragment).setImageModels(imageModels);
                    break;

                case "Carousel":
                    fragment = CarouselFragment.newInstance();
                    ((CarouselFragment) fragment).setImageModels(imageModels);
                    break;

                case "Cylinder":
                    fragment = RotaryFragment.newInstance();
                    ((RotaryFragment) fragment).setImageModels(imageModels);
                    break;

                case "CoverFlow":
                    // CoverFlow, Rotary, FullScreen and InvertedRotary also resize the root view
                    // to full-screen height before the child is added.
                    mRootView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true);
                    fragment = CoverFlowFragment.newInstance();
                    ((CoverFlowFragment) fragment).setImageModels(imageModels);
                    break;

                case "Rotary":
                    mRootView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true);
                    fragment = NewRotaryFragment.newInstance();
                    ((NewRotaryFragment) fragment).setImageModels(imageModels);
                    break;
                case "FullScreen":
                    fragment = FullScreenGalleryActivityFragment.newInstance();
                    mRootView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true);
                    ((FullScreenGalleryActivityFragment) fragment).setImageModels(imageModels);
                    break;
                case "Tile":
                    // Tile uses SliderFragment with true passed to newInstance, where Slider
                    // passes false.
                    fragment = SliderFragment.newInstance(true);
                    ((SliderFragment) fragment).setImageModels(imageModels);
                    break;
                case "InvertedRotary":
                    mRootView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true);
                    fragment = InvertedRotaryFragment.newInstance();
                    ((InvertedRotaryFragment) fragment).setImageModels(imageModels);
                    break;
                case "Flip":
                    fragment = FlipCurlFragment.newInstance();
                    ((FlipCurlFragment) fragment).setImageModels(imageModels);
                    break;
                case "SlideUpDown":
                    fragment = TikTokFragment.newInstance();
                    // Kept so onActivityResult can reach this child.
                    tiktokFragment = fragment;
                    ((TikTokFragment) fragment).setImageModels(imageModels, mTiktokId);
                    break;
                default:
                    break;
            }
        } else {
            // Reuse the existing fragment with the new images
            switch (galleryStyle) {
                case "Slider":
                    ((SliderFragment) fragment).setImageModels(imageModels);
                    break;

                case "StackView":
                    ((SwipeStackFragment) fragment).setImageModels(imageModels);
                    break;

                case "Carousel":
                    ((CarouselFragment) fragment).setImageModels(imageModels);
                    break;

                case "Cylinder":
                    ((RotaryFragment) fragment).setImageModels(imageModels);
                    break;

                case "CoverFlow":
                    ((CoverFlowFragment) fragment).setImageModels(imageModels);
                    break;

                case "Rotary":
                    ((NewRotaryFragment) fragment).setImageModels(imageModels);
                    break;
                case "FullScreen":
                    ((FullScreenGalleryActivityFragment) fragment).setImageModels(imageModels);
                    break;
                case "Tile":
                    ((SliderFragment) fragment).setImageModels(imageModels);
                    break;
                case "InvertedRotary":
                    ((InvertedRotaryFragment) fragment).setImageModels(imageModels);
                    break;
                case "Flip":
                    ((FlipCurlFragment) fragment).setImageModels(imageModels);
                    break;
                case "SlideUpDown":
                    ((TikTokFragment) fragment).setImageModels(imageModels, mTiktokId);
                    break;
                default:
                    break;
            }
        }

        if (fragment != null) {
            try {
                // Replace removes whatever child root_view held, and a back-stack entry named by
                // the gallery id is added.
                transaction.replace(R.id.root_view, fragment, galleryId + galleryStyle);
                transaction.addToBackStack("" + galleryId);
                // Commits even after state has been saved, then runs the pending transaction at
                // once so the child is in place before this method returns.
                transaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SlideUpDown child receives results through this fragment.
        if (tiktokFragment != null) {
            tiktokFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The host context must implement this, or onAttach throws.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The host supplies this in onAttach to open a detail view of a list at a given index.
     */
    public interface OnOpenDetails {

        void onOpenDetails(ArrayList<ImageModel> imageModels, int currentIndex);
    }

}
