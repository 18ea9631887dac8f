/*
 * Builds five NumberPicker wheels for year, month, day, hour and minute inside the WheelPicker
 * dialog and reports their values on submit. The range and selection setters only store fields, so
 * they take effect when show() calls makeWheels and do not touch wheels that are already built.
 * makeWheels first clamps each wheel to its stored range. refresh then narrows month and day to
 * the start and end dates for the year and month shown, and it runs again whenever the year or
 * month wheel changes. Hour and minute keep one fixed range that does not depend on the date.
 */
package com.lanletix.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and a time of day between a start and an end date. Values are reported two-digit
 * padded ("2017", "03", "09", "07", "05").
 */
public class DateTimePicker extends WheelPicker {
    /**
     * Months are numbered 1 to 12. The start month and day only bound the wheels in startYear, and
     * the end month and day only in endYear.
     */
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    /**
     * selMonth and selDay start at 1, hour and minute at 0, and the constructor sets selYear to
     * the current year.
     */
    private int selYear, selMonth = 1, selDay = 1, selHour, selMinute;
    private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        // The picker opens on the current year unless setSelectedItem changes it; makeWheels then
        // clamps it into startYear..endYear.
        selYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selYear = year;
        selMonth = month;
        selDay = day;
        selHour = hour;
        selMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the bounds and clamps the value into them. max is raised to min when it is lower, so
     * the wheel always holds at least one value. Example: min 3, max 12, value 15 shows 12.
     */
    private static void range(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(Math.max(min, max));
        wheel.setValue(Math.max(min, Math.min(value, max)));
    }

    /**
     * Calendar months are zero-based, hence month - 1. Setting day 1 keeps the date inside that
     * month before its length is read. Example: month 4 gives 30, and February of a leap year
     * gives 29.
     */
    private int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Keeps month and day inside the start and end dates for the year and month now shown.
     */
    private void refresh() {
        int year = yearWheel.getValue();
        int minMonth = year == startYear ? startMonth : 1;
        int maxMonth = year == endYear ? endMonth : 12;
        // The month is clamped and read back before the day bounds are worked out, because those
        // bounds depend on the month actually shown.
        range(monthWheel, minMonth, maxMonth, monthWheel.getValue());
        int month = monthWheel.getValue();
        int minDay = year == startYear && month == startMonth ? startDay : 1;
        // Example: with the default range, showing year 2100 and month 12 caps the day at endDay
        // 31, while February of a leap year caps it at 29 from daysIn.
        int maxDay = year == endYear && month == endMonth ? endDay : daysIn(year, month);
        range(dayWheel, minDay, maxDay, dayWheel.getValue());
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        yearWheel = addWheel(row);
        monthWheel = addWheel(row);
        dayWheel = addWheel(row);
        hourWheel = addWheel(row);
        minuteWheel = addWheel(row);
        range(yearWheel, startYear, endYear, selYear);
        range(monthWheel, 1, 12, selMonth);
        // The day starts on the widest range, 1..31, so the selected day survives until refresh
        // narrows it to the real month length.
        range(dayWheel, 1, 31, selDay);
        refresh();
        range(hourWheel, startHour, endHour, selHour);
        range(minuteWheel, startMinute, endMinute, selMinute);
        // Only the year and month wheels listen, since they are the only wheels whose value
        // changes another wheel's bounds.
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh();
            }
        };
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            // The year is sent unpadded; the other four values are two digits, so month 3 becomes
            // "03".
            listener.onDateTimePicked(String.valueOf(yearWheel.getValue()), two(monthWheel.getValue()),
                    two(dayWheel.getValue()), two(hourWheel.getValue()), two(minuteWheel.getValue()));
        }
    }

    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
