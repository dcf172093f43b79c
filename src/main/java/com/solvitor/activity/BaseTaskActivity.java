/*
 * Base activity for screens that send network requests. doRequest checks connectivity first. When
 * online, it passes the entity to the application's shared MeetHttpProxy and then shows the
 * progress overlay; when offline, it only shows an error toast. getImageLoader returns the loader
 * configured by MeetApplication.
 */
package com.solvitor.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.app.MeetHttpProxy;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.utils.TelephoneUtil;
import com.solvitor.widget.MeetToast;

public class BaseTaskActivity extends BaseActivity {

	protected static final int MSG_REQUEST_SUCCESS = 0x001;
	protected static final int MSG_REQUEST_FAILED = 0x002;
	
	protected void doRequest(BaseEntity entity) {
        if (TelephoneUtil.isNetworkAvailable(this)) {
            MeetHttpProxy proxy = ((MeetApplication) getApplication()).getHttpProxy();
            proxy.sendRequest(entity);
            showProgressDialog(null);
        } else {
            MeetToast.showToast(this, R.string.err_internet);
        }
    }
	
	protected ImageLoader getImageLoader() {
		return ((MeetApplication)getApplication()).getImageLoader();
	}

}
