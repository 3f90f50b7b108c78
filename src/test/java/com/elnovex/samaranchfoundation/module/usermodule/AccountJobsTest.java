/*
 * Drives the account screens end to end under Robolectric by typing into fields, clicking buttons
 * and checking field errors, toasts, the accounts the test server stores and which activity starts
 * next. Every test begins on a freshly built login screen with no current user. The helpers chain
 * the screens in order: codeSent goes from the login screen through the phone screen until a code
 * is sent, toProfile adds the code and password step, and signUp fills the profile and checks the
 * new account. The current user in MApplication and the saved preferences are shared with the app,
 * so tests clear them before logging in again.
 */
package com.elnovex.samaranchfoundation.module.usermodule;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.framework.MApplication;
import com.framework.bean.User;
import com.framework.util.PathUtil;
import com.framework.widget.wheelview.WheelView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2–7: log in, register in three steps, read the agreement, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    /**
     * Profile values typed during sign-up; signUp asserts the server stored exactly these, and
     * other tests reuse NICK when they create users through signUpAndLogIn.
     */
    private static final String NICK = "跑步达人", REAL = "张三丰", ID = "11010519491231002X";

    /**
     * Rebuilt before every test; later screens are reached from it through next, and signUp
     * expects it to be finishing once registration completes.
     */
    private UserLoginActivity login;

    @Before
    public void openLogin() {
        // The current user is a static field, so it is reset before the screen is built to keep
        // one test's login from carrying into the next.
        MApplication.user = null;
        // setup() takes the activity through create, start and resume, so its views exist before
        // type and click use them.
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    @Test
    public void logInChecksStopTheJobWithTheirMessages() {
        // The account exists first, so the final attempt fails on the password alone and not on an
        // unknown number.
        signUpAndLogIn("13800000021", NICK);
        // This number has 11 digits but is still refused, so the phone check looks at more than
        // the length.
        type(login, R.id.et_login_username, "12800000021");
        click(login, R.id.btn_login_submit);
        assertEquals("手机号输入有误，请检查", error(login, R.id.et_login_username));
        type(login, R.id.et_login_username, "13800000021");
        // Three spaces count as no password: the field error is set and no dialog is shown,
        // meaning nothing was sent.
        type(login, R.id.et_login_userpwd, "   ");
        click(login, R.id.btn_login_submit);
        assertEquals(login.getString(R.string.login_enterpwd), error(login, R.id.et_login_userpwd));
        assertNull(ShadowDialog.getLatestDialog());
        type(login, R.id.et_login_userpwd, "wrong12");
        click(login, R.id.btn_login_submit);
        // A wrong password is only known once the reply arrives, hence the wait for the toast; the
        // login screen must then have started nothing.
        waitUntil(() -> "密码错误".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logInSavesTheUserAndOpensHome() {
        String id = signUpAndLogIn("13800000022", NICK).getUserId();
        // Both the in-memory user and the saved preferences are cleared, so the checks below see
        // only what this login writes.
        MApplication.user = null;
        saved().edit().clear().commit();
        logIn("13800000022", "secret1");
        assertEquals(id, MApplication.user.getUserId());
        // Reading the user back from preferences proves the login saved it, not just set the
        // static field.
        assertEquals(NICK, new User().getfromsp(login).getUserNickname());
    }

    @Test
    public void registerStepOneChecksAgreementAndPhone() {
        click(login, R.id.btn_login_register);
        UserGetPhoneNumberActivity phone = next(login);
        type(phone, R.id.et_phonenumber, "13800000031");
        click(phone, R.id.btn_getcheckcode);
        // Until the agreement box is ticked a valid number is refused with a toast.
        assertEquals("请先同意用户使用协议", lastToast());
        click(phone, R.id.cb_agreeproto);
        // Ten digits, one short, give the field error instead of a toast.
        type(phone, R.id.et_phonenumber, "1380000003");
        click(phone, R.id.btn_getcheckcode);
        assertEquals("手机号输入有误，请检查", error(phone, R.id.et_phonenumber));
        assertNull(ShadowDialog.getLatestDialog());
        // No code was recorded for the valid number, so the refused first click never reached the
        // server.
        assertNull(server.lastCode("13800000031"));
    }

    @Test
    public void numbersBeginning183Or184GetACodeAndLogIn() {
        // The 184 number is taken only as far as a sent code, the 183 number through full sign-up
        // and a second login.
        codeSent(R.id.btn_login_register, "18400000037");
        signUpAndLogIn("18300000037", NICK);
        MApplication.user = null;
        logIn("18300000037", "secret1");
    }

    @Test
    public void agreementScreenShowsTheStandInsAgreement() throws Exception {
        click(login, R.id.btn_login_register);
        UserGetPhoneNumberActivity phone = next(login);
        click(phone, R.id.tv_agreement);
        UseProtocolActivity proto = next(phone);
        WebView web = proto.findViewById(R.id.wv_gold);
        // The web view loads asynchronously, so the test waits for any URL before comparing it.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://sama.example/static/agreement.html", shadowOf(web).getLastLoadedUrl());
        // Fetching the same address checks the page content as well as where the view pointed.
        String page = new String(fetch(shadowOf(web).getLastLoadedUrl()), "UTF-8");
        assertTrue(page, page.contains("<title>用户使用协议</title>"));
    }

    @Test
    public void registerStepTwoChecksCodeAndPasswordAndResendsAfterTheCountdown() {
        // codeSent leaves this screen with a code already sent, so the resend countdown is running
        // from here.
        UserSetPwdActivity pwd = codeSent(R.id.btn_login_register, "13800000032");
        // With the code empty, the code field is checked first and gets its hint as the error.
        click(pwd, R.id.login_setpwd_opt_btn);
        assertEquals(pwd.getString(R.string.login_setpwd_verifycode_hint), error(pwd, R.id.login_setpwd_verifycode_et));
        type(pwd, R.id.login_setpwd_verifycode_et, "000000");
        // Five characters fail the 6–20 rule locally; the next attempt sends a code the server
        // rejects.
        type(pwd, R.id.login_setpwd_newpwd_et, "12345");
        click(pwd, R.id.login_setpwd_opt_btn);
        assertEquals("密码必须在6-20个字符之间", error(pwd, R.id.login_setpwd_newpwd_et));
        type(pwd, R.id.login_setpwd_newpwd_et, "123456");
        click(pwd, R.id.login_setpwd_opt_btn);
        waitUntil(() -> "验证码错误".equals(lastToast()));
        // A wrong code keeps the screen open so the user can try again.
        assertFalse(pwd.isFinishing());

        TextView resend = pwd.findViewById(R.id.login_setpwd_resend);
        // The resend link cannot be clicked while the countdown runs.
        assertFalse(resend.isClickable());
        // After 30 seconds of looper time the label shows 29 or 30 seconds left, so the countdown
        // lasts about 60 seconds; the regex allows one tick of slack for when the first tick
        // fired, and 31 more seconds end it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("(29|30)秒后重新获取"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取", resend.getText().toString());
        assertTrue(resend.isClickable());
        // Clicking resend disables it again and asks for a new code, confirmed by a toast that
        // differs from the first-send one.
        resend.performClick();
        assertFalse(resend.isClickable());
        waitUntil(() -> "获取验证码成功，请查询短信".equals(lastToast()));
    }

    @Test
    public void registerStepThreeChecksNamesAndId() {
        UserEditInfoActivity edit = toProfile("13800000033");
        // A one-character name is refused with the length message.
        type(edit, R.id.et_username, "李");
        click(edit, R.id.btn_edit_next);
        assertEquals("用户名必须在4-8个字符之间", error(edit, R.id.et_username));
        type(edit, R.id.et_username, REAL);
        // Sixteen characters, two short of ID's 18, are refused.
        type(edit, R.id.et_userIdentity, "1101051949123100");
        click(edit, R.id.btn_edit_next);
        assertEquals("身份证号输入有误，请检查", error(edit, R.id.et_userIdentity));
        type(edit, R.id.et_userIdentity, ID);
        type(edit, R.id.et_usernickname, "跑步达人跑步达人跑");
        click(edit, R.id.btn_edit_next);
        assertEquals("昵称必须在4-16个字符之间", error(edit, R.id.et_usernickname));
        // No account exists afterwards, so each refusal stopped before any sign-up request.
        assertNull(server.userByTel("13800000033"));
    }

    @Test
    public void registerInThreeStepsWithThePickersOpensHome() {
        UserEditInfoActivity edit = toProfile("13800000034");
        // The gender field starts as male before any pick.
        assertEquals("男", shownText(edit, R.id.et_usergender));

        // pick opens the picker from the field and runs the block on that screen before returning
        // to the profile.
        pick(edit, R.id.et_usergender, gender -> {
            click(gender, R.id.rl_female);
            assertEquals(View.VISIBLE, gender.findViewById(R.id.iv_female).getVisibility());
            click(gender, R.id.btn_head_right);
        });
        assertEquals("女", shownText(edit, R.id.et_usergender));
        pick(edit, R.id.et_userheight, height -> {
            // The whole-number wheel starts at item 175; choosing item 180 and item 2 on the
            // second wheel gives 180.2, so items map straight to whole and tenths values.
            WheelView whole = height.findViewById(R.id.passw_1);
            assertEquals(175, whole.getCurrentItem());
            whole.setCurrentItem(180);
            ((WheelView) height.findViewById(R.id.passw_2)).setCurrentItem(2);
            assertEquals("180.2", shownText(height, R.id.tv_hw));
            click(height, R.id.btn_complete);
        });
        pick(edit, R.id.et_userweight, weight -> {
            assertEquals("kg", shownText(weight, R.id.tv_unit));
            ((WheelView) weight.findViewById(R.id.passw_1)).setCurrentItem(70);
            click(weight, R.id.btn_complete);
        });
        assertEquals("180.2", shownText(edit, R.id.et_userheight));
        assertEquals("70.5", shownText(edit, R.id.et_userweight));

        JSONObject account = signUp(edit, "13800000034");
        // Female is stored as sex 2 and no picked head image leaves the icon empty.
        assertEquals(2, account.getIntValue("sex"));
        assertEquals(180.2f, account.getFloatValue("height"), 0.01f);
        assertEquals(70.5f, account.getFloatValue("weight"), 0.01f);
        assertEquals("", account.getString("icon"));
        assertFalse(MApplication.user.isMale());
    }

    @Test
    public void registerWithAnAlbumHeadImageSendsItMultipart() throws Exception {
        UserEditInfoActivity edit = toProfile("13800000035");
        click(edit, R.id.iv_usertitle);
        // The first item of the head-image dialog goes to the album.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent album = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A new media-store row gives a content URI to hand back as the picked photo.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "DCIM_0002.jpg");
        Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // The pick leads to a crop request, whose result returns the 200×200 bitmap in the data
        // extra.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 144, 255));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        JSONObject account = signUp(edit, "13800000035");
        // The cropped image is saved under a fixed name in the image cache; the bytes served at
        // the stored icon path must equal that file, so the upload sent exactly it.
        byte[] sent = Files.readAllBytes(Paths.get(PathUtil.getImageCachePath() + "default_user_head_img.jpg"));
        assertTrue(sent.length > 0);
        assertArrayEquals(sent, fetch("http://service.example" + account.getString("icon")));
        assertEquals(account.getString("icon"), MApplication.user.getUserHeadurl());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        signUpAndLogIn("13800000036", NICK);
        MApplication.user = null;
        // The forgotten-password link reuses the phone and password screens, shown here by their
        // reset title.
        UserSetPwdActivity pwd = codeSent(R.id.tv_login_forgetpwd, "13800000036");
        assertEquals("重置密码", shownText(pwd, R.id.tv_head_title));
        // The code the server recorded for this number is entered, so only the password changes.
        type(pwd, R.id.login_setpwd_verifycode_et, server.lastCode("13800000036"));
        type(pwd, R.id.login_setpwd_newpwd_et, "newpass8");
        click(pwd, R.id.login_setpwd_opt_btn);
        waitUntil(pwd::isFinishing);
        assertEquals("密码重置成功！", lastToast());
        // After the reset the old password is refused and only the new one logs in.
        type(login, R.id.et_login_username, "13800000036");
        type(login, R.id.et_login_userpwd, "secret1");
        click(login, R.id.btn_login_submit);
        waitUntil(() -> "密码错误".equals(lastToast()));
        logIn("13800000036", "newpass8");
    }

    /**
     * Logs in through the form, waits for the login screen to finish and checks that home was the
     * activity it started.
     */
    private void logIn(String tel, String password) {
        type(login, R.id.et_login_username, tel);
        type(login, R.id.et_login_userpwd, password);
        click(login, R.id.btn_login_submit);
        waitUntil(login::isFinishing);
        assertOpened(login, BaseSlidingActivity.class);
    }

    /** From the login screen through the phone screen (register or reset) until a code is sent. */
    private UserSetPwdActivity codeSent(int link, String tel) {
        click(login, link);
        UserGetPhoneNumberActivity phone = next(login);
        // The agreement row is ticked only when shown, which lets one helper serve both the
        // register and the reset links.
        if (phone.findViewById(R.id.ll_checkbox).getVisibility() == View.VISIBLE) {
            click(phone, R.id.cb_agreeproto);
        }
        type(phone, R.id.et_phonenumber, tel);
        click(phone, R.id.btn_getcheckcode);
        // A sent code finishes the phone screen, and next returns the password screen it started.
        waitUntil(phone::isFinishing);
        assertEquals("获取验证码成功！", lastToast());
        return next(phone);
    }

    /** Register steps 1 and 2 from the login screen, up to the profile screen. */
    private UserEditInfoActivity toProfile(String tel) {
        UserSetPwdActivity pwd = codeSent(R.id.btn_login_register, tel);
        // Uses the code the server recorded and the password signUp later expects in the account.
        type(pwd, R.id.login_setpwd_verifycode_et, server.lastCode(tel));
        type(pwd, R.id.login_setpwd_newpwd_et, "secret1");
        click(pwd, R.id.login_setpwd_opt_btn);
        waitUntil(pwd::isFinishing);
        assertEquals("验证成功，请完善个人信息", lastToast());
        return next(pwd);
    }

    /** Fills the profile, signs up, and checks the account, the saved user and the screens. */
    private JSONObject signUp(UserEditInfoActivity edit, String tel) {
        type(edit, R.id.et_username, REAL);
        type(edit, R.id.et_userIdentity, ID);
        type(edit, R.id.et_usernickname, NICK);
        click(edit, R.id.btn_edit_next);
        waitUntil(edit::isFinishing);
        // Looks up the account the server created for this number to compare each stored field
        // with what was typed.
        JSONObject account = server.userByTel(tel);
        assertEquals(NICK, account.getString("user_name"));
        assertEquals(REAL, account.getString("realname"));
        assertEquals(ID, account.getString("identity"));
        assertEquals("secret1", account.getString("password"));
        assertEquals(account.getString("user_id"), MApplication.user.getUserId());
        // The new id must be both in memory and in preferences.
        assertEquals(account.getString("user_id"), new User().getfromsp(edit).getUserId());
        assertTrue("the exit broadcast closes the login screen", login.isFinishing());
        assertOpened(edit, BaseSlidingActivity.class);
        return account;
    }

    /**
     * Takes the next started activity from the shadow, so each call consumes one recorded start.
     */
    private static void assertOpened(Activity from, Class<?> cls) {
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the field's error text, or null when none is set, so assertNull can confirm a field
     * passed.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
