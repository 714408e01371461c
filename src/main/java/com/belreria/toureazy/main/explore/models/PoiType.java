/*
 * A point-of-interest type holding one name, decoded from JSON and parcelled as a single string.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class PoiType implements Parcelable {

    /**
     * Filled from the JSON key name, or null if it is absent.
     */
    @Json(name = "name")
    private String name;

    public PoiType() {

    }

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected PoiType(Parcel in) {
        this.name = in.readString();
    }

    public static final Creator<PoiType> CREATOR = new Creator<PoiType>() {
        @Override
        public PoiType createFromParcel(Parcel in) {
            return new PoiType(in);
        }

        @Override
        public PoiType[] newArray(int size) {
            return new PoiType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }
}
