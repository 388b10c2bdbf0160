/*
 * Binds a list of NewFeed posts into ListView rows. getView either inflates a new row and caches
 * its child views in a Holder stored as the row's tag, or reuses a recycled row and reads that
 * Holder back. It then fills the views from the feed item at that position. Because rows are
 * recycled, every optional section is shown or hidden on each bind, so nothing carries over from
 * the row's previous item.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Picasso;
import com.welromex.content.object.NewFeed;
import com.welromex.nailsandspa.R;

import java.util.List;

public class NewFeedsAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewFeed> mNewFeeds;
	/**
	 * Obtained once in the constructor from the context's system service and reused for every
	 * inflated row.
	 */
	private LayoutInflater inflater = null;

	public NewFeedsAdapter(Context mContext, List<NewFeed> mNewFeeds) {
		this.mNewFeeds = mNewFeeds;
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the child view lookups so findViewById runs only when a row is first inflated.
	 */
	public class Holder {
		RelativeTimeTextView mTimeTextView;
		View mLinkView;
		ImageView mImageView;
		ImageView mImageViewPlay;
		TextView mLinkTextView;
		TextView mNameTextView;
		TextView mMessageTextView;
		View mSeparatorView;
	}

	@Override
	public int getCount() {
		return mNewFeeds.size();
	}

	@Override
	public NewFeed getItem(int pos) {
		return mNewFeeds.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		Holder holder;
		View rowView;

		if (convertView == null) {
			holder = new Holder();
			rowView = inflater.inflate(R.layout.list_item_new_feed, null);

			holder.mTimeTextView = (RelativeTimeTextView) rowView
					.findViewById(R.id.time_textView);

			holder.mLinkView = rowView.findViewById(R.id.link_view);
			holder.mImageView = (ImageView) rowView
					.findViewById(R.id.imageView);

			holder.mImageViewPlay = (ImageView) rowView
					.findViewById(R.id.imageView_play);

			holder.mLinkTextView = (TextView) rowView
					.findViewById(R.id.link_textView);
			holder.mNameTextView = (TextView) rowView
					.findViewById(R.id.name_textView);
			holder.mMessageTextView = (TextView) rowView
					.findViewById(R.id.message_textView);
			holder.mSeparatorView = rowView
					.findViewById(R.id.link_separator_view);

			rowView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			rowView = convertView;
		}

		final NewFeed mNewFeed = getItem(pos);

		// The relative time counts from the creation time in milliseconds, so getCreatedTime must
		// not return null here.
		holder.mTimeTextView.setReferenceTime(mNewFeed.getCreatedTime()
				.getTime());

		// The link block shows only for a non-null name other than "Timeline Photos", compared
		// ignoring case, together with a non-null link; a name of "timeline photos" hides it.
		if (mNewFeed.getName() != null
				&& !mNewFeed.getName().equalsIgnoreCase("Timeline Photos")
				&& mNewFeed.getLink() != null) {

			holder.mLinkView.setVisibility(View.VISIBLE);

			if (!mNewFeed.getName().isEmpty()) {
				holder.mNameTextView.setVisibility(View.VISIBLE);
				holder.mNameTextView.setText((mNewFeed.getName()));
			} else
				holder.mNameTextView.setVisibility(View.GONE);

			// The description line and its separator need both a non-empty link and a non-empty
			// description; an empty link hides them even when a description exists.
			if (mNewFeed.getLink().isEmpty()
					|| mNewFeed.getDescription() == null
					|| mNewFeed.getDescription().isEmpty()) {
				holder.mLinkTextView.setVisibility(View.GONE);
				holder.mSeparatorView.setVisibility(View.GONE);
			} else {
				holder.mLinkTextView.setText(mNewFeed.getDescription());
				holder.mLinkTextView.setVisibility(View.VISIBLE);
				holder.mSeparatorView.setVisibility(View.VISIBLE);
			}

		} else {
			holder.mLinkView.setVisibility(View.GONE);
		}

		if (mNewFeed.getMessage() == null || mNewFeed.getMessage().isEmpty()) {
			holder.mMessageTextView.setVisibility(View.GONE);
		} else {
			holder.mMessageTextView.setText(mNewFeed.getMessage());
			holder.mMessageTextView.setVisibility(View.VISIBLE);
		}

		// Visibility is decided by getPicture, but the image actually loaded is getFullPicture; if
		// that load fails, the launcher icon is shown instead.
		if (mNewFeed.getPicture() == null || mNewFeed.getPicture().isEmpty()) {
			holder.mImageView.setVisibility(View.GONE);
			holder.mImageViewPlay.setVisibility(View.GONE);
		} else {
			holder.mImageView.setVisibility(View.VISIBLE);
			Picasso.get()
					.load(mNewFeed.getFullPicture())
					.error(R.mipmap.ic_launcher).into(holder.mImageView);
			// The play overlay appears only for type "video", matched ignoring case, and is hidden
			// for a null or any other type.
			holder.mImageViewPlay
					.setVisibility(mNewFeed.getType() != null
							&& mNewFeed.getType().equalsIgnoreCase("video") ? View.VISIBLE
							: View.GONE);
		}

		return rowView;
	}
}
