/*
 * Lets the user pick male or female and returns the choice to the caller. The starting value comes
 * from the ismale boolean extra. Taps on either row set the ismale field, and refreshpage shows
 * the mark for that row alone. The header's right button sends ismale back with RESULT_OK and
 * closes the screen.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.framework.activity.BaseActivity;
import com.elnovex.samaranchfoundation.R;

/**
 * 选择性别
 */
public class UserGenderActivity extends BaseActivity {
	private ImageView iv_male,iv_female;
	private RelativeLayout rl_female,rl_male;
	boolean ismale = true;
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_gender);
		btn_head_right.setText("确定");
		btn_head_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_usergender);
	}

	@Override
	protected void findViewById() {
		iv_male = (ImageView) findViewById(R.id.iv_male);
		rl_female = (RelativeLayout) findViewById(R.id.rl_female);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		rl_male = (RelativeLayout) findViewById(R.id.rl_male);
	}

	@Override
	protected void setUpView() {
		// A missing extra means male, so a caller that passes nothing starts on male.
		ismale=getIntent().getBooleanExtra("ismale", true);
		refreshpage();
	}

	@Override
	protected void setListener() {
		rl_female.setOnClickListener(this);
		rl_male.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_male:
			ismale = true;
			refreshpage();
			break;
		case R.id.rl_female:
			ismale = false;
			refreshpage();
			break;
		// This is the only case that sets a result; leaving any other way returns no ismale extra.
		case R.id.btn_head_right:
			Intent intent = new Intent();
			intent.putExtra("ismale",ismale);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
	}
	/**
	 * Uses INVISIBLE rather than GONE so both rows keep their layout while only one mark is shown.
	 */
	private void refreshpage() {
		if(ismale){
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.INVISIBLE);
		}else{
			iv_male.setVisibility(View.INVISIBLE);
			iv_female.setVisibility(View.VISIBLE);
		}
	}
}
