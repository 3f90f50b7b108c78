/*
 * Shows the donation page: it sets its tag and title, inflates fragment_donate and finds two
 * buttons. Both buttons send their clicks to this fragment's onClickEvent. One opens
 * DonateDetailActivity with isself set to true, and the other opens UserFriendsActivity.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.framework.activity.BaseFragment;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.charitablemodule.DonateDetailActivity;
import com.elnovex.samaranchfoundation.module.usermodule.UserFriendsActivity;

public class DonateFragment extends BaseFragment{

	public DonateFragment() {
		tag="DonateFragment";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_donate);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_donate);
	}

	Button tv_donate_myself;
	Button tv_donate_together;
	@Override
	protected void findViewById(View v) {
		tv_donate_myself=(Button) v.findViewById(R.id.tv_donate_myself);
		tv_donate_together=(Button) v.findViewById(R.id.tv_donate_together);
	}

	@Override
	protected void setUpView() {
		
	}

	@Override
	protected void setListener() {
		// The fragment itself is the listener, and both button fields stay null until findViewById
		// assigns them, so that lookup has to run first.
		tv_donate_together.setOnClickListener(this);
		tv_donate_myself.setOnClickListener(this);
	}
	
	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onClickEvent(View view) {
		// The view id alone picks the target; a click from any other view does nothing.
		switch(view.getId()){
		case R.id.tv_donate_myself:
			skipActivity("isself",true,
					DonateDetailActivity.class);
			break;
		case R.id.tv_donate_together:
			skipActivity(
					UserFriendsActivity.class);
			break;
		}
	}

}
