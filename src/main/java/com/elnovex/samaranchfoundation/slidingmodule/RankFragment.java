/*
 * Shows the rank screen with three rows, and tapping any row opens RankDetailActivity with a
 * boolean extra under the key "isdonate". The extra is true for the ll_gongyi row and false for
 * the other two. The base fragment drives setup through its hooks. The title is set in initHead,
 * the layout is inflated in loadViewLayout, and the rows are found in findViewById. setListener
 * then registers this fragment as their click listener, so it must run after findViewById, because
 * the fields are null until then.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.framework.activity.BaseFragment;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.module.rankmodule.RankDetailActivity;

/**
 * 排行榜fragment.
 */
public class RankFragment extends BaseFragment {

    LinearLayout ll_gongyi;

    LinearLayout ll_cishu;

    LinearLayout ll_juli;

    public RankFragment() {
        super();
        tag = "RankFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_rank);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_rank);

    }

    @Override
    protected void findViewById(View v) {
        ll_gongyi = (LinearLayout) v.findViewById(R.id.ll_gongyi);

        ll_cishu = (LinearLayout) v.findViewById(R.id.ll_cishu);

        ll_juli = (LinearLayout) v.findViewById(R.id.ll_juli);
    }

    @Override
    protected void setUpView() {
    }

    @Override
    protected void setListener() {
        ll_gongyi.setOnClickListener(this);
        ll_cishu.setOnClickListener(this);
        ll_juli.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {
        // Starts as true, so a click whose id matches none of the cases still opens the detail
        // screen with isdonate true.
        boolean isdonate = true;
        switch (view.getId()) {
            case R.id.ll_gongyi:
                isdonate = true;
                break;
            case R.id.ll_cishu:
                isdonate = false;
                break;
            case R.id.ll_juli:
                isdonate = false;
                break;
            default:
                break;
        }
        skipActivity("isdonate", isdonate, RankDetailActivity.class);

    }

    @Override
    protected void processLogic() {

    }

}
