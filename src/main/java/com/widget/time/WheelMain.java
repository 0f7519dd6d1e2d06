package com.widget.time;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import cam.ac.com.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time pickers on the timepicker layout; the time part is hidden unless hasSelectTime.
 * getTime gives "yyyy-MM-dd HH:mm:ss" and getHisiTime "yyyyMMddHHmmss", seconds 00.
 */
public class WheelMain {
    /** Set by the caller; the NumberPickers size themselves. */
    public int screenheight;
    private final NumberPicker year, month, day, hour, min;

    public WheelMain(View view, boolean hasSelectTime) {
        year = (NumberPicker) view.findViewById(R.id.year);
        month = (NumberPicker) view.findViewById(R.id.month);
        day = (NumberPicker) view.findViewById(R.id.day);
        hour = (NumberPicker) view.findViewById(R.id.hour);
        min = (NumberPicker) view.findViewById(R.id.min);
        if (!hasSelectTime) {
            hour.setVisibility(View.GONE);
            min.setVisibility(View.GONE);
        }
    }

    /** month0 counts from 0, as Calendar.MONTH does. */
    public void initDateTimePicker(int year, int month0, int day, int hour, int minute, Context context) {
        set(this.year, 2000, 2099, year);
        set(this.month, 1, 12, month0 + 1);
        set(this.hour, 0, 23, hour);
        set(this.min, 0, 59, minute);
        set(this.day, 1, 31, day);
        // Only the year and month decide how many days the day picker offers, for example February
        // in a leap year.
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        this.year.setOnValueChangedListener(onChange);
        this.month.setOnValueChangedListener(onChange);
        // The day picker starts at 1 to 31. Setting a smaller maximum here clamps it, so day 31 in
        // April becomes 30.
        fitDays();
    }

    private static void set(NumberPicker picker, int from, int to, int value) {
        picker.setMinValue(from);
        picker.setMaxValue(to);
        picker.setValue(value);
    }

    /** The day picker ends at the picked month's last day. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() resets all fields first, and Calendar counts months from 0. For 2024 and picker
        // month 2 that is February, with 29 days.
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public String getTime() {
        // Seconds are always 00. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", year.getValue(), month.getValue(),
                day.getValue(), hour.getValue(), min.getValue());
    }

    public String getHisiTime() {
        // Dashes, spaces and colons are removed: "2024-02-29 13:05:00" becomes "20240229130500".
        return getTime().replaceAll("[- :]", "");
    }
}
