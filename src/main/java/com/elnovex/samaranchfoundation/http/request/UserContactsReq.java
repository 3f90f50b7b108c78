/*
 * Matches phone contacts against registered users: user_id and the tels string are posted, and
 * UserContactsParser turns the reply into a ContactBean result.
 */
package com.elnovex.samaranchfoundation.http.request;

import android.text.TextUtils;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.UserContactsParser;
import com.elnovex.samaranchfoundation.domain.ContactBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录匹配好友(tels: 逗号分隔的手机号)
 *
 */
public class UserContactsReq extends BaseReq<ContactBean> {
	private String user_id;
	/**
	 * Sent exactly as given; this class neither joins nor splits numbers, so the caller must build
	 * the separated list.
	 */
	private String tels;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTels() {
		return tels;
	}

	public void setTels(String tels) {
		this.tels = tels;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
		// An empty list is posted as "" instead of being left out.
		map.put("tels", TextUtils.isEmpty(tels) ? "" : tels);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<ContactBean>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<ContactBean> request = new MyMapRequest<ContactBean>(Request.Method.POST,
				"http://api.example/interface/contacts", toMap(), new UserContactsParser(), listener, errorlistener);
		// Queued on the shared queue and tagged with the caller's object.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
