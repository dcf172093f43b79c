/*
 * Wheel adapter over a caller's array, showing each element's toString. The array is kept by
 * reference, so later changes to it appear at the next measure or draw.
 */
package com.renlevik.library.widget.wheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends WheelTextAdapter {

    private T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return mItems[index].toString();
    }
}
