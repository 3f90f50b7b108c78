/*
 * Shows the user's message list, with pull-to-refresh and paging at the bottom of the list.
 * processLogic starts the first load. getMessageListFromService either resets to page 1 and
 * replaces the list or moves to the next page and appends. A shared isrequesting flag drops any
 * call made while a request is still open. Scrolling to the bottom asks for the next page only
 * while fewer rows are held than the server last reported. Tapping a row opens
 * InformationDetailActivity with that row's mid under the key messageid.
 */
package com.elnovex.samaranchfoundation.module.setmodule;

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
import com.elnovex.samaranchfoundation.http.request.InformationListReq;
import com.elnovex.samaranchfoundation.http.response.InformationListRs;
import com.elnovex.samaranchfoundation.module.setmodule.itemview.InformationItemView;
import com.elnovex.samaranchfoundation.push.InformationDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageMainActivity extends BaseActivity {
    private PullToRefreshListView pullRefreshListView = null;
    private ListView listView = null;
    private CBaseAdapter adapter = null;
    private LvFooterView listviewTip = null;

    /**
     * Backing data for the adapter; a refresh replaces this reference with the response data, so
     * adapter.changeData is called after every change.
     */
    List<InformationListRs> list = new ArrayList<InformationListRs>();
    /**
     * Page last requested. It starts at 1 and is stepped back when a load-more fails, so the next
     * scroll retries the same page.
     */
    int currentpage = 1;
    /**
     * Total reported by the server. It stays 0 until the first success, so before then the check
     * in scroll2Bottom (0 >= 0) treats the empty list as complete.
     */
    int totalsize = 0;

    /**
     * Set before a request is sent and cleared in refreshfinish on both reply paths, so the
     * initial load, a pull and a scroll cannot overlap.
     */
    boolean isrequesting = false;

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_message);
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
        // Footer under the list, used for the no-content image and text and for the load-more
        // indicator.
        listviewTip = new LvFooterView(mContext, listView, R.drawable.bg_nocontent, R.string.tip_nocontent);
        adapter = new CBaseAdapter(mContext, list, InformationItemView.class, listView, false);
    }

    @Override
    protected void setListener() {
        // 设置点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is used directly as the index into list, and mid is passed as a
                // string.
                skipActivity("messageid",list.get(position).mid+"",InformationDetailActivity.class);
            }
        });
        // 设置刷新监听
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int whichWay) {
                getMessageListFromService(true);
            }
        });
        // 设置列表滑动监听
        adapter.setScrollCallback(new IScrollCallback() {
            @Override
            public void scroll2Top(ListView listview, int firstVisibleItem) {
            }

            @Override
            public void scroll2Bottom(ListView listview) {
                // Example: with 20 rows held and totalsize 35, the next page is requested; at 35
                // of 35 the load-more text is cleared instead.
                if (list != null && list.size() >= totalsize) {
                    listviewTip.setLoadMoreText("");
                } else {
                    getMessageListFromService(false);
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    protected void processLogic() {
        // The refresh header is shown before the first request so the initial load looks like a
        // pull; the footer stays hidden until paging starts.
        pullRefreshListView.setRefreshingInternal(true);
        listviewTip.hideFooterView();
        getMessageListFromService(true);
    }

    private void getMessageListFromService(final boolean isrefresh) {
        if(isrequesting)
            return;
        isrequesting = true;
        // A refresh resets to page 1. Load-more increments first, so page 2 follows the first
        // page, and it shows the footer's loading view.
        if (isrefresh) {
            currentpage = 1;
        } else {
            currentpage++;
            listviewTip.showLoadMoreView();
        }
        InformationListReq req = new InformationListReq();
        req.setPageno(currentpage);
        // The request is made per user, with the id read from MApplication.user.
        req.setUser_id(MApplication.user.getUserId());
        req.request(new Response.Listener<BaseResponseEntity<InformationListRs>>() {
                        @Override
                        public void onResponse(BaseResponseEntity<InformationListRs> response) {
                            // The lock is released and the refresh animation ended before the
                            // state check, so a rejected reply also frees the next request.
                            refreshfinish();
                            if (response.getState()) {
                                totalsize = response.getTotalsize();
                                if (isrefresh) {
                                    // A refresh replaces the list reference with the server's
                                    // list, and later appends go into that new list.
                                    list = response.getData();
                                } else {
                                    list.addAll(response.getData());
                                }
                                adapter.changeData(list);
                            } else {
                                // 加载更多失败时回退页码
                                if (!isrefresh) {
                                    // Rolling back keeps currentpage at the last page actually
                                    // loaded; for example, 3 goes to 4 for the request and back to
                                    // 3 on rejection.
                                    currentpage--;
                                }
                                MyToast.showToast(mContext, response.getMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The same rollback applies on a network error. No toast is shown on
                            // this path, and a failed refresh keeps the old rows.
                            if (!isrefresh) {
                                currentpage--;
                            }
                            refreshfinish();
                        }
                    },
                    this);
    }

    /**
     * Called from both reply callbacks; it is the only place the isrequesting lock is released.
     */
    private void refreshfinish() {
        isrequesting = false;
        pullRefreshListView.onRefreshComplete();
    }

    /**
     * A fixed adapter of three rows, each inflated fresh from item_message without reusing
     * convertView.
     */
    class mAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 3;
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
            return View.inflate(getApplicationContext(),R.layout.item_message,null);
        }
    }
}
