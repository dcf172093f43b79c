package com.solvitor.main;

public class BaseTitleFragment extends BaseFragment {
	
	@Override
	protected void initTitle() {
		getBaseActivity().disableLeftTitle();
	}

}
