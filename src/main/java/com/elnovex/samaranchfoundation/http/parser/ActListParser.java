/*
 * Converts an activity-list response into a BaseResponseEntity of ActListRs by delegating to the
 * base parser's paged collection method; JSONException propagates to callers.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.ActListRs;

import org.json.JSONException;

public class ActListParser extends BaseParser<ActListRs> {

	@Override
	public BaseResponseEntity<ActListRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserCollectionWithPage(json_str, ActListRs.class);
	}

}
