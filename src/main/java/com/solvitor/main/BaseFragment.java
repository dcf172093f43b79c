package com.solvitor.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.solvitor.activity.BaseActivity;

public class BaseFragment extends Fragment {

	protected BaseActivity baseActivity;
	protected Context mContext;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null && activity instanceof BaseActivity) {
			baseActivity = (BaseActivity) activity;
			mContext = activity;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (baseActivity != null) {
			baseActivity = null;
		}
	}
	
	protected BaseActivity getBaseActivity() {
		return baseActivity;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	protected void initTitle() {
		getBaseActivity().disableLeftTitle();
		getBaseActivity().disableLeftImage();
	}
	
	protected void dismissProgressDialog() {
		if(getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).dismissProgressDialog();
		}
	}
	
}
