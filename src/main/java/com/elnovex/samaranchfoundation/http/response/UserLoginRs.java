/*
 * Login result fields plus convert2User, which copies them into a new framework User.
 */
package com.elnovex.samaranchfoundation.http.response;

import com.framework.bean.User;

public class UserLoginRs {
	public String user_id;
	public String user_name;
	public String realname;
	public float height;
	public float weight;
	public int sex;
	public String icon;
	public String identity;
	public int total_coin;
	public String company;
	public String address;
	public String token;
	public String tel;
	
	/**
	 * Builds a fresh User on each call: tel becomes the account, user_name the nickname and
	 * realname the user name; sex passes through User.ismale, and total_coin becomes gold.
	 */
	public User convert2User(){
		User user = new User();
		user.setUserId(this.user_id);
		user.setUserAccount(this.tel);
		user.setUserNickname(this.user_name);
		user.setUserName(this.realname);
		user.setUserHeight(this.height);
		user.setUserWeight(this.weight);
		user.setMale(User.ismale(sex));
		user.setUserHeadurl(this.icon);
		user.setUserIdentity(this.identity);
		user.setGold(this.total_coin);
		user.setUserCompany(this.company);
		user.setUserAddress(this.address);
		user.setToken(token);
		return user;
	}
}
