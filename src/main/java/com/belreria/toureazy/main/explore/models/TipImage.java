/*
 * Holds one image record, with its type, owning model, location, three image URLs, primary flag,
 * alt text and dominant colour, bound from JSON by Moshi and passable as a Parcelable.
 * writeToParcel and the protected Parcel constructor must walk the fields in the same order.
 * PoiDetails rebuilds its image list through the CREATOR here.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * Image entry with original, medium and large variants. Path and url both give the original image,
 * caption and description both give the alt text.
 */
public class TipImage implements Parcelable {
    @Json(name = "type")
    private String type;
    @Json(name = "model")
    private PoiModel model;
    @Json(name = "location")
    private GeoLocation location;
    @Json(name = "original_image")
    private String originalImage;
    @Json(name = "medium_image")
    private String mediumImage;
    @Json(name = "large_image")
    private String largeImage;
    @Json(name = "is_primary")
    private boolean primary;
    @Json(name = "alt_text")
    private String altText;
    @Json(name = "dominant_color")
    private String dominantColor;

    public String getLargeImage() {
        return largeImage;
    }

    public String getAltText() {
        return altText;
    }

    public String getPath() {
        return originalImage;
    }

    public String getUrl() {
        return originalImage;
    }

    public String getCaption() {
        return altText;
    }

    public String getDescription() {
        return altText;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getDominantColor() {
        return dominantColor;
    }

    /**
     * Android finds this static field by name; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates.
     */
    public static final Creator<TipImage> CREATOR = new Creator<TipImage>() {
        @Override
        public TipImage createFromParcel(Parcel source) {
            return new TipImage(source);
        }

        @Override
        public TipImage[] newArray(int size) {
            return new TipImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is type, model, location, the three image strings, the primary byte, alt text
     * and colour; the constructor at 216 must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // The nested model and location are parceled again inside every image, so a PoiDetails
        // with five images writes each image's own model and location five times.
        dest.writeParcelable(this.model, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.originalImage);
        dest.writeString(this.mediumImage);
        dest.writeString(this.largeImage);
        // Stored as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.primary ? (byte) 1 : (byte) 0);
        dest.writeString(this.altText);
        dest.writeString(this.dominantColor);
    }

    /**
     * Leaves all fields at their defaults (null or false) until JSON binding sets them.
     */
    public TipImage() {
    }

    /**
     * Mirrors writeToParcel step for step; a field added in only one of the two methods puts every
     * later value out of place.
     */
    protected TipImage(Parcel in) {
        this.type = in.readString();
        this.model = in.readParcelable(PoiModel.class.getClassLoader());
        this.location = in.readParcelable(GeoLocation.class.getClassLoader());
        this.originalImage = in.readString();
        this.mediumImage = in.readString();
        this.largeImage = in.readString();
        this.primary = in.readByte() != 0;
        this.altText = in.readString();
        this.dominantColor = in.readString();
    }
}
