// Stand-in for the WheelPicker library's day wheel (not served here): days 1 to the length of the
// set month in the set year, the current day kept inside that range.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

import com.aigestudio.wheelpicker.WheelPicker;

public class WheelDayPicker extends WheelPicker {
    private final Calendar calendar = Calendar.getInstance();

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(1);
        updateDays();
    }

    public void setYear(int year) {
        calendar.set(Calendar.YEAR, year);
        updateDays();
    }

    /** Month 1 to 12. */
    public void setMonth(int month) {
        calendar.set(Calendar.MONTH, month - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        setValue(day);
    }

    public int getCurrentDay() {
        return getValue();
    }

    private void updateDays() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
