/*
 * Holds one group as the server describes it and carries it between screens, either as a
 * Parcelable or through default Java serialization, since it is also Serializable. The Parcel
 * constructor mirrors writeToParcel field by field, and getStringID and getQRCode derive text from
 * id. The join flag and the two counters are plain values set by whoever fills the object.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group ("circle"): joinverify 1 means joins wait for the creator, openState 1 means its feeds are public.
 */
public class GroupEntity implements Parcelable, java.io.Serializable {
    private int id;
    private int creatorID;
    private String name;
    private String avatar;
    private String background;
    private String description;
    private int joinverify;
    private int openState;
    /**
     * statusNumber and memberNumber are counts as last set; nothing in this class recomputes or
     * updates them.
     */
    private int statusNumber;
    private int memberNumber;
    private boolean join;

    public GroupEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(int creatorID) {
        this.creatorID = creatorID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getJoinverify() {
        return joinverify;
    }

    public void setJoinverify(int joinverify) {
        this.joinverify = joinverify;
    }

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public int getStatusNumber() {
        return statusNumber;
    }

    public void setStatusNumber(int statusNumber) {
        this.statusNumber = statusNumber;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    /**
     * Decimal text of id; for example, id 42 gives "42".
     */
    public String getStringID() {
        return String.valueOf(id);
    }

    /**
     * What the group's QR card encodes and ScanQRCodeActivity reads back.
     */
    public String getQRCode() {
        // The "tinyhourgroup:" prefix keeps group cards apart from user cards, whose text starts
        // with "tinyhour:" followed directly by the colon. For example, id 42 encodes as
        // "tinyhourgroup:42".
        return "tinyhourgroup:" + id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.creatorID);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.background);
        dest.writeString(this.description);
        dest.writeInt(this.joinverify);
        dest.writeInt(this.openState);
        dest.writeInt(this.statusNumber);
        dest.writeInt(this.memberNumber);
        // join is stored as one byte, 1 or 0, and the reader takes any nonzero byte as true.
        dest.writeByte(this.join ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the eleven values in write order: two ints, four strings, four ints, then the join
     * byte. A new field must be added at the same position on both sides.
     */
    protected GroupEntity(Parcel in) {
        this.id = in.readInt();
        this.creatorID = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.background = in.readString();
        this.description = in.readString();
        this.joinverify = in.readInt();
        this.openState = in.readInt();
        this.statusNumber = in.readInt();
        this.memberNumber = in.readInt();
        this.join = in.readByte() != 0;
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel source) {
            return new GroupEntity(source);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
