/*
 * Holds a user's follower, following, message and notification counts from JSON together with the
 * linked user, and makes them Parcelable. The constructor and writeToParcel use the same field
 * order, which here follows declaration order, and the two must be kept aligned.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserMetricsJson implements Parcelable
{
	@JsonProperty
	public String __type;
	@JsonProperty
	public String className;
	@JsonProperty
	public String createdAt;
	@JsonProperty
	public int followers;
	@JsonProperty
	public int following;
	@JsonProperty
	public int messages;
	@JsonProperty
	public String nameSearch;
	@JsonProperty
	public int notifications;
    @JsonProperty
    public String objectId;
    @JsonProperty
    public String updatedAt;
    /**
     * Unlike the other fields this one is not public; because of the annotation Jackson still
     * binds it, but code outside the package cannot read it.
     */
    @JsonProperty
    UserJson user;
    @JsonProperty
    public boolean userIsCreator;

	public UserMetricsJson(Parcel in) {
		__type = in.readString();
		className = in.readString();
		createdAt = in.readString();
		followers = in.readInt();
		following = in.readInt();
		messages = in.readInt();
		nameSearch = in.readString();
		notifications = in.readInt();
        objectId = in.readString();
        updatedAt = in.readString();
        // The nested user is read with UserJson's class loader; a null user round-trips as null.
        user = in.readParcelable(UserJson.class.getClassLoader());
        // Read as one byte, where any non-zero value means true; writeToParcel writes 1 or 0.
        userIsCreator = in.readByte() != 0;
    }

	public static final Creator CREATOR = new Creator() {
		public UserMetricsJson createFromParcel(Parcel in) {
			return new UserMetricsJson(in);
		}

		public UserMetricsJson[] newArray(int size) {
			return new UserMetricsJson[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(__type);
		parcel.writeString(className);
		parcel.writeString(createdAt);
		parcel.writeInt(followers);
		parcel.writeInt(following);
		parcel.writeInt(messages);
		parcel.writeString(nameSearch);
		parcel.writeInt(notifications);
        parcel.writeString(objectId);
        parcel.writeString(updatedAt);
        parcel.writeParcelable(user, 0);
        parcel.writeByte((byte) (userIsCreator ? 1 : 0));
    }
}
