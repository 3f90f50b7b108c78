/*
 * Shows the splash layout with the shared header hidden, then after a three-second delay opens
 * either the login screen or the sliding main screen. The choice depends on whether the
 * application holds a user with a non-empty id. The delay is posted from processLogic as message
 * 1, cancelled in onStop and posted again in onRestart, so the route only fires while the splash
 * stays in the foreground.
 */
package com.elnovex.samaranchfoundation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.User;
import com.elnovex.samaranchfoundation.module.usermodule.UserLoginActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;

public class SplashActivity extends BaseActivity {

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            User user = MApplication.user;
            // A null user and an empty id both count as logged out; finish() after each jump
            // closes the splash so Back does not return to it.
            if (user == null || TextUtils.isEmpty(user.getUserId())) {
                skipActivity(UserLoginActivity.class);
                finish();
            } else {
                skipActivity(BaseSlidingActivity.class);
                finish();
            }
        }
    };

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void processLogic() {
        handler.sendEmptyMessageDelayed(1, 3000);

    }

    @Override
    protected void onStop() {
        // Leaving the splash (Back or Home) cancels the pending route; coming back starts the delay again.
        handler.removeMessages(1);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void initHead() {
        head_layout.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onClickEvent(View view) {
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_splash);
    }

}
