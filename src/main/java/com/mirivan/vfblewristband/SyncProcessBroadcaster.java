/*
 * Reports wristband sync progress and results as Android broadcasts, one action string per kind of
 * message. Progress and failure share SYNC_PROGRESS_UPDATE_ACTION and are told apart by the step
 * extra, with STEP_FAILED marking an error. Device data is flattened into int extras, while detail
 * data travels as one extra object. Receivers must register for these action strings and read the
 * matching extra keys.
 */
package com.mirivan.vfblewristband;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirivan.vfblewristband.entity.DeviceInfo;
import com.mirivan.vfblewristband.entity.SportDetailData;

public class SyncProcessBroadcaster {

    private static final String TAG = "SyncProcessBroadcaster";

    /**
     * Steps run from 0 to 4 in order; -1 marks failure and is sent only by publishFailedInfo.
     */
    public static final int STEP_FAILED = -1;
    public static final int STEP_CONNECTING = 0;
    public static final int STEP_CONNECED = 1;
    public static final int STEP_GET_SERVICE_SUCCESS = 2;
    public static final int STEP_SYNC_DATA = 3;
    public static final int STEP_SUCCESS = 4;

    public static String SYNC_PROGRESS_UPDATE_ACTION = "ON_PROGRESS_UPDATE";
    public static String SYNC_PROGRESS_CURRENT_STEP_EXTRA = "CURRENT_STEP";
    public static String SYNC_PROGRESS_CURRENT_PROGRESS_EXTRA = "CURRENT_PROGRESS";
    public static String SYNC_PROGRESS_FAILED_INFO = "FAILED_INFO";


    public static String SYNC_DATA_RECEIVE_ACTION = "ON_RECEIVE_DATA";
    public static final String SYNC_DATA_BATTERY = "DATA_BATTERY";
    public static final String SYNC_DATA_VERSION = "DATA_VERSION";
    public static final String SYNC_DATA_STEPS = "DATA_STEPS";
    public static final String SYNC_DATA_DURATION = "DATA_DURATION";
    public static final String SYNC_DATA_STATE = "DATA_STATE";
    public static final String SYNC_DATA_ID = "DATA_ID";



    public static final String SYNC_DETAIL_DATA_RECEIVE_ACTION = "ON_RECEIVE_DETAIL_DATA";
    public static final String SYNC_DETAIL_DATA_EXTRA = "DATA_EXTAIL";


    public static void publishNewProgress(Context context ,int currentStep){

        Log.i(TAG, "publiclishNewProgress" + currentStep);

        Intent syncProgressIntent = new Intent(SYNC_PROGRESS_UPDATE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putInt(SYNC_PROGRESS_CURRENT_STEP_EXTRA,currentStep);
        // Progress percentage is step * 25, so STEP_CONNECTING gives 0, STEP_SYNC_DATA 75 and
        // STEP_SUCCESS 100.
        bundle.putInt(SYNC_PROGRESS_CURRENT_PROGRESS_EXTRA,currentStep*25);
        syncProgressIntent.putExtras(bundle);
        context.sendBroadcast(syncProgressIntent);

    }

    public static void publishFailedInfo(Context context, String errorString) {
        Intent syncProgressFaledIntent = new Intent(SYNC_PROGRESS_UPDATE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putInt(SYNC_PROGRESS_CURRENT_STEP_EXTRA, STEP_FAILED);
        // Failure reports 100 so a progress display ends; the step extra of -1 is what marks it as
        // an error.
        bundle.putInt(SYNC_PROGRESS_CURRENT_PROGRESS_EXTRA, 100);
        bundle.putString(SYNC_PROGRESS_FAILED_INFO, errorString);
        syncProgressFaledIntent.putExtras(bundle);
        context.sendBroadcast(syncProgressFaledIntent);

    }

    public static void publishData(Context context, DeviceInfo deviceInfo) {
        Log.i(TAG, "publicDataReceiveAction" + deviceInfo);
        Intent dataIntent = new Intent(SYNC_DATA_RECEIVE_ACTION);
        Bundle dataBundler = new Bundle();
        // Each DeviceInfo getter is read here, so a null deviceInfo throws before anything is
        // sent.
        dataBundler.putInt(SYNC_DATA_BATTERY, deviceInfo.getBattery());
        dataBundler.putInt(SYNC_DATA_VERSION, deviceInfo.getVersion());
        dataBundler.putInt(SYNC_DATA_STEPS, deviceInfo.getSteps());
        dataBundler.putInt(SYNC_DATA_DURATION, deviceInfo.getSportDuration());
        dataBundler.putInt(SYNC_DATA_STATE, deviceInfo.getState());
        dataBundler.putInt(SYNC_DATA_ID, deviceInfo.getId());
        dataIntent.putExtras(dataBundler);
        context.sendBroadcast(dataIntent);
    }

    public static void publicDetialData(Context context,SportDetailData detailData){
        Intent detailIntent = new Intent(SYNC_DETAIL_DATA_RECEIVE_ACTION);
        // The whole SportDetailData object goes under one key, and receivers read it back from
        // SYNC_DETAIL_DATA_EXTRA.
        detailIntent.putExtra(SYNC_DETAIL_DATA_EXTRA,detailData);
        context.sendBroadcast(detailIntent);
    }

}
