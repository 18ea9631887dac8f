/*
 * Describes a feed photo and passes it between components as a Parcelable. The createFactory
 * overloads all funnel into the three-argument form. Identity rests on the path alone, because
 * equals and hashCode ignore width and height. A HashSet therefore keeps one entry per path even
 * when the sizes differ.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

/**
 * A photo of a feed: its path (local before upload, URL after) and pixel size. Two entities are
 * equal when their paths are.
 */
public class PhotoDataEntity implements Parcelable {
    private String path;
    private int width;
    private int height;

    public static PhotoDataEntity createFactory(String path) {
        return createFactory(path, 0, 0);
    }

    public static PhotoDataEntity createFactory(String path, Size size) {
        // Takes width and height from an android.util.Size; a null size throws a
        // NullPointerException at this point.
        return createFactory(path, size.getWidth(), size.getHeight());
    }

    public static PhotoDataEntity createFactory(String path, int width, int height) {
        PhotoDataEntity entity = new PhotoDataEntity();
        entity.path = path;
        entity.width = width;
        entity.height = height;
        return entity;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoDataEntity)) {
            return false;
        }
        String other = ((PhotoDataEntity) o).path;
        // Null-aware comparison: two photos with null paths are equal, and a null path never
        // equals a non-null one.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to 0, otherwise the String hash is used, so equal
        // photos always share a hash.
        return path == null ? 0 : path.hashCode();
    }

    public PhotoDataEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads path, width and height in the order writeToParcel writes them.
     */
    protected PhotoDataEntity(Parcel in) {
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<PhotoDataEntity> CREATOR = new Creator<PhotoDataEntity>() {
        @Override
        public PhotoDataEntity createFromParcel(Parcel source) {
            return new PhotoDataEntity(source);
        }

        @Override
        public PhotoDataEntity[] newArray(int size) {
            return new PhotoDataEntity[size];
        }
    };
}
