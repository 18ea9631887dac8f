/*
 * Holds a province's ID, name and cities, and uses the name as its text form.
 */
package com.lanletix.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities.
 */
public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<>();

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
    public List<City> getCities() {
        return cities == null ? new ArrayList<City>() : cities;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
