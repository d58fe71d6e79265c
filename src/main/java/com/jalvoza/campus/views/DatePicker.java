/*
 * setMaxDate stores the latest year and month and sets the year range. updateMonths narrows the
 * month picker whenever the year changes, and onValueChange passes each user change to the
 * listener. setMaxDate must be called before init, because NumberPicker clamps the values init
 * sets to the current ranges.
 */
package com.jalvoza.campus.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jalvoza.campus.R;

import java.util.Calendar;

/**
 * Year/month picker (layout date_picker, with the tv_cancel and tv_ok buttons its dialog uses).
 * With before false only the year is offered. Years run from 20 before the max date to it; in the
 * year of the max date the months stop at its month. The listener gets monthOfYear 0-based, like
 * Calendar, and the day given to init.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Number of years offered before the max date's year, so the year picker holds 21 values.
     */
    private static final int YEARS = 20;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    /**
     * Set by setMaxDate; maxMonth is 1-based, to match the month picker's values.
     */
    private int maxYear;
    private int maxMonth;
    /**
     * Stored by init and passed through unchanged; the picker never edits the day.
     */
    private int day;
    private OnDateChangedListener listener;

    public DatePicker(Context context, boolean before) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.date_picker, this);
        yearPicker = (NumberPicker) findViewById(R.id.np_year);
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        monthPicker.setVisibility(before ? VISIBLE : GONE);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
    }

    public void setMaxDate(long maxDate) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(maxDate);
        maxYear = cl.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the 1 makes it match the picker's 1-12 values.
        maxMonth = cl.get(Calendar.MONTH) + 1;
        yearPicker.setMinValue(maxYear - YEARS);
        yearPicker.setMaxValue(maxYear);
        updateMonths();
    }

    /**
     * monthOfYear runs 1-12 here.
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        yearPicker.setValue(year);
        // Runs before the month is set, so a month past the limit in the max year is clamped to
        // maxMonth.
        updateMonths();
        monthPicker.setValue(monthOfYear);
        day = dayOfMonth;
        listener = onDateChangedListener;
    }

    private void updateMonths() {
        monthPicker.setMinValue(1);
        // With the max date in month 3 of year Y, choosing Y allows months 1-3 and choosing Y-1
        // allows 1-12. Lowering the maximum also pulls a higher current value down to it.
        monthPicker.setMaxValue(yearPicker.getValue() == maxYear ? maxMonth : 12);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == yearPicker) {
            // The months are narrowed before the listener runs, so the month it reports is always
            // in range.
            updateMonths();
        }
        if (listener != null) {
            // A picker showing month 3 reports 2. The hidden month picker still has a value, so it
            // is reported even when only the year is shown.
            listener.onDateChanged(this, yearPicker.getValue(), monthPicker.getValue() - 1, day);
        }
    }
}
