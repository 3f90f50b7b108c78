/*
 * Accepts a friend request: user_id and friend_id are posted as form fields, and CommonParser
 * turns the reply into a String result. Call both setters before request, because the form map is
 * built from the fields during that call.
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
 * 同意添加好友
 *
 */
public class AgreeAddFriendReq extends BaseReq<String> {
	private String user_id;
	private String friend_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
		// Null and empty ids both become "", so the map never holds a null value.
		map.put("friend_id", TextUtils.isEmpty(friend_id) ? "" : friend_id);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<String>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<String> request = new MyMapRequest<String>(Request.Method.POST,
				"http://api.example/interface/agreefriend", toMap(), new CommonParser(), listener, errorlistener);
		// add returns the queued request, which then receives the caller's tag.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
