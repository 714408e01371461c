/*
 * A guide's descriptive entry, decoded from JSON by Moshi and parcelled between screens. Its
 * fields are title, category, description, language code, priority, POI slug and image. The Parcel
 * constructor reads the seven fields in exactly the order writeToParcel writes them. Changing the
 * order on only one side would shift every later value into the wrong field, or fail at the int.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class GuideDescription implements Parcelable {

    @Json(name = "title")
    private String title;

    @Json(name = "category")
    private String category;

    @Json(name = "description")
    private String description;

    @Json(name = "lang_code")
    private String langCode;

    /**
     * An int, so an absent priority decodes as 0.
     */
    @Json(name = "priority")
    private int priority;

    @Json(name = "poi_slug")
    private String poiSlug;

    @Json(name = "image")
    private TipImage image;

    public GuideDescription() {

    }

    protected GuideDescription(Parcel in) {
        this.title = in.readString();
        this.category = in.readString();
        this.description = in.readString();
        this.langCode = in.readString();
        // The only non-string field; readInt has to sit between langCode and poiSlug, where
        // writeInt puts it.
        this.priority = in.readInt();
        this.poiSlug = in.readString();
        // The class loader is needed to rebuild the nested TipImage; a null image round-trips as
        // null.
        this.image = in.readParcelable(TipImage.class.getClassLoader());
    }

    public static final Creator<GuideDescription> CREATOR = new Creator<GuideDescription>() {
        @Override
        public GuideDescription createFromParcel(Parcel in) {
            return new GuideDescription(in);
        }

        @Override
        public GuideDescription[] newArray(int size) {
            return new GuideDescription[size];
        }
    };

    public String getTitle() {
        return this.title;
    }

    public String getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLangCode() {
        return this.langCode;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getPoiSlug() {
        return this.poiSlug;
    }

    public TipImage getImage() {
        return this.image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.category);
        dest.writeString(this.description);
        dest.writeString(this.langCode);
        dest.writeInt(this.priority);
        dest.writeString(this.poiSlug);
        dest.writeParcelable(this.image, flags);
    }
}
