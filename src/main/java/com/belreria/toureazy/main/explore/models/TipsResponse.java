/*
 * The top-level shape of a tips JSON, whose faqs array becomes a list of FaqItem that can be
 * parcelled as a whole.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.List;

public class TipsResponse implements Parcelable {

    /**
     * Null when the faqs key is missing.
     */
    @Json(name = "faqs")
    private List<FaqItem> faqs;

    public TipsResponse() {

    }

    protected TipsResponse(Parcel in) {
        // Each FaqItem is rebuilt through FaqItem.CREATOR, the counterpart of writeTypedList; a
        // null list stays null.
        this.faqs = in.createTypedArrayList(FaqItem.CREATOR);
    }

    public static final Creator<TipsResponse> CREATOR = new Creator<TipsResponse>() {
        @Override
        public TipsResponse createFromParcel(Parcel in) {
            return new TipsResponse(in);
        }

        @Override
        public TipsResponse[] newArray(int size) {
            return new TipsResponse[size];
        }
    };

    public List<FaqItem> getFaqs() {
        return this.faqs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.faqs);
    }
}
