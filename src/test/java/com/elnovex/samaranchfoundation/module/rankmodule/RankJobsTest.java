package com.elnovex.samaranchfoundation.module.rankmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.DonateReq;
import com.elnovex.samaranchfoundation.http.request.UploadDataReq;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.framework.MApplication;
import com.framework.bean.User;
import com.framework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: rank lists by donation or distance, for everyone or for friends. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest extends AppTestSupport {

    private static ListView list(RankDetailActivity rank, int page) {
        return ((PullToRefreshListView) rank.mFragment.get(page).getView()
                .findViewById(R.id.common_pulltorefresh_listview)).getRefreshableView();
    }

    /** Name, total and rank mark ("" under a medal) of a row as the list shows it. */
    private static String rank(ListView list, int i) {
        View v = listRow(list, i);
        TextView num = v.findViewById(R.id.tv_rank_num);
        int medal = num.getBackground() == null ? 0 : shadowOf(num.getBackground()).getCreatedFromResId();
        return ((TextView) v.findViewById(R.id.tv_rank_name)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_rank_total)).getText() + " "
                + (medal == R.drawable.medal_gold ? "金" : medal == R.drawable.medal_silver ? "银"
                : medal == R.drawable.medal_bronze ? "铜" : num.getText());
    }

    private RankDetailActivity open(BaseSlidingActivity home, int row) {
        home.findViewById(row).performClick();
        RankDetailActivity rank = next(home);
        waitUntil(() -> rank.mFragment.get(1).getView() != null && rows(list(rank, 0)) > 0 && rows(list(rank, 1)) > 0);
        return rank;
    }

    @Test
    public void ranksAreSortedByTheStandInWithMedalsAndTabsFollowTheRadioButtons() {
        String[] names = {"甲", "乙", "丙", "丁"};
        int[] dis = {3000, 8000, 1000, 5000};
        User friend = null;
        for (int i = 0; i < 4; i++) {
            signUpAndLogIn("1390000230" + i, names[i]);
            UploadDataReq up = new UploadDataReq();
            up.setUser_id(MApplication.user.getUserId());
            up.setDis("" + dis[i]);
            assertTrue(send(up).getState());
            friend = i == 2 ? MApplication.user : friend;
            if (i == 1) {
                DonateReq donate = new DonateReq();
                donate.setUser_id(MApplication.user.getUserId());
                donate.setAddr_id(3);
                donate.setDon_id(6);
                donate.setIs_one(1);
                assertTrue(send(donate).getState());
            }
        }
        befriend(MApplication.user, friend);

        BaseSlidingActivity home = openSection(3);

        RankDetailActivity rank = open(home, R.id.ll_juli);
        assertEquals("距离排行", ((TextView) rank.findViewById(R.id.tv_head_title)).getText());
        ListView all = list(rank, 0);
        assertEquals(4, rows(all));
        assertEquals("乙 8000 金", rank(all, 0));
        assertEquals("丁 5000 银", rank(all, 1));
        assertEquals("甲 3000 铜", rank(all, 2));
        assertEquals("丙 1000 4", rank(all, 3));
        ListView friends = list(rank, 1);
        assertEquals(2, rows(friends));
        assertEquals("丙 1000 银", rank(friends, 1));

        RadioGroup radios = rank.findViewById(R.id.radiogroup);
        rank.findViewById(R.id.radio_2).performClick();
        assertEquals(1, rank.rank_pager.getCurrentItem());
        rank.rank_pager.setCurrentItem(0);
        assertEquals(R.id.radio_1, radios.getCheckedRadioButtonId());

        RankDetailActivity donors = open(home, R.id.ll_gongyi);
        assertEquals("公益排行", ((TextView) donors.findViewById(R.id.tv_head_title)).getText());
        assertEquals("乙 10 金", rank(list(donors, 0), 0));
        assertEquals("丁 0 金", rank(list(donors, 1), 0));
    }
}
