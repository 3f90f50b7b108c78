/*
 * Fetches a user's profile by id and parses it with UserLoginParser, so the listener receives the
 * same UserLoginRs type that login and sign-up return.
 */
package com.elnovex.samaranchfoundation.http.request;

import android.text.TextUtils;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.UserLoginParser;
import com.elnovex.samaranchfoundation.http.response.UserLoginRs;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoReq extends BaseReq<UserLoginRs> {
	private String user_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// A null or empty id is posted as "".
		map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<UserLoginRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<UserLoginRs> request = new MyMapRequest<UserLoginRs>(Request.Method.POST,
				"http://api.example/interface/userinfo", toMap(), new UserLoginParser(), listener, errorlistener);
		// Queued on the shared queue with the caller's tag.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
