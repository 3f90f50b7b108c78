/*
 * Public-field record for one message's details, with no logic; type and state stay raw integers
 * here.
 */
package com.elnovex.samaranchfoundation.http.response;

public class InformationDetailRs {
	public String title;
	public String content;
	public int type;
	public String friend_id;
	public String icon;
	public String user_name;
	public int don_id;
	public String don_name;
	public int addr_id;
	public String addr_name;
	public int state;
	public int coin;
	public String add_time;
	public int record_id;
}
