/*
 * Queries a fixed endpoint for version information, always sending the same single parameter, and
 * VersionInfoParser turns the reply into VersionInfoRs for the listener. There are no fields, so
 * every call is identical apart from the listeners and tag.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.VersionInfoParser;
import com.elnovex.samaranchfoundation.http.response.VersionInfoRs;

import java.util.HashMap;
import java.util.Map;

public class VersionInfoReq extends BaseReq<VersionInfoRs> {
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// The type value is fixed at "0" and cannot be changed through this class.
		map.put("type", "0");
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<VersionInfoRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<VersionInfoRs> request = new MyMapRequest<VersionInfoRs>(Request.Method.POST,
				"http://api.example/interface/versions", toMap(), new VersionInfoParser(), listener, errorlistener);
		// The request is queued, then tagged with the caller's tag.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
