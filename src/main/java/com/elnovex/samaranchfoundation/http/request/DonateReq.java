/*
 * Carries the five donation parameters to a fixed endpoint, and DonateParser reads the reply as a
 * RecordDonateListRs. Setters only store values; nothing is checked until request calls toMap,
 * which turns every field into text.
 */
package com.elnovex.samaranchfoundation.http.request;

import android.text.TextUtils;

import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.volley.Request;
import com.framework.volley.Response;
import com.framework.volley.toolbox.MyMapRequest;
import com.elnovex.samaranchfoundation.http.parser.DonateParser;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;

import java.util.HashMap;
import java.util.Map;

public class DonateReq extends BaseReq<RecordDonateListRs> {
	/**
	 * The int fields have no initializer, so any that are not set go out as "0".
	 */
	private int addr_id;
	private String user_id;
	private int don_id;
	private int is_one;
	private String friend_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(int addr_id) {
		this.addr_id = addr_id;
	}

	public int getDon_id() {
		return don_id;
	}

	public void setDon_id(int don_id) {
		this.don_id = don_id;
	}

	public int getIs_one() {
		return is_one;
	}

	public void setIs_one(int is_one) {
		this.is_one = is_one;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	/**
	 * Every key is always present. For example, with only addr_id set to 5 the map is user_id "",
	 * addr_id "5", don_id "0", is_one "0", friend_id "".
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// TextUtils.isEmpty treats null and "" alike, so an unset user_id is sent as an empty
		// string rather than the text "null".
		map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
		map.put("addr_id", String.valueOf(addr_id));
		map.put("don_id", String.valueOf(don_id));
		map.put("is_one", String.valueOf(is_one));
		// The same empty-string substitution as user_id applies here.
		map.put("friend_id", TextUtils.isEmpty(friend_id) ? "" : friend_id);
		return map;
	}

	@Override
	public void request(Response.Listener<BaseResponseEntity<RecordDonateListRs>> listener,
						Response.ErrorListener errorlistener, Object tag) {
		MyMapRequest<RecordDonateListRs> request = new MyMapRequest<RecordDonateListRs>(Request.Method.POST,
				"http://api.example/interface/donate", toMap(), new DonateParser(), listener, errorlistener);
		MyRequestQueen.getQueenInstance().add(request).setTag(tag);
	}

}
