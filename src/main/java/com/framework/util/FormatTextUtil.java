/*
 * Holds regex strings and tests text against one; format compiles the pattern on each call and
 * requires the whole text to match.
 */
package com.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检验正则
 *
 */
public class FormatTextUtil {
	 public static final String type_identity = "^(\\d{14}|\\d{17})(\\d|[xX])$";
     public static final String type_startwith_yh = "^[\u4e00-\u9fa5a-zA-Z][\u4e00-\u9fa5a-zA-Z0-9_]*$"; //验证以汉字或字母开头，后接汉字、字母、数字或下划线
	 
	 public static  boolean format(String text,String type){
		 Pattern p = Pattern.compile(type);
		 Matcher m = p.matcher(text);
	      return m.matches();
	 }

}
