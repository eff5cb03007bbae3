/*
 * Holds a list of CommentJson under "result" and parcels it as a typed list. Each element is
 * written by CommentJson.writeToParcel and rebuilt through CommentJson.CREATOR.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CommentsJsonList implements Parcelable {
    @JsonProperty
    public ArrayList<CommentJson> result;

    /**
     * No-argument constructor, so an instance can be created without a Parcel.
     */
    public CommentsJsonList(){};

    public CommentsJsonList(Parcel in) {
        // The list must exist before reading, because readTypedList fills a list the caller
        // supplies rather than returning a new one.
        result = new ArrayList<>();
        in.readTypedList(result, CommentJson.CREATOR);;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each element without its class name,
        // which is why the reader has to supply CommentJson.CREATOR.
        dest.writeTypedList(result);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CommentsJsonList createFromParcel(Parcel in) {
            return new CommentsJsonList(in);
        }

        public CommentsJsonList[] newArray(int size) {
            return new CommentsJsonList[size];
        }
    };
}
