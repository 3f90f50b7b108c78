/*
 * Loads one message's details: user_id and mid are posted as form fields, and
 * InformationDetailParser produces the InformationDetailRs result for the success listener.
 */
package com.elnovex.samaranchfoundation.http.request;

import android.text.TextUtils;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.InformationDetailParser;
import com.elnovex.samaranchfoundation.http.response.InformationDetailRs;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情
 *
 */
public class InformationDetailReq extends BaseReq<InformationDetailRs> {
	private String user_id;
	private String mid;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
		// Both ids use the null-or-empty fallback to "", so neither key is ever missing.
		map.put("mid", TextUtils.isEmpty(mid) ? "" : mid);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<InformationDetailRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<InformationDetailRs> request = new MyMapRequest<InformationDetailRs>(Request.Method.POST,
				"http://api.example/interface/messagedetail", toMap(), new InformationDetailParser(), listener, errorlistener);
		// Joins the shared queue, tagged with the caller's object.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
