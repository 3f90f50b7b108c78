/*
 * Scans for BLE wristbands through a bound VFBluetoothWristbandService and lists each discovered
 * device once. Each row has a bind toggle and opens WristbandDataSyncDialog for the bound device.
 * The service is bound in onStart and unbound in onStop. Once connected, it is configured and
 * given this activity as scan callback, then either starts a repeating short scan or asks the user
 * to enable Bluetooth; onActivityResult starts the scan if the user agrees. Scan results arrive in
 * onLeScanRsult, which appends new devices to bluetoothDevices and posts to viewUpdateHandler to
 * refresh BLEListViewAdapter. The bound device address is kept in the "binder" preference, which
 * is read again each time a row is drawn.
 */
package com.elnovex.samaranchfoundation.upload3ruoyunew;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.util.MyToast;
import com.framework.util.PreferenceUtil;
import com.framework.util.StringUtil;
import com.mirivan.baseWristband.BluetoothBaseDeviceListService;
import com.mirivan.vfblewristband.VFBluetoothWristbandService;
import com.elnovex.samaranchfoundation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WristbandDataSyncActivity extends Activity implements View.OnClickListener, BluetoothBaseDeviceListService.OnBLESearchCallBack,AdapterView.OnItemClickListener{
	 private BLEListViewAdapter bleListViewAdapter;
	 private VFBluetoothWristbandService bluetoothWristbandService;
	 /**
	  * Discovered devices in discovery order. Adapter rows map one-to-one onto this list, and
	  * nothing here removes entries.
	  */
	 private ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
	 /**
	  * Latest RSSI for each MAC address, overwritten on every scan result for that device.
	  */
	 private Map<String, Integer> devRssiValues = new HashMap<String, Integer>();
	 private ImageView searchImageView;
	 private ContentResolver resolver;
	 private ContentValues contentValues;
	 private SparseArray<String> address2RssiMap;
	 public static final Uri CONTENT_URI = Uri.parse("content://cn.com.mirivan.provider.sportdataprovider/student");
	 
    /**
     * Service setup lives in this callback because the service object exists only once binding
     * completes. The scan callback is registered before any scan is started.
     */
    private ServiceConnection bcServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {

		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			VFBluetoothWristbandService.LocalBinder mBinder = (VFBluetoothWristbandService.LocalBinder) service;
			bluetoothWristbandService = (VFBluetoothWristbandService) mBinder.getService();
			bluetoothWristbandService.initSyncInfo(10000);
			bluetoothWristbandService.setOnBLESearchCallBack(WristbandDataSyncActivity.this);
			if(bluetoothWristbandService!=null){
				boolean result = bluetoothWristbandService.init(WristbandDataSyncActivity.this.getApplicationContext());
				// A false init result is treated as Bluetooth being off. The system enable prompt
				// is launched with request code 1, which onActivityResult matches to start
				// scanning.
				if(!result){
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
					startActivityForResult(enableIntent, 1);  
				}else{
					bluetoothWristbandService.startLoopShortScan(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resolver = getContentResolver();
		setContentView(R.layout.activity_wristband_data_sync_layout);
		findViewById(R.id.clear_data).setVisibility(View.INVISIBLE);
		searchImageView = ((ImageView) findViewById(R.id.search_device));
		findViewById(R.id.btn_head_left).setOnClickListener(this);
		
		bleListViewAdapter = new BLEListViewAdapter(this);
		((ListView)findViewById(R.id.wristband_device_list)).setAdapter(bleListViewAdapter);
		((ListView)findViewById(R.id.wristband_device_list)).setOnItemClickListener(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 启动服务并绑定
		initService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This pairs with the bind in onStart, so each start/stop cycle binds and unbinds once.
		unbindService(bcServiceConnection);
		
	}

	private void initService() {
		Intent intent = new Intent();
		intent.setClass(this, VFBluetoothWristbandService.class);
		bindService(intent, bcServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	
    /**
     * Builds a display name from the R.string.device_name prefix plus a code derived from the MAC
     * address. Each consecutive pair of parts is parsed as hex, summed, and written in upper-case
     * base 32. For AA:BB:CC:DD:EE:FF the sums are 170+187=357 (B5), 204+221=425 (D9) and
     * 238+255=493 (FD), so the suffix is B5D9FD. Each sum lies in 0..510, giving one or two
     * characters. With an odd part count the last part is skipped.
     */
    private String getFackDeviceName(BluetoothDevice bluetoothDevice) {
    	StringBuffer deviceName = new StringBuffer();
    	 deviceName.append(getResources().getString(R.string.device_name));
    	String[] macAddaressParts = bluetoothDevice.getAddress().split(":");
    	for (int index = 0; index < macAddaressParts.length - 1; index += 2) {
    		long part1 = Long.parseLong(macAddaressParts[index], 16);
			long part2 = Long.parseLong(macAddaressParts[index + 1], 16);
			deviceName.append(Long.toString(part1+part2, 32).toUpperCase());
		}
		return deviceName.toString();
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The address comes from the ViewHolder tag filled in getView, not from the adapter
		// position.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		Intent intent = new Intent();
		intent.setClass(this, WristbandDataSyncDialog.class);
		intent.putExtra("BLE", viewHolder.bleAddress);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch (requestCode) {  
        case 1:  
            // Scanning starts here because onServiceConnected skipped it when Bluetooth was off.
            if (resultCode == RESULT_OK) {  
                Toast.makeText(this, "打开成功", Toast.LENGTH_SHORT).show();  
                bluetoothWristbandService.startLoopShortScan(true);
            } else {  
                Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();  
            }  
            break;  
        default:  
            break;  
        }  
    }  

	@Override
	public void onLeScanRsult(BluetoothDevice bluetoothDevice, int rssi) {
		boolean deviceFound = false;
		// A linear search by address keeps each device listed once, even though the scan reports
		// it repeatedly.
		for (BluetoothDevice listDev : bluetoothDevices) {
			if(listDev.getAddress().equals(bluetoothDevice.getAddress())){
				deviceFound = true;
				break;
			}
		}
		devRssiValues.put(bluetoothDevice.getAddress(), rssi);
		if(!deviceFound){
			bluetoothDevices.add(bluetoothDevice);
			// The UI refresh goes through the handler, which runs on the main looper because it is
			// created during activity construction. It fires only for newly found devices, so RSSI
			// changes alone do not redraw the list.
			viewUpdateHandler.sendEmptyMessage(0);
		}
	}
	
	 private Handler viewUpdateHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Hides the search indicator as soon as any device is listed.
				searchImageView.setVisibility(View.INVISIBLE);
				bleListViewAdapter.notifyDataSetChanged();
			};
		};

	class BLEListViewAdapter extends BaseAdapter {
		LayoutInflater inflater;
		
	    BLEListViewAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		
		@Override
		public int getCount() {
			return bluetoothDevices.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_wristband_data_sync_layout_cell, null);
				viewHolder = new ViewHolder();
				viewHolder.bleDeviceNameTextView = ((TextView) convertView.findViewById(R.id.ble_device_name));
				viewHolder.bindButton = ((Button) convertView.findViewById(R.id.bindBtn));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String binder = PreferenceUtil.loadString("binder", "");
			final String address = bluetoothDevices.get(position).getAddress();
			// endsWith against the stored binder decides the label; an empty binder matches no
			// non-empty address.
			if(binder.endsWith(address)){
				viewHolder.bindButton.setText("解除手环");
			}else{
				viewHolder.bindButton.setText("绑定手环");
			}
			
			viewHolder.bindButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String binder = PreferenceUtil.loadString("binder", "");
					// Pressing an unbound row binds it and replaces any other bound address.
					// Pressing the bound row clears the binding.
					if(TextUtils.isEmpty(binder) || !binder.endsWith(address)){
						PreferenceUtil.saveString("binder", address);
					}else{
						PreferenceUtil.saveString("binder", "");
					}
					bleListViewAdapter.notifyDataSetChanged();
				}
			});
			// The name click uses the binder as it was when this row was drawn. The
			// notifyDataSetChanged after a bind toggle redraws visible rows, which refreshes this
			// copy.
			final String drawnBinder = binder;
			viewHolder.bleDeviceNameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// There are three outcomes: another device is bound, nothing is bound, or this
					// device is bound. Only the last one opens the sync dialog with this address.
					if(!drawnBinder.endsWith(address) && !StringUtil.isEmpty(drawnBinder)){
						MyToast.showToast(WristbandDataSyncActivity.this, "请选择已绑定的手环");
						return;
					}else if(StringUtil.isEmpty(drawnBinder)){
						MyToast.showToast(WristbandDataSyncActivity.this, "请绑定手环");
					}else{
						Intent intent = new Intent();
						intent.setClass(WristbandDataSyncActivity.this, WristbandDataSyncDialog.class);
						intent.putExtra("BLE", address);
						startActivity(intent);
					}
				}
			});
			// Stored on the holder so that onItemClick can read the address from the row view.
			viewHolder.bleAddress= address;
			viewHolder.bleDeviceNameTextView.setText(getFackDeviceName(bluetoothDevices.get(position)));
			convertView.setTag(viewHolder);
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView bleDeviceNameTextView;
		public String bleAddress;
		public Button bindButton;
	}

}
