/*
 * Carries one feed post: ids, text, category, visibility, optional video and cover, attached
 * photos, place name with coordinates, comment and thumb-up counts, times and several string
 * fields. Photos are kept as PhotoDataEntity objects, and getPictures derives a cached list of
 * their paths, which FeedEntity uses to classify the post. The whole object, cache included, goes
 * through a Parcel in one fixed field order.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeedDataEntity implements Parcelable {

    private int id;
    private int uid;
    private String title;
    private String words;
    private int category;
    /**
     * 公开状态，取值见 CommonActionModel 的 PUBLIC_TO_* 常量
     */
    private int openState;
    private String video;
    private String videoCover;
    private List<PhotoDataEntity> pictures;
    private String position;
    private double latitude;
    private double longitude;
    private int commentNum;
    private int thumbUpNum;
    private String createTime;
    private String catname;

    /**
     * Raw flag from the data; isThumbup treats only the value 1 as thumbed up.
     */
    private int isThumbup;

    /**
     * Any value other than 1, such as 0 or 2, gives false.
     */
    public boolean isThumbup() {
        return isThumbup == 1;
    }

    public int getIsThumbup() {
        return isThumbup;
    }

    public void setIsThumbup(int isThumbup) {
        this.isThumbup = isThumbup;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns id as decimal text, so 42 becomes the text 42.
     */
    public String getIDString() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    /**
     * Path list derived lazily from pictures. It is null until getPictures first runs, unless it
     * was restored from a Parcel.
     */
    private List<String> _pictures;

    /**
     * Built on the first call from the pictures held at that moment; later calls return the same
     * list object. It is never null: a null or empty pictures list gives an empty list, and two
     * photos give their two paths in order.
     */
    public List<String> getPictures() {
        if (null == _pictures) {
            _pictures = new ArrayList<>();
            if (null != pictures && !pictures.isEmpty()) {
                for (PhotoDataEntity photo : pictures) {
                    _pictures.add(photo.getPath());
                }
            }
        }
        return _pictures;
    }

    /**
     * Returns the stored PhotoDataEntity list itself, which may be null, unlike getPictures.
     */
    public List<PhotoDataEntity> getMetaPictures() {
        return pictures;
    }

    public void setPictures(List<PhotoDataEntity> pictures) {
        this.pictures = pictures;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getThumbUpNum() {
        return thumbUpNum;
    }

    public void setThumbUpNum(int thumbUpNum) {
        this.thumbUpNum = thumbUpNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getGids() {
        return gids;
    }

    public void setGids(String gids) {
        this.gids = gids;
    }

    public String getFids() {
        return fids;
    }

    public void setFids(String fids) {
        this.fids = fids;
    }

    private String gids;
    private String fids;


    private String recordTime;

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }


    public FeedDataEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.words);
        dest.writeInt(this.category);
        dest.writeInt(this.openState);
        dest.writeString(this.video);
        dest.writeString(this.videoCover);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so a missing photo list stays missing.
        dest.writeTypedList(this.pictures);
        dest.writeString(this.position);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.thumbUpNum);
        dest.writeString(this.createTime);
        dest.writeString(this.catname);
        dest.writeInt(this.isThumbup);
        // The cached path list is parcelled too, so a list already built is carried over. A list
        // never built arrives as null and is rebuilt on the next getPictures call.
        dest.writeStringList(this._pictures);
        dest.writeString(this.gids);
        dest.writeString(this.fids);
        dest.writeString(this.recordTime);
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; a mismatch shifts
     * every later field.
     */
    protected FeedDataEntity(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.title = in.readString();
        this.words = in.readString();
        this.category = in.readInt();
        this.openState = in.readInt();
        this.video = in.readString();
        this.videoCover = in.readString();
        this.pictures = in.createTypedArrayList(PhotoDataEntity.CREATOR);
        this.position = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.commentNum = in.readInt();
        this.thumbUpNum = in.readInt();
        this.createTime = in.readString();
        this.catname = in.readString();
        this.isThumbup = in.readInt();
        this._pictures = in.createStringArrayList();
        this.gids = in.readString();
        this.fids = in.readString();
        this.recordTime = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, including typed-list reads in
     * FeedEntity.
     */
    public static final Creator<FeedDataEntity> CREATOR = new Creator<FeedDataEntity>() {
        @Override
        public FeedDataEntity createFromParcel(Parcel source) {
            return new FeedDataEntity(source);
        }

        @Override
        public FeedDataEntity[] newArray(int size) {
            return new FeedDataEntity[size];
        }
    };
}
