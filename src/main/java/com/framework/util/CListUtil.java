package com.framework.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * CListUtil
 * 
 */
public class CListUtil {

	/**
	 * 过滤
	 * 
	 * @param tagetList
	 * @return 如果为null则返回一个长度为0的list不为null
	 */
	public static List filter(List tagetList) {
		// A null list becomes a new empty list. A non-null list is returned as the same reference,
		// not copied.
		if (tagetList == null) {
			tagetList = new ArrayList(0);
		}
		return tagetList;
	}

	/**
	 * 过滤
	 * 
	 * @param target
	 * @return 如果为null则返回一个长度为0的HashSet不为null
	 */
	public static HashSet filterHashSet(HashSet target) {
		if (target == null) {
			target = new HashSet();
		}
		return target;
	}

	/**
	 * 清除数据,使不为null <br/>
	 * 原来List里可能有值,执行次方法就什么都没了
	 * 
	 * @param tagetList
	 * @return 如果为null则返回一个长度为0的list不为null
	 */
	public static List clear(List tagetList) {
		// Unlike filter, a non-null list is emptied in place, so every other holder of it sees it
		// empty too.
		if (tagetList == null) {
			tagetList = new ArrayList(0);
		} else {
			tagetList.clear();
		}
		return tagetList;
	}

	/**
	 * 清除数据,使不为null <br/>
	 * 原来HashSet里可能有值,执行次方法就什么都没了
	 * 
	 * @param target
	 * @return 如果为null则返回一个长度为0的HashSet不为null
	 */
	public static HashSet clear(HashSet target) {
		if (target == null) {
			target = new HashSet(0);
		} else {
			target.clear();
		}
		return target;
	}

	/**
	 * list为null或则size==0 返回true
	 * 
	 * @return
	 */
	public static boolean isEmpty(List tagetList) {
		// Both null and size zero count as empty.
		return tagetList == null || tagetList.size() == 0;
	}

	/**
	 * 设置为空的HashSet,则返回true
	 * 
	 * @return
	 */
	public static boolean isEmptySet(HashSet target) {
		return target == null || target.size() == 0;
	}

	/**
	 * map不为null则清空
	 * 
	 * @param targetMap
	 */
	public static void clear(Map targetMap) {
		// A null map is ignored. Nothing is returned, so the caller's null stays null.
		if (targetMap != null)
			targetMap.clear();
	}

}
