/*
 * Robolectric tests of the optical pedometer sync. FakePedometer produces NV21 preview frames that
 * are pushed through the camera's preview callback into CommActivity. The activity reports
 * progress in its log TextView and finishes with RESULT_SYNC_END and a "syncdata" JSON extra
 * holding the device id and records. The surface helper fires the holder callbacks by hand to open
 * or release the camera, and openCommActivity registers both cameras before the activity starts.
 * syncPedometer alternates a frame with 33 ms of looper time and moves the pedometer on whenever
 * the log text changes. TestActivity is checked against its own canned packets.
 */
package com.elnovex.samaranchfoundation.upload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.stubs.pedometer.FakePedometer;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Optical pedometer sync. LightCommu times its flashes with System.currentTimeMillis; instrumenting
 * the package puts that on Robolectric's clock, so the looper drives the whole exchange.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elnovex.samaranchfoundation.upload.")
public class OpticalSyncTest extends AppTestSupport {

    @Test
    public void commActivitySyncsPedometerThroughCameraPreview() throws Exception {
        CommActivity activity = openCommActivity();
        surface(activity, true);
        // mCamera is private and is set only once surfaceCreated has run.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        // Camera ids equal their facing values, so this shows the front camera was opened.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());

        // Something red at the left edge of the view, outside the middle that is scanned.
        syncPedometer(activity, true);
    }

    /** The user leaves the screen at once and comes back: the preview surface goes and comes again. */
    @Test
    public void commActivitySyncsAfterTheSurfaceComesBack() throws Exception {
        CommActivity activity = openCommActivity();
        surface(activity, true);
        // The surface goes away and 5 seconds pass before it returns, so the camera is released
        // and opened again; syncPedometer then reads mCamera afresh.
        surface(activity, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        surface(activity, true);

        syncPedometer(activity, false);
    }

    /** The camera is in use by another app. */
    @Test
    @Config(shadows = BusyCamera.class)
    public void commActivityEndsWhenTheCameraCannotBeOpened() {
        CommActivity activity = openCommActivity();
        surface(activity, true);
        // After 3 seconds of looper time the failure has been reported and the screen is
        // finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("无法打开摄像头", lastToast());
        assertTrue(activity.isFinishing());
        // Destroying the surface after a failed open must also go through without an exception.
        surface(activity, false);
    }

    /**
     * Used only by the test annotated with it; every Camera.open(int) throws as a busy camera
     * would.
     */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private static CommActivity openCommActivity() {
        // Facing 0 (back) and 1 (front) are registered under ids 0 and 1.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommActivity.class)
                .putExtra("from", "201401010000");
        return Robolectric.buildActivity(CommActivity.class, intent).setup().get();
    }

    /** The host creates or destroys the preview surface; Robolectric's holder never does. */
    private static void surface(CommActivity activity, boolean created) {
        // The activity registered its callbacks on this holder; each one is called directly.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.sfv_camera)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static void syncPedometer(CommActivity activity, boolean redAtLeft) throws Exception {
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        // The expected id further down is 0xABCD written as 24 binary digits. The second and third
        // entries of each array come back as a record's period and steps.
        FakePedometer pedometer = new FakePedometer(0xABCD, true,
                new int[] {4096, 256, 512}, new int[] {5536, 60, 1234});
        TextView log = activity.findViewById(R.id.tv_loginfo);
        String seen = log.getText().toString();
        // The loop stops after 20000 frames (660 s of looper time at 33 ms each) in case the
        // exchange stalls.
        for (int i = 0; i < 20000 && !pedometer.done(); i++) {
            byte[] frame = pedometer.frame(320, 240);
            // Luma 82 over the first 80 columns of all 240 rows, with V 240 and U 90 in the first
            // 80 chroma bytes of the 120 chroma rows, colors the left 80 pixels red.
            for (int row = 0; redAtLeft && row < 240; row++) {
                Arrays.fill(frame, row * 320, row * 320 + 80, (byte) 82);
                for (int col = 0; row < 120 && col < 80; col += 2) { // NV21: V then U
                    frame[320 * 240 + row * 320 + col] = (byte) 240;
                    frame[320 * 240 + row * 320 + col + 1] = (byte) 90;
                }
            }
            shadowOf(camera).invokePreviewCallback(frame);
            // 33 ms per frame paces the feed at about 30 frames a second.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(33));
            if (!log.getText().toString().equals(seen)) { // the phone took a bit
                seen = log.getText().toString();
                // The pedometer moves to its next part only after the phone shows it read the
                // current one.
                pedometer.next();
            }
        }
        // Six more seconds let the success message and finish run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals("同步成功，正在上传……",
                ((TextView) activity.findViewById(R.id.tv_syncinfo)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(ShareValue.RESULT_SYNC_END, shadowOf(activity).getResultCode());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("syncdata"));
        assertEquals("000000001010101111001101", result.getString("id"));
        JSONArray data = result.getJSONArray("data");
        assertEquals(2, data.length());
        assertRecord(data.getJSONObject(0), "201401032016", 256, 512);
        assertRecord(data.getJSONObject(1), "201401042016", 60, 1234);
    }

    /** TestActivity's canned packets: a record failing its checksum is fetched again by index. */
    @Test
    public void testActivityReturnsSyncResult() throws Exception {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        // Ninety seconds of looper time covers the whole canned exchange, including the re-fetched
        // record.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));

        assertTrue(activity.isFinishing());
        assertEquals(ShareValue.RESULT_SYNC_END, shadowOf(activity).getResultCode());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("syncdata"));
        assertEquals("000000000000000000001001", result.getString("id"));
        JSONArray data = result.getJSONArray("data");
        assertEquals(2, data.length());
        assertRecord(data.getJSONObject(0), "201401032016", 256, 512);
        assertRecord(data.getJSONObject(1), "201401010200", 1000, 10000);

        // Once the finished screen is gone, nothing of it is left polling.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        // A zero next-task time means the main looper queue is empty.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    private static void assertRecord(JSONObject record, String from, int period, int steps) throws Exception {
        assertEquals(from, record.getString("from"));
        assertEquals(period, record.getInt("period"));
        assertEquals(steps, record.getInt("steps"));
    }
}
