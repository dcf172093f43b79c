package com.solvitor.main;

import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.app.MeetHttpProxy;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.utils.TelephoneUtil;
import com.solvitor.widget.MeetToast;

public class BaseTaskFragment extends BaseFragment {

	protected static final int MSG_REQUEST_SUCCESS = 1;
	protected static final int MSG_REQUEST_FAILED = 2;
	
	protected void doRequest(BaseEntity entity) {
		if(TelephoneUtil.isNetworkAvailable(baseActivity)) {
			MeetHttpProxy proxy = ((MeetApplication)baseActivity.getApplication()).getHttpProxy();
			proxy.sendRequest(entity);
		} else {
			MeetToast.showToast(baseActivity, R.string.err_internet);
		}
	}
	
}
