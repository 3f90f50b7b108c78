/*
 * Parses a contacts response as an unpaged collection of ContactBean through the base parser's
 * collection method, with JSONException passed to callers.
 */
package com.elnovex.samaranchfoundation.http.parser;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.elnovex.samaranchfoundation.domain.ContactBean;

import org.json.JSONException;

public class UserContactsParser extends BaseParser<ContactBean> {

	@Override
	public BaseResponseEntity<ContactBean> parseJSON(String json_str) throws JSONException {
		return super.parserCollection(json_str, ContactBean.class);
	}

}
