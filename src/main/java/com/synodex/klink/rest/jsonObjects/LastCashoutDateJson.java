/*
 * Holds a date as the string under the "iso" key and parcels that single string.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LastCashoutDateJson implements Parcelable{
    @JsonProperty
    public String iso;

    public LastCashoutDateJson(Parcel in) {
        // Both sides handle exactly one string, so a null iso written here reads back as null.
        iso = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iso);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LastCashoutDateJson createFromParcel(Parcel in) {
            return new LastCashoutDateJson(in);
        }

        public LastCashoutDateJson[] newArray(int size) {
            return new LastCashoutDateJson[size];
        }
    };
}
