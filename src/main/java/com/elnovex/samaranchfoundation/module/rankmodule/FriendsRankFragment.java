/*
 * Shows the ranking among the current user's friends as a paged pull-to-refresh list, in the
 * donation or distance form chosen by isdonate. The flow matches the all-users list: processLogic
 * loads page 1, pulling down reloads it, and reaching the bottom asks for the next page until
 * totalsize rows are held. Each request also carries the user id from MApplication.user, so a user
 * must be set before a load starts. isrequesting blocks overlapping requests and is cleared by
 * refreshfinish in both callbacks.
 */
package com.elnovex.samaranchfoundation.module.rankmodule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.framework.MApplication;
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
import com.elnovex.samaranchfoundation.http.request.RankFriendsReq;
import com.elnovex.samaranchfoundation.http.response.RankListRs;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FriendsRankFragment extends  BaseFragment{
	
	/**
	 * 列表控件
	 */
	private PullToRefreshListView pullRefreshListView = null;
	private ListView listView = null;
	private CBaseAdapter adapter = null;

	private LvFooterView listviewTip = null;

	/**
	 * One-based number of the last page asked for; it is moved back when a load-more fails.
	 */
	int currentpage = 1;
	/**
	 * Total row count from the server; while it is 0 an empty list counts as fully loaded.
	 */
	int totalsize = 0;
	/**
	 * True from sending a request until one of its callbacks calls refreshfinish.
	 */
	boolean isrequesting =false;
	List<RankListRs> list = new ArrayList<RankListRs>();
	boolean isdonate= true;
	
	public FriendsRankFragment(){
		super();
	}
	public FriendsRankFragment(boolean isdonate){
		super();
		this.isdonate = isdonate;
		// 系统重建时用无参构造，排行类型从参数里取回
		Bundle args = new Bundle();
		args.putBoolean("isdonate", isdonate);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument falls back to true, matching the field's initial value.
		if (getArguments() != null)
			isdonate = getArguments().getBoolean("isdonate", true);
	}


	@Override
	protected void initHead() {
		head_layout.setVisibility(View.GONE);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.common_pulltorefresh_listview);
	}

	@Override
	protected void findViewById(View v) {
		pullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.common_pulltorefresh_listview);
	}

	@Override
	protected void setUpView() {
		listView = pullRefreshListView.getRefreshableView();
		listviewTip = new LvFooterView(getActivity(), listView, R.drawable.bg_nocontent, R.string.tip_nocontent);
		System.out.println("isdonate------------->"+isdonate);
		// The row class decides whether the total column shows coins or distance.
		if(isdonate){
			adapter = new CBaseAdapter(getActivity(),list,RankItemView.class,listView,false);	
		}else{
			adapter = new CBaseAdapter(getActivity(),list,RankItemView2.class,listView,false);	
		}
	}

	@Override
	protected void setListener() {
		// 刷新操作
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int currentMode) {
				getRankListFromService(true);
			}
		});
		
		adapter.setScrollCallback(new IScrollCallback(){
			@Override
			public void scroll2Top(ListView listview, int firstVisibleItem) {
			}
			@Override
			public void scroll2Bottom(ListView listview) {
				// With totalsize 12 and 10 rows it asks for page 2; once 12 or more rows are held
				// it only clears the footer text.
				if(list != null && list.size()>= totalsize){
					listviewTip.setLoadMoreText("");	
				}else{
					getRankListFromService(false);
				}
			}	
		});

	}

	@Override
	protected void onClickEvent(View view) {
		
	}
	
	@Override
	protected void processLogic() {
		// The refresh header is shown by hand because the first load has no pull gesture.
		pullRefreshListView.setRefreshingInternal(true);
		listviewTip.hideFooterView();
		getRankListFromService(true);
	}


	private void getRankListFromService(final boolean isrefresh){
		// Requests made while one is running are ignored.
		if(!isrequesting){
			isrequesting = true;
			if (isrefresh) {
				currentpage=1;
			} else {
				// Moves the page forward before sending, so a failure must move it back.
				currentpage++;
				listviewTip.showLoadMoreView();
			}
			RankFriendsReq req = new RankFriendsReq();
			req.setPageno(currentpage);
			req.setIsdonate(isdonate);
			// Reads the user from MApplication at request time, so each page uses the user set at
			// that moment.
			req.setUser_id(MApplication.user.getUserId());
			req.request(new Response.Listener<BaseResponseEntity<RankListRs>>() {
				@Override
				public void onResponse(BaseResponseEntity<RankListRs> response) {
					// Clears the in-flight flag before the state check, so a failed state still
					// allows new requests.
					refreshfinish();
					if (response.getState()) {
						totalsize = response.getTotalsize();
						if(isrefresh){
							// On refresh the list field now points at the response's list, which
							// later pages are appended to.
							list = response.getData();
						}else{
							list.addAll(response.getData());
						}
						adapter.changeData(list);
					} else{
						if(!isrefresh){
							// Rolling back lets the next scroll to the bottom retry the same page.
							currentpage--;
						}
						MyToast.showToast(getActivity(),response.getMsg()); 
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A refresh set the page to 1, so only a load-more needs rolling back.
					if(!isrefresh){
						currentpage--;
					}
					refreshfinish();
				}
			},this);
		}
	}

	private void refreshfinish(){
		isrequesting = false;
		pullRefreshListView.onRefreshComplete();
	}


	@Override
	public void onDestroy() {
		// Drops pending requests tagged with this fragment before it is destroyed, so callbacks do
		// not touch released views.
		MyRequestQueen.getQueenInstance().cancelAll(this);
		super.onDestroy();
	}
	
}
