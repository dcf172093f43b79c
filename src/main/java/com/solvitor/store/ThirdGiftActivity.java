/*
 * Shows gift records for the user id passed in the Intent on two tabs. extra_from_type, which
 * defaults to GIFT_FROM_THIRD, picks the title and tab labels, and both tab fragments receive the
 * user id and that type. The pager and tab widget are kept in step both ways: a swipe selects the
 * tab and a tab click moves the pager.
 */
package com.solvitor.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renlevik.library.widget.HorizontalIndicatorTopTabWidgetTwo;
import com.solvitor.R;
import com.solvitor.activity.BaseActivity;
import com.solvitor.utils.MeetConstants;
import com.umeng.analytics.MobclickAgent;

/**
 * 礼物记录。extra_from_type 为1（我的）时两页是收到的/送出的，否则是对方收到的普通礼物/奢侈品。
 */
public class ThirdGiftActivity extends BaseActivity {

	private ViewPager viewPager;
	private HorizontalIndicatorTopTabWidgetTwo tabWidget;
	private String mUserId;
	private int mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_gift);
		mUserId = getIntent().getStringExtra("user_id");
		// Any value other than GIFT_FROM_ME gets the other user's labels.
		mFrom = getIntent().getIntExtra("extra_from_type", MeetConstants.GIFT_FROM_THIRD);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabWidget = (HorizontalIndicatorTopTabWidgetTwo) findViewById(R.id.tabWidget);
		if (mFrom == MeetConstants.GIFT_FROM_ME) {
			setTitleText(R.string.txt_gift_me);
			tabWidget.setFirstText(R.string.txt_gift_me_receive);
			tabWidget.setSecondText(R.string.txt_gift_me_send);
		} else {
			setTitleText(R.string.txt_third_gift_receive);
			tabWidget.setFirstText(R.string.txt_third_gift_other);
			tabWidget.setSecondText(R.string.txt_third_gift_luxury);
		}
		init();
	}

	private void init() {
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		// The tab is selected directly because the pager's first page fires no selection callback,
		// and the listener is not attached yet.
		tabWidget.setSelection(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
			public void onTabClick(int tabId, View v) {
				// tabId is used as the page index, so tab ids must be 0 and 1 to match getItem.
				viewPager.setCurrentItem(tabId);
			}
		});
	}

	/**
	 * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
	 * for a page whose fragment does not exist yet.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives ThirdGiftFragment and any other position gives
			// ThirdGiftLuxuryFragment; getCount of 2 limits that to position 1.
			if (position == 0) {
				return ThirdGiftFragment.newInstance(mUserId, mFrom);
			}
			return ThirdGiftLuxuryFragment.newInstance(mUserId, mFrom);
		}

		@Override
		public int getCount() {
			return 2;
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
