/*
 * Parses an information-list response as paged InformationListRs items through the base parser's
 * paged collection method; malformed JSON surfaces as JSONException.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.InformationListRs;

import org.json.JSONException;

public class InformationListParser extends BaseParser<InformationListRs> {

	@Override
	public BaseResponseEntity<InformationListRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserCollectionWithPage(json_str, InformationListRs.class);
	}

}
