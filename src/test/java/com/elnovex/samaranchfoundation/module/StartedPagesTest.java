/*
 * Opens two pages directly with Robolectric rather than through app navigation, and checks each
 * one's title and the state it starts in.
 */
package com.elnovex.samaranchfoundation.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.mymodule.UploadDataActivity;
import com.elnovex.samaranchfoundation.module.setmodule.MessageDetailActivity;
import com.framework.widget.MyProgressImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 38: pages that nothing in the app starts, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class StartedPagesTest extends AppTestSupport {

    @Test
    public void progressRingAdvancesWithTapsAndStartsOverAfterFull() {
        Activity activity = Robolectric.buildActivity(UploadDataActivity.class).setup().get();
        assertEquals("上传数据", shownText(activity, R.id.tv_head_title));
        MyProgressImageView ring = activity.findViewById(R.id.iv_progress);
        // The ring starts at 30; one tap leaves it there, seven more bring it to 100, and one tap
        // past full resets it to 0.
        assertEquals(30f, ring.progress, 0f);
        ring.performClick();
        assertEquals(30f, ring.progress, 0f);
        for (int i = 0; i < 7; i++) {
            ring.performClick();
        }
        assertEquals(100f, ring.progress, 0f);
        ring.performClick();
        assertEquals(0f, ring.progress, 0f);
    }

    @Test
    public void messageDetailPageOpens() {
        Activity activity = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        assertEquals("消息", shownText(activity, R.id.tv_head_title));
        // Opened with no extras, the page shows its no-content text.
        assertTrue(shows(activity.getWindow().getDecorView(), "暂无消息内容"));
    }
}
