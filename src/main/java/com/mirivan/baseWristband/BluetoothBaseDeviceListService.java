/*
 * Scan handling for list-style searches. Both scan-result forms pass the device through the
 * subclass's deviceFilter and hand each accepted device, with its signal strength, to the one
 * registered OnBLESearchCallBack. The boolean says whether the device was accepted, whether or not
 * a listener is set.
 */
package com.mirivan.baseWristband;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * 搜索结果作为列表展示的蓝牙底层。返回的实例都是不同的device.
 */
public abstract class BluetoothBaseDeviceListService extends BluetoothBaseService {
    protected OnBLESearchCallBack onBLESearchCallBack;

    public static interface OnBLESearchCallBack {
        public void onLeScanRsult(BluetoothDevice device, int rssi);
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean onScanResult(int callbackType, ScanResult scanResult) {
        // Behaves like the other overload; device and RSSI are taken from the ScanResult.
        if (deviceFilter(scanResult.getDevice())) {
            if (onBLESearchCallBack != null)
                onBLESearchCallBack.onLeScanRsult(scanResult.getDevice(), scanResult.getRssi());
            return true;
        }
        return false;
    }

    @Override
    protected boolean onScanResult(BluetoothDevice device, int rssi,
            byte[] scanRecord) {
        if (deviceFilter(device)) {
            if (onBLESearchCallBack != null) {
                onBLESearchCallBack.onLeScanRsult(device, rssi);
            }
            return true;
        }
        return false;

    }

    public void setOnBLESearchCallBack(OnBLESearchCallBack onBLESearchCallBack) {
        this.onBLESearchCallBack = onBLESearchCallBack;
    }
}
