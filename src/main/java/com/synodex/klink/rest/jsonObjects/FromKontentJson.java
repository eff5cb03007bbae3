/*
 * Models a reference to a content object by type marker, class name and objectId. It parcels the
 * three strings in their declared order.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FromKontentJson implements Parcelable{
    @JsonProperty
    public String __type;

    @JsonProperty
    public String className;

    @JsonProperty
    public String objectId;

    public FromKontentJson(Parcel in) {
        // All three fields are strings, so reading them in a different order than writeToParcel
        // would not throw; it would swap the values silently.
        __type = in.readString();
        className = in.readString();
        objectId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(__type);
        dest.writeString(className);
        dest.writeString(objectId);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FromKontentJson createFromParcel(Parcel in) {
            return new FromKontentJson(in);
        }

        public FromKontentJson[] newArray(int size) {
            return new FromKontentJson[size];
        }
    };

}
