/*
 * A latitude and longitude pair decoded from JSON and parcelled as two doubles, latitude first in
 * both writeToParcel and the Parcel constructor.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class GeoLocation implements Parcelable {

    /**
     * Primitive doubles, so a key missing from the JSON leaves 0.0 rather than null.
     */
    @Json(name = "latitude")
    private double latitude;

    @Json(name = "longitude")
    private double longitude;

    public GeoLocation() {

    }

    /**
     * The reads follow the write order; because both values are doubles, swapping them would
     * exchange latitude and longitude without any error.
     */
    protected GeoLocation(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<GeoLocation> CREATOR = new Creator<GeoLocation>() {
        @Override
        public GeoLocation createFromParcel(Parcel in) {
            return new GeoLocation(in);
        }

        @Override
        public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };

    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }
}
