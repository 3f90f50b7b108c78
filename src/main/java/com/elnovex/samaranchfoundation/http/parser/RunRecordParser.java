/*
 * Turns a run-record response into paged RunRecordRs items using the base parser's paged
 * collection method; parse failures reach callers as JSONException.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.RunRecordRs;

import org.json.JSONException;

public class RunRecordParser extends BaseParser<RunRecordRs> {

	@Override
	public BaseResponseEntity<RunRecordRs> parseJSON(String json_str) throws JSONException {
		return super.parserCollectionWithPage(json_str, RunRecordRs.class);
	}

}
