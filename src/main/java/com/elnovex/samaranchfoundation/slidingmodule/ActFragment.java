/*
 * Shows a paged list of activities with pull-to-refresh and load-more on scroll. All loads go
 * through getActListFromService: a refresh resets it to page 1, and a bottom scroll advances it
 * one page. The isrequesting flag allows only one request at a time, and refreshfinish clears it
 * whether the request succeeds or fails. Each successful result replaces or extends list, which is
 * then passed to the adapter again. The totalsize reported by the server tells when no pages
 * remain, and onDestroy cancels requests tagged with this fragment.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.framework.activity.BaseFragment;
import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.framework.widget.listview.CBaseAdapter;
import com.framework.widget.listview.IScrollCallback;
import com.framework.widget.listview.LvFooterView;
import com.framework.widget.pulltorefresh.PullToRefreshBase;
import com.framework.widget.pulltorefresh.PullToRefreshListView;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.ActListReq;
import com.elnovex.samaranchfoundation.http.response.ActListRs;
import com.elnovex.samaranchfoundation.slidingmodule.bean.ActItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * 类说明：活动
 * </ul>
 */
public class ActFragment extends BaseFragment {

	private PullToRefreshListView pullRefreshListView = null;
	private ListView listView = null;
	private CBaseAdapter adapter = null;
	private LvFooterView listviewTip = null;

	// 分页信息
	List<ActListRs> list = new ArrayList<ActListRs>();
	/**
	 * Last requested page; it starts at 1 and is moved back by one when a load-more fails.
	 */
	int currentpage = 1;
	/**
	 * Item total reported by the server; while list holds fewer items, reaching the bottom
	 * requests the next page.
	 */
	int totalsize = 0;
	/**
	 * True while a request is in flight.
	 */
	boolean isrequesting = false;

	public ActFragment() {
		this.tag = "ActFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_acts);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.common_pulltorefresh_listview);
	}

	@Override
	protected void findViewById(View v) {
		pullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.common_pulltorefresh_listview);
	}

	@Override
	protected void setUpView() {
		listView = pullRefreshListView.getRefreshableView();
		listviewTip = new LvFooterView(getActivity(), listView,
				R.drawable.bg_nocontent, R.string.tip_nocontent);
		adapter = new CBaseAdapter(getActivity(), list, ActItemView.class,
				listView, true);
	}

	@Override
	protected void setListener() {
		pullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(int currentMode) {
						getActListFromService(true);
					}
				});
		adapter.setScrollCallback(new IScrollCallback() {
			@Override
			public void scroll2Top(ListView listView, int firstVisibleItem) {

			}

			@Override
			public void scroll2Bottom(ListView listView) {
				// With totalsize 25 and 25 items loaded, the footer text is cleared and no request
				// is sent; with 20 items, the next page is fetched.
				if (list != null && list.size() >= totalsize) {
					listviewTip.setLoadMoreText("");
					return;
				}
				getActListFromService(false);
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {

	}

	@Override
	protected void processLogic() {
		// Shows the refresh indicator and hides the footer before the first page-1 request.
		pullRefreshListView.setRefreshingInternal(true);
		listviewTip.hideFooterView();
		getActListFromService(true);
	}

	// 活动列表
	private void getActListFromService(final boolean isrefresh) {
		// A call made while another request is pending is dropped, so a pull and a bottom scroll
		// cannot run at the same time.
		if(isrequesting){
			return;
		}else{
			isrequesting = true;
		}
		if (isrefresh) {
			currentpage = 1;
		} else {
			// The page advances before sending; a failure rolls it back, so if page 3 fails,
			// currentpage returns to 2 and the next scroll retries page 3.
			currentpage++;
			listviewTip.showLoadMoreView();
		}
		ActListReq requestValues = new ActListReq();
		requestValues.setPageno(currentpage);
		requestValues.request(new Response.Listener<BaseResponseEntity<ActListRs>>() {

			@Override
			public void onResponse(BaseResponseEntity<ActListRs> data) {
				// Clears isrequesting and stops the indicator before the result is applied.
				refreshfinish();
				if (data.getState()) {
					totalsize = data.getTotalsize();
					if (isrefresh) {
						// A refresh swaps in the server's list object, and later load-mores append
						// to that new list.
						list = data.getData();
					} else {
						list.addAll(data.getData());
					}
					adapter.changeData(list);
				} else {
					// 加载更多失败时回退页码
					if (!isrefresh) {
						currentpage--;
					}
					MyToast.showToast(getActivity(), data.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike a failed state, a network error shows no toast; only the page number is
				// rolled back.
				if (!isrefresh) {
					currentpage--;
				}
				refreshfinish();
			}
		}, this);
	}

	// 取消图标刷新
	private void refreshfinish() {
		isrequesting = false;
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		// Cancels the queued requests tagged with this fragment before it goes away.
		MyRequestQueen.getQueenInstance().cancelAll(this);
		super.onDestroy();
	}
}
