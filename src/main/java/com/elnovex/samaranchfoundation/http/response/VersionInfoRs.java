/*
 * Version record fields with no logic; ver_size arrives as a string.
 */
package com.elnovex.samaranchfoundation.http.response;

public class VersionInfoRs {
	public String versions;
	public String url;
	public String ver_size;
	public int type;
	public String add_time;
	public String content;
}
