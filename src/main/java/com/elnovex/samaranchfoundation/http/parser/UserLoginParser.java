/*
 * Reads a login response as one UserLoginRs object through the base parser's domain method; parse
 * failures propagate to the caller as JSONException.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.http.response.UserLoginRs;

import org.json.JSONException;

public class UserLoginParser extends BaseParser<UserLoginRs> {

	@Override
	public BaseResponseEntity<UserLoginRs> parseJSON(String json_str) throws JSONException {
		return super.parserDomain(json_str, UserLoginRs.class);
	}

}
