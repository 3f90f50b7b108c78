/*
 * Logs a user in with a phone number, a password and a comefrom value, all posted as form fields;
 * UserLoginParser turns the reply into a UserLoginRs for the success listener. The three setters
 * must run before request, because the form is built there.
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
 * 用户登录
 *
 */
public class UserLoginReq extends BaseReq<UserLoginRs> {
	private String tel;
	private String password;
	private String comefrom;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
		map.put("password", TextUtils.isEmpty(password) ? "" : password);
		// comefrom is sent as given, or as "" when it is unset.
		map.put("comefrom", TextUtils.isEmpty(comefrom) ? "" : comefrom);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<UserLoginRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<UserLoginRs> request = new MyMapRequest<UserLoginRs>(Request.Method.POST,
				"http://api.example/interface/login", toMap(), new UserLoginParser(), listener, errorlistener);
		// Added to the shared queue, then tagged with the caller's object.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
