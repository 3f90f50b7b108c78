/*
 * Medal entry held in the home-page response's medal list, Serializable along with that response.
 */
package com.elnovex.samaranchfoundation.http.response;

import java.io.Serializable;

public class ZMedalBean implements Serializable {
	private static final long serialVersionUID = 5180658632034069713L;
	public int medal_id;
	public String medal_name;
	public String medal_icon;
	public String content;
	public int num;

}
