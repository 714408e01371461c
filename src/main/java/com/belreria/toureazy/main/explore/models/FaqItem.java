/*
 * One FAQ entry, made of a title, a description and a nested TipImage, filled from JSON by Moshi
 * and carried as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: title, description, image.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class FaqItem implements Parcelable {

    @Json(name = "title")
    private String title;

    @Json(name = "description")
    private String description;

    /**
     * A nested JSON object; when its key is absent the field stays null.
     */
    @Json(name = "image")
    private TipImage image;

    public FaqItem() {

    }

    protected FaqItem(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // TipImage's class loader is given so the nested Parcelable can be found when unparcelled;
        // an image written as null reads back as null.
        this.image = in.readParcelable(TipImage.class.getClassLoader());
    }

    public static final Creator<FaqItem> CREATOR = new Creator<FaqItem>() {
        @Override
        public FaqItem createFromParcel(Parcel in) {
            return new FaqItem(in);
        }

        @Override
        public FaqItem[] newArray(int size) {
            return new FaqItem[size];
        }
    };

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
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
        dest.writeString(this.description);
        dest.writeParcelable(this.image, flags);
    }
}
