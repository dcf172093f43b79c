package com.renlevik.library.widget.wheel;

/**
 * Told when the user starts and stops dragging a wheel. Setting the item in code tells nothing.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /**
     * Called on finger up or cancel, after the wheel has snapped to the current row.
     */
    void onScrollingFinished(WheelView wheel);
}
