/*
 * Pairs a comment with its author and parcels both as nested Parcelables, so the whole pair can be
 * put into an Intent or Bundle in one piece.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment with its author.
 */
public class CommentEntity implements Parcelable {
    private UserEntity user;
    private CommentData comment;

    public CommentEntity() {
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public CommentData getComment() {
        return comment;
    }

    public void setComment(CommentData comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class name so that readParcelable can
        // rebuild it; a null user or comment is written as null and read back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.comment, flags);
    }

    protected CommentEntity(Parcel in) {
        // The class loader given here is used to find each nested type's CREATOR. Reads follow the
        // write order: user first, then comment.
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.comment = in.readParcelable(CommentData.class.getClassLoader());
    }

    public static final Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel source) {
            return new CommentEntity(source);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
}
