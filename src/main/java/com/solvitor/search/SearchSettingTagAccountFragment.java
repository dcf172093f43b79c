/*
 * Search-by-ID form on the search settings screen. The button reads the trimmed text and rejects
 * empty input with a toast. Otherwise it posts a SearchBean with search set to
 * MeetConstants.SEARCH_ID and the text as searchContent through EventBus, then finishes the
 * hosting activity, and subscribers such as SearchFragemnt rerun their list with it.
 */
package com.solvitor.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvitor.R;
import com.solvitor.bean.SearchBean;
import com.solvitor.main.BaseTitleFragment;
import com.solvitor.utils.MeetConstants;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 按ID搜索：发出 search 为 "3" 的 SearchBean 并关闭设置页
 */
public class SearchSettingTagAccountFragment extends BaseTitleFragment {

	private EditText editSearchAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_setting_account_fragment, null);
		editSearchAccount = (EditText) rootView.findViewById(R.id.editSearchAccount);
		rootView.findViewById(R.id.btnAccountSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		return rootView;
	}

	private void search() {
		// Trimmed first, so input made only of spaces counts as empty.
		String content = editSearchAccount.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MeetToast.showToast(getActivity(), R.string.err_can_not_empty);
			return;
		}
		SearchBean search = new SearchBean();
		search.search = MeetConstants.SEARCH_ID;
		search.searchContent = content;
		// Posted before finish(); posted from the main thread, the bean reaches main-thread
		// subscribers before this activity closes.
		EventBus.getDefault().post(search);
		getActivity().finish();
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
}
