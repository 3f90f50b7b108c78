/*
 * Parses a donation-place image response as a collection of String elements using the base
 * parser's unpaged collection method.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;

import org.json.JSONException;

public class DonatePlaceImgParser extends BaseParser<String> {

	@Override
	public BaseResponseEntity<String> parseJSON(String json_str)
			throws JSONException {
		return super.parserCollection(json_str, String.class);
	}

}
