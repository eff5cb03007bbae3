/*
 * Wraps a DiscoverJson under "result" and carries it through a Parcel as one nested parcelable.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DiscoverResult implements Parcelable {

    @JsonProperty
    public DiscoverJson result;

    public DiscoverResult(Parcel in) {
        // Reads back the single parcelable written by writeToParcel, using DiscoverJson's class
        // loader to create it.
        result = in.readParcelable(DiscoverJson.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(result, 0);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DiscoverResult createFromParcel(Parcel in) {
            return new DiscoverResult(in);
        }

        public DiscoverResult[] newArray(int size) {
            return new DiscoverResult[size];
        }
    };
}
