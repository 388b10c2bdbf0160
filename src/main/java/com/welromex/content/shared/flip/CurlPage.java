package com.welromex.content.shared.flip;

import android.graphics.Bitmap;

/**
 * The pictures of one page of a CurlView: its front, and the back seen while it is being turned.
 */
public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap mFront;
    private Bitmap mBack;

    /**
     * Sets the picture of one side, or of both (SIDE_BOTH).
     */
    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) mFront = texture;
        if ((side & SIDE_BACK) != 0) mBack = texture;
    }

    public Bitmap getTexture(int side) {
        return side == SIDE_BACK ? mBack : mFront;
    }
}
