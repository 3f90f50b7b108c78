/*
 * Checks SplashActivity's delayed route by moving the main looper's clock forward with idleFor:
 * nothing starts before three seconds, nothing starts while the splash is stopped, and a saved
 * user leads to the home instead of login. Each test takes the started intent with next, which
 * builds the target activity so its views can be read.
 */
package com.elnovex.samaranchfoundation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elnovex.samaranchfoundation.module.usermodule.UserLoginActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.framework.MApplication;
import com.framework.bean.User;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the splash routes to login without a saved user, to the main sliding screen with one. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends AppTestSupport {

    @Test
    public void withoutSavedUserTheSplashOpensLoginAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2900 ms then 200 ms more surround the three-second delay: at 2.9 s no intent is queued,
        // by 3.1 s the login one is.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        UserLoginActivity login = next(splash);
        assertTrue(splash.isFinishing());
        assertEquals(login.getString(R.string.title_login), shownText(login, R.id.tv_head_title));
    }

    @Test
    public void leavingTheSplashStopsItsRouteUntilItIsBack() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Left before the delay ends; five idle seconds then show that no route fired while
        // stopped.
        splash.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        // Coming back must start the route again; three seconds after resume are enough for login
        // to be queued.
        splash.restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        UserLoginActivity login = next(splash.get());
        assertEquals(login.getString(R.string.title_login), shownText(login, R.id.tv_head_title));
    }

    @Test
    public void withSavedUserTheSplashOpensTheHomeUnderItsHeadBar() {
        // Stores the new user in the saved preferences and sets MApplication.user.
        User saved = signUpAndLogIn("13800000011", "跑步达人");
        // A new start: the application reloads the saved user.
        MApplication.user = new User().getfromsp(RuntimeEnvironment.getApplication());
        // Confirms the reloaded user is the same one before the splash runs.
        assertEquals(saved.getUserId(), MApplication.user.getUserId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        BaseSlidingActivity home = next(splash);
        View content = home.findViewById(R.id.content_frame);
        // Looking inside content_frame reads the shown section's head bar.
        assertEquals(home.getString(R.string.title_home), shownText(content, R.id.tv_head_title));
        // The name can arrive only after a request on another thread, so this polls with waitUntil
        // instead of idling once.
        waitUntil(() -> "跑步达人".equals(shownText(content, R.id.tv_username)));
    }
}
