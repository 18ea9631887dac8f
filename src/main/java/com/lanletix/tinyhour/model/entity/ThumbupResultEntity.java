package com.lanletix.tinyhour.model.entity;


/**
 * The like state after a toggle: 1 liked.
 */
public class ThumbupResultEntity {
    private int isThumbup;

    public ThumbupResultEntity() {
    }

    public int getIsThumbup() {
        return isThumbup;
    }

    public void setIsThumbup(int isThumbup) {
        this.isThumbup = isThumbup;
    }

}
