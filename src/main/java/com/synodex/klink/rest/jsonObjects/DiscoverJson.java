/*
 * Groups three lists of KontentJson (creators, featured and live) mapped from JSON. It parcels
 * them as three consecutive typed lists, and each element goes through KontentJson's own
 * parceling.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class DiscoverJson implements Parcelable {

    @JsonProperty
    public ArrayList<KontentJson> creatorsKontent;

    @JsonProperty
    public ArrayList<KontentJson> featuredKontent;

    @JsonProperty
    public ArrayList<KontentJson> liveKontent;

    public DiscoverJson(Parcel in) {
        // All three lists are allocated before any read, because readTypedList fills a list it is
        // given rather than creating one.
        creatorsKontent = new ArrayList<>();
        featuredKontent = new ArrayList<>();
        liveKontent = new ArrayList<>();
        // Reads creators, then featured, then live, matching writeToParcel. All three hold
        // KontentJson, so a changed order would not fail; it would put items into the wrong list.
        in.readTypedList(creatorsKontent, KontentJson.CREATOR);
        in.readTypedList(featuredKontent, KontentJson.CREATOR);
        in.readTypedList(liveKontent, KontentJson.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each typed list is written as a count followed by its elements, so the three lists can
        // be read back one after another.
        dest.writeTypedList(creatorsKontent);
        dest.writeTypedList(featuredKontent);
        dest.writeTypedList(liveKontent);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DiscoverJson createFromParcel(Parcel in) {
            return new DiscoverJson(in);
        }

        public DiscoverJson[] newArray(int size) {
            return new DiscoverJson[size];
        }
    };
}
