package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.b.a.e;

import java.util.List;

/**
 * POJO class
 */
public class PoiDetails implements Parcelable {
    /**
     * Field declaration order does not matter for parceling; only the matching order in
     * writeToParcel and the Parcel constructor does.
     */
    @e(a = "id")
    private int identifier;
    @e(a = "name")
    private String name;
    @e(a = "slug")
    private String slug;
    @e(a = "guide")
    private String guide;
    @e(a = "special_url")
    private String specialUrl;
    @e(a = "visibility")
    private String visibility;
    @e(a = "is_historic")
    private boolean historic;
    @e(a = "is_free")
    private boolean free;
    @e(a = "type")
    private PoiType type;
    @e(a = "descriptions")
    private List<InfoSection> descriptions;
    @e(a = "images")
    private List<GalleryImage> images;
    @e(a = "model")
    private PoiModel model;
    @e(a = "location")
    private GeoLocation location;

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances from a
     * Parcel.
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
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Leaves every field at its default of 0, false or null.
     */
    public PoiDetails() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only misaligns every later read.
     */
    protected PoiDetails(Parcel in) {
        this.identifier = in.readInt();
        this.name = in.readString();
        this.slug = in.readString();
        this.guide = in.readString();
        this.specialUrl = in.readString();
        this.visibility = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        this.historic = in.readByte() != 0;
        this.free = in.readByte() != 0;
        // A null nested object written by writeParcelable comes back as null here.
        this.type = in.readParcelable(PoiType.class.getClassLoader());
        // Typed lists need the element type's CREATOR, and a null list is restored as null.
        this.descriptions = in.createTypedArrayList(InfoSection.CREATOR);
        this.images = in.createTypedArrayList(GalleryImage.CREATOR);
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
