/*
 * Reads a home-page response as one HomePageRs object through the base parser's domain method; a
 * JSONException from parsing goes to the caller.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.HomePageRs;

import org.json.JSONException;

public class HomePageParser extends BaseParser<HomePageRs> {

	@Override
	public BaseResponseEntity<HomePageRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserDomain(json_str, HomePageRs.class);
	}

}
