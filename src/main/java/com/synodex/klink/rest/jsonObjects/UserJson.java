/*
 * Holds a user profile decoded from JSON, including counts, social links, relationship flags and
 * nested photo and cash-out date objects, and makes it Parcelable for passing between Android
 * components. The Parcel constructor and writeToParcel walk the same fixed sequence of fields,
 * which differs from the declaration order. Any added or reordered field must therefore be changed
 * in both methods at the same position.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserJson implements Parcelable
{
	/**
	 * Written first in the parcel, so every parcelled copy of the user carries it.
	 */
	@JsonProperty
	public String sessionToken;
	@JsonProperty
	public String username;
	@JsonProperty
	public String firstName;
	@JsonProperty
	public String lastName;
	@JsonProperty
	public String email;
	@JsonProperty
	public String facebook;
	@JsonProperty
	public int following;
	@JsonProperty
	public int followers;
	@JsonProperty
	public int featuredPosts;
	@JsonProperty
	public boolean isCreator;
    @JsonProperty
    public boolean isFollowingMe;
    @JsonProperty
    public boolean isFollowedByMe;
    @JsonProperty
    public String __type;
    @JsonProperty
    public String bio;
    @JsonProperty
    public String className;
    @JsonProperty
    public String createdAt;
    @JsonProperty
    public String gender;
    @JsonProperty
    public LastCashoutDateJson lastCashOutDate;
    @JsonProperty
    public ProfilePhotoJson profilePhoto;
    @JsonProperty
    public String updatedAt;
    @JsonProperty
    public String location;
    @JsonProperty
    public String instagram;
    @JsonProperty
    public String twitter;
    @JsonProperty
    public String vine;
    @JsonProperty
    public String snapchat;
    @JsonProperty
    public String school;
    @JsonProperty
    public String website;
    @JsonProperty
    public String objectId;
    @JsonProperty
	public boolean suspended;

	/**
	 * Reads fields in parcel order, not declaration order: objectId comes right after
	 * sessionToken, and featuredPosts, gender and isCreator follow createdAt. A mismatch with
	 * writeToParcel shifts every later read, so strings, ints and bytes would be decoded from the
	 * wrong positions.
	 */
	public UserJson(Parcel in) {
		sessionToken = in.readString();
        objectId = in.readString();
        username = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        facebook = in.readString();
        following = in.readInt();
        followers = in.readInt();
        // Each boolean is stored as one byte; any non-zero byte reads as true, so the 1 written
        // for true round-trips.
        isFollowingMe = in.readByte() != 0;
        isFollowedByMe = in.readByte() != 0;
        __type = in.readString();
        bio = in.readString();
        className = in.readString();
        createdAt = in.readString();
        featuredPosts = in.readInt();
        gender = in.readString();
        isCreator = in.readByte() != 0;
        // Nested objects use their own class loader so their Creators can be found; a null written
        // for either comes back as null.
        lastCashOutDate = in.readParcelable(LastCashoutDateJson.class.getClassLoader());
        profilePhoto = in.readParcelable(ProfilePhotoJson.class.getClassLoader());
        updatedAt = in.readString();
        location = in.readString();
        instagram = in.readString();
        twitter = in.readString();
        vine = in.readString();
        snapchat = in.readString();
        school = in.readString();
        website = in.readString();
        // suspended is the last value in the parcel, so a new field appended here must also be
        // appended at the end of writeToParcel.
        suspended = in.readByte() != 0;
    }

	public static final Creator CREATOR = new Creator() {
		public UserJson createFromParcel(Parcel in) {
			return new UserJson(in);
		}

		public UserJson[] newArray(int size) {
			return new UserJson[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(sessionToken);
        parcel.writeString(objectId);
        parcel.writeString(username);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(email);
        parcel.writeString(facebook);
        parcel.writeInt(following);
        parcel.writeInt(followers);
        // true is written as 1 and false as 0, matching the non-zero check on read.
        parcel.writeByte((byte) (isFollowingMe ? 1 : 0));
        parcel.writeByte((byte) (isFollowedByMe ? 1 : 0));
        parcel.writeString(__type);
        parcel.writeString(bio);
        parcel.writeString(className);
        parcel.writeString(createdAt);
        parcel.writeInt(featuredPosts);
        parcel.writeString(gender);
        parcel.writeByte((byte) (isCreator ? 1 : 0));
        parcel.writeParcelable(lastCashOutDate, 0);
        parcel.writeParcelable(profilePhoto, 0);
        parcel.writeString(updatedAt);
        parcel.writeString(location);
        parcel.writeString(instagram);
        parcel.writeString(twitter);
        parcel.writeString(vine);
        parcel.writeString(snapchat);
        parcel.writeString(school);
        parcel.writeString(website);
        parcel.writeByte((byte)(suspended ? 1 : 0));
	}

}
