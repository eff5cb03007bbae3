package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A stored file as the server gives it: its name and the url it is served from. A file upload
 * answers with this, and a user's profilePhoto has the same shape.
 */
public class ProfilePhotoJson implements Parcelable {
    @JsonProperty
    public String name;

    @JsonProperty
    public String url;

    public ProfilePhotoJson(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ProfilePhotoJson createFromParcel(Parcel in) {
            return new ProfilePhotoJson(in);
        }

        public ProfilePhotoJson[] newArray(int size) {
            return new ProfilePhotoJson[size];
        }
    };
}
