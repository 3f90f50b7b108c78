/*
 * Passes the raw response straight to the base parser's string routine, for replies whose payload
 * is read as a plain String.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;

import org.json.JSONException;

public class CommonParser extends BaseParser<String> {

	@Override
	public BaseResponseEntity<String> parseJSON(String json_str) throws JSONException {
		return super.parserString(json_str);
	}

}
