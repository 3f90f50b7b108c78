/*
 * Plain public-field record for one donatable item; it has no logic.
 */
package com.elnovex.samaranchfoundation.http.response;

public class DonateObjectListRs {
	public int don_id;
	public String don_name;
	public int need_num;
	public int surplus;
	public int coin;
	public String unit;
	public String icon;
}
