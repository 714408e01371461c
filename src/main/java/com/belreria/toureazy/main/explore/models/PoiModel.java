/*
 * Holds the model data for one point of interest as parsed by Moshi: model file, scale, trackable
 * radius, texture image and a list of meta strings. It is carried as a Parcelable, and the Parcel
 * constructor reads the six fields in the order writeToParcel writes them.
 */
package com.belreria.toureazy.main.explore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.List;

public class PoiModel implements Parcelable {

    @Json(name = "poi")
    private String poiName;

    @Json(name = "model_file")
    private String modelFile;

    @Json(name = "model_scale")
    private double modelScale;

    @Json(name = "trackable_radius")
    private double trackableRadius;

    @Json(name = "texture_image")
    private String textureImage;

    @Json(name = "meta_info")
    private List<String> metaInfo;


    public PoiModel() {

    }

    protected PoiModel(Parcel in) {
        this.poiName = in.readString();
        this.modelFile = in.readString();
        // Both values are doubles read in the positions they are written; swapping the two reads
        // would still parse and would silently exchange scale and radius.
        this.modelScale = in.readDouble();
        this.trackableRadius = in.readDouble();
        this.textureImage = in.readString();
        // createStringArrayList returns null when writeStringList was given a null list, so
        // metaInfo can be null after a round trip.
        this.metaInfo = in.createStringArrayList();
    }

    public static final Creator<PoiModel> CREATOR = new Creator<PoiModel>() {
        @Override
        public PoiModel createFromParcel(Parcel in) {
            return new PoiModel(in);
        }

        @Override
        public PoiModel[] newArray(int size) {
            return new PoiModel[size];
        }
    };

    public String getPoiName() {
        return this.poiName;
    }

    public String getModelFile() {
        return this.modelFile;
    }

    public double getModelScale() {
        return this.modelScale;
    }

    public double getTrackableRadius() {
        return this.trackableRadius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTextureImage() {
        return this.textureImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.poiName);
        dest.writeString(this.modelFile);
        dest.writeDouble(this.modelScale);
        dest.writeDouble(this.trackableRadius);
        dest.writeString(this.textureImage);
        dest.writeStringList(this.metaInfo);
    }
}
