package com.framework.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed reply envelope filled by BaseParser: state, msg, and either one object or a list.
 */
public class BaseResponseEntity<T> {

	private boolean state;
	private String msg;
	private T singleDomain;
	/** Starts empty, because the parser leaves it alone when the reply holds no list. */
	private List<T> data = new ArrayList<T>();
	private int totalsize;

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getSingleDomain() {
		return singleDomain;
	}

	public void setSingleDomain(T singleDomain) {
		this.singleDomain = singleDomain;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public int getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(int totalsize) {
		this.totalsize = totalsize;
	}
}
