package com.lanletix.tinyhour.model.entity;


/**
 * The group and the user a member change is about.
 */
public class UpdateGroupMemberEntity {
    private String gid;
    private String uid;

    public UpdateGroupMemberEntity() {
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
