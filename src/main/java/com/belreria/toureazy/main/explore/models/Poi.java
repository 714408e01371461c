/*
 * Holds one point of interest parsed by Moshi from JSON, with its location, primary image,
 * historic flag and model data, and carries it between components as a Parcelable. The Parcel
 * constructor reads the nine fields in the same order writeToParcel writes them. The model is
 * written last even though it is declared before visibility and specialUrl, so the two methods
 * must change together.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class Poi implements Parcelable {

    @Json(name = "name")
    private String name;

    @Json(name = "slug")
    private String slug;

    /**
     * Kept as a String, unlike InfoSection's int priority, and parceled with writeString.
     */
    @Json(name = "priority")
    private String priority;

    @Json(name = "location")
    private GeoLocation location;

    @Json(name = "primary_image")
    private TipImage primaryImage;

    @Json(name = "is_historic")
    private boolean historic;

    @Json(name = "model")
    private PoiModel model;

    @Json(name = "visibility")
    private String visibility;

    @Json(name = "special_url")
    private String specialUrl;

    public Poi() {

    }

    protected Poi(Parcel in) {
        this.name = in.readString();
        this.slug = in.readString();
        this.priority = in.readString();
        this.location = in.readParcelable(GeoLocation.class.getClassLoader());
        this.primaryImage = in.readParcelable(TipImage.class.getClassLoader());
        // The historic flag travels as a single byte; any nonzero value reads as true.
        this.historic = in.readByte() != 0;
        this.visibility = in.readString();
        this.specialUrl = in.readString();
        // Each nested Parcelable (location, image and model) is read with its own class's loader
        // and may be null after a round trip.
        this.model = in.readParcelable(PoiModel.class.getClassLoader());
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    public String getName() {
        return this.name;
    }

    public String getSlug() {
        return this.slug;
    }

    public GeoLocation getLocation() {
        return this.location;
    }

    public TipImage getPrimaryImage() {
        return this.primaryImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isHistoric() {
        return this.historic;
    }

    public String getSpecialUrl() {
        return this.specialUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.slug);
        dest.writeString(this.priority);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(this.primaryImage, flags);
        dest.writeByte((byte) (this.historic ? 1 : 0));
        dest.writeString(this.visibility);
        dest.writeString(this.specialUrl);
        dest.writeParcelable(this.model, flags);
    }

    public PoiModel getModel() {
        return this.model;
    }
}
