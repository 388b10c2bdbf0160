/*
 * Carries one feed item's text fields and passes it between components as a Parcelable. The image
 * URL and the plain-text description are derived lazily from the HTML description and cached. Both
 * caches are parcelled too, so an item rebuilt from a Parcel need not recompute them.
 */
package com.welromex.content.pinterest;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.welromex.content.Utilities.Utils;

public class PinFeed implements Parcelable {

	public String title;
	public String link;
	public String description;
	public String pubDate;
	public String guid;
	private String image;
	private String descriptionText;

	public static final Creator<PinFeed> CREATOR = new Creator<PinFeed>() {
		@Override
		public PinFeed createFromParcel(Parcel in) {
			return new PinFeed(in);
		}

		@Override
		public PinFeed[] newArray(int size) {
			return new PinFeed[size];
		}
	};

	PinFeed() {

	}

	private PinFeed(Parcel in) {
		title = in.readString();
		link = in.readString();
		description = in.readString();
		pubDate = in.readString();
		guid = in.readString();
		image = in.readString();
		descriptionText = in.readString();
	}

	/**
	 * Caches only a non-null result; if the helper returns null, the description is scanned again
	 * on every call.
	 */
	public String getImage() {
		if (image == null) {
			image = Utils.getImgTagFromString(description);
		}

		return image;
	}

	public String getDescriptionText() {
		if (descriptionText == null) {
			descriptionText = Utils.noTrailingWhiteLines(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)).toString().trim();
		}

		return descriptionText;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor's read order, field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(description);
		dest.writeString(pubDate);
		dest.writeString(guid);
		dest.writeString(image);
		dest.writeString(descriptionText);
	}
}
