/*
 * A status row made of an icon, a message, a reload label and a progress bar. The attribute-based
 * constructor reads which parts to show, inflates the layout and sets each part's visibility in
 * intWidgets. The view registers itself as its own click listener and forwards each tap to the
 * listener given through setOnClick.
 */
package com.welromex.content.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.R;

public class StatusView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIconImageView;
    private TextView mStatusTextView;
    private TextView mReloadTextView;
    private ProgressBar mProgressBar;
    private boolean isShowIcon;
    private boolean isShowReload;
    private boolean isShowProgressBar;
    private OnClickListener mOnClick;

    public StatusView(Context context){
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.StatusView, 0, 0);

        //getting the params (show reload, show icon, show progress bar)
        isShowReload = a.getBoolean(R.styleable.StatusView_sv_showReload, false);
        isShowIcon = a.getBoolean(R.styleable.StatusView_sv_showIcon, false);
        // The progress bar defaults to shown, while the reload label and the icon default to
        // hidden.
        isShowProgressBar = a.getBoolean(R.styleable.StatusView_sv_showProgressBar, true);

        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_status, this);

        //init widgets
        intWidgets();
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    private void intWidgets(){
        mIconImageView = findViewById(R.id.icon_imageView);
        mStatusTextView = findViewById(R.id.status_textView);
        mReloadTextView = findViewById(R.id.reload_textView);
        // The whole row is the click target; onClick forwards to mOnClick, which may be set after
        // construction.
        setOnClickListener(this);
        mProgressBar = findViewById(com.facebook.R.id.progress_bar);

        //init the values
        mReloadTextView.setVisibility((isShowReload)? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility((isShowProgressBar)? View.VISIBLE : View.GONE);
        mIconImageView.setVisibility((isShowIcon)? View.VISIBLE : View.GONE);
    }

    public void setOnClick(OnClickListener onClickListener){
        mOnClick = onClickListener;
    }

    public void setIconDrawable(int drawable){
        mIconImageView.setImageResource(drawable);
    }

    /**
     * A null or empty URL leaves the icon untouched; otherwise the icon is made visible and
     * Picasso loads the image into it asynchronously.
     */
    public void setIconUrl(String url){
        if(url == null || url.isEmpty())
            return;

        mIconImageView.setVisibility(View.VISIBLE);
        Picasso.get().load(url).into(mIconImageView);
    }

    public void setStatusText(String text){
        mStatusTextView.setText(text);
    }

    public void setReloadText(String text){
        mReloadTextView.setText(text);
    }

    /**
     * The icon and progress bar swap places: View.VISIBLE hides the icon and shows the bar, while
     * GONE or INVISIBLE shows the icon and hides the bar.
     */
    public void setShowProgressBar(int value){
        if(value == View.VISIBLE)
            mIconImageView.setVisibility(View.GONE);
        else
            mIconImageView.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(value);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps are ignored.
        if(mOnClick != null)
            mOnClick.onClick(view);
    }
}
