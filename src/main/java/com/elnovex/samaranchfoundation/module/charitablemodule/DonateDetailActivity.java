/*
 * Paged, pull-to-refresh list of donation places. getDataFromService loads page 1 on a refresh and
 * the next page when the list scrolls to the bottom, and isrequesting keeps only one request in
 * flight. totalsize from the server tells the scroll callback when to stop. The isself and friend
 * extras only set the title and toasts here; they are forwarded unchanged, with the tapped place,
 * to DonatePlaceActivity.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.elnovex.samaranchfoundation.http.request.DonatePlaceListReq;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;
import com.elnovex.samaranchfoundation.http.response.FriendListRs;
import com.elnovex.samaranchfoundation.module.charitablemodule.itemview.DonatePlaceItemView;

import java.util.ArrayList;
import java.util.List;

public class DonateDetailActivity extends BaseActivity {
	private PullToRefreshListView pullRefreshListView = null;
	private ListView listView = null;
	private CBaseAdapter adapter = null;
	private LvFooterView listviewTip = null;

	/**
	 * Page last requested; a load-more moves it forward first and steps it back if that request
	 * fails.
	 */
	int currentpage = 1;
	/**
	 * Total item count from the last good response; it stays 0 until then.
	 */
	int totalsize = 0;
	/**
	 * Set while a request is in flight; further calls to getDataFromService are ignored until
	 * refreshfinish clears it.
	 */
	boolean isrequesting = false;

	/**
	 * Backing data for the adapter and the click handler; a refresh replaces this list object,
	 * while a load-more appends to it.
	 */
	List<DonatePlaceRs> list = new ArrayList<DonatePlaceRs>();

	boolean isself = true;
	FriendListRs friend = null;

	@Override
	protected void initHead() {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_donatedetail);
	}

	@Override
	protected void findViewById() {
		pullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.common_pulltorefresh_listview);
	}

	@Override
	protected void setUpView() {
		isself = this.getIntent().getBooleanExtra("isself", true);
		friend = (FriendListRs) this.getIntent().getSerializableExtra("friend");
		if (isself) {
			tv_head_title.setText(R.string.title_donate);
			MyToast.showToast(mContext, "私人捐赠");
		} else {
			tv_head_title.setText(R.string.title_donate_together);
			MyToast.showToast(mContext, "合作捐赠");
		}
		if (friend != null) {
			MyToast.showToast(mContext, "好友名称" + friend.user_name);
		}

		// The footer and the adapter both hang off the inner ListView, so setListener, which uses
		// them, needs this method to have run first.
		listView = pullRefreshListView.getRefreshableView();
		listviewTip = new LvFooterView(this, listView,
				R.drawable.bg_nocontent, R.string.tip_nocontent);

		adapter = new CBaseAdapter(this, list, DonatePlaceItemView.class,
				listView, false);

	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),
						DonatePlaceActivity.class);
				intent.putExtra("place", list.get(position));
				intent.putExtra("isself", isself);
				intent.putExtra("friend", friend);
				startActivity(intent);
			}
		});
		pullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int type) {
						getDataFromService(true);
					}
				});
		adapter.setScrollCallback(new IScrollCallback() {
			@Override
			public void scroll2Top(ListView paramListView, int paramInt) {

			}

			@Override
			public void scroll2Bottom(ListView paramListView) {
				// Stops once every item is loaded. With totalsize 25, a list of 20 asks for page
				// 2, while a list of 25 only clears the footer text.
				if (list != null && list.size() >= totalsize) {
					listviewTip.setLoadMoreText("");
				} else {
					getDataFromService(false);
				}
			}
		});
	}

	@Override
	protected void onClickEvent(View paramView) {

	}

	@Override
	protected void processLogic() {
		pullRefreshListView.setRefreshingInternal(true);
		listviewTip.hideFooterView();
		getDataFromService(true);
	}

	private void getDataFromService(final boolean isrefresh) {
		if (!isrequesting) {
			isrequesting = true;
			if (isrefresh) {
				currentpage = 1;
			} else {
				// The page is advanced before sending so the request asks for the next one; for
				// example, from page 1 this sends pageno 2.
				currentpage++;
				listviewTip.showLoadMoreView();
			}

			DonatePlaceListReq req = new DonatePlaceListReq();
			req.setPageno(currentpage);
			req.request(
					new Response.Listener<BaseResponseEntity<DonatePlaceRs>>() {
						@Override
						public void onResponse(
								BaseResponseEntity<DonatePlaceRs> response) {
							refreshfinish();

							if (response.getState()) {
								totalsize = response.getTotalsize();
								if (isrefresh) {
									list = response.getData();
								} else {
									list.addAll(response.getData());
								}
								// Hands the current list object to the adapter, which is needed
								// because a refresh swaps in a new list.
								adapter.changeData(list);
							} else {
								// undo the page step of a failed load-more
								if (!isrefresh) {
									currentpage--;
								}
								MyToast.showToast(mContext, response.getMsg());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							// Same roll-back of the page on a network error; no toast is shown on
							// this path.
							if (!isrefresh) {
								currentpage--;
							}
							refreshfinish();
						}
					}, DonateDetailActivity.this);

		}
	}

	/**
	 * Shared end of every request: without it isrequesting stays true and no further page could
	 * load.
	 */
	private void refreshfinish() {
		isrequesting = false;
		pullRefreshListView.onRefreshComplete();
	}

}
