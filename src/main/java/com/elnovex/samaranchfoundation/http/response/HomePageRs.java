package com.elnovex.samaranchfoundation.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * Each total_ field matches a plain field of the same name and has the same unit.
 */
public class HomePageRs implements Serializable {
	private static final long serialVersionUID = 7051237366339060105L;
	public int dis;// 跑步距离
	public int ttl;// 跑步时间
	public int cal;// 跑步卡路里
	public int coin;// 积分
	public int rn;// 跑步圈数
	public int grade_level;// 等级
	public String grade_name;
	public String grade_icon;

	public int total_dis;// 跑步距离
	public int total_ttl;// 跑步时间
	public int total_cal;// 跑步卡路里
	public int total_coin;// 积分
	public int total_rn;// 跑步圈数
	public int total_run;//跑步次数
	public int total_donate;//捐赠次数

	public int max_dis;

	/**
	 * ZMedalBean must stay Serializable for this object to serialize.
	 */
	public List<ZMedalBean> medal;
}
