/*
 * Wraps a LiveKontentJsonList under "result" and parcels it as one nested parcelable, passing the
 * work on to the list's own parceling.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LiveKontentList implements Parcelable{
    @JsonProperty
    public LiveKontentJsonList result;

    public LiveKontentList(Parcel in) {
        // Reads the single parcelable that writeToParcel wrote, using LiveKontentJsonList's class
        // loader to create it.
        result = in.readParcelable(LiveKontentJsonList.class.getClassLoader());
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
        public LiveKontentList createFromParcel(Parcel in) {
            return new LiveKontentList(in);
        }

        public LiveKontentList[] newArray(int size) {
            return new LiveKontentList[size];
        }
    };
}
