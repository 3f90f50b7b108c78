/*
 * A test of the older wristband screens. A FakeWristband advertises, WristbandDataSyncActivity
 * lists it, and the row's sync button opens WristbandDataSyncDialog. The synced hourly steps end
 * up in the upload3ruoyunew database table, split into parts of five hours.
 */
package com.elnovex.samaranchfoundation.upload3MiriVanBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.ListView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.upload3ruoyunew.DatabaseHelper;
import com.elnovex.stubs.wristband.FakeWristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 35: the older wristband screens list the band and sync it through WristbandDataSyncCtl. */
@RunWith(RobolectricTestRunner.class)
public class OlderWristbandSyncJobTest extends AppTestSupport {

    @Test
    public void listedBandSyncsAndItsPartsAreStored() {
        Application app = RuntimeEnvironment.getApplication();
        // After 80 and 95 come twelve hourly step counts: 320 at hour 7, 1500 at hour 8, 800 at
        // hour 9 and 40 at hour 11, with zeros elsewhere.
        FakeWristband band = new FakeWristband(app, FakeWristband.MAC, 80, 95, 0, 0, 0, 0, 0, 0, 0, 320, 1500, 800, 0, 40);
        bindWristbandService();
        // With BLE reported as present the screen scans and can hear the advertisement.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        WristbandDataSyncActivity list = Robolectric.buildActivity(WristbandDataSyncActivity.class).setup().get();
        band.advertise();
        idle();
        ListView devices = list.findViewById(R.id.wristband_device_list);
        assertEquals("YDY3B2D", shownText(devices.getChildAt(0), R.id.ble_device_name));

        devices.getChildAt(0).findViewById(R.id.sync_data).performClick();
        WristbandDataSyncDialog dialog = next(list);
        idle();
        assertEquals("同步成功!单机返回键退出.", shownText(dialog, R.id.sync_state));
        assertEquals("数据数目：3", lastToast());
        // Hours 0-14 in three parts of five hours, all under this sync's date.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT date, summary FROM SPROT_DATA_TABLE_Version_new", null)) {
            assertEquals(3, c.getCount());
            // Row 1 is the second part, hours 5 to 9: zeros for hours 5 and 6, then 320, 1500 and
            // 800.
            c.moveToPosition(1);
            assertTrue(c.getString(0).startsWith("同步时间:"));
            assertEquals("H:5 Steps:0    H:6 Steps:0    H:7 Steps:320    H:8 Steps:1500    H:9 Steps:800    ",
                    c.getString(1));
        }
    }
}
