/*
 * Holds a city name that Moshi fills from JSON and that travels between components as a Parcelable
 * made of its single string.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class City implements Parcelable {

    /**
     * Filled from the JSON key name; a missing key leaves it null.
     */
    @Json(name = "name")
    private String name;

    /**
     * The empty constructor lets Moshi create the object before setting the field.
     */
    public City() {

    }

    protected City(Parcel in) {
        this.name = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this public static CREATOR; newArray serves
     * typed arrays.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String getName() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }
}
