/*
 * Pages users for one of three screens from the server into a ListView and binds each row. request
 * or doRefreshRequest leads to doRequest, whose reply lands in mListener. The listener stores the
 * response in mAttentionResponse and posts a code to mHandler, which then appends rows, reports an
 * error, or, for a non-VIP reply, forwards avatar URLs and a count to the activity's handler. Each
 * row's cancel button sends its own request, whose reply also passes through mHandler. mIsRefresh
 * and requestFlag are shared between the request side and the reply side.
 */
package com.solvitor.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.bean.BaseUserBean;
import com.solvitor.bean.UserItemBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.AttentionResponse;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.widget.AbsListViewAdapter;
import com.solvitor.widget.MeetToast;

import java.util.ArrayList;
import java.util.List;

public class UserDataListAdapter extends AbsListViewAdapter<UserItemBean> {
    /** VIP状态 **/
    public static final int MSG_NO_VIP = 5;
    /**
     * Receives MSG_NO_VIP. It must be set through setActivityHandler before any non-VIP reply,
     * since sendNoVipMessage uses it unchecked.
     */
    private Handler mActivityHandler; 
    /**
     * While true, doRequest does nothing; mListener clears it on every reply.
     */
    private boolean requestFlag = false;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Chooses the request builder in doRequest and whether rows show the cancel button.
     */
    private RequestType mRequestType;
    /** 是否是刷新请求 **/
    private boolean mIsRefresh = false;
    private ImageLoader mImgLoader;
    
    /**
     * Private codes on mHandler; they must stay distinct from 1, 16 and MSG_NO_VIP, which share
     * the same dispatch.
     */
    private static final int MSG_CANCEL_ATTENTION_SUCCESS = 3;
    private static final int MSG_CANCEL_ATTENTION_FAIL = 4;
    
    /**
     * Bound to the thread that creates the adapter (the activity's onCreate), so network replies
     * change the list and show toasts on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) { //请求成功
                // A refresh replaces the rows. The old rows are cleared only once the new page has
                // arrived, and the flag is then reset so later pages append.
                if (mIsRefresh) {
                    mBeanList.clear();
                    mIsRefresh = false;
                }

                // Reads the response that mListener stored just before posting code 1.
                UserDataListAdapter.this.appendData(mAttentionResponse.UserList);
            } else if (msg.what == 16) { //请求失败
                UserDataListAdapter.this.notifyRequestError();
                MeetToast.showToast(mContext, R.string.err_internet);
            } else if (msg.what == MSG_CANCEL_ATTENTION_SUCCESS) {
                // The row is removed by its bean, not by the position captured when it was bound,
                // since a deletion or refresh before the reply arrives can move or drop it.
                mBeanList.remove(msg.obj);
                UserDataListAdapter.this.notifyDataSetChanged();
                
                MeetToast.showToast(mContext, R.string.txt_attention_cancel_success);
            } else if (msg.what == MSG_CANCEL_ATTENTION_FAIL) {
                MeetToast.showToast(mContext, R.string.err_internet);
            } else if(msg.what == MSG_NO_VIP) {
                // Hides the loading view, since a non-VIP reply adds no rows.
                mLoadView.hide();
                
                sendNoVipMessage();
            }
        };
    };
    
    /**
     * Classifies each reply: success posts 1, server code 4 (no VIP) posts MSG_NO_VIP, and
     * anything else posts 16. The response is kept for the handler to read.
     */
    private IReceiverListener mListener = new IReceiverListener() {
        @Override
        public void onReceive(AEntity entity) {
            // Cleared first, so the next doRequest is allowed whatever the outcome.
            requestFlag = false;
            // connect network success
            if (((MeetEntity) entity).success) {
                mAttentionResponse = (AttentionResponse) ((MeetEntity) entity).mType;
                mHandler.sendEmptyMessage(1);
            } else if(4 == ((MeetEntity) entity).code) { //未开通VIP
                mAttentionResponse = (AttentionResponse) ((MeetEntity) entity).mType;
                mHandler.sendEmptyMessage(MSG_NO_VIP);
            } else { // connect network failed
                mHandler.sendEmptyMessage(16);
            }
        }
    };
    /**
     * Latest reply, written by mListener and read by mHandler and sendNoVipMessage.
     */
    private AttentionResponse mAttentionResponse;
    
    public UserDataListAdapter(Context context, RequestType requestType, ListView lv) {
        super(context, lv);
        mRequestType = requestType;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context's application object must be a MeetApplication, or this cast fails.
        mImgLoader = ((MeetApplication) context.getApplicationContext()).getImageLoader();
    }
    
    @Override
    public void setListView(ListView lv) {
        super.initListView(lv);
    }
    
    public void setActivityHandler(Handler handler) {
        mActivityHandler = handler;
    }
    
    private void initViews(View convertView, final UserItemBean bean, final int position) {
        ImageView imgPhoto = ViewHolder.get(convertView, R.id.imgPhoto);
        TextView txtNickname = ViewHolder.get(convertView, R.id.txtNickname);
        TextView txtAge = ViewHolder.get(convertView, R.id.txtAge);
        TextView txtHeight = ViewHolder.get(convertView, R.id.txtHeight);
        TextView txtCity = ViewHolder.get(convertView, R.id.txtCity);
        TextView txtTime = ViewHolder.get(convertView, R.id.txtTime);
        TextView txtLocation = ViewHolder.get(convertView, R.id.txtLocation);
        TextView txtPhopoCount = ViewHolder.get(convertView, R.id.txtPhopoCount);
        
        ImageView imgVip = ViewHolder.get(convertView, R.id.imgVip);
        ImageView imgGold = ViewHolder.get(convertView, R.id.imgGold);
        
        Button btnItem1 = ViewHolder.get(convertView, R.id.btnItem1);
        
        mImgLoader.displayImage(bean.LogUrl, imgPhoto,
                DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90));

        // Age and height show only when positive; for example, Age 25 becomes "25岁" and Height 160
        // becomes "160cm".
        if (bean.Age > 0) {
            txtAge.setVisibility(View.VISIBLE);
            txtAge.setText(bean.Age + "岁");
        }

        if (bean.Height > 0) {
            txtHeight.setVisibility(View.VISIBLE);
            txtHeight.setText(bean.Height + "cm");
        }

        // Joins province and city with no separator: "广东" and "深圳" give "广东深圳", and a city alone
        // gives just the city.
        if (!TextUtils.isEmpty(bean.Province) || !TextUtils.isEmpty(bean.City)) {
            txtCity.setVisibility(View.VISIBLE);
            
            String city = "";
            if (!TextUtils.isEmpty(bean.Province)) {
                city = bean.Province;
            }
            
            if (!TextUtils.isEmpty(bean.City)) {
                city += bean.City;
            }
            
            txtCity.setText(city);
        }

        if (!TextUtils.isEmpty(bean.Distance)) {
            txtLocation.setVisibility(View.VISIBLE);
            txtLocation.setText(bean.Distance);
        } else {
            txtLocation.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.NickName)) {
            txtNickname.setText(bean.NickName);
        }

        if (!TextUtils.isEmpty(bean.LastSendTime)) {
            txtTime.setText(bean.LastSendTime);
        }

        // The server flags are strings; only exactly "1" shows the VIP or gold badge.
        if ("1".equals(bean.VipType)) {
            imgVip.setVisibility(View.VISIBLE);
        } else {
            imgVip.setVisibility(View.GONE);
        }

        if ("1".equals(bean.ReplyMonth)) {
            imgGold.setVisibility(View.VISIBLE);
        } else {
            imgGold.setVisibility(View.GONE);
        }
        
        if(bean.PhotoNum > 0) {
            txtPhopoCount.setVisibility(View.VISIBLE);
            txtPhopoCount.setText(bean.PhotoNum + "张照片");
        } else {
            txtPhopoCount.setVisibility(View.GONE);
        }
        
        // The cancel button appears only on the my-attention screen.
        if(mRequestType == RequestType.LOOK_ME || mRequestType == RequestType.ATTENTION_ME) { //谁看过我或者关注我的人
            btnItem1.setVisibility(View.GONE);
        } else {
            btnItem1.setVisibility(View.VISIBLE);
        }
        
        // Opens this row's member profile, keyed by MemberID.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //点击跳转到第三者资料画面
                Intent intent = new Intent(mContext, ThirdDataActivity.class);
                intent.putExtra("user_id", bean.MemberID);
                mContext.startActivity(intent);
            }
        });
        
        // The bean is captured so the success handler can remove this exact row.
        btnItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAttention(bean.MemberID, bean);
            }
        });
    }
    
    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter the rows shown.
     */
    public List<UserItemBean> getDatas() {
        return mBeanList;
    }
    
    @Override
    public void request() {
        // The first page goes straight to doRequest; later pages go through the base class's
        // paging logic.
        if(mCurrentPage == 0) {
            doRequest();
        } else {
            super.request();
        }
    }
    
    @Override
    public void doRefreshRequest() {
        // Set before request, so doRequest asks for page 0 and the success handler clears the old
        // rows.
        mIsRefresh = true;
        resetState();
        request();
    }
    
    @Override
    protected void onDataEmpty() {
        // Hides the loading view and any footer before the base class's empty handling runs.
        getLoadView().hide();

        if (mFootView != null) {
            mFootView.hideFooterView();
        }
        
        super.onDataEmpty();
    }
    
    @Override
    protected void doRequest() {
        if(!requestFlag) {
            int page;
            if (mIsRefresh) {
                // A refresh always asks for page 0, whatever the current page counter holds.
                page = 0;
            } else {
                page = getCurrentPage();
            }
            
            // Look-me has its own request builder; the other two screens share one builder and
            // differ only by type.
            if(mRequestType == RequestType.LOOK_ME) {
                IContentRequest request = 
                        ServerFieldUtils.createLookMeRequest(mContext, page, PAGE_SIZE);
                // Both branches parse the reply as AttentionResponse and report to mListener.
                BusinessUtil.getInstance().doRequest(mContext, mListener, request, AttentionResponse.class);
            } else {
                int type = 0;

                if (mRequestType == RequestType.MY_ATTENTION) {  //0:浏览我的关注 1：浏览关注我的
                    type = 0;
                } else if (mRequestType == RequestType.ATTENTION_ME) {
                    type = 1;
                }
                
                IContentRequest request = 
                        ServerFieldUtils.createViewAttentionRequest(mContext, type, page, PAGE_SIZE);
                BusinessUtil.getInstance().doRequest(mContext, mListener, request, AttentionResponse.class);

                requestFlag = true;
            }
        }
    }
    
    @Override
    protected View createItem(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false so the ListView adds the row itself, while layout params still
        // come from parent.
        return mInflater.inflate(R.layout.user_data_list_item, parent, false);
    }

    @Override
    protected void setViewContent(View convertView, UserItemBean bean, int position) {
        initViews(convertView, bean, position);
    }
    
    /**
     * Sends the attention request with 1 for this member. The reply is posted to mHandler, so the
     * list changes there and not in the network callback.
     */
    private void cancelAttention(String memberID, final UserItemBean bean) {
        IContentRequest request = ServerFieldUtils.createAttentionRequest(mContext, 1, memberID);
        BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

            @Override
            public void onReceive(AEntity entity) {
                if (((BaseEntity) entity).success) {
                    Message msg = mHandler.obtainMessage(MSG_CANCEL_ATTENTION_SUCCESS);
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_CANCEL_ATTENTION_FAIL);
                }
            }

        }, request, BaseResponse.class);
    }
    
    /**
     * Collects each returned user's LogUrl in order: three users give three URLs, and a null or
     * empty UserList leaves the list null. arg1 carries AttentionNum for the activity's count
     * line.
     */
    private void sendNoVipMessage() {
        ArrayList<String> headingLogoList = null;
        if(mAttentionResponse.UserList != null && mAttentionResponse.UserList.size() > 0) {
            headingLogoList = new ArrayList<String>();
            
            for(BaseUserBean user : mAttentionResponse.UserList) {
                headingLogoList.add(user.LogUrl);
            }
        }
        
        Message msg = mActivityHandler.obtainMessage();
        msg.what = MSG_NO_VIP;
        msg.obj = headingLogoList;
        msg.arg1 = mAttentionResponse.AttentionNum;
        mActivityHandler.sendMessage(msg);
    }
    
    
    /**
     * The three screens; the activity picks one from its intent extra.
     */
    public enum RequestType {
        MY_ATTENTION, LOOK_ME, ATTENTION_ME
    }
}
