/*
 * Turns each wheel index into a decimal string, index 0 being minValue; WheelView calls it for
 * counting, drawing and measuring its width.
 */
package com.framework.widget.wheelview;

/**
 * The whole numbers from min to max, both included, as wheel items.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		// Out of range gives null, which WheelView's draw loop skips; min 5, max 9: index 2 gives
		// "7", index 5 gives null.
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Counts characters, so a minus sign counts too: for -10 to 5 it is 3.
		return Math.max(Integer.toString(minValue).length(),
				Integer.toString(maxValue).length());
	}
}
