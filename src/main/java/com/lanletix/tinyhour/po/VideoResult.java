/*
 * Carries a recorded video's path and its thumbnail between components as a Parcelable. Its fields
 * are public and set directly, with no setters.
 */
package com.lanletix.tinyhour.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded video and its cover image.
 */
public class VideoResult implements Parcelable {

    public VideoResult() {
    }

    public String videoPath;
    public String thumbnail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoPath);
        dest.writeString(this.thumbnail);
    }

    /**
     * Reads videoPath and then thumbnail, the order writeToParcel uses. Either may be null, since
     * writeString and readString carry null through.
     */
    protected VideoResult(Parcel in) {
        this.videoPath = in.readString();
        this.thumbnail = in.readString();
    }

    public static final Creator<VideoResult> CREATOR = new Creator<VideoResult>() {
        @Override
        public VideoResult createFromParcel(Parcel source) {
            return new VideoResult(source);
        }

        @Override
        public VideoResult[] newArray(int size) {
            return new VideoResult[size];
        }
    };
}
