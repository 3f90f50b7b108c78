/*
 * Submits feedback text together with a contact value as a POST form; CommonParser produces a
 * String result for the listeners.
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
 * 意见反馈
 *
 */
public class FeedbackReq extends BaseReq<String> {
	private String content;
	private String contact;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Blank or null content is not rejected here; like any other empty field, it is posted as
		// "".
		map.put("content", TextUtils.isEmpty(content) ? "" : content);
		map.put("contact", TextUtils.isEmpty(contact) ? "" : contact);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<String>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<String> request = new MyMapRequest<String>(Request.Method.POST,
				"http://api.example/interface/feedback", toMap(), new CommonParser(), listener, errorlistener);
		// The request is added to the singleton queue and tagged with the given object.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
