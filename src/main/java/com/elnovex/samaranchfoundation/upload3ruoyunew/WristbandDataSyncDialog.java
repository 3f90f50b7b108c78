/*
 * Runs a dialog-styled screen that syncs a Bluetooth wristband and uploads the day's totals to the
 * server. onCreate reads the device address from the "BLE" extra, takes a partial wake lock and
 * registers a receiver. onStart binds VFBluetoothWristbandService, and once it connects the
 * service is initialised and told to connect to that address. Its broadcasts drive the UI:
 * progress steps go through UpdateHandler to the label and bar, and totals are turned into
 * distance and calories and uploaded. The hourly detail goes into a local SQLite table.
 */
package com.elnovex.samaranchfoundation.upload3ruoyunew;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.MApplication;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.CommonUtil;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.mirivan.blewristband.utils.SportUtils;
import com.mirivan.vfblewristband.SyncProcessBroadcaster;
import com.mirivan.vfblewristband.VFBluetoothWristbandService;
import com.mirivan.vfblewristband.entity.SportDetailData;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.UploadDataReq;
import com.elnovex.samaranchfoundation.http.response.HomePageRs;

public class WristbandDataSyncDialog extends Activity {

	private TextView stateTextView;
	private ProgressBar progressBar;
	/**
	 * Acquired once in onCreate and released in onStop, keeping the CPU awake while the sync runs.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Set in onCreate before onStart binds the service, so onServiceConnected can pass it to
	 * connectBluetoothDevice.
	 */
	private String bleAddress;

	private BluetoothDevice bluetoothDevice;

	private final String TAG = "WristbandDataSyncDialog";

	/**
	 * Stays null until onServiceConnected fills it from the binder.
	 */
	private VFBluetoothWristbandService bluetoothWristbandService;

	/**
	 * Moves receiver results onto the UI thread: what 0 carries a status string in obj and a
	 * progress value in arg1, and what 1 carries a data count in arg1.
	 */
	class UpdateHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				stateTextView.setText((String) msg.obj);
				progressBar.setProgress(msg.arg1);
			}
				break;
			case 1:{
				
				Toast.makeText(WristbandDataSyncDialog.this, "数据数目："+msg.arg1, Toast.LENGTH_LONG).show();
			}
				break;
			}
		};
	}

	/**
	 * Built when the activity is created, so it binds to the main thread's looper and
	 * handleMessage may touch views.
	 */
	private UpdateHandler updateHandler = new UpdateHandler();

	private ServiceConnection bcServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on the service running in this process and returning its
			// LocalBinder.
			VFBluetoothWristbandService.LocalBinder binder = (VFBluetoothWristbandService.LocalBinder) service;
			bluetoothWristbandService = (VFBluetoothWristbandService) binder
					.getService();

			if (bluetoothWristbandService != null) {
				// init must come before connectBluetoothDevice; the sync progress then comes back
				// through the broadcasts below.
				bluetoothWristbandService.init(getApplicationContext());
				bluetoothWristbandService.connectBluetoothDevice(bleAddress);
				}
			}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception is caught and printed, so a broadcast without extras or with a bad
			// parcel only logs a stack trace.
			try {
				if (intent.getAction().equals(
						SyncProcessBroadcaster.SYNC_DATA_RECEIVE_ACTION)) {
					Log.e("EE", "SYNC_DATA_RECEIVE_ACTION !");
					int steps = intent.getExtras().getInt("DATA_STEPS");
					int time = intent.getExtras().getInt("DATA_DURATION");

					Log.e("EE", "calculateDistance !");
					// Height and weight come from preferences with defaults of 170 and 70.
					// Distance is derived from height and steps, and calories from weight and that
					// distance.
					int distance = (int) SportUtils.calculateDistance2((int) getHeight(),steps);
					int cal = (int) SportUtils.calculateCalorie((int) getWeight(),distance);
					Log.e("EE",
							"distance" + distance + "  " +steps+"  time"+time+"  height"+ getHeight()+"  Weight"+getWeight());
					Log.e("EE","upload2Service !");
					upload2Service(distance,steps,time,cal);

				} else if (intent
						.getAction()
						.equals(SyncProcessBroadcaster.SYNC_PROGRESS_UPDATE_ACTION)) {
					int step = intent
							.getExtras()
							.getInt(SyncProcessBroadcaster.SYNC_PROGRESS_CURRENT_STEP_EXTRA);
					int progress = intent
							.getExtras()
							.getInt(SyncProcessBroadcaster.SYNC_PROGRESS_CURRENT_PROGRESS_EXTRA);
					// An unrecognised step leaves the text empty, so the label is cleared while
					// the bar still moves to the new progress.
					String text = "";

					switch (step) {
					case SyncProcessBroadcaster.STEP_CONNECTING:
						text = "连接中...";
						break;
					case SyncProcessBroadcaster.STEP_CONNECED:
						text = "连接成功！";
						break;
					case SyncProcessBroadcaster.STEP_GET_SERVICE_SUCCESS:
						text = "获取服务成功!";
						break;
					case SyncProcessBroadcaster.STEP_SYNC_DATA:
						text = "同步数据中...";
						break;
					case SyncProcessBroadcaster.STEP_SUCCESS:
						text = "同步成功！";
						break;
					case SyncProcessBroadcaster.STEP_FAILED: {
						String failedInfo = intent
								.getExtras()
								.getString(
										SyncProcessBroadcaster.SYNC_PROGRESS_FAILED_INFO);
						// For example, a failure carrying the info "timeout" shows the retry
						// message followed directly by "timeout".
						text = "同步失败，请重试。" + failedInfo;
					}
						break;
					}

					// Not set directly because onReceive may run off the UI thread, so the view
					// update goes through updateHandler as what 0.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = text;
					msg.arg1 = progress;
					updateHandler.sendMessage(msg);
				}else if (intent.getAction().equals("ON_RECEIVE_DETAIL_DATA")) {
					// 这里插入数据库，这是详细数据
					Log.e("EE", "SYNC_DETAIL_DATA_RECEIVE_ACTION !");
					SportDetailData sportDetailData = intent.getExtras().getParcelable("DATA_EXTAIL");
					DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
					SQLiteDatabase database = databaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("date", "详细信息：");
					StringBuffer summaryStrBuffer = new StringBuffer();
					// Builds one string from 24 hourly buckets, index 0 to 23. Hour 3 with 120
					// steps adds "H:3 Steps:120    ".
					for(int i = 0;i<24;i++)
					summaryStrBuffer.append("H:"+i+" Steps:"+sportDetailData.getData(i)+"    ");
					values.put("summary", summaryStrBuffer.toString());

					values.put("dataTime", "");
					// Each detail broadcast adds a new row with an empty dataTime. Nothing is
					// updated or deduplicated.
					database.insert("SPROT_DATA_TABLE_Version_new", null, values);
					database.close();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initService() {
		Intent intent = new Intent();
		intent.setClass(this, VFBluetoothWristbandService.class);
		// BIND_AUTO_CREATE starts the service if needed. Because binding happens in every onStart,
		// each return to the foreground reconnects to the device.
		bindService(intent, bcServiceConnection, BIND_AUTO_CREATE);
	}
	
	private void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SyncProcessBroadcaster.SYNC_DATA_RECEIVE_ACTION);
		filter.addAction(SyncProcessBroadcaster.SYNC_PROGRESS_UPDATE_ACTION);
		filter.addAction("ON_RECEIVE_DETAIL_DATA");
		// Registered in onCreate and unregistered in onDestroy, so broadcasts are still handled
		// while the activity is stopped.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init UI
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wristband_data_sync_layout_dialog);

		// create wake lock
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BLE");
		mWakeLock.acquire();

		// get bluetooth device address
		bleAddress = getIntent().getExtras().getString("BLE");

		if (bleAddress == null)
			finish();
		progressBar = (ProgressBar) findViewById(R.id.sync_progress);
		stateTextView = (TextView) findViewById(R.id.sync_state);
		stateTextView = (TextView) findViewById(R.id.sync_state);

		initBroadcastReceiver();

	}

	@Override
	protected void onStart() {
		super.onStart();

		initService();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Pairs with the bind in onStart.
		unbindService(bcServiceConnection);
		// the lock is only acquired once in onCreate, so a later stop may find it released
		if (mWakeLock.isHeld())
			mWakeLock.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(broadcastReceiver);
	}
	
	/** 上传数据 导服务器 */
	private void upload2Service(int dis,int ttl,int rn,int cal) {
		System.out.println("upload2Service");

		UploadDataReq request = new UploadDataReq();
		// Requires MApplication.user to be set, that is, a logged-in user.
		request.setUser_id(MApplication.user.getUserId());
		request.setDis(String.valueOf(dis));
		request.setTtl(String.valueOf(ttl));
		request.setRn(String.valueOf(rn));
		request.setCal(String.valueOf(cal));
		// 上传数据服务器
		request.request(new Response.Listener<BaseResponseEntity<HomePageRs>>() {

			@Override
			public void onResponse(BaseResponseEntity<HomePageRs> response) {
				if (response.getState()) {
					MyToast.showToast(getApplicationContext(), "上传成功！");
					HomePageRs homePageRs = response.getSingleDomain();
					int gold = homePageRs.coin;
					// A coin value of 5 shows the "+5" success dialog. A value of 0 or less shows
					// the keep-trying notice instead.
					if (gold > 0) {
						CommonUtil.showInfoDialog(WristbandDataSyncDialog.this,
								"上传成功，今日共获得金币+"+gold);
					}else{
						CommonUtil.showInfoDialog(WristbandDataSyncDialog.this,"今日运动距离小于500米，获得金币小于1，继续努力吧！");
					}
					// The server's running coin total replaces the local gold value and is saved
					// to preferences.
					int totalgold = homePageRs.total_coin;
					// 本地存储用户信息
					MApplication.user.setGold(totalgold);
					MApplication.user.save2sp(getApplicationContext());
				} else {
					MyToast.showToast(getApplicationContext(), response.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server failures only show a toast, and the synced totals are not kept
				// for a retry.
				MyToast.showToast(getApplicationContext(), "服务器错误");
			}
		}, this);

	}

	
	 /**
	  * Reads the float stored under "userheight", falling back to 170 when it is unset. getWeight
	  * works the same with "userweight" and 70.
	  */
	 public float getHeight() {
	        return getApplicationContext().getSharedPreferences("samaranch_user_config",
	                Context.MODE_PRIVATE).getFloat("userheight", 170);
	    }

	    public float getWeight() {
	        return getApplicationContext().getSharedPreferences("samaranch_user_config",
	                Context.MODE_PRIVATE).getFloat("userweight", 70);
	    }
}
