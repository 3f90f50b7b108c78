/*
 * Shows the ranking of all users as a paged pull-to-refresh list, in either the donation form or
 * the distance form chosen by isdonate. processLogic starts the first load, pulling down reloads
 * page 1, and reaching the bottom asks for the next page until the list holds totalsize rows.
 * getRankListFromService owns the paging state (currentpage, isrequesting, list), and both of its
 * callbacks clear isrequesting through refreshfinish. isdonate picks both the row view class and
 * the request flag, so it is read back from the arguments in onCreate.
 */
package com.elnovex.samaranchfoundation.module.rankmodule;

import android.annotation.SuppressLint;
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
import com.elnovex.samaranchfoundation.http.request.RankListReq;
import com.elnovex.samaranchfoundation.http.response.RankListRs;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AllRankFragment extends  BaseFragment{
	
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
	 * Total row count reported by the server; while it is 0 the bottom check treats even an empty
	 * list as complete.
	 */
	int totalsize = 0;
	/**
	 * Set before a request is sent and cleared in refreshfinish, so only one request runs at a
	 * time.
	 */
	boolean isrequesting =false;
	List<RankListRs> list = new ArrayList<RankListRs>();
	boolean isdonate = true;
	
	public AllRankFragment(){
		super();
	}
	public AllRankFragment(boolean isdonate){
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
		// With no stored argument the default is true, the same as the field's initial value.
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
		// Both row classes inflate the same layout; they differ only in which total they show.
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
				// Stops paging once every row is loaded: with totalsize 25 and 20 rows it asks for
				// page 2, and with 25 rows it only clears the footer text.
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
		// Shows the refresh header for the first load, since no pull gesture started it.
		pullRefreshListView.setRefreshingInternal(true);
		listviewTip.hideFooterView();
		getRankListFromService(true);
	}


	private void getRankListFromService(final boolean isrefresh){
		// A call made while a request is running is dropped, not queued.
		if(!isrequesting){
			isrequesting = true;
			if (isrefresh) {
				currentpage=1;
			} else {
				// The page moves forward before the request is sent, for example from 1 to 2 on
				// the first load-more.
				currentpage++;
				listviewTip.showLoadMoreView();
			}
			RankListReq req = new RankListReq();
			req.setPageno(currentpage);
			req.setIsdonate(isdonate);
			req.request(new Response.Listener<BaseResponseEntity<RankListRs>>() {
				@Override
				public void onResponse(BaseResponseEntity<RankListRs> response) {
					// Called before the state check so the flag and the refresh header are reset
					// on a failed state too.
					refreshfinish();
					if (response.getState()) {
						totalsize = response.getTotalsize();
						if(isrefresh){
							// A refresh replaces the list reference with the response's list, and
							// later load-mores append into that new list.
							list = response.getData();
						}else{
							list.addAll(response.getData());
						}
						adapter.changeData(list);
					} else{
						if(!isrefresh){
							// Moves the page back so the next scroll to the bottom asks for the
							// same page again.
							currentpage--;
						}
						MyToast.showToast(getActivity(),response.getMsg()); 
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Only a load-more moved the page forward; a refresh already set it to 1.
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
		// Cancels the requests sent with this fragment as their tag, so no callback reaches the
		// views after the fragment is gone.
		MyRequestQueen.getQueenInstance().cancelAll(this);
		super.onDestroy();
	}
	
}
