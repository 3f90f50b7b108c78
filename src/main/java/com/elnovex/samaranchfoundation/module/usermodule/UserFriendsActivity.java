/*
 * Shows the current user's friends in a pull-to-refresh list that is loaded page by page from the
 * server. processLogic starts the first load. Pulling down reloads page 1, and reaching the bottom
 * fetches the next page until the list holds totalsize items. The isrequesting flag keeps one
 * request in flight at a time, and currentpage moves forward before a load-more and steps back if
 * that load fails. Tapping a friend opens their donation detail and closes this screen.
 */
package com.elnovex.samaranchfoundation.module.usermodule;

import android.content.Intent;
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
import com.elnovex.samaranchfoundation.http.request.FriendListReq;
import com.elnovex.samaranchfoundation.http.response.FriendListRs;
import com.elnovex.samaranchfoundation.module.charitablemodule.DonateDetailActivity;
import com.elnovex.samaranchfoundation.slidingmodule.bean.FriendsItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表模块
 *
 */

public class UserFriendsActivity extends BaseActivity {
    private PullToRefreshListView pullRefreshListView = null;
    private ListView listView = null;
    private CBaseAdapter adapter = null;
    private LvFooterView listviewTip = null;

    List<FriendListRs> list = new ArrayList<FriendListRs>();

    /**
     * currentpage is the last page requested, totalsize is the server's item count, and
     * isrequesting is true while a request is in flight.
     */
    int currentpage = 1;
    int totalsize = 0;
    boolean isrequesting = false;

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_myfriends);
        btn_head_right.setBackgroundResource(R.drawable.icon_add);
        btn_head_right.setVisibility(View.VISIBLE);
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
        // 列表底部提示控件
        listviewTip = new LvFooterView(mContext, listView, R.drawable.bg_nocontent, R.string.tip_nocontent);

        // 适配器使用
        adapter = new CBaseAdapter(mContext, list, FriendsItemView.class, listView, false);

    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's friend is passed to the detail screen with isself false.
                FriendListRs friend = list.get(position);
                Intent intent = new Intent(getApplicationContext(), DonateDetailActivity.class);
                intent.putExtra("isself",false);
                intent.putExtra("friend",friend);
                startActivity(intent);
                finish();
            }
        });
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int currentMode) {
                getFriendListFromService(true);
            }
        });
        adapter.setScrollCallback(new IScrollCallback() {
            @Override
            public void scroll2Top(ListView listView, int firstVisibleItem) {
            }

            @Override
            public void scroll2Bottom(ListView listView) {
                // For example, with totalsize 25 and 25 items loaded the load-more text is
                // cleared; with 20 items the next page is fetched.
                if (list != null && list.size() >= totalsize) {
                    listviewTip.setLoadMoreText("");
                } else {
                    getFriendListFromService(false);
                }
            }

        });
    }

    @Override
    protected void onClickEvent(View paramView) {
        // Every click routed here opens the contacts screen, whichever view was clicked.
        skipActivity(UserContactsActivity.class);
    }

    @Override
    protected void processLogic() {
        // Shows the refreshing indicator and hides the footer before page 1 is requested.
        pullRefreshListView.setRefreshingInternal(true);
        listviewTip.hideFooterView();
        getFriendListFromService(true);
    }

    private void getFriendListFromService(final boolean isrefresh) {
        // A call made while a request is in flight is dropped, not queued.
        if (!isrequesting) {
            isrequesting = true;
            if (isrefresh) {
                currentpage = 1;
            } else {
                currentpage++;
                listviewTip.showLoadMoreView();
            }
            FriendListReq req = new FriendListReq();
            req.setPageno(currentpage);
            req.setUser_id(MApplication.user.getUserId());
            req.request(new Response.Listener<BaseResponseEntity<FriendListRs>>() {
                @Override
                public void onResponse(BaseResponseEntity<FriendListRs> response) {
                    refreshfinish();
                    if (response.getState()) {
                        totalsize = response.getTotalsize();
                        if (isrefresh) {
                            // A refresh replaces the list with the new page, while a load-more
                            // appends to it.
                            list = response.getData();
                        } else {
                            list.addAll(response.getData());
                        }
                        adapter.changeData(list);
                    } else {
                        // 加载更多失败时回退页码
                        if (!isrefresh) {
                            currentpage--;
                        }
                        MyToast.showToast(mContext, response.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isrefresh) {
                        currentpage--;
                    }
                    refreshfinish();
                }
            }, this);
        }
    }

    /**
     * Called first in both callbacks, so the flag is cleared and the refresh indicator stops
     * whether the request succeeds or fails.
     */
    private void refreshfinish() {
        isrequesting = false;
        pullRefreshListView.onRefreshComplete();
    }
}
