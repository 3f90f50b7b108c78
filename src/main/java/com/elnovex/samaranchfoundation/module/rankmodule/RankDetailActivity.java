/*
 * Hosts the two ranking fragments in a ViewPager under a two-button radio group, keeping the page
 * and the checked button in step both ways. The ranking kind comes from the "isdonate" intent
 * extra, which sets the title and is passed to both fragments. Page 0 is the all-users list and
 * page 1 the friends list, matching radio_1 and radio_2.
 */
package com.elnovex.samaranchfoundation.module.rankmodule;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.framework.activity.BaseActivity;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.adapter.BasePageAdapter;
import com.elnovex.samaranchfoundation.domain.RankBean;

import java.util.ArrayList;
import java.util.List;

public class RankDetailActivity extends BaseActivity {
	ViewPager rank_pager;
	BasePageAdapter adapter;

	private RadioGroup radiogroup;
	private RadioButton radio_1;
	private RadioButton radio_2;

	
	ArrayList<Fragment> mFragment = new ArrayList<>();
	List<String> tabs = new ArrayList<String>();
	List<RankBean> rank= new ArrayList<RankBean>();
	/**
	 * Defaults to true when the intent has no "isdonate" extra.
	 */
	boolean isdonate = true;


	@Override
	protected void initHead() {
		// initPager reads this value when it builds the fragments, so it has to be set before
		// setUpView runs.
		isdonate = getIntent().getBooleanExtra("isdonate",true);
		if(isdonate){
			tv_head_title.setText(R.string.title_rank_donate);
		}else{
			tv_head_title.setText(R.string.title_rank_juli);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_rankdetail);
	}

	@Override
	protected void findViewById() {
		rank_pager = (ViewPager) findViewById(R.id.rank_pager);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radio_1 = (RadioButton) findViewById(R.id.radio_1);
		radio_2 = (RadioButton) findViewById(R.id.radio_2);
	}

	@Override
	protected void setUpView() {
		initRadio();
		initPager();
	}
	
	private void initRadio(){
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				System.out.println("arg1============="+checkedId);
				
				// Button ids map to page indexes in the order the fragments are added in
				// initPager.
				switch (checkedId) {
				case R.id.radio_1:
					rank_pager.setCurrentItem(0);
					break;
				case R.id.radio_2:
					rank_pager.setCurrentItem(1);
					break;
				default:
					break;
				}
				
			}
		});
	}

	
	private void initPager(){
		// The order of adding fixes the page indexes both listeners depend on: 0 for all users, 1
		// for friends.
		mFragment.add(new AllRankFragment(isdonate));
		mFragment.add(new FriendsRankFragment(isdonate));
		// Tab titles follow the same order as mFragment.
		tabs.add("所有人");
		tabs.add("好友");
		adapter=new BasePageAdapter(RankDetailActivity.this, tabs, mFragment);
		rank_pager.setAdapter(adapter);
		rank_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				System.out.println("pageselected"+position);
				// Keeps the radio group in step when the user swipes instead of tapping a button.
				switch (position) {
				case 0:
					radiogroup.check(R.id.radio_1);
					break;
				case 1:
					radiogroup.check(R.id.radio_2);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println("pagestatechange"+state);
			}
		});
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
