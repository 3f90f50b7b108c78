/*
 * Logs in a user with a run through openHome, taps entries of the home section, and checks the
 * pages they open against the server, the saved preferences and the in-memory user. main keeps the
 * home activity's controller so that a test can cycle its lifecycle. home looks views up inside
 * content_frame only, because the side menu reuses the same ids. The list tests drive paging by
 * setting the selection near the end and refreshing with a synthetic pull gesture.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.charitablemodule.DonateSuccessActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.framework.MApplication;
import com.framework.widget.pulltorefresh.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10–15: the screens reached from home for a logged-in user with runs at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyDataJobsTest extends AppTestSupport {

    /**
     * Set by each test through openHome before home is called.
     */
    private ActivityController<BaseSlidingActivity> main;

    /** A view of the home section (the side menu behind it has views of the same ids). */
    private View home(int id) {
        return main.get().findViewById(R.id.content_frame).findViewById(id);
    }

    @Test
    public void nicknameIsChangedSavedAndShownOnHome() {
        main = openHome("13900000001", 800);
        home(R.id.tv_username).performClick();
        ChangeUsernameActivity edit = next(main.get());
        // The spaces around the name are trimmed before it is checked and saved.
        type(edit, R.id.et_usernickname, "  飞毛腿_2 ");
        click(edit, R.id.btn_head_right);
        waitUntil(() -> "更改昵称成功！".equals(lastToast()));
        assertTrue(edit.isFinishing());
        assertEquals("飞毛腿_2", server.userByTel("13900000001").getString("user_name"));
        assertEquals("飞毛腿_2", saved().getString("usernickname", null));
        // Going through stop and restart makes home re-read the nickname it shows.
        main.pause().stop().restart().start().resume();
        assertEquals("飞毛腿_2", ((TextView) home(R.id.tv_username)).getText().toString());
    }

    @Test
    public void nicknameChecksStopWithAMessage() {
        // Another user takes the name first, so the later attempt hits the server's uniqueness
        // check.
        signUpAndLogIn("13900000009", "已有昵称");
        main = openHome("13900000002", 800);
        home(R.id.tv_username).performClick();
        ChangeUsernameActivity edit = next(main.get());
        EditText name = edit.findViewById(R.id.et_usernickname);
        // Nine Chinese characters fail a 4–16 limit, so each one must count as more than one
        // toward it; the spaced name trims to the current nickname and counts as no change.
        String[][] cases = {{"abc", "用户名必须在4-16个字符之间"}, {"一二三四五六七八九", "用户名必须在4-16个字符之间"},
            {" 跑步小将 ", "您未做任何更改..."}, {"1abcd", "昵称必须以英文或汉字开头"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            click(edit, R.id.btn_head_right);
            assertEquals(c[0], c[1], String.valueOf(name.getError()));
            // The error is cleared so that each case is judged on its own message.
            name.setError(null);
        }
        name.setText("已有昵称");
        click(edit, R.id.btn_head_right);
        waitUntil(() -> "该昵称已被使用".equals(lastToast()));
        assertFalse(edit.isFinishing());
        // A refused change keeps the screen open and leaves the in-memory nickname as it was.
        assertEquals("跑步小将", MApplication.user.getUserNickname());
    }

    @Test
    public void coinRulesPageLoadsTheStandInsPage() {
        main = openHome("13900000003", 800);
        home(R.id.tv_user_gold).performClick();
        GoldActivity gold = next(main.get());
        assertEquals("金币规则", shownText(gold, R.id.tv_head_title));
        WebView web = gold.findViewById(R.id.wv_gold);
        waitUntil(() -> "http://sama.example/static/coindesc.html".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void levelPageOpens() {
        main = openHome("13900000004", 800);
        home(R.id.tv_userlevel).performClick();
        assertEquals("我的等级", shownText(next(main.get()), R.id.tv_head_title));
    }

    @Test
    public void medalsPageShowsTheMedalsOfTheHomeData() {
        // 12000 m earns two medals, and the second one shows its name and count.
        main = openHome("13900000005", 12000);
        home(R.id.rl_medal).performClick();
        MedalActivity medals = next(main.get());
        GridView grid = medals.findViewById(R.id.bookShelf);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("十公里", shownText(cell, R.id.home_module_name));
        assertEquals("获奖1次", shownText(cell, R.id.home_module_count));
    }

    @Test
    public void donationRecordsArePagedRefreshedAndOpenADetail() {
        main = openHome("13900000006", 70000);
        for (int i = 0; i < 12; i++) {
            donate(3, 6, null);
        }
        home(R.id.rl_record_donate).performClick();
        MyDonateRecord records = next(main.get());
        ListView list = listOf(records);
        // The first page holds 10 records; selecting the last row loads the other 2 of the 12.
        waitUntil(() -> rows(list) == 10);
        list.setSelection(9);
        waitUntil(() -> rows(list) == 12);
        // A 13th record is added after loading, so it appears only once the list is refreshed.
        donate(1, 2, null);
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        pullDown(records.findViewById(R.id.common_pulltorefresh_listview));
        // The refresh reloads the first page with the newest record, the 文具盒 given alone, at the
        // top.
        waitUntil(() -> rows(list) == 10 && "捐赠：文具盒".equals(shownText(listRow(list, 0), R.id.tv_record_object)));
        assertEquals("我一个人献爱心", shownText(listRow(list, 0), R.id.tv_record_type));
        list.setSelection(9);
        waitUntil(() -> rows(list) == 13);
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DonateSuccessActivity detail = next(records);
        assertEquals("捐赠成功", shownText(detail, R.id.tv_head_title));
        assertEquals("捐赠物：文具盒", shownText(detail, R.id.tv_object));
        assertEquals("捐赠地：希望小学", shownText(detail, R.id.tv_place));
        // The detail of a finished donation shows no action buttons.
        assertEquals("消耗金币：20", shownText(detail, R.id.tv_gold));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_functions).getVisibility());
    }

    @Test
    public void runRecordsShowEachMonthWithItsRunsAndLoadMoreUntilAllMonths() throws Exception {
        main = openHome("13900000007", 800);
        // two earlier years of runs, two in the first month, sent to the stand-in's upload interface
        StringBuilder json = new StringBuilder("[{\"time\":\"20200102080000\",\"dis\":\"3000\",\"ttl\":\"3600\",\"cal\":\"150\",\"rn\":\"1\"}");
        for (int i = 0; i < 24; i++) {
            json.append(String.format(",{\"time\":\"%d%02d01080000\",\"dis\":\"%d\",\"ttl\":\"2400\",\"cal\":\"100\",\"rn\":\"1\"}",
                    2020 + i / 12, i % 12 + 1, 2000 + i));
        }
        // The runs are posted straight to the upload URL as form data, with the JSON URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/interface/uploaddata").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_id=" + MApplication.user.getUserId() + "&json="
                + URLEncoder.encode(json + "]", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());

        home(R.id.rl_record_run).performClick();
        RecordListActivity records = next(main.get());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.run_listview)).getRefreshableView();
        // Pages of 10 months load as 10, 20 and then 25 rows: today's month plus 24 earlier ones.
        waitUntil(() -> rows(list) == 10);
        // The newest month comes first and holds today's 800 m run.
        assertEquals("800米", shownText(listRow(list, 0), R.id.tv_title_length));
        list.setSelection(9);
        waitUntil(() -> rows(list) == 20);
        list.setSelection(19);
        waitUntil(() -> rows(list) == 25);
        View oldest = list.getAdapter().getView(24, null, list);
        assertEquals("2020-01", shownText(oldest, R.id.tv_title_month));
        // January 2020 sums 3000 + 2000 = 5000 m over its two runs.
        assertEquals("5000米", shownText(oldest, R.id.tv_title_length));
        LinearLayout runs = oldest.findViewById(R.id.ll_title_detail);
        assertEquals(2, runs.getChildCount());
        assertEquals("2020-01-02", shownText(runs.getChildAt(0), R.id.tv_detail_date));
        // The 3000 m run gives 3000 / 500 = 6 coins.
        assertEquals("+6", shownText(runs.getChildAt(0), R.id.tv_detail_coin));
    }

    /** A finger drawn down the list from its top. */
    private static void pullDown(View v) {
        // Every event shares one timestamp and x = 100, and the finger drags from y 20 to 420, a
        // 400 px pull.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 420},
            {MotionEvent.ACTION_UP, 420}};
        for (int[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 100, m[1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
