package com.framework.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The logged-in user, kept in the preferences file "samaranch_user_config".
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String SP_NAME = "samaranch_user_config";

	private String userId;
	private String userAccount;
	private String userPwd;
	private String userNickname;
	private String userName;
	private float userHeight;
	private float userWeight;
	private boolean male;
	private String userHeadurl;
	private String userIdentity;
	private int gold;
	private String userCompany;
	private String userAddress;
	private String token;

	/**
	 * The server sends sex 1 for male and 2 for female.
	 */
	public static boolean ismale(int sex) {
		return sex == 1;
	}

	/**
	 * The nickname, else the real name, else the account.
	 */
	public String getShowname() {
		if (!TextUtils.isEmpty(userNickname)) {
			return userNickname;
		}
		if (!TextUtils.isEmpty(userName)) {
			return userName;
		}
		return userAccount;
	}

	/**
	 * Height and weight are floats, because other screens read them with getFloat.
	 */
	public void save2sp(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("userid", userId);
		editor.putString("useraccount", userAccount);
		editor.putString("userpwd", userPwd);
		editor.putString("usernickname", userNickname);
		editor.putString("username", userName);
		editor.putFloat("userheight", userHeight);
		editor.putFloat("userweight", userWeight);
		editor.putBoolean("ismale", male);
		editor.putString("userheadurl", userHeadurl);
		editor.putString("useridentity", userIdentity);
		editor.putInt("gold", gold);
		editor.putString("usercompany", userCompany);
		editor.putString("useraddress", userAddress);
		editor.putString("token", token);
		editor.commit();
	}

	/**
	 * Fills this user from the stored values and returns it; with nothing stored the id stays null.
	 */
	public User getfromsp(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		userId = sp.getString("userid", null);
		userAccount = sp.getString("useraccount", null);
		userPwd = sp.getString("userpwd", null);
		userNickname = sp.getString("usernickname", null);
		userName = sp.getString("username", null);
		userHeight = sp.getFloat("userheight", 0);
		userWeight = sp.getFloat("userweight", 0);
		male = sp.getBoolean("ismale", true);
		userHeadurl = sp.getString("userheadurl", null);
		userIdentity = sp.getString("useridentity", null);
		gold = sp.getInt("gold", 0);
		userCompany = sp.getString("usercompany", null);
		userAddress = sp.getString("useraddress", null);
		token = sp.getString("token", null);
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getUserHeight() {
		return userHeight;
	}

	public void setUserHeight(float userHeight) {
		this.userHeight = userHeight;
	}

	public float getUserWeight() {
		return userWeight;
	}

	public void setUserWeight(float userWeight) {
		this.userWeight = userWeight;
	}

	public boolean isMale() {
		return male;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	public String getUserHeadurl() {
		return userHeadurl;
	}

	public void setUserHeadurl(String userHeadurl) {
		this.userHeadurl = userHeadurl;
	}

	public String getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(String userIdentity) {
		this.userIdentity = userIdentity;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
