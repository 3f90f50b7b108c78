/*
 * Holds the short key names used to read step-count fields from a JSON step-info string: total
 * steps, distance, calories, and continuous, walking and running time. The fields are public
 * static and not final, so any code can reassign them.
 */
package com.elnovex.samaranchfoundation.upload2.bracelet;

public class StepsInfo {
    /** 记步信息数据json串key名称 */
    public static String KEY_STEP_INFO = "stp";
    /** 总步数数据key名称 */
    public static String KEY_STEPS = "ttl";
    /** 总估算距离key名称*/
    public static String KEY_DISTANCE = "dis";
    /** 总估算热量key名称*/
    public static String KEY_CALORIES = "cal";
    /** 连续步行时长key名称*/
    public static String KEY_CONTINUS_ACTIVE_TIME = "conAct";
    /** 步行时长key名称*/
    public static String KEY_STEP_WALK_TIME = "wk";
    /** 跑步时长key名称*/
    public static String KEY_STEP_RUN_TIME = "rn";
}
