/*
 * Shows the items that can be donated at one donation place and sends the donation the user
 * confirms. setUpView reads the extras into fields: solo or joint mode, the friend and the place.
 * processLogic fetches the item list for the place's id into the list that mAdapter draws. Each
 * row's donate button opens a confirm dialog and stores the chosen item in don_id. The dialog
 * answers through callback, and only a status of 1 runs donate, which builds the request from
 * those same fields and, on success, hands the returned record to DonateSuccessActivity.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.callback.ICallback;
import com.framework.util.CListUtil;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.framework.widget.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.DonateObjectReq;
import com.elnovex.samaranchfoundation.http.request.DonateReq;
import com.elnovex.samaranchfoundation.http.response.DonateObjectListRs;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;
import com.elnovex.samaranchfoundation.http.response.FriendListRs;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;

import java.util.ArrayList;
import java.util.List;

/**
 * description:捐赠物品Activity
 */
public class DonateStartActivity extends BaseActivity implements ICallback {

	/**
	 * True means the user donates alone. False means a joint donation with friend, which changes
	 * the tip, the dialog text and is_one in the request.
	 */
	boolean isself = true;
	DonatePlaceRs place;//爱心地点
	
	FriendListRs friend = null;//好友
	
	TextView tv_tips, tv_donate_place_name;//提示文字、爱心地点名称
	ListView lv_donate_objects;//可以捐赠的物品列表
	ImageLoader loader = null;
	
	List<DonateObjectListRs> list = new ArrayList<DonateObjectListRs>();//可以捐赠的物品列表
	/**
	 * Keeps the item chosen in showChooseDialog until callback runs donate, which takes no
	 * arguments; it stays -1 until a row is picked.
	 */
	int don_id = -1;//物品id
	
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_donate_object);//标题
		
		// The gold balance is shown only when a user is set; otherwise the right header button is
		// left as it is.
		if(MApplication.user!=null){
			btn_head_right.setText("金币："+MApplication.user.getGold());
			btn_head_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_donatestart);
	}

	@Override
	protected void findViewById() {
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_donate_place_name = (TextView) findViewById(R.id.tv_donate_place_name);
		lv_donate_objects = (ListView) findViewById(R.id.lv_donate_objects);
	}

	@Override
	protected void setUpView() {
		
		// A missing extra means a solo donation.
		isself = getIntent().getBooleanExtra("isself", true);
		
		friend = (FriendListRs) getIntent().getSerializableExtra("friend");
		
		if(friend!=null){
			System.out.println("friendid--------------->"+friend.friend_id);
		}
		
		place = (DonatePlaceRs) getIntent().getSerializableExtra("place");//爱心地点
		
		if(place!=null){
			tv_donate_place_name.setText(place.addr_name);
		}
		
		loader = ImageLoader.getInstance();
		
		if(isself){
			tv_tips.setText(R.string.message_donate_tip);//捐赠提示
		}else{
			// In joint mode with no friend extra, the tip text is left unset.
			if(friend!=null)
				tv_tips.setText(getResources().getString(R.string.message_donate_tip_together, friend.user_name));//捐赠提示
		}
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		getDataFromService();
	}
	
	
	/**
	 * description:从服务端获取可以捐助的物品信息<br/>
	 */
	private void getDataFromService(){
		
		DonateObjectReq req = new DonateObjectReq();
		// -1 is sent as the place id when no place extra was given.
		req.setAddr_id(place!=null?place.addr_id:-1);
		
		req.request(new Response.Listener<BaseResponseEntity<DonateObjectListRs>>() {
			@Override
			public void onResponse(BaseResponseEntity<DonateObjectListRs> data) {
				if (data.getState()) {
					// 成功
					System.out.println(data.getData().size()+"-------------->");
					// The field is replaced and a new adapter is set, so the list view draws the
					// fresh data.
					list = CListUtil.filter(data.getData());
					lv_donate_objects.setAdapter(new mAdapter());
				} else {
					//失败
					MyToast.showToast(mContext,data.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyToast.showToast(mContext,error.getMessage());
			}
		}, DonateStartActivity.this);
	}
	
	/**
	 * description:填充数据列表<br/>
	 */
	class mAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemView item;
			
			// Rows are recycled: the holder of child views is built once per inflated row, stored
			// as its tag and reused on later binds.
			if(convertView == null){
				item = new ItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_donate_objects, null);
				
				item.btn_donate = (Button) convertView.findViewById(R.id.btn_donate);//捐赠按钮
				item.tv_donateobj_gold = (TextView) convertView.findViewById(R.id.tv_donateobj_gold);//金币
				item.tv_donateobj_name = (TextView) convertView.findViewById(R.id.tv_donateobj_name);//名称
				item.iv_donateobj_img = (ImageView) convertView.findViewById(R.id.iv_donateobj_img);//图片
				item.tv_donateobj_need = (TextView) convertView.findViewById(R.id.tv_donateobj_need);//需要、还差
				
				convertView.setTag(item);
			}else{
				item = (ItemView) convertView.getTag();
			}
			
			final DonateObjectListRs value = list.get(position);
			
			//加载并显示网络图片
			loader.displayImage("http://media.example"+value.icon, item.iv_donateobj_img);
			
			//该物品名称
			item.tv_donateobj_name.setText(value.don_name);
			
			//该物品金币
			item.tv_donateobj_gold.setText(String.valueOf(value.coin));
			
			//需要、还差
			String str = "需要"+value.need_num+value.unit+",还差"+value.surplus+value.unit;
			// For example, need_num 5, surplus 2 and unit 件 give 需要5件,还差2件.
			item.tv_donateobj_need.setText(str);
			
			// The listener is set again on every bind, so a recycled row's button donates the item
			// it now shows, not the one it showed before.
			item.btn_donate.setOnClickListener(new View.OnClickListener() {//添加事件
				
				@Override
				public void onClick(View v) {
					//选择物品并捐赠--弹框提示
					showChooseDialog(value.don_id,value.coin,value.unit);
				}
			});
			
			return convertView;
		}
		
	}
	
	class ItemView{
		public Button btn_donate;//捐赠按钮
		public TextView tv_donateobj_gold;//需要的金币
		public TextView tv_donateobj_name;//物品名称
		public ImageView iv_donateobj_img;//物品图片
		public TextView tv_donateobj_need;//需要、还差
	}
	
	
	/**
	 * description:选择物品并捐赠--弹框提示 <br/>
	 */
	private void showChooseDialog(int don_id, int coin, String unit){
		// Stored in the field because donate runs later from callback and reads it from there.
		this.don_id = don_id;
		
		String msg = null;
		
		if(isself){
			msg = "您将花费"+coin+"金币，是否确定捐赠？";
		}else{
			// Joint mode says each person pays coin gold. When no friend extra is present, the
			// text falls back to 好友 instead of a name.
			msg = "您将邀请"+(friend!=null?friend.user_name:"好友")+"每人花费"+coin+"金币，同时捐出两"+unit+"，是否确定捐赠？";
		}
		
		// 100 is the callback type that callback matches before it starts the donation.
		new ConfirmDialog(this, "提示", msg, 100, this, false).show();
	}
	
	
	/**
	 * description:捐赠请求 <br/>
	 */
	private void donate(){
		showProgressDialog();
		
		DonateReq req = new DonateReq();
		req.setAddr_id(place!=null?place.addr_id:-1);//爱心地点id
		req.setDon_id(don_id);//捐赠物品id
		req.setFriend_id(friend!=null?friend.friend_id:"");//好友id
		// 1 marks a solo donation and 2 a joint one. DonateSuccessActivity treats is_one == 1 as
		// solo and any other value as joint.
		req.setIs_one(isself?1:2);//是否独自捐赠
		// MApplication.user is dereferenced here, so a user must be set before a donation is
		// confirmed.
		req.setUser_id(MApplication.user.getUserId());//捐赠人id
		
		req.request(new Response.Listener<BaseResponseEntity<RecordDonateListRs>>() {
			@Override
			public void onResponse(BaseResponseEntity<RecordDonateListRs> data) {
				// The progress dialog opened at the start of donate is closed on both the success
				// and the error path.
				closeProgressDialog();
				
				if (data.getState()) {
					Intent it = new Intent(getApplicationContext(), DonateSuccessActivity.class);
					// False makes the success page show its continue and back-to-home buttons.
					it.putExtra("isrecord", false);
					it.putExtra("record", data.getSingleDomain());
					startActivity(it);
				} else {
					
					MyToast.showToast(mContext,data.getMsg());//失败
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				
				MyToast.showToast(mContext,error.getMessage());
			}
		}, DonateStartActivity.this);
	}

	@Override
	public void callback(int callbackType, Object... params) {
		switch (callbackType) {
		case 100://捐赠前确认
			// Only an Integer first parameter equal to 1 starts the donation; any other value, or
			// no parameter, does nothing.
			if(params!=null && params.length>0 && params[0] instanceof Integer){
				int status = (Integer)params[0];
				if(status == 1){
					donate();//捐赠
				}
			}
			break;
		default:
			break;
		}
	}
}
