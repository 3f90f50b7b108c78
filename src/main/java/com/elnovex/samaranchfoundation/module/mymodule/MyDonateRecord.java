/*
 * Lists the signed-in user's donation records in a pull-to-refresh list, one page at a time.
 * processLogic shows the refresh indicator and loads page 1. Pulling down reloads page 1 and
 * replaces the list, and reaching the bottom loads the next page and appends it until the list
 * holds totalsize records. Both paths go through getDataFromService, where isrequesting drops
 * calls while a request is in flight and currentpage is advanced before a next-page request and
 * stepped back if it fails. refreshfinish clears the flag in both callbacks. Tapping a row opens
 * DonateSuccessActivity with that record and the "isrecord" flag set.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.framework.widget.listview.CBaseAdapter;
import com.framework.widget.listview.IScrollCallback;
import com.framework.widget.listview.LvFooterView;
import com.framework.widget.pulltorefresh.PullToRefreshBase;
import com.framework.widget.pulltorefresh.PullToRefreshListView;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.RecordDonateListReq;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;
import com.elnovex.samaranchfoundation.module.charitablemodule.DonateSuccessActivity;
import com.elnovex.samaranchfoundation.module.mymodule.itemview.RecordDonateItemView;

import java.util.ArrayList;
import java.util.List;

public class MyDonateRecord extends BaseActivity {

	private PullToRefreshListView pullRefreshListView = null;

	private ListView listView = null;

	private CBaseAdapter adapter = null;

	private LvFooterView listviewTip = null;
	
	/**
	 * One-based number of the page last requested.
	 */
	int currentpage = 1;

	/**
	 * Total record count reported by the server; it stays 0 until the first successful response.
	 */
	int totalsize = 0;
	
	/**
	 * Set while a request is in flight so that repeated scroll or pull events do not send
	 * overlapping requests or move currentpage twice.
	 */
	boolean isrequesting = false;

	
	/**
	 * A refresh replaces this reference with the response's list, and the click listener reads the
	 * field, so clicks always see the current list.
	 */
	List<RecordDonateListRs> list = new ArrayList<RecordDonateListRs>();
	
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_donate_record);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.common_pulltorefresh_listview);
	}

	@Override
	protected void findViewById() {
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.common_pulltorefresh_listview);
	}

	@Override
	protected void setUpView() {
		listView = pullRefreshListView.getRefreshableView();
		// The footer attached to listView carries a no-content drawable and text and doubles as
		// the load-more indicator.
		listviewTip = new LvFooterView(this, listView,
				R.drawable.bg_nocontent, R.string.tip_nocontent);
		// CBaseAdapter builds each row from RecordDonateItemView and starts on the same list
		// object held in the field.
		adapter = new CBaseAdapter(this, list, RecordDonateItemView.class,
				listView, false);
		
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent (MyDonateRecord.this,DonateSuccessActivity.class);
				intent.putExtra("isrecord", true);
				intent.putExtra("record", list.get(position));
				startActivity(intent);
			}
			
		});
		pullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int currentMode) {
				getDataFromService(true);
			}
		});
	adapter.setScrollCallback(new IScrollCallback() {

		@Override
		public void scroll2Top(ListView listView,
				int firstVisibleItem) {
		}

		@Override
		public void scroll2Bottom(ListView listView) {
			// For example, with totalsize 25, a list of 20 loads the next page, while a list of 25
			// clears the load-more text and stops; before the first response, 0 >= 0 also stops.
			if (list != null && list.size() >= totalsize) {
				listviewTip.setLoadMoreText("");
				return;
			} else {
				getDataFromService(false);
			}
		}
	});
}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void processLogic() {
		// The pull indicator is shown and the footer hidden before the first page load, so the
		// initial load looks like a pull refresh.
		pullRefreshListView.setRefreshingInternal(true);
		listviewTip.hideFooterView();
		getDataFromService(true);
	}
	private void getDataFromService(final boolean isrefresh) {
		if(!isrequesting){
			isrequesting = true;
		// A refresh always restarts at page 1; a next-page load moves, for example, from 2 to 3
		// and falls back to 2 if that request fails.
		if (isrefresh) {
			currentpage = 1;
		} else {
			currentpage++;
			listviewTip.showLoadMoreView();
		}
		RecordDonateListReq req = new RecordDonateListReq();
		req.setPageno(currentpage);
		// A signed-in user is required here, because the request needs the user id.
		req.setUser_id(MApplication.user.getUserId());
		req.request(
				new Response.Listener<BaseResponseEntity<RecordDonateListRs>>() {

					@Override
					public void onResponse(
							BaseResponseEntity<RecordDonateListRs> dataResponse) {
						// The in-flight flag is cleared and the pull indicator stopped before the
						// result is handled, whether it succeeded or not.
						refreshfinish();
						if (dataResponse.getState()) {
							totalsize = dataResponse.getTotalsize();
							if (isrefresh) {
								// Replacing the list drops pages loaded earlier, and later appends
								// go into the new list from the response.
								list = dataResponse.getData();
							} else
								list.addAll(dataResponse.getData());
							// The adapter receives the current list each time, since a refresh may
							// have swapped the reference.
							adapter.changeData(list);
						} else {
							// roll back the page that failed to load
							if (!isrefresh) {
								currentpage--;
							}
							MyToast.showToast(mContext, dataResponse.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike a failed state, a network error steps the page back without
						// showing any message.
						if (!isrefresh) {
							currentpage--;
						}
						refreshfinish();
					}

				}, MyDonateRecord.this);
		}
	}

	/**
	 * Called from both callbacks so that the next scroll or pull can start a new request.
	 */
	private void refreshfinish() {
		isrequesting = false;
		pullRefreshListView.onRefreshComplete();
	}


	/**
	 * Fixed adapter of 20 rows: getItem returns the position itself, and getView inflates a fresh
	 * item_mydonate_record row on every call without reusing convertView.
	 */
	class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 20;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(mContext, R.layout.item_mydonate_record,
					null);
			return convertView;
		}

	}
}
