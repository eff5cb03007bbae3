/*
 * Wraps a single CommentJson under "result". It parcels the comment by handing it to
 * writeParcelable, which in turn calls CommentJson.writeToParcel.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentJsonSingularResult implements Parcelable{

    @JsonProperty
    public CommentJson result;



    public CommentJsonSingularResult(Parcel in) {
        // Reads exactly the one parcelable written in writeToParcel; a null result written there
        // reads back as null.
        result = in.readParcelable(CommentJson.class.getClassLoader());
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
        public CommentJsonSingularResult createFromParcel(Parcel in) {
            return new CommentJsonSingularResult(in);
        }

        public CommentJsonSingularResult[] newArray(int size) {
            return new CommentJsonSingularResult[size];
        }
    };
}
