package com.elnovex.samaranchfoundation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.http.request.AgreeAddFriendReq;
import com.elnovex.samaranchfoundation.http.request.BaseReq;
import com.elnovex.samaranchfoundation.http.request.DonateReq;
import com.elnovex.samaranchfoundation.http.request.GetCaptchaReq;
import com.elnovex.samaranchfoundation.http.request.InformationListReq;
import com.elnovex.samaranchfoundation.http.request.UploadDataReq;
import com.elnovex.samaranchfoundation.http.request.UserRegisterReq;
import com.elnovex.samaranchfoundation.http.response.InformationListRs;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;
import com.elnovex.samaranchfoundation.http.response.UserLoginRs;
import com.elnovex.samaranchfoundation.push.InformationDetailActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.elnovex.stubs.backend.BackendServer;
import com.framework.MApplication;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.widget.pulltorefresh.PullToRefreshListView;
import com.mirivan.vfblewristband.VFBluetoothWristbandService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the job tests: the backend stand-in as the proxy, a signed-up user, looper waits. */
public abstract class AppTestSupport {

    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        server.useAsProxy();
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; requests run on real threads, so wall time. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < deadline) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Sends a request and waits for its entity. */
    @SuppressWarnings("unchecked")
    protected <T> BaseResponseEntity<T> send(BaseReq<T> req) {
        Object[] out = new Object[1];
        req.request(r -> out[0] = r, e -> out[0] = e, this);
        waitUntil(() -> out[0] != null);
        assertTrue("no entity: " + out[0], out[0] instanceof BaseResponseEntity);
        return (BaseResponseEntity<T>) out[0];
    }

    /** Registers a user at the stand-in and logs it in as the app does (saved, MApplication.user). */
    protected User signUpAndLogIn(String tel, String nickname) {
        GetCaptchaReq captcha = new GetCaptchaReq();
        captcha.setPhonenumber(tel);
        captcha.setType("reg");
        assertTrue(send(captcha).getState());
        UserRegisterReq req = new UserRegisterReq();
        req.setTel(tel);
        req.setPassword("secret1");
        req.setCode(server.lastCode(tel));
        req.setUser_name(nickname);
        req.setRealname("张三丰");
        req.setSex("1");
        req.setHeight("175.5");
        req.setWeight("65.5");
        UserLoginRs rs = send(req).getSingleDomain();
        User user = rs.convert2User();
        user.save2sp(RuntimeEnvironment.getApplication());
        MApplication.user = user;
        return user;
    }

    /** The logged-in user's run of today at the stand-in (a coin per 500 m), uploaded as the wristband screen does. */
    protected void runToday(int dis) {
        UploadDataReq req = new UploadDataReq();
        req.setUser_id(MApplication.user.getUserId());
        req.setDis("" + dis);
        req.setTtl("" + dis * 6 / 5);
        req.setCal("" + dis / 20);
        req.setRn("3");
        assertTrue(send(req).getState());
    }

    /** The logged-in user gives one needed object of a place, alone or (friend given) inviting a friend. */
    protected RecordDonateListRs donate(int addrId, int donId, User friend) {
        DonateReq req = new DonateReq();
        req.setUser_id(MApplication.user.getUserId());
        req.setAddr_id(addrId);
        req.setDon_id(donId);
        req.setIs_one(friend == null ? 1 : 2);
        req.setFriend_id(friend == null ? "" : friend.getUserId());
        BaseResponseEntity<RecordDonateListRs> rs = send(req);
        assertTrue(rs.getMsg(), rs.getState());
        return rs.getSingleDomain();
    }

    /** Makes two users friends at the stand-in (the first accepts the second). */
    protected void befriend(User a, User b) {
        AgreeAddFriendReq req = new AgreeAddFriendReq();
        req.setUser_id(a.getUserId());
        req.setFriend_id(b.getUserId());
        assertTrue(send(req).getState());
    }

    /** The user's first page of messages at the stand-in, newest first. */
    protected List<InformationListRs> inbox(User user) {
        InformationListReq req = new InformationListReq();
        req.setUser_id(user.getUserId());
        req.setPageno(1);
        return send(req).getData();
    }

    /** The user, logged in, opens the detail of the newest message, loaded with its answer buttons. */
    protected InformationDetailActivity newestMessage(User user) {
        MApplication.user = user;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("messageid", String.valueOf(inbox(user).get(0).mid));
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.findViewById(R.id.tv_infor_detail_agree) != null);
        return detail;
    }

    /** A new user with a run of today on the main sliding screen's home, its figures and user loaded. */
    protected ActivityController<BaseSlidingActivity> openHome(String tel, int dis) {
        User user = signUpAndLogIn(tel, "跑步小将");
        runToday(dis);
        ActivityController<BaseSlidingActivity> main = Robolectric.buildActivity(BaseSlidingActivity.class).setup();
        // Both the home figures and the user refresh, which replaces MApplication.user, have arrived.
        waitUntil(() -> "跑步记录（1）".equals(shownText(main.get(), R.id.tv_total_record))
                && MApplication.user != user);
        return main;
    }

    /** Binds the wristband library's service to the app as Android would. */
    protected static void bindWristbandService() {
        Application app = RuntimeEnvironment.getApplication();
        VFBluetoothWristbandService svc = Robolectric.buildService(VFBluetoothWristbandService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, VFBluetoothWristbandService.class),
                new ComponentName(app, VFBluetoothWristbandService.class), svc.onBind(null));
    }

    /** Builds the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from, intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a field that opens a picker, works the picker, and hands its result back. */
    protected static void pick(Activity screen, int field, Consumer<Activity> work) {
        click(screen, field);
        Intent started = shadowOf(screen).peekNextStartedActivity();
        Activity picker = next(screen);
        work.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the main sliding screen and a section of its side menu, as a user would. */
    protected static BaseSlidingActivity openSection(int position) {
        return openSection(Robolectric.buildActivity(BaseSlidingActivity.class).setup().get(), position);
    }

    protected static BaseSlidingActivity openSection(BaseSlidingActivity home, int position) {
        home.getSlidingMenu().showMenu();
        ListView menu = home.findViewById(R.id.lv_menu);
        menu.performItemClick(listRow(menu, position), position, position);
        idle();
        return home;
    }

    /** The view of the menu section that the main sliding screen shows now. */
    protected static View section(BaseSlidingActivity home) {
        ViewGroup frame = home.findViewById(R.id.content_frame);
        int i = frame.getChildCount() - 1;
        while (frame.getChildAt(i).getVisibility() != View.VISIBLE) {
            i--;
        }
        return frame.getChildAt(i);
    }

    /** The list of a screen, section or page built on common_pulltorefresh_listview. */
    protected static ListView listOf(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.common_pulltorefresh_listview)).getRefreshableView();
    }

    protected static ListView listOf(Activity screen) {
        return listOf(screen.getWindow().getDecorView());
    }

    /** Data rows of a list, without its header and footer rows. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Waits for a list's row, lays the list out on a tall screen and gives the row's view. */
    protected static View listRow(ListView list, int i) {
        waitUntil(() -> rows(list) > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static String shownText(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String shownText(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether a shown view under root holds the text. */
    protected static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The app's saved user settings. */
    protected static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("samaranch_user_config", Context.MODE_PRIVATE);
    }

    /** What a host (the stand-in through the proxy) serves at the address. */
    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
