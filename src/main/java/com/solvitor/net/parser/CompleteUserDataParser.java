/*
 * Binds BaseParser to BaseResponse, so bodies deserialize into that class.
 */
package com.solvitor.net.parser;

import com.solvitor.net.model.response.BaseResponse;

public class CompleteUserDataParser extends BaseParser<BaseResponse> {

	public CompleteUserDataParser() {
		super(BaseResponse.class);
	}
}
