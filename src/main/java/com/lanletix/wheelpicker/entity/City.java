/*
 * Holds a city's ID, name and counties, and uses the name as its text form.
 */
package com.lanletix.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a province with its counties.
 */
public class City {
    private String areaId;
    private String areaName;
    private List<County> counties = new ArrayList<>();

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Never returns null: a null field yields a new empty list, and additions to that list are not
     * kept.
     */
    public List<County> getCounties() {
        return counties == null ? new ArrayList<County>() : counties;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
