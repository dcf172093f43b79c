/*
 * Collects query parameters in insertion order and renders them as URL-encoded key=value pairs
 * joined by '&'. Putting an existing key again replaces its value but keeps its original position.
 */
package com.solvitor.net;

import cn.evledex.android.library.data.ConstantSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL 查询参数
 */
public class RequestParams {

	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/**
	 * 按 UTF-8 编码的 key=value&key=value
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				// The separator goes before every pair except the first, so {a=1, b="x y"} renders
				// as "a=1&b=x+y".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), ConstantSet.CHARSET_NETWORK));
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue(), ConstantSet.CHARSET_NETWORK));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
