package com.elnovex.samaranchfoundation.module.usermodule;

import android.view.View;
import android.webkit.WebView;

import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.UseProtoReq;

/**
 * 用户使用协议
 */
public class UseProtocolActivity extends BaseActivity {

	WebView wv_gold = null;

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_useprotocol);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_gold);
	}

	@Override
	protected void findViewById() {
		wv_gold = (WebView) findViewById(R.id.wv_gold);
	}

	@Override
	protected void setUpView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void processLogic() {
		getProtoFromService();
	}

	private void getProtoFromService() {
		showProgressDialog();
		UseProtoReq req = new UseProtoReq();
		req.request(new Response.Listener<BaseResponseEntity<String>>() {
			@Override
			public void onResponse(BaseResponseEntity<String> dataResponse) {
				closeProgressDialog();
				if (dataResponse.getState()) {
					// msg 为协议页面的路径，拼接在主机地址之后加载
					wv_gold.loadUrl("http://sama.example" + dataResponse.getMsg());
				} else {
					MyToast.showToast(mContext, dataResponse.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				MyToast.showToast(mContext, error.getMessage());
			}
		}, UseProtocolActivity.this);
	}
}
