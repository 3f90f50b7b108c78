/*
 * Converts a donor-user response into a BaseResponseEntity of DonateUserListRs through the base
 * parser's unpaged collection method, passing JSONException up unchanged.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.DonateUserListRs;

import org.json.JSONException;

public class DonateUserParser extends BaseParser<DonateUserListRs> {

	@Override
	public BaseResponseEntity<DonateUserListRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserCollection(json_str, DonateUserListRs.class);
	}

}
