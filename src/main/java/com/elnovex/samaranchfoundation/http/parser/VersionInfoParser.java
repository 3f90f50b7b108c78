/*
 * Turns a version-check response into a single VersionInfoRs object using the base parser's domain
 * method, leaving any JSONException to the caller.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.VersionInfoRs;

import org.json.JSONException;

public class VersionInfoParser extends BaseParser<VersionInfoRs> {

	@Override
	public BaseResponseEntity<VersionInfoRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserDomain(json_str, VersionInfoRs.class);
	}

}
