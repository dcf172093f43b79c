package com.solvitor.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.R;
import com.solvitor.activity.BaseTaskActivity;
import com.solvitor.activity.RecNewActivity;
import com.solvitor.activity.ServicePriceActivity;
import com.solvitor.adapter.IAdapterNotify;
import com.solvitor.bean.MailItemBean;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.utils.MeetConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理3个页面：我的关注、关注我的人、谁看过我
 */
public class UserDataListActivity extends BaseTaskActivity {
    private ListView mListView; //数据列表
    private UserDataListAdapter mAdapter;
    /**
     * Screen selector read from the intent. handleIntent, the empty callback and the no-VIP
     * handler all branch on its three values "type_attention", "type_attention_me" and
     * "type_look_me".
     */
    private String mFrom;
    /** 数据为空 **/
    private View layoutEmptyRootView;
    /**
     * Container for the non-VIP avatar strip; loadAvatarList makes it visible and showEmptyView
     * hides it.
     */
    private View layoutNoVipAvatarList;
    /**
     * Row that avatar ImageViews are appended to; its left and right padding feed the avatar size
     * computed in init.
     */
    private LinearLayout layoutAvatarList;
    private TextView txtUnitCount;
    private ImageView imgEmptyIcon;
    private View layoutEmptyItem1;
    private TextView txtEmptyTitle;
    /**
     * Serves both empty-state modes: showEmptyView keeps it INVISIBLE, while the non-VIP screens
     * relabel it as an upgrade action that opens ServicePriceActivity.
     */
    private Button btnEmptyButton;
    private View layoutEmptyItem2;
    private TextView txtEmtpyTitle;
    private TextView txtEmtpyMsg;
    private Button btnEmtpy;
    private TextView txtEmptyTitleItme2;
    private Button btnEmptyButtonItem2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data_list_activity);
        enableTitleBar();
        // Views must be found before handleIntent, which passes mListView to the adapter
        // constructor, and handleIntent must precede init, which uses the adapter it creates.
        findViews();
        handleIntent();
        init();
    }
    
    private void handleIntent() {
        // Only the three recognised values build an adapter. The title string and the adapter's
        // RequestType are chosen together, so the request sent matches the heading.
        mFrom = getIntent().getStringExtra("extra_from_type");
        if(mFrom.equals("type_attention")) { //我的关注
            setTitleText(R.string.txt_me_attention);
            mAdapter = new UserDataListAdapter(this, UserDataListAdapter.RequestType.MY_ATTENTION, mListView);
        } else if(mFrom.equals("type_attention_me")) {
            setTitleText(R.string.txt_me_attention_me);
            mAdapter = new UserDataListAdapter(this, UserDataListAdapter.RequestType.ATTENTION_ME, mListView);
        } else if(mFrom.equals("type_look_me")) {
            setTitleText(R.string.txt_me_lookme);
            mAdapter = new UserDataListAdapter(this, UserDataListAdapter.RequestType.LOOK_ME, mListView);
        }
    }
    
    private List<MailItemBean> mDatas = new ArrayList<MailItemBean>();
    
    private void init() {
        mListView.setAdapter(mAdapter);
        // The handler must be in place before request(), because a non-VIP reply is forwarded to
        // the activity only through it.
        mAdapter.setActivityHandler(mHandler);
        // Only the empty case changes this screen; with an empty onDataSuccess the list simply
        // shows whatever rows the adapter appends.
        mAdapter.setListener(new IAdapterNotify() {

            @Override
            public void onDataSuccess() {
                
            }
            
            @Override
            public void onDataEmpty() {
                // Picks the empty tip per screen; any other mFrom leaves the empty views
                // untouched.
                if(mFrom.equals("type_attention")) {
                    showEmptyView(R.string.txt_attention_empty);
                } else if(mFrom.equals("type_attention_me")) {
                    showEmptyView(R.string.txt_attentionme_empty_vip);
                } else if(mFrom.equals("type_look_me")) {
                    showEmptyView(R.string.txt_lookme_empty_vip);
                }
            }
        });
        mAdapter.request();
        
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Width is one fifth of the row's inner width, less half the margin, giving five slots: up
        // to four avatars and the more icon. For example, a 1080 px screen at density 3 with no
        // padding gives a margin of 30 and a size of 1080/5 - 15 = 201.
        avatarMargin = (int) (10 * getResources().getDisplayMetrics().density);
        avatarSize = (screenWidth - layoutAvatarList.getPaddingRight() - layoutAvatarList.getPaddingLeft())/5 - (avatarMargin/2);
    }
    /**
     * Both hold pixels and stay 0 until init sets them. Replies reach loadAvatarList only through
     * posted Handler messages, which run after onCreate returns, so they are always set before any
     * avatar is built.
     */
    private int avatarMargin = 0;
    private int avatarSize = 0;

    private void findViews() {
        mListView = (ListView) findViewById(R.id.list);
        
        /** 数据为空 **/
        layoutEmptyRootView = findViewById(R.id.layoutEmpty);
        layoutNoVipAvatarList = findViewById(R.id.layoutNoVipAvatarList);
        layoutAvatarList = (LinearLayout) findViewById(R.id.layoutAvatarList);
        txtUnitCount = (TextView) findViewById(R.id.txtUnitCount);
        imgEmptyIcon = (ImageView) findViewById(R.id.imgEmptyIcon);
        layoutEmptyItem1 = findViewById(R.id.layoutEmptyItem1);
        txtEmptyTitle = (TextView) findViewById(R.id.txtEmptyTitle);
        btnEmptyButton = (Button) findViewById(R.id.btnEmptyButton);
        layoutEmptyItem2 = findViewById(R.id.layoutEmptyItem2);
        txtEmptyTitleItme2 = (TextView) findViewById(R.id.txtEmptyTitleItme2);
        btnEmptyButtonItem2 = (Button) findViewById(R.id.btnEmptyButtonItem2);
    }
    
    /**
     * Created during construction on the main thread, so adapter messages are handled on the UI
     * thread. For MSG_NO_VIP, obj is the avatar URL list (null when the server sent no users) and
     * arg1 is the total count.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UserDataListAdapter.MSG_NO_VIP:
                // The my-attention screen ignores this message and gets no non-VIP layout.
                if(mFrom.equals("type_attention_me")) { //关注我的人
                    showAttentionMeNoVip((ArrayList<String>)msg.obj, msg.arg1);
                } else if(mFrom.equals("type_look_me")) {
                    showLookMeNoVip((ArrayList<String>)msg.obj, msg.arg1);
                }
                break;

            default:
                break;
            }
        };
    };
    
    
    
    /***********************************************************************
     * 非会员，头像列表
     ***********************************************************************/
    
    /** 显示关注我的人，非会员，头像列表 **/
    private void showAttentionMeNoVip(ArrayList<String> logList, int newCount) {
        invisibleListView();
        
        txtEmptyTitle.setText(R.string.txt_attentionme_empty_novip);
        btnEmptyButton.setText(R.string.txt_want_to_openVip);
        
        // A null list means the reply held no users, so neither the count line nor the avatar
        // strip is filled.
        if(logList != null) {
            String formatStr = getString(R.string.txt_look_me_unit, String.valueOf(newCount));
            // Html.fromHtml renders any markup in the formatted resource as styled text instead of
            // showing the tags.
            txtUnitCount.setText(Html.fromHtml(formatStr)); //显示总数
            loadAvatarList(logList); //显示用户头像列表
        }
        
        btnEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both non-VIP screens pass the same two extras, 2 and 1, to ServicePriceActivity.
                Intent intent = new Intent(mContext, ServicePriceActivity.class);
                intent.putExtra("extra_from_type", 2);
                intent.putExtra("extra_from_vip_type", 1);
                goActivity(intent);
            }
        });
    }
    
    /** 显示谁看我，非会员，头像列表 **/
    private void showLookMeNoVip(ArrayList<String> logList, int newCount) {
        // Same steps as showAttentionMeNoVip; only the title text differs.
        invisibleListView();
        
        txtEmptyTitle.setText(R.string.txt_lookme_empty_novip);
        btnEmptyButton.setText(R.string.txt_want_to_openVip);
        
        if(logList != null) {
            String formatStr = getString(R.string.txt_look_me_unit, String.valueOf(newCount));
            txtUnitCount.setText(Html.fromHtml(formatStr)); //显示总数
            loadAvatarList(logList); //显示用户头像列表
        }
        
        btnEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServicePriceActivity.class);
                intent.putExtra("extra_from_type", 2);
                intent.putExtra("extra_from_vip_type", 1);
                goActivity(intent);
            }
        });
    }
    
    
    
    /***********************************************************************
     * 数据为空
     ***********************************************************************/
    
    /** 隐藏数据显示列表 **/
    private void invisibleListView() {
        // Swaps the list for the empty-state container; every empty or non-VIP display starts
        // here.
        mListView.setVisibility(View.GONE);
        layoutEmptyRootView.setVisibility(View.VISIBLE);
    }
    
    /** 显示我的关注/关注我的人/谁看过我--->数据为空显示界面 **/
    private void showEmptyView(int emptyTip) {
        invisibleListView();
        
        // The avatar strip is hidden so only the two prompt items show in the plain empty state.
        layoutNoVipAvatarList.setVisibility(View.GONE);
        
        imgEmptyIcon.setImageResource(R.drawable.ic_content_empty_vip);
        
        layoutEmptyItem1.setVisibility(View.VISIBLE);
        txtEmptyTitle.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE hides the button but keeps its space, so the first item's
        // layout does not shift.
        btnEmptyButton.setVisibility(View.INVISIBLE);
        
        layoutEmptyItem2.setVisibility(View.VISIBLE);
        txtEmptyTitleItme2.setVisibility(View.VISIBLE);
        btnEmptyButtonItem2.setVisibility(View.VISIBLE);
        
        txtEmptyTitle.setText(emptyTip);
        txtEmptyTitleItme2.setText(R.string.txt_attentionme_empty_vip_item2);
        btnEmptyButtonItem2.setText(R.string.txt_find_fate);
        
        // The second item's button opens the recommendation screen with the normal-origin
        // constant.
        btnEmptyButtonItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reqIntent = new Intent(mContext, RecNewActivity.class);
                reqIntent.putExtra("extra_from_type", MeetConstants.RECOMMEND_FROM_NORMAIL);
                goActivity(reqIntent);
            }
        });
    }
    
    
    /***********************************************************************
     * 功能方法
     ***********************************************************************/
    
    /**
     * 加载用户头像列表
     * 
     * @param logList 用户头像列表
     */
    private void loadAvatarList(ArrayList<String> logList) {
        layoutNoVipAvatarList.setVisibility(View.VISIBLE);
        layoutAvatarList.setVisibility(View.VISIBLE);
        
        for(int i = 0; i < logList.size(); i++) {
            // At the fifth URL a more icon is added in its place and the loop stops, so at most
            // four avatars show. For example, 7 URLs give four avatars plus the icon, while
            // exactly 4 URLs give no icon.
            if(i >= 4) {
                ImageView moreIcon = new ImageView(UserDataListActivity.this);
                moreIcon.setImageResource(R.drawable.ic_more);
                layoutAvatarList.addView(moreIcon);
                
                break;
            }
            layoutAvatarList.addView(getAvatarView(logList.get(i)));
        }
    }
    
    /**
     * 根据头像地址获取头像ImageView
     * 
     * @param avatarUrl 头像地址
     * @return view
     */
    private ImageView getAvatarView(String avatarUrl) {
        // A square of avatarSize with top, bottom and right margins of avatarMargin, matching the
        // width budget worked out in init.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.bottomMargin = avatarMargin;
        layoutParams.topMargin = avatarMargin;
        layoutParams.rightMargin = avatarMargin;
        
        ImageView imgPhoto = new ImageView(UserDataListActivity.this);
        imgPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgPhoto.setLayoutParams(layoutParams);
        imgPhoto.setBackgroundResource(R.drawable.avatar_list_item_bg_selector);
        
        // The base activity's loader fetches and sets the image asynchronously, so the view is
        // returned and added before its picture arrives.
        ImageLoader loader = super.getImageLoader();
        DisplayImageOptions imgOption = 
                DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90);
        loader.displayImage(avatarUrl, imgPhoto, imgOption);
        
        return imgPhoto;
    }

    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same class name, so each visible stretch of
        // this screen is bracketed for analytics.
        MobclickAgent.onPageStart(mContext.getClass().getName());
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mContext.getClass().getName());
        MobclickAgent.onPause(mContext);
    }
}
