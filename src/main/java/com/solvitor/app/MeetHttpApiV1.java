/*
 * Performs one blocking HTTP exchange with the server and builds request URLs. execute() opens a
 * connection, sends a JSON body when one is given, checks the status and returns the response body
 * as text. The static helpers join the configured server address with a path and append query
 * parameters.
 */
package com.solvitor.app;

import cn.evledex.android.library.data.ConstantSet;
import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.net.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器接口：地址取自配置 server_url，请求体为 UTF-8 JSON
 */
public class MeetHttpApiV1 {

	private static final String KEY_SERVER_URL = "server_url";
	private static final int TIMEOUT = 20 * 1000;

	private final String mClientVersion;

	MeetHttpApiV1(String clientVersion) {
		mClientVersion = clientVersion;
	}

	public static String fullServerUrl(String path) {
		// This is plain concatenation: the path has to bring its own separator if the configured
		// address lacks one.
		return PackageUtil.getConfigString(KEY_SERVER_URL) + path;
	}

	public static String getUrlWithQueryString(String url, RequestParams params) {
		if (params != null) {
			String paramString = params.getParamString();
			if (paramString.length() > 0) {
				// Example: "list" with params "p=1" becomes "list?p=1", while "list?a=2" becomes
				// "list?a=2&p=1". Null params or an empty parameter string leave the URL
				// unchanged.
				url += (url.contains("?") ? "&" : "?") + paramString;
			}
		}
		return url;
	}

	/**
	 * 有请求体时 POST，否则 GET；返回响应文本，非 2xx 时抛出 IOException
	 */
	String execute(String url, String content) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The 20 seconds apply separately to connecting and to each read.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("User-Agent", mClientVersion);
			if (content != null) {
				byte[] data = content.getBytes(ConstantSet.CHARSET_NETWORK);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Fixed-length mode announces the byte count of the encoded body, not the length
				// of the string.
				conn.setFixedLengthStreamingMode(data.length);
				conn.setRequestProperty("Content-Type", "application/json; charset=" + ConstantSet.CHARSET_NETWORK);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(data);
				} finally {
					os.close();
				}
			}
			// Calling getResponseCode completes the exchange before the status is checked; any
			// status outside 200 to 299 becomes an IOException.
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + url);
			}
			InputStream is = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return bos.toString(ConstantSet.CHARSET_NETWORK);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
