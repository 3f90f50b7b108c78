/*
 * Shows a web page in wv_gold whose path comes from the server. processLogic sends a GoldReq. On a
 * successful response the returned message is appended to a fixed host prefix and loaded into the
 * WebView. A failed response toasts its message, and a network error toasts the error text and
 * loads nothing.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import android.view.View;
import android.webkit.WebView;

import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.GoldReq;

public class GoldActivity extends BaseActivity {

	WebView wv_gold = null;

	/**
	 * This initial value is never loaded, because url is replaced by the response before the only
	 * loadUrl call.
	 */
	String url = "www.baidu.com";
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_gold);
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
		GoldReq req = new GoldReq();
		req.request(new Response.Listener<BaseResponseEntity<String>>() {
			@Override
			public void onResponse(BaseResponseEntity<String> dataResponse) {
				closeProgressDialog();
				if (dataResponse.getState()) {
					// On success the response's message field carries the page path rather than a
					// message for the user.
					url = dataResponse.getMsg();
					wv_gold.loadUrl("http://sama.example" + url);
					

				} else {
					MyToast.showToast(mContext, dataResponse.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyToast.showToast(mContext, error.getMessage());
			}
		}, GoldActivity.this);
	}
}
