/*
 * Holds configuration values for cash-out and payouts, one int and two floats, mapped from JSON.
 * They are copied through a Parcel in a fixed order.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfigJson implements Parcelable {
    @JsonProperty
    public int cashoutMinimum;
    @JsonProperty
    public float payoutAmount;
    @JsonProperty
    public float payoutAmountToCreator;


    public ConfigJson(Parcel in) {
        // The int, float, float read order must stay aligned with writeToParcel. The two floats
        // have the same width, so swapping them would silently exchange payoutAmount and
        // payoutAmountToCreator.
        cashoutMinimum = in.readInt();
        payoutAmount = in.readFloat();
        payoutAmountToCreator = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cashoutMinimum);
        dest.writeFloat(payoutAmount);
        dest.writeFloat(payoutAmountToCreator);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ConfigJson createFromParcel(Parcel in) {
            return new ConfigJson(in);
        }

        public ConfigJson[] newArray(int size) {
            return new ConfigJson[size];
        }
    };
}
