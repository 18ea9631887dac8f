/*
 * Bundles a post's FeedDataEntity with its author, thumb-up users, comments, a local id and an
 * uploading flag. It classifies the post for display from the data's video and photo paths. Each
 * classification helper reads through feed, so feed must be set before any of them is called. The
 * data and author are parcelled as nested Parcelables, and the user and comment lists as typed
 * lists.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class FeedEntity implements Parcelable {

    private FeedDataEntity feed;
    private UserEntity user;
    private List<UserEntity> thumbUp;
    private List<CommentEntity> comment;
    private long localID;
    private boolean isUploading;

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public long getLocalID() {
        return localID;
    }

    public void setLocalID(long localID) {
        this.localID = localID;
    }

    /**
     * Delegates to FeedDataEntity.getPictures, so it shares that cached path list.
     */
    public List<String> getFeedPicture() {
        return this.feed.getPictures();
    }


    /**
     * A post counts as video when its video string is neither null nor empty.
     */
    public boolean isVideoFeed() {
        return !TextUtils.isEmpty(this.feed.getVideo());
    }

    /**
     * These checks do not exclude video: a post with a video and one photo is true for both
     * isVideoFeed and isOnePhotoFeed. One path makes a one-photo post, two make a two-photo post,
     * and three or more make a three-photo post.
     */
    public boolean isOnePhotoFeed() {
        return this.feed.getPictures().size() == 1;
    }

    public boolean isTwoPhotoFeed() {
        return this.feed.getPictures().size() == 2;
    }

    public boolean isThreePhotoFeed() {
        return this.feed.getPictures().size() >= 3;
    }


    /**
     * True only when there is no video and no photo path, as in a post of words alone.
     */
    public boolean isTextFeed() {
        return TextUtils.isEmpty(this.feed.getVideo()) && this.feed.getPictures().isEmpty();
    }

    public FeedDataEntity getFeed() {
        return feed;
    }

    public void setFeed(FeedDataEntity feed) {
        this.feed = feed;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public List<UserEntity> getThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(List<UserEntity> thumbUp) {
        this.thumbUp = thumbUp;
    }

    public List<CommentEntity> getComment() {
        return comment;
    }

    public void setComment(List<CommentEntity> comment) {
        this.comment = comment;
    }


    public FeedEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.feed, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.thumbUp);
        dest.writeTypedList(this.comment);
        dest.writeLong(this.localID);
        // The boolean is stored as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(isUploading ? (byte) 1 : (byte) 0);
    }

    protected FeedEntity(Parcel in) {
        // readParcelable needs the class loader of the concrete type to find its CREATOR.
        this.feed = in.readParcelable(FeedDataEntity.class.getClassLoader());
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.thumbUp = in.createTypedArrayList(UserEntity.CREATOR);
        this.comment = in.createTypedArrayList(CommentEntity.CREATOR);
        this.localID = in.readLong();
        this.isUploading = in.readByte() != 0;
    }

    public static final Creator<FeedEntity> CREATOR = new Creator<FeedEntity>() {
        @Override
        public FeedEntity createFromParcel(Parcel source) {
            return new FeedEntity(source);
        }

        @Override
        public FeedEntity[] newArray(int size) {
            return new FeedEntity[size];
        }
    };
}
