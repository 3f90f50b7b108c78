/*
 * Shows a message-detail screen by setting the header title and inflating a fixed layout; the
 * remaining hooks are empty, so no message data is read or bound here.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

import android.view.View;

import com.framework.activity.BaseActivity;
import com.elnovex.samaranchfoundation.R;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_message);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_message_detail);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setUpView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void processLogic() {
	}

}
