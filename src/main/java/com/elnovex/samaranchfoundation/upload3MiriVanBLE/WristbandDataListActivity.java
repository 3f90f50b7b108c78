/*
 * Shows the wristband sport records already stored in the local database as a one-column list,
 * with each date acting as a header over its records, and lets the user wipe them. onCreate
 * attaches an adapter that reads the shared dataArrayList field, then getData fills that list from
 * SPROT_DATA_TABLE_Version_new and refreshes the view. A click on the clear button deletes every
 * row, resets the saved last-sync start time in shared preferences, and swaps in an empty list.
 * WristbandDataSyncDialog writes into the same table after a successful sync.
 */
package com.elnovex.samaranchfoundation.upload3MiriVanBLE;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.upload3ruoyunew.DatabaseHelper;

import java.util.ArrayList;

/**
 * 用于显示已同步的手环数据
 * 
 */
public class WristbandDataListActivity extends Activity implements
		View.OnClickListener {
	public final static Uri CONTENT_URI = Uri
			.parse("content://cn.com.mirivan.provider.sportdataprovider/student");
	private DataListViewAdapter bleListViewAdapter;
	/**
	 * Flat list of display strings in which each date is followed by the summaries recorded under
	 * it. The adapter reads this field directly, so assigning a new list changes what the list
	 * view shows after the next refresh.
	 */
	private ArrayList<String> dataArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wristband_data_sync_layout);

		dataArrayList = new ArrayList<String>();
		bleListViewAdapter = new DataListViewAdapter(this);
		ListView listView = (ListView) findViewById(R.id.wristband_device_list);
		listView.setAdapter(bleListViewAdapter);
		findViewById(R.id.clear_data).setOnClickListener(this);
		// The layout is shared with the device-scan screen, so its search indicator is hidden
		// here.
		findViewById(R.id.search_device).setVisibility(View.INVISIBLE);

		getData();
	}

	/**
	 * 从数据库拿数据更新显示
	 * */
	private void getData() {
		DatabaseHelper databaseHelper = new DatabaseHelper(
				getApplicationContext());
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		// 查询表格中所有的数据
		Cursor c = db.query("SPROT_DATA_TABLE_Version_new", null, null, null,
				null, null, null);
		// Rows are grouped only by comparing each date with the previous row's date, and the query
		// sets no ordering. Dates A, A, B with summaries s1, s2, s3 give A, s1, s2, B, s3. A date
		// that reappears after a different one gets a second header.
		String lastDate = null;
		while (c.moveToNext()) {
			String date = c.getString(c.getColumnIndex("date"));
			String summary = c.getString(c.getColumnIndex("summary"));

			if (date.equals(lastDate)) {
				dataArrayList.add(summary);
			} else {
				lastDate = date;
				dataArrayList.add(date);
				dataArrayList.add(summary);

			}

		}
		// 关闭游标，释放资源
		c.close();
		databaseHelper.close();
		// The no_data placeholder is shown only when the table yielded no rows.
		if (dataArrayList.size() == 0) {
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		} else {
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
		// Any click registered here comes from the clear_data button. After the table is emptied,
		// a fresh empty list replaces the old one, so getCount drops to zero on the refresh.
		clearData();
		dataArrayList = new ArrayList<String>();
		bleListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除数据，并清空上次同步时间
	 */
	private void clearData() {

		DatabaseHelper databaseHelper = new DatabaseHelper(
				getApplicationContext());
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// A null where clause deletes every row of the table.
		db.delete("SPROT_DATA_TABLE_Version_new", null, null);
		databaseHelper.close();

		SharedPreferences sp = getSharedPreferences("LastSyncDataSP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Resets the stored last-sync start time to an empty string under this key.
		editor.putString("LastSyncDataStartTime", "");
		editor.commit();

	}

	/**
	 * Adapter over the outer dataArrayList that shows one text cell per string and uses positions
	 * as item ids.
	 */
	class DataListViewAdapter extends BaseAdapter {
		LayoutInflater inflater;

		DataListViewAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A cell is inflated only when no recycled view is supplied. Recycled views carry
			// their ViewHolder in the tag, so findViewById runs once per cell.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_wristband_data_list_layout_cell,
						null);
				viewHolder = new ViewHolder();
				viewHolder.infoTextView = (TextView) convertView
						.findViewById(R.id.info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.infoTextView.setText((String) getItem(position));
			convertView.setTag(viewHolder);
			return convertView;
		}

	}

	/**
	 * Caches the cell's text view so that recycled rows skip the lookup.
	 */
	static class ViewHolder {
		public TextView infoTextView;
	}

}
