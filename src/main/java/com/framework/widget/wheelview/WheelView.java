package com.framework.widget.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items from a WheelAdapter, drawn in code: the current item sits in the
 * highlighted middle row with two items above and below. Dragging up or down moves the wheel one
 * item per row height; on release it settles on the middle item (animated with the interpolator).
 * Changing listeners hear every item change, scrolling listeners the start and end of a drag.
 * A cyclic wheel wraps around at its ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private Interpolator interpolator;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint();
	private int itemHeight;
	/** How far the items are dragged from their resting place, in pixels. */
	private int scrollingOffset = 0;
	private boolean isScrolling = false;
	private float lastTouchY;
	private ValueAnimator justifyAnimator;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(22 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0x3300A0E9);
		itemHeight = (int) (44 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 1 : Math.max(1, adapter.getMaximumLength());
		int width = (int) (textPaint.measureText("0") * (maxLength + 2))
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// 中间一项颜色深，其余浅
			textPaint.setColor(i == 0 && scrollingOffset == 0 ? 0xFF222222 : 0xFF999999);
			float y = centerY + i * itemHeight + scrollingOffset + textOffset;
			canvas.drawText(text, getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (justifyAnimator != null) {
				// a new drag takes over from the settling
				justifyAnimator.cancel();
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			doScroll((int) (event.getY() - lastTouchY));
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				justify();
			}
			break;
		}
		return true;
	}

	/** Moves the items by delta pixels, stepping the current item each time half a row passes the middle. */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		while (scrollingOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			scrollingOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			scrollingOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		// 非循环时不能拖出两端
		if (!cyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/** Settles the current item in the middle, then ends the scroll. */
	private void justify() {
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		justifyAnimator = ValueAnimator.ofInt(scrollingOffset, 0);
		justifyAnimator.setDuration(200);
		if (interpolator != null) {
			justifyAnimator.setInterpolator(interpolator);
		}
		justifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollingOffset = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		justifyAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finishScrolling();
			}
		});
		justifyAnimator.start();
	}

	private void finishScrolling() {
		justifyAnimator = null;
		scrollingOffset = 0;
		isScrolling = false;
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingFinished(this);
		}
		invalidate();
	}
}
