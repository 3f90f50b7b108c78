/*
 * Shows the result of one donation from the RecordDonateListRs passed in the intent. The record's
 * state picks the title and the tip, and is_one chooses between solo and joint wording and donor
 * names. The isrecord extra hides the continue and back-to-home buttons when it is true. Continue
 * only closes the page, while back-to-home also opens the sliding home screen.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;

public class DonateSuccessActivity extends BaseActivity {
	private TextView tv_donate_continue,tv_object,tv_gold,tv_donate_backtohome,tv_place,tv_donate_wait_tip,tv_peopel,tv_time,tv_success_tip;
	private LinearLayout ll_functions;
	/**
	 * The default false, also used when the extra is absent, shows the action buttons; true hides
	 * them.
	 */
	boolean isrecord = true;
	RecordDonateListRs record;
	
	@Override
	protected void initHead() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_donate_success);
	}

	@Override
	protected void findViewById() {
		tv_donate_continue = (TextView) findViewById(R.id.tv_donate_continue);
		tv_object = (TextView) findViewById(R.id.tv_object);
		ll_functions = (LinearLayout) findViewById(R.id.ll_functions);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_donate_backtohome = (TextView) findViewById(R.id.tv_donate_backtohome);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_donate_wait_tip = (TextView) findViewById(R.id.tv_donate_wait_tip);
		tv_peopel = (TextView) findViewById(R.id.tv_peopel);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_success_tip = (TextView) findViewById(R.id.tv_success_tip);
	}
	@Override
	protected void setUpView() {
		isrecord = getIntent().getBooleanExtra("isrecord", false);
		record = (RecordDonateListRs) getIntent().getSerializableExtra("record");
		// setTitle, setTip and initPage all read record, so it has to be taken from the intent
		// before they run.
		setTitle();
		setTip();
		initPage(isrecord);
	}

	private void setTitle() {
		// A state other than 0, 1 or 2 leaves the title unset.
		switch (record.state) {
		case 0:
			tv_head_title.setText(R.string.title_donate_wait);
			break;
		case 1:
			tv_head_title.setText(R.string.title_donate_success);
			break;
		case 2:
			tv_head_title.setText(R.string.title_donate_fail);
			break;
		}
	}
	private void setTip() {
		// As with the title, a state outside 0 to 2 leaves the tip text unchanged.
		switch (record.state) {
		case 0:
			// For state 0, the tip names the partner by record.realname.
			tv_success_tip.setText(getString(R.string.message_donate_tip_together_success,record.realname));
			break;
		case 1:
			// is_one 1 gets the solo text, matching the value DonateStartActivity sends for a solo
			// donation; any other value gets the joint text.
			if(record.is_one == 1)
				tv_success_tip.setText(R.string.donate_alone_msg_success);
			else
				tv_success_tip.setText(R.string.donate_together_msg_success);
			break;
		case 2:
			tv_success_tip.setText(R.string.donate_together_msg_fail);
			break;
		}
	}
	@Override
	protected void setListener() {
		tv_donate_continue.setOnClickListener(this);
		tv_donate_backtohome.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.tv_donate_continue:
			// Continue closes only this page and returns to the screen beneath it.
			finish();
			break;
		case R.id.tv_donate_backtohome:
			finish();
			// Closes this page and the donate screens under it, back to the sliding home screen.
			startActivity(new Intent(this, BaseSlidingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
	}

	@Override
	protected void processLogic() {

	}
	private void initPage(boolean isrecord){
		// DonateStartActivity passes false, so the buttons show after a new donation.
		if(isrecord) ll_functions.setVisibility(View.GONE);
		else ll_functions.setVisibility(View.VISIBLE);
		// The waiting tip is shown only for joint donations.
		if(record.is_one == 1)tv_donate_wait_tip.setVisibility(View.GONE);
		else tv_donate_wait_tip.setVisibility(View.VISIBLE);
		if(record!=null){
			if(record.is_one ==1 )
				tv_peopel.setText("捐赠人："+MApplication.user.getShowname());
			else
				tv_peopel.setText("捐赠人："+MApplication.user.getShowname()+"&"+record.realname);
			tv_place.setText("捐赠地："+record.addr_name);
			tv_object.setText("捐赠物："+record.don_name);
			tv_gold.setText("消耗金币："+record.coin);
			tv_time.setText("捐赠时间："+record.add_time);
		}
	}
}
