package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds a creator's cash-out totals mapped from JSON. It copies them into and out of a Parcel as
 * three primitives in a fixed order.
 */
public class CashOutJson implements Parcelable {
    @JsonProperty
    public int kontentCount;
    @JsonProperty
    public float totalEarned;
    @JsonProperty
    public int totalViews;


    public CashOutJson(Parcel in) {
        // Reads int, float, int in exactly the order writeToParcel writes them. Reordering either
        // side shifts the bytes, and every field after the change gets a wrong value without any
        // error.
        kontentCount = in.readInt();
        totalEarned = in.readFloat();
        totalViews = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kontentCount);
        dest.writeFloat(totalEarned);
        dest.writeInt(totalViews);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Android calls this to rebuild an instance from a Parcel, and calls newArray to allocate
        // typed arrays of it.
        public CashOutJson createFromParcel(Parcel in) {
            return new CashOutJson(in);
        }

        public CashOutJson[] newArray(int size) {
            return new CashOutJson[size];
        }
    };
}
