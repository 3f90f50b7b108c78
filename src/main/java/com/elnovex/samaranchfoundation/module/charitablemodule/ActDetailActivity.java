/*
 * Shows one activity passed in as the "act" extra and lets the user sign up for it. setUpView
 * reads the extra and fills the title and content views, so findViewById must already have bound
 * them. The header's right button is shown with a sign-up label. Clicks reach baoming, which sends
 * the activity id and the current user id, then reports the server's answer as a dialog or a
 * toast.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule;

import android.view.View;
import android.widget.TextView;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.CommonUtil;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.ActBaomingReq;
import com.elnovex.samaranchfoundation.http.response.ActListRs;

public class ActDetailActivity extends BaseActivity {

    TextView tv_actdetail_title;
    TextView tv_actdetail_content;

    /**
     * Set in setUpView from the intent; baoming reads its act_id, so it must be present before any
     * click.
     */
    ActListRs act;

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_acts);
        btn_head_right.setText(R.string.baoming);
        btn_head_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_actdetail);
    }

    @Override
    protected void findViewById() {
        tv_actdetail_title = (TextView) findViewById(R.id.tv_actdetail_title);
        tv_actdetail_content = (TextView) findViewById(R.id.tv_actdetail_content);
    }

    @Override
    protected void setUpView() {
        act = (ActListRs) getIntent().getSerializableExtra("act");
        tv_actdetail_title.setText(act.act_name);
        tv_actdetail_content.setText(act.act_content);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onClickEvent(View paramView) {
        // There is no check of which view was clicked: every click routed here sends a sign-up
        // request.
        baoming();
    }

    @Override
    protected void processLogic() {

    }

    private void baoming() {
        ActBaomingReq req = new ActBaomingReq();
        // The request takes the id as a string, so the int act_id is converted.
        req.setAct_id(String.valueOf(act.act_id));
        req.setUser_id(MApplication.user.getUserId());
        req.request(new Response.Listener<BaseResponseEntity<String>>() {
            @Override
            public void onResponse(BaseResponseEntity<String> response) {
                closeProgressDialog();
                if (response.getState()) {
                    CommonUtil.showInfoDialog(ActDetailActivity.this, R.string.baoming_success);
                } else {
                    MyToast.showToast(mContext, response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                MyToast.showToast(mContext, error.getMessage());
            }
        }, this);
    }

}
