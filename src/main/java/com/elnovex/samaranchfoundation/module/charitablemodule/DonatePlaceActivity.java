/*
 * Detail screen for one donation place taken from the "place" extra, showing its name and
 * description, an image pager and a list of donors. setUpView reads the extras, sets up the image
 * loader, fills the text and fires two independent requests keyed by addr_id, one for image paths
 * and one for donors. Each success builds its adapter only after its data is in place. The header
 * button forwards isself, friend and place to DonateStartActivity.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.util.MyToast;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.framework.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.DonatePlaceImgReq;
import com.elnovex.samaranchfoundation.http.request.DonateUserListReq;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;
import com.elnovex.samaranchfoundation.http.response.DonateUserListRs;
import com.elnovex.samaranchfoundation.http.response.FriendListRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 捐赠地点
 */
public class DonatePlaceActivity extends BaseActivity {

	MyListView mlv_donaters;
	ScrollView sv_donate_place;

	ViewPager viewpager;
	LinearLayout ll_check_btns;
	TextView tv_place_name, tv_place_description;

	/**
	 * Must be present in the intent, since initpage and both requests dereference it.
	 */
	DonatePlaceRs place;
	boolean isself = true;
	FriendListRs friend = null;

	@Override
	protected void initHead() {
		btn_head_right.setText("捐赠");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_title.setText("捐赠地");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_donate_place);
	}

	@Override
	protected void findViewById() {
		mlv_donaters = (MyListView) this.findViewById(R.id.mlv_donaters);
		sv_donate_place = (ScrollView) this
				.findViewById(R.id.sv_donate_place);

		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		ll_check_btns = (LinearLayout) this.findViewById(R.id.ll_check_btns);
		tv_place_name = (TextView) this.findViewById(R.id.tv_place_name);
		tv_place_description = (TextView) this
				.findViewById(R.id.tv_place_description);
	}

	@Override
	protected void setUpView() {
		isself = this.getIntent().getBooleanExtra("isself", true);
		friend = (FriendListRs) this.getIntent().getSerializableExtra("friend");
		place = (DonatePlaceRs) this.getIntent().getSerializableExtra("place");
		// The loader is assigned before the requests go out, because initImg and the donor rows
		// use it to fetch images.
		loader = ImageLoader.getInstance();
		initpage();
		getImgFromService();
		getDonateUserFromService();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View paramView) {
		// Any click routed here opens the donation start screen and passes on the same three
		// extras.
		Intent intent = new Intent(getApplicationContext(),
				DonateStartActivity.class);
		intent.putExtra("isself", isself);
		intent.putExtra("friend", friend);
		intent.putExtra("place", place);
		startActivity(intent);
	}

	@Override
	protected void processLogic() {
		// Puts the scroll view back at its top.
		sv_donate_place.smoothScrollTo(0, 0);
	}

	private void initpage() {
		tv_place_name.setText(place.addr_name);
		tv_place_description.setText(place.content);
	}

	private void getImgFromService() {
		DonatePlaceImgReq req = new DonatePlaceImgReq();
		req.setAddr_id(place.addr_id);
		req.request(new Response.Listener<BaseResponseEntity<String>>() {
			@Override
			public void onResponse(BaseResponseEntity<String> response) {
				// On success one ImageView is built per returned path, then a new pager adapter is
				// set so its count reflects them.
				if (response.getState()) {
					System.out.println(response.getData().size()+"-------------->");
					initImg(response.getData());
					viewpager.setAdapter(new mPagerAdapter());
				} else {
					MyToast.showToast(mContext, response.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyToast.showToast(mContext, error.getMessage());
			}
		}, this);
	}

	/**
	 * Pre-built pages for the pager; initImg appends to this list and mPagerAdapter serves these
	 * same instances.
	 */
	List<ImageView> imageViews = new ArrayList<>();

	private ImageLoader loader;

	private void initImg(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each returned path is appended to a fixed host to form the image address.
			loader.displayImage("http://sama.example" + list.get(i), iv);
			imageViews.add(iv);
		}
	}

	/**
	 * Pager over the pre-built ImageViews rather than views created per position.
	 */
	class mPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view on destroy lets it be added again later; Android rejects adding a
			// view that still has a parent.
			container.removeView(imageViews.get(position));
		}

	}

	/**
	 * Donor rows; each successful donor response replaces this list wholesale.
	 */
	List<DonateUserListRs> users = new ArrayList<>();

	private void getDonateUserFromService() {
		DonateUserListReq req = new DonateUserListReq();
		req.setAddr_id(place.addr_id);
		req.request(new Response.Listener<BaseResponseEntity<DonateUserListRs>>() {
			@Override
			public void onResponse(
					BaseResponseEntity<DonateUserListRs> response) {
				closeProgressDialog();
				if (response.getState()) {
					users = response.getData();
					// A new adapter is set after users is replaced, so the list reads the fresh
					// data.
					mlv_donaters.setAdapter(new mAdapter());
				} else {
					MyToast.showToast(mContext, response.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyToast.showToast(mContext, error.getMessage());
			}
		}, this);
	}

	/**
	 * Donor list adapter using the view-holder pattern: each row is inflated once, its three views
	 * are cached in the tag, and they are reused when the row is recycled.
	 */
	class mAdapter extends BaseAdapter {// 适配器

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView item = null;
			if (convertView == null) {
				item = new ItemView();
				convertView = View.inflate(mContext, R.layout.item_donate_users,
						null);
				item.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				item.iv_userhead_img = (ImageView) convertView
						.findViewById(R.id.iv_userhead_img);
				item.tv_donate_object = (TextView) convertView
						.findViewById(R.id.tv_donate_object);
				convertView.setTag(item);
			} else {
				item = (ItemView) convertView.getTag();
			}
			DonateUserListRs value = users.get(position);
			// The avatar path gets the same fixed host prefix as the pager images.
			loader.displayImage("http://sama.example" + value.icon,
					item.iv_userhead_img);
			item.tv_username.setText(value.user_name);
			// Labels the item with a "Donate:" prefix.
			item.tv_donate_object.setText("捐赠：" + value.don_name);
			return convertView;
		}
	}

	/**
	 * View holder for a donor row.
	 */
	class ItemView {
		public TextView tv_username;
		public ImageView iv_userhead_img;
		public TextView tv_donate_object;
	}

}
