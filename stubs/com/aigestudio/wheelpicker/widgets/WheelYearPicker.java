// Stand-in for the WheelPicker library's year wheel (not served here).
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

public class WheelYearPicker extends WheelPicker {
    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setYearFrame(1000, 3000);
    }

    public void setYearFrame(int start, int end) {
        setMinValue(start);
        setMaxValue(end);
    }

    public void setSelectedYear(int year) {
        setValue(year);
    }
}
