/*
 * Parses a donation-record response as a paged list of RecordDonateListRs through the base
 * parser's paged collection method, whereas DonateParser reads that type as one object.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;

import org.json.JSONException;

public class RecordDonateListParser extends BaseParser<RecordDonateListRs> {

	@Override
	public BaseResponseEntity<RecordDonateListRs> parseJSON(String json_str) throws JSONException {
		return super.parserCollectionWithPage(json_str, RecordDonateListRs.class);
	}

}
