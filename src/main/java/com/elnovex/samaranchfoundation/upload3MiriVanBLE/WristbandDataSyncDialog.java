/*
 * Runs one data sync with the device whose address arrives in the intent extra BLE, showing
 * progress and storing the results. onCreate takes a partial wake lock, creates a
 * WristbandDataSyncCtl, registers this activity as its progress callback and starts it. Most
 * callbacks turn their stage into a message for UpdateHandler, which sets the status text and
 * progress bar: wake-up 20, device info 40, data 60, success 100, failure 0. On success, every
 * record the controller collected is written to SPROT_DATA_TABLE_Version_new under one formatted
 * sync time, which the list screen uses as its date header. onStop releases the wake lock and the
 * controller's data.
 */
package com.elnovex.samaranchfoundation.upload3MiriVanBLE;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.upload3ruoyunew.DatabaseHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * ble数据同步dialog
 * 
 */
public class WristbandDataSyncDialog extends Activity implements
		WristbandDataSyncCtl.SyncProgressCallBack, View.OnClickListener {
	private final String TAG = "WristbandDataSyncDialog";
	private TextView stateTextView;
	private ProgressBar progressBar;
	private BluetoothDevice bluetoothDevice;

	private boolean isConnected = false;
	private ScrollView scrollView;
	private TextView logTextView;
	private WristbandDataSyncCtl wristbandDataSyncCtl;

	/**
	 * Partial wake lock that keeps the CPU running during the sync. It is acquired in onCreate and
	 * released in onStop only if it is still held.
	 */
	PowerManager.WakeLock mWakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wristband_data_sync_layout_dialog);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BLE");
		mWakeLock.acquire();
		// 首先需要取到传过来的参数，连接设备
		Bundle b = getIntent().getExtras();
		String address = b.getString("BLE");// 取关键字，String类型
		
		// 如果参数非法退出界面
		if (null == address) {
			finish();
		}

		progressBar = (ProgressBar) findViewById(R.id.sync_progress);
		stateTextView = (TextView) findViewById(R.id.sync_state);
		stateTextView = (TextView) findViewById(R.id.sync_state);
		// 设置实例，并开始同步
		wristbandDataSyncCtl = new WristbandDataSyncCtl();
		wristbandDataSyncCtl.setSyncProgressCallBack(this);
		wristbandDataSyncCtl.startProcess(getApplicationContext(), address);

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		// Runs every time the screen stops, whether or not the sync has finished.
		wristbandDataSyncCtl.releaseData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private UpdateHandler updateHandler;

	/**
	 * The handler is built together with the activity object, so it binds to the looper of the
	 * thread that constructs the activity. For an activity that is the main thread, so
	 * handleMessage runs there.
	 */
	public WristbandDataSyncDialog() {
		updateHandler = new UpdateHandler();
	}

	@Override
	public void onConnected() {
		// This Handler binds to the looper of whichever thread calls onConnected, unlike the other
		// callbacks, which go through updateHandler. It shows progress 10.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				stateTextView.setText("连接中。。。");
				progressBar.setProgress(10);
			}
		});
	}

	@Override
	public void onWakeUp() {
		// A message with what 0 carries the status text in obj and the progress percentage in
		// arg1.
		Message message = new Message();
		message.what = 0;
		message.obj = "正在唤醒设备。。。";
		message.arg1 = 20;
		updateHandler.sendMessage(message);
	}

	@Override
	public void onGetingDeviceId(int dataNums) {
		Message message = new Message();
		message.what = 0;
		message.obj = "获取设备信息中。。。";
		message.arg1 = 40;
		updateHandler.sendMessage(message);

		// A second message, with what 1, carries the record count, which the handler shows as a
		// toast.
		Message countMessage = new Message();
		countMessage.what = 1;
		countMessage.arg1 = dataNums;
		updateHandler.sendMessage(countMessage);
	}

	@Override
	public void onGetingData(int dataIndex) {
		Message message = new Message();
		message.what = 0;
		message.obj = "获取数据中。。。第" + dataIndex + "条";
		message.arg1 = 60;
		updateHandler.sendMessage(message);
	};

	@Override
	public void onSyncFaile() {
		Message message = new Message();
		message.what = 0;
		message.obj = "同步失败请重新尝试。。。";
		message.arg1 = 0;
		updateHandler.sendMessage(message);
	}

	@Override
	public void onSyncSuccess() {
		// The sync time string is built from the current clock. Calendar months are zero-based,
		// hence the plus one. Hour and minute are zero-padded to two digits, so 9 and 5 give
		// 09:05, while month and day are not padded.
		GregorianCalendar calc = new GregorianCalendar();
		calc.setTime(new Date(System.currentTimeMillis()));
		String rtnstr = String.format("%s%04d%s%d%s%d%s%02d%s%02d", "同步时间:",
				calc.get(Calendar.YEAR), "年 ", calc.get(Calendar.MONTH) + 1,
				"月 ", calc.get(Calendar.DAY_OF_MONTH), "日    ",
				calc.get(Calendar.HOUR_OF_DAY), ":",
				calc.get(Calendar.MINUTE));

		// 写入数据库
		DatabaseHelper databaseHelper = new DatabaseHelper(
				getApplicationContext());
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Each record becomes one row that shares the same date string, with its toString as the
		// summary and its start time as text in dataTime. Sharing the date string lets the list
		// screen group all of them under a single header.
		ArrayList<WristbandDataSyncCtl.SingleWork> singleWorks = wristbandDataSyncCtl
				.getSingleWorks();
		for (WristbandDataSyncCtl.SingleWork singleWork : singleWorks) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("date", rtnstr);
			contentValues.put("summary", singleWork.toString());
			contentValues.put("dataTime", ""+singleWork.startTime);
			db.insert("SPROT_DATA_TABLE_Version_new", null, contentValues);
		}
		db.close();

		Message message = new Message();
		message.what = 0;
		message.obj = "同步成功!单机返回键退出.";
		message.arg1 = 100;
		updateHandler.sendMessage(message);
	}

	@Override
	public void onSyncSuccessNoData() {
		Log.e(TAG, "onSyncSuccessNoData!!");
		// Unlike the other callbacks, this one also shows a toast directly instead of only going
		// through the handler.
		Toast.makeText(getApplicationContext(), "没有新的运动数据数据", Toast.LENGTH_LONG).show();
		Message message = new Message();
		message.what = 0;
		message.obj = "没有新的运动数据数据";
		message.arg1 = 100;
		updateHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 消息处理
	 * */
	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message kinds: 0 sets the status text from obj and the bar from arg1, 1 toasts the
			// record count in arg1, and any other value is ignored.
			switch (msg.what) {
			case 0:
				stateTextView.setText((String) msg.obj);
				progressBar.setProgress(msg.arg1);
				break;
			case 1:
				Toast.makeText(WristbandDataSyncDialog.this,
						"数据数目：" + msg.arg1, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

}
