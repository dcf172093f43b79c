/*
 * Lists fixed report reasons from R.array.report_text as tappable rows about the user named in the
 * "user_id" extra. Rows 0, 3 and 4 send their own text as the report at once. The other rows open
 * ReportDetailActivtiy for free text, started for a result so that a RESULT_OK there also closes
 * this screen. A successful direct report shows a toast and finishes through mHandler.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.widget.MeetToast;

public class ReportListActivtiy extends BaseTaskActivity{

	private LinearLayout layoutItems;
	
	/** userId of be reported*/
	String userId;
	
	/**
	 * Request code for the detail screen; onActivityResult matches on it.
	 */
	private int REQUEST_CODE=1;
	
	String[] itemTexts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list_activity);
		setTitleText(R.string.txt_report);
		disableRightLayout();
		
		findViews();
		init();
	}

	private void findViews() {
		layoutItems=(LinearLayout) findViewById(R.id.layoutItems);
	}

	private void init() {
		userId=getIntent().getStringExtra("user_id");
		itemTexts=getResources().getStringArray(R.array.report_text);
		buildReportItems();
	}

	private void buildReportItems() {
		for (int i=0;i<itemTexts.length;i++) {
			layoutItems.addView(buildItemView(i));
		}
	}
	
	
	/**
	 * Rows are inflated without a parent and added in array order, so position equals the array
	 * index. The background depends on place: a lone row gets its own style, the last row the full
	 * style, and the first and middle rows share the no_full style. For example, with five reasons
	 * rows 0 to 3 get no_full and row 4 gets full.
	 */
	private View buildItemView(int position) {
		View itemView=getLayoutInflater().inflate(R.layout.report_item, null);
		TextView txtReport=(TextView) itemView.findViewById(R.id.txtReport);
		txtReport.setText(itemTexts[position]);
		if(itemTexts.length == 1){
			itemView.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		}else{
			if(position == 0){
				itemView.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			}else if(position == (itemTexts.length - 1)){
				itemView.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
			}else
				itemView.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}
		
		itemView.setOnClickListener(new ItemClickListener(position));
		return itemView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	 /**
	  * A failure only dismisses the dialog and keeps the list open, so the user can tap again.
	  */
	 private Handler mHandler = new Handler(){
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             dismissProgressDialog();
             if(msg.what == MSG_REQUEST_SUCCESS){
            	MeetToast.showToast(mContext, R.string.txt_report_success);
             	finish();
             	
             }else if(msg.what == MSG_REQUEST_FAILED){
             	
             }
         }
     };
     
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 super.onActivityResult(requestCode, resultCode, data);
    	 // Only RESULT_OK from the detail screen finishes this one. Leaving that screen with back
    	 // returns RESULT_CANCELED and keeps the list open.
    	 if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK) {
    		 finish();
    	 }
     }
     
	/**
	 * Holds the row's array index so a click knows which reason it stands for.
	 */
	class ItemClickListener implements View.OnClickListener{
		int position;
		
		ItemClickListener(int position) {
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			// Positions are fixed indexes into the array. With six reasons, rows 1, 2 and 5 open
			// the detail screen, while rows 0, 3 and 4 report directly.
			if (position!=0&&position!=3&&position!=4) {
				Intent intent=new Intent(mContext,ReportDetailActivtiy.class);
				intent.putExtra("user_id", userId);
				startActivityForResult(intent, REQUEST_CODE);
			}else {
				showProgressDialog();
				// The reason text itself is the report content, the same field the detail screen
				// fills with typed text.
				IContentRequest request=ServerFieldUtils.createUserReportRequest(mContext, userId,itemTexts[position]);
				BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {
					
					@Override
					public void onReceive(AEntity entity) {
						if (((BaseEntity)entity).success) {
							mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
						}
					}
				}, request, BaseResponse.class);
			}
		}

	}
	
}
