/*
 * Reads a donation response as a single RecordDonateListRs object via the base parser's domain
 * method, unlike RecordDonateListParser, which parses the same type as a paged list.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;

import org.json.JSONException;

public class DonateParser extends BaseParser<RecordDonateListRs> {

	@Override
	public BaseResponseEntity<RecordDonateListRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserDomain(json_str, RecordDonateListRs.class);
	}

}
