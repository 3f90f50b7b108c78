/*
 * Robolectric tests of the settings section of the side menu. Each test signs up and logs in with
 * its own phone number, opens section 6 of BaseSlidingActivity and clicks one row of its settings
 * fragment. It then checks the screen, dialog, toast, download request or server record that
 * follows. The home field keeps the sliding activity so tapAgain can click further rows without
 * logging in again, which means tap or openSection must run first. Shared helpers such as next,
 * idle, waitUntil, lastToast and server come from AppTestSupport.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.setmodule.FeedbackActivity;
import com.elnovex.samaranchfoundation.module.setmodule.MessageMainActivity;
import com.elnovex.samaranchfoundation.module.setmodule.UserInfoActivity;
import com.elnovex.samaranchfoundation.module.usermodule.UserLoginActivity;
import com.elnovex.samaranchfoundation.push.InformationDetailActivity;
import com.framework.MApplication;
import com.framework.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 27-32, from the settings section of the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestSupport {

    /**
     * Set by tap or by a test that opens the section itself; tapAgain dereferences it, so it must
     * not be null when a row is clicked.
     */
    private BaseSlidingActivity home;

    /** A logged-in user taps a row of the settings section. */
    private void tap(String tel, int row) {
        // Each caller passes a different phone number, so every test signs up a fresh account.
        signUpAndLogIn(tel, "设置达人");
        // Section 6 holds setFragment, whose view supplies the row ids clicked below.
        home = openSection(6);
        tapAgain(row);
    }

    private void tapAgain(int row) {
        // The click needs the fragment's view to be created already, which openSection has done by
        // the time this runs.
        home.setFragment.getView().findViewById(row).performClick();
    }

    @Test
    public void messagesArePagedAndOpenTheirDetailAlsoFromAPushNotification() {
        tap("13900002701", R.id.rl_set_msg);
        // Twelve notices alternate between type 1 (even i) and type 5 (odd i), so the inbox holds
        // more than one page.
        for (int i = 1; i <= 12; i++) {
            server.notice(MApplication.user.getUserId(), i % 2 == 0 ? 1 : 5, "通知" + i, "内容" + i);
        }
        // The inbox is newest first, so this is notice 12's mid. It is read before the screen
        // opens so the push below can point at it.
        String newest = String.valueOf(inbox(MApplication.user).get(0).mid);
        MessageMainActivity messages = next(home);
        ListView list = listOf(messages);
        // Newest first means row 0 shows notice 12 and row 11 shows notice 1, which is why
        // clicking row 11 must show the first notice's content.
        assertEquals("通知12", shownText(listRow(list, 0), R.id.tv_message_title));
        list.performItemClick(listRow(list, 11), 11, 11); // the second page came with the last row's showing
        // The detail view fills in after its data arrives, hence the wait before reading
        // tv_content.
        InformationDetailActivity detail = next(messages);
        waitUntil(() -> detail.findViewById(R.id.tv_content) != null);
        assertEquals("内容1", shownText(detail, R.id.tv_content));

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The receiver reads the message id from this JSON extra; here it names notice 12, so the
        // opened page must show that notice's content.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"mid\":\"" + newest + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        idle();
        // Robolectric only records the started intent, so the detail activity is built from it by
        // hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), started.getComponent().getClassName());
        InformationDetailActivity pushed = Robolectric.buildActivity(InformationDetailActivity.class, started).setup().get();
        waitUntil(() -> pushed.findViewById(R.id.tv_content) != null);
        assertEquals("内容12", shownText(pushed, R.id.tv_content));

        // A notification with no extra JSON opens an empty detail page.
        Intent bare = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "内容");
        RuntimeEnvironment.getApplication().sendBroadcast(bare);
        idle();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InformationDetailActivity empty = Robolectric.buildActivity(InformationDetailActivity.class, started).setup().get();
        assertNull(empty.findViewById(R.id.tv_content));
    }

    @Test
    public void personalInfoShowsTheUsersDataAndOpensNothingOnATap() {
        tap("13900002801", R.id.rl_set_userinfo);
        UserInfoActivity info = next(home);
        // Both name fields are joined with a space so one assertion checks them; the values come
        // from the profile that signUpAndLogIn creates.
        assertEquals("设置达人 张三丰", shownText(info, R.id.et_usernickname) + " " + shownText(info, R.id.et_username));
        assertEquals("男 175.5 65.5", shownText(info, R.id.et_usergender) + " "
                + shownText(info, R.id.et_userheight) + " " + shownText(info, R.id.et_userweight));
        assertFalse(info.findViewById(R.id.tv_usertitle_hint).isShown());
        // The latest dialog before the clicks is kept, so equality afterwards proves that none of
        // the four taps opened a new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        for (int field : new int[] {R.id.et_usergender, R.id.et_userheight, R.id.et_userweight, R.id.iv_usertitle}) {
            click(info, field);
        }
        idle();
        // None of the taps starts an activity either.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackIsSentToTheStandIn() {
        tap("13900002901", R.id.rl_set_feedback);
        FeedbackActivity feedback = next(home);
        // The content is padded with spaces, and the server record below holds it trimmed.
        type(feedback, R.id.feedback_content, " 同步有点慢 ");
        type(feedback, R.id.feedback_contact, "13900002901");
        click(feedback, R.id.btn_head_right);
        // Sending is asynchronous; the screen finishes only after the reply, and then the success
        // toast is shown.
        waitUntil(feedback::isFinishing);
        assertEquals("反馈成功！", lastToast());
        assertEquals("同步有点慢", server.feedback().get(0).getString("content"));
        assertEquals("13900002901", server.feedback().get(0).getString("contact"));
    }

    @Test
    public void feedbackWithoutContentOrContactIsNotSent() {
        tap("13900002902", R.id.rl_set_feedback);
        FeedbackActivity feedback = next(home);
        // First attempt has a contact but empty content and is refused for the content.
        type(feedback, R.id.feedback_contact, "13900002902");
        click(feedback, R.id.btn_head_right);
        assertEquals("请填写意见", lastToast());
        type(feedback, R.id.feedback_content, "很好用");
        // A contact made only of blanks is refused too, so input is trimmed before the empty
        // check.
        type(feedback, R.id.feedback_contact, "  ");
        click(feedback, R.id.btn_head_right);
        assertEquals("请填写联系方式", lastToast());
        // Idling lets any queued request run, so the empty record list shows nothing was sent.
        idle();
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void rateTheAppShowsWhereToRateIt() {
        tap("13900003001", R.id.rl_set_commit);
        assertEquals("请进入您下载益起跑的应用平台对益起跑进行评价，感谢您的支持！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void newVersionIsComparedWithTheAppsAndItsFileHandedToTheDownloadManager() {
        // The installed version must be changed after the section opens and before the row is
        // clicked, so tap is not used here.
        signUpAndLogIn("13900003101", "设置达人");
        home = openSection(6);
        // Version 1.0.2 equals the server's latest, so the check ends in the up-to-date dialog.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.0.2";
        tapAgain(R.id.rl_set_update);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertEquals("当前版本已最新", ((TextView) latest.findViewById(R.id.confirmdialog_msg)).getText().toString());

        // Version 1.0 is older than 1.0.2, so a toast names the target version and the update
        // dialog follows.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.0";
        tapAgain(R.id.rl_set_update);
        // A dialog already exists from the first check, so the wait compares against that instance
        // rather than against null.
        waitUntil(() -> ShadowDialog.getLatestDialog() != latest);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("需要更新至：1.0.2", lastToast());
        assertEquals("检测到新版本", ((TextView) update.findViewById(R.id.confirmdialog_title)).getText().toString());
        assertEquals("版本：v1.0.2   大小：5.2M", ((TextView) update.findViewById(R.id.upgarde_versioninfo)).getText().toString());
        // Confirming hands exactly one request to the DownloadManager, carrying the apk address
        // and a description with the version.
        update.findViewById(R.id.positive_btn).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0); // the first id
        assertEquals("https://downloads.example/apk/app-1.0.2.apk", shadowOf(request).getUri().toString());
        assertEquals("正在下载新版本：1.0.2", shadowOf(request).getDescription().toString());
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogin() throws Exception {
        // An 8×8 PNG is written under the cached head-image name, so logging out must delete it.
        File head = new File(PathUtil.getImageCachePath() + "default_user_head_img.jpg");
        try (FileOutputStream out = new FileOutputStream(head)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap("13900003201", R.id.btn_set_logout);
        assertNull(MApplication.user);
        // Logging out also empties the saved preferences.
        assertTrue(saved().getAll().isEmpty());
        assertFalse(head.exists()); // the next user's menu and home don't show this head
        assertTrue(home.isFinishing());
        assertEquals("已退出登录", lastToast());
        // The next started screen is the login page.
        assertEquals(UserLoginActivity.class, next(home).getClass());
    }
}
