/*
 * Scans for Bluetooth Low Energy devices, lists each one found once, and gives every row a button
 * that opens WristbandDataSyncDialog for that device's address. onCreate builds the list and calls
 * initBLE. initBLE closes the screen if BLE is unsupported, asks the user to enable Bluetooth if
 * it is off, and otherwise starts the scan. onActivityResult starts the scan once Bluetooth is
 * turned on, or closes the screen if the request is refused. Scan results are handed to the UI
 * thread, where the shared bluetoothDevices list is deduplicated by address and the adapter is
 * refreshed. onStop stops the scan.
 */
package com.elnovex.samaranchfoundation.upload3MiriVanBLE;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.util.MyToast;
import com.mirivan.BLECommunicationUtil.BLECommonUtil;
import com.elnovex.samaranchfoundation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * BLE数据同步主要activity
 * 
 */
public class WristbandDataSyncActivity extends Activity implements
		View.OnClickListener, BluetoothAdapter.LeScanCallback {
	public final static Uri CONTENT_URI = Uri
			.parse("content://cn.com.mirivan.provider.sportdataprovider/student");

	/**
	 * Devices discovered so far, unique by address and in discovery order. This is also the
	 * adapter's backing list, and in the shown code it is changed only on the UI thread.
	 */
	private ArrayList<BluetoothDevice> bluetoothDevices;
	private BluetoothAdapter bluetoothAdapter;
	private SparseArray<String> address2RssiMap;

	/**
	 * Search indicator, hidden whenever a scan result arrives.
	 */
	private ImageView searchImageView;

	private BLEListViewAdapter bleListViewAdapter;

	// 各设备地址对应的信号强度
	private Map<String, Integer> devRssiValues;

	private ContentResolver resolver;
	private ContentValues contentValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resolver = getContentResolver();
		setContentView(R.layout.activity_wristband_data_sync_layout);
		// The layout is shared with the stored-data list screen, whose clear button has no use
		// here.
		findViewById(R.id.clear_data).setVisibility(View.INVISIBLE);

		searchImageView = (ImageView) findViewById(R.id.search_device);
		findViewById(R.id.btn_head_left).setOnClickListener(this);
		bleListViewAdapter = new BLEListViewAdapter(this);
		ListView listView = (ListView) findViewById(R.id.wristband_device_list);
		listView.setAdapter(bleListViewAdapter);

		initBLE();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The scan stops every time the screen leaves view. It restarts only from initBLE, which
		// runs in onCreate, or from onActivityResult, so coming back to the screen does not resume
		// scanning.
		stopSearchDevice();
	}

	@Override
	public void onClick(View v) {
		// Only the header back button is routed here; the row sync buttons use BLEOnClickListener
		// instead.
		switch (v.getId()) {
		case R.id.btn_head_left:
			finish();
			break;
		}
	}

	/** 蓝牙的逻辑判断 */
	private void initBLE() {
		devRssiValues = new HashMap<String, Integer>();
		address2RssiMap = new SparseArray<String>();
		bluetoothDevices = new ArrayList<BluetoothDevice>();

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// 检查设备是否支持BLE调用
		if (!BLECommonUtil.ifSupportBLE(this)) {
			MyToast.showToast(this,
					getResources().getString(R.string.ble_not_supported),
					Toast.LENGTH_LONG);
			finish();
		} else {
			// When Bluetooth is off, scanning waits for the result of the enable request, which
			// onActivityResult handles under BLECommonUtil.REQUEST_ENABLE_BT.
			if (!bluetoothAdapter.isEnabled()) {
				BLECommonUtil.requestOpenBluetouth(this);
			} else {
				startSearchDevice();
			}
		}
	}

	/**
	 * Uses the older startLeScan API, hence the suppression. The activity itself is the scan
	 * callback, and the same instance is passed to stopLeScan to end the scan.
	 */
	@SuppressWarnings("deprecation")
	private void startSearchDevice() {

		bluetoothAdapter.startLeScan(this);

	}

	@SuppressWarnings("deprecation")
	private void stopSearchDevice() {
		bluetoothAdapter.stopLeScan(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code are ignored.
		if (requestCode == BLECommonUtil.REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				startSearchDevice();
			} else {
				MyToast.showToast(this,
						getResources().getString(R.string.ble_must_open),
						Toast.LENGTH_LONG);
				finish();
			}
		}
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi,
			byte[] scanRecord) {
		// All work is posted to the UI thread because the adapter's list and the views are only
		// touched there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				searchImageView.setVisibility(View.INVISIBLE);
				// 去掉掉同一台设备
				boolean deviceFound = false;

				// Linear search by address, so a repeated advertisement from a device already
				// listed leaves the list unchanged.
				for (BluetoothDevice listDev : bluetoothDevices) {
					if (listDev.getAddress().equals(device.getAddress())) {
						deviceFound = true;
						break;
					}
				}
				// The latest signal strength per address is recorded for every result, including
				// devices that are already listed.
				devRssiValues.put(device.getAddress(), rssi);// 每次都更新rssi
				if (!deviceFound) {// 添加不存在的手环
					bluetoothDevices.add(device);
					// The list is refreshed only when a new row appears.
					bleListViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** 蓝牙设备的adapter */
	class BLEListViewAdapter extends BaseAdapter {

		LayoutInflater inflater;

		BLEListViewAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Needed because setAdapter in onCreate runs before initBLE creates the list, and the
			// list view may ask for the count in between.
			return bluetoothDevices == null ? 0 : bluetoothDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return bluetoothDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.activity_wristband_data_sync_layout_cell,
								null);
				viewHolder = new ViewHolder();
				viewHolder.bleDeviceNameTextView = (TextView) convertView
						.findViewById(R.id.ble_device_name);
				viewHolder.syncDataImageButton = (ImageButton) convertView
						.findViewById(R.id.sync_data);
				viewHolder.syncDataImageButton.setVisibility(View.VISIBLE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The address of the device at this position is stored on the holder and on the button
			// tag. A recycled row therefore always opens the device it currently shows.
			viewHolder.bleAddress = bluetoothDevices
					.get(position).getAddress();
			viewHolder.bleDeviceNameTextView
					.setText(bluetoothDevices.get(position)
							.getName());
			convertView.setTag(viewHolder);
			viewHolder.syncDataImageButton.setTag(viewHolder.bleAddress);
			// A new listener is attached on every bind; it reads the address from the button tag
			// at click time.
			viewHolder.syncDataImageButton
					.setOnClickListener(new BLEOnClickListener());
			return convertView;
		}
	}

	/** 监听 */
	class BLEOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The address comes from the tag set in getView and is passed to the sync dialog under
			// the extra key BLE, which the dialog reads.
			String address = (String) v.getTag();
			Intent intent = new Intent();
			intent.setClass(WristbandDataSyncActivity.this,
					WristbandDataSyncDialog.class);
			intent.putExtra("BLE", address);
			startActivity(intent);

		}
	}

	/** 缓存类 */
	static class ViewHolder {
		public String bleAddress;
		public TextView bleDeviceNameTextView;
		public ImageButton syncDataImageButton;

	}
}
