/*
 * Records a device installation: its objectId, its channel names and the linked UserJson. These
 * are parcelled as a string, a string array and a nested parcelable, in that order.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InstallationJson implements Parcelable {
    @JsonProperty
    public String objectId;

    @JsonProperty
    public String[] channels;

    @JsonProperty
    public UserJson user;

    public InstallationJson(Parcel in) {
        objectId = in.readString();
        // createStringArray sizes the array from the count that writeStringArray stored, so no
        // length has to be known before reading.
        channels = in.createStringArray();
        // The user is read last with UserJson's class loader, matching the final writeParcelable
        // in writeToParcel.
        user = in.readParcelable(UserJson.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeStringArray(channels);
        dest.writeParcelable(user, 0);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public InstallationJson createFromParcel(Parcel in) {
            return new InstallationJson(in);
        }

        public InstallationJson[] newArray(int size) {
            return new InstallationJson[size];
        }
    };
}
