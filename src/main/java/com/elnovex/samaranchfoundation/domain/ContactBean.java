/*
 * Public string fields with no logic, read and written directly.
 */
package com.elnovex.samaranchfoundation.domain;

/**
 * 通讯录中已注册的用户(contacts 接口返回的一项)
 */
public class ContactBean {

	public String user_id;
	public String user_name;
	public String tel;
	public String icon;
}
