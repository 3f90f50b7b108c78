package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.DonateUserParser;
import com.elnovex.samaranchfoundation.http.response.DonateUserListRs;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a fixed endpoint for the list tied to one addr_id, and DonateUserParser builds the
 * DonateUserListRs passed to the listener. Only addr_id is sent, read at the moment request runs.
 */
public class DonateUserListReq extends BaseReq<DonateUserListRs> {
	/**
	 * -1 is what the server sees when the setter is skipped.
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

	public void request(Response.Listener<BaseResponseEntity<DonateUserListRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<DonateUserListRs> request = new MyMapRequest<DonateUserListRs>(Request.Method.POST,
				"http://api.example/interface/donor", toMap(), new DonateUserParser(), listener, errorlistener);
		// The tag is attached to the request returned by add, after queuing.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
