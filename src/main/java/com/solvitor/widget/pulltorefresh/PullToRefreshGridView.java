/*
 * Puts a GridView built from the element's own attributes inside the pull-to-refresh frame and
 * tells the base class when the grid is at its top or bottom edge. Its scroll listener tracks
 * whether the last item is on screen and, when scrolling comes to rest there, calls the last-item
 * listener.
 */
package com.solvitor.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvitor.R;

/**
 * A pull-to-refresh GridView. The element's attributes (columns, spacing, …) apply to the inner
 * GridView too.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(R.id.gridview);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops, so one fling to the end gives one call.
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A first visible item of 8 with 4 visible of 12 gives true.
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			}
		});
		return gridView;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView gridView = getRefreshableView();
		if (gridView.getChildCount() == 0) {
			// An empty grid counts as being at the top, so it can still be pulled.
			return true;
		}
		return gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView gridView = getRefreshableView();
		if (gridView.getChildCount() == 0) {
			return true;
		}
		View last = gridView.getChildAt(gridView.getChildCount() - 1);
		// An 800-pixel grid with bottom padding 10 is ready when its last child is the adapter's
		// last item and ends at or above 790.
		return gridView.getLastVisiblePosition() == gridView.getCount() - 1
				&& last.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
	}
}
