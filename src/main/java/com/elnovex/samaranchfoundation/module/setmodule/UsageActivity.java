/*
 * Shows a usage-introduction screen by setting the header title and inflating a fixed layout; the
 * other hooks are empty, so nothing is loaded or handled.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

import android.view.View;

import com.framework.activity.BaseActivity;
import com.elnovex.samaranchfoundation.R;

/**
 * 使用介绍
 */
public class UsageActivity extends BaseActivity {
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_useintro);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_usage);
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
