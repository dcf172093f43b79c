package com.solvitor.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.R;
import com.solvitor.activity.BaseActivity;
import com.solvitor.activity.RecNewActivity;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.event.CloseMainActivityEvent;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.mail.MailFragment;
import com.solvitor.me.MeFragment;
import com.solvitor.search.SearchFragemnt;
import com.solvitor.store.StoreFragment;
import com.solvitor.utils.DateFormatUtil;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.SharePersistent;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.renlevik.library.widget.HorizontalIndicatorTabWidget;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity {
	
	private String tag = "MainActivity";

	private FragmentTabHost mTabHost;
	private HorizontalIndicatorTabWidget mHorizontalIndicatorTabWidget;

	private String[] mIndicatorTitleArray;
	private int[] mIndicatorIconArray;
	private Class[] mFragments;
	
	private long mFirsetClickBackTime = 0;
	private int mSetTab = 0;
    private boolean mNeedSetTab = false;
    private Handler mHandler = new Handler();
	
	public static int mUnreadMail;
	public static int mUnreadSysMail;

	private TextView txtUnReadMail;
	
	/**
	 * 再次单击返回函数的响应时间
	 */
	private static final long EXT_DURATION_TIME = 1500;
	
	private static final String KEY_REC_NEW_USER_DATE = "key_rec_new_user_date";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		enableTitleBar();
		disableLeftImage();
		setTitleText(R.string.txt_recommend);
		init();
		goRecActivity();
		checkUpdate();
		EventBus.getDefault().register(this);
        mNeedSetTab = true;
	}
	
	private void goRecActivity() {
		UserBean userBean = AccountBusiness.getCurrentUser(mContext);
		String date = DateFormatUtil.getCurrentYYYYMMDD();
		if(userBean != null && userBean.sex == 1 && !SharePersistent.getInstance().get(mContext, KEY_REC_NEW_USER_DATE).equals(date)) {
			SharePersistent.getInstance().put(mContext, KEY_REC_NEW_USER_DATE, date);
			Intent intent = new Intent(MainActivity.this, RecNewActivity.class);
			intent.putExtra("extra_from_type", MeetConstants.RECOMMEND_FROM_START);
			goActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
	    EvtLog.d(tag, "onResume");
	    if(mNeedSetTab) {
	        setTabIndex(mSetTab);
	        mNeedSetTab = false;
	    }
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    EvtLog.d(tag, "onSaveInstanceState");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    EvtLog.d(tag, "onNewIntent");
	    mSetTab = intent.getIntExtra("main_tab_index", 0);
	    mNeedSetTab = true;
	    super.onNewIntent(intent);
	}
	
	private void checkUpdate() {
		String value = MobclickAgent.getConfigParams(mContext, "update_force_version_list");
        boolean forceUpdate = false;
        try {
            forceUpdate = value.contains(PackageUtil.getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UmengUpdateAgent.forceUpdate(this);
		if(forceUpdate) {
			UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
				
				@Override
				public void onClick(int status) {
					
					switch (status) {
					case 5:
						break;
					default :
						MeetToast.showToast(mContext, R.string.toast_update_force);
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								exitMain();
							}
						}, 500);
					}
				}
			});
		}
	}
	
	private void init() {
		mUnreadCount = getIntent().getIntExtra("unread_mail_count", 0);
		
		txtUnReadMail = (TextView) findViewById(R.id.txtUnReadMail);
		mIndicatorTitleArray = getResources().getStringArray(R.array.main_tabs_titles);
		
		mIndicatorIconArray = new int[] { R.drawable.ic_attention_td_selector,
				R.drawable.ic_search_selector, R.drawable.ic_mail_selector,
				R.drawable.ic_store_selector, R.drawable.ic_me_selector };
		
		mFragments = new Class[] { RecommendFragment.class, SearchFragemnt.class, MailFragment.class, 
				StoreFragment.class, MeFragment.class };
		
		mHorizontalIndicatorTabWidget = (HorizontalIndicatorTabWidget) findViewById(R.id.tabsWidget);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);

		for (int i = 0; i < mIndicatorTitleArray.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(mIndicatorTitleArray[i])
					.setIndicator(mIndicatorTitleArray[i]), mFragments[i], null);
		}
		
		mHorizontalIndicatorTabWidget.setIndicatorIconArray(mIndicatorIconArray);
		mHorizontalIndicatorTabWidget.setIndicatorTitleArray(mIndicatorTitleArray);

		mHorizontalIndicatorTabWidget.setOnTabClickListener(new HorizontalIndicatorTabWidget.OnTabClickListener() {

			@Override
			public void onTabClick(int position, View view) {
				mTabHost.setCurrentTab(position);
			}
		});

		refreshUnReadCount();
		
		mSetTab = getIntent().getIntExtra("main_tab_index", 0);

	}
	
	private void setTabIndex(int index) {
		mHorizontalIndicatorTabWidget.setSelection(index, false, false);
		mTabHost.setCurrentTab(index);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BaseFragment frag = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(mIndicatorTitleArray[mHorizontalIndicatorTabWidget.getCurrentPosition()]);
		boolean result = false;
		if(frag != null && keyCode == KeyEvent.KEYCODE_BACK) {
			result = frag.onKeyDown(keyCode, event);
		}
		if(!result && keyCode == KeyEvent.KEYCODE_BACK) {
			if(mFirsetClickBackTime == 0) {
				mFirsetClickBackTime = System.currentTimeMillis();
				Toast.makeText(mContext, R.string.exit_alert, Toast.LENGTH_SHORT).show();
			} else {
				long currentTime = System.currentTimeMillis();
				if(currentTime - mFirsetClickBackTime < EXT_DURATION_TIME) {
					exitMain();
				} else {
					mFirsetClickBackTime = System.currentTimeMillis();
					Toast.makeText(mContext, R.string.exit_alert, Toast.LENGTH_SHORT).show();
				}
				result = true;
			}
		}
		return result;
	}
	
	private void exitMain() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(CloseMainActivityEvent event) {
        finish();
    }
    
    public void onEvent(RefreshNoReadMailEvent event) {
        EvtLog.d(tag, "RefreshNoReadMailEvent:" + event.totalNum);
        mUnreadCount = event.totalNum;
        mUnreadMail = event.unReadMailNum;
        mUnreadSysMail = event.unReadSystemNum;
        refreshUnReadCount();
    }

    public void refreshUnReadCount() {
        if(mUnreadCount > 0) {
            txtUnReadMail.setVisibility(View.VISIBLE);
            txtUnReadMail.setText("" + mUnreadCount);
        } else {
            txtUnReadMail.setVisibility(View.GONE);
        }
    }
    
    private int mUnreadCount;
	
}
