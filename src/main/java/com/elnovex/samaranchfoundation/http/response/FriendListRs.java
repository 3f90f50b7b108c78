/*
 * Friend record, Serializable so donation screens can pass it as the "friend" extra.
 */
package com.elnovex.samaranchfoundation.http.response;

import java.io.Serializable;

public class FriendListRs implements Serializable{
	public String friend_id;
	public String user_name;
	public String icon;
	public String tel;
}
