/*
 * Holds the look of one swipe-menu button, which SwipeMenuListView reads once when it builds a
 * row's buttons.
 */
package com.welromex.content.shared.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One button of a swipe menu: its background (a drawable or colour resource), width in pixels,
 * title, title size in sp and title colour.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    /**
     * Read as sp when the button's text size is set; 16 until changed.
     */
    private int mTitleSize = 16;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(int resId) {
        // The resource is resolved at once through the context given to the constructor, so the
        // drawable is stored, not the id.
        mBackground = ContextCompat.getDrawable(mContext, resId);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        // Pixels; used as the button's fixed width and summed into the menu's width.
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }
}
