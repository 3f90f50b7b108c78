package com.framework.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.framework.bean.BaseResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope is "stat", "msg" and "data"; only stat 1 means success, otherwise msg carries the
 * failure text.
 */
public abstract class BaseParser<T> {
	private static final String tag_code = "stat";
	private static final String tag_message = "msg";
	private static final String tag_data = "data";

	public abstract BaseResponseEntity<T> parseJSON(String json)
			throws JSONException;

	public  BaseResponseEntity<T> parserDomain(JSONObject jsonObject,Class<T> clazz) {
		BaseResponseEntity<T> baseResponse = new BaseResponseEntity<T>();
		try {
			// optInt gives 0 for a missing or non-numeric stat, so that response counts as
			// failure.
			int code = jsonObject.optInt(tag_code);
			String message = jsonObject.optString(tag_message);
			// optString gives "" when data is absent, which leads to the "无数据" message with state
			// still true.
			String data = jsonObject.optString(tag_data);
			if (code == 1) {
				baseResponse.setState(true);
				if (TextUtils.isEmpty(data)) {
					baseResponse.setMsg("无数据");
				} else {
					baseResponse.setSingleDomain(JSON.parseObject(data, clazz));
				}
			} else {
				baseResponse.setState(false);
				baseResponse.setMsg(message);
			}
		} catch (Exception e) {
			baseResponse.setState(false);
			baseResponse.setMsg("获取数据失败");
		}
		return baseResponse;
	}
	
	public  BaseResponseEntity<T> parserDomain(String json,Class<T> clazz) {
		BaseResponseEntity<T> baseResponse = new BaseResponseEntity<T>();
		try {
			// Malformed JSON text is turned into a failure result instead of being thrown.
			JSONObject jsonObject = new JSONObject(json);
			baseResponse = parserDomain(jsonObject, clazz);
		} catch (JSONException e) {
			baseResponse.setState(false);
			baseResponse.setMsg("获取数据失败");
		}
		return baseResponse;
	}
	

	public BaseResponseEntity<T> parserCollectionWithPage(String json,Class<T> clazz) {
		BaseResponseEntity<T> baseResponse = new BaseResponseEntity<T>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			baseResponse = parserCollectionWithPage(jsonObject, clazz);
		} catch (JSONException e) {
			baseResponse.setState(false);
			baseResponse.setMsg("获取数据失败");
		}
		return baseResponse;
	}
	
	/**
	 * data must be an object such as {"total":25,"info":[...]}; that sets totalsize to 25 and maps
	 * info as the list. Exceptions from parseArray are not caught here.
	 */
	public BaseResponseEntity<T> parserCollectionWithPage(JSONObject jsonObject,Class<T> clazz) {
		BaseResponseEntity<T> baseResponse = new BaseResponseEntity<T>();
		int code = jsonObject.optInt(tag_code);
		String message = jsonObject.optString(tag_message);
		String data = jsonObject.optString(tag_data);
		int totalsize = 0;
		String info = "";
		try {
			JSONObject datajson = new JSONObject(data);
			totalsize = datajson.optInt("total");
			info = datajson.optString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (code == 1) {
			baseResponse.setState(true);
			baseResponse.setTotalsize(totalsize);
			if (TextUtils.isEmpty(data)) {
				baseResponse.setMsg("无数据");
			} else {
				baseResponse.setData(JSON.parseArray(info, clazz));
			}
		} else {
			baseResponse.setState(false);
			baseResponse.setMsg(message);
		}
		return baseResponse;
	}
	
	public BaseResponseEntity<T> parserCollection(String json,
			Class<T> clazz) {
		BaseResponseEntity<T> baseResponse = new BaseResponseEntity<T>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			baseResponse = parserCollection(jsonObject, clazz);
		} catch (JSONException e) {
			baseResponse.setState(false);
			baseResponse.setMsg("获取数据失败");
		}
		return baseResponse;
	}
	
	public BaseResponseEntity<T> parserCollection(JSONObject jsonObject,
			Class<T> clazz) {
		BaseResponseEntity<T> baseResponse = new BaseResponseEntity<T>();
		int code = jsonObject.optInt(tag_code);
		String message = jsonObject.optString(tag_message);
		String data = jsonObject.optString(tag_data);
		if (code == 1) {
			baseResponse.setState(true);
			if (TextUtils.isEmpty(data)) {
				baseResponse.setMsg("无数据");
			} else {
				baseResponse
						.setData(JSON.parseArray(data, clazz));
			}
		} else {
			baseResponse.setState(false);
			baseResponse.setMsg(message);
		}
		return  baseResponse;
	}

	// parse String

	public BaseResponseEntity<String> parserString(String json) {
		BaseResponseEntity<String> baseResponse = new BaseResponseEntity<String>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			baseResponse = parserString(jsonObject);
		} catch (JSONException e) {
			baseResponse.setState(false);
			baseResponse.setMsg("获取数据失败");
		}
		return baseResponse;
	}
	/**
	 * On success, the data string itself is returned through msg.
	 */
	public BaseResponseEntity<String> parserString(JSONObject jsonObject) {
		BaseResponseEntity<String> baseResponse = new BaseResponseEntity<String>();
		int code = jsonObject.optInt(tag_code);
		String message = jsonObject.optString(tag_message);
		String data = jsonObject.optString(tag_data);
		
		if (code == 1) {
			baseResponse.setState(true);
			baseResponse.setMsg(data);
		} else {
			baseResponse.setState(false);
			baseResponse.setMsg(message);
		}
		return  baseResponse;
	}
}
