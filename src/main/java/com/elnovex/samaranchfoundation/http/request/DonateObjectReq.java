/*
 * Posts a single addr_id field to a fixed endpoint and hands the reply to DonateObjectParser,
 * whose DonateObjectListRs result reaches the caller's listener. Set addr_id before calling
 * request, because request reads it through toMap at that moment.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.DonateObjectParser;
import com.elnovex.samaranchfoundation.http.response.DonateObjectListRs;

import java.util.HashMap;
import java.util.Map;

public class DonateObjectReq extends BaseReq<DonateObjectListRs> {
	/**
	 * Starts at -1, so if setAddr_id is never called the server receives the text "-1".
	 */
	private int addr_id = -1;

	public int getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(int addr_id) {
		this.addr_id = addr_id;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("addr_id", String.valueOf(addr_id));
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<DonateObjectListRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<DonateObjectListRs> request = new MyMapRequest<DonateObjectListRs>(Request.Method.POST,
				"http://api.example/interface/nenddonation", toMap(), new DonateObjectParser(), listener, errorlistener);
		// The request is added to the shared queue first, and the caller's tag is then set on the
		// object that add returns.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
