/*
 * Passes a kontent file's url between screens as a Parcelable. CREATOR rebuilds the object through
 * the Parcel constructor, which reads back the one string that writeToParcel wrote.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The url of a kontent file: the photo or video itself, or a video's thumbnail.
 */
public class KontentUrlJson implements Parcelable {
    @JsonProperty
    public String url;

    public KontentUrlJson(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a file without a url comes back with url null rather
        // than failing.
        dest.writeString(url);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public KontentUrlJson createFromParcel(Parcel in) {
            return new KontentUrlJson(in);
        }

        public KontentUrlJson[] newArray(int size) {
            return new KontentUrlJson[size];
        }
    };
}
