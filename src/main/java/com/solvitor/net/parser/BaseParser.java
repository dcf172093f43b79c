/*
 * Turns a response body into an instance of the class given at construction, by passing the
 * object's toString() JSON text to a new Gson instance on each call.
 */
package com.solvitor.net.parser;

import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.types.DroidType;

import com.google.gson.Gson;

/**
 * 用 Gson 把应答的 Body（JSONObject）转换为 T
 */
public class BaseParser<T extends DroidType> extends AbstractJsonParser<T> {

	private final Class<T> mClass;

	public BaseParser(Class<T> cls) {
		mClass = cls;
	}

	@Override
	public T parse(Object object) {
		return new Gson().fromJson(object.toString(), mClass);
	}
}
