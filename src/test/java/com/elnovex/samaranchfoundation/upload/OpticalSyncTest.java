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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommActivity.class)
                .putExtra("from", "201401010000");
        CommActivity activity = Robolectric.buildActivity(CommActivity.class, intent).setup().get();
        // The host creates the preview surface; Robolectric's holder never does.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.sfv_camera)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());

        FakePedometer pedometer = new FakePedometer(0xABCD, true,
                new int[] {4096, 256, 512}, new int[] {5536, 60, 1234});
        TextView log = activity.findViewById(R.id.tv_loginfo);
        String seen = log.getText().toString();
        for (int i = 0; i < 20000 && !pedometer.done(); i++) {
            shadowOf(camera).invokePreviewCallback(pedometer.frame(320, 240));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(33));
            if (!log.getText().toString().equals(seen)) { // the phone took a bit
                seen = log.getText().toString();
                pedometer.next();
            }
        }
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
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));

        assertTrue(activity.isFinishing());
        assertEquals(ShareValue.RESULT_SYNC_END, shadowOf(activity).getResultCode());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("syncdata"));
        assertEquals("000000000000000000001001", result.getString("id"));
        JSONArray data = result.getJSONArray("data");
        assertEquals(2, data.length());
        assertRecord(data.getJSONObject(0), "201401032016", 256, 512);
        assertRecord(data.getJSONObject(1), "201401010200", 1000, 10000);
    }

    private static void assertRecord(JSONObject record, String from, int period, int steps) throws Exception {
        assertEquals(from, record.getString("from"));
        assertEquals(period, record.getInt("period"));
        assertEquals(steps, record.getInt("steps"));
    }
}
