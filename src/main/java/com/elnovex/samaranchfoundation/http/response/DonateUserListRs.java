/*
 * One donor row; the place screen shows its icon, user_name and don_name.
 */
package com.elnovex.samaranchfoundation.http.response;

public class DonateUserListRs {
	public String don_name;
	public String user_name;
	public String user_id;
	public String icon;
	public int don_id;
	public int record_id;
	public String realname;
}
