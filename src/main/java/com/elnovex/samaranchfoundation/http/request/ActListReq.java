/*
 * Requests one page of the activity list: pageno is posted as a form field, and ActListParser
 * turns the reply into an ActListRs for the success listener.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.ActListParser;
import com.elnovex.samaranchfoundation.http.response.ActListRs;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动列表
 *
 */
public class ActListReq extends BaseReq<ActListRs> {
	private int pageno;

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// An int field defaults to 0, so a page that was never set is posted as "0"; for example,
		// setPageno(2) posts "2".
		map.put("pageno", String.valueOf(pageno));
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<ActListRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<ActListRs> request = new MyMapRequest<ActListRs>(Request.Method.POST,
				"http://api.example/interface/actlist", toMap(), new ActListParser(), listener, errorlistener);
		// Queued on the shared request queue; the tag marks it as belonging to the caller.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
