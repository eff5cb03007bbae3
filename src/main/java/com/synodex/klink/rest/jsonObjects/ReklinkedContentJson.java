/*
 * Holds the comments string, sending user, thumbnail and like count of reklinked content from
 * JSON, and parcels them in a fixed field order.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReklinkedContentJson implements Parcelable
{
	@JsonProperty
	public String comments;
	@JsonProperty
	public UserJson fromUser;
	@JsonProperty
	public ProfilePhotoJson thumbnail;
	@JsonProperty
	public int likes;


	/**
	 * Reads comments, user, thumbnail, then likes; this order must stay in step with
	 * writeToParcel, or the int and the nested objects are decoded from the wrong bytes.
	 */
	public ReklinkedContentJson(Parcel in) {
		comments = in.readString();
		fromUser = in.readParcelable(UserJson.class.getClassLoader());
		thumbnail = in.readParcelable(ProfilePhotoJson.class.getClassLoader());
		likes = in.readInt();
	}

	public static final Creator CREATOR = new Creator() {
		public ReklinkedContentJson createFromParcel(Parcel in) {
			return new ReklinkedContentJson(in);
		}

		public ReklinkedContentJson[] newArray(int size) {
			return new ReklinkedContentJson[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(comments);
		parcel.writeParcelable(fromUser, 0);
		// A null user or thumbnail is written as null and read back as null.
		parcel.writeParcelable(thumbnail, 0);
		parcel.writeInt(likes);
	}
}
