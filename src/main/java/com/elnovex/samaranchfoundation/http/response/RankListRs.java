/*
 * One ranking row of public fields, with no logic of its own.
 */
package com.elnovex.samaranchfoundation.http.response;

public class RankListRs {
	public String realname;
	public String user_name;
	public String user_id;
	public String icon;
	public int don_coin;
	public int total_distance;
}
