/*
 * Turns a donation-place list response into a BaseResponseEntity of DonatePlaceRs using the base
 * parser's paged collection method; parse errors surface as JSONException.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;

import org.json.JSONException;

public class DonatePlaceListParser extends BaseParser<DonatePlaceRs> {

	@Override
	public BaseResponseEntity<DonatePlaceRs> parseJSON(String json_str) throws JSONException {
		return super.parserCollectionWithPage(json_str, DonatePlaceRs.class);
	}

}
