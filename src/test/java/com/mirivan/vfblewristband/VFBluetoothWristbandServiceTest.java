package com.mirivan.vfblewristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.elnovex.stubs.wristband.FakeWristband;
import com.mirivan.vfblewristband.entity.SportDetailData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VFBluetoothWristbandServiceTest {
    private static final int[] HOURLY = {0, 0, 0, 0, 0, 0, 0, 320, 1500, 800, 0, 40};

    private final List<Intent> broadcasts = new ArrayList<>();
    private FakeWristband band;
    private VFBluetoothWristbandService service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        band = new FakeWristband(app, FakeWristband.MAC, 80, 95, HOURLY);
        IntentFilter filter = new IntentFilter(SyncProcessBroadcaster.SYNC_PROGRESS_UPDATE_ACTION);
        filter.addAction(SyncProcessBroadcaster.SYNC_DATA_RECEIVE_ACTION);
        filter.addAction(SyncProcessBroadcaster.SYNC_DETAIL_DATA_RECEIVE_ACTION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        service = Robolectric.buildService(VFBluetoothWristbandService.class).create().get();
        assertTrue(service.init(service));
    }

    @Test
    public void syncReadsTheBandOnceAndSucceeds() {
        List<BluetoothDevice> found = new ArrayList<>();
        service.setOnBLESearchCallBack((device, rssi) -> found.add(device));
        service.startLoopShortScan(true);
        band.advertise();
        assertEquals(1, found.size());

        service.connectBluetoothDevice(found.get(0).getAddress());
        idle(Duration.ZERO);
        assertEquals(4, lastStep());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        List<Intent> data = only(SyncProcessBroadcaster.SYNC_DATA_RECEIVE_ACTION);
        assertEquals(1, data.size());
        assertEquals(band.getSteps(), data.get(0).getIntExtra(SyncProcessBroadcaster.SYNC_DATA_STEPS, -1));
        assertEquals(95, data.get(0).getIntExtra(SyncProcessBroadcaster.SYNC_DATA_DURATION, -1));
        assertEquals(80, data.get(0).getIntExtra(SyncProcessBroadcaster.SYNC_DATA_BATTERY, -1));
        List<Intent> detail = only(SyncProcessBroadcaster.SYNC_DETAIL_DATA_RECEIVE_ACTION);
        assertEquals(1, detail.size());
        SportDetailData hours = detail.get(0).getParcelableExtra(SyncProcessBroadcaster.SYNC_DETAIL_DATA_EXTRA);
        for (int h = 0; h < 15; h++) {
            assertEquals(h < HOURLY.length ? HOURLY[h] : 0, hours.getData(h));
        }

        // The band is silent once the GATT is closed: nothing may be resent, read again or time out.
        idle(Duration.ofSeconds(40));
        assertEquals(4, lastStep());
        assertEquals(1, only(SyncProcessBroadcaster.SYNC_DATA_RECEIVE_ACTION).size());
    }

    @Test
    public void syncTimesOutWhenTheBandStopsAnswering() {
        band.setAnswering(false);
        service.connectBluetoothDevice(FakeWristband.MAC);
        idle(Duration.ofSeconds(29));
        assertTrue(progressSteps().contains(SyncProcessBroadcaster.STEP_SYNC_DATA));
        assertTrue(!progressSteps().contains(SyncProcessBroadcaster.STEP_FAILED));

        idle(Duration.ofSeconds(2));
        assertEquals(SyncProcessBroadcaster.STEP_FAILED, lastStep());
        List<Intent> progress = only(SyncProcessBroadcaster.SYNC_PROGRESS_UPDATE_ACTION);
        assertEquals("传输超时", progress.get(progress.size() - 1)
                .getStringExtra(SyncProcessBroadcaster.SYNC_PROGRESS_FAILED_INFO));
        assertEquals(0, only(SyncProcessBroadcaster.SYNC_DATA_RECEIVE_ACTION).size());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FakeWristband.MAC);
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isClosed());
    }

    private void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> only(String action) {
        List<Intent> list = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    private List<Integer> progressSteps() {
        List<Integer> steps = new ArrayList<>();
        for (Intent intent : only(SyncProcessBroadcaster.SYNC_PROGRESS_UPDATE_ACTION)) {
            steps.add(intent.getIntExtra(SyncProcessBroadcaster.SYNC_PROGRESS_CURRENT_STEP_EXTRA, -2));
        }
        return steps;
    }

    private int lastStep() {
        List<Integer> steps = progressSteps();
        return steps.get(steps.size() - 1);
    }
}
