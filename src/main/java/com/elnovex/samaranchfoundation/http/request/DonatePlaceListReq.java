/*
 * Fetches one page of donation places: the page number is posted, and DonatePlaceListParser turns
 * the reply into a DonatePlaceRs.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.DonatePlaceListParser;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;

import java.util.HashMap;
import java.util.Map;

/**
 * 爱心地点列表
 *
 */
public class DonatePlaceListReq extends BaseReq<DonatePlaceRs> {
	private int pageno;

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// pageno is sent as decimal text and is "0" if it was never set; for example, setPageno(3)
		// posts "3".
		map.put("pageno", String.valueOf(pageno));
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<DonatePlaceRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<DonatePlaceRs> request = new MyMapRequest<DonatePlaceRs>(Request.Method.POST,
				"http://api.example/interface/donateaddr", toMap(), new DonatePlaceListParser(), listener, errorlistener);
		// Joins the shared queue, tagged with the caller's object.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
