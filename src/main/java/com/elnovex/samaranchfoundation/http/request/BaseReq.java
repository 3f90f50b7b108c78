/*
 * Defines the contract each request type here follows: toMap builds the POST form fields, and
 * request sends them and delivers a parsed BaseResponseEntity to the listener.
 */
package com.elnovex.samaranchfoundation.http.request;

import com.framework.bean.BaseResponseEntity;
import com.framework.volley.Response;

import java.util.Map;

public abstract class BaseReq<T> {
	public abstract Map<String,String> toMap();
	private  String baseReqParam = "";
	public abstract void request(Response.Listener<BaseResponseEntity<T>> listener, Response.ErrorListener errorlistener, Object tag);
	
}
