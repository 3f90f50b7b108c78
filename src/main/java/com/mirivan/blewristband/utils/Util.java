/*
 * Static helpers for wristband data and display. They decode big-endian byte groups into numbers,
 * compare byte arrays, and print bytes as hex or decimal. They also convert between compact time
 * strings, epoch values and labelled text. getLastWorkTime and saveUpdateIndex read and write the
 * same key in one SharedPreferences file, so a saved start time is what later reads return.
 */
package com.mirivan.blewristband.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Util {
    public static long bytes3ToLong(byte[] btArray) {
        // Reads the first three elements as a big-endian unsigned value; e.g. {0x01, 0x02, 0x03}
        // gives 0x010203 = 66051. Each mask drops the sign extension of a negative byte, so 0x80
        // in the top slot yields 0x800000.
        long res = 0L;
        res |= ((btArray[0] << 16) & 0xFF0000);
        res |= ((btArray[1] << 8) & 0xFF00);
        res |= (btArray[2] & 0xFF);
        return res;
    }

    public static int bytes2ToInt(byte[] btArray) {
        // Big-endian and unsigned over the first two elements; e.g. {0x01, (byte) 0xF4} gives 500.
        int res = 0;
        res |= ((btArray[0] << 8) & 0xFF00);
        res |= (btArray[1] & 0xFF);
        return res;
    }

    public static boolean compareByteList(byte[] a, byte[] b) {
        boolean ret = false;
        // True only for equal lengths with every element equal; the first mismatch returns false
        // at once.
        if (a.length == b.length) {
            for (int i = 0; i < a.length; i++) {
                if (a[i] != b[i]) return ret;
            }
            return true;
        }
        return ret;
    }

    public static String currentTime() {
        Date date = new Date(System.currentTimeMillis());
        // Local time of day with milliseconds, e.g. "14:05:09:123".
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
        return dateFormat.format(date);
    }

    public static long toEcochMinutesOffset(String timestr) {
        // The calendar starts at the current time, so seconds and milliseconds stay as they are.
        // Dividing by 60000 below drops them from the result.
        GregorianCalendar calc = new GregorianCalendar();
        calc.set(Calendar.YEAR, Integer.valueOf(timestr.substring(0, 4)));
        calc.set(Calendar.MONTH, Integer.valueOf(timestr.substring(4, 6)) - 1);
        calc.set(Calendar.DAY_OF_MONTH, Integer.valueOf(timestr.substring(6, 8)));
        calc.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timestr.substring(8, 10)));
        // Expects digits in the order year(4), month(2), day(2), hour(2), then minutes from index
        // 10 to the end. A shorter or non-numeric string throws.
        calc.set(Calendar.MINUTE, Integer.valueOf(timestr.substring(10)));
        long offsetmin = calc.getTime().getTime() / 1000 / 60;
        return offsetmin;
    }

    public static String toTimeStringWithMinuteOffset(long millisecond) {
        GregorianCalendar calc = new GregorianCalendar();
        // Takes epoch milliseconds. Year is four digits, month and day unpadded, hour and minute
        // two digits, each joined by the Chinese labels in the format arguments.
        calc.setTime(new Date(millisecond));
        String rtnstr = String.format("%04d%s%d%s%d%s%02d%s%02d",
                calc.get(Calendar.YEAR), ("年 "),
                calc.get(Calendar.MONTH) + 1, ("月 "),
                calc.get(Calendar.DAY_OF_MONTH), ("日    "),
                calc.get(Calendar.HOUR_OF_DAY), (":"),
                calc.get(Calendar.MINUTE));
        Log.d("EE", "[toTimeStringWithMinuteOffset]" + rtnstr);
        return rtnstr;
    }

    public static String toTimeHourMinStringFromLongMillisecond(long millisecond) {
        // Truncates to whole minutes; e.g. 3,900,000 ms is 65 min, giving "1小时 5分钟". %2d pads
        // minutes under 10 with a space, not a zero.
        long min = millisecond / 60 / 1000;
        String rtnstr = String.format("%d%s%2d%s",
                ((int) min / 60), ("小时"),
                ((int) min % 60), ("分钟"));
        return rtnstr;
    }

    /**
     * 将字节数组转换为16进制字符串
     *
     * @param b 原始字节数组
     * @return 返回大写形式的16进制字符串, 无空格
     */

    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking makes the byte unsigned, so -1 prints as "FF", not a negative value; a
            // single digit gets a leading '0', e.g. {0x0A, (byte) 0xFF} gives "0AFF".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
            if (i != 0 && i % 2 == 0) {
                hex = hex + " ";
            }

        }

        return ret;
    }

    public static String byte2String(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
           // Signed decimal, each value preceded by a space; e.g. {1, -1} gives " 1 -1".
           sb.append(" " + data[i]);
        }
        return sb.toString();
    }

    public static String getLastWorkTime(Context context) {
        SharedPreferences getSharedPreferences =
                context.getSharedPreferences("LastSyncDataSP", context.MODE_PRIVATE);
        // Returns "0" when no start time has been saved yet.
        String lastUpdateTime = getSharedPreferences.getString("LastSyncDataStartTime", "0");
        Log.e("SYNC", "getLastWorkTime()  lastUpdateTime:" + lastUpdateTime);
        return lastUpdateTime;

    }

    /**
     * An instance method, unlike the others, so callers need a Util object. commit() writes
     * synchronously; its result is not checked.
     */
    public void saveUpdateIndex(Context context, String workStartTime) {
        Log.e("SYNC", "saveUpdateIndex()  workStartTime:"+workStartTime);
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("LastSyncDataSP", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LastSyncDataStartTime", workStartTime);
        editor.commit();
    }
    public static void logByteData(byte[] bytes, String TAG) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0 ; i < bytes.length ; i++) {
            // Same spaced signed-decimal text as byte2String, logged at error level under the
            // caller's tag.
            sb.append(" " + bytes[i]);
        }
        Log.e(TAG, sb.toString());
    }
}
