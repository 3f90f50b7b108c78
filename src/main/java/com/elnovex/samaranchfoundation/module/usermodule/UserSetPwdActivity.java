/*
 * Second step of registration or password recovery, where the user enters the SMS code and a
 * password. It receives the key and the phone number from UserGetPhoneNumberActivity. A 60-second
 * countdown starts on entry and keeps the resend button disabled; resending requests a new code
 * and restarts the countdown. On submit, the code must be non-empty and the password 6 to 20 in
 * length. Registration then verifies the code with VerifyReq and forwards a prefilled User to
 * UserEditInfoActivity, while recovery sends ChangePwdReq and closes the screen. A single mCount
 * instance is shared by startCount, the resend error handler and onDestroy.
 */
package com.elnovex.samaranchfoundation.module.usermodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.util.MyToast;
import com.framework.util.SpanUtil;
import com.framework.util.StringUtil;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.ChangePwdReq;
import com.elnovex.samaranchfoundation.http.request.GetCaptchaReq;
import com.elnovex.samaranchfoundation.http.request.VerifyReq;

/**
 * 标题：UserSetPwdActivity.java 描述：设置密码
 */
public class UserSetPwdActivity extends BaseActivity {

	/**
	 * Resend button; clickable only while the countdown is not running.
	 */
	private Button login_setpwd_resend;
	private EditText login_setpwd_verifycode_et, login_setpwd_newpwd_et;
	private TextView login_setpwd_phoneno;

	/**
	 * Submit button; initTitle labels it for the current flow.
	 */
	private Button login_setpwd_opt_btn;
	/** 传递过来的key，表明是注册还是找回密码 */
	private String key = "";

	private String phone = "";

	/**
	 * Countdown length in seconds: it is shown in the first label and becomes 60 * 1000 = 60000 ms
	 * for the timer.
	 */
	private static int totleseconds = 60;
	/**
	 * Created on first use in startCount, reused after that, and cleared in onDestroy.
	 */
	mCount mcount = null;
	/**
	 * Set by initTitle to "reg" or "find" and sent as the type when resending a code.
	 */
	private String typestr = "";

	@Override
	protected void initHead() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setpwd);
	}

	@Override
	protected void findViewById() {
		login_setpwd_resend = (Button) findViewById(R.id.login_setpwd_resend);
		login_setpwd_newpwd_et = (EditText) findViewById(R.id.login_setpwd_newpwd_et);
		login_setpwd_opt_btn = (Button) findViewById(R.id.login_setpwd_opt_btn);
		login_setpwd_phoneno = (TextView) findViewById(R.id.login_setpwd_phoneno);
		login_setpwd_verifycode_et = (EditText) findViewById(R.id.login_setpwd_verifycode_et);
	}

	@Override
	protected void setUpView() {
		// Both extras come from UserGetPhoneNumberActivity, which puts them before starting this
		// screen.
		key = getIntent().getStringExtra("key");
		phone = getIntent().getStringExtra("phone");
		login_setpwd_opt_btn.setOnClickListener(this);
		login_setpwd_resend.setOnClickListener(this);
		// initTitle must run before any resend so typestr is set, and initPage sets the first
		// label before the countdown ticks.
		initTitle();
		initPage();
		startCount();

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.login_setpwd_resend:
			// The request runs asynchronously, so the countdown starts at once, and the error
			// listener can end it later.
			getCheckCode();
			startCount();
			break;
		case R.id.login_setpwd_opt_btn:
			String code, userpwd;
			code = login_setpwd_verifycode_et.getText().toString().trim();
			userpwd = login_setpwd_newpwd_et.getText().toString().trim();
			if (validate(code, userpwd)) {
				// The key picks the server call; validation has already passed at this point.
				if (key.equals(UserGetPhoneNumberActivity.REGISTER)) {
					// 进入注册流程
					register(code, userpwd);
				} else if (key.equals(UserGetPhoneNumberActivity.FINDPWD)) {
					// 进入重置密码流程
					changePwd(code, userpwd);
				} else {
					MyToast.showToast(this, "未知错误");
					finish();
				}
			}
		default:
			break;
		}
	}

	/**
	 * 对输入的内容进行校验
	 * 
	 * @param checkcode
	 *            用户输入的验证码
	 * @param userpwd
	 *            用户输入的密码
	 * @return 是否校验通过的结果
	 */
	private boolean validate(String checkcode, String userpwd) {
		boolean result = false;
		if (StringUtil.isEmpty(checkcode)) {
			login_setpwd_verifycode_et.setError(getString(R.string.login_setpwd_verifycode_hint));
			login_setpwd_verifycode_et.requestFocus();
			return result;
		}
		// Both bounds are inclusive: a length of 6 or 20 passes, while 5 or 21 is rejected.
		int pwdLength = StringUtil.getStringLength(userpwd);
		if (pwdLength > 20 || pwdLength < 6) {
			login_setpwd_newpwd_et.requestFocus();
			login_setpwd_newpwd_et.setError("密码必须在6-20个字符之间");
			return result;
		}
		return true;
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 标题栏设置
	 */
	private void initTitle() {
		if (key.equals(UserGetPhoneNumberActivity.REGISTER)) {
			tv_head_title.setText("注册");
			login_setpwd_opt_btn.setText("下一步");
			typestr = "reg";
		} else if (key.equals(UserGetPhoneNumberActivity.FINDPWD)) {
			typestr = "find";
			tv_head_title.setText("重置密码");
			login_setpwd_opt_btn.setText("完成");
		} else {
			MyToast.showToast(this, "未知错误");
			finish();
		}
	}

	/**
	 * 界面初始化
	 */
	private void initPage() {
		// Three spaces separate the label from the number; the label span ends where the number
		// span starts.
		String preFix = getString(R.string.login_yourphone) + "   ";
		String showTxt = preFix + phone;
		SpannableString sp = new SpannableString(showTxt);
		SpanUtil.setTextColor(sp, 0, preFix.length(), Color.BLACK);
		// If the prefix is p characters long, an 11-digit number is coloured blue from p to p +
		// 11.
		SpanUtil.setTextColor(sp, preFix.length(), showTxt.length(), getResources().getColor(R.color.blue));
		login_setpwd_phoneno.setText(sp);
		// The first label formats the full 60 seconds, and the button starts out unclickable.
		login_setpwd_resend.setText(getString(R.string.login_setpwd_resend, totleseconds));
		login_setpwd_resend.setClickable(false);

	}

	/**
	 * 获取验证码，发送至服务器
	 */
	private void getCheckCode() {
		getCodeFromServer();
	}

	/**
	 * 提交服务器修改密码
	 * 
	 * @param code
	 *            验证码
	 * @param newpwd
	 *            新密码
	 */
	private void changePwd(String code, String newpwd) {
		changePwdFromServer(code, newpwd);
	}

	/**
	 * 提交服务器进行注册
	 * 
	 * @param code
	 *            验证码
	 * @param userpwd
	 *            密码
	 */
	private void register(String code, String userpwd) {
		registerFromServer(code, userpwd);
	}

	/**
	 * 向服务器提交注册请求
	 * 
	 * @param code
	 *            验证码
	 * @param userpwd
	 *            密码
	 */
	private void registerFromServer(final String code, final String userpwd) {
		showProgressDialog("正在验证");
		// Registration first checks the code with the server; the account is not created here.
		VerifyReq req = new VerifyReq();
		req.setCode(code);
		req.setTel(phone);
		req.request(new Response.Listener<BaseResponseEntity<String>>() {

			@Override
			public void onResponse(BaseResponseEntity<String> br) {
				closeProgressDialog();
				if (br.getState()) {
					MyToast.showToast(mContext, "验证成功，请完善个人信息");
					// The User is prefilled with the number, the password and default values
					// (male, 175.5, 65.5) for the next screen to edit.
					User user = new User();
					user.setUserAccount(phone);
					user.setUserPwd(userpwd);
					user.setMale(true);
					user.setUserHeight(175.5f);
					user.setUserWeight(65.5f);
					Intent intent = new Intent(getApplicationContext(), UserEditInfoActivity.class);
					// The code is forwarded too, so the next screen can send it with the final
					// registration.
					intent.putExtra("code", code);
					intent.putExtra("user", user);
					startActivity(intent);
					finish();
				} else {
					MyToast.showToast(mContext, br.getMsg());
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				MyToast.showToast(mContext, error.getMessage());
			}
		}, this);
	}

	/**
	 * 提交重置密码请求至服务器并获得响应
	 * 
	 * @param code
	 *            验证码
	 * @param newpwd
	 *            新密码
	 */
	private void changePwdFromServer(String code, final String newpwd) {
		showProgressDialog("正在重置密码...");

		ChangePwdReq req = new ChangePwdReq();
		req.setUseraccount(phone);
		req.setUserpwd(newpwd);
		req.setCode(code);

		req.request(new Response.Listener<BaseResponseEntity<String>>() {

			@Override
			public void onResponse(BaseResponseEntity<String> br) {
				closeProgressDialog();
				if (br.getState()) {
					MyToast.showToast(mContext, "密码重置成功！");
					// A successful reset only closes this screen; no other screen is opened.
					UserSetPwdActivity.this.finish();

				} else {
					MyToast.showToast(mContext, br.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				closeProgressDialog();
				MyToast.showToast(mContext, "服务器错误");
			}
		}, this);
	}

	/**
	 * 从服务器获取验证码
	 */
	private void getCodeFromServer() {
		showProgressDialog("正在获取验证码...");
		GetCaptchaReq req = new GetCaptchaReq();
		req.setPhonenumber(phone);
		req.setType(typestr);
		req.request(new Response.Listener<BaseResponseEntity<String>>() {

			@Override
			public void onResponse(BaseResponseEntity<String> br) {
				closeProgressDialog();
				if (br.getState()) {
					MyToast.showToast(mContext, "获取验证码成功，请查询短信");
				} else {
					MyToast.showToast(mContext, br.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				closeProgressDialog();
				MyToast.showToast(mContext, "服务器错误");
				// 没有发出验证码，结束倒计时以便重新获取
				if (mcount != null) {
					mcount.cancel();
					mcount.onFinish();
				}
			}
		}, this);
	}

	/**
	 * 开启计时器
	 */
	private void startCount() {
		// The timer is built once with a 60000 ms total and a 1000 ms tick.
		if (mcount == null) {
			mcount = new mCount(totleseconds * 1000, 1000);
		}
		login_setpwd_resend.setClickable(false);
		mcount.start();
	}

	/**
	 * 计时器
	 */
	class mCount extends CountDownTimer {

		public mCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			login_setpwd_resend.setText("重新获取");
			login_setpwd_resend.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 59999 ms left shows 59.
			int second = (int) (millisUntilFinished / 1000);
			login_setpwd_resend.setText(getString(R.string.login_setpwd_resend, second));
		}

	}

	@Override
	public void onDestroy() {
		// Cancelling here stops further ticks from updating views after the activity is destroyed.
		if (mcount != null) {
			mcount.cancel();
			mcount = null;
		}
		super.onDestroy();
	}

}
