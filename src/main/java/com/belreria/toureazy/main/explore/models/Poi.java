package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.b.a.e;

public class Poi implements Parcelable {

    @e(a = "name")
    private String name;

    @e(a = "slug")
    private String slug;

    /**
     * Priority is a String here, so it travels with writeString, unlike the int priority in
     * InfoSection.
     */
    @e(a = "priority")
    private String priority;

    @e(a = "location")
    private GeoLocation location;

    @e(a = "primary_image")
    private GalleryImage primaryImage;

    @e(a = "is_historic")
    private boolean historic;

    @e(a = "model")
    private PoiModel model;

    @e(a = "visibility")
    private String visibility;

    @e(a = "special_url")
    private String specialUrl;

    public Poi() {

    }

    /**
     * Order must mirror writeToParcel. The model is read last, after visibility and special URL,
     * unlike its place among the fields.
     */
    protected Poi(Parcel in) {
        this.name = in.readString();
        this.slug = in.readString();
        this.priority = in.readString();
        this.location = in.readParcelable(GeoLocation.class.getClassLoader());
        this.primaryImage = in.readParcelable(GalleryImage.class.getClassLoader());
        // The boolean is stored as one byte, and any nonzero value means historic.
        this.historic = in.readByte() != 0;
        this.visibility = in.readString();
        this.specialUrl = in.readString();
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

    public GalleryImage getPrimaryImage() {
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
