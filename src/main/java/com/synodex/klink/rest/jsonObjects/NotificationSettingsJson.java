/*
 * Holds five notification opt-out flags read from JSON and makes them Parcelable by packing them
 * into one boolean array.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NotificationSettingsJson implements Parcelable
{
	@JsonProperty
	public boolean ignoreLikes;
	@JsonProperty
	public boolean ignoreComments;
	@JsonProperty
	public boolean ignoreReklinks;
	@JsonProperty
	public boolean ignoreFollows;
	@JsonProperty
	public boolean ignoreTags;

	public NotificationSettingsJson(Parcel in)
	{
		// The array must have exactly the five slots that writeToParcel writes, and the index
		// order must match it: 0 likes, 1 comments, 2 reklinks, 3 follows, 4 tags.
		boolean[] boolArray = new boolean[5];
		in.readBooleanArray(boolArray);
		ignoreLikes = boolArray[0];
		ignoreComments = boolArray[1];
		ignoreReklinks = boolArray[2];
		ignoreFollows = boolArray[3];
		ignoreTags = boolArray[4];
	}

	@Override
    public int describeContents()
    {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		// The order of this initializer sets the slot indices that the constructor reads back.
		boolean[] boolArray = {ignoreLikes,ignoreComments,ignoreReklinks,ignoreFollows,ignoreTags};
		parcel.writeBooleanArray(boolArray);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public NotificationSettingsJson createFromParcel(Parcel in)
		{
			return new NotificationSettingsJson(in);
		}

		public NotificationSettingsJson[] newArray(int size)
		{
			return new NotificationSettingsJson[size];
		}
	};
}
