/*
 * Builds the settings screen, where each row opens another screen, shows an info dialog, checks
 * for a newer app version, or logs the user out. Clicks arrive in onClickEvent and are dispatched
 * by view id. The update check sends a VersionInfoReq, and a newer version is shown in a
 * ConfirmDialog that reports back through callback with type 100. That path reads the versioninfo
 * field stored by the response, so a download needs a successful check first. Logout clears the
 * in-memory user, the saved preferences and the cached head image, then returns to the login
 * screen.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.framework.MApplication;
import com.framework.activity.BaseFragment;
import com.framework.bean.BaseResponseEntity;
import com.framework.callback.ICallback;
import com.framework.util.CommonUtil;
import com.framework.util.DwnloadUtil;
import com.framework.util.MyToast;
import com.framework.util.PathUtil;
import com.framework.util.StringUtil;
import com.framework.util.VersionManager;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.framework.widget.ConfirmDialog;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.VersionInfoReq;
import com.elnovex.samaranchfoundation.http.response.VersionInfoRs;
import com.elnovex.samaranchfoundation.module.setmodule.AboutUsActivity;
import com.elnovex.samaranchfoundation.module.setmodule.FeedbackActivity;
import com.elnovex.samaranchfoundation.module.setmodule.MessageMainActivity;
import com.elnovex.samaranchfoundation.module.setmodule.UsageActivity;
import com.elnovex.samaranchfoundation.module.setmodule.UserInfoActivity;
import com.elnovex.samaranchfoundation.module.usermodule.UserLoginActivity;
import com.elnovex.samaranchfoundation.slidingmodule.bean.NewVersionView;

import java.io.File;

/**
 * 设置fragment.
 */
public class SetFragment extends BaseFragment implements ICallback {
    private RelativeLayout rl_set_msg;

    private RelativeLayout rl_set_userinfo;

    /** 关于我们按钮 */
    private RelativeLayout rl_set_aboutus;

    /** 软件介绍按钮 */
    private RelativeLayout rl_set_usage;

    /** 设置反馈按钮 */
    private RelativeLayout rl_set_feedback;

    /** 设置应用商店评论按钮 */
    private RelativeLayout rl_set_commit;

    /** 检查更新按钮 */
    private RelativeLayout rl_set_update;

    /** 退出按钮 */
    private Button btn_set_logout;
    /** 本fragment对应的Activity */
    private Context context;

    public SetFragment() {
        super();
        tag = "SetFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_set);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_set);

    }

    @Override
    protected void findViewById(View v) {
        btn_set_logout = (Button) v.findViewById(R.id.btn_set_logout);
        rl_set_commit = (RelativeLayout) v.findViewById(R.id.rl_set_commit);
        rl_set_aboutus = (RelativeLayout) v.findViewById(R.id.rl_set_aboutus);
        rl_set_userinfo = (RelativeLayout) v.findViewById(R.id.rl_set_userinfo);
        rl_set_msg = (RelativeLayout) v.findViewById(R.id.rl_set_msg);
        rl_set_update = (RelativeLayout) v.findViewById(R.id.rl_set_update);
        rl_set_feedback = (RelativeLayout) v.findViewById(R.id.rl_set_feedback);
        rl_set_usage = (RelativeLayout) v.findViewById(R.id.rl_set_usage);
    }

    @Override
    protected void setUpView() {
        // The response listeners and startDownload use context, so they depend on setUpView having
        // stored the host activity here.
        context = getActivity();
    }

    @Override
    protected void setListener() {
        btn_set_logout.setOnClickListener(this);
        rl_set_commit.setOnClickListener(this);
        rl_set_aboutus.setOnClickListener(this);
        rl_set_userinfo.setOnClickListener(this);
        rl_set_msg.setOnClickListener(this);
        rl_set_update.setOnClickListener(this);
        rl_set_feedback.setOnClickListener(this);
        rl_set_usage.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_set_msg:
                skipActivity(MessageMainActivity.class);
                break;
            case R.id.rl_set_userinfo:
                skipActivity(UserInfoActivity.class);
                break;
            case R.id.rl_set_aboutus:
                skipActivity(AboutUsActivity.class);
                break;
            case R.id.rl_set_usage:
                skipActivity(UsageActivity.class);
                break;
            case R.id.rl_set_feedback:
                skipActivity(FeedbackActivity.class);
                break;
            case R.id.rl_set_commit:
                // 评论
                CommonUtil.showInfoDialog(this.getActivity(), "请进入您下载益起跑的应用平台对益起跑进行评价，感谢您的支持！");
                break;
            case R.id.rl_set_update:
                update();
                break;
            case R.id.btn_set_logout:
                logOut();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logOut() {
        // 清空缓存里的用户内容
        MApplication.user = null;
        // clear() removes every key in this preferences file, not only login fields. commit()
        // writes synchronously, so the data is gone before the login screen starts.
        SharedPreferences sp = getActivity().getSharedPreferences("samaranch_user_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        // File.delete returns false instead of throwing when the image is absent, so a missing
        // file does not stop logout.
        new File(PathUtil.getImageCachePath() + "default_user_head_img.jpg").delete();
        // 关闭所有可关闭的activity，后退到到登录界面
        if (getActivity() != null) {
            // Only a BaseSlidingActivity host is redirected and finished; with any other host the
            // user is still cleared and the toast still shows.
            if (getActivity() instanceof BaseSlidingActivity) {
                BaseSlidingActivity activity = (BaseSlidingActivity) getActivity();
                edit2Login(activity);
            }
            MyToast.showToast(getActivity(), R.string.close_app_edit_success);
        }

    }

    public void edit2Login(BaseSlidingActivity activity) {
        // The action is the package name plus ".ExitListenerReceiver", so any receiver registered
        // for that action gets the signal before the login screen starts and this host finishes.
        Intent exitIntent = new Intent(activity.getPackageName() + ".ExitListenerReceiver");
        activity.sendBroadcast(exitIntent);
        Intent intent = new Intent(activity, UserLoginActivity.class);
        startActivity(intent);
        activity.finish();
    }

    /**
     * Holds the version info from the last successful check. If callback fires while it is still
     * null, startDownload hits the null inside its try and shows the download-failure toast.
     */
    VersionInfoRs versioninfo = null;

    /**
     * 检查版本升级
     */
    private void update() {
        // 是否需要更新版本
        VersionInfoReq req = new VersionInfoReq();

        req.request(new Response.Listener<BaseResponseEntity<VersionInfoRs>>() {

            @Override
            public void onResponse(BaseResponseEntity<VersionInfoRs> response) {
                // A response with a false state shows nothing; only transport errors reach the
                // error toast below.
                if (response.getState()) {
                    VersionInfoRs version = response.getSingleDomain();
                    versioninfo = version;
                    // A true result from VersionManager.isLastVersion shows a plain notice.
                    // Otherwise a toast names the new version and the NewVersionView dialog is
                    // built.
                    if (VersionManager.isLastVersion(context, version.versions)) {
                        new ConfirmDialog(context, "提示", "当前版本已最新", -1, null, true).show();
                    } else {
                        MyToast.showToast(context, "需要更新至：" + version.versions);
                        NewVersionView newversionview = new NewVersionView(context, version);
                        // The type 100 passed here must match the case in callback, and this
                        // fragment is the ICallback that receives the button result.
                        ConfirmDialog dialog = new ConfirmDialog(context, "检测到新版本", 100,
                                SetFragment.this, newversionview.getRootView(), false);
                        dialog.setOkText("下载");
                        dialog.show();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.showToast(context, "服务器错误");
            }
        }, this);

    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void callback(int callbackType, Object... params) {
        switch (callbackType) {
            case 100:
                // Skips empty or non-Integer params. Only the value 1 starts the download; any
                // other value does nothing.
                if (params != null && params.length > 0 && params[0] instanceof Integer) {
                    if ((Integer) params[0] == 1) {
                        // 下载app
                        this.startDownload(versioninfo);

                    }
                }
                break;

            default:
                break;
        }
    }

    public void startDownload(VersionInfoRs entity) {
        try {
            // The version string goes through StringUtil.filterString into the notification text.
            // Any exception from building the message or starting the download becomes a failure
            // toast.
            String msg = getString(R.string.update_msg) + StringUtil.filterString(entity.versions);
            // The server-relative url from the version info is appended to a fixed host prefix to
            // form the download address.
            DwnloadUtil.startDownloadManager(context, "https://downloads.example" + entity.url,
                    getString(R.string.app_name), msg);
        } catch (Exception e) {
            MyToast.showToast(context, "下载失败");
        }

    }
}
