/*
 * Feeds a RecyclerView with one row per Pinterest board. Each row shows the board name, its
 * modified time and up to eight thumbnails taken from the board's first eight feed items.
 * onBindViewHolder reads the list by position and hands image URLs to Picasso through loadPicture.
 * The list given to the constructor is kept as is, so each bind and each item count read that same
 * list.
 */
package com.welromex.content.pinterest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.R;

import java.util.List;

public class PinBoardsAdapter extends RecyclerView.Adapter<PinBoardHolders> {
	private List<PinBoards.PinBoard> mPinBoards;
	/**
	 * Passed into every holder that onCreateViewHolder creates; the row layout itself is inflated
	 * from the parent's context.
	 */
	private Context                  mContext;

	public PinBoardsAdapter(Context context, List<PinBoards.PinBoard> pinBoards) {
		this.mPinBoards = pinBoards;
		mContext = context;
	}

	@Override
	public PinBoardHolders onCreateViewHolder(ViewGroup parent, int viewType) {
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_board, null);
		return new PinBoardHolders(layoutView, mContext);
	}

	@Override
	public void onBindViewHolder(PinBoardHolders holder, int position) {
		// Slots are filled in a fixed order, feed i going to the i-th ImageView from pic_11 to
		// pic_42; a board with three feeds loads pic_11, pic_12 and pic_21 and shows the default
		// drawable in the other five.
		PinBoards.PinBoard pinBoard = mPinBoards.get(position);
		holder.name_textView.setText(pinBoard.name);
		holder.time_textView.setReferenceTime(pinBoard.modified.getTime());

		List<PinFeed> pinFeedList = pinBoard.getPinFeeds();

		// Every slot is set in both branches because holders are recycled: without the else, a row
		// would keep the previous board's picture where this board has none.
		if (pinFeedList.size() > 0 && !pinFeedList.get(0).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(0).getImage(), holder.pic_11);
		} else {
			holder.pic_11.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}
		if (pinFeedList.size() > 1 && !pinFeedList.get(1).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(1).getImage(), holder.pic_12);
		} else {
			holder.pic_12.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}
		if (pinFeedList.size() > 2 && !pinFeedList.get(2).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(2).getImage(), holder.pic_21);
		} else {
			holder.pic_21.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}
		if (pinFeedList.size() > 3 && !pinFeedList.get(3).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(3).getImage(), holder.pic_22);
		} else {
			holder.pic_22.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}
		if (pinFeedList.size() > 4 && !pinFeedList.get(4).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(4).getImage(), holder.pic_31);
		} else {
			holder.pic_31.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}
		if (pinFeedList.size() > 5 && !pinFeedList.get(5).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(5).getImage(), holder.pic_32);
		} else {
			holder.pic_32.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}

		if (pinFeedList.size() > 6 && !pinFeedList.get(6).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(6).getImage(), holder.pic_41);
		} else {
			holder.pic_41.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}

		if (pinFeedList.size() > 7 && !pinFeedList.get(7).getImage().isEmpty()) {
			loadPicture(pinFeedList.get(7).getImage(), holder.pic_42);
		} else {
			holder.pic_42.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
		}

	}

	/**
	 * fit() makes Picasso wait until the ImageView is measured and then resize the image to it,
	 * and centerCrop() fills the view while keeping the aspect ratio, cropping the overflow.
	 */
	private void loadPicture(String url, ImageView imageView) {
		Picasso.get().load(url)
				.fit()
				.centerCrop()
				.into(imageView);
	}

	@Override
	public int getItemCount() {
		return mPinBoards.size();
	}
}
