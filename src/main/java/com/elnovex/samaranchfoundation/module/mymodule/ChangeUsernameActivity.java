/*
 * Lets the signed-in user change their nickname. setUpView copies the current nickname from
 * MApplication.user into the edit box, and the header's confirm button sends the trimmed text
 * through checkUserName. Only input that passes every check is sent as a ChangeUsernameReq. On
 * success the new nickname is written into the shared user object and saved with save2sp before
 * the screen closes. On failure the server message or the error message is shown as a toast, and
 * the stored nickname is left untouched.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import android.view.View;
import android.widget.EditText;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.util.FormatTextUtil;
import com.framework.util.MyToast;
import com.framework.util.StringUtil;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.ChangeUsernameReq;

/**
 * 修改用户名
 */
public class ChangeUsernameActivity extends BaseActivity {

	EditText et_usernickname = null;

	User user = null;

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_changeusername);
		btn_head_right.setText(R.string.alert_dialog_ok);
		// The header's right button is made visible and serves as the confirm action.
		btn_head_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_changeusername);
	}

	@Override
	protected void findViewById() {
		et_usernickname = (EditText) findViewById(R.id.et_usernickname);
	}

	@Override
	protected void setUpView() {
		user = MApplication.user;
		if (user != null) {
			// A null nickname is shown as an empty field instead of the text "null".
			et_usernickname.setText(user.getUserNickname() == null ? ""
					: user.getUserNickname());
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_head_right:// 确认修改
			// Trimming means leading and trailing spaces neither count toward the length nor reach
			// the server.
			String username = et_usernickname.getText().toString().trim();
			updateName(username);
			break;
		}
	}

	private void updateName(final String username) {
		if (checkUserName(username)) {
			ChangeUserName(username);
		}

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 检查用户名是否合法
	 */
	private boolean checkUserName(String username) {
		// The checks run in order (length, unchanged, pattern), and the first to fail focuses the
		// field, sets its error and returns false.
		boolean isok = false;
		int userNameLength = StringUtil.getStringLength(username);
		// The length as measured by StringUtil.getStringLength must be 4 to 16 inclusive, so 3 or
		// 17 is rejected.
		if (userNameLength > 16 || userNameLength < 4) {
			et_usernickname.requestFocus();
			et_usernickname.setError("用户名必须在4-16个字符之间");
			return isok;
		}
		// Submitting the current nickname is refused so that no request is sent for a no-op
		// change.
		if (username.equals(user.getUserNickname())) {
			et_usernickname.requestFocus();
			et_usernickname.setError("您未做任何更改...");
			return isok;
		}
		boolean isMatcher = FormatTextUtil.format(username,
				"^[\u4e00-\u9fa5a-zA-Z][\u4e00-\u9fa5a-zA-Z0-9_]*$");// 以汉字或字母开头，只能由汉字、英文、数字和下划线组成
		if (!isMatcher) {
			et_usernickname.requestFocus();
			et_usernickname.setError("昵称必须以英文或汉字开头");
			return isok;
		}
		isok = true;
		return isok;

	}

	private void ChangeUserName(final String username) {
		// The progress dialog opened here is closed in both the response and the error callback.
		showProgressDialog("正在修改昵称...");
		ChangeUsernameReq req = new ChangeUsernameReq();
		req.setUser_id(user.getUserId());
		req.setUser_name(username);
		req.request(new Response.Listener<BaseResponseEntity<String>>() {

			@Override
			public void onResponse(BaseResponseEntity<String> dataResponse) {
				closeProgressDialog();
				if (dataResponse.getState()) {
					// The local nickname changes only after the server confirms, and save2sp
					// persists it before the activity finishes.
					user.setUserNickname(username);
					user.save2sp(mContext);
					finish();
					MyToast.showToast(mContext, "更改昵称成功！");
				} else {
					MyToast.showToast(mContext, dataResponse.getMsg());

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				MyToast.showToast(mContext, error.getMessage());
			}
		}, ChangeUsernameActivity.this);
	}
}
