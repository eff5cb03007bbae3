/*
 * Holds a list of live KontentJson items and parcels it as a typed list. Each item is rebuilt
 * through KontentJson.CREATOR.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class LiveKontentJsonList implements Parcelable{
    @JsonProperty
    public ArrayList<KontentJson> liveKontent;

    public LiveKontentJsonList(Parcel in) {
        // The list is allocated first because readTypedList fills a caller-supplied list.
        liveKontent = new ArrayList<>();
        in.readTypedList(liveKontent, KontentJson.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count followed by each item without class names, which is why the
        // reader passes KontentJson.CREATOR explicitly.
        dest.writeTypedList(liveKontent);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LiveKontentJsonList createFromParcel(Parcel in) {
            return new LiveKontentJsonList(in);
        }

        public LiveKontentJsonList[] newArray(int size) {
            return new LiveKontentJsonList[size];
        }
    };
}
