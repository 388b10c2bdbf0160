// Stand-in for the unserved com.theartofdev.edmodo.cropper (CropImage): the builder that starts
// CropImageActivity (this package) for a result, and the reading of that result. Written from the
// app's calls: activity(Uri).setGuidelines/setAspectRatio/setRequestedSize/setOutputUri/start,
// getActivityResult(Intent).getUri() and the two constants.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE";
    static final String EXTRA_OUTPUT = "com.theartofdev.edmodo.cropper.OUTPUT";
    static final String EXTRA_ASPECT_X = "com.theartofdev.edmodo.cropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.theartofdev.edmodo.cropper.ASPECT_Y";
    static final String EXTRA_WIDTH = "com.theartofdev.edmodo.cropper.WIDTH";
    static final String EXTRA_HEIGHT = "com.theartofdev.edmodo.cropper.HEIGHT";
    static final String EXTRA_GUIDELINES = "com.theartofdev.edmodo.cropper.GUIDELINES";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "com.theartofdev.edmodo.cropper.RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result carried by the data intent of CropImageActivity, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || (!data.hasExtra(EXTRA_RESULT_URI) && !data.hasExtra(EXTRA_RESULT_ERROR))) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        private Uri mOutput;
        private int mAspectX;
        private int mAspectY;
        private int mWidth;
        private int mHeight;
        private CropImageView.Guidelines mGuidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mGuidelines = guidelines;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            if (aspectRatioX <= 0 || aspectRatioY <= 0) {
                throw new IllegalArgumentException("Aspect ratio values must be greater than zero");
            }
            mAspectX = aspectRatioX;
            mAspectY = aspectRatioY;
            return this;
        }

        /** The largest size of the output; a bigger crop is scaled down to fit inside it. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public ActivityBuilder setOutputUri(Uri outputUri) {
            mOutput = outputUri;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, mSource);
            intent.putExtra(EXTRA_OUTPUT, mOutput);
            intent.putExtra(EXTRA_ASPECT_X, mAspectX);
            intent.putExtra(EXTRA_ASPECT_Y, mAspectY);
            intent.putExtra(EXTRA_WIDTH, mWidth);
            intent.putExtra(EXTRA_HEIGHT, mHeight);
            intent.putExtra(EXTRA_GUIDELINES, mGuidelines.name());
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        /** The Uri of the cropped image. */
        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
