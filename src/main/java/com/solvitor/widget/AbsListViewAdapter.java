/*
 * Base adapter that holds rows in mBeanList and drives paged loading through the subclass's
 * doRequest. request marks the status as loading and calls doRequest; the subclass answers with
 * appendData or notifyRequestError, which set the status, page and footer and tell the
 * IAdapterNotify listener. Scroll events decide when the next page is asked for, and a
 * pull-to-refresh state change clears the rows and starts over from page 0. The attached list, its
 * footer and the load view are updated at each step.
 */
package com.solvitor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renlevik.library.widget.PullToRefreshListView;
import com.solvitor.adapter.IAdapterNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its rows page by page. mCurrentPage is the 0-based page that the next
 * request asks for; it moves on when a page comes. A page shorter than PAGE_SIZE is the last one.
 * The next page is requested when the list comes to rest on its last row.
 */
public abstract class AbsListViewAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener,
		IPageOperator {

	/**
	 * With appendData(List), a page of fewer than 6 rows marks the end.
	 */
	public static final int PAGE_SIZE = 6;

	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_FAILED = 2;
	/** The pull-to-refresh header is refreshing. */
	public static final int STATUS_REFRESHING = 3;

	protected List<T> mBeanList = new ArrayList<T>();
	protected ListView mListView;
	protected LayoutInflater mInflater;
	protected IAdapterNotify mListener;
	protected LoadView mLoadView;
	/** Created when a list is attached. */
	protected ListViewFooter mFootView;
	protected int mCurrentPage;
	protected int mCurrentStatus = STATUS_NORMAL;
	/** First visible row of the list. */
	protected int mIndex;
	/** Set when all rows are local, so scrolling asks for no page. */
	protected boolean mIsLocalMode;
	/**
	 * True while the list's scroll state is idle; it is updated on each state change unless in
	 * local mode.
	 */
	protected boolean mOnScrolleIdle = true;

	private boolean mIsLastPage;
	private boolean mLastItemVisible;

	/**
	 * Retries the same page, since a failed load leaves mCurrentPage unchanged.
	 */
	private View.OnClickListener mRetryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFootView.showFooterViewWaiting();
			request();
		}
	};

	public AbsListViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mLoadView = new LoadView(context);
	}

	public AbsListViewAdapter(Context context, ListView listView) {
		this(context);
		initListView(listView);
	}

	public void setListView(ListView listView) {
		initListView(listView);
	}

	/**
	 * Adds the footer, the load view and the scroll listener to the list; the caller sets the
	 * adapter.
	 */
	public void initListView(ListView listView) {
		mListView = listView;
		addFooterView();
		if (listView instanceof PullToRefreshListView) {
			((PullToRefreshListView) listView).setStateListener(new PullToRefreshListView.PullToRefreshListViewStateListener() {

				@Override
				public void onStateChanged(int state) {
					onListViewStateChanged(state);
				}
			});
		}
		mLoadView.setEmptyView(listView);
		listView.setOnScrollListener(this);
	}

	protected void addFooterView() {
		mFootView = new ListViewFooter(mListView.getContext());
		mFootView.hideFooterView();
		mListView.addFooterView(mFootView, null, false);
	}

	public void setListener(IAdapterNotify listener) {
		mListener = listener;
	}

	public LoadView getLoadView() {
		return mLoadView;
	}

	public void request() {
		// The footer spinner is only for later pages; the first load is shown by the load view.
		if (mCurrentPage > 0 && mFootView != null) {
			mFootView.showFooterViewWaiting();
		}
		mCurrentStatus = STATUS_LOADING;
		doRequest();
	}

	/**
	 * Loads again from page 0.
	 */
	protected void doRefreshRequest() {
		resetState();
		mBeanList.clear();
		notifyDataSetChanged();
		request();
	}

	protected abstract void doRequest();

	protected abstract View createItem(int position, View convertView, ViewGroup parent);

	protected abstract void setViewContent(View convertView, T bean, int position);

	protected void appendData(List<T> datalist) {
		// Infers the last page from size: 4 rows with PAGE_SIZE 6 ends paging, while 6 rows does
		// not. Null also ends it, and the page index only advances for non-null data.
		appendData(datalist, datalist == null || datalist.size() < getPageSize(), mCurrentPage);
	}

	protected void appendData(List<T> datalist, boolean isLastPage, int pageIndex) {
		if (datalist != null) {
			// A page index of 2 sets mCurrentPage to 3, the page the next request asks for.
			mCurrentPage = pageIndex + 1;
		}
		appendData(datalist, isLastPage);
	}

	protected void appendData(List<T> datalist, boolean isLastPage) {
		mIsLastPage = isLastPage;
		mCurrentStatus = STATUS_NORMAL;
		if (datalist != null) {
			insertData(datalist);
		}
		mLoadView.hide();
		if (mFootView != null) {
			mFootView.hideFooterView();
		}
		if (mListView instanceof PullToRefreshListView) {
			((PullToRefreshListView) mListView).onRefreshComplete();
		}
		notifyDataSetChanged();
		// An empty list after the append goes to onDataEmpty instead of onDataSuccess, also when a
		// null list was given.
		if (mBeanList.isEmpty()) {
			onDataEmpty();
		} else if (mListener != null) {
			mListener.onDataSuccess();
		}
	}

	protected void insertData(List<T> datalist) {
		mBeanList.addAll(datalist);
	}

	protected void onDataEmpty() {
		if (mListener != null) {
			mListener.onDataEmpty();
		}
	}

	protected void notifyRequestError() {
		changeRequestStatus(STATUS_FAILED);
	}

	/**
	 * STATUS_FAILED ends the loading and shows the footer's retry.
	 */
	protected void changeRequestStatus(int status) {
		mCurrentStatus = status;
		// Other statuses are only stored, with no view changes.
		if (status == STATUS_FAILED) {
			mLoadView.hide();
			if (mListView instanceof PullToRefreshListView) {
				((PullToRefreshListView) mListView).onRefreshComplete();
			}
			if (mFootView != null) {
				mFootView.showFooterViewError(mRetryListener);
			}
		}
	}

	protected void resetState() {
		mCurrentPage = 0;
		mIsLastPage = false;
	}

	protected void onListViewStateChanged(int state) {
		if (state == PullToRefreshListView.REFRESHING) {
			mCurrentStatus = STATUS_REFRESHING;
			doRefreshRequest();
		}
	}

	protected void onDataItemClick(View view, int position) {
	}

	@Override
	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	public boolean hasNextPage() {
		return !mIsLastPage;
	}

	@Override
	public int getNextPage() {
		return mCurrentPage + 1;
	}

	@Override
	public int getPageSize() {
		return PAGE_SIZE;
	}

	@Override
	public int getTotalCount() {
		return mBeanList.size();
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public T getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is created only when none is recycled, so setViewContent must set every field,
		// since a reused view keeps its old content.
		if (convertView == null) {
			convertView = createItem(position, convertView, parent);
		}
		setViewContent(convertView, getItem(position), position);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes scroll events on to the pull-to-refresh list, as this adapter is set as the
		// list's scroll listener in initListView.
		if (mListView instanceof PullToRefreshListView) {
			((PullToRefreshListView) mListView).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		mIndex = firstVisibleItem;
		// Counts the footer too: a first visible row of 10 with 5 visible of 15 gives true, while
		// a first row of 9 gives false.
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mListView instanceof PullToRefreshListView) {
			((PullToRefreshListView) mListView).onScrollStateChanged(view, scrollState);
		}
		if (mIsLocalMode) {
			return;
		}
		mOnScrolleIdle = scrollState == SCROLL_STATE_IDLE;
		// Scrolling only asks for later pages, so the first page must be requested directly. It is
		// skipped while a request is loading, so the same page is not asked for twice.
		if (mOnScrolleIdle && mLastItemVisible && mCurrentPage > 0 && hasNextPage()
				&& mCurrentStatus != STATUS_LOADING) {
			request();
		}
	}
}
