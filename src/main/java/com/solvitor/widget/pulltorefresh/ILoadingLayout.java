package com.solvitor.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface which defines the behavior for the Loading Layout.
 */
public interface ILoadingLayout {
    /**
     * Each label setter sets the text for one state of the pull-to-refresh gesture: pull, release
     * or refreshing.
     */
    void setLastUpdatedLabel(CharSequence label);
    void setLoadingDrawable(Drawable drawable);
    void setPullLabel(CharSequence pullLabel);
    void setRefreshingLabel(CharSequence refreshingLabel);
    void setReleaseLabel(CharSequence releaseLabel);
    /**
     * Set Typeface.createFromAsset for different text_views
     * @param tf typeface to apply
     */
    void setTextTypeface(Typeface tf);
}
