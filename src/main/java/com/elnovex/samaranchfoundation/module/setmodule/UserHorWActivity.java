/*
 * Lets the user set a height or a weight with two wheels, one for the whole part and one for the
 * first decimal digit, and returns the value as text. setUpView reads the flag and number extras.
 * initpage splits the number into its two parts and sets the title, unit and tip for the flag.
 * initWheel places each wheel at its part. Wheel changes update number_left or number_right and
 * redraw the value, and btn_complete joins the two parts and returns them with RESULT_OK.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.activity.BaseActivity;
import com.framework.util.MyToast;
import com.framework.widget.wheelview.NumericWheelAdapter;
import com.framework.widget.wheelview.OnWheelChangedListener;
import com.framework.widget.wheelview.OnWheelScrollListener;
import com.framework.widget.wheelview.WheelView;
import com.elnovex.samaranchfoundation.R;

/** 选择体重 or 身高
 */
public class UserHorWActivity extends BaseActivity {
	/**
	 * These are the values expected in the flag extra; any other value shows a toast and closes
	 * the screen.
	 */
	public static final String FLAG_HEIGHT="height";
	public static final String FLAG_WEIGHT="weight";
	String flag="";
	TextView tv_hw;
	TextView tv_hw_tips;
	TextView tv_unit;
	ImageView iv_centerimg;
	Button btn_complete;
	
	/** 选择的整数部分*/
	int number_left = 0;
	/** 选择的小数部分*/
	int number_right = 0;
	/**
	 * Starting value from the caller, used only to derive the initial parts and the first text.
	 */
	float number = 0;
	@Override
	protected void initHead() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_userhorw);
	}

	@Override
	protected void findViewById() {
		tv_hw = (TextView) findViewById(R.id.tv_hw);
		tv_hw_tips = (TextView) findViewById(R.id.tv_hw_tips);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		iv_centerimg = (ImageView) findViewById(R.id.iv_centerimg);
		btn_complete = (Button) findViewById(R.id.btn_complete);
	}

	@Override
	protected void setUpView() {
		/**设置哪种类型，身高或体重*/
		flag=getIntent().getStringExtra("flag");
		number= getIntent().getFloatExtra("number", 0);
		initpage();
		initWheel(R.id.passw_1);
		initWheel(R.id.passw_2);
	}
	/** 初始化页面*/
	private void initpage() {
		String num= String.valueOf(number);
		tv_hw.setText(num);
		// The cast truncates, so 172.9f gives a whole part of 172.
		number_left=(int) number;
		// The first decimal digit: 172.5f gives left 172 and right 5; the default 0 gives 0 and 0.
		number_right=Math.round(number*10)%10;
		
		if(flag.equals(FLAG_HEIGHT)){
			tv_head_title.setText(R.string.title_height);
			tv_unit.setText("cm");
			// The tip string is filled with the measure's name and a second word, and both differ
			// per flag.
			tv_hw_tips.setText(getResources().getString(R.string.tip_hw, new String[]{"身高","距离"}));
		}else if(flag.equals(FLAG_WEIGHT)){
			tv_head_title.setText(R.string.title_weight);
			tv_unit.setText("kg");
			tv_hw_tips.setText(getResources().getString(R.string.tip_hw, new String[]{"体重","卡路里"}));
		}else{
			MyToast.showToast(mContext, "未知错误");
			// finish takes effect only after setUpView returns, so both wheels are still set up
			// for an unknown flag.
			finish();
		}
	}
	
	private void refreshFloat() {
		// Builds the shown value from the two parts; for example, 65 and 3 give 65.3. Because the
		// right part is a single digit, the text always has exactly one decimal place.
		String fl = new StringBuilder().append(number_left).append(".")
				.append(number_right).toString();
		tv_hw.setText(fl);
	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		// wheelScrolled is set here and cleared when scrolling finishes; the center image shows
		// which wheel is moving.
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
			switch (wheel.getId()) {
			case R.id.passw_1:
				iv_centerimg.setImageResource(R.drawable.honor_left);
				break;
			case R.id.passw_2:
				iv_centerimg.setImageResource(R.drawable.honor_right);
				
				// Only the decimal wheel copies its current item when a scroll starts; the text is
				// redrawn only by changedListener.
				number_right = wheel.getCurrentItem();
				break;
			}
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			iv_centerimg.setImageResource(R.drawable.bg_nocontent);
		}
	};
	private void initWheel(int id) {
		WheelView wheel = getWheel(id);
		switch (id) {
		case R.id.passw_1:
			// Both adapters start at 0, so an item index equals its value, which lets
			// setCurrentItem take the parts and onChanged store newValue directly. The whole part
			// spans 0 to 200 and the decimal 0 to 9.
			wheel.setAdapter(new NumericWheelAdapter(0, 200));
			wheel.setCurrentItem(number_left);
			break;
		case R.id.passw_2:
			wheel.setAdapter(new NumericWheelAdapter(0, 9));
			wheel.setCurrentItem(number_right);
			break;
		}
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		// Cyclic wheels wrap around; for example, scrolling past 9 on the decimal wheel comes back
		// to 0.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	private boolean wheelScrolled = false;
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			switch (wheel.getId()) {
			case R.id.passw_1:
				number_left=newValue;
				break;
			case R.id.passw_2:
				number_right=newValue;
				break;
			}
			// Every change from either wheel redraws the text at once.
			refreshFloat();
		}
	};
	@Override
	protected void setListener() {
		btn_complete.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			Intent intent = new Intent();
			// The value is returned as a String under the key number, though the starting value
			// was read as a float extra under the same key; for example, 65 and 0 give 65.0.
			String num = new StringBuilder().append(number_left).append(".").append(number_right).toString();
    System.out.println("num--------->"+num);
			intent.putExtra("number",num);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		
	}

	@Override
	protected void processLogic() {
	}

}
