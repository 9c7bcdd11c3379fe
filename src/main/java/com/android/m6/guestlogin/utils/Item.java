/*
 * Holds one friend's name, avatar, user id, usingApp value and selection flag, and flattens them
 * into a Parcel and back. writeToParcel and the Parcel constructor must handle the same five
 * values in the same order; otherwise every value after the first mismatch comes back wrong.
 */
package com.android.m6.guestlogin.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Zalo friend in the social friend lists. Parcelable, so that lists of friends can travel
 * between the social activities as intent extras, selection included.
 */
public class Item implements Parcelable {

	private String displayName;
	private String avatar;
	private String userID;
	/**
	 * usingApp has no getter; it is only carried through the parcel.
	 */
	private String usingApp;
	private boolean selected;

	public Item(String displayName, String avatar, String userID, String usingApp, boolean selected) {
		this.displayName = displayName;
		this.avatar = avatar;
		this.userID = userID;
		this.usingApp = usingApp;
		this.selected = selected;
	}

	protected Item(Parcel in) {
		displayName = in.readString();
		avatar = in.readString();
		userID = in.readString();
		usingApp = in.readString();
		// The flag is stored as one byte: 1 for selected, 0 otherwise.
		selected = in.readByte() != 0;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUserID() {
		return userID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(avatar);
		dest.writeString(userID);
		dest.writeString(usingApp);
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	/**
	 * Android looks up CREATOR by name to rebuild an Item, or an array of Items, from a Parcel.
	 */
	public static final Creator<Item> CREATOR = new Creator<Item>() {
		@Override
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
