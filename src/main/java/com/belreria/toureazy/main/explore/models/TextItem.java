/*
 * Wraps one string as a Parcelable; the constructor reads back exactly the single string that
 * writeToParcel writes, and a null text stays null.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TextItem implements Parcelable {
    private String text;

    public TextItem() {

    }

    protected TextItem(Parcel in) {
        this.text = in.readString();
    }

    public static final Creator<TextItem> CREATOR = new Creator<TextItem>() {
        @Override
        public TextItem createFromParcel(Parcel in) {
            return new TextItem(in);
        }

        @Override
        public TextItem[] newArray(int size) {
            return new TextItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }
}
