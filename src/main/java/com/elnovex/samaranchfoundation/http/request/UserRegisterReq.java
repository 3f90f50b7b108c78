/*
 * Registers a new user: eleven profile fields, from phone and password to company and address, are
 * gathered into a form map and posted, and UserLoginParser turns the reply into the same
 * UserLoginRs that login returns. toMap reads the fields only when it runs, so every wanted setter
 * must be called before request. Unset fields are posted as empty strings and are never left out.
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
 * 用户注册(toMap 的结果也用于带头像的上传, 须为 HashMap)
 *
 */
public class UserRegisterReq extends BaseReq<UserLoginRs> {
	private String tel;
	private String password;
	private String code;
	private String user_name;
	private String realname;
	private String identity;
	private String sex;
	/**
	 * height and weight are kept as strings and sent as entered; no number parsing happens here.
	 */
	private String height;
	private String weight;
	private String company;
	private String address;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Map<String, String> toMap() {
		// A new HashMap is built on each call, so changing a field later does not alter a map that
		// was already handed out.
		Map<String, String> map = new HashMap<String, String>();
		// Each key is put exactly once with a "" fallback, so the map has 11 entries whatever was
		// set; for example, with only tel and password set, the other nine map to "".
		map.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
		map.put("password", TextUtils.isEmpty(password) ? "" : password);
		map.put("code", TextUtils.isEmpty(code) ? "" : code);
		map.put("user_name", TextUtils.isEmpty(user_name) ? "" : user_name);
		map.put("realname", TextUtils.isEmpty(realname) ? "" : realname);
		map.put("identity", TextUtils.isEmpty(identity) ? "" : identity);
		map.put("sex", TextUtils.isEmpty(sex) ? "" : sex);
		map.put("height", TextUtils.isEmpty(height) ? "" : height);
		map.put("weight", TextUtils.isEmpty(weight) ? "" : weight);
		map.put("company", TextUtils.isEmpty(company) ? "" : company);
		map.put("address", TextUtils.isEmpty(address) ? "" : address);
		return map;
	}

	public void request(Response.Listener<BaseResponseEntity<UserLoginRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<UserLoginRs> request = new MyMapRequest<UserLoginRs>(Request.Method.POST,
				"http://api.example/interface/signup", toMap(), new UserLoginParser(), listener, errorlistener);
		// Queued on the shared queue with the caller's tag.
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
