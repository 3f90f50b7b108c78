/*
 * Asks the server to send an SMS verification code to a phone number, with type naming the flow
 * the code is for; CommonParser returns a String result.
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
 * 获取短信验证码(type: reg 注册, find 找回密码)
 *
 */
public class GetCaptchaReq extends BaseReq<String> {
	private String phonenumber;
	private String type;

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phonenumber", TextUtils.isEmpty(phonenumber) ? "" : phonenumber);
		// type is passed through without a check against the allowed values, and a missing type
		// becomes "".
		map.put("type", TextUtils.isEmpty(type) ? "" : type);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<String>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<String> request = new MyMapRequest<String>(Request.Method.POST,
				"http://api.example/interface/getcode", toMap(), new CommonParser(), listener, errorlistener);
		// Added to the shared queue and tagged with the caller's object.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
