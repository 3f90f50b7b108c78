/*
 * Lists the user's friends page by page in a pull-to-refresh list, and the header's right button
 * offers to add friends from contacts. Pull-to-refresh and the first processLogic call request
 * page 1 and replace the list. Scrolling to the bottom requests the next page and appends it,
 * until the list holds totalsize entries. The request method and its response listeners share
 * currentpage, totalsize, list and isrequesting. isrequesting keeps at most one request in flight.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.framework.MApplication;
import com.framework.activity.BaseFragment;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.CommonUtil;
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
import com.elnovex.samaranchfoundation.module.usermodule.UserContactsActivity;
import com.elnovex.samaranchfoundation.slidingmodule.bean.FriendsItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友界面
 * 
 */
public class UserFriendsFragment extends BaseFragment {

    private PullToRefreshListView pullRefreshListView = null;

    private ListView listView = null;

    private CBaseAdapter adapter = null;

    private LvFooterView listviewTip = null;

    /**
     * Backs the adapter. A refresh replaces this reference with the response data, which is why
     * adapter.changeData is called after each success.
     */
    List<FriendListRs> list = new ArrayList<FriendListRs>();

    /**
     * Number of the last page requested, starting at 1. It is advanced before a load-more request
     * and stepped back if that request fails.
     */
    int currentpage = 1;

    /**
     * Total friend count reported by the server. It starts at 0, so before any response the size
     * check in scroll2Bottom treats the list as complete and loads nothing more.
     */
    int totalsize = 0;

    boolean isrequesting = false;

    public UserFriendsFragment() {
        super();
        tag = "UserFriendsFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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
    protected void findViewById(View v) {
        pullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.common_pulltorefresh_listview);
    }

    @Override
    protected void setUpView() {
        listView = pullRefreshListView.getRefreshableView();
        listviewTip = new LvFooterView(getActivity(), listView, R.drawable.bg_nocontent, R.string.tip_nocontent);
        // Renders each FriendListRs entry through FriendsItemView on listView, reading from the
        // shared list.
        adapter = new CBaseAdapter(getActivity(), list, FriendsItemView.class, listView, true);

    }

    @Override
    protected void setListener() {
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

                // Example: with totalsize 25 and 20 entries loaded, reaching the bottom requests
                // page 2. Once 25 are held, the footer text is cleared instead.
                if (list != null && list.size() >= totalsize) {
                    listviewTip.setLoadMoreText("");
                } else {
                    // 加载更多
                    getFriendListFromService(false);
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View paramView) {
        // 添加好友
        BaseSlidingActivity activity = (BaseSlidingActivity) getActivity();
        // Every click the base class forwards here opens the add-friend prompt. The cast assumes
        // the host is a BaseSlidingActivity.
        addFriendDialog(activity);

    }

    /**
     * 是否添加朋友
     * 
     * @param activity
     */
    public void addFriendDialog(final BaseSlidingActivity activity) {
        CommonUtil.showInfoDialog(activity, R.string.message_startcontacts, R.string.title_startcontacts, R.string.alert_yes, R.string.alert_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button starts contact binding; any other button
                            // does nothing here.
                            case DialogInterface.BUTTON_POSITIVE:
                                // 开始通讯录绑定
                                Intent intent = new Intent(activity, UserContactsActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }

                    }
                });
    }

    @Override
    protected void processLogic() {
        // The first load uses the same refresh path as a pull, so the indicator shows and the
        // footer stays hidden until page 1 arrives.
        pullRefreshListView.setRefreshingInternal(true);
        listviewTip.hideFooterView();

        getFriendListFromService(true);
    }

    private void getFriendListFromService(final boolean isrefresh) {
        // 请求好友列表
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
            // Requires a logged-in user in MApplication.user.
            req.setUser_id(MApplication.user.getUserId());
            req.request(new Response.Listener<BaseResponseEntity<FriendListRs>>() {

                @Override
                public void onResponse(BaseResponseEntity<FriendListRs> response) {
                    // Clears isrequesting before handling the result so the next pull or scroll
                    // can request again.
                    refreshfinish();

                    if (response.getState()) {
                        totalsize = response.getTotalsize();
                        if (isrefresh) {
                            list = response.getData();

                        } else {
                            // Example: page 2 bringing 20 new entries on top of 20 already held
                            // makes 40 items.
                            list.addAll(response.getData());
                        }
                        adapter.changeData(list);
                    } else {
                        // 加载更多失败时回退页码
                        if (!isrefresh) {
                            currentpage--;
                        }
                        MyToast.showToast(getActivity(), response.getMsg());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isrefresh) {
                        // Rolling back means the next scroll to the bottom requests the same page
                        // again. A failed refresh leaves currentpage at 1.
                        currentpage--;
                    }
                    refreshfinish();
                }
            }, this);
        }
    }

    private void refreshfinish() {
        isrequesting = false;
        pullRefreshListView.onRefreshComplete();
    }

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
            return View.inflate(getActivity(), R.layout.item_userfriends, null);
        }

    }

}
