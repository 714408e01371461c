/*
 * Groups points of interest under a category name, as parsed by Moshi from JSON, and parcels the
 * name followed by the list of Poi objects.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class PoiCategory implements Parcelable {

    @Json(name = "category")
    private String category;

    @Json(name = "poi_data")
    private List<Poi> poiData;

    public PoiCategory() {
    }

    protected PoiCategory(Parcel in) {
        this.category = in.readString();
        this.poiData = new ArrayList<Poi>();
        // readList fills this fresh ArrayList, so a null list written by writeList comes back
        // empty rather than null, and each element is rebuilt through Poi's CREATOR found via the
        // class loader.
        in.readList(this.poiData, Poi.class.getClassLoader());
    }

    public static final Creator<PoiCategory> CREATOR = new Creator<PoiCategory>() {
        @Override
        public PoiCategory createFromParcel(Parcel in) {
            return new PoiCategory(in);
        }

        @Override
        public PoiCategory[] newArray(int size) {
            return new PoiCategory[size];
        }
    };

    public String getCategory() {
        return this.category;
    }

    public List<Poi> getPoiData() {
        return this.poiData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeList(this.poiData);
    }
}
