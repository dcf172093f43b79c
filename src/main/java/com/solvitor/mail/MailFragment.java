/*
 * Hosts three mail child pages in a ViewPager under a tab widget and shows unread counts on the
 * tabs. The pager and the tabs are kept in step both ways: swiping a page selects its tab, and
 * clicking a tab moves the pager. Unread counts start from MainActivity's static values.
 * RefreshNoReadMailEvent posts received through EventBus replace them; the fragment registers in
 * onCreate and unregisters in onDestroy. Back key presses go to the child page currently shown.
 */
package com.solvitor.mail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlevik.library.widget.HorizontalIndicatorTopTabWidget;
import com.solvitor.R;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.main.BaseFragment;
import com.solvitor.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 信件页：收件箱、联系人、系统消息三个子页，标签上显示未读数
 */
public class MailFragment extends BaseFragment {

	private ViewPager mPager;
	private HorizontalIndicatorTopTabWidget mTabWidget;
	/**
	 * The adapter caches the children it creates here by position, so onKeyDown can reach the one
	 * being shown.
	 */
	private BaseFragment[] mFragments = new BaseFragment[3];
	/**
	 * Copied when the fragment is created. After that, these fields change only through the event.
	 */
	private int mUnreadMail = MainActivity.mUnreadMail;
	private int mUnreadSysMail = MainActivity.mUnreadSysMail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mail_fragment, null);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mTabWidget = (HorizontalIndicatorTopTabWidget) view.findViewById(R.id.tabWidget);
		mPager.setAdapter(new MailPagerAdapter(getChildFragmentManager()));
		mPager.setCurrentItem(0);
		mTabWidget.setSelection(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabWidget.setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mTabWidget.setOnTabClickListener(new HorizontalIndicatorTopTabWidget.OnTabClickListener() {
			@Override
			public void onTabClick(int position, View v) {
				mPager.setCurrentItem(position);
			}
		});
		showUnread();
		return view;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		getBaseActivity().setTitleText(R.string.txt_mail);
		getBaseActivity().disableRightLayout();
	}

	private void showUnread() {
		if (mUnreadMail > 0) {
			mTabWidget.setUnReadMail(mUnreadMail);
		} else {
			mTabWidget.invisibleUnReadMail();
		}
		if (mUnreadSysMail > 0) {
			// The system tab shows a marker without a count.
			mTabWidget.setUnreadSystem();
		} else {
			mTabWidget.invisibleUnreadSystem();
		}
	}

	public void onEventMainThread(RefreshNoReadMailEvent event) {
		mUnreadMail = event.unReadMailNum;
		mUnreadSysMail = event.unReadSystemNum;
		// An event can arrive after onCreate registers but before onCreateView builds the tabs.
		// The counts are stored anyway and shown once the view exists.
		if (mTabWidget != null) {
			showUnread();
		}
	}

	/**
	 * 返回键交给当前显示的子页（退出多选删除模式）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BaseFragment current = mPager == null ? null : mFragments[mPager.getCurrentItem()];
		// Returns false, leaving the key unhandled, when the pager is not built or the current
		// child has not been created yet.
		return current != null && current.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 0 收件箱，1 联系人，2 系统消息
	 */
	class MailPagerAdapter extends FragmentPagerAdapter {

		public MailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates each child on first request and reuses the cached instance after that. Any
			// position other than 0 or 1 gives the system page.
			if (mFragments[position] == null) {
				if (position == 0) {
					mFragments[position] = new MailInboxFragment();
				} else if (position == 1) {
					mFragments[position] = new MailContactsFragment();
				} else {
					mFragments[position] = new MailSystemFragment();
				}
			}
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
