/*
 * Binds reviews to list rows showing a title, a star rating, the description and a byline built
 * from a translated template. A second constructor can cap how many rows the list reports;
 * otherwise every review in the list is shown. Rows are reused through a Holder stored in the view
 * tag.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.products.Review;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import io.techery.properratingbar.ProperRatingBar;

import java.util.List;
import java.util.Locale;

public class ReviewsAdapter extends BaseAdapter {

    private List<Review> mReviews;
    private LayoutInflater inflater = null;
    /**
     * -1 means no cap. Any other value is returned by getCount as it is.
     */
    private int mTotalShowing = -1;

    public ReviewsAdapter(Context context, List<Review> reviews) {
        mReviews = reviews;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The cap is not checked against the list, so it must not exceed reviews.size(). getItem
     * indexes the list directly and would throw for a position past its end.
     */
    public ReviewsAdapter(Context context, List<Review> reviews, int totalShowing) {
        mReviews = reviews;
        mTotalShowing = totalShowing;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With 5 reviews and totalShowing 3, the list shows only the first 3. With totalShowing -1
        // it shows all 5.
        if (mTotalShowing != -1) {
            return mTotalShowing;
        }

        return mReviews.size();
    }

    @Override
    public Review getItem(int position) {
        return mReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        View view;

        if (convertView == null) {

            // Only new rows are inflated. Reused rows take their holder from the tag in the else
            // branch.
            view = inflater.inflate(R.layout.list_item_reviews, null);
            holder = new Holder();

            holder.title_textView = view.findViewById(R.id.title_textView);
            holder.rating_view = view.findViewById(R.id.rating_view);
            holder.time_textView = view.findViewById(R.id.time_textView);
            holder.description_textView = view.findViewById(R.id.description_textView);

            view.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }

        Review review = getItem(position);

        holder.title_textView.setText(review.title);

        // The rating value is passed straight to the bar, so its range must suit that
        // ProperRatingBar.
        holder.rating_view.setRating(review.rating);

        holder.description_textView.setText(review.description);

        // The translated template is filled with user_name first and time second, so its format
        // specifiers must take those two arguments in that order.
        holder.time_textView.setText(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("write_by_x_at_x"),
                review.user_name, review.time));

        return view;
    }

    /**
     * Caches the three text views and the rating bar of a row.
     */
    public class Holder {
        TextView title_textView, time_textView, description_textView;

        ProperRatingBar rating_view;
    }
}
