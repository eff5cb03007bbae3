/*
 * Wraps a single UserJson found under the JSON key result and parcels it by nesting that object.
 */
package com.synodex.klink.rest.jsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserJsonResult implements Parcelable
{
	@JsonProperty
	public UserJson result;

	public UserJsonResult(Parcel in) {
		// A null result written by writeToParcel reads back as null here.
		result = in.readParcelable(UserJson.class.getClassLoader());
	}

	public static final Creator CREATOR = new Creator() {
		public UserJsonResult createFromParcel(Parcel in) {
			return new UserJsonResult(in);
		}

		public UserJsonResult[] newArray(int size) {
			return new UserJsonResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeParcelable(result, 0);
	}
}
