/*
 * Turns per-frame averages into symbols at a limited rate. Each call counts a frame. A symbol is
 * returned only once minterval ms have passed since the last reset and at least mframenum frames
 * have been counted; both then restart. Until then, the result is "".
 */
package com.elnovex.samaranchfoundation.upload;

import android.util.Log;

public class Validator
{
	protected final String TAG = "Validator";
	public long mstartdecodetm = 0;
	private int minterval = 100;

	private int mframenum = 4;
	private int mtotalvalidframe = 0;

	public void setParam(int mininterval, int minframenum)
	{
		Log.d(TAG, "[Validator:setParam]" + mininterval + ":" + minframenum);
		mframenum = minframenum;
		minterval = mininterval;

		mstartdecodetm = System.currentTimeMillis();
	}

	public void reset()
	{
		mstartdecodetm = System.currentTimeMillis();
		mtotalvalidframe = 0;
	}

	public String addAverageH(double h)
	{
		String s = "";

		long now = System.currentTimeMillis();
		mtotalvalidframe++;
		if (now - mstartdecodetm >= minterval && mtotalvalidframe >= mframenum)
		{
			reset();
			// Hue in degrees: 60 to 180 gives G (180 itself is G because it is tested first), up
			// to 300 gives B, and anything else gives R.
			if (h >= 60.0 && h <= 180.0) s = "G";// [60,180]
			else if (h >= 180.0 && h <= 300.0) s = "B";// [180,300]
			else s = "R";
		}
		return s;
	}

	public String addAverageV(double v)
	{
		Log.d(TAG, "[addAverageV]" + v);
		String s = "";

		int i = (int) (v * 1000);
		long now = System.currentTimeMillis();
		mtotalvalidframe++;
		if (now - mstartdecodetm >= minterval && mtotalvalidframe >= mframenum)
		{
			reset();
			// Below 0.3 reads as "0", and anything else as "1".
			if (v < ShareValue.V_AVERAGE_THRE) s = "0";
			else s = "1";
		}
		return s;
	}

	public int getMframenum()
	{
		return mframenum;
	}

	public void setMframenum(int mframenum)
	{
		this.mframenum = mframenum;
	}
}
