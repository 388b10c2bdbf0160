// Stand-in for the unserved com.theartofdev.edmodo.cropper (CropImageActivity): crops the image it
// is started with to the requested aspect ratio (a centred crop), turns it upright by its EXIF
// orientation, scales it down to fit inside the requested size, writes it as JPEG to the output Uri
// and returns that Uri (CropImage.getActivityResult reads it). On failure it returns
// CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception.
// Needs a manifest entry: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity"/>
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Uri output = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        Intent result = new Intent();
        try {
            if (output == null) {
                output = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
            }
            crop(source, output,
                    intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                    intent.getIntExtra(CropImage.EXTRA_WIDTH, 0), intent.getIntExtra(CropImage.EXTRA_HEIGHT, 0));
            result.putExtra(CropImage.EXTRA_RESULT_URI, output);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private void crop(Uri source, Uri output, int aspectX, int aspectY, int maxWidth, int maxHeight) throws IOException {
        if (source == null) throw new IOException("No image to crop");

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not an image: " + source);

        // Decode at a reduced size when the image is far bigger than the requested output.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("Cannot decode " + source);

        int rotation = 0;
        try (InputStream in = open(source)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;
        } catch (IOException ignored) {
            // No readable EXIF: the image is taken as it is.
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }

        // The largest centred rectangle with the requested aspect ratio.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;

        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min(maxWidth / (float) cropWidth, maxHeight / (float) cropHeight));
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight, matrix, true);
        if (cropped != bitmap) bitmap.recycle();

        try (OutputStream out = openOutput(output)) {
            if (out == null) throw new IOException("Cannot write " + output);
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("Cannot encode the image");
        } finally {
            cropped.recycle();
        }
    }

    /** A file Uri is read as a file; any other through the ContentResolver. */
    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot read " + uri);
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new FileOutputStream(uri.getPath());
        return getContentResolver().openOutputStream(uri);
    }
}
