/*
 * Groups a UserEntity, a CommentData and a FeedDataEntity behind plain getters and setters. Unlike
 * the feed entities, it does not implement Parcelable, so it cannot be put into a Parcel as it
 * stands.
 */
package com.lanletix.tinyhour.model.entity;

public class MessageEntity {
    private UserEntity user;
    private CommentData comment;
    private FeedDataEntity feed;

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

    public FeedDataEntity getFeed() {
        return feed;
    }

    public void setFeed(FeedDataEntity feed) {
        this.feed = feed;
    }
}
