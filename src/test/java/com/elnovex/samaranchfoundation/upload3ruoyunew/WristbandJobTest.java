/*
 * Robolectric tests of the newer wristband flow and its stored history. The flow lists advertising
 * FakeWristbands and binds one through the "binder" preference. It then syncs hourly steps in
 * WristbandDataSyncDialog, uploads them once and shows the coin reward. The tests also cover
 * failure when the band stops answering or disconnects, and the history screen with its clear
 * button. setUpBandAndService makes the default band from HOURLY and binds the service before each
 * test, and found advertises only once the screen's scan is running.
 */
package com.elnovex.samaranchfoundation.upload3ruoyunew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.HomePageReq;
import com.elnovex.samaranchfoundation.http.response.HomePageRs;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.elnovex.stubs.wristband.FakeWristband;
import com.framework.MApplication;
import com.framework.bean.User;
import com.framework.util.PreferenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 33 and 34: the wristband list, bind, sync and upload, and the stored history. */
@RunWith(RobolectricTestRunner.class)
public class WristbandJobTest extends AppTestSupport {
    // 2660 steps in all
    private static final int[] HOURLY = {0, 0, 0, 0, 0, 0, 0, 320, 1500, 800, 0, 40};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh before each test, so answering state set by one test does not carry over.
     */
    private FakeWristband band;

    @Before
    public void setUpBandAndService() {
        // The second number, 95, comes back as the day's rn value after upload.
        band = new FakeWristband(app, FakeWristband.MAC, 80, 95, HOURLY);
        bindWristbandService();
    }

    @Test
    public void boundBandSyncsFromHomeAndUploadsOnce() {
        User user = signUpAndLogIn("13800000101", "手环达人"); // height 175.5, weight 65.5
        // The band's MAC is stored as bound before home opens, so tapping its row goes straight to
        // the sync dialog.
        PreferenceUtil.saveString("binder", FakeWristband.MAC);
        BaseSlidingActivity home = Robolectric.buildActivity(BaseSlidingActivity.class).setup().get();
        // The head bar's right button of the home section opens the wristband list.
        section(home).findViewById(R.id.btn_head_right).performClick();
        WristbandDataSyncActivity list = next(home);
        ListView devices = found(list);
        listRow(devices, 0).findViewById(R.id.ble_device_name).performClick();
        WristbandDataSyncDialog dialog = next(list);
        idle();

        TextView state = dialog.findViewById(R.id.sync_state);
        assertEquals("同步成功！", state.getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.sync_progress)).getProgress());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("上传成功！", lastToast());
        // 2660 steps x 175 cm x 0.41 = 1908 m, 3 coins; 65 kg: 1908 x 65 / 1000 x 1.036 = 128 kcal
        assertEquals("上传成功，今日共获得金币+3",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The saved gold value matches the three coins in the dialog.
        assertEquals(3, saved().getInt("gold", 0));
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT date, summary FROM SPROT_DATA_TABLE_Version_new", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // One row is stored, with a fixed date label and the hourly summary text.
            assertEquals("详细信息：", c.getString(0));
            assertTrue(c.getString(1).contains("H:8 Steps:1500    H:9 Steps:800    H:10 Steps:0    H:11 Steps:40"));
        }

        // Nothing is read again, uploaded again or timed out afterwards; the stand-in holds the day.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        // Forty idle seconds pass without the state changing, so no late timeout or second read
        // follows the success.
        assertEquals("同步成功！", state.getText().toString());
        HomePageReq req = new HomePageReq();
        req.setUser_id(user.getUserId());
        // The server's home-page data for this user carries the day's uploaded totals.
        HomePageRs today = send(req).getSingleDomain();
        // A single dialog in all shows the upload happened once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1908, today.dis);
        assertEquals(128, today.cal);
        assertEquals(2660, today.ttl);
        assertEquals(95, today.rn);
    }

    @Test
    public void rowButtonBindsAndUnbindsAndOnlyTheBoundBandOpens() {
        // This band is advertised before the default one, which found advertises, so it takes row
        // 0 and the default band takes row 1.
        FakeWristband other = new FakeWristband(app, "C4:7F:51:0A:4C:11", 50, 10, 100);
        WristbandDataSyncActivity list = Robolectric.buildActivity(WristbandDataSyncActivity.class).setup().get();
        idle();
        other.advertise();
        ListView devices = found(list);
        assertEquals(2, devices.getCount());

        listRow(devices, 1).findViewById(R.id.ble_device_name).performClick();
        // Clicking an unbound device's name only asks the user to bind.
        assertEquals("请绑定手环", lastToast());
        listRow(devices, 1).findViewById(R.id.bindBtn).performClick();
        assertEquals(FakeWristband.MAC, PreferenceUtil.loadString("binder", ""));
        assertEquals("绑定手环", button(devices, 0));
        assertEquals("解除手环", button(devices, 1));
        // Once another band is bound, tapping this unbound one is refused and opens nothing.
        listRow(devices, 0).findViewById(R.id.ble_device_name).performClick();
        assertEquals("请选择已绑定的手环", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // The same button now unbinds, clearing the preference to an empty string.
        listRow(devices, 1).findViewById(R.id.bindBtn).performClick();
        assertEquals("", PreferenceUtil.loadString("binder", ""));
        assertEquals("绑定手环", button(devices, 1));
    }

    @Test
    public void syncFailsWhenTheBandStopsAnswering() {
        band.setAnswering(false);
        Intent intent = new Intent(app, WristbandDataSyncDialog.class).putExtra("BLE", FakeWristband.MAC);
        WristbandDataSyncDialog dialog = Robolectric.buildActivity(WristbandDataSyncDialog.class, intent).setup().get();
        // With no answers, 31 seconds of looper time is enough for the dialog to report the
        // transfer timeout.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("同步失败，请重试。传输超时", shownText(dialog, R.id.sync_state));
        assertNull(lastToast());
        // A failed sync shows no upload toast and no reward dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bandLostMidSyncFailsOnceForThatReason() {
        band.setAnswering(false);
        Intent intent = new Intent(app, WristbandDataSyncDialog.class).putExtra("BLE", FakeWristband.MAC);
        WristbandDataSyncDialog dialog = Robolectric.buildActivity(WristbandDataSyncDialog.class, intent).setup().get();
        // Five seconds in, the sync is still waiting, so the disconnection arrives mid-exchange.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(FakeWristband.MAC);
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyDisconnection(FakeWristband.MAC);
        // The command still waiting for its answer is not sent again, and no timeout follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        // The reason shown stays the disconnection even after 40 more seconds.
        assertEquals("同步失败，请重试。与手环断开连接", shownText(dialog, R.id.sync_state));
    }

    @Test
    public void bandWithoutHourlyPartsStillSyncs() {
        // Constructing the band makes it reachable; the dialog gets its MAC directly, so no
        // advertising is needed.
        new FakeWristband(app, "C4:7F:51:0A:4C:11", 50, 0);
        Intent intent = new Intent(app, WristbandDataSyncDialog.class).putExtra("BLE", "C4:7F:51:0A:4C:11");
        WristbandDataSyncDialog dialog = Robolectric.buildActivity(WristbandDataSyncDialog.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("同步成功！", shownText(dialog, R.id.sync_state));
    }

    @Test
    public void historyListsStoredRowsByDateAndClearEmptiesIt() {
        DatabaseHelper db = new DatabaseHelper(app);
        for (String[] r : new String[][] {{"A", "a1"}, {"A", "a2"}, {"B", "b1"}}) {
            // Rows are given as date, summary and an empty third column; two share date A.
            db.getWritableDatabase().execSQL("INSERT INTO SPROT_DATA_TABLE_Version_new VALUES (?, ?, '')", r);
        }
        // This preference is reset to an empty string by the clear button.
        app.getSharedPreferences("LastSyncDataSP", 0).edit().putString("LastSyncDataStartTime", "201405060700").commit();
        WristbandDataListActivity history = Robolectric.buildActivity(WristbandDataListActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.wristband_device_list);
        idle();
        // Each date appears once, followed by its summaries in order.
        String[] shown = {"A", "a1", "a2", "B", "b1"};
        assertEquals(shown.length, rows.getChildCount());
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], shownText(listRow(rows, i), R.id.info));
        }
        // The no-data view stays hidden while rows exist.
        assertEquals(View.INVISIBLE, history.findViewById(R.id.no_data).getVisibility());

        history.findViewById(R.id.clear_data).performClick();
        idle();
        assertEquals(0, rows.getChildCount());
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM SPROT_DATA_TABLE_Version_new", null)) {
            assertEquals(0, c.getCount());
        }
        // Clearing also resets the last sync start time to an empty string.
        assertEquals("", app.getSharedPreferences("LastSyncDataSP", 0).getString("LastSyncDataStartTime", null));
    }

    /** The running scan hears the band; the screen's device list. */
    private ListView found(Activity screen) {
        // Idling first lets the screen start its scan, so the advertisement is heard; the second
        // idle lets the list update.
        idle();
        band.advertise();
        idle();
        return screen.findViewById(R.id.wristband_device_list);
    }

    private static String button(ListView list, int i) {
        // The bind button's text shows whether that row's band is bound.
        return shownText(listRow(list, i), R.id.bindBtn);
    }
}
