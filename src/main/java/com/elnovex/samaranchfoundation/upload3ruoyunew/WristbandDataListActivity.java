/*
 * Shows stored sync records from the local sports-data table as a flat list of strings and lets
 * the user wipe them. onCreate attaches DataListViewAdapter to the list, then getData reads every
 * row into dataArrayList, which the adapter reads through the outer field on every call. The clear
 * control runs clearData to empty the table and the sync-start preference, then swaps in an empty
 * list and refreshes the view. Each row also has a bind toggle whose state is the "binder"
 * preference, the same key WristbandDataSyncActivity reads and writes.
 */
package com.elnovex.samaranchfoundation.upload3ruoyunew;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.util.PreferenceUtil;
import com.elnovex.samaranchfoundation.R;

import java.util.ArrayList;

public class WristbandDataListActivity extends Activity implements View.OnClickListener{
	PreferenceUtil preferenceUtil;
	
	 private DataListViewAdapter bleListViewAdapter;
	 /**
	  * Backing list for the adapter, holding date entries each followed by their summaries in
	  * cursor order.
	  */
	 private ArrayList<String> dataArrayList;


	public static final Uri CONTENT_URI = Uri.parse("content://cn.com.mirivan.provider.sportdataprovider/student");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wristband_data_sync_layout);
		dataArrayList = new ArrayList<String>();
		bleListViewAdapter = new DataListViewAdapter(this);
		ListView lv = ((ListView)findViewById(R.id.wristband_device_list));
		lv.setAdapter(bleListViewAdapter);
		
		findViewById(R.id.clear_data).setOnClickListener(this);
		findViewById(R.id.search_device).setVisibility(View.INVISIBLE);
		
		getData();
	}

	/**
	 * Builds the list by adding a date entry whenever a row's date differs from the previous row's
	 * date, then adding the row's summary. Rows (d1,s1),(d1,s2),(d2,s3) give [d1,s1,s2,d2,s3].
	 * Only the preceding date is compared, so a date that comes back after another date gets a
	 * second header. Because lastDate starts as null, the first row always gets a header.
	 */
	private void getData() {
		DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
		
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		
		Cursor c = db.query("SPROT_DATA_TABLE_Version_new", null, null, null, null, null, null);
		String lastDate = null;
		while(c.moveToNext()){
			String date = c.getString(c.getColumnIndex("date"));
			String summary = c.getString(c.getColumnIndex("summary"));
			if(date.equals(lastDate)) // 合并一个日期的数据
				dataArrayList.add(summary);
			else{
				lastDate = date;
				dataArrayList.add(date);
				dataArrayList.add(summary);
			}
		}
		c.close();
		databaseHelper.close();
		
		// The empty-state view is set only here, after loading, so an empty table shows it when
		// the screen opens.
		if(dataArrayList.size()==0){
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
		}
		bleListViewAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void onClick(View v) {
		// Assigning a new list is enough because the adapter reads the dataArrayList field on each
		// call instead of holding its own reference.
		clearData();
		dataArrayList = new ArrayList<String>();
		bleListViewAdapter.notifyDataSetChanged();
	}

	
	private void clearData() {
		DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// A null where clause deletes every row in the table.
		db.delete("SPROT_DATA_TABLE_Version_new", null, null);
		databaseHelper.close();
		
		//重置上次同步数据的起始时间
		SharedPreferences sharedPreferences = getSharedPreferences("LastSyncDataSP",  
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("LastSyncDataStartTime", "");
		editor.commit();
	}

	class DataListViewAdapter extends BaseAdapter {
		LayoutInflater inflater;
		
	    DataListViewAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		
		@Override
		public int getCount() {
			return dataArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_wristband_data_list_layout_cell, null);
				viewHolder = new ViewHolder();
				viewHolder.infoTextView = ((TextView) convertView.findViewById(R.id.info));
				viewHolder.bindButton = ((Button) convertView.findViewById(R.id.bindBtn));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The label depends on whether the stored binder string exactly equals this row's
			// text, which is either a date or a summary.
			String binder = PreferenceUtil.loadString("binder", "");
			final String name = (String) getItem(position);
			if(binder.equals(name)){
				viewHolder.bindButton.setText("解除手环");
			}else{
				viewHolder.bindButton.setText("绑定手环");
			}
			viewHolder.infoTextView.setText(name);
			convertView.setTag(viewHolder);
			viewHolder.bindButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle is global: any non-empty binder is cleared no matter which row
					// was pressed, and only an empty binder is set to this row's text.
					String binder = PreferenceUtil.loadString("binder", "");
					if(TextUtils.isEmpty(binder)){
						PreferenceUtil.saveString("binder", name);
					}else{
						PreferenceUtil.saveString("binder", "");
					}
					bleListViewAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView infoTextView;
		public Button bindButton;
	}
}
