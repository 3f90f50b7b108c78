/*
 * Shows the login screen, where a phone number and a password are checked locally and then sent to
 * the server. A successful reply is turned into a User, which is stored both through save2sp and
 * in MApplication.user. The app then opens BaseSlidingActivity and closes the login screen. The
 * register and forgot-password controls open UserGetPhoneNumberActivity with the key for the
 * matching flow.
 */
package com.elnovex.samaranchfoundation.module.usermodule;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.manager.MyRequestQueen;
import com.framework.util.MyToast;
import com.framework.util.StringUtil;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.UserLoginReq;
import com.elnovex.samaranchfoundation.http.response.UserLoginRs;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 标题：UserLoginActivity.java
 * 描述：用户登录界面
 */
public class UserLoginActivity extends BaseActivity {

	private Button btn_login_submit, btn_login_register;
	private TextView tv_login_register, tv_login_forgetpwd;
	private EditText et_login_username, et_login_userpwd;

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_login);
		// The login header shows a title but no left button.
		btn_head_left.setVisibility(View.GONE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_userlogin);
	}

	@Override
	protected void findViewById() {
		btn_login_submit = (Button) findViewById(R.id.btn_login_submit);
		btn_login_register = (Button) findViewById(R.id.btn_login_register);
		et_login_username = (EditText) findViewById(R.id.et_login_username);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_forgetpwd = (TextView) findViewById(R.id.tv_login_forgetpwd);
		et_login_userpwd = (EditText) findViewById(R.id.et_login_userpwd);
	}

	@Override
	protected void setUpView() {
	}

	@Override
	protected void setListener() {
		btn_login_submit.setOnClickListener(this);
		btn_login_register.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_forgetpwd.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_login_forgetpwd:
			// 跳转到忘记密码界面
			skipActivity("key", UserGetPhoneNumberActivity.FINDPWD,UserGetPhoneNumberActivity.class);
			break;
		// The register text and the register button share one handler and both start the REGISTER
		// flow.
		case R.id.tv_login_register:
		case R.id.btn_login_register:
			skipActivity("key", UserGetPhoneNumberActivity.REGISTER,UserGetPhoneNumberActivity.class);
			break;
		case R.id.btn_login_submit:
			// 进入用户登陆流程
			login();
			break;

		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
	}

	/**
	 * 登陆
	 */
	private void login() {

		String username, userpwd;

		// Both values are trimmed, so a password made only of spaces becomes empty and fails the
		// empty check.
		username = et_login_username.getText().toString().trim();
		userpwd = et_login_userpwd.getText().toString().trim();

		if (valdateInput(username, userpwd)) {
			// 在服务器上对登录信息进行验证
			LoginFromServer(username, userpwd);
		}

	}

	/**
	 * 对输入的内容进行校验
	 * 
	 * @param inputName
	 *            用户输入的用户名（手机号）
	 * @param inputPwd
	 *            用户输入的密码
	 * @return 是否校验通过的结果
	 */
	private boolean valdateInput(String inputName, String inputPwd) {
		boolean result = false;

		// This is the same pattern used when requesting a code, so only numbers that could
		// register can log in.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(inputName);

		// The number is checked first, so the password error appears only after the number passes.
		if (!m.matches()) {
			et_login_username.requestFocus();
			et_login_username.setError("手机号输入有误，请检查");
			return result;
		} else if (StringUtil.isEmpty(inputPwd)) {
			et_login_userpwd.setError(getString(R.string.login_enterpwd));
			et_login_userpwd.requestFocus();
			return result;
		}
		return true;
	}

	/**
	 * 提交登录请求至服务器并获得响应
	 * 
	 * @param username
	 *            输入的用户名
	 * @param userpwd
	 *            输入的密码
	 */
	private void LoginFromServer(final String username, final String userpwd) {
		showProgressDialog("正在登录");
		UserLoginReq req = new UserLoginReq();
		req.setTel(username);
		req.setPassword(userpwd);
		// A fixed marker sent with every login from this client.
		req.setComefrom("android");
		req.request(new Response.Listener<BaseResponseEntity<UserLoginRs>>() {

			@Override
			public void onResponse(BaseResponseEntity<UserLoginRs> br) {
				closeProgressDialog();
				if (br.getState()) {
					// The single payload of the reply is converted into the app's User model.
					UserLoginRs rs = br.getSingleDomain();
					User user = rs.convert2User();
					// The user is saved before the next screen opens, so MApplication.user is
					// already set when it starts.
					saveUser(user);
					skipActivity(BaseSlidingActivity.class);
					finish();
				} else {
					MyToast.showToast(mContext, br.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				// Shows the error's own message, unlike the fixed text used on the phone number
				// screen.
				MyToast.showToast(mContext, error.getMessage());
			}
		}, this);
	}

	@Override
	public void onDestroy() {
		// Requests tagged with this activity are cancelled before the base class tears down the
		// activity.
		MyRequestQueen.getQueenInstance().cancelAll(this);
		super.onDestroy();
	}

	/** 保存用户登陆信息 */
	private void saveUser(User u) {
		u.save2sp(this);
		MApplication.user = u;
	}

	/**
	 * 设置标签，用于消息推送
	 */
	private void setTag(String token) {
		Set<String> set = new HashSet<String>();
		set.add(token);
		JPushInterface.setTags(this, set, new TagAliasCallback() {

			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				System.out.println("arg1--------------->" + alias);
			}
		});
	}
}
