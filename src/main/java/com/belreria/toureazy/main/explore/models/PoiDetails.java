/*
 * Holds one point of interest as read by Moshi from the JSON keys named in the @Json annotations,
 * and lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor form a pair that must handle the fields in the same order. Strings and ints are
 * written directly and booleans as single bytes. Nested PoiType, PoiModel and GeoLocation objects
 * go through writeParcelable, and the description and image lists go through writeTypedList with
 * their element types' CREATORs.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * POJO class
 */
public class PoiDetails implements Parcelable {
    @Json(name = "id")
    private int identifier;
    @Json(name = "name")
    private String name;
    @Json(name = "slug")
    private String slug;
    @Json(name = "guide")
    private String guide;
    @Json(name = "special_url")
    private String specialUrl;
    @Json(name = "visibility")
    private String visibility;
    @Json(name = "is_historic")
    private boolean historic;
    @Json(name = "is_free")
    private boolean free;
    @Json(name = "type")
    private PoiType type;
    @Json(name = "descriptions")
    private List<InfoSection> descriptions;
    @Json(name = "images")
    private List<TipImage> images;
    @Json(name = "model")
    private PoiModel model;
    @Json(name = "location")
    private GeoLocation location;

    /**
     * Static field Android looks up by name to rebuild instances; createFromParcel hands the
     * parcel to the protected constructor, and newArray only sizes an empty array.
     */
    public static final Creator<PoiDetails> CREATOR = new Creator<PoiDetails>() {
        @Override
        public PoiDetails createFromParcel(Parcel source) {
            return new PoiDetails(source);
        }

        @Override
        public PoiDetails[] newArray(int size) {
            return new PoiDetails[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isHistoric() {
        return historic;
    }

    public List<InfoSection> getDescriptions() {
        return descriptions;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Leaves every field at its Java default (0, false or null) until JSON binding fills it.
     */
    public PoiDetails() {
    }

    /**
     * Reads back in exactly the order of writeToParcel; moving or adding a field in only one of
     * the two methods shifts every later read onto the wrong data.
     */
    protected PoiDetails(Parcel in) {
        this.identifier = in.readInt();
        this.name = in.readString();
        this.slug = in.readString();
        this.guide = in.readString();
        this.specialUrl = in.readString();
        this.visibility = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for each flag.
        this.historic = in.readByte() != 0;
        this.free = in.readByte() != 0;
        // Nested Parcelables are read with their own class loader so their CREATORs can be found.
        this.type = in.readParcelable(PoiType.class.getClassLoader());
        // Each list is rebuilt through its element type's CREATOR, pairing with writeTypedList; a
        // list written as null comes back as null.
        this.descriptions = in.createTypedArrayList(InfoSection.CREATOR);
        this.images = in.createTypedArrayList(TipImage.CREATOR);
        this.model = in.readParcelable(PoiModel.class.getClassLoader());
        this.location = in.readParcelable(GeoLocation.class.getClassLoader());
    }

    public PoiModel getModel() {
        return model;
    }

    public GeoLocation getLocation() {
        return location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.slug);
        dest.writeString(this.guide);
        dest.writeString(this.specialUrl);
        dest.writeString(this.visibility);
        dest.writeByte(this.historic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.type, flags);
        dest.writeTypedList(this.descriptions);
        dest.writeTypedList(this.images);
        dest.writeParcelable(this.model, flags);
        dest.writeParcelable(this.location, flags);
    }
}
