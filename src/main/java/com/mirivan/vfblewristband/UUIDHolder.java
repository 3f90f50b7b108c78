/*
 * Shared constant UUIDs for one service and its write and notify characteristics, plus the
 * descriptor for notifications; the class holds no state.
 */
package com.mirivan.vfblewristband;

import java.util.UUID;

/**
 * 手环串口服务的UUID：命令写入RX特征，应答由TX特征通知
 */
public class UUIDHolder {
	public static final UUID RX_SERVICE_UUID = UUID
			.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX_CHAR_UUID = UUID
			.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX_CHAR_UUID = UUID
			.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * 0x2902 is the standard Bluetooth Client Characteristic Configuration Descriptor.
	 */
	public static final UUID CCCD = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
