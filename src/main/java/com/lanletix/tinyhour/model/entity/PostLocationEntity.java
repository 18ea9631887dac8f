/*
 * Carries a posting place, made of address text plus latitude and longitude as doubles, between
 * Android components as a Parcelable. The Parcel constructor reads string, double, double in
 * writeToParcel's order. Swapping the two doubles on one side only would silently exchange
 * latitude and longitude, because both are read as plain doubles.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place a feed is posted from.
 */
public class PostLocationEntity implements Parcelable {
    private String address;
    /**
     * Both coordinates default to 0.0 on a fresh object, so an unset location cannot be told apart
     * by value from the point 0,0.
     */
    private double latitude;
    private double longitude;

    public PostLocationEntity() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected PostLocationEntity(Parcel in) {
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<PostLocationEntity> CREATOR = new Creator<PostLocationEntity>() {
        @Override
        public PostLocationEntity createFromParcel(Parcel source) {
            return new PostLocationEntity(source);
        }

        @Override
        public PostLocationEntity[] newArray(int size) {
            return new PostLocationEntity[size];
        }
    };
}
