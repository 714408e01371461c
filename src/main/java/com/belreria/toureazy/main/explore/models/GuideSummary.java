/*
 * Holds a short guide summary parsed by Moshi from JSON and passes it between components as a
 * Parcelable. Fields are written and read in the same order, name, slug, title, image, city, url
 * and then the AR flag, which differs from their declaration order, so any change must be made in
 * both methods.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class GuideSummary implements Parcelable {

    @Json(name = "title")
    private String title;

    @Json(name = "url")
    private String url;

    @Json(name = "name")
    private String name;

    @Json(name = "slug")
    private String slug;

    @Json(name = "city")
    private City city;

    @Json(name = "primary_image")
    private TipImage primaryImage;

    @Json(name = "is_ar_available")
    private boolean arAvailable;

    /**
     * No-argument constructor; Moshi creates the object with it and then sets the fields.
     */
    public GuideSummary(){

    }

    protected GuideSummary(Parcel in) {
        this.name = in.readString();
        this.slug = in.readString();
        this.title = in.readString();
        this.primaryImage = in.readParcelable(TipImage.class.getClassLoader());
        this.city = in.readParcelable(City.class.getClassLoader());
        this.url = in.readString();
        // The flag is read back from one byte, and any nonzero value means true.
        this.arAvailable = in.readByte() != 0;
    }

    public String getName(){
        return this.name;
    }


    public String getSlug(){
        return this.slug;
    }

    public String getTitle(){
        return this.title;
    }

    public TipImage getPrimaryImage(){
        return this.primaryImage;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public City getCity() {
        return this.city;
    }

    public boolean isArAvailable() {
        return this.arAvailable;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.slug);
        dest.writeString(this.title);
        dest.writeParcelable(this.primaryImage, flags);
        dest.writeParcelable(this.city, flags);
        dest.writeString(this.url);
        // Stored as byte 1 for true and 0 for false, matching the readByte check in the
        // constructor.
        dest.writeByte((byte) (this.arAvailable ? 1 : 0));
    }

    public static final Creator<GuideSummary> CREATOR = new Creator<GuideSummary>() {
        @Override
        public GuideSummary createFromParcel(Parcel in) {
            return new GuideSummary(in);
        }

        @Override
        public GuideSummary[] newArray(int size) {
            return new GuideSummary[size];
        }
    };
}
