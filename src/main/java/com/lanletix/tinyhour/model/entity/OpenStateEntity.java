/*
 * Holds two lists for a feed's visibility, one of friends and one of groups. Both stay null until
 * set, and the getters return the stored lists themselves, so changes made through them show in
 * this object.
 */
package com.lanletix.tinyhour.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends and groups a feed is shown to.
 */
public class OpenStateEntity {
    private ArrayList<UserEntity> user;
    private ArrayList<GroupEntity> group;

    public OpenStateEntity() {
    }

    public ArrayList<UserEntity> getUser() {
        return user;
    }

    public void setUser(ArrayList<UserEntity> user) {
        this.user = user;
    }

    public ArrayList<GroupEntity> getGroup() {
        return group;
    }

    public void setGroup(ArrayList<GroupEntity> group) {
        this.group = group;
    }

}
