/*
 * Carries a single joinverify integer and moves it through a Parcel.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinGroupEntity implements Parcelable {
    /**
     * Stored and parcelled as a plain int; no range is checked.
     */
    private int joinverify;

    public int getJoinverify() {
        return joinverify;
    }

    public void setJoinverify(int joinverify) {
        this.joinverify = joinverify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.joinverify);
    }

    /**
     * The only constructor reads from a Parcel, so code outside this package and its subclasses
     * gets instances from CREATOR.
     */
    protected JoinGroupEntity(Parcel in) {
        this.joinverify = in.readInt();
    }

    public static final Parcelable.Creator<JoinGroupEntity> CREATOR = new Parcelable.Creator<JoinGroupEntity>() {
        @Override
        public JoinGroupEntity createFromParcel(Parcel source) {
            return new JoinGroupEntity(source);
        }

        @Override
        public JoinGroupEntity[] newArray(int size) {
            return new JoinGroupEntity[size];
        }
    };
}
