/*
 * Static helpers for Bluetooth LE screens. They check whether the device has the LE feature,
 * launch the system dialog that asks to turn Bluetooth on, and read that dialog's outcome. The
 * request is tagged with REQUEST_ENABLE_BT so the activity can match its result.
 */
package com.mirivan.BLECommunicationUtil;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 蓝牙通信公用方法
 */
public class BLECommonUtil {

    public static final int REQUEST_ENABLE_BT = 100;

    /**
     * 判断系统是否是支持蓝牙
     * 
     * @param context
     */
    public static boolean ifSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 询问用户是否要打开系统蓝牙
     */
    public static void requestOpenBluetouth(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 检测蓝牙是否打开
     */
    public static boolean onActivityResultIfBLEOpend(int requestCode, int resultCode, Intent data) {
        // Decided by resultCode alone; requestCode and data are not read.
        return resultCode == Activity.RESULT_OK;
    }
}
