/*
 * Runs each request on a cached thread pool. The entity supplies the URL and body, MeetHttpApiV1
 * executes them, the entity decodes the reply, and its listener is called on that worker thread.
 * Requests may run in parallel and finish in any order.
 */
package com.solvitor.app;

import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.net.entity.BaseEntity;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程发送请求，解析应答后回调监听者（回调不在主线程）
 */
public class MeetHttpProxy {
	static final String TAG = "MeetHttpProxy";

	private final MeetHttpApiV1 mHttpApi;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public MeetHttpProxy(MeetHttpApiV1 httpApi) {
		mHttpApi = httpApi;
	}

	public static MeetHttpApiV1 createHttpApi(String clientVersion, boolean useOAuth) {
		return new MeetHttpApiV1(clientVersion);
	}

	public void sendRequest(final BaseEntity entity) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String response = null;
				try {
					response = mHttpApi.execute(entity.getUrl(), entity.getSendData());
				} catch (IOException e) {
					EvtLog.w(TAG, e);
				}
				entity.decodeReceiveData(response);
				IReceiverListener listener = entity.getReceiverListener();
				if (listener != null) {
					listener.onReceive(entity);
				}
			}
		});
	}
}
