/*
 * Models one content item mapped from JSON: caption, author, media and thumbnail URLs, type,
 * counters, flags and an optional reklinked item. It is the element type of the content lists in
 * DiscoverJson, LiveKontentJsonList and KontentJsonList, which rebuild it through
 * KontentJson.CREATOR. The Parcel constructor and writeToParcel must handle the fields in exactly
 * the same order and with the same types, or later fields are misread.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class KontentJson implements Parcelable{



    @JsonProperty
    public String __type;

    @JsonProperty
    public String caption;

    @JsonProperty
    public String className;

    /**
     * comments is mapped as a single string, not a list of comment objects.
     */
    @JsonProperty
    public String comments;

    @JsonProperty
    public String createdAt;

    @JsonProperty
    public UserJson fromUser;

    @JsonProperty
    public boolean isCreator;

    @JsonProperty
    public boolean isReklink;

    @JsonProperty
    public KontentUrlJson kontent;

    @JsonProperty
    public KontentUrlJson thumbnail;

    @JsonProperty
    public String kontentType;

    @JsonProperty
    public int likes;

    @JsonProperty
    public int likesToRemain;

    @JsonProperty
    public ReklinkedContentJson reklinkedKontent;

    @JsonProperty
    public String objectId;

    @JsonProperty
    public boolean show;

    @JsonProperty
    public int views;

    /**
     * No-argument constructor, so an instance can be built without a Parcel.
     */
    public KontentJson() {}

    public KontentJson(Parcel in) {
        __type = in.readString();
        caption = in.readString();
        className = in.readString();
        comments = in.readString();
        createdAt = in.readString();
        fromUser = in.readParcelable(UserJson.class.getClassLoader());
        // Booleans travel as single bytes: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        isCreator = in.readByte() != 0;
        isReklink = in.readByte() != 0;
        // kontent and thumbnail are both KontentUrlJson, so their order cannot be checked by type;
        // reading them swapped would exchange the media and thumbnail URLs.
        kontent = in.readParcelable(KontentUrlJson.class.getClassLoader());
        thumbnail = in.readParcelable(KontentUrlJson.class.getClassLoader());
        kontentType = in.readString();
        // likes and likesToRemain are both ints, so swapping their order on either side would pass
        // unnoticed and exchange the counts.
        likes = in.readInt();
        likesToRemain = in.readInt();
        objectId = in.readString();
        show = in.readByte() != 0;
        views = in.readInt();
        // reklinkedKontent is read last, not in declaration order, because writeToParcel writes it
        // last. A new field must go at the same position on both sides.
        reklinkedKontent = in.readParcelable(ReklinkedContentJson.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(__type);
        dest.writeString(caption);
        dest.writeString(className);
        dest.writeString(comments);
        dest.writeString(createdAt);
        dest.writeParcelable(fromUser, 0);
        dest.writeByte((byte)(isCreator ? 1 : 0));
        dest.writeByte((byte)(isReklink ? 1 : 0));
        dest.writeParcelable(kontent, 0);
        dest.writeParcelable(thumbnail, 0);
        dest.writeString(kontentType);
        dest.writeInt(likes);
        dest.writeInt(likesToRemain);
        dest.writeString(objectId);
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeInt(views);
        // Written last to match the constructor. A null reklinked item is written as null and
        // reads back as null.
        dest.writeParcelable(reklinkedKontent, 0);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public KontentJson createFromParcel(Parcel in) {
            return new KontentJson(in);
        }

        public KontentJson[] newArray(int size) {
            return new KontentJson[size];
        }
    };

}
