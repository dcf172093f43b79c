/*
 * Loads the current user's profile data from the server, shows it in a two-tab pager for editing,
 * and sends save requests for the tabs that changed. onCreate wires the save button and starts the
 * load through request(). The load callback stores mResponse and posts message 1 or 2 to mHandler,
 * and message 1 runs setData to build the pager. The adapter hands each fragment its slice of
 * mResponse together with a request body object. The save button later sends that same body, and
 * each save posts message 3 or 4.
 */
package com.solvitor.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.activity.BaseTaskActivity;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.CompleteUserDataRequest;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.request.ModifyPartnerInfoRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.ThirdDataResponse;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;
import com.renlevik.library.widget.HorizontalIndicatorTopTabWidgetTwo;

public class UserProfileEditActivity extends BaseTaskActivity {

	protected static final int MSG_COMPLETE_SUCCESS = 3;
	protected static final int MSG_COMPLETE_FAILED = 4;

	/**
	 * Written by the load callback before message 1 is posted and read by the adapter's getItem,
	 * so the pager can only be built after a successful load.
	 */
	private ThirdDataResponse mResponse;

	private ViewPager mPager;

	private View mRootView;

	// 1/2: profile load result, 3/4: save result
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The root view, hidden by request(), is shown again for every message, including
			// failures.
			mRootView.setVisibility(View.VISIBLE);
			dismissProgressDialog();
			dismissProgressDialog();
			// On message 2 only a toast appears; setData never runs, so no pager is attached.
			if (msg.what == 1) {
				setData();
			} else if (msg.what == 2) {
				MeetToast.showToast(mContext, R.string.err_internet);
			} else if (msg.what == MSG_COMPLETE_SUCCESS) {
				MeetToast.showToast(mContext, R.string.alert_save_success);
				// The editor closes once every save request sent has succeeded; after a failure it
				// stays open.
				if (--mSaving == 0) {
					finish();
				}
			} else if (msg.what == MSG_COMPLETE_FAILED) {
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}
	};

	private int mCurrentIndex;

	/** Save requests sent by the last tap on save that have not yet succeeded. */
	private int mSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_edit_activity);
		setTitleText(R.string.txt_userProfile);
		disableLeftImage();

		// The tab to open first, defaulting to 0, the base tab. setData applies it to both the
		// pager and the tab widget.
		mCurrentIndex = getIntent().getIntExtra("edit_profile_index", 0);

		mRootView = findViewById(R.id.rootView);

		setRightButton(R.string.btn_save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab has its own static change flag. Only the tabs that were edited send a
				// request, and the progress shows only when one is sent. When both were edited, two
				// requests run and each posts its own result message.
				mSaving = (UserProfileEditBaseFragment.mChange ? 1 : 0) + (UserProfileEditMateFragment.mChange ? 1 : 0);
				if (mSaving > 0) {
					showProgressDialog(null);
				}
				if (UserProfileEditBaseFragment.mChange) {
					// The body was handed to the base fragment in getItem, so this request carries
					// whatever the fragment stored in it.
					IContentRequest completeUserDataRequest = ServerFieldUtils.createCompleteUserDataRequest(mCompleteUserDataBody);
					BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

						@Override
						public void onReceive(AEntity entity) {
							if (((BaseEntity) entity).success) {
								mBaseResponse = (BaseResponse) ((MeetEntity) entity).mType;
								mHandler.sendEmptyMessage(MSG_COMPLETE_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(MSG_COMPLETE_FAILED);
							}

						}
					}, completeUserDataRequest, BaseResponse.class);
				}
				if (UserProfileEditMateFragment.mChange) {
					// Built from the body that was handed to the partner fragment.
					IContentRequest partnerInfoRequest = new ModifyPartnerInfoRequest(mModifyPartnerInfoBody);
					BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

						@Override
						public void onReceive(AEntity entity) {
							if (((BaseEntity) entity).success) {
								mBaseResponse = (BaseResponse) ((MeetEntity) entity).mType;
								mHandler.sendEmptyMessage(MSG_COMPLETE_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(MSG_COMPLETE_FAILED);
							}

						}
					}, partnerInfoRequest, BaseResponse.class);
				}
			}
		});
		// The bodies are created after the load starts. Its result reaches setData only through
		// mHandler, whose messages are handled after onCreate returns, so both bodies exist before
		// any fragment receives them.
		request();
		mCompleteUserDataBody = new CompleteUserDataRequest.Body(this);
		mModifyPartnerInfoBody = new ModifyPartnerInfoRequest.Body(this);

	}

	private void request() {
		mRootView.setVisibility(View.GONE);
		showProgressDialog();
		UserBean bean = AccountBusiness.getCurrentUser(mContext);
		// Asks for the data of the member currently signed in.
		IContentRequest request = ServerFieldUtils.createThirdDataRequest(mContext, bean.memberID);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				if (((BaseEntity) entity).success) {
					mResponse = (ThirdDataResponse) ((MeetEntity) entity).mType;
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}

			}
		}, request, ThirdDataResponse.class);
	}

	private void setData() {
		setCompleteUserRequest();
		mPager = (ViewPager) findViewById(R.id.viewPager);
		// Both fragments are created once here, and the adapter returns these same instances by
		// position.
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), new Fragment[] { new UserProfileEditBaseFragment(), new UserProfileEditMateFragment() });
		mPager.setAdapter(adapter);
		final HorizontalIndicatorTopTabWidgetTwo tabWidget = (HorizontalIndicatorTopTabWidgetTwo) findViewById(R.id.tabWidget);
		// Page swipes move the tab selection, and the tab click listener below moves the pager, so
		// the two stay in step.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabWidget.setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tabWidget.setOnTabClickListener(new HorizontalIndicatorTopTabWidgetTwo.OnTabClickListener() {

			@Override
			public void onTabClick(int position, View view) {
				mPager.setCurrentItem(position);
			}
		});
		mPager.setCurrentItem(mCurrentIndex);
		tabWidget.setSelection(mCurrentIndex);
	}

	private void setCompleteUserRequest() {
	}

	/**
	 * Serves the fixed fragment array and injects each fragment's data as the pager asks for it.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		private Fragment[] mFragments;

		public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for that position. The data is therefore passed when a fragment is first created,
			// not on every page change.
			if (position == 0)
				((UserProfileEditBaseFragment) mFragments[0]).setData(mResponse.UserInfo, mCompleteUserDataBody);
			else if (position == 1)
				((UserProfileEditMateFragment) mFragments[1]).setData(mResponse.PartnerInfo, mModifyPartnerInfoBody);
			return mFragments[position];
		}

		@Override
		public int getCount() {
			// Always 2 here, so getItem only sees positions 0 and 1.
			return mFragments.length;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking requires onResume and onPause to be called in pairs.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Shared between the fragments that fill them and the save requests that send them.
	 */
	private CompleteUserDataRequest.Body mCompleteUserDataBody;
	private BaseResponse mBaseResponse;
	private ModifyPartnerInfoRequest.Body mModifyPartnerInfoBody;

}
