/*
 * Shows a fixed about-us screen: the base activity's hooks set the header title and inflate a
 * static layout, and every other hook is left empty, so nothing is loaded, bound or clicked here.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

import android.view.View;

import com.framework.activity.BaseActivity;
import com.elnovex.samaranchfoundation.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_aboutus);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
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
