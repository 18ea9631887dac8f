/*
 * Holds one incoming request row; isRequestGroup uses gid to decide whether the request concerns a
 * group or a friend.
 */
package com.lanletix.tinyhour.model.entity;


/**
 * A friend request, or with a group id a request to join that group.
 */
public class RequestInfoEntity {
    private int id;
    private int uid;
    private String nickName;
    private String avatar;
    /**
     * Stored as text, unlike the int ids; isRequestGroup treats null, empty and "0" alike as no
     * group.
     */
    private String gid;
    private String name;

    public RequestInfoEntity() {
    }

    public int getId() {
        return id;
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

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequestGroup() {
        // True only for a gid that is present, non-empty and not "0". For example, "15" gives
        // true, while null, "" and "0" all give false and mark a friend request.
        return gid != null && !gid.isEmpty() && !"0".equals(gid);
    }

}
