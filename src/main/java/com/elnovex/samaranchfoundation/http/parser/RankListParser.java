/*
 * Converts a ranking response into paged RankListRs items by delegating to the base parser's paged
 * collection method, passing JSONException upward.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.RankListRs;

import org.json.JSONException;

public class RankListParser extends BaseParser<RankListRs> {

	@Override
	public BaseResponseEntity<RankListRs> parseJSON(String json_str) throws JSONException {
		return super.parserCollectionWithPage(json_str, RankListRs.class);
	}

}
