/*
 * Shows the member search list and reruns it when new criteria arrive through EventBus. The
 * fragment registers in onCreate and unregisters in onDestroy. Criteria that arrive while no view
 * exists are kept in mSearchBean and used by the adapter that onCreateView builds next; while the
 * adapter exists they go straight to its search. The title bar's right button opens
 * SearchSettingActivity, and an empty result shows a toast.
 */
package com.solvitor.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvitor.R;
import com.solvitor.adapter.IAdapterNotify;
import com.solvitor.bean.SearchBean;
import com.solvitor.main.BaseFragment;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 搜索页：按条件搜索的会员列表；右上角进入搜索设置，设置页发来的 SearchBean 让列表从头重新搜索
 */
public class SearchFragemnt extends BaseFragment {

	private SearchListAdapter mAdapter;
	/**
	 * Latest criteria; null until an event arrives, and the adapter then searches without
	 * conditions.
	 */
	private SearchBean mSearchBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_list_fragment, null);
		ListView listView = (ListView) view.findViewById(R.id.list);
		mAdapter = new SearchListAdapter(getActivity(), listView, mSearchBean);
		listView.setAdapter(mAdapter);
		mAdapter.setListener(new IAdapterNotify() {

			@Override
			public void onDataSuccess() {
			}

			@Override
			public void onDataEmpty() {
				MeetToast.showToast(mContext, R.string.alert_search_empty);
			}
		});
		// Loads the first page as soon as the view is built.
		mAdapter.request();
		return view;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		getBaseActivity().setTitleText(R.string.txt_search);
		getBaseActivity().setRightButton(R.string.btn_search_setting, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBaseActivity().goActivity(SearchSettingActivity.class);
			}
		});
	}

	/**
	 * 搜索设置页发出的条件
	 */
	public void onEventMainThread(SearchBean bean) {
		// EventBus calls this on the main thread for each posted SearchBean. The bean is stored
		// before the adapter check, so a view created later still starts from these criteria.
		mSearchBean = bean;
		if (mAdapter != null) {
			mAdapter.search(bean);
		}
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
}
