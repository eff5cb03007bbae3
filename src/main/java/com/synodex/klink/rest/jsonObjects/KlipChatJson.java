/*
 * Carries a chat's objectId between screens as a Parcelable. writeToParcel writes the single
 * string, and CREATOR rebuilds the object through the Parcel constructor, which reads that string
 * back.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reference to the klip chat a message belongs to; only its id is kept.
 */
public class KlipChatJson implements Parcelable {
    @JsonProperty
    public String objectId;

    public KlipChatJson(Parcel in) {
        objectId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, because fields are read back in the order
        // they are written here.
        dest.writeString(objectId);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public KlipChatJson createFromParcel(Parcel in) {
            return new KlipChatJson(in);
        }

        public KlipChatJson[] newArray(int size) {
            return new KlipChatJson[size];
        }
    };
}
