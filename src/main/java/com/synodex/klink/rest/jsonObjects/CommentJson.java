/*
 * Models one comment mapped from JSON: its text, creation time, a pointer to the content it
 * belongs to and its author. It parcels all seven fields as strings and two nested parcelables.
 * The Parcel constructor and writeToParcel must list the fields in the same order and with the
 * same types.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentJson implements Parcelable{
    @JsonProperty
    public String __type;

    @JsonProperty
    public String className;

    @JsonProperty
    public String commentString;

    /**
     * The creation time stays a raw string; nothing here parses it.
     */
    @JsonProperty
    public String createdAt;

    @JsonProperty
    public FromKontentJson fromKontent;

    @JsonProperty
    public UserJson fromUser;

    @JsonProperty
    public String objectId;

    /**
     * The read order is four strings, fromKontent, fromUser, then objectId, which matches
     * writeToParcel. A mismatch would misread every later field.
     */
    public CommentJson(Parcel in) {
        __type = in.readString();
        className = in.readString();
        commentString = in.readString();
        createdAt = in.readString();
        // Each nested object is read with its own class's loader so the Parcel can create the
        // concrete type recorded at write time.
        fromKontent = in.readParcelable(FromKontentJson.class.getClassLoader());
        fromUser = in.readParcelable(UserJson.class.getClassLoader());
        objectId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(__type);
        dest.writeString(className);
        dest.writeString(commentString);
        dest.writeString(createdAt);
        dest.writeParcelable(fromKontent, 0);
        dest.writeParcelable(fromUser, 0);
        dest.writeString(objectId);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CommentJson createFromParcel(Parcel in) {
            return new CommentJson(in);
        }

        public CommentJson[] newArray(int size) {
            return new CommentJson[size];
        }
    };

}
