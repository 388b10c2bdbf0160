package com.welromex.content.Utilities.print;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.print.PrintHelper;

/**
 * Prints a picture through Android's printing (KitKat and later), scaled to the page.
 */
public class PrintHelperKitkat {

    public static final int SCALE_MODE_FIT = PrintHelper.SCALE_MODE_FIT;

    private final PrintHelper mPrintHelper;

    public PrintHelperKitkat(Context context) {
        mPrintHelper = new PrintHelper(context);
    }

    /**
     * SCALE_MODE_FIT shows the whole picture on the page.
     */
    public void setScaleMode(int scaleMode) {
        mPrintHelper.setScaleMode(scaleMode);
    }

    public void printBitmap(String jobName, Bitmap bitmap) {
        mPrintHelper.printBitmap(jobName, bitmap);
    }
}
