/*
 * Converts a donation-object response into a BaseResponseEntity of DonateObjectListRs through the
 * base parser's unpaged collection method, letting any JSONException reach the caller.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.DonateObjectListRs;

import org.json.JSONException;

public class DonateObjectParser extends BaseParser<DonateObjectListRs> {

	@Override
	public BaseResponseEntity<DonateObjectListRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserCollection(json_str, DonateObjectListRs.class);
	}

}
