/*
 * Runs a Bluetooth LE sync with a wristband whose advertised name starts with "YDY": it scans in
 * repeating short bursts, connects, enables notifications on the TX characteristic, then drives a
 * fixed chain of commands in which each reply triggers the next request. The order is set time
 * (0x01), set step target (0x04), read device info (0x0A), open history (0x13), read each history
 * part (0x14) and close history (0x15), after which success is broadcast and the link is dropped.
 * Commands are written by SendCommandRunnable on delayHandler, which resends every 3 seconds until
 * a reply with the same two header bytes appears in getResultList. Results and progress go out
 * through SyncProcessBroadcaster, while connection loss, missing services and send timeouts end in
 * stopSync.
 */
package com.mirivan.vfblewristband;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.mirivan.baseWristband.BluetoothBaseDeviceListService;
import com.mirivan.baseWristband.BluetoothBaseService;
import com.mirivan.baseWristband.Utils;
import com.mirivan.vfblewristband.entity.DeviceInfo;
import com.mirivan.vfblewristband.entity.DeviceTimeInfo;
import com.mirivan.vfblewristband.entity.SportDetailData;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class VFBluetoothWristbandService extends BluetoothBaseDeviceListService {
	private final String TAG = VFBluetoothWristbandService.class
			.getSimpleName();

	/**
	 * When true, a successful connection stops the scan loop; the no-argument startLoopShortScan
	 * reuses whatever value was last set here.
	 */
	private boolean stopScanAfterConnect = false;
	/**
	 * Summary of the history block from the 0x13 reply; its part count decides how many 0x14
	 * requests follow.
	 */
	private DeviceTimeInfo deviceTimeInfo;
	private DeviceInfo deviceInfo;
	/**
	 * Recreated on each 0x13 reply; each history part fills five consecutive slots.
	 */
	private SportDetailData sportDetailData;
	private int targetSteps = 10000;
	/**
	 * One-based index of the next history part to request, reset to 1 on each 0x13 reply.
	 */
	private int sportPartIndex = 1;

	/**
	 * Shared resend counter for whichever command is pending; each sendCommand resets it to 0.
	 */
	int retryTimes = 0;
	/**
	 * Holds the (command byte, byte 3) pair of every notification received in this sync;
	 * SendCommandRunnable stops resending a command once its pair is found here.
	 */
	private ArrayList<CMDDiffer> getResultList = new ArrayList<CMDDiffer>();
	
	

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same LocalBinder, whose getService hands back this instance
		// directly.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	/**
	 * 连接改变时调用，
	 */
	@Override
	protected void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		// On connect, services are discovered first; the sync itself starts only from
		// onServicesDiscovered.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			if (stopScanAfterConnect) {
				this.stopLoopShortScan();
			}
			SyncProcessBroadcaster.publishNewProgress(
					getApplicationContext(), SyncProcessBroadcaster.STEP_CONNECED);
			connectBluetoothGatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			this.stopSync("与手环断开连接");
		}
	}

	/**
	 * 收到返回数据后回调
	 */
	@Override
	protected void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// Notifications of four bytes or fewer are dropped, so respDataDealer can always read
		// indexes 2 and 3.
		byte[] receiveDataBytes = characteristic.getValue();
		if (receiveDataBytes.length > 3) {
			respDataDealer(receiveDataBytes);
		}
	}

	@Override
	protected void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {

	}

	@Override
	protected void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		Log.e("TAG", "onCharacteristicWrite write > "+Utils.bytes2HexString(characteristic.getValue()));
	}

	/**
	 * 搜索服务结束后调用，通过接受对应的返回值状态查看结果如果成功，启用usiat通知
	 */
	@Override
	protected void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			enableTXNotification();
			SyncProcessBroadcaster.publishNewProgress(
					getApplicationContext(), SyncProcessBroadcaster.STEP_GET_SERVICE_SUCCESS);
		} else {
			this.stopSync("发现服务失败");
		}

	}

	/**
	 * 开启usuat收到消息的通知
	 */
	private void enableTXNotification() {
		if (connectBluetoothGatt == null) {
			return;
		}
		// The notifying TX characteristic sits in the same service as the RX characteristic used
		// for writes.
		BluetoothGattService RxService = connectBluetoothGatt
				.getService(UUIDHolder.RX_SERVICE_UUID);
		if (RxService == null) {
			this.stopSync("搜索手环服务失败");
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService
				.getCharacteristic(UUIDHolder.TX_CHAR_UUID);
		if (TxChar == null) {
			this.stopSync("搜索手环服务特征失败");
			return;
		}
		connectBluetoothGatt.setCharacteristicNotification(TxChar, true);

		BluetoothGattDescriptor descriptor = TxChar
				.getDescriptor(UUIDHolder.CCCD);
		// Writing the CCCD descriptor is what makes the device send notifications;
		// setCharacteristicNotification only enables local delivery.
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		connectBluetoothGatt.writeDescriptor(descriptor);
		// The first command is queued right after the descriptor write is requested, not in
		// onDescriptorWrite, which does nothing.
		startSync();
	}

	@Override
	protected void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		
	}

	@Override
	protected void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		
	}

	@Override
	protected void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		
	}

	@Override
	public boolean deviceFilter(BluetoothDevice bluetoothDevice) {
		String deviceName = bluetoothDevice.getName();
		// Devices with no name are rejected, as are names without the prefix.
		return deviceName != null && deviceName.startsWith("YDY");
	}

	@Override
	public boolean connectBluetoothDevice(String deviceAddress) {
		// 发出连接手环广播
		SyncProcessBroadcaster.publishNewProgress(
				getApplicationContext(), SyncProcessBroadcaster.STEP_CONNECTING);
		return super.connectBluetoothDevice(deviceAddress);
	}



	
	/**
	 * 表示结束同步，步骤结束后调用标识同步结束
	 */
	private void finishSync() {
		Log.i(TAG, "finishSync");
		SyncProcessBroadcaster.publishNewProgress(
				getApplicationContext(), SyncProcessBroadcaster.STEP_SUCCESS);
		// The token removes only the queued command runnables; scan messages are posted without a
		// token and stay scheduled.
		delayHandler.removeCallbacksAndMessages(SendCommandRunnable.class);
		disconnect();
	}

	/**
	 * 步骤开始时调用，写入表示同步开始数据
	 */
	private void startSync() {
		Log.e("EE", "startAsync");
		SyncProcessBroadcaster.publishNewProgress(
				getApplicationContext(), SyncProcessBroadcaster.STEP_SYNC_DATA);
		do0X01_setTime();
		// Clearing drops reply pairs from an earlier sync, so a stale pair cannot make a new
		// command look already answered.
		getResultList.clear();
	}



	/**
	 * 当返回数据时调用，对返回数据进行检查判断
	 * 
	 * @param receiveDataBytes
	 *            中断传留的字节数组
	 */
	private void respDataDealer(byte[] receiveDataBytes) {
		// The pair is recorded before any handler checks length, so even a reply a handler rejects
		// stops the resend of the matching command.
		getResultList.add(new CMDDiffer(receiveDataBytes[2],
				receiveDataBytes[3]));
		Log.i(TAG, "begin read > " + Utils.bytes2HexString(receiveDataBytes));

		// Replies with an unknown command byte are still recorded above but start no next step.
		switch (receiveDataBytes[2]) {
		case 0x01:
			dealOX01RespDataSetTime(receiveDataBytes);
			break;
		case 0x04:
			deal0X04RrespDataSetTarget(receiveDataBytes);
			break;
		case 0x0A:
			deal0X0ARespData(receiveDataBytes);
			break;
		case 0x13:
			deal0X13RespDataStartSportData(receiveDataBytes);
			break;
		case 0x14:
			deal0X14RespDataGetSportData(receiveDataBytes);
			break;
		case 0x15:
			deal0X15RespDataStopSportData(receiveDataBytes);
			break;
		default:
			break;
		}
	}

	/**
	 * 0X01用于同步手环时间，所以在时间设置结束后，设置目标步数
	 * 
	 * @param receiveDataBytes
	 */
	private void dealOX01RespDataSetTime(byte[] receiveDataBytes) {
		do0X04_setTarget();
	}

	/**
	 * 0X04同步目标步数，使用目标步数进行同步，同步结束后查询手环信息
	 * 
	 * @param receiveDataBytes
	 */
	private void deal0X04RrespDataSetTarget(byte[] receiveDataBytes) {
		do0X0A_getDeviceInfo();
	}

	/**
	 * 0X0A返回数据处理，返回手环基本信息，获取信息后创建手环信息类，并用获取到的信息设置信息类数据，之后回调信息给应用层，
	 * 最后开始请求获取手环历史时间数据
	 * 
	 * @param receiveDataBytes
	 */
	private void deal0X0ARespData(byte[] receiveDataBytes) {
		if (receiveDataBytes.length < 14) {
			Log.e(TAG, "0X0A response too short > " + receiveDataBytes.length);
			return;
		}
		String[] dataStrings = Utils.bytes2HexStrings(receiveDataBytes);
		deviceInfo = new DeviceInfo();
		// Each field is rebuilt from per-byte hex strings, higher index first; for steps,
		// dataStrings 5 to 8 of "10", "27", "00", "00" become "00002710", which parses to 10000.
		deviceInfo.setBattery(Integer.parseInt(dataStrings[3], 16));
		deviceInfo.setVersion(Integer.parseInt(dataStrings[4], 16));
		deviceInfo.setSteps(Integer.parseInt(dataStrings[8] + dataStrings[7]
				+ dataStrings[6] + dataStrings[5], 16));
		deviceInfo.setSportDuration(Integer.parseInt(dataStrings[10]
				+ dataStrings[9], 16));
		deviceInfo.setState(Integer.parseInt(dataStrings[11], 16));
		deviceInfo.setId(Integer
				.parseInt(dataStrings[13] + dataStrings[12], 16));
		SyncProcessBroadcaster.publishData(getApplicationContext(),
				deviceInfo);
		// The 0x13 request is sent only after device info has been parsed and published.
		do0X13_startSportData();
	}

	/**
	 * 0X13接收手环历史数据信息，由返回数据得到历史数据的一些基本信息，如日期，步数，组数，等然后创建
	 * 运动详细数据
	 * 
	 * @param receiveDataBytes
	 */
	private void deal0X13RespDataStartSportData(byte[] receiveDataBytes) {
		if (receiveDataBytes.length < 16) {
			Log.e(TAG, "0X13 response too short > " + receiveDataBytes.length);
			return;
		}
		String[] dataStrings = Utils.bytes2HexStrings(receiveDataBytes);
		deviceTimeInfo = new DeviceTimeInfo();
		// The year is two bytes, byte 4 high and byte 3 low, the reverse of how do0X01_setTime
		// writes it.
		deviceTimeInfo.setYear(Integer.parseInt(dataStrings[4] + dataStrings[3],16));
		deviceTimeInfo.setMonth(Integer.parseInt(dataStrings[5], 16));
		deviceTimeInfo.setDay(Integer.parseInt(dataStrings[6], 16));
		deviceTimeInfo.setSteps(Integer.parseInt(dataStrings[10] + dataStrings[9]
								+ dataStrings[8] + dataStrings[7], 16));
		
		deviceTimeInfo.setSportDuration(Integer.parseInt(dataStrings[12]
				+ dataStrings[11], 16));
		
		deviceTimeInfo.setSportPartNums(Integer.parseInt(
				dataStrings[14] + dataStrings[13], 16));
		deviceTimeInfo.setSportPartDuration(Integer.parseInt(dataStrings[15],16));
		
		Log.e(TAG, "aGetDeviceTime sport part nums>" + deviceTimeInfo.getSportPartNums());
		Log.e(TAG, "aGetDeviceTime  " + deviceTimeInfo.getSteps());
		sportDetailData = new SportDetailData();
		// The index restarts at 1 here, so a second 0x13 reply restarts part reading from the
		// beginning.
		sportPartIndex = 1;
		// With zero parts there is no detail data to read, so the sync stops with 0x15 at once.
		if (deviceTimeInfo.getSportPartNums() > 0) {
			do0X14_getSportData(sportPartIndex);
		} else {
			do0X15_stopSportData();
		}
		
	}
	/**
	 * 0X14 获取手环历史各组详细数据，获取一组后，查看是否获得全部组的详细数据，如果获取完毕，发送结束获取信号，
	 * 否则继续请求后面的数据
	 * @param receiveDataBytes
	 */
	private void deal0X14RespDataGetSportData(byte[] receiveDataBytes) {
		if (receiveDataBytes.length < 16) {
			Log.e(TAG, "0X14 response too short > " + receiveDataBytes.length);
			return;
		}
		if (deviceTimeInfo == null || sportDetailData == null) {
			Log.e(TAG, "0X14 response before 0X13 response");
			return;
		}
		String[] dataStrings = Utils.bytes2HexStrings(receiveDataBytes);
		int receivedPartIndex = Integer
				.parseInt(dataStrings[5] + dataStrings[4], 16);
		if (receivedPartIndex < 1
				|| receivedPartIndex > deviceTimeInfo.getSportPartNums()) {
			Log.e(TAG, "0X14 part index out of range > " + receivedPartIndex);
			return;
		}
		sportPartIndex = receivedPartIndex;
		// Each part carries five 16-bit values; part 3, for example, fills slots 10 to 14.
		int totalPartIndex = (sportPartIndex - 1) * 5;
		sportDetailData.setData(totalPartIndex, Integer
				.parseInt(dataStrings[7] + dataStrings[6], 16));
		sportDetailData.setData(totalPartIndex+1, Integer
				.parseInt(dataStrings[9] + dataStrings[8], 16));
		sportDetailData.setData(totalPartIndex+2, Integer
				.parseInt(dataStrings[11] + dataStrings[10], 16));
		sportDetailData.setData(totalPartIndex+3, Integer
				.parseInt(dataStrings[13] + dataStrings[12], 16));
		sportDetailData.setData(totalPartIndex+4, Integer
				.parseInt(dataStrings[15] + dataStrings[14], 16));
		sportPartIndex++;
		// With 4 parts, after part 4 the index becomes 5, which exceeds the count, so detail data
		// is published and 0x15 is sent.
		if (sportPartIndex > deviceTimeInfo.getSportPartNums()) {
			Log.i(TAG, "get sportData over finnishSync");
			SyncProcessBroadcaster.publicDetialData(getApplicationContext(), sportDetailData);
			do0X15_stopSportData();
		} else {
			Log.i(TAG, "send cmd to get sport data");
			do0X14_getSportData(sportPartIndex);
		}
	}
	/**
	 * 获取手环历史发送结束后，发送停止信号，接着结束同步
	 * @param receiveDataBytes
	 */
	private void deal0X15RespDataStopSportData(byte[] receiveDataBytes) {
		finishSync();
	}

	/**
	 * 当同步产生错误时调用，通知结束同步error
	 * @param errorString 错误字符串
	 */
	private void stopSync(String errorString) {
		// Failure is broadcast before pending sends are cancelled and the connection is dropped.
		SyncProcessBroadcaster.publishFailedInfo(getApplicationContext(), errorString);
		delayHandler.removeCallbacksAndMessages(SendCommandRunnable.class);
		disconnect();
	}

	/**
	 * 获取手环信息
	 */
	private void do0X0A_getDeviceInfo() {
		sendCommand(BLECmdHolder.getInstance().getCMD_GET_DEVICE_INFO());
	}

	/**
	 * 设置手环时间
	 */
	private void do0X01_setTime() {
		Log.i(TAG, "Do setTime");
		byte[] CMD_SET_TIME = BLECmdHolder.getInstance().getCMD_SET_TIME();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Monday is sent as 0, Saturday as 5
		// and Sunday as 6.
		int week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		
		// Worked example: 2024 is "7e8" in hex. Byte 3 gets 0xE8 (232) through yearlow, and byte
		// 4 gets 0x7 through yearhigh.
		String hexString = Integer.toHexString(year);
		int yearlow = Integer.parseInt(
				hexString.substring(hexString.length() - 2), 16);
		// Taking everything but the last two hex digits needs at least three digits, which holds
		// for any year from 256 on.
		int yearhigh = Integer.parseInt(
				hexString.substring(0, hexString.length() - 2), 16);
		
		CMD_SET_TIME[3] = (byte)yearlow;
		CMD_SET_TIME[4] = (byte)yearhigh;
		CMD_SET_TIME[5] = (byte)month;
		CMD_SET_TIME[6] = (byte)day;
		CMD_SET_TIME[7] = (byte)hour;
		CMD_SET_TIME[8] = (byte)minute;
		CMD_SET_TIME[9] = (byte)second;
		CMD_SET_TIME[10] = (byte)week;
		sendCommand(CMD_SET_TIME);
	}

	/**
	 * 设置手环目标步数
	 */
	private void do0X04_setTarget() {
		Log.i(TAG, "Do setTarget");
		byte[] CMD_SET_TARGET = BLECmdHolder.getInstance()
				.getCMD_SET_TARGET();
		
		// For 10000 the hex is "2710", so byte 3 gets 0x10 and byte 4 gets 0x27. Above 0xFFFF, the
		// byte cast keeps only the low 8 bits of twos.
		String hexString = Integer.toHexString(targetSteps);
		int ones = 0;
		int twos = 0;

		// Math.max handles a one-digit hex string; for targetSteps 5 the string is "5", so ones is
		// 5 and twos stays 0.
		if (hexString.length() > 0) {
			ones = Integer.parseInt(
					hexString.substring(Math.max(hexString.length() - 2, 0)), 16);
		}

		if (hexString.length() > 2) {
			twos = Integer.parseInt(
					hexString.substring(0, hexString.length() - 2), 16);
		}
	
		CMD_SET_TARGET[3] = (byte)ones;
		CMD_SET_TARGET[4] = (byte)twos;
		// Bytes 5 to 8 are fixed values written on every target command, whatever the step target
		// is.
		CMD_SET_TARGET[5] = 0;
		CMD_SET_TARGET[6] = 0;
		CMD_SET_TARGET[7] = -32;
		CMD_SET_TARGET[8] = 0x01;
		sendCommand(CMD_SET_TARGET);
	}

	/**
	 * 获取手环表历史数据信息
	 */
	private void do0X13_startSportData() {
		Log.i(TAG, "Do getDeviceTime");
		sendCommand(BLECmdHolder.getInstance().getCMD_START_SPORT_DATA());
	}

	/**
	 * 获取手环历史数据详细数据(运动1组为5条数据)
	 * @param index
	 */
	private void do0X14_getSportData(int index) {
		Log.i(TAG, "Do getSportData");
		// The index is passed to BLECmdHolder to build the request for that part.
		sendCommand(BLECmdHolder.getInstance().getCMD_SPORT_DATA(index));
	}
	/**
	 * 停止获取手环历史数据
	 */
	private void do0X15_stopSportData() {
		Log.i(TAG, "Do stopGetSportData");
		sendCommand(BLECmdHolder.getInstance().getCMD_STOP_SPORT_DATA());
	}

	private void sendCommand(byte[] replyByteList) {
		sendCommand(replyByteList, true);
	}

	private void sendCommand(byte[] replyByteList, boolean judgeRetry) {
		Log.i(TAG, "sendCommand retry" + judgeRetry);
		// Resetting the counter here gives each new command its own budget of resends.
		retryTimes = 0;
		SendCommandRunnable sendCommandRunnable = new SendCommandRunnable(
				replyByteList, judgeRetry);
		// Posting with SendCommandRunnable.class as the token lets finishSync and stopSync cancel
		// every pending send in one call.
		delayHandler.postAtTime(sendCommandRunnable, SendCommandRunnable.class, SystemClock.uptimeMillis());
	}

	/**
	 * Writes one command and keeps rescheduling itself until its reply pair is seen; when a run
	 * finds the pair, it writes nothing and posts nothing, so the chain ends.
	 */
	class SendCommandRunnable implements Runnable {
		byte[] replyByteList;
		boolean retry;

		SendCommandRunnable(byte[] replyByteList, boolean retry) {
			this.replyByteList = replyByteList;
			this.retry = retry;
		}

		@Override
		public void run() {
			synchronized ( VFBluetoothWristbandService.class) {
				// 未收到对应应答时写入命令，并在 3 秒后重发，最多 10 次
				if (!getResultList
						.contains(new CMDDiffer(this.replyByteList[2],
								this.replyByteList[3]))) {
					writeRXCharacteristic(this.replyByteList);
					// Trace: the first run writes and sets retryTimes to 1; the run that finds
					// retryTimes at 10 writes an eleventh time and then calls stopSync. With retry
					// false, the first write is followed at once by stopSync.
					if (this.retry && retryTimes < 10) {
						retryTimes ++;
						delayHandler
								.postAtTime(this, SendCommandRunnable.class, SystemClock.uptimeMillis() + 3000);
					} else {
						Log.e(TAG, "SendCommand Error Time out break");
						stopSync("传输超时");
					}
				}
			}
		}
	}

	/**
	 * Returns the result of writeCharacteristic, but SendCommandRunnable ignores it and relies on
	 * the reply check to decide whether to resend.
	 */
	private boolean writeRXCharacteristic(byte[] replyByteList) {
		Log.i(TAG, "begin write > " + Utils.bytes2HexString(replyByteList));
		BluetoothGattService rxService;
		BluetoothGattCharacteristic rxChar;
		// A null gatt, service or characteristic returns false, and the caller's resend tries again.
		if (connectBluetoothGatt == null) {
			Log.e(TAG, "connectBluetoothGatt is null");
			return false;
		}
		rxService = connectBluetoothGatt
				.getService(UUIDHolder.RX_SERVICE_UUID);
		if (rxService == null) {
			Log.e(TAG, "RX_SERVICE_UUID service is null");
			return false;
		}
		rxChar = rxService
				.getCharacteristic(UUIDHolder.RX_CHAR_UUID);
		if (rxChar == null) {
			Log.e(TAG, "RX_CHAR_UUID characteristic is null");
			return false;
		}
		
		// The value is set on the characteristic object and then written, so both steps must stay
		// together.
		rxChar.setValue(replyByteList);
		boolean result = connectBluetoothGatt
				.writeCharacteristic(rxChar);
		Log.i(TAG, "writeRXCharacteristic result > " + result);
		return result;
	}

	public class LocalBinder extends Binder {
		public BluetoothBaseService getService() {
			return VFBluetoothWristbandService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private final int MSG_WHAT_STOP_SCAN = 0;
	private final int MSG_WHAT_LOOP_SCAN = 1;

	/**
	 * Scans for 5 seconds, then schedules the next burst 10 seconds after this one starts, giving
	 * 5 seconds of scanning followed by 5 seconds idle, repeated until stopLoopShortScan.
	 */
	public void startLoopShortScan(boolean stopScanAfterConnect) {
		this.stopScanAfterConnect = stopScanAfterConnect;
		// Removing the pending loop message first prevents two loop timers from running when this
		// method is called again.
		delayHandler.removeMessages(MSG_WHAT_LOOP_SCAN);
		startShortScan();
		delayHandler.sendEmptyMessageDelayed(MSG_WHAT_LOOP_SCAN, 10000);
	}

	public void startLoopShortScan() {
		this.startLoopShortScan(stopScanAfterConnect);
	}

	public void startShortScan() {
		// Cancelling any earlier stop message keeps a previous timer from cutting this 5-second
		// scan short.
		delayHandler.removeMessages(MSG_WHAT_STOP_SCAN);
		super.startScane();
		delayHandler.sendEmptyMessageDelayed(MSG_WHAT_STOP_SCAN, 5000);
	}

	public void stopLoopShortScan() {
		delayHandler.removeMessages(MSG_WHAT_STOP_SCAN);
		delayHandler.removeMessages(MSG_WHAT_LOOP_SCAN);
		stopScan();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service; it
	 * carries both the scan messages and the command runnables.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_STOP_SCAN:
				stopScan();
				break;

			case MSG_WHAT_LOOP_SCAN:
				// The loop restarts through the no-argument form, so the last stopScanAfterConnect
				// setting is kept.
				startLoopShortScan();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Sets the goal sent by the next 0x04 command; it must be called before the sync reaches that
	 * step to take effect, and without a call the goal stays 10000.
	 */
	public void initSyncInfo(int targetStepsNum) {
		targetSteps = targetStepsNum;
	}
}
