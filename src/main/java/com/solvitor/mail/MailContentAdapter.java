/*
 * Shows one mail conversation with a single member as a list of chat rows, using one layout for
 * received items and another for sent items, chosen by each bean's emailType. doRequest fetches a
 * page of messages for mReceiverMemberId through BusinessUtil. The callback stores the response
 * and posts to mHandler; on success the handler first announces unread counts, then convertData
 * turns the messages into MailDetailBean items, reverses them and passes them to the base adapter.
 * convertData also fills mMyself and mReceiver, which setViewContent reads for avatars and profile
 * links. requestFlag stops a second fetch from starting while one is pending.
 */
package com.solvitor.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.bean.BaseUserBean;
import com.solvitor.bean.MailDetailBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.event.RefreshConversationEvent;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.me.UserProfileEditActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.MailContentResponse;
import com.solvitor.widget.AbsListViewAdapter;
import com.solvitor.widget.MeetToast;
import com.renlevik.library.widget.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailContentAdapter extends AbsListViewAdapter<MailDetailBean> {

	private Context mContext;

	/**
	 * Latest server reply, written in the request callback and read by the handler when it
	 * processes message 1.
	 */
	private MailContentResponse mResponse;
	private String mReceiverMemberId;
	/**
	 * True from the moment a fetch is sent until its callback runs; doRequest does nothing while
	 * it is set.
	 */
	private boolean requestFlag;

	private ImageLoader mLoader;
	/**
	 * Both users are filled only by convertData when the reply has a non-null MessageList, so they
	 * stay null until such a reply arrives.
	 */
	private BaseUserBean mMyself;
	private BaseUserBean mReceiver;

	// 是收件
	public static final int RECEIVING_ITEM_TYPE_MAIL = 0;
	// 是发件
	public static final int SENDING_ITEM_TYPE_MAIL = 1;

	/**
	 * The given list is assigned as mBeanList, not copied, so the caller and the adapter share the
	 * same list object.
	 */
	public MailContentAdapter(Context context, ListView listView,
			List<MailDetailBean> datas, String receiverId) {
		super(context, listView);
		this.mBeanList = datas;
		mContext = context;
		mReceiverMemberId = receiverId;
		mLoader = ((MeetApplication) mContext.getApplicationContext())
				.getImageLoader();
	}

	@Override
	protected View createItem(int position, View convertView, ViewGroup parent) {
		// Uses the same emailType test as getItemViewType, so with getViewTypeCount at 2 a
		// recycled view always has the layout for its type.
		int type = getItemViewType(position);
		View rootView;
		if (type == RECEIVING_ITEM_TYPE_MAIL) {
			rootView = mInflater.inflate(R.layout.mail_content_receive, null);
		} else {
			rootView = mInflater.inflate(R.layout.mail_content_send, null);
		}
		return rootView;
	}

	@Override
	protected void setViewContent(View convertView, final MailDetailBean bean,
			int position) {
		String url = null;
		// This female style is kept when emailType is neither "0" nor "1", or when mMyself is
		// null.
		DisplayImageOptions options = DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90);
		// A "0" item is received, so it shows the other member's avatar; Sex 1 selects the female
		// style and any other value the male style.
		if (bean.emailType.equals("0")) {
			url = mReceiver.LogUrl;
			if (mReceiver.Sex == 1) {
				options = DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90);
			}
			else
			{
				options = DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_MALE_90);
			}
		} else if (bean.emailType.equals("1")) {
			// If the own profile is not yet known, url stays null and the default style from above
			// is used.
			if (mMyself != null) {
				url = mMyself.LogUrl;
				if (mMyself.Sex == 1) {
					options = DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90);
				}
				else
				{
					options = DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_MALE_90);
				}
			}
		}

		ImageView imgAvatar = (ImageView) ViewHolder.get(convertView,
				R.id.imgAvatar);
		TextView txtContent = (TextView) ViewHolder.get(convertView,
				R.id.txtContent);
		TextView txtTime = (TextView) ViewHolder.get(convertView, R.id.txtTime);
		// Empty text or time clears what the recycled view last showed.
		if (!TextUtils.isEmpty(bean.emailText)) {
			txtContent.setText(bean.emailText);
		} else {
			txtContent.setText("");
		}
		if (!TextUtils.isEmpty(bean.sendTime)) {
			txtTime.setText(bean.sendTime);
		} else {
			txtTime.setText("");
		}
		// Runs even when url is null, so every row still hands its ImageView to the loader with
		// the chosen options.
		mLoader.displayImage(url, imgAvatar, options);
		
		// A new listener is attached on every bind, so a recycled avatar opens the profile
		// belonging to its current bean.
		imgAvatar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Received items open the other member's page with their MemberID; every other
				// type opens the own profile editor, which gets no extra.
				if (bean.emailType.equals("0"))
				{
					Intent intent = new Intent(mContext,
							ThirdDataActivity.class);
					intent.putExtra("user_id", mReceiver.MemberID);
					mContext.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(mContext,
							UserProfileEditActivity.class);
					mContext.startActivity(intent);
				}
			}
			
		});
	}

	/**
	 * Returns RECEIVING_ITEM_TYPE_MAIL only for "0"; any other value, including "1", counts as
	 * sending.
	 */
	public int getItemViewType(int position) {

		return mBeanList.get(position).emailType.equals("0") ? RECEIVING_ITEM_TYPE_MAIL : SENDING_ITEM_TYPE_MAIL;
	}

	public int getViewTypeCount() {
		return 2;
	}

	@Override
	protected void doRefreshRequest() {
		doRequest();
	}

	/**
	 * 新发了一封邮件 立刻下来刷新
	 * 
	 * @param event
	 */
	public void requestNewData(RefreshConversationEvent event) {
		// A refresh event only acts when it concerns the member this conversation is with.
		if (mReceiverMemberId.equals(event.userId)) {
			super.doRefreshRequest();
		}
	}

	@Override
	protected void doRequest() {
		if (!requestFlag) {
			// The last argument is 0 here; MailSystemContentActivity passes a mail id in the same
			// position.
			IContentRequest request = ServerFieldUtils
					.createMailContentRequest(mContext, getCurrentPage(), PAGE_SIZE,
							mReceiverMemberId, 0);
			BusinessUtil.getInstance().doSimpleRequest(mContext,
					new IReceiverListener() {

						@Override
						public void onReceive(AEntity entity) {
							// The reply is kept even on failure; mHandler moves the list work onto
							// the thread the adapter was created on.
							mResponse = (MailContentResponse) ((MeetEntity) entity).mType;
							// The flag is cleared before the message is posted, so a new fetch can
							// start as soon as this one is answered.
							requestFlag = false;
							if (((MeetEntity) entity).success) {
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(16);
							}
						}
					}, request, MailContentResponse.class);
			requestFlag = true;
		}
	}

	@Override
	protected void appendData(List<MailDetailBean> datalist, boolean isLastPage,
			int pageIndex) {
		// When not refreshing, the pull-to-refresh header is closed only for the first page or
		// index; during a refresh it is always closed.
		if (STATUS_REFRESHING != mCurrentStatus) {
			if ((0 == mIndex || 1 == mCurrentPage)
					&& mListView instanceof PullToRefreshListView) {
				((PullToRefreshListView) mListView).onRefreshComplete();
			}
		} else {
			((PullToRefreshListView) mListView).onRefreshComplete();
		}
		// The page counter moves on only when a list arrived, so a null page leaves the next fetch
		// on the same page.
		if (datalist != null) {
			mCurrentPage++;

		}
		appendData(datalist, isLastPage);
	}

	@Override
	protected void insertData(List<MailDetailBean> datalist) {
		// New items go in before all existing rows, at index 0.
		mBeanList.addAll(0, datalist);
	}

	/**
	 * Posts the unread user and system mail counts from the latest reply.
	 */
	private void notifyMailCountChange() {
		EventBus.getDefault().post(
				new RefreshNoReadMailEvent(mResponse.UserMailCount,
						mResponse.SysMailCount));
	}

	/**
	 * For example, a reply listing messages m3, m2, m1 becomes the rows m1, m2, m3, with m3 at the
	 * bottom.
	 */
	private void convertData() {
		List<MailDetailBean> datas = new ArrayList<MailDetailBean>();
		if(mResponse.MessageList != null)
		{
		for (MailContentResponse.MailContentBean mail : mResponse.MessageList) {
			MailDetailBean bean = new MailDetailBean();
			bean.emailId = mail.MessageId;
			bean.emailText = mail.Content;
			bean.sendTime = mail.MailTime;
			bean.emailType = mail.Type;
			datas.add(bean);
		}

		// The two users are refreshed only on this branch, so a reply with a null list keeps the
		// previous values.
		mMyself = mResponse.UserInfo;
		mReceiver = mResponse.ObjectUserInfo;
		// 数据转换，我们的数据是按照最新的排序的，根据产品的需求，我们需要按照最新的显示在最下方，所以在这里调整下顺序。
		Collections.reverse(datas);
		super.appendData(datas);
		}
		else
		{
			// A null list appends an empty list and hides the load view instead of converting
			// anything.
			super.appendData(datas);
			getLoadView().hide();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state is forwarded to the pull-to-refresh list; mOnScrolleIdle tracks idle
		// scrolling only outside local mode.
		if (mListView instanceof PullToRefreshListView) {
			((PullToRefreshListView) mListView).onScrollStateChanged(view,
					scrollState);
		}
		if (!mIsLocalMode) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mOnScrolleIdle = true;
			} else {
				mOnScrolleIdle = false;
			}
		}
	}

	/**
	 * What 1 means success and 16 means failure, as sent by the doRequest callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				notifyMailCountChange();
				// Counts are posted before the conversion, so listeners see the new unread numbers
				// even if conversion only hides the load view.
				convertData();
			} else if (msg.what == 16) {
				MeetToast.showToast(mContext, R.string.err_internet);
				getLoadView().hide();
				// The base class gets STATUS_FAILED, after the toast and after the load view is
				// hidden.
				changeRequestStatus(STATUS_FAILED);
			}

		};
	};

}
