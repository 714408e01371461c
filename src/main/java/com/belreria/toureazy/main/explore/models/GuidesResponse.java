/*
 * The top-level shape of the guides JSON: an object whose guides array becomes a list of
 * GuideSummary. GuidesFragment decodes its bundled resource into this class.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.List;

public class GuidesResponse implements Parcelable {

    /**
     * Null when the guides key is missing.
     */
    @Json(name = "guides")
    private List<GuideSummary> guides;

    public GuidesResponse() {

    }

    protected GuidesResponse(Parcel in) {
        // createTypedArrayList rebuilds each element with GuideSummary.CREATOR, matching
        // writeTypedList below; a list written as null reads back as null.
        this.guides = in.createTypedArrayList(GuideSummary.CREATOR);
    }

    public static final Creator<GuidesResponse> CREATOR = new Creator<GuidesResponse>() {
        @Override
        public GuidesResponse createFromParcel(Parcel in) {
            return new GuidesResponse(in);
        }

        @Override
        public GuidesResponse[] newArray(int size) {
            return new GuidesResponse[size];
        }
    };

    public List<GuideSummary> getGuides() {
        return this.guides;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.guides);
    }
}
