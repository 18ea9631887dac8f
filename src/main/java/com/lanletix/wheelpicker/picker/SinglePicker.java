/*
 * Shows the list items on a single wheel, using their String.valueOf text, and hands the chosen
 * index and item to the listener on submit. The wheel's value is the list index, because setValues
 * maps positions 0..size-1 to those display strings.
 */
package com.lanletix.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picks one item of a list.
 */
public class SinglePicker<T> extends WheelPicker {
    private final List<T> items;
    private int selectedIndex;
    private NumberPicker wheel;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        wheel = addWheel(row);
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        // setValues clamps selectedIndex, so an index out of range selects the nearest end of the
        // list.
        setValues(wheel, values, selectedIndex);
    }

    @Override
    protected void onSubmit() {
        int index = wheel.getValue();
        // An empty list still gets a one-entry wheel at value 0; this size check keeps that case
        // from calling the listener.
        if (listener != null && index < items.size()) {
            listener.onItemPicked(index, items.get(index));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
