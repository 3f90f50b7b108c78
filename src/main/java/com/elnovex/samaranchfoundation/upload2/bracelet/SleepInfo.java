package com.elnovex.samaranchfoundation.upload2.bracelet;

/**
 * Key names used in the sleep-info JSON, in the same style as StepsInfo.
 */
public class SleepInfo {
    /** 睡眠信息数据json串key名称 */
    public static String KEY_SLEEP_INFO = "sleep_info";
    /** 深度睡眠时长key名称 */
    public static String KEY_DEEP_MINUTES = "nrem_minutes";
    /** 浅度睡眠时长key名称 */
    public static String KEY_LIGHT_MINUTES = "rem_minutes";
    /** 清醒时长key名称 */
    public static String KEY_AWAKE_MINUTES = "awake_minutes";
    /** 入睡时间key名称 */
    public static String KEY_START_DATE = "start_date";
    /** 起床时间key名称 */
    public static String KEY_END_DATE = "stop_date";
    /** 手动设置的入睡时间key名称 */
    public static String KEY_USER_SLEEP_START = "user_sleep_start";
    /** 手动设置的起床时间key名称 */
    public static String KEY_USER_SLEEP_END = "user_sleep_end";
}
