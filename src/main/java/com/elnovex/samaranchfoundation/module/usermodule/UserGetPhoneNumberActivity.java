/*
 * Collects a mobile number as the first step of either registration or password recovery,
 * depending on the "key" intent extra. setUpView turns the key into the server type string and
 * shows the agreement checkbox only when registering. Clicking the code button runs these checks
 * in order: the agreement (registration only), then the number pattern, then a verification code
 * request. A successful reply passes the key and the number on to UserSetPwdActivity and closes
 * this screen. Requests started here are cancelled in onDestroy.
 */
package com.elnovex.samaranchfoundation.module.usermodule;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.GetCaptchaReq;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 标题：UserGetPhoneNumberActivity.java
 * 描述：注册第一步，获取用户手机号
 */
public class UserGetPhoneNumberActivity extends BaseActivity {

	/**
	 * Button that starts the check-and-request sequence in getCode.
	 */
	private Button btn_getcheckcode;

	/** 电话 */
	private EditText et_phonenumber;

	/** 用户协议 */
	private CheckBox cb_agreeproto;

	/** 是否同意使用协议 */
	private LinearLayout ll_checkbox;

	/** 显示用户协议 */
	TextView tv_agreement;

	/**
	 * Values expected in the "key" extra; UserLoginActivity sends them and UserSetPwdActivity
	 * compares against them.
	 */
	public static final String REGISTER = "register";
	public static final String FINDPWD = "findpwd";

	/**
	 * key holds the raw extra and typestr the matching server type; both stay empty until
	 * setUpView runs.
	 */
	String key = "";
	String typestr = "";

	@Override
	protected void initHead() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_getphonenumber);
	}

	@Override
	protected void findViewById() {
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		cb_agreeproto = (CheckBox) findViewById(R.id.cb_agreeproto);
		btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);
		ll_checkbox = (LinearLayout) findViewById(R.id.ll_checkbox);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
	}

	@Override
	protected void setUpView() {
		// Only the two known keys pick a flow; any other value shows an error and closes the
		// screen, leaving typestr empty.
		key = getIntent().getStringExtra("key");
		if (key.equals(REGISTER)) {
			typestr = "reg";
			tv_head_title.setText(R.string.title_register);
			ll_checkbox.setVisibility(View.VISIBLE);
		} else if (key.equals(FINDPWD)) {
			typestr = "find";
			tv_head_title.setText(R.string.title_findpwd);
			ll_checkbox.setVisibility(View.GONE);
		} else {
			MyToast.showToast(mContext, "未知错误");
			finish();
		}
	}

	@Override
	protected void setListener() {
		btn_getcheckcode.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.tv_agreement:
			// 跳转到用户使用协议界面
			skipActivity(UseProtocolActivity.class);
			break;
		case R.id.btn_getcheckcode:
			// Only registration requires the agreement box to be ticked; recovery goes straight to
			// the request.
			if (key.equals(REGISTER)) {
				if (!cb_agreeproto.isChecked()) {
					MyToast.showToast(mContext, "请先同意用户使用协议");
				} else {
					getCode();
				}
			} else {
				getCode();
			}

			break;
		}
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Trimmed so stray spaces around the number do not make the pattern check fail.
		String phonenumber = et_phonenumber.getText().toString().trim();
		if (validate(phonenumber)) {
			// 从服务器获取验证码
			getCodeFromServer(phonenumber);
		}
	}

	/**
	 * 从服务器获取验证码
	 */
	private void getCodeFromServer(final String phonenumber) {
		showProgressDialog("正在获取验证码...");
		GetCaptchaReq req = new GetCaptchaReq();
		req.setPhonenumber(phonenumber);
		req.setType(typestr);
		// The activity is passed as the last argument, the same object onDestroy gives to
		// cancelAll, so pending requests can be cancelled there.
		req.request(new Response.Listener<BaseResponseEntity<String>>() {

			@Override
			public void onResponse(BaseResponseEntity<String> br) {
				closeProgressDialog();
				if (br.getState()) {
					MyToast.showToast(mContext, "获取验证码成功！");
					// UserSetPwdActivity reads both extras, so the flow choice and the number
					// carry over to the next step.
					Intent intent = new Intent(UserGetPhoneNumberActivity.this, UserSetPwdActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("phone", phonenumber);
					startActivity(intent);
					finish();

				} else {
					MyToast.showToast(mContext, br.getMsg());
				}
			}
		},
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The user stays on this screen and can press the button again.
				MyToast.showToast(mContext, "服务器错误");
				closeProgressDialog();
			}
		}, this);
	}

	/**
	 * 对输入的手机号进行校验
	 * 
	 * @param phoneNo
	 *            用户输入的手机号
	 * @return 是否通过校验的结果
	 */
	private boolean validate(String phoneNo) {
		boolean result;
		// Accepts exactly 11 digits that start with 13, 15 or 18; after 15 any digit but 4 is
		// allowed. For example, 15412345678 fails and 13912345678 passes.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNo);
		if (!m.matches()) {
			result = false;
			// Focus moves to the field and the error is shown inline; no request is sent.
			et_phonenumber.requestFocus();
			et_phonenumber.setError("手机号输入有误，请检查");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyRequestQueen.getQueenInstance().cancelAll(this);
	}
}
