/*
 * Shows the static activity_level layout under the level title; every other lifecycle hook is
 * empty, so the screen loads no data and reacts to no clicks.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import android.view.View;

import com.framework.activity.BaseActivity;
import com.elnovex.samaranchfoundation.R;

public class LevelActivity extends BaseActivity {

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_level);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_level);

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
