/*
 * Hosts a two-page search settings screen, with a ViewPager fed by an inner FragmentPagerAdapter
 * and kept in step with a top tab widget. Selecting a page updates the tab, and clicking a tab
 * moves the pager, so either control drives the other. The adapter builds each page fragment on
 * its first request and keeps it in an activity field. Resume and pause are forwarded to
 * MobclickAgent for session tracking.
 */
package com.solvitor.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvitor.R;
import com.solvitor.activity.BaseActivity;
import com.solvitor.main.BaseTitleFragment;
import com.umeng.analytics.MobclickAgent;
import com.renlevik.library.widget.HorizontalIndicatorTopTabWidgetTwo;

public class SearchSettingActivity extends BaseActivity{

	private ViewPager viewPager;
	private HorizontalIndicatorTopTabWidgetTwo tabWidget;

	private SearchSettingTagBaseFragment mBaseSearchFragment;
	private SearchSettingTagAccountFragment mAccountSearchFragment;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_setting_activity);
		initTitleBar();
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		tabWidget = (HorizontalIndicatorTopTabWidgetTwo)findViewById(R.id.tabWidget);
		// init() uses both views, so it must run after they are looked up.
		init();
	}
	private void init() {
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		// The page listener is attached after this call, so tab 0 is marked by hand to match the
		// first page.
		viewPager.setCurrentItem(0);
		tabWidget.setSelection(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabWidget.setSelection(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		tabWidget.setOnTabClickListener(new HorizontalIndicatorTopTabWidgetTwo.OnTabClickListener() {
			@Override
			public void onTabClick(int tabId, View v) {
				// Tab ids are used directly as page indexes, so only 0 and 1 map to existing
				// pages.
				viewPager.setCurrentItem(tabId);
			}
		});
	}

	private void initTitleBar() {
		setTitleText(R.string.txt_search_setting_title);
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			BaseTitleFragment fragment = null;
			// Position 0 gives the base-settings fragment and any other position gives the account
			// fragment. Each is created once and then reused from its field.
			if(position == 0){
				if(mBaseSearchFragment==null)
					mBaseSearchFragment = new SearchSettingTagBaseFragment();
				fragment = mBaseSearchFragment;
			}else{
				if(mAccountSearchFragment == null)
					mAccountSearchFragment = new SearchSettingTagAccountFragment();
				fragment = mAccountSearchFragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	
}
