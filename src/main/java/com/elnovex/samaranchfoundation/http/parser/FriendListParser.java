/*
 * Parses a friend-list response as paged FriendListRs items by delegating to the base parser's
 * paged collection method, with JSONException left to callers.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.FriendListRs;

import org.json.JSONException;

public class FriendListParser extends BaseParser<FriendListRs> {

	@Override
	public BaseResponseEntity<FriendListRs> parseJSON(String json_str)
			throws JSONException {
		return super.parserCollectionWithPage(json_str, FriendListRs.class);
	}

}
