/*
 * Wraps a subclass-made view between a header and a footer label in a vertical layout and turns
 * vertical drags at its edges into refresh requests. onInterceptTouchEvent records where the touch
 * began and takes the gesture once it passes the touch slop in a direction the subclass reports as
 * ready. onTouchEvent then shows the matching label and, on release beyond twice the label's
 * height, switches to refreshing and calls the listener. mRefreshing blocks all pulling until
 * onRefreshComplete resets it.
 */
package com.solvitor.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.R;

/**
 * A refreshable view between a header and a footer. Pulling down at its start or up at its end,
 * past the header's height, and letting go calls the refresh listener and shows the refreshing
 * label until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private T mRefreshableView;
	private View mHeader;
	private View mFooter;
	private int mPull = PULL_NONE;
	private boolean mRefreshing;
	private float mDownY;
	private int mTouchSlop;
	private OnRefreshListener2<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		// The footer uses the same layout as the header; only the texts set in showLabel differ.
		mFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		// Weight 1 with zero height makes the refreshable view take the space the labels leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The refreshable view shows its first item from the top. */
	protected abstract boolean isReadyForPullDown();

	/** The refreshable view shows its last item to the bottom. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPull = PULL_NONE;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, touches go straight to the refreshable view.
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Each new touch starts with no direction.
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// With a slop of 8 pixels, moving 20 pixels down while the first item is at the top
			// starts a pull down.
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mPull = PULL_DOWN;
			} else if (dy < -mTouchSlop && isReadyForPullUp()) {
				mPull = PULL_UP;
			}
			break;
		default:
			break;
		}
		// Once a direction is set, the rest of the gesture is taken from the child and goes to
		// onTouchEvent.
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || mPull == PULL_NONE) {
			return false;
		}
		View label = mPull == PULL_DOWN ? mHeader : mFooter;
		// The distance is positive in the pull's direction, measured from the down point saved in
		// onInterceptTouchEvent.
		float distance = mPull == PULL_DOWN ? ev.getY() - mDownY : mDownY - ev.getY();
		// The drag must be twice the label's height, so a 60-pixel header needs a 120-pixel drag.
		// While a label is still GONE its height is 0, so release stays false until the label has
		// been laid out.
		boolean release = distance / 2 >= label.getHeight() && label.getHeight() > 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			label.setVisibility(VISIBLE);
			showLabel(label, release ? (mPull == PULL_DOWN ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_from_bottom_release_label)
					: (mPull == PULL_DOWN ? R.string.pull_to_refresh_pull_label
							: R.string.pull_to_refresh_from_bottom_pull_label), false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, or short of the threshold, the labels are hidden and the state
			// is reset.
			if (release && mOnRefreshListener != null) {
				mRefreshing = true;
				showLabel(label, mPull == PULL_DOWN ? R.string.pull_to_refresh_refreshing_label
						: R.string.pull_to_refresh_from_bottom_refreshing_label, true);
				if (mPull == PULL_DOWN) {
					mOnRefreshListener.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener.onPullUpToRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void showLabel(View label, int text, boolean refreshing) {
		((TextView) label.findViewById(R.id.pull_to_refresh_text)).setText(text);
		label.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? VISIBLE : GONE);
	}
}
