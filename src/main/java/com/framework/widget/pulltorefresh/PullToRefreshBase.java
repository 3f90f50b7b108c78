package com.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.R;

/**
 * A vertical layout holding a small refresh header above a refreshable view. Pulling down while
 * the view is at its top shows the header; released far enough, the header shows "refreshing" and
 * the listener's onRefresh is called. onRefreshComplete hides the header again. The header lies
 * outside the refreshable view, so it adds nothing to it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

	public interface OnRefreshListener {
		void onRefresh(int mode);
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private T refreshableView;
	private LinearLayout ll_header;
	private ProgressBar pb_header;
	private TextView tv_header;
	private OnRefreshListener onRefreshListener;
	private int state = STATE_RESET;
	private final int touchSlop;
	private final int releaseDistance;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (60 * density);

		int pad = (int) (10 * density);
		ll_header = new LinearLayout(context);
		ll_header.setGravity(Gravity.CENTER);
		ll_header.setPadding(pad, pad, pad, pad);
		pb_header = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tv_header = new TextView(context);
		tv_header.setPadding(pad, 0, 0, 0);
		ll_header.addView(pb_header);
		ll_header.addView(tv_header);
		addView(ll_header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 可刷新的视图放在一个容器里，其他视图（如空数据提示）可以放在它旁边
		FrameLayout frame = new FrameLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		frame.addView(refreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setState(STATE_RESET);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so a pull down refreshes. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Shows the refreshing header without calling the listener (the caller loads by itself). The
	 * header is always in view, so doScroll has nothing to scroll.
	 */
	public void setRefreshingInternal(boolean doScroll) {
		setState(STATE_REFRESHING);
	}

	public void onRefreshComplete() {
		setState(STATE_RESET);
	}

	private void setState(int newState) {
		state = newState;
		ll_header.setVisibility(state == STATE_RESET ? GONE : VISIBLE);
		pb_header.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		if (state == STATE_PULLING) {
			tv_header.setText(R.string.fw_ptr_pull);
		} else if (state == STATE_RELEASE) {
			tv_header.setText(R.string.fw_ptr_release);
		} else if (state == STATE_REFRESHING) {
			tv_header.setText(R.string.fw_ptr_refreshing);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return ev.getY() - downY > touchSlop && isReadyForPull();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached here when no child took the touch, e.g. on the empty view
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			float distance = ev.getY() - downY;
			if (distance <= touchSlop) {
				setState(STATE_RESET);
			} else {
				setState(distance >= releaseDistance ? STATE_RELEASE : STATE_PULLING);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (state == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(MODE_PULL_DOWN_TO_REFRESH);
				}
			} else {
				setState(STATE_RESET);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setState(STATE_RESET);
			return true;
		}
		return true;
	}
}
