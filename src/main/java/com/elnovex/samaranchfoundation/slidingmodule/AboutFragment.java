/*
 * Static about screen: it sets the header title and the fragment_about layout, and every other
 * BaseFragment hook is left empty, so nothing is loaded.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.view.View;

import com.framework.activity.BaseFragment;
import com.elnovex.samaranchfoundation.R;

/**
 * <ul>
 * 类说明：关于益起跑
 * </ul>
 */
public class AboutFragment extends BaseFragment {

	public AboutFragment() {
		// Set in the constructor, so the tag exists before any lifecycle hook runs.
		this.tag = "AboutFragment";
	}

	@Override
	protected void initHead() {
		tv_head_title.setText("关于益起跑");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_about);
	}

	@Override
	protected void findViewById(View v) {

	}

	@Override
	protected void setUpView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View view) {

	}

	@Override
	protected void processLogic() {

	}
}
