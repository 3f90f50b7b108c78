/*
 * Mutable holder for one history record; year, month, day, sportDuration and sportPartDuration
 * have setters but no getters, so only steps and sportPartNums can be read back.
 */
package com.mirivan.vfblewristband.entity;

/**
 * 0X13命令返回的历史数据信息：日期，步数，运动时长，组数
 */
public class DeviceTimeInfo {
	/**
	 * Year, month and day are kept as separate ints with no range check.
	 */
	private int year;
	private int month;
	private int day;
	private int steps;
	private int sportDuration;
	private int sportPartNums;
	private int sportPartDuration;

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public void setSportDuration(int sportDuration) {
		this.sportDuration = sportDuration;
	}

	public int getSportPartNums() {
		return sportPartNums;
	}

	public void setSportPartNums(int sportPartNums) {
		this.sportPartNums = sportPartNums;
	}

	public void setSportPartDuration(int sportPartDuration) {
		this.sportPartDuration = sportPartDuration;
	}

}
