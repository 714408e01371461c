/*
 * Holds one guide as parsed by Moshi from JSON, each field filled from the key named in its @Json
 * annotation, and carries it between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them: the id and seven strings, the city,
 * the images, then the descriptions and POI categories. Getters return the slug, title, city and
 * the three lists directly, so callers share the same list objects.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class GuideDetails implements Parcelable {

    @Json(name = "id")
    private int guideId;

    @Json(name = "slug")
    private String guideSlug;

    @Json(name = "name")
    private String guideName;

    @Json(name = "title")
    private String guideTitle;

    @Json(name = "parent_guide")
    private String parentGuide;

    @Json(name = "price")
    private String price;

    @Json(name = "type")
    private String guideType;

    @Json(name = "visibility")
    private String visibility;

    @Json(name = "city")
    private City city;

    @Json(name = "images")
    private List<TipImage> images;

    @Json(name = "description")
    private List<GuideDescription> descriptions;

    @Json(name = "poi_list")
    private List<PoiCategory> poiCategories;

    /**
     * No-argument constructor; Moshi creates the object with it and then sets the fields.
     */
    public GuideDetails() {

    }

    /**
     * Must read in the order writeToParcel writes. Images use the typed-list pair with
     * TipImage.CREATOR. Descriptions and categories use writeList/readList, which record each
     * element's class and need the class loader passed in.
     */
    protected GuideDetails(Parcel in) {
        this.guideId = in.readInt();
        this.guideSlug = in.readString();
        this.guideName = in.readString();
        this.guideTitle = in.readString();
        this.parentGuide = in.readString();
        this.price = in.readString();
        this.guideType = in.readString();
        this.visibility = in.readString();
        this.city = in.readParcelable(City.class.getClassLoader());
        this.images = in.createTypedArrayList(TipImage.CREATOR);
        this.descriptions = new ArrayList<GuideDescription>();
        in.readList(this.descriptions, GuideDescription.class.getClassLoader());
        this.poiCategories = new ArrayList<PoiCategory>();
        in.readList(this.poiCategories, PoiCategory.class.getClassLoader());
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.guideId);
        dest.writeString(this.guideSlug);
        dest.writeString(this.guideName);
        dest.writeString(this.guideTitle);
        dest.writeString(this.parentGuide);
        dest.writeString(this.price);
        dest.writeString(this.guideType);
        dest.writeString(this.visibility);
        // A null city is written as a null marker and read back as null by readParcelable.
        dest.writeParcelable(this.city, flags);
        // A null list is written with length -1. createTypedArrayList turns that back into null,
        // but readList fills the fresh ArrayList the constructor supplies, so null descriptions or
        // categories arrive as empty lists.
        dest.writeTypedList(this.images);
        dest.writeList(this.descriptions);
        dest.writeList(this.poiCategories);
    }

    /**
     * Rebuilds instances from a Parcel; newArray supplies typed arrays of the requested size.
     */
    public static final Creator<GuideDetails> CREATOR = new Creator<GuideDetails>() {
        @Override
        public GuideDetails createFromParcel(Parcel in) {
            return new GuideDetails(in);
        }

        @Override
        public GuideDetails[] newArray(int size) {
            return new GuideDetails[size];
        }
    };

    public String getGuideSlug() {
        return this.guideSlug;
    }

    public String getGuideTitle() {
        return this.guideTitle;
    }

    public City getCity() {
        return this.city;
    }

    public List<TipImage> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public List<GuideDescription> getDescriptions() {
        return this.descriptions;
    }

    public List<PoiCategory> getPoiCategories() {
        return this.poiCategories;
    }
}
