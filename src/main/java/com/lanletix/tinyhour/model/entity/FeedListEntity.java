/*
 * Holds a list of FeedEntity objects so a whole set of posts can travel as one Parcelable.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态列表
 */
public class FeedListEntity implements Parcelable {

    private List<FeedEntity> feedList;

    public List<FeedEntity> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<FeedEntity> feedList) {
        this.feedList = feedList;
    }


    /**
     * Starts with an empty list, so getFeedList returns non-null unless setFeedList is given null.
     */
    public FeedListEntity() {
        this.feedList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.feedList);
    }

    protected FeedListEntity(Parcel in) {
        // This constructor does not run the public one, so feedList is null here. The branch
        // therefore creates the list that readTypedList fills.
        if (null == this.feedList) {
            this.feedList = new ArrayList<>();
        }
        in.readTypedList(this.feedList, FeedEntity.CREATOR);
    }

    public static final Creator<FeedListEntity> CREATOR = new Creator<FeedListEntity>() {
        @Override
        public FeedListEntity createFromParcel(Parcel source) {
            return new FeedListEntity(source);
        }

        @Override
        public FeedListEntity[] newArray(int size) {
            return new FeedListEntity[size];
        }
    };
}
