package com.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.R;

import java.io.Serializable;

/**
 * Base of the app's fragments. Its view is the base frame (the head bar above a content
 * container); onCreateView runs the template: loadViewLayout, findViewById(root), initHead,
 * setUpView, setListener, processLogic. Clicks on views registered with this fragment reach
 * onClickEvent. The head's left button is hidden: the fragments live in the sliding screen, whose
 * side menu takes you elsewhere.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected String tag;

	protected View head_layout;
	protected TextView tv_head_title;
	protected Button btn_head_right;

	private LayoutInflater inflater;
	private ViewGroup base_content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View root = inflater.inflate(R.layout.base_frame, container, false);
		base_content = (ViewGroup) root.findViewById(R.id.base_content);
		head_layout = root.findViewById(R.id.head_layout);
		tv_head_title = (TextView) root.findViewById(R.id.tv_head_title);
		btn_head_right = (Button) root.findViewById(R.id.btn_head_right);
		root.findViewById(R.id.btn_head_left).setVisibility(View.GONE);
		btn_head_right.setVisibility(View.GONE);
		btn_head_right.setOnClickListener(this);

		loadViewLayout();
		findViewById(root);
		initHead();
		setUpView();
		setListener();
		processLogic();
		return root;
	}

	/** Puts the layout into the content container below the head bar. */
	protected void setContentView(int layoutResID) {
		base_content.removeAllViews();
		inflater.inflate(layoutResID, base_content, true);
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	protected void skipActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	/** A boolean value is boxed to a Boolean, which getBooleanExtra reads. */
	protected void skipActivity(String key, Serializable value, Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/** 加载页面布局（setContentView） */
	protected abstract void loadViewLayout();

	/** 查找页面中的控件，v为页面的根视图 */
	protected abstract void findViewById(View v);

	/** 设置头部 */
	protected abstract void initHead();

	/** 初始化控件的内容 */
	protected abstract void setUpView();

	/** 设置监听 */
	protected abstract void setListener();

	/** 点击事件 */
	protected abstract void onClickEvent(View v);

	/** 加载数据 */
	protected abstract void processLogic();
}
