/*
 * Shows one user's gift records, page by page, in a pull-to-refresh grid. request asks for the
 * page at mCurrentPageIndex. The reply reaches mListener, which passes the list, or a failure, to
 * mHandler. mHandler merges the page into mDatas, decides whether more pages remain, toggles the
 * adapter footer and advances the index. Page 0 replaces the list and later pages append to it.
 * mIsLoading keeps scroll-triggered loads from overlapping, while pull-down always resets to page
 * 0 and asks again.
 */
package com.solvitor.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.business.BusinessUtil;
import com.solvitor.main.BaseTaskFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.GiftContactResponse;
import com.solvitor.net.model.response.GiftContactResponse.GiftContactBean;
import com.solvitor.utils.MeetConstants;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.pulltorefresh.PullToRefreshBase;
import com.solvitor.widget.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvitor.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.solvitor.widget.pulltorefresh.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThirdGiftFragment extends BaseTaskFragment implements OnRefreshListener2<GridView>, OnLastItemVisibleListener
{
	private static final String KEY_USER_ID = "user_id";

	private static final String KEY_FROM = "from";

	private String mUserId;

	private int mFrom;

	private PullToRefreshGridView mPullToRefreshGridView;

	private GridView mGridView;

	private View mEmptyView;

	private ImageView imgEmtpyLogo;

	private TextView txtEmtpyTitle;

	private Button btnEmtpy;

	/**
	 * The adapter holds this same list object, so mHandler only edits it and calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<GiftContactBean> mDatas = new ArrayList<GiftContactResponse.GiftContactBean>();

	private ThirdGiftAdapter mAdapter;

	/**
	 * Index of the next page to ask for; 0 means the next successful reply replaces the list.
	 */
	private int mCurrentPageIndex = 0;

	/**
	 * Set in onCreate and cleared by the first reply, success or failure, so later resumes do not
	 * reload.
	 */
	private boolean mIsInitQuery = false;

	/**
	 * Set when a page comes back shorter than PAGE_SIZE; onLastItemVisible stops asking while it
	 * is set.
	 */
	private boolean mIsLastPage = false;

	/** Set while a page request is out; every reply clears it. */
	private boolean mIsLoading = false;

	private GiftContactResponse mResponse;

	private IReceiverListener mListener = new IReceiverListener()
	{

		@Override
		public void onReceive(AEntity entity)
		{
			mIsInitQuery = false;
			// The reply body is read before the success flag is checked.
			mResponse = (GiftContactResponse) ((MeetEntity) entity).mType;
			if (((BaseEntity) entity).success)
			{
				// The list goes through mHandler, so the grid and views are changed in the handler
				// rather than in this callback.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = mResponse.GiftList;
				mHandler.sendMessage(msg);
			} else
				mHandler.sendEmptyMessage(2);
		}
	};

	/**
	 * Message 1 carries the page list and message 2 reports failure. Either way the progress
	 * dialog is dismissed, the pull-to-refresh animation is stopped and the page load ends.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			dismissProgressDialog();
			mPullToRefreshGridView.onRefreshComplete();
			mIsLoading = false;
			if (msg.what == 1)
			{
				hideEmptyView();
				ArrayList<GiftContactBean> datas = (ArrayList<GiftContactBean>) msg.obj;
				// Old items stay on screen until page 0 arrives, and only then is the list
				// cleared. The empty view appears only for an empty first page.
				if (mCurrentPageIndex == 0)
				{
					mDatas.clear();
					if (datas == null || datas.size() == 0)
					{
						showEmptyView();
					}
				}
				// The footer flag must change before notifyDataSetChanged, so the adapter's count
				// already includes or leaves out the footer.
				checkLastPage(datas);
				if (mIsLastPage)
					mAdapter.setFootreViewEnable(false);
				else
					mAdapter.setFootreViewEnable(true);
				if (datas != null && datas.size() > 0)
				{
					mDatas.addAll(datas);
				}
				mAdapter.notifyDataSetChanged();
				// The index advances even for an empty page; after a failure it stays the same, so
				// the next request asks for the same page again.
				mCurrentPageIndex++;
			} else if (msg.what == 2)
			{
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		};
	};

	/**
	 * The arguments are stored in the Bundle so onCreate can read them back when the fragment is
	 * recreated.
	 */
	public static ThirdGiftFragment newInstance(String userId, int from)
	{
		ThirdGiftFragment frag = new ThirdGiftFragment();
		Bundle args = new Bundle();
		args.putString(KEY_USER_ID, userId);
		args.putInt(KEY_FROM, from);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mUserId = getArguments().getString(KEY_USER_ID);
			mFrom = getArguments().getInt(KEY_FROM);
		}
		// mContext must be an Activity by now, because the adapter casts it when it builds its
		// footer.
		mAdapter = new ThirdGiftAdapter(mContext, mDatas);
		mIsInitQuery = true;
	}

	@Override
	protected void initTitle()
	{
		getBaseActivity().enableLeftImage();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// The first load starts here, not in onCreate, so the views from onCreateView exist when
		// the reply is handled.
		if (mIsInitQuery)
		{
			resetState();
			request();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated without a parent; the fragment manager attaches the returned
		// root.
		View rootView = inflater.inflate(R.layout.third_gift_luxury_fragment, null);
		findViews(rootView);
		init();
		return rootView;
	}

	private void findViews(View view)
	{
		mPullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.third_gift_luxury);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mEmptyView = view.findViewById(R.id.layoutEmpty);
		imgEmtpyLogo = (ImageView) view.findViewById(R.id.imgEmtpyLogo);
		txtEmtpyTitle = (TextView) view.findViewById(R.id.txtEmtpyTitle);
		btnEmtpy = (Button) view.findViewById(R.id.btnEmtpy);
	}

	private void init()
	{
		mPullToRefreshGridView.setOnRefreshListener(this);
		mPullToRefreshGridView.setOnLastItemVisibleListener(this);
		mGridView.setAdapter(mAdapter);
		// Tapping an item opens the sender's profile, but only when mFrom is 1. The tapped
		// position can be the footer, which is past the end of mDatas and opens nothing.
		if (mFrom == MeetConstants.GIFT_FROM_ME) {
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (position >= mDatas.size())
						return;
					Intent intent = new Intent(mContext, ThirdDataActivity.class);
					intent.putExtra("user_id", mDatas.get(position).SendMemberID);
					mContext.startActivity(intent);
				}
			});
		}
	}

	private void request()
	{
		mIsLoading = true;
		// The status always stays the same here; only the category changes, to GIFT_CAT_ID_ALL
		// when mFrom equals GIFT_FROM_ME.
		int status = MeetConstants.GIFT_TYPE_RECEIVED;
		int catId = MeetConstants.GIFT_CAT_ID_OTHRE;
		if (mFrom == MeetConstants.GIFT_FROM_ME) {
			catId = MeetConstants.GIFT_CAT_ID_ALL;
		}
		IContentRequest request = ServerFieldUtils.createGiftContactRequest(mContext, mUserId, mCurrentPageIndex,
				MeetConstants.PAGE_SIZE, status, catId);
		BusinessUtil.getInstance().doSimpleRequest(mContext, mListener, request, GiftContactResponse.class);
	}

	private void checkLastPage(ArrayList<GiftContactBean> data)
	{
		// A page of exactly PAGE_SIZE records keeps paging on; a page one record shorter, an empty
		// page or a null list ends it.
		if (data == null || data.size() < MeetConstants.PAGE_SIZE)
		{
			mIsLastPage = true;
		} else
			mIsLastPage = false;
	}

	private void resetState()
	{
		// Does not clear mDatas; the handler clears it when the page 0 reply arrives.
		mCurrentPageIndex = 0;
		mIsLastPage = false;
	}

	private void showEmptyView()
	{
		mEmptyView.setVisibility(View.VISIBLE);
		imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
		// Only the other mode shows the button, which opens GiftListActivity for the user shown;
		// hideEmptyView hides the container but leaves the button's own visibility as it is.
		if(mFrom == MeetConstants.GIFT_FROM_ME) {
			txtEmtpyTitle.setText(R.string.txt_me_gift_received_empty);
		} else {
			txtEmtpyTitle.setText(R.string.txt_gift_luxury_empty);
			btnEmtpy.setVisibility(View.VISIBLE);
			btnEmtpy.setText(R.string.txt_send_gift);
			btnEmtpy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext, GiftListActivity.class);
					intent.putExtra("user_id", mUserId);
					getBaseActivity().goActivity(intent);
				}
			});
		}
	}

	private void hideEmptyView()
	{
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the onPageStart call in onResume, so the analytics page time covers the span
		// the fragment is resumed.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		// Runs even while a page is loading, because pull-down always starts over from page 0.
		resetState();
		request();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		// Asks for the next page without checking mIsLastPage, unless one is still on its way.
		if (!mIsLoading)
			request();
	}

	@Override
	public void onLastItemVisible()
	{
		// Triggered by scrolling to the end; it stops after the last page and while a request is
		// out.
		if (!mIsLastPage && !mIsLoading)
			request();
	}
}
