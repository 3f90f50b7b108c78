/*
 * Activity list entry, Serializable so it can travel as an intent extra, plus a helper that styles
 * a status label.
 */
package com.elnovex.samaranchfoundation.http.response;

import android.graphics.Color;
import android.widget.TextView;

import java.io.Serializable;

public class ActListRs implements Serializable {

	private static final long serialVersionUID = -5597765280574407675L;
	public int act_id;
	public String act_name;
	public int state;
	public String act_start;
	public String act_end;
	public String act_icon;
	public String act_content;

	public int num;

	/**
	 * Maps state 1 to a black "ended" label, 2 to a blue "in progress" label and 3 to a red
	 * "upcoming" label; any other state leaves the view as it was.
	 */
	public void setTextView(TextView view) {
		switch (state) {
		case 1:
			view.setBackgroundColor(Color.BLACK);
			view.setText("已结束");
			break;
		case 2:
			view.setBackgroundColor(Color.BLUE);
			view.setText("进行中");
			break;
		case 3:
			view.setBackgroundColor(Color.RED);
			view.setText("即将开始");
			break;
		}
	}
}
