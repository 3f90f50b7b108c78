/*
 * Checks the activities, about and settings sections of the home screen after a fresh sign-up.
 * openAct logs a user in, opens menu section 4, keeps the activity list in acts for later row
 * checks and taps row i, returning the detail screen it starts. The sign-up tests press the head
 * bar's right button on that detail: the upcoming act in row 2 answers with a confirmation dialog
 * and a raised count, the ended act in row 0 with a refusal toast. The last test reads the about
 * section and the two pages opened from settings.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.ActListReq;
import com.elnovex.samaranchfoundation.module.charitablemodule.ActDetailActivity;
import com.elnovex.samaranchfoundation.module.setmodule.AboutUsActivity;
import com.elnovex.samaranchfoundation.module.setmodule.UsageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 24-26: the activities section, signing up for an activity, the about pages. */
@RunWith(RobolectricTestRunner.class)
public class ActAboutJobsTest extends AppTestSupport {

    /**
     * Set only by openAct, so tests call openAct before reading it.
     */
    private ListView acts;

    /** The activities section of the side menu, then the detail of the list's row i. */
    private ActDetailActivity openAct(String tel, int i) {
        signUpAndLogIn(tel, "跑友");
        BaseSlidingActivity home = openSection(4);
        acts = listOf(home.actFragment.getView());
        // Passes i as both position and id, as a tap on that row would.
        acts.performItemClick(listRow(acts, i), i, i);
        return next(home);
    }

    @Test
    public void actListShowsStateMarksAndOpensTheTappedAct() {
        ActDetailActivity detail = openAct("13900002401", 2);
        // Rows 0 to 2 are ended, running and upcoming, and only the upcoming row shows the sign-up
        // mark.
        String[] states = {"已结束", "进行中", "即将开始"};
        for (int i = 0; i < 3; i++) {
            assertEquals(states[i], shownText(listRow(acts, i), R.id.tv_actstate));
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, listRow(acts, i).findViewById(R.id.iv_baoming).getVisibility());
        }
        assertEquals("36人参与", shownText(listRow(acts, 0), R.id.tv_actpeople));
        assertEquals("2015-03-01到2015-03-31", shownText(listRow(acts, 0), R.id.tv_acttime));
        assertEquals("秋季图书接力跑", shownText(detail, R.id.tv_actdetail_title));
        assertEquals("报名参加接力跑，为社区图书角募集图书。", shownText(detail, R.id.tv_actdetail_content));
    }

    @Test
    public void signingUpIsCountedByTheStandInAndConfirmed() {
        click(openAct("13900002501", 2), R.id.btn_head_right);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("报名成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Re-reads page 1 of the list; row 2's num is now 1, counting this sign-up.
        ActListReq req = new ActListReq();
        req.setPageno(1);
        assertEquals(1, send(req).getData().get(2).num);
    }

    @Test
    public void signingUpForAnEndedActIsRefusedWithTheStandInsMessage() {
        click(openAct("13900002502", 0), R.id.btn_head_right);
        waitUntil(() -> "活动已结束".equals(lastToast()));
    }

    @Test
    public void aboutSectionAboutUsAndUsageIntroShowTheirTexts() {
        signUpAndLogIn("13900002601", "跑友");
        BaseSlidingActivity home = openSection(5);
        assertEquals("关于益起跑", shownText(home.aboutFragment.getView(), R.id.tv_head_title));
        assertTrue(shows(home.aboutFragment.getView(), "益起跑是一款公益跑步应用"));
        // About us and usage both open from the settings section, and each next(home) takes the
        // activity its click started.
        openSection(home, 6);
        home.setFragment.getView().findViewById(R.id.rl_set_aboutus).performClick();
        AboutUsActivity about = next(home);
        assertEquals("关于我们", shownText(about, R.id.tv_head_title));
        assertTrue(shows(about.getWindow().getDecorView(), "益起跑是一款公益跑步应用"));
        home.setFragment.getView().findViewById(R.id.rl_set_usage).performClick();
        UsageActivity usage = next(home);
        assertEquals("使用介绍", shownText(usage, R.id.tv_head_title));
        assertTrue(shows(usage.getWindow().getDecorView(), "用手机号注册并登录"));
    }
}
