/*
 * Turns downward drags at the top of the list into a pull-to-refresh gesture. onScroll records the
 * first visible row. onTouchEvent measures the pull, and setState updates the header's padding,
 * tip text, progress bar and listener. Dragging moves the state from DONE to PULL_TO_REFRESH or
 * RELEASE_TO_REFRESH. Releasing past the header height gives REFRESHING, which lasts until
 * onRefreshComplete sets DONE.
 */
package com.renlevik.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.R;

/**
 * A ListView whose one header row is the pull-to-refresh header, so data rows start at position 1.
 * Pulling the list down from its top past the header's height and letting go starts a refresh,
 * which lasts until onRefreshComplete().
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public static final int DONE = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int RELEASE_TO_REFRESH = 2;
	public static final int REFRESHING = 3;

	public interface PullToRefreshListViewStateListener {
		void onStateChanged(int state);
	}

	private View mHeadView;
	private TextView mTipsView;
	private View mProgressBar;
	private int mHeadHeight;
	private int mState = DONE;
	private int mFirstItemIndex;
	private boolean mPulling;
	private float mStartY;
	private PullToRefreshListViewStateListener mStateListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		mTipsView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mProgressBar = mHeadView.findViewById(R.id.head_progressBar);
		// Measuring with spec 0, which is UNSPECIFIED, gives the header's natural height before
		// any layout has run.
		mHeadView.measure(0, 0);
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A top padding of minus the header's height pushes its content above the list, hiding it
		// until a pull.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Passing false makes the header row unselectable; it takes position 0.
		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);
	}

	public void setStateListener(PullToRefreshListViewStateListener listener) {
		mStateListener = listener;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The header only needs the first visible row, which onScroll keeps.
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESHING) {
				break;
			}
			// A pull starts only while the header row is the first visible one. Scrolling away
			// drops the pull so it restarts cleanly.
			if (mFirstItemIndex != 0) {
				mPulling = false;
				break;
			}
			if (!mPulling) {
				mPulling = true;
				// The pull's origin is the first move seen at the top, not the down event, so a
				// list scrolled back to the top starts from zero.
				mStartY = ev.getY();
			}
			// Finger travel is halved. With a 120 px header, 200 px gives offset 100, padding -20
			// and PULL_TO_REFRESH. 240 px gives offset 120, which is at least 120, so the state is
			// RELEASE_TO_REFRESH.
			int offset = (int) ((ev.getY() - mStartY) / 2);
			if (offset <= 0) {
				setState(DONE);
			} else {
				mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
				setState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold starts refreshing; a shorter pull collapses the
			// header.
			if (mState == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
			} else if (mState == PULL_TO_REFRESH) {
				setState(DONE);
			}
			mPulling = false;
			break;
		default:
			break;
		}
		// The list still gets every event, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		// Padding is reset before the unchanged-state check. A drag back up while already DONE
		// must still re-hide a header that was moved while dragging.
		if (state == DONE || state == REFRESHING) {
			// REFRESHING pins the header fully visible with zero padding.
			mHeadView.setPadding(0, state == DONE ? -mHeadHeight : 0, 0, 0);
		}
		if (mState == state) {
			return;
		}
		mState = state;
		// DONE leaves the tip text as it was, since the header is hidden then.
		mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == PULL_TO_REFRESH) {
			mTipsView.setText(R.string.pull_to_refresh_pull_label);
		} else if (state == RELEASE_TO_REFRESH) {
			mTipsView.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			mTipsView.setText(R.string.pull_to_refresh_refreshing_label);
		}
		// The listener hears only real changes, never the same state twice in a row.
		if (mStateListener != null) {
			mStateListener.onStateChanged(state);
		}
	}
}
