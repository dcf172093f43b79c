/*
 * Shows a batch of recommended members in a grid, lets the user greet the whole batch at once, and
 * fetches another batch on demand. request() asks the server for page mPage of the mFromType
 * recommendations, and sayHiAll() sends the MemberIDs of the batch on screen. Both network
 * listeners run off the main thread and only post message codes to mHandler. The handler then
 * updates mDatas and the grid, or shows a toast, on the main thread. The listener writes mResponse
 * before posting the success message, and the handler reads it.
 */
package com.solvitor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ViewHolder;

import com.solvitor.R;
import com.solvitor.bean.RecommendUserBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.RecommendResponse;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.ResultCode;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新会员推荐：一组会员，一键全部打招呼，或换一批
 */
public class RecNewActivity extends BaseTaskActivity {

	/**
	 * Activity-local message codes, used alongside MSG_REQUEST_SUCCESS and MSG_REQUEST_FAILED from
	 * the base activity.
	 */
	private static final int MSG_NO_MORE_USER = 0x03;
	private static final int MSG_SAY_HI_SUCCESS = 0x04;
	private static final int MSG_SAY_HI_FAIL = 0x05;
	private static final int MSG_UPLOAD_PIC = 0x06;

	/**
	 * Read once from the extra_from_type intent extra and sent with every page request.
	 */
	private int mFromType;
	/**
	 * Page index sent to the server. It starts at 0, and the swap button increments it before each
	 * request.
	 */
	private int mPage = 0;
	private List<RecommendUserBean> mDatas = new ArrayList<RecommendUserBean>();
	private RecNewAdapter mAdapter;
	private RecommendResponse mResponse;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case MSG_REQUEST_SUCCESS:
				// Each batch replaces the previous one instead of being appended, so the grid
				// holds one page at a time. A null ResultList leaves the grid empty.
				mDatas.clear();
				if (mResponse.ResultList != null) {
					mDatas.addAll(mResponse.ResultList);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_NO_MORE_USER:
				// 没有更多时下一次从头开始（换一批先 mPage++，所以回到 -1）
				mPage = -1;
				MeetToast.showToast(mContext, R.string.toast_no_more_user_recommend);
				break;
			case MSG_SAY_HI_SUCCESS:
				MeetToast.showToast(mContext, R.string.txt_sayhi_success);
				// The screen closes after the batch has been greeted.
				finish();
				break;
			case MSG_UPLOAD_PIC:
				MeetToast.showToast(mContext, R.string.txt_upload_pic_content);
				break;
			// Covers MSG_REQUEST_FAILED and MSG_SAY_HI_FAIL; both are shown as a network error.
			default:
				MeetToast.showToast(mContext, R.string.err_internet);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_new_activity);
		enableTitleBar(R.string.txt_rec_new);
		setRightButton(R.string.btn_swap_bat, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPage++;
				request();
			}
		});
		mFromType = getIntent().getIntExtra("extra_from_type", MeetConstants.RECOMMEND_FROM_NORMAIL);
		mAdapter = new RecNewAdapter();
		((GridView) findViewById(R.id.gridView)).setAdapter(mAdapter);
		findViewById(R.id.btnSayHi).setOnClickListener(this);
		// The first batch loads right away, with mPage at 0.
		request();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSayHi) {
			sayHiAll();
		} else {
			super.onClick(v);
		}
	}

	private void request() {
		showProgressDialog();
		IContentRequest request = ServerFieldUtils.createRecommendRequest(mContext, mFromType, mPage,
				MeetConstants.PAGE_SIZE);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				BaseEntity baseEntity = (BaseEntity) entity;
				if (baseEntity.success) {
					mResponse = (RecommendResponse) baseEntity.mType;
					mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
				} else if (baseEntity.code == ResultCode.CODE_NO_USER_RECOMMNED) {
					mHandler.sendEmptyMessage(MSG_NO_MORE_USER);
				} else {
					mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
				}
			}
		}, request, RecommendResponse.class);
	}

	private void sayHiAll() {
		// With nothing shown there is nothing to greet, so no request is sent and no progress
		// dialog appears.
		if (mDatas.isEmpty()) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		// Greets exactly the members currently displayed.
		for (RecommendUserBean bean : mDatas) {
			ids.add(bean.MemberID);
		}
		showProgressDialog();
		IContentRequest request = ServerFieldUtils.createSayHiRequest(mContext, ids);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				BaseEntity baseEntity = (BaseEntity) entity;
				if (baseEntity.success) {
					mHandler.sendEmptyMessage(MSG_SAY_HI_SUCCESS);
				} else if (baseEntity.code == ResultCode.CODE_UPLOAD_PIC) {
					mHandler.sendEmptyMessage(MSG_UPLOAD_PIC);
				} else {
					mHandler.sendEmptyMessage(MSG_SAY_HI_FAIL);
				}
			}
		}, request, BaseResponse.class);
	}

	/**
	 * The grid adapter reads straight from mDatas, so calling notifyDataSetChanged after changing
	 * the list is enough to redraw.
	 */
	class RecNewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell and inflates a new one only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.rec_new_list_item, parent, false);
			}
			ImageView imgPhoto = ViewHolder.get(convertView, R.id.imgPhoto);
			TextView txtNickname = ViewHolder.get(convertView, R.id.txtNickname);
			RecommendUserBean bean = mDatas.get(position);
			getImageLoader().displayImage(bean.LogUrl, imgPhoto, DisplayImageOptionManager
					.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
			// Falls back to the member ID when the nickname is empty.
			txtNickname.setText(TextUtils.isEmpty(bean.NickName) ? bean.MemberID : bean.NickName);
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mContext.getClass().getName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName());
		MobclickAgent.onPause(mContext);
	}
}
