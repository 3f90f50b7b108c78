/*
 * One message list entry; isread is kept as a raw integer.
 */
package com.elnovex.samaranchfoundation.http.response;

public class InformationListRs {
	public String title;
	public String content;
	public int mid;
	public int type;
	public String add_time;
	public int isread;
}
