/*
 * Reports a feed upload or cache change: which feed entry, which of three actions, and whether it
 * succeeded.
 */
package com.lanletix.tinyhour.event;

import android.support.annotation.IntRange;

import com.lanletix.tinyhour.model.entity.FeedEntity;

/**
 * <dl>
 * <dt>UploadEvent</dt>
 * <dd>Description: upload event</dd>
 * </dl>
 */
public class UploadEvent {
    public static final int ACTION_UPLOAD = 1;
    public static final int ACTION_INSERT_CACHE = 2;
    public static final int ACTION_UPDATE_CACHE = 3;

    private FeedEntity feedEntity;
    private int action;
    //判断上传是否成功
    private boolean isSuccess;


    public UploadEvent(FeedEntity feedEntity, @IntRange(from = 1, to = 3) int action, boolean isSuccess) {
        this.feedEntity = feedEntity;
        this.action = action;
        this.isSuccess = isSuccess;
    }


    public FeedEntity getFeedEntity() {
        return feedEntity;
    }

    public void setFeedEntity(FeedEntity feedEntity) {
        this.feedEntity = feedEntity;
    }

    public int getAction() {
        return action;
    }

    /**
     * Unlike the constructor, this setter has no range annotation, so any int is accepted.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

}
