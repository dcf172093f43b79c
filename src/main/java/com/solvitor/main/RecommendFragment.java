package com.solvitor.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.R;
import com.solvitor.activity.BaseActivity;
import com.solvitor.bean.RecommendUserBean;
import com.solvitor.event.RefreshMeFragEvent;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.response.RecommendResponse;
import com.solvitor.net.parser.BaseParser;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.ResultCode;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseTaskFragment {
	
	static final String TAG = "RecommendFragment";

	private ViewPager mViewPager;

	private List<RecommendUserBean> mDatas = new ArrayList<RecommendUserBean>();

	private int mIndexPage = 0;
	
	private RecommendImageAdapter mAdapter;
	
	private RecommendUserBean mLoadPageItem;
	
	private boolean mLoading = false;
	
	private RecommendResponse mResponse;
	
	private static final int MSG_NO_USER_RECOMMEND = 3;
	
	private Handler mHandler = new Handler() {
	    
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The page counts as loading until its reply is handled here, so mResponse is not
			// replaced before it is read.
			mLoading = false;
			if (msg.what == MSG_REQUEST_SUCCESS) {
				if(getActivity() instanceof BaseActivity) {
					((BaseActivity)getActivity()).dismissProgressDialog();
				}
				
                mDatas.remove(mLoadPageItem);
                mDatas.addAll(mResponse.ResultList);
                
				if(mIndexPage == 1) {
					if (mViewPager != null) {
						mAdapter = new RecommendImageAdapter(
								mContext, mDatas);
						setPagerAdapter();
					}
				} else {
					mAdapter.notifyDataSetChanged();
				}
				
			} else if(msg.what == MSG_NO_USER_RECOMMEND) {
				MeetToast.showToast(mContext, R.string.toast_no_more_user_recommend);
			} else if (msg.what == MSG_REQUEST_FAILED) {
				dismissProgressDialog();
				MeetToast.showToast(getBaseActivity(), R.string.err_internet);
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
		mAdapter = new RecommendImageAdapter(getBaseActivity(), mDatas);
		request();
		
		EvtLog.d(TAG, "onCreate");
		
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        EvtLog.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.recommend_fragment_layout, null);
        findViews(rootView);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	EvtLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if(mLoading) {
        }
    }
    
    @Override
    protected void initTitle() {
        getBaseActivity().setLeftTitleText(R.string.txt_recommend);
        getBaseActivity().disableTitleText();
        getBaseActivity().setLeftImage(R.drawable.ic_logo);
        getBaseActivity().disableRightLayout();
        getBaseActivity().findViewById(R.id.layout_title_left).setClickable(false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EvtLog.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    private void init() {
    	mLoadPageItem = new RecommendUserBean();
    	mDatas.add(mLoadPageItem);
    }
    
    private void findViews(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewPagerPhoto);
        setPagerAdapter();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if(position == mAdapter.getCount() - 1 && !mLoading) {
					request();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
    }
    
    private void request() {
    	submit();
    	mLoading = true;
    }

    private void submit() {
        BaseParser<RecommendResponse> parser = new BaseParser<RecommendResponse>(RecommendResponse.class);
		MeetEntity entity = new MeetEntity(parser, new IReceiverListener() {
			@Override
			public void onReceive(AEntity entity) {
				if(((MeetEntity)entity).success) {
					mIndexPage++;
					mResponse = 
							(RecommendResponse) ((MeetEntity) entity).mType;
					mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
				} else {
					// 1026: no more users to recommend
					if(((MeetEntity)entity).code == ResultCode.CODE_NO_USER_RECOMMNED) {
						mHandler.sendEmptyMessage(MSG_NO_USER_RECOMMEND);
					} else {
						mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
					}
				}
			}
		});
		entity.setRequestObj(ServerFieldUtils.createRecommendRequest(baseActivity, 2, mIndexPage, MeetConstants.PAGE_SIZE));
		super.doRequest(entity);
    }

    private void setPagerAdapter() {
        mViewPager.setAdapter(mAdapter);
        mAdapter.setViewPager(mViewPager);
    }

    public void onEvent(RefreshMeFragEvent event) {
        
    }
    
    @Override
    public void onDestroy() {
    	EvtLog.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
    	EvtLog.d(TAG, "onDestroyView");
    	super.onDestroyView();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	EvtLog.d(TAG, "onStop");
    	super.onStop();
    }
    
	@Override
	public void onResume() {
		EvtLog.d(TAG, "onResume");
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}
