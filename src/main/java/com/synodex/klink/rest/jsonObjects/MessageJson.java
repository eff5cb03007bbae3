/*
 * Models one chat message mapped from JSON: sender and recipient users, a KlipChatJson, a
 * thumbnail, the text, a loop count, timestamps and a centre point. The Parcel constructor reads
 * fields in exactly the sequence writeToParcel writes them. Each nested object is written with
 * writeParcelable, so on read it needs its own class loader.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MessageJson implements Parcelable {

    @JsonProperty
    public String __type;

    @JsonProperty
    public String className;

    @JsonProperty
    public String createdAt;

    @JsonProperty
    public UserJson fromUser;

    @JsonProperty
    public KlipChatJson klipChat;

    @JsonProperty
    public int loops;

    @JsonProperty
    public String message;

    @JsonProperty
    public String objectId;

    @JsonProperty
    public KontentUrlJson thumbnail;

    @JsonProperty
    public UserJson toUser;

    @JsonProperty
    public String updatedAt;

    /**
     * xCenter and yCenter are stored as integers.
     */
    @JsonProperty
    public int xCenter;

    @JsonProperty
    public int yCenter;

    public MessageJson(Parcel in) {
        __type = in.readString();
        className = in.readString();
        createdAt = in.readString();
        // fromUser and toUser are both UserJson, at the fourth and tenth positions. Reading them
        // at each other's place would not fail; it would exchange sender and recipient.
        fromUser = in.readParcelable(UserJson.class.getClassLoader());
        klipChat = in.readParcelable(KlipChatJson.class.getClassLoader());
        // loops is read between the KlipChatJson and the message text, the same spot it takes in
        // writeToParcel.
        loops = in.readInt();
        message = in.readString();
        objectId = in.readString();
        thumbnail = in.readParcelable(KontentUrlJson.class.getClassLoader());
        toUser = in.readParcelable(UserJson.class.getClassLoader());
        updatedAt = in.readString();
        // Both coordinates are ints, so swapping their order on either side would silently
        // transpose the point.
        xCenter = in.readInt();
        yCenter = in.readInt();
    }

    /**
     * Nested objects are written with flags 0 whatever flags this call receives. Adding a field
     * means adding it at the same position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(__type);
        dest.writeString(className);
        dest.writeString(createdAt);
        dest.writeParcelable(fromUser, 0);
        dest.writeParcelable(klipChat, 0);
        dest.writeInt(loops);
        dest.writeString(message);
        dest.writeString(objectId);
        dest.writeParcelable(thumbnail, 0);
        dest.writeParcelable(toUser, 0);
        dest.writeString(updatedAt);
        dest.writeInt(xCenter);
        dest.writeInt(yCenter);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MessageJson createFromParcel(Parcel in) {
            return new MessageJson(in);
        }

        public MessageJson[] newArray(int size) {
            return new MessageJson[size];
        }
    };

    /**
     * Zero means the parcelled message holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
