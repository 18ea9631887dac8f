/*
 * Wraps one of three things for a gallery list: a CategoryEntity, a GroupEntity or a plain title
 * string. mCurType records which one is held. Each constructor and entity setter sets that tag,
 * and getTitle chooses its text by the tag.
 */
package com.lanletix.tinyhour.model.entity;

import com.lanletix.tinyhour.model.IGalleryCategory;

public class AbstractGalleryCategory implements IGalleryCategory {

    private CategoryEntity mCategoryEntity;

    private GroupEntity mGroupEntity;

    /**
     * Every constructor assigns this field, so the initializer value is replaced at once.
     */
    private int mCurType = TYPE_TITLE;

    private String mTitle;

    public static final int TYPE_CATEGORY = 1;

    public static final int TYPE_GROUP = 2;

    public static final int TYPE_TITLE = 3;

    public AbstractGalleryCategory(CategoryEntity categoryEntity) {
        mCategoryEntity = categoryEntity;
        mCurType = TYPE_CATEGORY;
    }

    public AbstractGalleryCategory(GroupEntity groupEntity) {
        mGroupEntity = groupEntity;
        mCurType = TYPE_GROUP;
    }

    public AbstractGalleryCategory(String title) {
        mTitle = title;
        mCurType = TYPE_TITLE;
    }

    /**
     * 获取分类实体
     *
     * @return 分类实体
     */
    public CategoryEntity getCategoryEntity() {
        return mCategoryEntity;
    }

    /**
     * 设置分类实体
     *
     * @param categoryEntity 分类实体
     */
    public void setCategoryEntity(CategoryEntity categoryEntity) {
        this.mCategoryEntity = categoryEntity;
        mCurType = TYPE_CATEGORY;
    }

    /**
     * 获取群组实体
     *
     * @return 群组实体
     */
    public GroupEntity getGroupEntity() {
        return mGroupEntity;
    }

    /**
     * 设置群组实体
     *
     * @param groupEntity 群组实体
     */
    public void setGroupEntity(GroupEntity groupEntity) {
        this.mGroupEntity = groupEntity;
        // Only the tag changes; a category set earlier is not cleared, so the last setter called
        // decides which name getTitle returns.
        mCurType = TYPE_GROUP;
    }

    @Override
    public int getType() {
        return mCurType;
    }

    @Override
    public String getTitle() {
        int type = getType();
        // For example, an instance built from a GroupEntity has type 2 and returns the group's
        // name. A null entity for the chosen tag throws NullPointerException here.
        return (TYPE_CATEGORY == type) ? mCategoryEntity.getName() : (TYPE_GROUP == type) ? mGroupEntity.getName() : mTitle;
    }
}
