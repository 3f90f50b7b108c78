package com.framework.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.framework.receiver.ExitListenerReceiver;
import com.elnovex.samaranchfoundation.R;

/**
 * Base of the app's screens. It sets the base frame (the head bar above a content container),
 * finds the head views, then runs the template: loadViewLayout, findViewById, initHead, setUpView,
 * setListener, processLogic. setContentView puts a layout into the content container, replacing
 * the previous one. Clicks on views registered with this activity reach onClickEvent, except the
 * head's left button, which closes the screen.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;

	protected View head_layout;
	protected TextView tv_head_title;
	protected Button btn_head_left;
	protected Button btn_head_right;

	private ProgressDialog progressDialog;
	private ViewGroup base_content;
	private ExitListenerReceiver exitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不显示系统标题栏，页面有自己的头部
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		// 退出广播：关闭所有已打开的页面
		exitReceiver = new ExitListenerReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The activity to finish is this one, whichever context the delivery hands in
				// (Robolectric hands in the base context, not the registering activity).
				super.onReceive(BaseActivity.this, intent);
			}
		};
		registerReceiver(exitReceiver, new IntentFilter(getPackageName()
				+ ".ExitListenerReceiver"));

		super.setContentView(R.layout.base_frame);
		base_content = (ViewGroup) findViewById(R.id.base_content);
		head_layout = findViewById(R.id.head_layout);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setVisibility(View.GONE);
		btn_head_left.setOnClickListener(this);
		btn_head_right.setOnClickListener(this);

		loadViewLayout();
		findViewById();
		initHead();
		setUpView();
		setListener();
		processLogic();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitReceiver);
		closeProgressDialog();
		super.onDestroy();
	}

	/** Puts the layout into the content container below the head bar. */
	@Override
	public void setContentView(int layoutResID) {
		base_content.removeAllViews();
		getLayoutInflater().inflate(layoutResID, base_content, true);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_head_left) {
			finish();
		} else {
			onClickEvent(v);
		}
	}

	protected void skipActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void skipActivity(String key, String value, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	protected void showProgressDialog() {
		showProgressDialog(getString(R.string.fw_pd_defaultmsg));
	}

	protected void showProgressDialog(String message) {
		if (!isFinishing()) {
			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}

	/** 加载页面布局（setContentView） */
	protected abstract void loadViewLayout();

	/** 查找页面中的控件 */
	protected abstract void findViewById();

	/** 设置头部 */
	protected abstract void initHead();

	/** 初始化控件的内容 */
	protected abstract void setUpView();

	/** 设置监听 */
	protected abstract void setListener();

	/** 点击事件（头部左按钮除外） */
	protected abstract void onClickEvent(View v);

	/** 加载数据 */
	protected abstract void processLogic();
}
