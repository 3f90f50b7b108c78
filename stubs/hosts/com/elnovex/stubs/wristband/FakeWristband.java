package com.elnovex.stubs.wristband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirivan.vfblewristband.UUIDHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Stand-in for the YDY… BLE wristband, a device that can't be had here. It lives on Robolectric's
 * Bluetooth shadows: it turns the adapter on, answers the app's LE scan with its name
 * ({@link #advertise()}), gives every GATT the app opens to it the UART-style service of UUIDHolder
 * (RX written, TX notified, with its CCCD), connects, and answers each {@code A6 27 …} command written
 * to RX with a TX notification made from its own data: the steps of each hour of the day, active
 * minutes and battery, keeping the clock the app sets. Answers come on the main looper; once the
 * GATT is closed, or after {@link #setAnswering(boolean) setAnswering(false)}, it is silent.
 */
public class FakeWristband {
    /** Default address: getRemoteDevice takes upper-case hex only. */
    public static final String MAC = "C4:7F:51:0A:3B:2D";

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final String name;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Steps of each hour slot since midnight; the band hands them out five to a part. */
    private final int[] hourly;
    private final int steps;
    private final int duration;
    private final int battery;
    private final Calendar clock = Calendar.getInstance();
    private boolean answering = true;

    /**
     * @param hourly steps per hour slot (0 to 25 slots, so 0 to 5 parts); their sum is the day's steps
     */
    public FakeWristband(Context context, String mac, int battery, int duration, int... hourly) {
        this.battery = battery;
        this.duration = duration;
        this.hourly = hourly.clone();
        int sum = 0;
        for (int h : hourly) {
            sum += h;
        }
        this.steps = sum;
        this.name = "YDY" + mac.substring(mac.length() - 5).replace(":", "");
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** One advertising packet, heard by every LE scan running now. */
    public void advertise() {
        byte[] n = name.getBytes();
        byte[] record = new byte[5 + n.length];
        record[0] = 2;
        record[1] = 0x01; // flags: LE general discoverable, no BR/EDR
        record[2] = 0x06;
        record[3] = (byte) (n.length + 1);
        record[4] = 0x09; // complete local name
        System.arraycopy(n, 0, record, 5, n.length);
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, -60, record);
        }
    }

    private void onNewGatt(final BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(UUIDHolder.RX_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUIDHolder.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(UUIDHolder.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        tx.addDescriptor(cccd);
        // The app sets RX's value just before each write; the band takes that value as received.
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUIDHolder.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                final byte[] answer = answering && !shadowOf(gatt).isClosed() ? answer(value) : null;
                if (answer != null) {
                    main.post(() -> sendNotification(gatt, tx, cccd, answer));
                }
                return super.setValue(value);
            }
        };
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        // The link comes up a moment after connectGatt returns, as on a phone.
        main.post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
    }

    private void sendNotification(BluetoothGatt gatt, BluetoothGattCharacteristic tx,
            BluetoothGattDescriptor cccd, byte[] answer) {
        if (!answering || shadowOf(gatt).isClosed()
                || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        tx.setValue(answer);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
    }

    /** The band's answer to one 16-byte command, or null for one it doesn't know. */
    private byte[] answer(byte[] cmd) {
        if (cmd[0] != (byte) 0xA6 || cmd[1] != 0x27) {
            return null;
        }
        byte[] r = new byte[16];
        System.arraycopy(cmd, 0, r, 0, 3);
        int parts = (hourly.length + 4) / 5;
        switch (cmd[2]) {
        case 0x01: // set time: year LE, month, day, hour, minute, second
            clock.set(u16(cmd, 3), cmd[5] - 1, cmd[6], cmd[7], cmd[8], cmd[9]);
            break;
        case 0x04: // set target, echoed back
            r[3] = cmd[3];
            r[4] = cmd[4];
            break;
        case 0x0A: // device info: battery, version, steps, duration, state, id
            r[3] = (byte) battery;
            r[4] = 1;
            put(r, 5, steps, 4);
            put(r, 9, duration, 2);
            r[11] = 1;
            put(r, 12, 0x3B2D, 2);
            break;
        case 0x13: // the day's summary: date, steps, duration, parts, minutes per slot
            put(r, 3, clock.get(Calendar.YEAR), 2);
            r[5] = (byte) (clock.get(Calendar.MONTH) + 1);
            r[6] = (byte) clock.get(Calendar.DAY_OF_MONTH);
            put(r, 7, steps, 4);
            put(r, 11, duration, 2);
            put(r, 13, parts, 2);
            r[15] = 60;
            break;
        case 0x14: // part i: five hour slots
            int i = cmd[3] & 0xFF;
            r[3] = cmd[3];
            put(r, 4, i, 2);
            for (int k = 0; k < 5; k++) {
                int slot = (i - 1) * 5 + k;
                put(r, 6 + 2 * k, i >= 1 && slot < hourly.length ? hourly[slot] : 0, 2);
            }
            break;
        case 0x15: // stop
            break;
        default:
            return null;
        }
        return r;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    /** Little-endian, as the band sends every multi-byte field. */
    private static void put(byte[] b, int at, int value, int len) {
        for (int k = 0; k < len; k++) {
            b[at + k] = (byte) (value >> (8 * k));
        }
    }
}
