/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.framework.widget.wheelview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
