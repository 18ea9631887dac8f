/*
 * Carries one comment's id, text and creation time as a Parcelable, so it can travel nested inside
 * a CommentEntity parcel; the Parcel constructor mirrors writeToParcel field for field.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The words and time of one comment; createTime is "yyyy-MM-dd HH:mm:ss".
 */
public class CommentData implements Parcelable {
    private int cid;
    private String content;
    /**
     * Kept as text and not parsed here; Utils.getChatTime accepts this same pattern and returns
     * the text unchanged when it does not parse.
     */
    private String createTime;

    public CommentData() {
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cid);
        dest.writeString(this.content);
        dest.writeString(this.createTime);
    }

    /**
     * Must read int, string, string in the order writeToParcel wrote them, because a Parcel holds
     * values by position, not by name.
     */
    protected CommentData(Parcel in) {
        this.cid = in.readInt();
        this.content = in.readString();
        this.createTime = in.readString();
    }

    public static final Creator<CommentData> CREATOR = new Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel source) {
            return new CommentData(source);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };
}
