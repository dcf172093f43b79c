package com.solvitor.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Exposes both empty-view setters so internal helpers can reach them.
 */
public interface EmptyViewMethodAccessor {
    /**
     * Calls {@link ListView#setEmptyView(View)} on the internal ListView.
     * @param view view to shown when empty
     */
    public void setEmptyView(View view);
    public void setEmptyViewInternal(View view);
}
