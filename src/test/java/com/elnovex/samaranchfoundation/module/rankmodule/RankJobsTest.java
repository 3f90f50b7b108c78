/*
 * Builds four users with known distances, has the second donate and makes the third a friend of
 * the last, then opens the rank pages from home section 3. Page 0 of each rank screen lists
 * everyone and page 1 lists friends; rank reads a row as name, total and mark, turning the medal
 * background into 金, 银 or 铜 and otherwise using the number text. open waits until both pages have
 * views and rows, and the test also recreates the screen to check the restored pages.
 */
package com.elnovex.samaranchfoundation.module.rankmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.framework.MApplication;
import com.framework.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 23: rank lists by donation or distance, for everyone or for friends. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest extends AppTestSupport {

    private static ListView list(RankDetailActivity rank, int page) {
        return listOf(rank.mFragment.get(page).getView());
    }

    /** Name, total and rank mark (金, 银, 铜 for a medal) of a row as the list shows it. */
    private static String rank(ListView list, int i) {
        View v = listRow(list, i);
        TextView num = v.findViewById(R.id.tv_rank_num);
        // The drawable's source resource shows which medal is set; with no background the value is
        // 0 and the mark falls back to the number text.
        int medal = num.getBackground() == null ? 0 : shadowOf(num.getBackground()).getCreatedFromResId();
        return shownText(v, R.id.tv_rank_name) + " " + shownText(v, R.id.tv_rank_total) + " "
                + (medal == R.drawable.medal_gold ? "金" : medal == R.drawable.medal_silver ? "银"
                : medal == R.drawable.medal_bronze ? "铜" : num.getText());
    }

    private RankDetailActivity open(BaseSlidingActivity home, int row) {
        click(home, row);
        RankDetailActivity rank = next(home);
        // Both pages load asynchronously, so the friends page's view may not exist yet when the
        // screen opens.
        waitUntil(() -> rank.mFragment.get(1).getView() != null && rows(list(rank, 0)) > 0 && rows(list(rank, 1)) > 0);
        return rank;
    }

    @Test
    public void ranksAreSortedByTheStandInWithMedalsAndTabsFollowTheRadioButtons() {
        String[] names = {"甲", "乙", "丙", "丁"};
        int[] dis = {3000, 8000, 1000, 5000};
        User friend = null;
        for (int i = 0; i < 4; i++) {
            // Numbers run 13900002300 to 13900002303; 丁 signs up last and stays logged in.
            signUpAndLogIn("1390000230" + i, names[i]);
            runToday(dis[i]);
            // 丙 is captured while logged in so that 丁 can befriend 丙 after the loop.
            friend = i == 2 ? MApplication.user : friend;
            if (i == 1) {
                donate(3, 6, null);
            }
        }
        befriend(MApplication.user, friend);

        BaseSlidingActivity home = openSection(3);

        RankDetailActivity rank = open(home, R.id.ll_juli);
        assertEquals("距离排行", shownText(rank, R.id.tv_head_title));
        ListView all = list(rank, 0);
        assertEquals(4, rows(all));
        assertEquals("乙 8000 金", rank(all, 0));
        assertEquals("丁 5000 银", rank(all, 1));
        assertEquals("甲 3000 铜", rank(all, 2));
        // Only the top three get a medal; the fourth shows its plain rank number.
        assertEquals("丙 1000 4", rank(all, 3));
        ListView friends = list(rank, 1);
        assertEquals(2, rows(friends));
        // The friends page holds 丁 and 丙; 丙, second at 1000 m, gets silver.
        assertEquals("丙 1000 银", rank(friends, 1));

        RadioGroup radios = rank.findViewById(R.id.radiogroup);
        click(rank, R.id.radio_2);
        // Checking a radio button turns the pager, and turning the pager checks the matching radio
        // button.
        assertEquals(1, rank.rank_pager.getCurrentItem());
        rank.rank_pager.setCurrentItem(0);
        assertEquals(R.id.radio_1, radios.getCheckedRadioButtonId());

        // Recreated (say on rotation), the restored pages still rank by distance.
        ActivityController<RankDetailActivity> turned = Robolectric.buildActivity(RankDetailActivity.class, rank.getIntent()).setup();
        turned.recreate();
        FragmentManager pages = turned.get().getSupportFragmentManager();
        // The restored fragments are found under the pager adapter's tag, android:switcher:<pager
        // id>:<position>.
        ListView allAgain = listOf(pages.findFragmentByTag("android:switcher:" + R.id.rank_pager + ":0").getView());
        ListView friendsAgain = listOf(pages.findFragmentByTag("android:switcher:" + R.id.rank_pager + ":1").getView());
        waitUntil(() -> rows(allAgain) == 4 && rows(friendsAgain) == 2);
        assertEquals("乙 8000 金", rank(allAgain, 0));
        assertEquals("丙 1000 银", rank(friendsAgain, 1));

        RankDetailActivity donors = open(home, R.id.ll_gongyi);
        assertEquals("公益排行", shownText(donors, R.id.tv_head_title));
        assertEquals("乙 10 金", rank(list(donors, 0), 0));
        // Neither friend has donated, so 丁 tops the friends page with 0 and still gets gold.
        assertEquals("丁 0 金", rank(list(donors, 1), 0));
    }
}
