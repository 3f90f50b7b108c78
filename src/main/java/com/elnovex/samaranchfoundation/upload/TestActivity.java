/*
 * Test screen that drives a LightCommu exchange with fixed bit strings instead of camera frames.
 * After one second, two self-reposting handler tasks run on the main thread. One drains the flash
 * queue every 10 ms and shows state and log records in two text views. The other checks the
 * exchange state once a second and injects a fixed string the first time each state is seen. When
 * a STATE_SYNC_END record arrives, the activity returns the device id and records as JSON and
 * finishes.
 */
package com.elnovex.samaranchfoundation.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestActivity extends Activity
{

	protected static final String TAG = "TestActivity";

	private TextView mtvsyncinfo = null;
	private TextView mtloginfo = null;
	private LightCommu mlco = new LightCommu();

	///////////////////////Override///////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		// Keeps the display on while the exchange runs.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.commacti);

		// Default start time in yyyyMMddHHmm form, replaced when the caller supplies a "from"
		// extra.
		String lastnotidate = "201001010000";
		Intent inte = this.getIntent();
		if (null != inte && inte.hasExtra("from")) lastnotidate = inte.getStringExtra("from");

		mtvsyncinfo = (TextView) (this.findViewById(R.id.tv_syncinfo));
		mtloginfo = (TextView) (this.findViewById(R.id.tv_loginfo));
		// No handler is passed; the activity polls the queue itself.
		mlco.init(null, 400, 8, lastnotidate, "8");

		mTimerHandler.postDelayed(mdrawRunnable, 1000);
		mTimerHandler.postDelayed(testDataRunnable, 1000);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Both runnables post themselves again, so they stop only here.
		mTimerHandler.removeCallbacks(mdrawRunnable);
		mTimerHandler.removeCallbacks(testDataRunnable);
	}

	/**
	 * Builds {"id": device id, "data": [{"from", "period", "steps"}, ...]}. On an exception it
	 * prints the stack trace and returns whatever was already put.
	 */
	protected String createJsonResult()
	{
		JSONObject jsobj = new JSONObject();
		try
		{
			String deviceid = mlco.getSyncDevice();
			jsobj.put("id", deviceid);

			Vector<LightCommu.SyncData> sdata = mlco.getSyncData();
			JSONArray jsarray = new JSONArray();
			for (LightCommu.SyncData sd : sdata)
			{
				JSONObject jdataobj = new JSONObject();
				jdataobj.put("from", sd.fromtime);
				jdataobj.put("period", sd.period);
				jdataobj.put("steps", sd.steps);
				jsarray.put(jdataobj);
			}
			jsobj.put("data", jsarray);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return jsobj.toString();
	}

	protected void showLog(String log)
	{
		mtloginfo.setText(log);
	}

	/**
	 * The state number arrives as the color of an interval-0 record; unknown values leave the text
	 * unchanged.
	 */
	protected void showState(int state)
	{
		Log.d(TAG, "[showState]" + state);
		String statestr = "";
		switch (state)
		{
		case LightCommu.STATE_IDLE: // idle
			statestr = "idle";
			break;
		case LightCommu.STATE_SYNC_UP: // sync up
			statestr = "sync up";
			break;
		case LightCommu.STATE_CHECK_DEVICE: // check device
			statestr = "check device...";
			break;
		case LightCommu.STATE_SET_TIME: // set time
			statestr = "setting time..";
			break;
		case LightCommu.STATE_SYNC_ALLDATA: // sync all data
			statestr = "sync data";
			break;
		case LightCommu.STATE_SYNC_ONEDATA: // sync one data
			statestr = "sync one data";
			break;
		case LightCommu.STATE_SYNC_END: // sync end
			statestr = "sync end";
			// The caller receives result code RESULT_SYNC_END with the JSON under "syncdata".
			Intent data = new Intent();
			data.putExtra("syncdata", createJsonResult());
			this.setResult(ShareValue.RESULT_SYNC_END, data);
			finish();
			break;
		}
		if (!statestr.isEmpty()) mtvsyncinfo.setText(statestr);
	}

	///////////////////////////////测试用线程////////////////////////////////////////////////////////////////////////////////////////////// 
	protected Handler mTimerHandler = new Handler();
	protected Runnable mdrawRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Takes every status that is ready in one run; on null it reschedules in 10 ms and
			// returns. Bright and dark flash records are consumed without being drawn.
			while (true)
			{
				LightCommu.FlashStatus ft = mlco.getNextFlashStatus();
				if (null == ft)
				{
					mTimerHandler.postDelayed(this, 10);
					return;
				}
				if (ft.interval == 0) showState(ft.color);
				else if (ft.interval == -1) showLog(ft.miscinfo);
			}
		}
	};
	
	protected Runnable testDataRunnable = new Runnable()
	{
		// Fixed strings passed to appendTestData in place of decoded camera symbols.
		protected final String syncstr = "0000001010101";
		protected final String devicestr =
				"00000000000000000000100100000001000000000000001000001100";
		protected final String error_data1 =
				"000000000000000001111000000000111110100000000000001001110001000000000000";
		protected final String ok_data1 =
				"000000000000000001111000000000111110100000000000001001110001000010011010";

		protected final String ok_data2 =
				"000000000001000000000000000000010000000000000000000000100000000000010011";



		// These flags are never reset, so each state's string is sent once per activity even if
		// the state recurs.
		boolean syncsend, devicesend, alldatasend, onedatasend;

		{
			syncsend = false;
			devicesend = false;
			alldatasend = false;
			onedatasend = false;
		}

		@Override
		public void run()
		{
			int state = mlco.getTestState();
			switch (state)
			{
			case LightCommu.STATE_IDLE: // idle

				if (!syncsend) mlco.appendTestData(syncstr);
				syncsend = true;
				break;
			case LightCommu.STATE_CHECK_DEVICE: // check device
				if (!devicesend) mlco.appendTestData(devicestr);
				devicesend = true;
				break;
			case LightCommu.STATE_SET_TIME: // set time
				break;
			case LightCommu.STATE_SYNC_ALLDATA: // sync all data
				if (!alldatasend)
				{
					// Two strings are passed back to back, in this order.
					mlco.appendTestData(error_data1);
					mlco.appendTestData(ok_data2);
				}
				alldatasend = true;
				break;
			case LightCommu.STATE_SYNC_ONEDATA: // sync one data
				if (!onedatasend) mlco.appendTestData(ok_data1);
				onedatasend = true;
				break;
			}
			// Reposts every second whatever the state.
			mTimerHandler.postDelayed(testDataRunnable, 1000);
		}
	};
}
