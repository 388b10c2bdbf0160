/*
 * A search bar header with optional cart and more icons, configured from XML attributes at
 * construction time. The constructor inflates the layout, shows each icon and attaches its click
 * relay only when its flag is set, and takes the hint from the attribute or from a translated
 * fallback when the attribute is missing or empty. Clicks are forwarded to listeners supplied
 * later through the setters; a bar click with no listener instead opens SearchProductsActivity
 * without animation. setCartNumber shows or hides a count badge.
 */
package com.welromex.content.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welromex.content.ui.martargi.SearchProductsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class SearchBoxView extends LinearLayout {
    private Context mContext;
    private TextView mSearchTextView;
    private ImageView mCartImageView;
    private ImageView mMoreImageView;
    private String mHintSearch;
    private boolean isShowCart;
    private boolean isShowMore;
    private OnClickListener mOnClick;
    private OnClickListener mCartClick;
    private OnClickListener mMoreClick;
    private View mItemView;
    private TextView mNoTextView;
    private View mCartView;

    public SearchBoxView(Context context){
        super(context);
    }

    public SearchBoxView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.SearchBoxView, 0, 0);

        //getting the params (hint, show cart, show more)
        mHintSearch = a.getString(R.styleable.SearchBoxView_sbv_textHint);
        // The cart and more icons are hidden unless enabled in XML.
        isShowCart = a.getBoolean(R.styleable.SearchBoxView_sbv_showCart, false);
        isShowMore = a.getBoolean(R.styleable.SearchBoxView_sbv_showMore, false);

        a.recycle();


        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_search_box, this);


        mSearchTextView = findViewById(R.id.search_label);
        mCartImageView = findViewById(R.id.cart_imageView);
        mMoreImageView = findViewById(R.id.more_imageView);
        mCartView = findViewById(R.id.cart_view);
        mItemView = findViewById(R.id.items_view);
        mNoTextView = findViewById(R.id.total_selected_textView);

        if(isShowCart) {
            mCartImageView.setVisibility(View.VISIBLE);

            //init listener
            mCartView.setOnClickListener(view -> {
                if(mCartClick != null)
                    mCartClick.onClick(view);
            });
        }
        else
            mCartImageView.setVisibility(View.GONE);

        if(isShowMore){
            mMoreImageView.setVisibility(View.VISIBLE);

            //init listener
            mMoreImageView.setOnClickListener(view -> {
                if(mMoreClick != null)
                    mMoreClick.onClick(view);
            });
        }
        else
            mMoreImageView.setVisibility(View.GONE);

        //setting the hint
        if(mHintSearch != null && !mHintSearch.isEmpty())
            mSearchTextView.setText(mHintSearch);
        else
            mSearchTextView.setText(NailSpaApplication.getInstance().getStringTranslated("search"));

        //init listener
        findViewById(R.id.search_view).setOnClickListener(v -> {
            // A listener set through setOnClick replaces the default navigation entirely; without
            // one, the bar starts the search activity from mContext.
            if(mOnClick != null)
                mOnClick.onClick(v);
            else
                mContext.startActivity(new Intent(mContext, SearchProductsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        });
    }

    public void setOnClick(OnClickListener onClickListener){
        mOnClick = onClickListener;
    }

    public void setCartOnClick(OnClickListener cartOnClickListener){
        mCartClick = cartOnClickListener;
    }

    public void setMoreOnClick(OnClickListener moreOnClickListener){
        mMoreClick = moreOnClickListener;
    }

    public void setHintSearch(String hint){
        // A null hint is ignored and keeps the current text, while an empty string is shown as is,
        // unlike the constructor, where an empty hint falls back to the translated default.
        if(hint == null)
            return;

        mHintSearch = hint;
        mSearchTextView.setText(mHintSearch);
    }

    public void setCartVisibility(int visible){
        mCartImageView.setVisibility(visible);
    }

    public void setMoreVisibility(int visible){
        mMoreImageView.setVisibility(visible);
    }

    public void setCartNumber(int number){
        // A count of 0 or below hides the whole badge container; e.g. 3 shows the badge with the
        // text 3.
        if(number > 0) {
            mItemView.setVisibility(View.VISIBLE);
            mNoTextView.setText(String.valueOf(number));
        }
        else
            mItemView.setVisibility(View.GONE);
    }
}
