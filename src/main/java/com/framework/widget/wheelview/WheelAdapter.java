/*
 * Supplies a wheel's item text, its item count and its maximum length.
 */
package com.framework.widget.wheelview;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();

}
