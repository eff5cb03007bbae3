/*
 * Bundles the inbox messages and the notifications of one JSON response and parcels both lists.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NotificationsJsonList implements Parcelable
{
	@JsonProperty
	public ArrayList<MessageJson> inbox;
	@JsonProperty
	public ArrayList<NotificationJson> notifications;

	public NotificationsJsonList(Parcel in)
	{
		// The lists are created first because readTypedList fills an existing list rather than
		// returning a new one.
		notifications = new ArrayList<NotificationJson>();
		inbox = new ArrayList<MessageJson>();
		// Notifications are read before the inbox to match the write order; swapping either side
		// would decode each list with the wrong Creator.
		in.readTypedList(notifications, NotificationJson.CREATOR);
		in.readTypedList(inbox, MessageJson.CREATOR);
	}

	public static final Creator CREATOR = new Creator() {
		public NotificationsJsonList createFromParcel(Parcel in) {
			return new NotificationsJsonList(in);
		}

		public NotificationsJsonList[] newArray(int size) {
			return new NotificationsJsonList[size];
		}
	};

	@Override
    public int describeContents()
    {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeTypedList(notifications);
		parcel.writeTypedList(inbox);
	}
}
