/*
 * Abstract Android Service base for talking to one BLE device. init must run first: it stores the
 * context and fetches the adapter that scanning and connecting use. scanLeDevice runs a legacy LE
 * scan that a handler message stops after 10 seconds, and each hit goes to the abstract
 * onScanResult. connectBluetoothDevice opens a GATT client with a callback built in the
 * constructor. That callback forwards each GATT event to the matching abstract hook and tracks the
 * static connectionState, and disconnect closes the client.
 */
package com.mirivan.baseWristband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mirivan.blewristband.R;

public abstract class BluetoothBaseService extends Service {
    private final String TAG = "BluetoothControler";

    private Context applicationContext;

    /**
     * Both this and bluetoothAdapter are set only by init, so methods that use the adapter need
     * init to have run.
     */
    BluetoothManager mblueBluetoothManager;

    BluetoothAdapter bluetoothAdapter;

    /**
     * GATT client from the latest connect; null before any connect and after disconnect.
     */
    protected BluetoothGatt connectBluetoothGatt;

    /**
     * Built once in the constructor, so it exists before connectGatt receives it.
     */
    protected BluetoothGattCallback bluetoothGattCallback;

    protected String mBluetoothAddress;

    /**
     * Read by connectBluetoothDevice; set it false to keep scanning while a connection starts.
     */
    protected boolean stopOnConnected = true;

    /**
     * Private connection codes held in connectionState; the GATT callback maps BluetoothProfile
     * states onto them.
     */
    public final static int STATE_DISCONNECTED = 0;
    private final static int STATE_CONNECTING = 1;
    private final static int STATE_CONNECTED = 2;


    public final static String ACTION_DEVICE_CONNECTED = "ACTION_DEVICE_CONNECTED";
    public final static String ACTION_DEVICE_DISCONNECTED = "ACTION_DEVICE_DISCONNECTED";

    /**
     * Static, so every instance of every subclass shares this one value.
     */
    public static int connectionState = STATE_DISCONNECTED;

    /**
     * Holds what startLeScan returned; stopScan clears it whatever stopLeScan does.
     */
    private boolean leScanning = false;

    /**
     * Stores the context for later connectGatt calls and fetches the adapter. With no adapter it
     * shows a toast and throws IllegalAccessError; otherwise it returns whether Bluetooth is on,
     * so false means it is currently off.
     */
    public boolean init(Context context) {

        this.applicationContext = context;

        mblueBluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = mblueBluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            Toast.makeText(context, R.string.device_bluetooth_not_supported, Toast.LENGTH_SHORT)
                    .show();
            throw new IllegalAccessError("Ble device open err");
        }
        return bluetoothAdapter.isEnabled();
    }

    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_CONNECT_DEVICE = 2;
    // 扫描超时后停止扫描
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            stopScan();
        }
    };

    /**
     * Scan timeout in milliseconds, that is 10 seconds.
     */
    private final int SCANING_PERIOD = 10000;

    /**
     * On true it cancels any pending timeout and posts a fresh one before scanning, so a repeat
     * call while scanning restarts the 10 s window from that call. On false it stops at once.
     */
    public void scanLeDevice(final boolean enable) {
        Log.e("EE", "scanLeDevice " + enable);
        if (enable) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, SCANING_PERIOD);
            startScane();
        } else {
            stopScan();
        }
    }

    /**
     * Scans started by startScane report to the other overload, not this one.
     */
    protected abstract boolean onScanResult(int callbackType, ScanResult result);

    /**
     * Called for each legacy LE scan hit; leScanCallback ignores the returned boolean.
     */
    protected abstract boolean onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

    @SuppressLint("NewApi")
    protected final boolean startScane() {
        Log.i("BluetoothControler", "SDK not 5.0 startLeScan");
        leScanning = bluetoothAdapter.startLeScan(leScanCallback);
        return true;
    }

    @SuppressLint("NewApi")
    protected final void stopScan() {
    	Log.i("BluetoothControler", "stopScan");
        if (leScanCallback != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        leScanning = false;
    }

    /**
     * The subclass decides which scanned devices count.
     */
    public abstract boolean deviceFilter(BluetoothDevice device);

    ScanCallback mScanCallback;

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            Log.i("BluetoothControler", " ScanCallback  onScanResult" + rssi + "  Name:" + device.getName() + "device address" + device.getAddress());
            // Passes every hit on unfiltered; filtering is left to the onScanResult
            // implementations.
            BluetoothBaseService.this.onScanResult(device, rssi, scanRecord);
        }
    };

    /**
     * Returns false when init has not set the adapter, when address is null, or when no device
     * object is obtained. True means only that connectGatt was issued; the outcome arrives later
     * through onConnectionStateChange.
     */
    protected boolean connectBluetoothDevice(String address) {
        if (bluetoothAdapter != null && address != null) {
            // The scan is stopped only if stopOnConnected is set and an LE scan is running.
            if (stopOnConnected) {
                if (isScanning()) {
                    stopScan();
                }
            }
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                Log.e(TAG, "mBluetoothAdapter.getRemoteDevice(address) get  null device width address :"
                        + address);
                return false;
            }
            // autoConnect false asks for a direct connection instead of waiting for the device to
            // become available.
            connectBluetoothGatt = device.connectGatt(applicationContext, false, bluetoothGattCallback);

            mBluetoothAddress = address;
            // Set after connectGatt returns; the callback later moves it to STATE_CONNECTED or
            // STATE_DISCONNECTED.
            connectionState = STATE_CONNECTING;
            Log.e(TAG, "Connecting Gatt" + address);
            return true;
        }
        return false;
    }

    /**
     * Subclass hooks, one per GATT event, each called with the same arguments by the matching
     * bluetoothGattCallback method.
     */
    protected abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

    protected abstract void onCharacteristicChanged(BluetoothGatt gatt,
    		BluetoothGattCharacteristic characteristic);

    protected abstract void onCharacteristicRead(BluetoothGatt gatt,
    		BluetoothGattCharacteristic characteristic, int status);

    protected abstract void onCharacteristicWrite(BluetoothGatt gatt,
    		BluetoothGattCharacteristic characteristic, int status);

    protected abstract void onDescriptorWrite(BluetoothGatt gatt,
    		BluetoothGattDescriptor descriptor, int status);

    protected abstract void onDescriptorRead(BluetoothGatt gatt,
    		BluetoothGattDescriptor descriptor, int status);

    protected abstract void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                                             int status);

    /**
     * Runs after connectionState has been updated, so getConnectionState already reflects
     * newState.
     */
    protected abstract void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState);

    /**
     * Closes the GATT client. No callback follows a close, so the client and connectionState are
     * cleared here.
     */
    protected final void disconnect() {
        if (connectBluetoothGatt != null) {
            connectBluetoothGatt.close();
            connectBluetoothGatt = null;
            connectionState = STATE_DISCONNECTED;
        }
    }

    /**
     * Only the connected and disconnected states change connectionState; other platform states are
     * forwarded with the value left as it was.
     */
    private void initBluetoothGattCallBack() {
        this.bluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Log.i(TAG, "onConnectionStateChange state>" + status + "  newState>" + newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectionState = STATE_CONNECTED;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connectionState = STATE_DISCONNECTED;
                }
                BluetoothBaseService.this.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                BluetoothBaseService.this.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                BluetoothBaseService.this.onCharacteristicWrite(gatt, characteristic, status);
            }

            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                BluetoothBaseService.this.onCharacteristicChanged(gatt, characteristic);
            }

            public void onServicesDiscovered(BluetoothGatt gatt,
                                             int status) {

                BluetoothBaseService.this.onServicesDiscovered(gatt, status);
            }

            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                BluetoothBaseService.this.onDescriptorRead(gatt, descriptor, status);
            }

            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                BluetoothBaseService.this.onDescriptorWrite(gatt, descriptor, status);
            }

            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                                         int status) {
                BluetoothBaseService.this.onReadRemoteRssi(gatt, rssi, status);
            }
        };
    }

    public BluetoothBaseService() {
        initBluetoothGattCallBack();
    }

    public boolean isScanning() {

        return leScanning;
    }

    public static int getConnectionState() {
        return connectionState;
    }

    /**
     * Throws NullPointerException if init has not run, because bluetoothAdapter is still unset.
     */
    public boolean isBluetoothEnable() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Does nothing until a connect has created the GATT client; results come back through
     * onServicesDiscovered.
     */
    public void discoverService() {
        if (connectBluetoothGatt != null)
            connectBluetoothGatt.discoverServices();
    }
}
