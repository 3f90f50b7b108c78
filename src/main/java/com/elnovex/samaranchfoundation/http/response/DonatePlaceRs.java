/*
 * Donation place record, Serializable so screens can pass it as the "place" intent extra.
 */
package com.elnovex.samaranchfoundation.http.response;

import java.io.Serializable;

public class DonatePlaceRs implements Serializable{
	private static final long serialVersionUID = 6775956016642864772L;
	public String addr_name;
	public int addr_id;
	public String content;
	public String icon;
	public int rate;
}
