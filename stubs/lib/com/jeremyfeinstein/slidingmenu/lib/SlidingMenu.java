package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Small working replacement for the SlidingMenu library (no reachable registry serves it), with
 * only the members the app calls. The menu (behind) lies under the content (above); showing the
 * menu makes it visible and moves the content right until only behindOffset pixels of it are left
 * at the right edge. A tap on that strip, or a swipe to the left, brings the content back; with touch
 * mode 1 (the one the app sets), a swipe to the right anywhere on the content opens the menu. There
 * is no sliding animation: the menu is either shown or hidden.
 */
public class SlidingMenu extends FrameLayout {

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mMenuShowing = false;
	private int mBehindOffset = 0;
	private boolean mSwipeOpens = false;
	private Drawable mShadowDrawable;
	private int mShadowWidth = 0;
	private OnOpenListener mOpenListener;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mDragging = false;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(GONE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The view shown behind, as the menu. */
	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The view shown above, as the content. */
	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Width of the content strip left visible while the menu shows. */
	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		// 菜单只占露出内容之外的部分
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The menu is shown at once, never half open, so it has nothing to fade. */
	public void setFadeDegree(float f) {
	}

	/** Mode 1: a swipe to the right anywhere on the content opens the menu; otherwise only code does. */
	public void setTouchModeAbove(int i) {
		mSwipeOpens = i == 1;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (mMenuShowing) {
			return;
		}
		mMenuShowing = true;
		mBehind.setVisibility(VISIBLE);
		placeAbove();
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showContent() {
		mMenuShowing = false;
		mBehind.setVisibility(GONE);
		placeAbove();
	}

	private void placeAbove() {
		mAbove.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// the width is known only once laid out
		placeAbove();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null) {
			int left = (int) mAbove.getX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时，点在露出的内容上由这里处理（收起菜单）
			return mMenuShowing && mDownX >= mAbove.getX();
		case MotionEvent.ACTION_MOVE:
			mDragging = isDrag(ev);
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				mDragging = isDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				if (ev.getX() > mDownX) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && ev.getX() >= mAbove.getX()) {
				showContent();
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return true;
	}

	/** A horizontal swipe that opens (to the right) or closes (to the left) the menu. */
	private boolean isDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) < Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		if (mMenuShowing) {
			return dx < 0;
		}
		return dx > 0 && mSwipeOpens;
	}
}
