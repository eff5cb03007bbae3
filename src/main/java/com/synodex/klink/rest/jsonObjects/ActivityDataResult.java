/*
 * Wraps a NotificationsJsonList under the JSON key "result" and sends it through an Android
 * Parcel. Parceling is passed on to the nested list's own writeToParcel and CREATOR.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivityDataResult implements Parcelable {

    @JsonProperty
    public NotificationsJsonList result;

    public ActivityDataResult(Parcel in) {
        // Reads back the single nested parcelable that writeToParcel wrote, using
        // NotificationsJsonList's class loader to create the recorded type.
        result = in.readParcelable(NotificationsJsonList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the contents, so a null result is written
        // as null and reads back as null.
        dest.writeParcelable(result, 0);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ActivityDataResult createFromParcel(Parcel in) {
            return new ActivityDataResult(in);
        }

        public ActivityDataResult[] newArray(int size) {
            return new ActivityDataResult[size];
        }
    };
}
