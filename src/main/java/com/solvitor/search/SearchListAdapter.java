/*
 * Paged adapter for member search results. doRequest asks the server for the current page with the
 * stored criteria. The reply arrives in mReceiver, which stores the response and posts what 1 on
 * success or 2 on failure to mHandler. handleMessage then appends ResultList, or reports the error
 * and shows a network toast. Page tracking, refresh and list callbacks come from
 * AbsListViewAdapter; this class builds the request, fills each row and opens the member page on a
 * tap.
 */
package com.solvitor.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.bean.SearchBean;
import com.solvitor.bean.SearchUserBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.SearchResponse;
import com.solvitor.utils.MeetConstants;
import com.solvitor.widget.AbsListViewAdapter;
import com.solvitor.widget.MeetToast;

/**
 * 搜索结果分页列表，每页6个；SearchBean 为空时按无条件搜索
 */
public class SearchListAdapter extends AbsListViewAdapter<SearchUserBean> {

	private Context mContext;
	private ImageLoader mImgLoader;
	private SearchBean mSearchBean;
	private SearchResponse mResponse;

	/**
	 * A no-argument Handler uses the looper of the thread that creates the adapter, the main
	 * thread in SearchFragemnt. Appending data and showing toasts therefore run there, whichever
	 * thread calls the receiver.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				SearchListAdapter.this.appendData(mResponse.ResultList);
			} else {
				SearchListAdapter.this.notifyRequestError();
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}
	};

	private IReceiverListener mReceiver = new IReceiverListener() {
		@Override
		public void onReceive(AEntity entity) {
			if (((BaseEntity) entity).success) {
				// mResponse is written before message 1 is posted, and handleMessage reads it back
				// when that message arrives.
				mResponse = (SearchResponse) ((BaseEntity) entity).mType;
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}
	};

	public SearchListAdapter(Context context, ListView lv, SearchBean bean) {
		super(context, lv);
		mContext = context;
		mSearchBean = bean;
		mImgLoader = ((MeetApplication) context.getApplicationContext()).getImageLoader();
	}

	/**
	 * 换条件后从第0页重新搜索
	 */
	public void search(SearchBean bean) {
		// mSearchBean is stored before the refresh because doRequest reads it when building the
		// request.
		mSearchBean = bean;
		doRefreshRequest();
	}

	@Override
	protected void doRequest() {
		// The page index comes from the base class and the page size from MeetConstants; criteria
		// are read at request time, so the newest ones apply to every page.
		IContentRequest request = ServerFieldUtils.createSearchRequest(mContext, getCurrentPage(), MeetConstants.PAGE_SIZE,
				mSearchBean);
		BusinessUtil.getInstance().doRequest(mContext, mReceiver, request, SearchResponse.class);
	}

	@Override
	protected View createItem(int position, View convertView, ViewGroup parent) {
		return mInflater.inflate(R.layout.common_list_item, parent, false);
	}

	@Override
	protected void setViewContent(View convertView, final SearchUserBean bean, int position) {
		ImageView imgPhoto = ViewHolder.get(convertView, R.id.imgPhoto);
		TextView txtNickname = ViewHolder.get(convertView, R.id.txtNickname);
		ImageView imgVip = ViewHolder.get(convertView, R.id.imgVip);
		ImageView imgGold = ViewHolder.get(convertView, R.id.imgGold);
		TextView txtLocation = ViewHolder.get(convertView, R.id.txtLocation);
		TextView txtPhopoCount = ViewHolder.get(convertView, R.id.txtPhopoCount);

		// Every row uses the female 90 round avatar style, whatever the member.
		mImgLoader.displayImage(bean.LogUrl, imgPhoto, DisplayImageOptionManager
				.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90));
		// Falls back to MemberID when the nickname is null or empty.
		txtNickname.setText(TextUtils.isEmpty(bean.NickName) ? bean.MemberID : bean.NickName);
		// Only the exact string "1" shows each badge; null or any other value hides it.
		imgVip.setVisibility("1".equals(bean.VipType) ? View.VISIBLE : View.GONE);
		imgGold.setVisibility("1".equals(bean.ReplyMonth) ? View.VISIBLE : View.GONE);

		// 年龄 身高 地区，有值的才显示
		StringBuilder info = new StringBuilder();
		if (bean.Age > 0) {
			info.append(bean.Age).append("岁 ");
		}
		if (bean.Height > 0) {
			info.append(bean.Height).append("cm ");
		}
		if (!TextUtils.isEmpty(bean.Province)) {
			info.append(bean.Province);
		}
		if (!TextUtils.isEmpty(bean.City)) {
			info.append(bean.City);
		}
		// With Age 25, Height 0, Province "A" and City "B" the text is "25岁 AB"; trim drops the
		// trailing space left when only age or height are set.
		txtLocation.setText(info.toString().trim());

		// Visibility is set both ways because list rows are reused for other members.
		if (bean.PhotoNum > 0) {
			txtPhopoCount.setVisibility(View.VISIBLE);
			txtPhopoCount.setText(bean.PhotoNum + "张照片");
		} else {
			txtPhopoCount.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind, so a reused row opens the member it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ThirdDataActivity.class);
				intent.putExtra("user_id", bean.MemberID);
				mContext.startActivity(intent);
			}
		});
	}
}
