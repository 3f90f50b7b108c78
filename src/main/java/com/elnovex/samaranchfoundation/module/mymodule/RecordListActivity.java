/*
 * Shows a paged list of monthly run records fetched from the server, with one adapter row per
 * RunRecordRs. Pull-to-refresh and the first load in processLogic request page 1. Scrolling to the
 * bottom requests the next page unless enough run details have already arrived.
 * getRecordListFromService lets only one request run at a time through the isrequesting flag,
 * which refreshfinish clears on both the success and the error path. setListener relies on
 * listView and adapter built in setUpView.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import android.view.View;
import android.widget.AdapterView;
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
import com.elnovex.samaranchfoundation.http.request.RunRecordReq;
import com.elnovex.samaranchfoundation.http.response.RunRecordRs;
import com.elnovex.samaranchfoundation.module.mymodule.itemview.RunRecordItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 概述:记录
 *
 */

public class RecordListActivity extends BaseActivity {
	private PullToRefreshListView pullRefreshListView = null;// 下拉刷新组件
	private ListView listView = null;// listview组件
	private CBaseAdapter adapter = null;// adapter对象
	private LvFooterView listviewTip = null;// 上拉加载更多

	/**
	 * Adapter data, one entry per record; the reference is replaced on refresh and appended to on
	 * load-more.
	 */
	List<RunRecordRs> list = new ArrayList<RunRecordRs>();
	/**
	 * One-based page number sent with each request; raised before a load-more and lowered again if
	 * that load fails.
	 */
	int currentpage = 1;
	/**
	 * Total reported by the server; passed to the adapter and compared with runlist.size() to stop
	 * paging.
	 */
	int totalsize = 0;
	boolean isrequesting = false;
	/**
	 * Run details flattened from every loaded record; its size, not list's, decides whether more
	 * pages exist.
	 */
	List<RunRecordRs.mDetail> runlist = new ArrayList<RunRecordRs.mDetail>();


	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_record);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_run_listview);
	}

	@Override
	protected void findViewById() {
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.run_listview);
	}

	@Override
	protected void setUpView() {
		// listview init
		listView = pullRefreshListView.getRefreshableView();
		listviewTip = new LvFooterView(this, listView, R.drawable.bg_nocontent,
				R.string.tip_nocontent);
		adapter = new CBaseAdapter(this,list,RunRecordItemView.class, listView,false);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int currentMode) {
				getRecordListFromService(true);
			}
		});

		adapter.setScrollCallback(new IScrollCallback() {
			@Override
			public void scroll2Top(ListView arg0, int firstPos) {
			}

			@Override
			public void scroll2Bottom(ListView arg0) {
				// Example: totalsize 20 with 20 details loaded clears the footer text and sends no
				// request; with 12 loaded the next page is fetched.
				if(runlist!=null&&runlist.size()>=totalsize){
					listviewTip.setLoadMoreText("");
				}else{
					getRecordListFromService(false);
				}
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {
		pullRefreshListView.setRefreshingInternal(true);
		listviewTip.hideFooterView();
		getRecordListFromService(true);
	}

	/**
	 * 获取运动的记录(按月)
	 * @param isrefresh 刷新或者加载更多
	 */
	private void getRecordListFromService(final boolean isrefresh) {
		// A refresh or scroll while a request is pending is dropped, so pages cannot be requested
		// twice.
		if (isrequesting)
			return;
		else
			isrequesting = true;
		if (isrefresh) {
			currentpage = 1;
		} else {
			++currentpage;
			listviewTip.showLoadMoreView();
		}

		RunRecordReq req = new RunRecordReq();
		req.setPageno(currentpage);
		req.setUser_id(MApplication.user.getUserId());
		req.request(new Response.Listener<BaseResponseEntity<RunRecordRs>>() {
			@Override
			public void onResponse(BaseResponseEntity<RunRecordRs> response) {
				refreshfinish();
				if (response.getState()) {
					totalsize = response.getTotalsize();
					if (isrefresh) {
						list = response.getData();
						// Reset so details from earlier pages are not counted twice against
						// totalsize.
						runlist = new ArrayList<RunRecordRs.mDetail>();
					} else {
						list.addAll(response.getData());
					}
					adapter.changeDataWithCount(list,totalsize);
					for (int i = 0; i < response.getData().size(); i++) {
						RunRecordRs re = response.getData().get(i);
						runlist.addAll(re.run);
					}
				} else {// 获取失败
					// Undo the page increment so the next scroll to the bottom retries the same
					// page.
					if (!isrefresh)
						--currentpage;
					MyToast.showToast(mContext, response.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (!isrefresh)
					--currentpage;
				refreshfinish();
			}
		}, this);
	}
	
	/**
	 * Called first in every response path so a new request can start and the pull indicator stops.
	 */
	private void refreshfinish(){
		isrequesting = false;
		pullRefreshListView.onRefreshComplete();
	}
}
