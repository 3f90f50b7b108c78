/*
 * Sends an activity sign-up as a POST form of act_id and user_id, and hands the reply to the
 * caller's listeners after CommonParser turns it into a String result. Set both ids before calling
 * request, because toMap reads the fields only at that moment.
 */
package com.elnovex.samaranchfoundation.http.request;

import android.text.TextUtils;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.CommonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动报名
 *
 */
public class ActBaomingReq extends BaseReq<String> {
	private String act_id;
	private String user_id;

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// TextUtils.isEmpty is true for null as well as "", so an unset id is sent as an empty
		// value instead of a null map entry.
		map.put("act_id", TextUtils.isEmpty(act_id) ? "" : act_id);
		map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<String>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<String> request = new MyMapRequest<String>(Request.Method.POST,
				"http://api.example/interface/baoming", toMap(), new CommonParser(), listener, errorlistener);
		// The request goes on the app-wide queue and is tagged with the caller's object.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
