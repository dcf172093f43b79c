/*
 * Shows the gifts a user can send to the receiver given by the user_id extra, in two grids filled
 * from a server response, and sends the chosen gift. onCreate binds views, wires the grid click
 * listeners and starts the list request. The network listeners only post message codes to
 * mHandler, which does all UI work: codes 1 and 2 end the list load, and codes 3 to 5 end a send.
 * Tapping a grid item opens a reused detail dialog whose send button calls sendGift. A success
 * closes that dialog and opens a result dialog, and a shortage of funds opens
 * ServicePriceActivity.
 */
package com.solvitor.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.BaseTaskActivity;
import com.solvitor.activity.ServicePriceActivity;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.request.SendGiftRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.ViewGiftResponse;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.MyDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择礼物
 * @ClassName: GiftListActivity 
 * @Description: 选择礼物 activity
 *
 */
public class GiftListActivity extends BaseTaskActivity {
	
	private GridView mGiftGridView;
	private GridView mGiftLuxuryView;
	
	/**
	 * These are codes for mHandler. The values 1 and 2 are used literally for list load success
	 * and failure, so new codes must avoid them.
	 */
	protected static final int MSG_SEND_GIFT_SUCCESS = 3;
	protected static final int MSG_SEND_GIFT_FAILED = 4;
	protected static final int MSG_SEND_GIFT_NO_ENOUGH_MONEY = 5;
	
	/** 礼物列表 */
	private ViewGiftResponse mResponse;
	
	/**礼物对话框*/
	private MyDialog mGiftDialog;
	
	private GiftListAdapter mGiftAdapter;
	private GiftListAdapter mGiftLuxuryAdapter;
	
	/** 接收者id */
	private String mReceiverId;
	/** 父布局 */
	private View mParentView;
	/** 服务器提示信息 */
	private TextView mNoticeTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_list_activity);
		
		findViews();
		init();
		request();
	}
	
	private void findViews() {
		mGiftGridView = (GridView) findViewById(R.id.gift_normal);
		mGiftLuxuryView = (GridView) findViewById(R.id.gift_luxury);
		mParentView = findViewById(R.id.parent_view);
		mNoticeTxt = (TextView) findViewById(R.id.notic_text);
	}
	
	private void init() {
		setTitleText(R.string.txt_title_gift_list);
		
		mReceiverId = getIntent().getStringExtra("user_id");
		
		mGiftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps directly into group 0's GiftInfo because mGiftAdapter wraps
				// that same list. Clicks are possible only after bindView has set the adapter, so
				// mResponse is set by then.
				ViewGiftResponse.Gift bean = mResponse.GiftList.get(0).GiftInfo.get(position);
				showGiftDialog(bean);
			}
		});
		mGiftLuxuryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Group 1 feeds the second grid, which gets an adapter only when the response has
				// at least two groups.
				ViewGiftResponse.Gift bean = mResponse.GiftList.get(1).GiftInfo.get(position);
				showGiftDialog(bean);
			}
		});
	}
	
	/**
	 * 请求服务
	 * @Title: request
	 * @Description: 请求服务
	 */
	private void request() {
		showProgressDialog();
		// Content stays hidden until mHandler handles a reply, and every handled message ends by
		// making it visible again.
		setContentViewVisible(false);
		IContentRequest req = ServerFieldUtils.createViewGiftRequest(mContext, 1);
		BusinessUtil.getInstance().doSimpleRequest(mContext,
				new IReceiverListener() {

					@Override
					public void onReceive(AEntity entity) {
						// mResponse is assigned even on failure. It is only read by bindView after
						// code 1 and by item clicks.
						mResponse = (ViewGiftResponse) ((MeetEntity) entity).mType;
						if (((BaseEntity) entity).success) {
							// 1: 礼物列表加载成功, 2: 加载失败
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				}, req, ViewGiftResponse.class);
	}
	
	private void bindView() {
		// Example: one group gives a filled first grid and an empty second grid. Zero groups hide
		// the grids and show the notice text instead.
		int giftSize = mResponse.GiftList.size();
		if (giftSize > 0) {
			//礼物1
			mParentView.setVisibility(View.VISIBLE);
			mNoticeTxt.setVisibility(View.GONE);
			mGiftAdapter = new GiftListAdapter(mContext, mResponse.GiftList.get(0).GiftInfo);
			mGiftGridView.setAdapter(mGiftAdapter);
			//礼物2
			if (giftSize > 1) {
				mGiftLuxuryAdapter = new GiftListAdapter(mContext,
						mResponse.GiftList.get(1).GiftInfo);
				mGiftLuxuryView.setAdapter(mGiftLuxuryAdapter);
			}
		} else {
			showErrorView();
		}
	}
	
	/**
	 * 显示错误信息
	 * @Title: showErrorView
	 * @Description: 显示错误信息
	 */
	private void showErrorView() {
		mParentView.setVisibility(View.GONE);
		mNoticeTxt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Created without a Looper argument, so it uses the looper of the thread that builds the
	 * activity, and the listeners' posts are handled there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends a request, so the progress dialog is dismissed first and the
			// content is shown at the end, whatever the code.
			dismissProgressDialog();
			if (msg.what == 1) {
				bindView();
			} else if (msg.what == 2 || msg.what == MSG_SEND_GIFT_FAILED) {
				MeetToast.showToast(mContext, R.string.err_internet);
				// A failed send keeps the gift list; only a failed load replaces it.
				if (msg.what == 2) {
					showErrorView();
				}
			} else if (msg.what == MSG_SEND_GIFT_SUCCESS) {
				// The detail dialog is closed before the result dialog opens, so the two never
				// stack.
				if (mGiftDialog != null) {
					mGiftDialog.dismiss();
				}
				showGiftSendSuccessDialog();
			} else if (msg.what == MSG_SEND_GIFT_NO_ENOUGH_MONEY) {
				//金额不足
				Intent intent = new Intent(mContext, ServicePriceActivity.class);
				// The balance screen is opened with extra_from_type 4. This branch does not
				// dismiss the gift dialog.
				intent.putExtra("extra_from_type", 4);
				goActivity(intent);
			}
			setContentViewVisible(true);
		}
		
	};
	
	/**
	 * 礼品弹框
	 *
	 */
	private void showGiftDialog(final ViewGiftResponse.Gift bean) {
		// The dialog is created once and reused. Every field and click listener is rebound on each
		// call, and an empty value clears its text, so nothing from an earlier gift remains.
		if(mGiftDialog == null){
			mGiftDialog = new MyDialog(mContext, 0, 0, R.layout.gift_popupwindow, R.style.GiftDialogStyle);
		}
		 
		ImageView imgGift = (ImageView) mGiftDialog.findViewById(R.id.gift_view);
		TextView txtGiftName = (TextView) mGiftDialog.findViewById(R.id.gift_name);
		TextView giftValue = (TextView) mGiftDialog.findViewById(R.id.gift_value);
		TextView txtGiftPrice = (TextView) mGiftDialog.findViewById(R.id.gift_price);
		TextView txtGiftDescribe = (TextView) mGiftDialog.findViewById(R.id.txt_gift_describe);

		ImageLoader imageLoader = ((MeetApplication) getApplicationContext()).getImageLoader();
		imageLoader.displayImage(bean.Imgurl, imgGift, DisplayImageOptionManager.
				getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
		
		if (!TextUtils.isEmpty(bean.GiftName)) {
			txtGiftName.setTextColor(getResources().getColor(R.color.gift_red_color));
			txtGiftName.setText(bean.GiftName);
		} else {
			txtGiftName.setText("");
		}
		
		if (!TextUtils.isEmpty(bean.Price)) {
			txtGiftPrice.setTextColor(getResources().getColor(android.R.color.black));
			txtGiftPrice.setText(bean.Price);
		} else {
			txtGiftPrice.setText("");
		}
		
		if (!TextUtils.isEmpty(bean.GiftIntro)) {
			txtGiftDescribe.setText(bean.GiftIntro);
		} else {
			txtGiftDescribe.setText("");
		}
		
		// The value line is hidden only when both MeiliVal and JifenVal are empty. Otherwise it
		// shows them as (MeiliVal,JifenVal); for example, MeiliVal 10 and JifenVal 5 give (10,5).
		if (TextUtils.isEmpty(bean.JifenVal) && TextUtils.isEmpty(bean.MeiliVal)) {
			giftValue.setVisibility(View.GONE);
		} else {
			giftValue.setVisibility(View.VISIBLE);
			giftValue.setText("(" + bean.MeiliVal + "," + bean.JifenVal + ")");
		}
		
		// Rebinding this listener on each call makes the send button use the gift currently shown.
		// GiftID is turned into a string by appending an empty string.
		mGiftDialog.findViewById(R.id.btn_gift).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 送出
						sendGift(bean.GiftID + "");
					}
				});
		mGiftDialog.findViewById(R.id.gift_close_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mGiftDialog.dismiss();
					}
				});
		mGiftDialog.show();
	}
	
	/** 显示发送礼物成功后的弹框 */
	private void showGiftSendSuccessDialog() {
		// Unlike the detail dialog, this one is built anew each time and is held only in the local
		// final variable its listeners close over.
		final MyDialog dialog = new MyDialog(mContext, 0, 0,
				R.layout.gift_popupwindow_result, R.style.GiftDialogStyle);
		dialog.findViewById(R.id.img_gift_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_gift).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		
		// The second button passes the receiver on to ThirdGiftActivity through the same user_id
		// extra that this activity read.
		dialog.findViewById(R.id.btn_gift_two).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, ThirdGiftActivity.class);
						intent.putExtra("user_id", mReceiverId);
						goActivity(intent);
					}
				});
		dialog.show();
	}
	
	/**
	 * 发送礼物
	 * @Title: sendGift
	 * @param giftId
	 */
	private void sendGift(String giftId) {
		showProgressDialog();
		// The receiver is the user_id read in init. The detail dialog stays open while the request
		// runs and is closed only on success.
		SendGiftRequest request = ServerFieldUtils.createSendGiftRequest(mContext, mReceiverId, giftId);
        BusinessUtil.getInstance().doSimpleRequest(mContext,
            new IReceiverListener() {

                @Override
                public void onReceive(AEntity entity) {
                    if (((BaseEntity) entity).success) {
                    	mHandler.sendEmptyMessage(MSG_SEND_GIFT_SUCCESS);
                    } else {
                    	int code = ((BaseEntity)entity).code;
                    	// Code 15 is treated as insufficient balance and posted as
                    	// MSG_SEND_GIFT_NO_ENOUGH_MONEY. Any other failure code gives the generic
                    	// failure toast.
                    	if (code == 15) {
                    		//余额不足
                    		mHandler.sendEmptyMessage(MSG_SEND_GIFT_NO_ENOUGH_MONEY);
                    	} else {
                    		mHandler.sendEmptyMessage(MSG_SEND_GIFT_FAILED);
                    	}
                    }
                }
            }, request, BaseResponse.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, keyed by the class name of mContext, so
		// the two calls pair up around each time the screen is in front.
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
