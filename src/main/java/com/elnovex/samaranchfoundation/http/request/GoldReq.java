/*
 * Posts to a fixed endpoint with no parameters of its own and hands the reply to CommonParser, so
 * the listener receives a String. The class holds no state.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.CommonParser;

import java.util.Map;

public class GoldReq extends BaseReq<String> {

	/**
	 * Returns null instead of an empty map; request passes that null straight into the
	 * MyMapRequest constructor.
	 */
	public Map<String, String> toMap() {
		return null;
	}

	public void request(Response.Listener<BaseResponseEntity<String>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<String> request = new MyMapRequest<String>(Request.Method.POST,
				"http://api.example/interface/coindesc",toMap(), new CommonParser(), listener, errorlistener);

		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
