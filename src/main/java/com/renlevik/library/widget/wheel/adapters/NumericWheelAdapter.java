/*
 * Wheel adapter whose items are consecutive integers shown as decimal text.
 */
package com.renlevik.library.widget.wheel.adapters;

import android.content.Context;

/**
 * The numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter extends WheelTextAdapter {

    private int mMinValue;
    private int mMaxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted: 1 to 12 gives 12 items, index 0 shows "1" and index 11 shows
        // "12".
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 maps to mMinValue, so the wheel position plus mMinValue is the chosen number.
        return Integer.toString(mMinValue + index);
    }
}
