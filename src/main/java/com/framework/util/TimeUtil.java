/*
 * Formats millisecond timestamps as text. getFormatTime gives a relative Chinese phrase, and the
 * other methods apply SimpleDateFormat patterns in the default time zone and locale.
 */
package com.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	
	public static String getFormatTime(long time){
			long currentTime = System.currentTimeMillis() ;
			// Elapsed whole seconds; a future time gives zero or less and takes the first branch.
			long mil =(currentTime-time)/1000;
			System.out.println("time================"+time);
			System.out.println("currentTime================="+currentTime);
			System.out.println("mil================"+mil);
			
			if(mil <=0){
				return "刚刚";
			}
			if(mil >0  && mil <60){
				return mil +"秒钟前";
			}
			if(mil >=60  && mil <3600){
				// Divisions truncate, so 150 seconds gives 150/60 = 2 minutes.
				return mil/60 +"分钟前";
			}
			if(mil >=3600  && mil <86400){   //24*60*60
				return mil/3600 +"小时前";
			}
			if(mil >=86400  && mil <604800){   //一周  1*7*24*60*60
				return mil/86400 +"天前";
			}
			if(mil >=604800  && mil <2592000){   //一个月 1*30*24*60*60
				return mil/604800 +"周前";
			}
			// Counts in 30-day months, so 40 days (3456000 s) gives 3456000/2592000 = 1.
			if(mil >=2592000  && mil <7776000){   //3个月 1*90*24*60*60
				return mil/2592000 +"个月前";
			}
			
			// Ninety days or more falls through to an empty string.
			return "";
			
	}
	public static String getOrderDate(long time){
	     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
	     return df.format(new Date(time));
	}
	public static String getDate(long time){
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
	     return df.format(new Date(time));
	}
	public static String getUploadDate(long time){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");//设置日期格式
	    return df.format(new Date(time));
	}
	
	public static String getScoreDate(long time){
	     SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm");//设置日期格式
	     return df.format(new Date(time));
	}
	
	public static String getOrderEndDate(long time){
	     SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");//设置日期格式
	     return df.format(new Date(time));
	}
	
	
	
	/** 
	 * 将Date类型转换为时间字符串 
	 *  
	 * @param date 
	 *            需要转换的时间对象 
	 * @return 返回时间字符串 
	 */  
	public static String date2string(Date date) {  
	    // Produces a 14-digit compact stamp with a 24-hour clock.
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");  
	    return format.format(date);  
	} 
	
	
}
