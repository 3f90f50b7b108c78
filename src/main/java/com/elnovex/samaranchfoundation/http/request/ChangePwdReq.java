/*
 * Resets a password from the account, the new password and a code, which are posted as three form
 * fields; CommonParser turns the reply into a String. The fields are read only when request builds
 * the form, so all three setters should run first.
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
 * 重置密码
 *
 */
public class ChangePwdReq extends BaseReq<String> {
	private String useraccount;
	private String userpwd;
	private String code;

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Each value goes through the same null-or-empty check, so a missing field is posted as ""
		// and every key is always sent.
		map.put("useraccount", TextUtils.isEmpty(useraccount) ? "" : useraccount);
		map.put("userpwd", TextUtils.isEmpty(userpwd) ? "" : userpwd);
		map.put("code", TextUtils.isEmpty(code) ? "" : code);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<String>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<String> request = new MyMapRequest<String>(Request.Method.POST,
				"http://api.example/interface/findpwd", toMap(), new CommonParser(), listener, errorlistener);
		// The tag is set on the request after it enters the shared queue.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
