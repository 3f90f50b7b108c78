/*
 * Collects a feedback text and a contact string and sends them to the server. The header's right
 * button is labelled as the submit control, and onClickEvent filters both fields through
 * StringUtil, requires each to be non-empty and then calls feedback. feedback shows a progress
 * dialog and sends a FeedbackReq. On the reply it closes the dialog and either finishes the screen
 * on success or shows the server's message or the network error text.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.MyToast;
import com.framework.util.StringUtil;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.FeedbackReq;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_feedback);
			
		// The right header button serves as the submit button; onClickEvent does not check the
		// view id, so any click that reaches it starts validation.
		btn_head_right.setText("提交");
		btn_head_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.feedback);
	}
	EditText feedback_content;
	EditText feedback_contact;
	@Override
	protected void findViewById() {
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_contact = (EditText) findViewById(R.id.feedback_contact);
	}

	@Override
	protected void setUpView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
		// Content is checked before contact, so with both fields empty only the content prompt is
		// shown.
		String content= StringUtil.filterString(feedback_content.getText().toString());
		String contact= StringUtil.filterString(feedback_contact.getText().toString());
		if(TextUtils.isEmpty(content)){
			MyToast.showToast(mContext, "请填写意见");			
		}else if(TextUtils.isEmpty(contact)){
			MyToast.showToast(mContext, "请填写联系方式");
		}else{//发送反馈
			feedback(content,contact);
		}
	}
	@Override
	protected void processLogic() {
	}
	private void feedback(String content,String contact) {
		showProgressDialog();
		FeedbackReq req = new FeedbackReq();
		req.setContent(content);
		req.setContact(contact);
		req.request(new Response.Listener<BaseResponseEntity<String>>() {
					@Override
					public void onResponse(BaseResponseEntity<String> response) {
						// Both callbacks close the dialog first, so it does not stay open after a
						// reply or an error.
						closeProgressDialog();
						if (response.getState()) {
							MyToast.showToast(mContext, "反馈成功！");
							// The screen finishes only on success, so after a rejected or failed
							// send the typed text stays on screen for another try.
							finish();
						} else {
							MyToast.showToast(mContext, response.getMsg());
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

}
