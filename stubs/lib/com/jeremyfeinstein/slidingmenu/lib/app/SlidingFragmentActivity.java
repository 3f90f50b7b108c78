package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Small working replacement for the SlidingMenu library's support-fragment activity (no reachable
 * registry serves it). Its window holds a SlidingMenu: setBehindContentView fills the menu behind,
 * setContentView the content above, and showContent hides the menu.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	/** The window has no action bar (the screens draw their own head bar), so nothing moves with the content. */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
