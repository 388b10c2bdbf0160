/*
 * A horizontal quantity stepper: the constructor reads optional XML attributes, inflates its
 * layout into itself and calls intWidgets, which sizes the two buttons, wires their clicks and
 * sets the starting count to 0 or 1. The count lives in mTotalSelected and is written to the text
 * view after every change. enableMinus turns the minus button's enabled state and tint on or off
 * so that it is off whenever the count is 0. Callers can read the count, overwrite it with
 * setSelected, or register listeners that run after each internal update.
 */
package com.welromex.content.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welromex.nailsandspa.R;

public class AddMinusView extends LinearLayout {
    Context mContext;
    View mMinusView;
    View mAddView;
    TextView mTotalTextView;
    ImageView mMinusImageView;
    ImageView mAddImageView;
    OnClickListener onMinus;
    OnClickListener onAdd;
    /**
     * The current count; every method that changes it also writes it to mTotalTextView.
     */
    int mTotalSelected;
    boolean isStartZero;
    int height;
    float textSize;

    public AddMinusView(Context context){
        super(context);
    }

    public AddMinusView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.AddMinusView, 0, 0);

        //getting the params (start zero, button height, text size)
        isStartZero = a.getBoolean(R.styleable.AddMinusView_amv_startZero, false);
        // A 0 result means the attribute was absent, so intWidgets keeps the layout's own size.
        height = a.getDimensionPixelSize(R.styleable.AddMinusView_amv_buttonHeight, 0);
        textSize = a.getDimensionPixelSize(R.styleable.AddMinusView_amv_textSize, 0);

        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls in intWidgets can find them; it must run before intWidgets.
        inflater.inflate(R.layout.view_add_minus, this);

        //init widgets
        intWidgets();
    }

    private void intWidgets(){
        mMinusImageView = findViewById(R.id.minus_imageView);
        mAddImageView = findViewById(R.id.add_imageView);
        mTotalTextView = findViewById(R.id.total_textView);

        // Buttons are made square at the given pixel size, e.g. an amv_buttonHeight of 48px gives
        // 48x48 icons, and requestLayout applies the changed params.
        if(height != 0){
            //set the height and width of the buttons
            mMinusImageView.getLayoutParams().height = height;
            mMinusImageView.getLayoutParams().width = height;
            mMinusImageView.requestLayout();

            mAddImageView.getLayoutParams().height = height;
            mAddImageView.getLayoutParams().width = height;
            mAddImageView.requestLayout();
        }

        if(textSize != 0)
            mTotalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mMinusView = findViewById(R.id.minus_view);
        mAddView = findViewById(R.id.add_view);

        //init listeners
        mMinusView.setOnClickListener(view -> {
            // A count of 2 or more decrements; a count of 1 or less drops to 0 and disables the
            // minus button, so clicking never makes the count negative.
            if(mTotalSelected > 1)
                mTotalSelected -= 1;
            else{
                mTotalSelected = 0;
                enableMinus(false);
            }

            mTotalTextView.setText(String.valueOf(mTotalSelected));

            // The listener runs after the count and text are updated, so getTotalSelected already
            // returns the new value inside it.
            if(onMinus != null)
                onMinus.onClick(mMinusView);
        });

        mAddView.setOnClickListener(view -> {
            // The first add from 0 re-enables the minus button; otherwise the count just
            // increments, with no upper limit.
            if(mTotalSelected == 0) {
                mTotalSelected = 1;
                enableMinus(true);
            }
            else
                mTotalSelected += 1;

            mTotalTextView.setText(String.valueOf(mTotalSelected));

            if(onAdd != null)
                onAdd.onClick(mAddView);
        });

        //setting the values
        if(isStartZero){
            mTotalTextView.setText("0");
            mTotalSelected = 0;
            enableMinus(false);
        }
        else{
            mTotalTextView.setText("1");
            mTotalSelected = 1;
            enableMinus(true);
        }
    }

    public void setOnMinusListerner(OnClickListener onMinus){
        this.onMinus = onMinus;
    }

    public void setOnAddListerner(OnClickListener onAdd){
        this.onAdd = onAdd;
    }

    public int getTotalSelected(){
        return mTotalSelected;
    }

    /**
     * Sets the count and text, and enables minus only while the count is above 0.
     */
    public void setSelected(int selected){
        mTotalSelected = selected;
        mTotalTextView.setText(String.valueOf(mTotalSelected));
        enableMinus(mTotalSelected > 0);
    }

    /**
     * Disabling blocks clicks on the minus container, and the icon is tinted dark when active and
     * light when inactive.
     */
    private void enableMinus(boolean isEnable){
        mMinusView.setEnabled(isEnable);

        if(isEnable)
            mMinusImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.textDarkPrimary));
        else
            mMinusImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.textLightPrimary));
    }
}
