/*
 * Event with final fields that carries a group and whether it was updated or deleted.
 */
package com.lanletix.tinyhour.event;

import com.lanletix.tinyhour.model.entity.GroupEntity;

/**
 * A group was changed (TYPE_UPDATE) or deleted/left (TYPE_DELETE).
 */
public class GroupEvent {
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_DELETE = 1;

    private final int type;
    private final GroupEntity groupEntity;

    /**
     * An event created without a type is TYPE_UPDATE.
     */
    public GroupEvent(GroupEntity groupEntity) {
        this(TYPE_UPDATE, groupEntity);
    }

    public GroupEvent(int type, GroupEntity groupEntity) {
        this.type = type;
        this.groupEntity = groupEntity;
    }

    public int getType() {
        return type;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }
}
