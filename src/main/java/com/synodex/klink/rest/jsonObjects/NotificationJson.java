/*
 * Carries one notification decoded from JSON by Jackson and lets Android pass it between
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, with the content and both users nested as their own Parcelables, so
 * the two methods must always change together.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NotificationJson implements Parcelable
{
	@JsonProperty
	public KontentJson associatedKontent;
    @JsonProperty
    public String className;
    @JsonProperty
    public String createdAt;
    @JsonProperty
    public UserJson fromUser;
    @JsonProperty
    public String metadata;
    @JsonProperty
    public String objectId;
    @JsonProperty
    public UserJson toUser;
    @JsonProperty
    public String type;
    @JsonProperty
    public String updatedAt;

	/**
	 * Rebuilds an instance from a parcel; each nested object is read with its own class's loader
	 * so its Creator can be found, and a null written by writeParcelable comes back as null.
	 */
	public NotificationJson(Parcel in) {
		associatedKontent = in.readParcelable(KontentJson.class.getClassLoader());
        className = in.readString();
        createdAt = in.readString();
        fromUser = in.readParcelable(UserJson.class.getClassLoader());
        metadata = in.readString();
        objectId = in.readString();
        toUser = in.readParcelable(UserJson.class.getClassLoader());
        type = in.readString();
        updatedAt = in.readString();
    }

	/**
	 * Android uses this to recreate single instances and arrays from a parcel.
	 */
	public static final Creator CREATOR = new Creator() {
		public NotificationJson createFromParcel(Parcel in) {
			return new NotificationJson(in);
		}

		public NotificationJson[] newArray(int size) {
			return new NotificationJson[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Flag 0 passes no write options to the nested objects.
		parcel.writeParcelable(associatedKontent, 0);
        parcel.writeString(className);
        parcel.writeString(createdAt);
        parcel.writeParcelable(fromUser, 0);
        parcel.writeString(metadata);
        parcel.writeString(objectId);
        parcel.writeParcelable(toUser, 0);
        parcel.writeString(type);
        parcel.writeString(updatedAt);
	}
}
