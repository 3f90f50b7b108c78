package com.elnovex.samaranchfoundation.upload3MiriVanBLE;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.mirivan.vfblewristband.SyncProcessBroadcaster;
import com.mirivan.vfblewristband.VFBluetoothWristbandService;
import com.mirivan.vfblewristband.entity.SportDetailData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 手环数据同步控制：绑定 VFBluetoothWristbandService 连接手环并同步，
 * 把服务发出的同步广播转成 SyncProgressCallBack 回调（在主线程）。
 * 手环的历史数据每组 5 个小时的步数，每组对应一个 SingleWork。
 */
public class WristbandDataSyncCtl {
	private final String TAG = "WristbandDataSyncCtl";

	/** 每组数据包含的小时数 */
	private static final int HOURS_PER_PART = 5;

	public interface SyncProgressCallBack {
		void onConnected();

		void onWakeUp();

		void onGetingDeviceId(int dataNums);

		void onGetingData(int dataIndex);

		void onSyncFaile();

		void onSyncSuccess();

		void onSyncSuccessNoData();
	}

	/**
	 * 一组运动数据：从 startTime（毫秒）开始的 5 个小时的步数
	 */
	public static class SingleWork {
		public long startTime;
		public int startHour;
		public int[] steps = new int[HOURS_PER_PART];

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < steps.length && startHour + i < 24; i++) {
				sb.append("H:" + (startHour + i) + " Steps:" + steps[i] + "    ");
			}
			return sb.toString();
		}
	}

	private Context context;
	private String address;
	private SyncProgressCallBack syncProgressCallBack;
	private VFBluetoothWristbandService wristbandService;
	private ArrayList<SingleWork> singleWorks = new ArrayList<SingleWork>();
	private boolean isBound = false;
	private boolean isRegistered = false;

	public void setSyncProgressCallBack(SyncProgressCallBack syncProgressCallBack) {
		this.syncProgressCallBack = syncProgressCallBack;
	}

	public ArrayList<SingleWork> getSingleWorks() {
		return singleWorks;
	}

	/**
	 * 绑定服务，连接 address 对应的手环并开始同步
	 */
	public void startProcess(Context context, String address) {
		this.context = context;
		this.address = address;
		singleWorks.clear();

		IntentFilter filter = new IntentFilter();
		filter.addAction(SyncProcessBroadcaster.SYNC_PROGRESS_UPDATE_ACTION);
		filter.addAction(SyncProcessBroadcaster.SYNC_DETAIL_DATA_RECEIVE_ACTION);
		context.registerReceiver(broadcastReceiver, filter);
		isRegistered = true;

		Intent intent = new Intent(context, VFBluetoothWristbandService.class);
		isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 结束本次同步：注销广播，解绑服务。之后到达的广播不再回调
	 */
	public void releaseData() {
		if (context == null) {
			return;
		}
		if (isRegistered) {
			context.unregisterReceiver(broadcastReceiver);
			isRegistered = false;
		}
		if (isBound) {
			context.unbindService(serviceConnection);
			isBound = false;
		}
		wristbandService = null;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			VFBluetoothWristbandService.LocalBinder binder = (VFBluetoothWristbandService.LocalBinder) service;
			wristbandService = (VFBluetoothWristbandService) binder.getService();
			wristbandService.init(context);
			wristbandService.connectBluetoothDevice(address);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			wristbandService = null;
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (syncProgressCallBack == null) {
				return;
			}
			if (SyncProcessBroadcaster.SYNC_DETAIL_DATA_RECEIVE_ACTION.equals(intent.getAction())) {
				SportDetailData detailData = intent.getParcelableExtra(SyncProcessBroadcaster.SYNC_DETAIL_DATA_EXTRA);
				readSingleWorks(detailData);
				syncProgressCallBack.onGetingDeviceId(singleWorks.size());
				for (int i = 1; i <= singleWorks.size(); i++) {
					syncProgressCallBack.onGetingData(i);
				}
			} else if (SyncProcessBroadcaster.SYNC_PROGRESS_UPDATE_ACTION.equals(intent.getAction())) {
				int step = intent.getIntExtra(SyncProcessBroadcaster.SYNC_PROGRESS_CURRENT_STEP_EXTRA, 0);
				Log.i(TAG, "sync step " + step);
				switch (step) {
				case SyncProcessBroadcaster.STEP_CONNECED:
					syncProgressCallBack.onConnected();
					break;
				case SyncProcessBroadcaster.STEP_GET_SERVICE_SUCCESS:
					syncProgressCallBack.onWakeUp();
					break;
				case SyncProcessBroadcaster.STEP_SUCCESS:
					releaseData();
					if (singleWorks.isEmpty()) {
						syncProgressCallBack.onSyncSuccessNoData();
					} else {
						syncProgressCallBack.onSyncSuccess();
					}
					break;
				case SyncProcessBroadcaster.STEP_FAILED:
					releaseData();
					syncProgressCallBack.onSyncFaile();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 详细数据按小时保存步数（0-23 时），每 5 个小时为一组；最后一组有步数的数据之后的空组不算
	 */
	private void readSingleWorks(SportDetailData detailData) {
		singleWorks.clear();
		if (detailData == null) {
			return;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		int parts = 0;
		for (int hour = 0; hour < 24; hour++) {
			if (detailData.getData(hour) > 0) {
				parts = hour / HOURS_PER_PART + 1;
			}
		}
		for (int part = 0; part < parts; part++) {
			SingleWork work = new SingleWork();
			work.startHour = part * HOURS_PER_PART;
			work.startTime = today.getTimeInMillis() + work.startHour * 3600000L;
			for (int i = 0; i < HOURS_PER_PART && work.startHour + i < 24; i++) {
				work.steps[i] = detailData.getData(work.startHour + i);
			}
			singleWorks.add(work);
		}
	}
}
