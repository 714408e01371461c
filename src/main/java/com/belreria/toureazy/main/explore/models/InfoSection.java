/*
 * Holds one titled content section parsed by Moshi from JSON, with title, subtitle, language, two
 * description texts, priority, template name and image, and carries it between components as a
 * Parcelable. The Parcel constructor reads the nine fields in the same order writeToParcel writes
 * them, so both must change together. Getters cover the title, subtitle, both descriptions, the
 * template name and the image.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class InfoSection implements Parcelable {
    @Json(name = "title")
    private String title;

    @Json(name = "universal_title")
    private String universalTitle;

    @Json(name = "sub_title")
    private String subTitle;

    @Json(name = "lang_code")
    private String langCode;

    @Json(name = "description")
    private String description;

    @Json(name = "description_below")
    private String descriptionBelow;

    @Json(name = "priority")
    private int priority;

    @Json(name = "template_name")
    private String templateName;

    @Json(name = "image")
    private TipImage image;

    public InfoSection() {

    }

    protected InfoSection(Parcel in) {
        this.title = in.readString();
        this.universalTitle = in.readString();
        this.subTitle = in.readString();
        this.langCode = in.readString();
        this.description = in.readString();
        this.descriptionBelow = in.readString();
        // The int sits between the string groups; reading it in any other position would shift
        // every later field.
        this.priority = in.readInt();
        this.templateName = in.readString();
        // Read with TipImage's class loader; a null image round-trips as null.
        this.image = in.readParcelable(TipImage.class.getClassLoader());
    }

    public static final Creator<InfoSection> CREATOR = new Creator<InfoSection>() {
        @Override
        public InfoSection createFromParcel(Parcel in) {
            return new InfoSection(in);
        }

        @Override
        public InfoSection[] newArray(int size) {
            return new InfoSection[size];
        }
    };

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDescriptionBelow() {
        return this.descriptionBelow;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.universalTitle);
        dest.writeString(this.subTitle);
        dest.writeString(this.langCode);
        dest.writeString(this.description);
        dest.writeString(this.descriptionBelow);
        dest.writeInt(this.priority);
        dest.writeString(this.templateName);
        // Written last, matching the last read in the constructor.
        dest.writeParcelable(this.image, flags);
    }

    public TipImage getImage() {
        return this.image;
    }

    public String getSubTitle() {
        return this.subTitle;
    }
}
