package com.renlevik.library.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;

/**
 * Items of a wheel as text, with the text size (px) and the least row height (px) to draw them.
 */
public abstract class WheelTextAdapter {

    private float mTextSize;
    /**
     * 0 means no minimum, so the row height follows the text alone.
     */
    private int mTextMinHeight;

    protected WheelTextAdapter(Context context) {
        // The default is 18 sp converted to px for this device; setTextSize takes px directly.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public int getTextMinHeight() {
        return mTextMinHeight;
    }

    public void setTextMinHeight(int minHeight) {
        mTextMinHeight = minHeight;
    }
}
