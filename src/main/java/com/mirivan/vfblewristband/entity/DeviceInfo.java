/*
 * Mutable holder with a getter and a setter for each of six int fields; it checks nothing, so
 * every field reads 0 until set and takes any value.
 */
package com.mirivan.vfblewristband.entity;

/**
 * 0X0A命令返回的手环信息
 */
public class DeviceInfo {
	private int battery;
	private int version;
	private int steps;
	/**
	 * Steps and duration are raw ints; no unit is fixed here.
	 */
	private int sportDuration;
	/**
	 * No named values for state are defined in this class.
	 */
	private int state;
	private int id;

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getSportDuration() {
		return sportDuration;
	}

	public void setSportDuration(int sportDuration) {
		this.sportDuration = sportDuration;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
