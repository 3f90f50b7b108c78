/*
 * Drives the donation screens from home section 1 through the place list, the place page and the
 * need list, across the confirm dialog to the result screen. Each test then checks both the shown
 * text and the server's coin and surplus records. runner signs up a user and uploads a run for
 * today, and the user signed up last is the one logged in, so the order of runner calls decides
 * who donates. needRow waits for the need list to load, and confirm presses a row's donate button
 * and the dialog's OK, returning the question the dialog asked.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.RecordDonateListReq;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;
import com.elnovex.samaranchfoundation.push.InformationDetailActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.elnovex.samaranchfoundation.module.usermodule.UserFriendsActivity;
import com.framework.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17–19: donate alone, donate with a friend, the friend accepts the invitation. */
@RunWith(RobolectricTestRunner.class)
public class GivingJobsTest extends AppTestSupport {

    @Test
    public void donatingAloneSpendsCoinsOnTheNeed() {
        runner("13800000021", "老王", 10000);
        // 老王 donates before 小李 signs up, so he appears as a donor and the place's progress moves
        // up.
        donate(1, 2, null);
        // 30000 m gives 60 coins.
        runner("13800000022", "小李", 30000);
        BaseSlidingActivity home = openSection(1);
        click(home, R.id.tv_donate_myself);
        DonateDetailActivity places = next(home);
        ListView list = listOf(places);
        waitUntil(() -> rows(list) == 3);
        View first = listRow(list, 0);
        assertEquals("希望小学", shownText(first, R.id.tv_donate_title));
        // The seed's 28 of 60 plus 老王's item is 29 of 60, which truncates to 48.
        assertEquals(48, ((ProgressBar) first.findViewById(R.id.pb_donate_progress)).getProgress());
        assertEquals("48%", shownText(first, R.id.tv_donate_progress));
        list.performItemClick(first, 0, 0);
        DonatePlaceActivity place = next(places);
        ViewPager pager = place.findViewById(R.id.viewpager);
        ListView donors = place.findViewById(R.id.mlv_donaters);
        waitUntil(() -> pager.getAdapter() != null && donors.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("老王", shownText(listRow(donors, 0), R.id.tv_username));
        assertEquals("捐赠：文具盒", shownText(listRow(donors, 0), R.id.tv_donate_object));
        click(place, R.id.btn_head_right);
        DonateStartActivity start = next(place);
        View bag = needRow(start, 0);
        assertEquals("需要20个,还差20个", shownText(bag, R.id.tv_donateobj_need));
        assertEquals("您将花费50金币，是否确定捐赠？", confirm(bag));
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        DonateSuccessActivity done = next(start);
        assertEquals("捐赠成功", shownText(done, R.id.tv_head_title));
        assertEquals("消耗金币：50", shownText(done, R.id.tv_gold));
        // 60 coins minus the 50 spent leaves 10, and the need's surplus falls from 20 to 19.
        assertEquals(10, server.userByTel("13800000022").getIntValue("total_coin"));
        assertEquals(19, server.object(1).getIntValue("surplus"));
        click(done, R.id.tv_donate_backtohome);
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(BaseSlidingActivity.class.getName(), back.getComponent().getClassName());
        // Back to home reuses the existing home screen, clearing the screens above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The stand-in's refusals reach the donate screen as its toasts, and no result screen opens. */
    @Test
    public void notEnoughCoinsAndAFilledNeedAreRefused() {
        // 10000 m gives 20 coins, below the 50 that the first need costs, so its surplus stays at
        // 20.
        refused("13800000051", 10000, 0, "金币不足");
        assertEquals(20, server.object(1).getIntValue("surplus"));
        refused("13800000052", 30000, 2, "该物品已捐满");
    }

    /** Confirms a need from the first place's list; the coins stay as they were. */
    private void refused(String tel, int metres, int need, String msg) {
        runner(tel, "小李", metres);
        // A place built by hand with only its id and name is enough for the donate screen, which
        // skips the navigation.
        DonatePlaceRs first = new DonatePlaceRs();
        first.addr_id = 1;
        first.addr_name = "希望小学";
        DonateStartActivity start = Robolectric.buildActivity(DonateStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DonateStartActivity.class).putExtra("place", first))
                .setup().get();
        confirm(needRow(start, need));
        waitUntil(() -> msg.equals(lastToast()));
        // A refusal opens no screen and leaves the coins from the run (metres / 500) untouched.
        assertNull(shadowOf(start).peekNextStartedActivity());
        assertEquals(metres / 500, server.userByTel(tel).getIntValue("total_coin"));
    }

    @Test
    public void donatingWithAFriendInvitesTheFriend() {
        User friend = signUpAndLogIn("13800000031", "阿强");
        // The friend signs up first, so 小李, logged in last, is the one who donates.
        befriend(runner("13800000032", "小李", 30000), friend);
        BaseSlidingActivity home = openSection(1);
        click(home, R.id.tv_donate_together);
        UserFriendsActivity friends = next(home);
        ListView list = listOf(friends);
        waitUntil(() -> rows(list) == 1);
        list.performItemClick(listRow(list, 0), 0, 0);
        DonateDetailActivity places = next(friends);
        assertEquals("合作捐赠", shownText(places, R.id.tv_head_title));
        ListView placeList = listOf(places);
        waitUntil(() -> rows(placeList) == 3);
        placeList.performItemClick(listRow(placeList, 0), 0, 0);
        DonatePlaceActivity place = next(places);
        click(place, R.id.btn_head_right);
        DonateStartActivity start = next(place);
        assertEquals("您将与好友阿强合作捐赠，对方同意后捐赠完成。", shownText(start, R.id.tv_tips));
        // In a joint donation each side pays the price and two items are given.
        assertEquals("您将邀请阿强每人花费50金币，同时捐出两个，是否确定捐赠？", confirm(needRow(start, 0)));
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        DonateSuccessActivity waiting = next(start);
        assertEquals("等待确认", shownText(waiting, R.id.tv_head_title));
        assertEquals("捐赠人：小李&张三丰", shownText(waiting, R.id.tv_peopel));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_donate_wait_tip).getVisibility());
        // The friend's newest message is the type 2 invitation.
        assertEquals(2, inbox(friend).get(0).type);

        // Opened for a joint donation without a friend, a row's donate button still asks.
        DonatePlaceRs first = new DonatePlaceRs();
        first.addr_id = 1;
        // isself false with no friend extra builds a joint donation that has no friend named.
        DonateStartActivity bare = Robolectric.buildActivity(DonateStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DonateStartActivity.class)
                        .putExtra("isself", false).putExtra("place", first)).setup().get();
        needRow(bare, 0).findViewById(R.id.btn_donate).performClick();
        assertEquals("您将邀请好友每人花费50金币，同时捐出两个，是否确定捐赠？", shownText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirmdialog_msg));
    }

    @Test
    public void theFriendAcceptsTheInvitationAndBothPay() {
        User friend = runner("13800000041", "阿强", 30000);
        User me = runner("13800000042", "小李", 30000);
        befriend(me, friend);
        // 小李 is logged in last, so the invitation goes from 小李 to the friend.
        donate(1, 1, friend);
        InformationDetailActivity detail = newestMessage(friend);
        assertEquals("您的好友小李邀请您一起捐赠", shownText(detail, R.id.tv_infor_detail_tip));
        assertEquals("捐赠人：阿强&小李", shownText(detail, R.id.tv_peopel));
        click(detail, R.id.tv_infor_detail_agree);
        waitUntil(() -> "合作捐赠成功！".equals(lastToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_functions).getVisibility());
        // Both users pay 50 out of 60 and two items leave the need, 20 − 2 = 18, only after the
        // friend agrees.
        assertEquals(10, server.userByTel("13800000041").getIntValue("total_coin"));
        assertEquals(10, server.userByTel("13800000042").getIntValue("total_coin"));
        assertEquals(18, server.object(1).getIntValue("surplus"));
        RecordDonateListReq records = new RecordDonateListReq();
        records.setUser_id(me.getUserId());
        records.setPageno(1);
        // The inviter's record turns from pending to done (state 1).
        assertEquals(1, send(records).getData().get(0).state);
    }

    /** A user with the coins of a run today. */
    private User runner(String tel, String name, int metres) {
        User user = signUpAndLogIn(tel, name);
        runToday(metres);
        return user;
    }

    private static View needRow(DonateStartActivity start, int i) {
        ListView needs = start.findViewById(R.id.lv_donate_objects);
        // The need list loads asynchronously, so its rows exist only once an adapter is set.
        waitUntil(() -> needs.getAdapter() != null);
        return listRow(needs, i);
    }

    /** Taps the row's donate button and the confirm dialog's OK; gives the dialog's question. */
    private static String confirm(View needRow) {
        needRow.findViewById(R.id.btn_donate).performClick();
        // The donate button's dialog is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.confirmdialog_msg)).getText().toString();
        dialog.findViewById(R.id.positive_btn).performClick();
        return msg;
    }
}
