/*
 * Shows the detail of one message, reached either with a "messageid" extra or from a push
 * notification whose JSON extra carries a "mid" key. processLogic resolves the id, and
 * getDataFromService fetches the detail for the current user. fillpage then sets one of three
 * layouts, chosen by the message type. The donation-invitation and friend-recommendation layouts
 * each wire an agree button to a second request, which hides the ll_functions row on success. The
 * user and message id live in fields so all requests reuse them, and no layout is set until the
 * detail arrives, because loadViewLayout is empty.
 */
package com.elnovex.samaranchfoundation.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.AgreeAddFriendReq;
import com.elnovex.samaranchfoundation.http.request.AgreeDonateReq;
import com.elnovex.samaranchfoundation.http.request.InformationDetailReq;
import com.elnovex.samaranchfoundation.http.response.InformationDetailRs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情页
 */
public class InformationDetailActivity extends BaseActivity {
	/**
	 * Id of the message to load; it is filled in by processLogic before getDataFromService reads
	 * it.
	 */
	String messageid = null;
	/**
	 * Its user id is sent with the detail, donate and add-friend requests.
	 */
	User user = null;

	@Override
	protected void initHead() {
		tv_head_title.setText("消息详情");
		// The application-wide user is preferred, and getfromsp is used only when it is null.
		user = MApplication.user;
		if (user == null) {
			user = new User().getfromsp(this);
		}
	}

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setUpView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View view) {

	}

	@Override
	protected void processLogic() {
		// 跳转自主页面。
		this.messageid = getIntent().getStringExtra("messageid");

		// An explicit "messageid" extra takes priority; the push notification bundle is read only
		// when that extra is missing or empty.
		if (TextUtils.isEmpty(messageid)) {
			Intent intent = getIntent();
			if (intent == null) {
				return;
			}
			Bundle bundle = getIntent().getExtras();
			@SuppressWarnings("unused")
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			@SuppressWarnings("unused")
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			// EXTRA_EXTRA holds the notification's custom JSON; for example {"mid":"42"} sets
			// messageid to "42" and starts the load, while a payload without "mid" returns with no
			// layout set.
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!TextUtils.isEmpty(parserExtra(extras))) {
				messageid = parserExtra(extras);
				getDataFromService();
			} else {
				return;
			}

		} else {
			getDataFromService();
		}
	}
	
	/**
	 * Returns null when the text is missing, is not valid JSON or has no "mid" key; callers treat null or
	 * empty as nothing to load.
	 */
	public String parserExtra(String extra){
		String mid = null;
		if (extra == null)
			return mid;
		try {
			JSONObject extrajson = new JSONObject(extra);
			// getString throws JSONException when "mid" is absent; it is caught below and mid
			// stays null. A numeric mid is coerced to its string form.
			mid = extrajson.getString("mid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mid;
	}

	// 加载消息详情页
	private void getDataFromService() {
		// Both the success and the error listener close this dialog, so every outcome dismisses
		// it.
		showProgressDialog("加载中...");
		InformationDetailReq requestValues = new InformationDetailReq();
		requestValues.setUser_id(user.getUserId());
		requestValues.setMid(this.messageid);
		requestValues.request(
				new Response.Listener<BaseResponseEntity<InformationDetailRs>>() {

					@Override
					public void onResponse(
							BaseResponseEntity<InformationDetailRs> response) {
						closeProgressDialog();
						// When the state is true, the single detail object is rendered; otherwise
						// the server's message is toasted and the page stays without content.
						if (response.getState()) {
							fillpage(response.getSingleDomain());
						} else {
							MyToast.showToast(mContext,
									response.getMsg());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeProgressDialog();
						MyToast.showToast(mContext,
								error.getMessage());
					}
				}, this);

	}

	// 渲染页面
	private void fillpage(InformationDetailRs detail) {
		if (detail == null) {
			return;
		}
		// Types 1, 3, 5 and 6 share the plain layout, 2 is the donation invitation and 4 the
		// friend recommendation; any other value leaves the screen with no content layout.
		switch (detail.type) {
		case 1:
			setViewone(detail);
			break;
		case 2:
			setViewtwo(detail);
			break;
		case 3:
			setViewone(detail);
			break;
		case 4:
			setViewThree(detail);
			break;
		case 5:
			setViewone(detail);
			break;
		case 6:
			setViewone(detail);
			break;
		}
	}

	// 普通消息
	private void setViewone(InformationDetailRs detail) {
		// Each setView method calls setContentView itself, so the findViewById lookups run only
		// after the chosen layout is in place.
		setContentView(R.layout.activity_informationdetail_one);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content.setText(detail.content);
		tv_time.setText(detail.add_time);
	}

	// 合作捐赠邀请
	private void setViewtwo(InformationDetailRs detail) {
		setContentView(R.layout.activity_informationdetail_two);
		TextView tv_infor_detail_tip = (TextView) findViewById(R.id.tv_infor_detail_tip);// 提示文字
		TextView tv_time = (TextView) findViewById(R.id.tv_time);// 捐赠时间
		TextView tv_place = (TextView) findViewById(R.id.tv_place);// 捐赠地点
		TextView tv_infor_detail_agree = (TextView) findViewById(R.id.tv_infor_detail_agree);// 同意捐赠
		TextView tv_object = (TextView) findViewById(R.id.tv_object);// 捐赠物
		TextView tv_peopel = (TextView) findViewById(R.id.tv_peopel);// 捐赠人
		final LinearLayout ll_functions = (LinearLayout) findViewById(R.id.ll_functions);// 可点击按钮
		TextView tv_gold = (TextView) findViewById(R.id.tv_gold);// 消耗金币
		ImageView iv_infor_detail_img = (ImageView) findViewById(R.id.iv_infor_detail_img);
		TextView tv_infor_detail_none = (TextView) findViewById(R.id.tv_infor_detail_none);
		ImageLoader.getInstance().displayImage("http://api.example" + detail.icon,
				iv_infor_detail_img);
		// Donors are shown as the current user's display name joined by "&" to the other party's
		// user_name, e.g. "捐赠人：A&B".
		tv_peopel.setText("捐赠人：" + user.getShowname() + "&" + detail.user_name);
		tv_place.setText("捐赠地：" + detail.addr_name);
		tv_object.setText("捐赠物：" + detail.don_name);
		tv_gold.setText("消耗金币：" + detail.coin);
		tv_time.setText("捐赠时间：" + detail.add_time);
		// The tip text comes from a string resource formatted with user_name as its argument.
		tv_infor_detail_tip.setText(getResources().getString(
				R.string.message_information_donate,detail.user_name));

		// The click passes record_id and the ll_functions row; agree2Donate hides that row once
		// the server reports success.
		tv_infor_detail_agree.setOnClickListener(new View.OnClickListener() {// 同意捐赠
					@Override
					public void onClick(View v) {
						agree2Donate(detail.record_id, ll_functions);
					}
				});
	}

	// 推荐好友
	private void setViewThree(InformationDetailRs detail) {
		setContentView(R.layout.activity_informationdetail_three);
		final LinearLayout ll_functions = (LinearLayout) findViewById(R.id.ll_functions);
		ImageView iv_info_detail_img = (ImageView) findViewById(R.id.iv_info_detail_img);
		TextView tv_info_detail_name = (TextView) findViewById(R.id.tv_info_detail_name);// 推荐好友名称
		TextView tv_infor_detail_agree = (TextView) findViewById(R.id.tv_infor_detail_agree);// 同意添加好友
		TextView tv_infor_detail_none = (TextView) findViewById(R.id.tv_infor_detail_none);
		ImageLoader.getInstance().displayImage("http://api.example" + detail.icon,
				iv_info_detail_img);
		tv_info_detail_name.setText(detail.user_name);
		// Works like the donation button but sends friend_id, a string, where donation sends the
		// int record_id.
		tv_infor_detail_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agree2AddFriend(detail.friend_id, ll_functions);
			}
		});
	}

	// 添加好友
	private void agree2AddFriend(String friendid, final View view) {
		// The view parameter is the ll_functions row passed from setViewThree; it is hidden only
		// when the response state is true.
		showProgressDialog("加载中...");
		AgreeAddFriendReq requestValues = new AgreeAddFriendReq();
		requestValues.setUser_id(user.getUserId());
		requestValues.setFriend_id(friendid);
		requestValues
				.request(new Response.Listener<BaseResponseEntity<String>>() {

					@Override
					public void onResponse(
							BaseResponseEntity<String> response) {
						closeProgressDialog();
						if (response.getState()) {
							// GONE removes the row from the layout instead of leaving an empty
							// gap.
							view.setVisibility(View.GONE);
							MyToast.showToast(mContext,
									"添加成功！");
						} else {
							MyToast.showToast(mContext,
									response.getMsg());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeProgressDialog();
						MyToast.showToast(mContext,
								error.getMessage());
					}
				}, this);

	}

	// 同意捐赠
	private void agree2Donate(int recordid, final View view) {
		// Follows the same flow as agree2AddFriend: a progress dialog, then on success the row is
		// hidden and a toast is shown, and on failure the server or error message is toasted.
		showProgressDialog("加载中...");
		AgreeDonateReq requestValues = new AgreeDonateReq();
		requestValues.setUser_id(user.getUserId());
		requestValues.setRecord_id(recordid);
		requestValues.request(new Response.Listener<BaseResponseEntity<String>>() {
			@Override
			public void onResponse(BaseResponseEntity<String> response) {
				closeProgressDialog();
				if (response.getState()) {
					view.setVisibility(View.GONE);
					MyToast.showToast(mContext,
							"合作捐赠成功！");
				} else {
					MyToast.showToast(mContext,
							response.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				MyToast.showToast(mContext,
						error.getMessage());
			}
		}, this);
	}
}
