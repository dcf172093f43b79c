/*
 * Collects a free-text report about the user named in the "user_id" extra and sends it to the
 * server. A tap on the report button rejects blank text, shows a progress dialog and sends the
 * request. The listener forwards the outcome to mHandler, which on success shows a toast, sets
 * RESULT_OK and finishes, so ReportListActivtiy closes as well.
 */
package com.solvitor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.widget.MeetToast;

public class ReportDetailActivtiy extends BaseTaskActivity implements View.OnClickListener{

	private EditText editReportDetail;
	private View btnReport;
	
	private String userId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail_activity);
		setTitleText(R.string.txt_report);
		
		// Null when the caller passed no extra; the value goes into the request as it is.
		userId =getIntent().getStringExtra("user_id");
		
		editReportDetail=(EditText) findViewById(R.id.editReportDetail);
		btnReport= findViewById(R.id.btnReport);
		btnReport.setOnClickListener(this);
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
	 * Runs on the main thread and dismisses the progress dialog for every result. A failure leaves
	 * the screen open with the text still in the field.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            if(msg.what == MSG_REQUEST_SUCCESS){
            	MeetToast.showToast(mContext, R.string.txt_report_success);
            	setResult(RESULT_OK);
            	finish();
            }else if(msg.what == MSG_REQUEST_FAILED){
            	
            }
        }
    };
    
	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.btnReport) {
			// The text is trimmed first, so input of only spaces counts as empty and shows the
			// field error instead of sending.
			String reportDetail=editReportDetail.getText().toString().trim();
			if (TextUtils.isEmpty(reportDetail)) {
				editReportDetail.setError(getString(R.string.err_can_not_empty));
				return;
			}
			showProgressDialog();
			IContentRequest request=ServerFieldUtils.createUserReportRequest(mContext, userId,reportDetail);
			BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {
				
				@Override
				public void onReceive(AEntity entity) {
					if (((BaseEntity)entity).success) {
						mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
					}else
						mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
				}
			}, request, BaseResponse.class);
		}
	}

}
