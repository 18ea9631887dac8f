/*
 * Holds a user's profile, account, location and counter fields, and serves two consumers. As a
 * Parcelable, it lets screens pass users in Intents. As an IndexableEntity, it lets nickname text
 * drive the index of a user list. The index methods read and write nickName directly, so indexing
 * and display share one field. getQRCode and getGenderFormatString derive display text from id and
 * gender.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A user as the server answers it. type 2 marks a friend; gender 1 is male, 2 female.
 */
public class UserEntity implements IndexableEntity, Parcelable {
    private int id;
    /**
     * Held as a long and parcelled with writeLong and readLong; reading it with readInt instead
     * would misalign every later field.
     */
    private long account;
    private String nickName;
    private String avatar;
    private int gender;
    private String signature;
    private String phone;
    private String password;
    private String area;
    private String background;
    private String sign;
    private int type;
    private int shieldFeed;
    private int openFeed;
    private String code;
    private double latitude;
    private double longitude;
    private int friendNumber;
    private int statusNumber;
    /**
     * Parcelled like the other fields, so a user passed to another screen keeps this flag.
     */
    private boolean select;

    public UserEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAccount() {
        return account;
    }

    public void setAccount(long account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShieldFeed() {
        return shieldFeed;
    }

    public void setShieldFeed(int shieldFeed) {
        this.shieldFeed = shieldFeed;
    }

    public int getOpenFeed() {
        return openFeed;
    }

    public void setOpenFeed(int openFeed) {
        this.openFeed = openFeed;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public int getFriendNumber() {
        return friendNumber;
    }

    public void setFriendNumber(int friendNumber) {
        this.friendNumber = friendNumber;
    }

    public int getStatusNumber() {
        return statusNumber;
    }

    public void setStatusNumber(int statusNumber) {
        this.statusNumber = statusNumber;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * What the user's QR card encodes and ScanQRCodeActivity reads back.
     */
    public String getQRCode() {
        // Encodes only the numeric id after "tinyhour:". For example, id 42 gives "tinyhour:42",
        // which differs from a group card because the group prefix continues with "group" before
        // its colon.
        return "tinyhour:" + id;
    }

    public String getGenderFormatString() {
        // Gender 1 gives "男" and 2 gives "女". Any other value, including the default 0, gives an
        // empty string.
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }

    @Override
    public String getFieldIndexBy() {
        // The indexing list reads this text to group and sort users, so the index letters come
        // from nicknames.
        return nickName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Whatever the index writes back here replaces nickName directly, because indexing and
        // display share that one field.
        this.nickName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twenty values in a fixed order: int, long, two strings, int, six strings, three
        // ints, string, two doubles, two ints, then the select byte.
        dest.writeInt(this.id);
        dest.writeLong(this.account);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeString(this.signature);
        dest.writeString(this.phone);
        dest.writeString(this.password);
        dest.writeString(this.area);
        dest.writeString(this.background);
        dest.writeString(this.sign);
        dest.writeInt(this.type);
        dest.writeInt(this.shieldFeed);
        dest.writeInt(this.openFeed);
        dest.writeString(this.code);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.friendNumber);
        dest.writeInt(this.statusNumber);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the twenty values in writeToParcel's order. The long account and the two doubles need
     * their matching readers, or every later field shifts.
     */
    protected UserEntity(Parcel in) {
        this.id = in.readInt();
        this.account = in.readLong();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.signature = in.readString();
        this.phone = in.readString();
        this.password = in.readString();
        this.area = in.readString();
        this.background = in.readString();
        this.sign = in.readString();
        this.type = in.readInt();
        this.shieldFeed = in.readInt();
        this.openFeed = in.readInt();
        this.code = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.friendNumber = in.readInt();
        this.statusNumber = in.readInt();
        this.select = in.readByte() != 0;
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
