/*
 * Serializable record of a friend's name, id and url, set through the constructor but kept as
 * public fields that callers can change.
 */
package com.elnovex.samaranchfoundation.domain;

import java.io.Serializable;

public class FriendsInfo implements Serializable {

	private static final long serialVersionUID = 5364716913106893330L;

	public String username;

	public String userid;
	public String userurl;

	public FriendsInfo(String username, String userid, String userurl) {
		this.username = username;
		this.userid = userid;
		this.userurl = userurl;
	}
}
