package com.lanletix.wheelpicker.entity;

/**
 * A county of a city, as assets/city.json lists it.
 */
public class County {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
