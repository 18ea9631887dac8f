/*
 * Fills three wheels from the given province tree. Choosing a province reloads the city wheel, and
 * choosing a city reloads the county wheel, with each reload cascading down. On submit the
 * listener gets the selected province, city and county, with null for any level that has no
 * entries.
 */
package com.lanletix.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lanletix.wheelpicker.entity.City;
import com.lanletix.wheelpicker.entity.County;
import com.lanletix.wheelpicker.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, one of its cities and one of that city's counties.
 */
public class AddressPicker extends WheelPicker {
    private final ArrayList<Province> provinces;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * Labels come from String.valueOf, which calls each entry's toString and so gives its area
     * name. A null element shows as the text null.
     */
    private static String[] names(List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        return names;
    }

    /**
     * All three wheels must exist before refreshCities, since it reads the province and city wheel
     * values.
     */
    @Override
    protected void makeWheels(LinearLayout row) {
        provinceWheel = addWheel(row);
        cityWheel = addWheel(row);
        countyWheel = addWheel(row);
        setValues(provinceWheel, names(provinces), 0);
        refreshCities();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshCounties();
            }
        });
    }

    /**
     * No provinces give an empty list; otherwise this returns the selected province's cities.
     * counties does the same one level down, so an empty level is never indexed.
     */
    private List<City> cities() {
        return provinces.isEmpty() ? new ArrayList<City>() : provinces.get(provinceWheel.getValue()).getCities();
    }

    private List<County> counties() {
        List<City> cities = cities();
        return cities.isEmpty() ? new ArrayList<County>() : cities.get(cityWheel.getValue()).getCounties();
    }

    /**
     * Reloads the city names for the current province and then the counties. The county wheel
     * therefore always matches the city list just set.
     */
    private void refreshCities() {
        setValues(cityWheel, names(cities()), 0);
        refreshCounties();
    }

    private void refreshCounties() {
        setValues(countyWheel, names(counties()), 0);
    }

    @Override
    protected void onSubmit() {
        // Nothing is reported without a listener or with no provinces. Empty cities or counties
        // are reported as null.
        if (listener == null || provinces.isEmpty()) {
            return;
        }
        List<City> cities = cities();
        List<County> counties = counties();
        listener.onAddressPicked(provinces.get(provinceWheel.getValue()),
                cities.isEmpty() ? null : cities.get(cityWheel.getValue()),
                counties.isEmpty() ? null : counties.get(countyWheel.getValue()));
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
