/*
 * Activity that, on creation, reads one day's rows from a sports-data content provider and logs a
 * readable text summary built from each row's JSON summary column. The JSON carries a version
 * field v. Version 1 and above use the newer key set, while version 0 or a missing field use the
 * older keys, which allow dates given as strings. Any parse failure in either path is caught in
 * parseSummary, so a malformed row is logged as an empty summary.
 */
package com.elnovex.samaranchfoundation.upload2;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.upload2.bracelet.ActiveItem;
import com.elnovex.samaranchfoundation.upload2.bracelet.SleepInfo;
import com.elnovex.samaranchfoundation.upload2.bracelet.StepsInfo;

import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	
	private final static String AUTHORITY = "cn.com.mirivan.provider.sportdataprovider";
	private static final String TABLE_NAME = "date_data";
	static final Uri CONTENT_BRACELET_URI = Uri.parse("content://cn.com.mirivan.provider.sportdataprovider/date_data");

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_about);
			testBraceletContentProvider();
		}


	private void testBraceletContentProvider() {
		String date = "2014-09-03";
		ContentResolver contentResolver = getContentResolver();
		// Requests three columns, with the date=? selection bound to the single date argument; the
		// null sort order leaves row order to the provider.
		Cursor result = contentResolver.query(CONTENT_BRACELET_URI, new String[] { "id", "date", "summary" }, "date=?", new String[] { date }, null);
		String sum = "";
		if(result!=null)
		{
			System.out.println("result---->"+result);
			while(result.moveToNext())
			{
				int summaryId = result.getColumnIndex("summary");
				String summaryJsonStr = result.getString(summaryId);
				Log.d(TAG, "summary str ="+summaryJsonStr);
				// The text is overwritten on each row and is only logged, never kept.
				sum = parseSummary(summaryJsonStr);
				Log.d(TAG, "get Bracelet summary at :" + date + ",\n  " + sum);
			}
			result.close();
		}else
		{
			Log.d(TAG, "get Bracelet db is null:" );
		}
		
	}
	//解析手环summary
		private String parseSummary(String summaryStr)
		{
			String sum = "";
			JSONObject summaryJson;
			try {
				summaryJson = new JSONObject(summaryStr);
				// A missing v counts as version 0 and takes the deprecated path.
				int jsonVersion = summaryJson.optInt("v", 0);
				if ( jsonVersion >= 1) {
					sum =	parseNewSummary(summaryJson, jsonVersion);
				}
				else{
					sum =	parseSummaryDeprecated(summaryJson);
				}
				
			} catch (Exception e) {
				// Catches every exception, JSONException included, so the caller gets an empty
				// string instead of a partial summary.
				e.printStackTrace();
			}
			return sum;
		}
		
		//解析手环新版本的summary（json version >= 1）
		private String parseNewSummary(JSONObject summaryJson, int version)
				throws JSONException {
			
			JSONObject stepsInfo = summaryJson.getJSONObject(StepsInfo.KEY_STEP_INFO);
			JSONObject sleepInfo = summaryJson.getJSONObject(SleepInfo.KEY_SLEEP_INFO);
			String summary ="";
			summary +=("steps = " +	stepsInfo.getInt(StepsInfo.KEY_STEPS));
			
			summary +=("\n distance = "+stepsInfo.getInt(StepsInfo.KEY_DISTANCE));
			
			summary +=("\n calories = "+stepsInfo.getInt(StepsInfo.KEY_CALORIES));
			
			summary +=("\n Continuous Active time ="+stepsInfo.getInt(StepsInfo.KEY_CONTINUS_ACTIVE_TIME));
			
			int walkTime = stepsInfo.getInt(StepsInfo.KEY_STEP_WALK_TIME);
			int runTime = stepsInfo.getInt(StepsInfo.KEY_STEP_RUN_TIME);
			summary += ("\n Walk time ="+walkTime);
			summary += ("\n Run time = "+runTime);
			summary += ("\n Active time = "+ (walkTime+runTime));

			
			//睡眠数据
			
				int deepTime = sleepInfo.getInt(SleepInfo.KEY_DEEP_MINUTES);
				int lightTime = sleepInfo.getInt(SleepInfo.KEY_LIGHT_MINUTES);
				// Version 1 prints each sleep figure under the other's label; versions 2 and above
				// print them as stored. The total below is the same either way.
				if(version == 1)//版本1 深度睡眠与浅度睡眠值调换
				{
					summary += ("\n Deep sleep time = "+lightTime);
					summary += ("\n Light sleep time = "+deepTime);
				}
				else //版本 >=2
				{
					summary += ("\n Light sleep time = "+lightTime);
					summary += ("\n Deep sleep time = "+deepTime);
				}
					
				summary += ("\n sleep time = "+(lightTime+deepTime));
			
			summary += ("\n setSleepWakeTime = "+sleepInfo.getInt(SleepInfo.KEY_AWAKE_MINUTES));
			
			// Start and end values are multiplied by 1000 before printing.
			summary +=("\n setSleepStartTime = "+sleepInfo.getLong(SleepInfo.KEY_START_DATE)*1000);
			
			summary +=("\n setSleepRiseTime = "+sleepInfo.getLong(SleepInfo.KEY_END_DATE) *1000);
			
			//手动设置时间
			summary += ("\n setUserSleepStart = "+sleepInfo.optInt(SleepInfo.KEY_USER_SLEEP_START,Integer.MIN_VALUE));
			// An absent manual sleep time prints as Integer.MIN_VALUE rather than failing.
			summary += ("\n setUserSleepEnd = "+sleepInfo.optInt(SleepInfo.KEY_USER_SLEEP_END,Integer.MIN_VALUE));
			
			//每日目标
			if (version <= 2) {
				// isNull is true for a missing key as well as a JSON null, so versions up to 2
				// just omit the goal line in either case.
				if(!summaryJson.isNull("daysportgoal_info"))
					summary += ("\n setDayStepGoal = "+summaryJson.getInt("daysportgoal_info"));
			}
			else 
			{
				// From version 3 on, getInt throws if "goal" is missing, and the whole summary is
				// lost in parseSummary.
				summary += ("\n setDayStepGoal = "+summaryJson.getInt("goal"));
			}
			
			//跑步数据
			String activesStr;
			// Inner try, so a missing or malformed "actives" string drops only the activity lines
			// and keeps everything built so far.
			try {
				activesStr = stepsInfo.getString("actives");
				Gson gson = new Gson();
				// The anonymous TypeToken subclass carries the generic list type to Gson. Each
				// item is then written back to JSON for display.
				ArrayList<ActiveItem> activeItems = gson.fromJson(activesStr, new TypeToken<ArrayList<ActiveItem>>(){}.getType());
				if(activeItems!=null)
				{
					for(ActiveItem item: activeItems)
					{
						summary += ("\n Activities = "+gson.toJson(item).toString());
					}
				}
				Log.d(TAG, "actives = "+activesStr+ " activeItems="+activeItems);
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			
			return summary;
		}

	private String parseSummaryDeprecated(JSONObject summaryJson)
		throws JSONException {
				
			JSONObject stepsInfo = summaryJson.getJSONObject("steps_info");
			JSONObject sleepInfo = summaryJson.getJSONObject("sleep_info");
			String summary ="";
			summary +=("\n Step ="+	stepsInfo.getInt("steps"));
			
			summary +=("\n Distance ="+stepsInfo.getInt("distance"));
			
			summary +=("\n setStepCalorie ="+stepsInfo.getInt("calories"));
			
			summary += ("\n setStepActiveTime = "+stepsInfo.getInt("active_time"));
			summary += ("\n setStepContinueTime = "+stepsInfo.getInt("continus_active_time"));
			// Walk and run times default to 0 here, while the other step fields must be present.
			summary += ("\n setStepWalkTime = "+stepsInfo.optInt("walk_time"));
			summary += ("\n setStepRunTime = "+stepsInfo.optInt("run_time"));
			
			summary += ("\n setSleep = "+sleepInfo.getInt("sleep_minutes"));
			summary += ("\n setSleepDeepTime = "+sleepInfo.getInt("nrem_minutes"));
			summary += ("\n setSleepShallowTime = "+sleepInfo.getInt("rem_minutes"));
			
				
			long time=0;
			// start_date may be numeric or a date string. getLong fails on text that is not
			// numeric, and the fallback parses it with the static Date.parse inherited from
			// java.util.Date, giving milliseconds. If that also fails, the
			// IllegalArgumentException reaches parseSummary.
			try{
				time = sleepInfo.getLong("start_date");
					
			}catch(Exception e0)
			{
				e0.printStackTrace();
				String timeStr = sleepInfo.getString("start_date");
				time = Date.parse(timeStr);
			}
			
			summary += ("\n setSleepStartTime = "+time);
			
			try{
				time = sleepInfo.getLong("stop_date");
					
			}catch(Exception e)
			{
				e.printStackTrace();
				String timeStr = sleepInfo.getString("stop_date");
				time = Date.parse(timeStr);
			}
			summary +=("\n setSleepRiseTime ="+time );
			
			summary += ("\n setSleepWakeTime = "+sleepInfo.getInt("awake_minutes"));
			 
			// optJSONObject returns null when the key is absent or is not an object; here the goal
			// sits in the nested goalStepsCount field, unlike the top-level integer in the newer
			// format.
			JSONObject goalObject = summaryJson.optJSONObject("daysportgoal_info");
			if (goalObject != null) {
				summary += ("\n  setDayStepGoal = "+goalObject.getInt("goalStepsCount"));
			}
				return summary;
			
		}
}
