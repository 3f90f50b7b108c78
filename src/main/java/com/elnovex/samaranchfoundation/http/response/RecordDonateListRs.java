/*
 * Donation record, Serializable for intent passing, with a helper that turns is_one into a display
 * phrase.
 */
package com.elnovex.samaranchfoundation.http.response;

import java.io.Serializable;

public class RecordDonateListRs implements Serializable {
	private static final long serialVersionUID = -4162461240912440634L;
	public int record_id;
	public int addr_id;
	public int don_id;
	public String addr_name;
	public String don_name;
	public int state;
	public String add_time;
	public int zhu;
	public int coin;
	public int is_one;// 1人，2对
	public int friend_id;
	public String realname;
	public String icon;

	/**
	 * Returns the solo phrase for 1, the with-a-friend phrase for 2, and an empty string for any
	 * other value.
	 */
	public String getType() {
		String restr = "";
		switch (is_one) {
		case 1:
			restr = "我一个人献爱心";
			break;
		case 2:
			restr = "我和朋友一起献爱心";
			break;
		}
		return restr;
	}
}
