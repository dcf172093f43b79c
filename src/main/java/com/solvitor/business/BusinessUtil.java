/*
 * The single entry point for server calls from screens. Each public method forwards to send(),
 * which pairs a BaseParser for the given response class with the listener in a MeetEntity and
 * hands it to the application's MeetHttpProxy. doSimpleRequest takes the same path as doRequest.
 */
package com.solvitor.business;

import android.content.Context;

import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.MeetApplication;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.LoginResponse;
import com.solvitor.net.parser.BaseParser;

/**
 * 发送请求：应答按给定的响应类解析，监听者在成功或失败时都被回调一次（不在主线程）
 */
public class BusinessUtil {

	private static final BusinessUtil instance = new BusinessUtil();

	private BusinessUtil() {}

	public static BusinessUtil getInstance() {
		return instance;
	}

	public void doRequest(Context context, IReceiverListener listener, IContentRequest request,
			Class<? extends BaseResponse> responseClass) {
		send(context, listener, request, responseClass);
	}

	public void doSimpleRequest(Context context, IReceiverListener listener, IContentRequest request,
			Class<? extends BaseResponse> responseClass) {
		send(context, listener, request, responseClass);
	}

	public void doLogin(Context context, String memberID, String passWord, IReceiverListener listener) {
		// Login uses the same route, with a request built by ServerFieldUtils and LoginResponse as
		// the reply type.
		send(context, listener, ServerFieldUtils.createLoginRequest(context, memberID, passWord), LoginResponse.class);
	}

	private <T extends BaseResponse> void send(Context context, IReceiverListener listener, IContentRequest request,
			Class<T> responseClass) {
		MeetEntity entity = new MeetEntity(new BaseParser<T>(responseClass), listener);
		entity.setRequestObj(request);
		MeetApplication.getApplication(context).getHttpProxy().sendRequest(entity);
	}
}
