/*
 * Shows a paged list of mail conversations for one of three mail kinds and loads it from the
 * server. request or doRefreshRequest leads to doRequest, which sends a mail request. Its callback
 * stores the response and posts a message to mHandler. mHandler then reports unread counts on the
 * event bus and appends the rows. When there is nothing to show, it tells the IAdapterNotify
 * listener instead. Subclasses can replace the row layout and the binding by overriding createItem
 * and setViewContent.
 */
package com.solvitor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.bean.MailItemBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.MailResponse;
import com.solvitor.utils.StringTools;
import com.solvitor.widget.AbsListViewAdapter;
import com.solvitor.widget.MeetToast;
import com.renlevik.library.widget.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaseSimpleAdapter extends AbsListViewAdapter<MailItemBean> {

	/**
	 * Set once the first successful response has been handled; initListView uses it to report an
	 * empty list when the list view is attached after loading.
	 */
	protected boolean mInitQueryed = false;
	private MailResponse mResponse;
	/**
	 * True from doRefreshRequest until its response is handled. It forces page 0 in doRequest and
	 * makes the handler clear the old rows.
	 */
	protected boolean mIsRefresh = false;
	/**
	 * True while a request is outstanding, so doRequest ignores calls until the callback clears
	 * it.
	 */
	private boolean requestFlag;
	protected Context mContext;
	private RequestType mRequestType;
	protected LayoutInflater mInflater;
	protected ImageLoader mImgLoader;

	public enum RequestType {
		INBOX, SYSTEM, CONTACTS
	}

	public BaseSimpleAdapter(Context context, RequestType type) {
		super(context);
		mContext = context;
		mRequestType = type;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImgLoader =((MeetApplication)context.getApplicationContext()).getImageLoader();
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
	}

	@Override
	public void initListView(ListView listView) {
		mListView = listView;
		addFooterView();
		if (!(mListView instanceof PullToRefreshListView))
			mListView.setAdapter(this);
		else {
			((PullToRefreshListView) mListView).setAdapter(this);
			((PullToRefreshListView) mListView).setStateListener(new PullToRefreshListView.PullToRefreshListViewStateListener() {

				@Override
				public void onStateChanged(int state) {
					onListViewStateChanged(state);
				}
			});
		}
		mLoadView.setEmptyView(listView);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int i = position;
				// Positions count header rows, so the header count is subtracted, and the bounds
				// check then drops taps on header and footer rows. Example: with one header,
				// position 3 maps to row 2, and position 0 maps to -1, which is ignored.
				if (mListView.getHeaderViewsCount() > 0 || mListView.getFooterViewsCount() > 0) {
					i = position - mListView.getHeaderViewsCount();
				}
				if (i >= 0 && i < mBeanList.size()) {
					onDataItemClick(view, i);
				}
			}
		});
		// A list view attached after an empty first load still gets the empty report and a hidden
		// load view.
		if (mInitQueryed && mBeanList.size() == 0) {
			notifyDataEmpty();
			if (getLoadView() != null) {
				getLoadView().hide();
			}
		}
	}

	@Override
	public void setListener(IAdapterNotify listener) {
		mListener = listener;
	}

	private void notifyDataEmpty() {
		if (mListener != null) {
			mListener.onDataEmpty();
		}
	}

	private void initViews(View rootView, MailItemBean bean) {
		ImageView imgPhoto = (ImageView) ViewHolder.get(rootView, R.id.imgPhoto);
		TextView txtNickname = (TextView) ViewHolder.get(rootView, R.id.txtNickname);
		TextView txtAge = (TextView) ViewHolder.get(rootView, R.id.txtAge);
		TextView txtHeight = (TextView) ViewHolder.get(rootView, R.id.txtHeight);
		TextView txtCity = (TextView) ViewHolder.get(rootView, R.id.txtCity);
		TextView txtTime = (TextView) ViewHolder.get(rootView, R.id.txtTime);
		TextView txtPhopoCount = (TextView) ViewHolder.get(rootView, R.id.txtPhopoCount);
		TextView txtUnReadCount = (TextView) ViewHolder.get(rootView, R.id.txtUnReadCount);

		mImgLoader.displayImage(bean.LogUrl, imgPhoto, DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90));
		if (bean.Age > 0) {
			txtAge.setVisibility(View.VISIBLE);
			txtAge.setText(bean.Age + "岁");
		}
		if (bean.Height > 0) {
			txtHeight.setVisibility(View.VISIBLE);
			txtHeight.setText(bean.Height + "cm");
		}
		// Province and city are joined with no separator, and either may be missing. Province "A"
		// with City "B" gives "AB"; City alone gives "B".
		if (!TextUtils.isEmpty(bean.Province) || !TextUtils.isEmpty(bean.City)) {
			txtCity.setVisibility(View.VISIBLE);
			String location = "";
			if (!TextUtils.isEmpty(bean.Province)) {
				location = bean.Province;
			}
			if (!TextUtils.isEmpty(bean.City)) {
				location += bean.City;
			}
			txtCity.setText(location);

		}
		if (!TextUtils.isEmpty(bean.LastSendTime)) {
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText(bean.LastSendTime);
		} else {
			txtTime.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.NickName)) {
			txtNickname.setText(bean.NickName);
		}
		// With no unread mail the badge is INVISIBLE rather than GONE, so it keeps its space in
		// the row.
		if (bean.NoReadNum > 0) {
			txtUnReadCount.setVisibility(View.VISIBLE);
			txtUnReadCount.setText(StringTools.getUnReadCount(bean.NoReadNum));
		} else {
			txtUnReadCount.setVisibility(View.INVISIBLE);
		}
		if (bean.select) {
			rootView.setBackgroundResource(R.drawable.bg_list_right_angle_press);
		} else {
			rootView.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		}
	}

	public List<MailItemBean> getDatas() {
		return mBeanList;
	}

	@Override
	public void request() {
		// The first page skips the superclass request path and goes straight to doRequest.
		if (mCurrentPage == 0) {
			doRequest();
		} else {
			super.request();
		}
	}

	@Override
	public void doRefreshRequest() {
		mIsRefresh = true;
		resetState();
		request();
	}

	@Override
	protected void doRequest() {
		if (!requestFlag) {
			int type = 0;
			// Server mail type: INBOX is 0, SYSTEM is 1 and CONTACTS is 2.
			switch (mRequestType) {
			case SYSTEM:
				type = 1;
				break;
			case CONTACTS:
				type = 2;
				break;
			default:
				break;
			}
			// A refresh always asks for page 0; otherwise the request uses the adapter's current
			// page, with PAGE_SIZE rows.
			int page = mIsRefresh ? 0 : getCurrentPage();
			IContentRequest request = ServerFieldUtils.createMailRequest(mContext, page, PAGE_SIZE, type);
			BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

				@Override
				public void onReceive(AEntity entity) {
					requestFlag = false;
					if (((MeetEntity) entity).success) {
						mResponse = (MailResponse) ((MeetEntity) entity).mType;
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(16);
					}
				}
			}, request, MailResponse.class);
			// The request is marked pending after it is sent, so later calls are ignored until
			// onReceive resets the flag.
			requestFlag = true;
		}
	}

	@Override
	protected View createItem(int position, View convertView, ViewGroup parent) {
		return mInflater.inflate(R.layout.mail_list_item, parent, false);
	}

	@Override
	protected void setViewContent(View convertView, MailItemBean bean, int position) {
		initViews(convertView, bean);
	}

	/**
	 * Created with the looper of the thread that builds the adapter, so messages from the network
	 * callback are handled on that thread. What 1 means success and 16 means failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mInitQueryed = true;
				// 通知未读邮件数发生变化
				notifyMailCountChange();
				// 刷新列表
				if (mResponse.UserMailList != null) {
					// An empty page past shown rows still goes through appendData, which ends the
					// paging (and a refresh clears the rows); with no rows it reports empty.
					if (mResponse.UserMailList.size() > 0 || mBeanList.size() > 0) {
						// A refresh clears the old rows only here, once new data has arrived, so
						// the previous list stays visible until then.
						if (mIsRefresh) {
							mBeanList.clear();
							mIsRefresh = false;
						}
						appendData(mResponse.UserMailList);
					} else {
						getLoadView().hide();
						notifyDataEmpty();
					}
				} else {
					// A null list is handled like an empty one. If rows are shown it still goes to
					// appendData; otherwise the empty state is reported.
					if (mBeanList.size() > 0) {
						appendData(mResponse.UserMailList);
					} else {
						getLoadView().hide();
						notifyDataEmpty();
					}
				}
			} else if (msg.what == 16) {
				// A failed request marks the load as failed and shows a network error toast.
				changeRequestStatus(STATUS_FAILED);
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}

		private void notifyMailCountChange() {
			// Only INBOX and SYSTEM lists post the RefreshNoReadMailEvent, which carries both the
			// user and the system unread counts; CONTACTS posts nothing.
			if (mRequestType == RequestType.INBOX || mRequestType == RequestType.SYSTEM) {
				EventBus.getDefault().post(new RefreshNoReadMailEvent(mResponse.UserMailCount, mResponse.SysMailCount));
			}
		}
	};
}
