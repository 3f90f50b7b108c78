package com.elnovex.samaranchfoundation.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.mymodule.UploadDataActivity;
import com.elnovex.samaranchfoundation.module.setmodule.MessageDetailActivity;
import com.framework.widget.MyProgressImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pages that nothing in the app starts, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class StartedPagesTest extends AppTestSupport {

    @Test
    public void progressRingAdvancesWithTaps() {
        Activity activity = Robolectric.buildActivity(UploadDataActivity.class).setup().get();
        assertEquals("上传数据", title(activity));
        MyProgressImageView ring = activity.findViewById(R.id.iv_progress);
        assertEquals(30f, ring.progress, 0f);
        float[] shown = {30, 40, 50, 60, 70, 80, 90, 100, 0, 10};
        for (float expected : shown) {
            ring.performClick();
            assertEquals(expected, ring.progress, 0f);
        }
    }

    @Test
    public void messageDetailPageOpens() {
        Activity activity = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        assertEquals("消息", title(activity));
        assertTrue(shows(activity.getWindow().getDecorView(), "暂无消息内容"));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
