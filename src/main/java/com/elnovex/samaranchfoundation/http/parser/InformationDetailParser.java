/*
 * Turns an information-detail response into a single InformationDetailRs object with the base
 * parser's domain method, leaving any JSONException for callers to handle.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.InformationDetailRs;

import org.json.JSONException;

public class InformationDetailParser extends BaseParser<InformationDetailRs> {

	@Override
	public BaseResponseEntity<InformationDetailRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserDomain(json_str, InformationDetailRs.class);
	}

}
